/*
 * Maps rows of sleep detail records to K3SleepEntity objects and back, and runs lookups keyed on
 * the sleep id. readEntity and buildValues are the two halves of the mapping, and the base class
 * reaches them through toEntity and toValues, so a column added to one must be added to the other.
 * findLatestByUserId goes through the k3SleepSummary table to pick a user's newest sleep session
 * and then returns one of its detail rows.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.K3SleepEntity;

import java.util.List;

public class K3SleepEntityDao extends BaseDao {

    /**
     * Private, so other classes obtain the instance through getInstance.
     */
    private K3SleepEntityDao() {}

    public static K3SleepEntityDao getInstance() {
        return DaoManager.getInstance().getDao(K3SleepEntityDao.class);
    }

    public K3SleepEntity readEntity(Cursor c) {
        K3SleepEntity entity = new K3SleepEntity();
        entity.setSleepId(c.getString(c.getColumnIndex("sleepId")));
        entity.setDuration(c.getInt(c.getColumnIndex("duration")));

        // The time column holds the epoch millis that buildValues wrote from
        // getTime().getMillis(), and they are wrapped back into a HistoryTime here.
        long m = c.getLong(c.getColumnIndex("time"));
        entity.setTime(new HistoryTime(m, true));

        entity.setType(c.getInt(c.getColumnIndex("type")));
        return entity;
    }

    public ContentValues buildValues(K3SleepEntity entity) {
        ContentValues values = new ContentValues();
        values.put("sleepId", entity.getSleepId());
        values.put("duration", entity.getDuration());
        values.put("time", entity.getTime().getMillis());
        values.put("type", entity.getType());
        return values;
    }

    @Override
    public Object toEntity(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        // The cast means any object that is not a K3SleepEntity fails with ClassCastException.
        return buildValues((K3SleepEntity) object);
    }


    /**
     * 根据睡眠Id查询实体项列表
     */
    public List<K3SleepEntity> listBySleepId(String sleepId) {
        return findList("sleepId = ?", sleepId);
    }

    public boolean existsBySleepId(String sleepId) {
        return exists("sleepId = ?", sleepId);
    }

    public int deleteBySleepId(String sleepId) {
        return deleteWhere("sleepId = ?", sleepId);
    }

    /**
     * 根据用户id查询最近的一个睡眠记录
     */
    public K3SleepEntity findLatestByUserId(String userId) {
        // The subquery takes the sleepId of the user's newest summary row, and the outer clause
        // then orders that sleep's detail rows by time and keeps the newest one. Example:
        // summaries S1 at 08:00 and S2 at 09:00 select S2, and of S2's detail rows at 09:10 and
        // 09:40 the 09:40 row is returned.
        StringBuilder builder = new StringBuilder();
        builder.append("sleepId = (");
        builder.append("select sleepId from k3SleepSummary");
        builder.append(" where userId = ?");
        builder.append(" order by time desc");
        builder.append(" limit 0,1) order by time desc");
        builder.append(" limit 0,1");

        return (K3SleepEntity) findFirst(builder.toString(), userId);
    }


}
