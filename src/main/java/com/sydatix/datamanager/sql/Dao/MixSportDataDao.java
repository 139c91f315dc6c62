/*
 * Maps mixed sport records to MixSportData objects and back, using twelve columns that include the
 * sport type and three generic integer fields. readEntity and buildValues must list the same
 * columns, and the base class reaches them through toEntity and toValues. Lookups come from
 * BaseHistoryDao, because this class adds none of its own.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.MixSportData;

public class MixSportDataDao extends BaseHistoryDao {


    @Override
    public Object toEntity(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        // Any object that is not a MixSportData fails the cast with ClassCastException.
        return buildValues((MixSportData) object);
    }

    public static MixSportDataDao getInstance() {
        return DaoManager.getInstance().getDao(MixSportDataDao.class);
    }

    public ContentValues buildValues(MixSportData data) {
        ContentValues values = new ContentValues();
        values.put("avgBmp", data.getAvgBmp());
        values.put("calorie", data.getCalorie());
        values.put("count", data.getCount());
        values.put("distance", data.getDistance());
        values.put("duration", data.getDuration());
        values.put("int1", data.getInt1());
        values.put("int2", data.getInt2());
        values.put("int3", data.getInt3());
        values.put("sportType", data.getSportType());
        // getTime must be non-null; the time is stored as epoch millis and rebuilt into a
        // HistoryTime by readEntity.
        values.put("time", data.getTime().getMillis());
        values.put("uploadFlag", data.getUploadFlag());
        values.put("userId", data.getUserId());
        return values;
    }

    public MixSportData readEntity(Cursor c) {
        MixSportData entity = new MixSportData();
        entity.setAvgBmp(c.getInt(c.getColumnIndex("avgBmp")));
        entity.setCalorie(c.getInt(c.getColumnIndex("calorie")));
        entity.setCount(c.getInt(c.getColumnIndex("count")));
        entity.setDistance(c.getInt(c.getColumnIndex("distance")));
        entity.setDuration(c.getInt(c.getColumnIndex("duration")));
        entity.setInt1(c.getInt(c.getColumnIndex("int1")));
        entity.setInt2(c.getInt(c.getColumnIndex("int2")));
        entity.setInt3(c.getInt(c.getColumnIndex("int3")));
        entity.setSportType(c.getInt(c.getColumnIndex("sportType")));
        // Rebuilds the time from the millis written by buildValues, with the same true flag that
        // the other readers in this package pass.
        entity.setTime(new HistoryTime(c.getLong(c.getColumnIndex("time")), true));
        entity.setUploadFlag(c.getInt(c.getColumnIndex("uploadFlag")));
        entity.setUserId(c.getString(c.getColumnIndex("userId")));
        return entity;
    }

}
