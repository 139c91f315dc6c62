/*
 * Singleton over MyUtilsSetEntityDao for one settings entity per user. Saving returns the DAO's
 * result, and reading delegates to findOrCreateByUserId, so the DAO decides any default creation
 * and whether it is stored.
 */
package com.sydatix.datamanager.control;

import com.sydatix.datamanager.entity.MyUtilsSetEntity;
import com.sydatix.datamanager.sql.Dao.MyUtilsSetEntityDao;

public class MyUtilsSetController extends DataController<MyUtilsSetEntity> {

    private static MyUtilsSetController instance = null;

    public static synchronized MyUtilsSetController getInstance() {
        if (instance == null) {
            instance = new MyUtilsSetController();
        }
        return instance;
    }

    MyUtilsSetEntityDao myUtilsSetDao = MyUtilsSetEntityDao.getInstance();

    private MyUtilsSetController() {

    }

    public boolean saveMyUtilsSet(MyUtilsSetEntity myUtilsSetEntity) {
        return myUtilsSetDao.save(myUtilsSetEntity);
    }

    public MyUtilsSetEntity getMyUtilsSet(String userId) {
        return myUtilsSetDao.findOrCreateByUserId(userId);
    }
}
