/*
 * Singleton over QRcodeEntityDao that saves QR code entities and fetches one by user id plus an
 * integer type. Both methods pass straight through to the DAO, so a miss returns whatever the DAO
 * returns.
 */
package com.sydatix.datamanager.control;

import com.sydatix.datamanager.entity.QRcodeEntity;
import com.sydatix.datamanager.sql.Dao.QRcodeEntityDao;

public class QRcodeController extends DataController<QRcodeEntity> {

    private static QRcodeController instance = null;

    public static synchronized QRcodeController getInstance() {
        if (instance == null) {
            instance = new QRcodeController();
        }
        return instance;
    }

    QRcodeEntityDao qrCodeDao = QRcodeEntityDao.getInstance();

    private QRcodeController() {
    }

    public boolean saveQRcode(QRcodeEntity qRcodeEntity) {
        return qrCodeDao.save(qRcodeEntity);
    }

    public QRcodeEntity getQRcode(String userId, int type) {
        return qrCodeDao.findByUserIdAndType(userId, type);
    }
}
