/*
 * Singleton that reads and writes a user's K7SettingEntity through K7SettingEntityDao, whose
 * reference is taken when getInstance first builds the controller. A default that getK7Setting
 * creates on a miss lives only in memory until it is passed to saveK7Setting, which returns the
 * DAO's save result.
 */
package com.sydatix.datamanager.control;

import com.sydatix.App;
import com.sydatix.datamanager.entity.K7SettingEntity;
import com.sydatix.datamanager.sql.Dao.K7SettingEntityDao;

public class K7SettingController extends DataController<K7SettingEntity> {

    private static K7SettingController instance = null;

    public static synchronized K7SettingController getInstance() {
        if (instance == null) {
            instance = new K7SettingController();
        }
        return instance;
    }

    K7SettingEntityDao k7SettingDao = K7SettingEntityDao.getInstance();

    private K7SettingController() {

    }

    public boolean saveK7Setting(K7SettingEntity k7SettingEntity) {
        return k7SettingDao.save(k7SettingEntity);
    }

    /**
     * Never returns null. A missing row yields a new unsaved entity whose user is App.currentUserId(),
     * not necessarily the userId passed in.
     */
    public K7SettingEntity getK7Setting(String userId) {
        K7SettingEntity K7SettingEntity = k7SettingDao.findByUserId(userId);
        if (K7SettingEntity == null) {
            K7SettingEntity = new K7SettingEntity();
            K7SettingEntity.setUser_id(App.currentUserId());
        }
        return K7SettingEntity;
    }
}
