/*
 * Maps one settings row per user, held as seven string columns, to K7SettingEntity and back.
 * readEntity and buildValues handle the same columns and are reached by the base class through
 * toEntity and toValues. findByUserId looks a row up by the user_id column.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sydatix.datamanager.entity.K7SettingEntity;

public class K7SettingEntityDao extends BaseDao {



    public K7SettingEntity readEntity(Cursor c) {
        K7SettingEntity entity = new K7SettingEntity();
        entity.setAlarmInfo(c.getString(c.getColumnIndex("alarmInfo")));
        entity.setSetting(c.getString(c.getColumnIndex("setting")));
        entity.setUser_id(c.getString(c.getColumnIndex("user_id")));
        entity.setWatchFaceSetting(c.getString(c.getColumnIndex("watchFaceSetting")));
        entity.setWorkoutSetting(c.getString(c.getColumnIndex("workoutSetting")));
        entity.setNotificationSetting(c.getString(c.getColumnIndex("notificationSetting")));
        entity.setShockSetting(c.getString(c.getColumnIndex("shockSetting")));


        return entity;
    }

    public ContentValues buildValues(K7SettingEntity entity) {
        ContentValues values = new ContentValues();

        values.put("alarmInfo", entity.getAlarmInfo());
        values.put("setting", entity.getSetting());
        values.put("user_id", entity.getUser_id());
        // The four settings from here down are written with toString, so each must be non-null;
        // readEntity reads them back as plain strings.
        values.put("watchFaceSetting", entity.getWatchFaceSetting().toString());
        values.put("workoutSetting", entity.getWorkoutSetting().toString());
        values.put("notificationSetting", entity.getNotificationSetting().toString());
        values.put("shockSetting", entity.getShockSetting().toString());

        return values;
    }

    @Override
    public Object toEntity(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        return buildValues((K7SettingEntity) object);
    }

    /**
     * The constructor below is private, so this is how other classes get the instance.
     */
    public static K7SettingEntityDao getInstance() {
        return DaoManager.getInstance().getDao(K7SettingEntityDao.class);
    }

    private K7SettingEntityDao() {
    }

    public K7SettingEntity findByUserId(String userId){
        // The key column here is user_id, not the userId column used by the other tables.
        return  (K7SettingEntity) findFirst("user_id = ?", userId);
    }

}
