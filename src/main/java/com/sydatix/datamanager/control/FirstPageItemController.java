/*
 * Singleton that saves and looks up FirstPageItem rows through FirstPageItemDao, keyed by a user
 * id together with an integer device type. getFirstPageItem returns whatever the DAO finds; unlike
 * the setting controllers, it builds no default here.
 */
package com.sydatix.datamanager.control;

import com.sydatix.datamanager.entity.FirstPageItem;
import com.sydatix.datamanager.sql.Dao.FirstPageItemDao;

public class FirstPageItemController extends DataController<FirstPageItem> {

    private static FirstPageItemController instance = null;
    FirstPageItemDao firstPageItemDao = FirstPageItemDao.getInstance();

    private FirstPageItemController() {

    }

    public static synchronized FirstPageItemController getInstance() {
        if (instance == null) {
            instance = new FirstPageItemController();
        }
        return instance;
    }

    public boolean saveFirstPageItem(FirstPageItem firstPageItem) {
        return firstPageItemDao.save(firstPageItem);
    }

    public FirstPageItem getFirstPageItem(String Uid, int devType) {
        FirstPageItem firstPageItem = firstPageItemDao.findByUserAndDevType(Uid, devType);
        return firstPageItem;
    }

}
