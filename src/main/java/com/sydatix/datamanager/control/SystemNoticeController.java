/*
 * Singleton giving read-only access to SystemNotice records. getSystemNotice looks one up by
 * message id through SystemNoticeDao and returns the result as is; nothing here saves or deletes
 * notices.
 */
package com.sydatix.datamanager.control;

import com.sydatix.datamanager.entity.SystemNotice;
import com.sydatix.datamanager.sql.Dao.SystemNoticeDao;

public class SystemNoticeController extends DataController<SystemNotice> {
    private static SystemNoticeController instance = null;

    public static synchronized SystemNoticeController getInstance() {
        if (instance == null) {
            instance = new SystemNoticeController();
        }
        return instance;
    }

    SystemNoticeDao systemNoticeDao = SystemNoticeDao.getInstance();

    private SystemNoticeController() {

    }

    public SystemNotice getSystemNotice(String msgId) {
        return systemNoticeDao.findByMsgId(msgId);
    }

}
