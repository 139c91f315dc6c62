/*
 * Singleton that reads and writes a user's K3SettingEntity through K3SettingEntityDao, whose
 * reference is taken when getInstance first builds the controller. A default that getK3Setting
 * creates on a miss lives only in memory until it is passed to saveK3Setting, which returns the
 * DAO's save result.
 */
package com.sydatix.datamanager.control;

import com.sydatix.App;
import com.sydatix.datamanager.entity.K3SettingEntity;
import com.sydatix.datamanager.sql.Dao.K3SettingEntityDao;

public class K3SettingController extends DataController<K3SettingEntity> {

    private static K3SettingController instance = null;

    public static synchronized K3SettingController getInstance() {
        if (instance == null) {
            instance = new K3SettingController();
        }
        return instance;
    }

    K3SettingEntityDao k3SettingDao = K3SettingEntityDao.getInstance();

    private K3SettingController() {

    }

    public boolean saveK3Setting(K3SettingEntity k3SettingEntity) {
        return k3SettingDao.save(k3SettingEntity);
    }

    /**
     * Never returns null. A missing row yields a new unsaved entity whose user is App.currentUserId(),
     * not necessarily the userId passed in.
     */
    public K3SettingEntity getK3Setting(String userId) {
        K3SettingEntity k3SettingEntity = k3SettingDao.findByUserId(userId);
        if (k3SettingEntity == null) {
            k3SettingEntity = new K3SettingEntity();
            k3SettingEntity.setUser_id(App.currentUserId());
        }
        return k3SettingEntity;
    }
}
