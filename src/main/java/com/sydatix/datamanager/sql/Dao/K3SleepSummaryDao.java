/*
 * Maps rows of per-session sleep summaries to K3SleepSummary objects and back, and finds a user's
 * newest summary. buildValues writes eleven columns and readEntity reads the same eleven, so the
 * two must change together; the base class calls them through toValues and toEntity. Both
 * startTime and time are kept as epoch millis and rebuilt as HistoryTime on read. K3SleepEntityDao
 * looks up the summary's sleepId in this table to reach the matching detail rows.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.K3SleepSummary;

public class K3SleepSummaryDao extends BaseHistoryDao {

    private K3SleepSummaryDao() {

    }

    public static K3SleepSummaryDao getInstance() {
        return DaoManager.getInstance().getDao(K3SleepSummaryDao.class);
    }


    public ContentValues buildValues(K3SleepSummary entity) {
        ContentValues values = new ContentValues();

        values.put("actualSleep", entity.getActualSleep());
        values.put("lightSleep", entity.getLightSleep());
        values.put("restfulSleep", entity.getRestfulSleep());
        values.put("sleepId", entity.getSleepId());
        // getStartTime and getTime must both be non-null, because getMillis is called on each.
        values.put("startTime", entity.getStartTime().getMillis());
        values.put("time", entity.getTime().getMillis());
        values.put("timestamp", entity.getTimestamp());
        values.put("uploadFlag", entity.getUploadFlag());
        values.put("userId", entity.getUserId());
        values.put("wakeUpCount", entity.getWakeUpCount());
        values.put("wakeUpSleep", entity.getWakeUpSleep());

        return values;
    }

    public K3SleepSummary readEntity(Cursor c) {
        K3SleepSummary entity = new K3SleepSummary();

        entity.setActualSleep(c.getInt(c.getColumnIndex("actualSleep")));
        entity.setLightSleep(c.getInt(c.getColumnIndex("lightSleep")));
        entity.setRestfulSleep(c.getInt(c.getColumnIndex("restfulSleep")));
        entity.setSleepId(c.getString(c.getColumnIndex("sleepId")));
        entity.setStartTime(
                new HistoryTime(
                        c.getLong(c.getColumnIndex("startTime")),
                        true
                )
        );

        entity.setTime(
                new HistoryTime(
                        c.getLong(c.getColumnIndex("time")),
                        true
                )
        );

        // timestamp is a plain long, separate from the time column, and is copied through without
        // conversion.
        entity.setTimestamp(c.getLong(c.getColumnIndex("timestamp")));
        entity.setUploadFlag(c.getInt(c.getColumnIndex("uploadFlag")));
        entity.setUserId(c.getString(c.getColumnIndex("userId")));
        entity.setWakeUpCount(c.getInt(c.getColumnIndex("wakeUpCount")));
        entity.setWakeUpSleep(c.getInt(c.getColumnIndex("wakeUpSleep")));

        return entity;
    }

    @Override
    public Object toEntity(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        return buildValues((K3SleepSummary) object);
    }


    /**
     * 根据用户Id查找该用户最新的睡眠统计信息
     */
    public K3SleepSummary findLatestByUserId(String userId) {
        // Orders the user's rows by time, newest first, and keeps one. Example: with rows at 22:00
        // and 23:30, the 23:30 summary is returned. When two rows share a time, the database
        // decides which one comes first.
        StringBuilder builder = new StringBuilder();
        builder.append("userId = ?");
        builder.append(" order by time desc");
        builder.append(" limit 1");

        return (K3SleepSummary) findFirst(builder.toString(), userId);
    }


}
