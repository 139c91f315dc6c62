package com.sydatix.datamanager.control;

import com.sydatix.App;
import com.sydatix.datamanager.entity.SettingEntity;
import com.sydatix.datamanager.sql.Dao.SettingEntityDao;

/**
 * 通用设置管理
 */
public class SettingController extends DataController<SettingEntity> {

    private static SettingController instance = null;

    public static synchronized SettingController getInstance() {
        if (instance == null) {
            instance = new SettingController();
        }
        return instance;
    }

    SettingEntityDao settingDao = SettingEntityDao.getInstance();

    private SettingController() {

    }

    public boolean saveSetting(SettingEntity settingEntity) {
        return settingDao.save(settingEntity);
    }

    /**
     * Never returns null. A missing row yields a new unsaved entity whose user is App.currentUserId(),
     * not necessarily the userId passed in.
     */
    public SettingEntity getSetting(String userId) {
        SettingEntity settingEntity = settingDao.findByUserId(userId);
        if (settingEntity == null) {
            settingEntity = new SettingEntity();
            settingEntity.setUserId(App.currentUserId());
        }
        return settingEntity;
    }
}
