/*
 * Maps one settings row per user to SettingEntity and back, with the alarm, configuration and
 * free-remind settings held as strings. readEntity and buildValues cover the same four columns,
 * and the base class reaches them through toEntity and toValues. findByUserId looks a row up by
 * the userId column.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sydatix.datamanager.entity.SettingEntity;

public class SettingEntityDao extends BaseDao {


    @Override
    public Object toEntity(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        // Anything other than a SettingEntity fails the cast with ClassCastException.
        return buildValues((SettingEntity) object);
    }

    private SettingEntityDao() {
    }

    public static SettingEntityDao getInstance() {
        return DaoManager.getInstance().getDao(SettingEntityDao.class);
    }

    public SettingEntity findByUserId(String userId){
        // Keys on userId, whereas K7SettingEntityDao keys on user_id.
        return  (SettingEntity) findFirst("userId = ?", userId);
    }

    public ContentValues buildValues(SettingEntity entity) {
        ContentValues values = new ContentValues();
        values.put("alarm", entity.getAlarm());
        values.put("configuration", entity.getConfiguration());
        values.put("freeRemind", entity.getFreeRemind());
        values.put("userId", entity.getUserId());
        return values;
    }

    public SettingEntity readEntity(Cursor c) {
        SettingEntity entity = new SettingEntity();
        entity.setAlarm(c.getString(c.getColumnIndex("alarm")));
        entity.setConfiguration(c.getString(c.getColumnIndex("configuration")));
        entity.setFreeRemind(c.getString(c.getColumnIndex("freeRemind")));
        entity.setUserId(c.getString(c.getColumnIndex("userId")));
        return entity;
    }

}
