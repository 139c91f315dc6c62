/*
 * Stores K3DevSport rows (step, distance, calorie, duration, timestamp) per user and time as a
 * BaseHistoryDao, and adds lookups and a range sum. insertAll looks up, for each incoming row, a
 * stored row in the window running from its time for ChartPeriod.HOUR_HALF. It inserts the
 * incoming row only when there is none or the incoming timestamp is larger. sumRange totals a
 * range in a single SQL aggregate query.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cymetro.common.util.LogUtils;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.K3DevSport;

import java.util.List;

public class K3DevSportDao extends BaseHistoryDao<K3DevSport> {
    private K3DevSportDao() {
    }

    public static K3DevSportDao getInstance() {
        return DaoManager.getInstance().getDao(K3DevSportDao.class);
    }

    @Override
    public boolean insertAll(List<K3DevSport> dataList) {
        K3DevSport old;
        K3DevSport aNew;
        for(K3DevSport dev:dataList){
            // The window is [time, time + HOUR_HALF millis), and findInRange returns one stored
            // row from it, or null.
            old = findInRange(dev.getUserId(), dev.getTime(), dev.getTime().plusMillis(ChartPeriod.HOUR_HALF.getMillis()));
            aNew = dev;
            // Example: with a stored timestamp of 100, an incoming 120 is inserted, while an
            // incoming 100 or 90 is only logged. Equal timestamps count as not newer.
            if (old == null || old.getTimestamp() < aNew.getTimestamp()) {
                insert(aNew);
            } else {
                LogUtils.pThreadPool("多线程同步问题:", "\nold = " + old + "\nnew = " + aNew);
            }
        }

        // Returns true even when rows were skipped.
        return true;
    }

    public K3DevSport findInRange(String userId, HistoryTime startTime, HistoryTime endTime) {
        return queryOne("userId = ? and time >= ? and time < ?", userId, startTime, endTime);
    }

    public K3DevSport findLatestInRange(String userId, HistoryTime startTime, HistoryTime endTime) {
        // Yields the row with the largest time in [startTime, endTime).
        return queryOne("userId = ? and time >= ? and time < ? order by time desc limit 1", userId, startTime, endTime);
    }

    public K3DevSport findLatest(String userId) {
        // The user's newest row across all times.
        return queryOne("userId = ? order by time desc limit 1", userId);
    }

    /**
     * The sums of steps, distance, calorie and duration of the user's rows in [startTime,
     * endTime), with the newest timestamp, under the time startTime; all 0 without rows.
     */
    public K3DevSport sumRange(String userId, HistoryTime startTime, HistoryTime endTime) {
        K3DevSport sum = new K3DevSport();
        sum.setUserId(userId);
        sum.setTime(startTime);
        // An aggregate without GROUP BY always returns exactly one row. SQLite total() gives 0.0
        // instead of NULL when no rows match, and max(timestamp) is then NULL, which getLong reads
        // as 0. getInt truncates the floating totals; for example, steps 100 and 250 total 350.0,
        // which becomes 350.
        Cursor c = getDatabase().rawQuery("select total(step), total(distance), total(calorie), total(duration),"
                        + " max(timestamp) from " + getTableName() + " where userId = ? and time >= ? and time < ?",
                new String[]{userId, startTime.toString(), endTime.toString()});
        try {
            if (c.moveToNext()) {
                sum.setStep(c.getInt(0));
                sum.setDistance(c.getInt(1));
                sum.setCalorie(c.getInt(2));
                sum.setDuration(c.getInt(3));
                sum.setTimestamp(c.getLong(4));
            }
        } finally {
            // finally closes the cursor even if a getter throws.
            c.close();
        }
        return sum;
    }

    @Override
    public K3DevSport readEntity(Cursor c) {
        K3DevSport s = new K3DevSport();
        s.setUserId(c.getString(c.getColumnIndex("userId")));
        s.setDistance(c.getInt(c.getColumnIndex("distance")));
        s.setTime(new HistoryTime(c.getLong(c.getColumnIndex("time")), true));
        s.setTimestamp(c.getLong(c.getColumnIndex("timestamp")));
        s.setStep(c.getInt(c.getColumnIndex("step")));
        s.setDuration(c.getInt(c.getColumnIndex("duration")));
        s.setUploadFlag(c.getInt(c.getColumnIndex("uploadFlag")));
        s.setCalorie(c.getInt(c.getColumnIndex("calorie")));
        return s;
    }

    @Override
    public ContentValues entityToValues(K3DevSport s) {
        ContentValues v = new ContentValues();

        v.put("userId", s.getUserId());
        v.put("distance", s.getDistance());
        // getTime() must be non-null. It is stored as milliseconds, which the inherited range
        // queries compare against.
        v.put("time", s.getTime().getMillis());
        v.put("timestamp", s.getTimestamp());
        v.put("step", s.getStep());
        v.put("duration", s.getDuration());
        v.put("uploadFlag", s.getUploadFlag());
        v.put("calorie", s.getCalorie());

        return v;
    }
}
