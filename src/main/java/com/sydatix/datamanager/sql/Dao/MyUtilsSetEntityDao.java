/*
 * Maps a user's unit preferences, three integer unit codes plus an update time, to
 * MyUtilsSetEntity and back. findOrCreateByUserId reads the user's row and, when none exists,
 * inserts a row with fixed unit codes, so later calls find that row instead of creating another
 * one.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sydatix.datamanager.entity.MyUtilsSetEntity;

public class MyUtilsSetEntityDao extends BaseDao {
    @Override
    public Object toEntity(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        return buildValues((MyUtilsSetEntity) object);
    }

    public static MyUtilsSetEntityDao getInstance() {
        return DaoManager.getInstance().getDao(MyUtilsSetEntityDao.class);
    }

    private MyUtilsSetEntityDao() {
    }

    public ContentValues buildValues(MyUtilsSetEntity entity) {
        ContentValues values = new ContentValues();
        values.put("userId", entity.getUserId());
        values.put("lengthUnit", entity.getLengthUnit());
        values.put("waterUnit", entity.getWaterUnit());
        // The column is spelled weigthUnit in both buildValues and readEntity, so the two must
        // stay matched.
        values.put("weigthUnit", entity.getWeigthUnit());
        values.put("updateTime", entity.getUpdateTime());
        return values;
    }

    public MyUtilsSetEntity readEntity(Cursor c) {
        MyUtilsSetEntity entity = new MyUtilsSetEntity();
        entity.setUserId(c.getString(c.getColumnIndex("userId")));
        entity.setLengthUnit(c.getInt(c.getColumnIndex("lengthUnit")));
        entity.setWaterUnit(c.getInt(c.getColumnIndex("waterUnit")));
        entity.setWeigthUnit(c.getInt(c.getColumnIndex("weigthUnit")));
        entity.setUpdateTime(c.getLong(c.getColumnIndex("updateTime")));
        return entity;
    }

    public MyUtilsSetEntity findOrCreateByUserId(String userId) {
        MyUtilsSetEntity entity = (MyUtilsSetEntity) findFirst("userId = ?", userId);
        if (entity == null) {
            //没有记录时以默认单位创建并保存
            entity = new MyUtilsSetEntity();
            entity.setUserId(userId);
            // The codes 2, 2 and 1 are written as they stand; updateTime is not set here, so it
            // keeps whatever value a new entity holds.
            entity.setLengthUnit(2);
            entity.setWaterUnit(2);
            entity.setWeigthUnit(1);
            // The object that was just inserted is the one returned, so the caller sees the values
            // just stored.
            insert(entity);
        }
        return entity;
    }
}
