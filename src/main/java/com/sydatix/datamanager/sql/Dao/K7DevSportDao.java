/*
 * Maps device sport records to K7DevSport objects and back, and overrides bulk insert so that
 * stale duplicates are skipped. readEntity and buildValues cover the same eight columns and are
 * reached through toEntity and toValues. insertAll looks up each incoming record with
 * findByUserIdAndTimeRange before inserting it, and compares the timestamp column to decide
 * whether the new copy is written.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cymetro.common.util.LogUtils;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.K7DevSport;

import java.util.List;

public class K7DevSportDao extends BaseHistoryDao {

    private K7DevSportDao() {

    }

    public static K7DevSportDao getInstance() {
        return DaoManager.getInstance().getDao(K7DevSportDao.class);
    }

    public ContentValues buildValues(K7DevSport entity) {
        ContentValues values = new ContentValues();

        values.put("userId", entity.getUserId());
        values.put("distance", entity.getDistance());
        values.put("time", entity.getTime().getMillis());
        values.put("timestamp", entity.getTimestamp());

        values.put("step", entity.getStep());
        values.put("duration", entity.getDuration());
        values.put("uploadFlag", entity.getUploadFlag());
        values.put("calorie", entity.getCalorie());

        return values;
    }

    public K7DevSport readEntity(Cursor c) {
        K7DevSport entity = new K7DevSport();

        entity.setUserId(c.getString(c.getColumnIndex("userId")));

        entity.setDistance(c.getInt(c.getColumnIndex("distance")));
        entity.setTime(
                new HistoryTime(
                        c.getLong(c.getColumnIndex("time")),
                        true
                )
        );

        entity.setTimestamp(c.getLong(c.getColumnIndex("timestamp")));
        entity.setStep(c.getInt(c.getColumnIndex("step")));
        entity.setDuration(c.getInt(c.getColumnIndex("duration")));
        entity.setUploadFlag(c.getInt(c.getColumnIndex("uploadFlag")));
        entity.setCalorie(c.getInt(c.getColumnIndex("calorie")));

        return entity;
    }

    @Override
    public Object toEntity(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        return buildValues((K7DevSport)object);
    }

    /**
     * The range is half-open: a row exactly at startTime is matched, and a row exactly at endTime
     * is not.
     */
    public K7DevSport findByUserIdAndTimeRange(String userId, HistoryTime startTime, HistoryTime endTime) {
        return (K7DevSport) findFirst("userId = ? and time >= ? and time < ?",
                userId, startTime, endTime);
    }

    /**
     * 同一半小时内已有不旧于新数据的记录时跳过该条
     */
    @Override
    public boolean insertAll(List t) {
        // Unchecked cast: every element must be a K7DevSport, or the loop throws
        // ClassCastException.
        List<K7DevSport> devSportList = (List<K7DevSport>)t;
        K7DevSport old;
        for (K7DevSport entity : devSportList) {
            // The window starts at the new record's own time and spans ChartPeriod.HOUR_HALF, so
            // an existing row slightly earlier in the same slot is not found.
            old = findByUserIdAndTimeRange(entity.getUserId(),
                    entity.getTime(), entity.getTime().plusMillis(ChartPeriod.HOUR_HALF.getMillis()));
            // An equal timestamp does not count as newer, so that record is skipped. Example: with
            // an old timestamp of 500, a new timestamp of 600 is inserted, while 500 or 400 is
            // logged and skipped.
            if(old == null || old.getTimestamp() < entity.getTimestamp()) {
                insert(entity);
            } else {
                LogUtils.pThreadPool("多线程同步问题:", "\nold = " + old + "\nnew = " + entity);
            }

        }
        // Returns true whether or not any record was skipped.
        return true;
    }
}
