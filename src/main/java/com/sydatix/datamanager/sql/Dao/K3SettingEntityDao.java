/*
 * Maps K3SettingEntity, a set of string settings per user keyed by user_id, to and from its table,
 * and finds the entity for one user. alarmInfo and setting are stored as returned. The four other
 * setting fields are written through toString(), so they must be non-null when saving.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sydatix.datamanager.entity.K3SettingEntity;

public class K3SettingEntityDao extends BaseDao<K3SettingEntity> {

    public static K3SettingEntityDao getInstance() {
        return DaoManager.getInstance().getDao(K3SettingEntityDao.class);
    }

    private K3SettingEntityDao() {
    }

    @Override
    public K3SettingEntity readEntity(Cursor c) {
        K3SettingEntity entity = new K3SettingEntity();
        entity.setAlarmInfo(c.getString(c.getColumnIndex("alarmInfo")));
        entity.setSetting(c.getString(c.getColumnIndex("setting")));
        // The key column here is user_id, not the userId used by the other tables.
        entity.setUser_id(c.getString(c.getColumnIndex("user_id")));
        entity.setWatchFaceSetting(c.getString(c.getColumnIndex("watchFaceSetting")));
        entity.setWorkoutSetting(c.getString(c.getColumnIndex("workoutSetting")));
        entity.setNotificationSetting(c.getString(c.getColumnIndex("notificationSetting")));
        entity.setShockSetting(c.getString(c.getColumnIndex("shockSetting")));
        return entity;
    }

    @Override
    public ContentValues entityToValues(K3SettingEntity entity) {
        ContentValues values = new ContentValues();
        values.put("alarmInfo", entity.getAlarmInfo());
        values.put("setting", entity.getSetting());
        values.put("user_id", entity.getUser_id());
        // A null value in any of these four getters throws NullPointerException and aborts the
        // whole entityToValues call. readEntity reads each of them back as a plain string.
        values.put("watchFaceSetting", entity.getWatchFaceSetting().toString());
        values.put("workoutSetting", entity.getWorkoutSetting().toString());
        values.put("notificationSetting", entity.getNotificationSetting().toString());
        values.put("shockSetting", entity.getShockSetting().toString());
        return values;
    }

    public K3SettingEntity findByUserId(String userId) {
        // Matches on user_id only, through queryOne.
        return queryOne("user_id = ?", userId);
    }
}
