/*
 * Maps sleep-sensor rows between an Android Cursor and SourceSleepData entities, and turns
 * entities back into ContentValues for writing. fromCursor and toValues are the untyped hooks that
 * BaseDao declares, and each one forwards to readEntity or toContentValues. Both directions use
 * the same column names, so a column renamed in one method must also be renamed in the other or
 * rows will not round-trip.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.SourceSleepData;

public class SourceSleepDataDao extends BaseDao {

    /**
     * Returns the typed entity as Object to fit BaseDao's untyped signature.
     */
    @Override
    public Object fromCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    /**
     * The cast throws ClassCastException if anything other than a SourceSleepData is passed in.
     */
    @Override
    public ContentValues toValues(Object object) {
        return toContentValues((SourceSleepData)object);
    }

    /**
     * The constructor is private and this class has no static accessor of its own, so callers
     * cannot create it with new.
     */
    private SourceSleepDataDao(){}

    /**
     * Every named column must be in the cursor's projection, because getColumnIndex returns -1 for
     * an unknown name and the read at that index then fails.
     */
    public SourceSleepData readEntity(Cursor cursor) {
        SourceSleepData data = new SourceSleepData();
        data.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
        data.setReserveChars(cursor.getString(cursor.getColumnIndex("reserveChars")));
        data.setxAxisSameTotalNum(cursor.getInt(cursor.getColumnIndex("xAxisSameTotalNum")));
        // Both time columns hold the getMillis() value written by toContentValues, and each is
        // wrapped back into a HistoryTime with the same true flag.
        data.setTimeMili(new HistoryTime(cursor.getLong(cursor.getColumnIndex("timeMili")), true));
        data.setStartSecs(new HistoryTime(cursor.getLong(cursor.getColumnIndex("startSecs")), true));
        data.setSlopeTotalNum(cursor.getInt(cursor.getColumnIndex("slopeTotalNum")));
        data.setStepsTotalNum(cursor.getInt(cursor.getColumnIndex("stepsTotalNum")));
        data.setSlopeOnceMaxNum(cursor.getInt(cursor.getColumnIndex("slopeOnceMaxNum")));
        data.setDevStatus(cursor.getInt(cursor.getColumnIndex("devStatus")));
        data.setWalkOnceMaxSteps(cursor.getInt(cursor.getColumnIndex("walkOnceMaxSteps")));
        data.setWalkTimes(cursor.getInt(cursor.getColumnIndex("walkTimes")));
        data.setxAxisSameAvgData(cursor.getInt(cursor.getColumnIndex("xAxisSameAvgData")));
        data.setxAxisSameOnceMaxNum(cursor.getInt(cursor.getColumnIndex("xAxisSameOnceMaxNum")));
        data.setNoMotionTotalNum(cursor.getInt(cursor.getColumnIndex("noMotionTotalNum")));
        return data;
    }

    /**
     * getTimeMili() and getStartSecs() must be non-null, because getMillis() is called on them
     * without a check.
     */
    public ContentValues toContentValues(SourceSleepData data) {
        ContentValues value = new ContentValues();
        value.put("userid", data.getUserid());
        value.put("reserveChars", data.getReserveChars());
        // Boxing to Long still stores an integer value in the row, the same as the int fields put
        // below.
        value.put("xAxisSameTotalNum",Long.valueOf(data.getxAxisSameTotalNum()));
        value.put("timeMili",data.getTimeMili().getMillis());
        value.put("startSecs",data.getStartSecs().getMillis());
        value.put("slopeTotalNum",data.getSlopeTotalNum());
        value.put("stepsTotalNum",data.getStepsTotalNum());
        value.put("slopeOnceMaxNum",data.getSlopeOnceMaxNum());
        value.put("devStatus",data.getDevStatus());
        value.put("walkOnceMaxSteps",data.getWalkOnceMaxSteps());
        value.put("walkTimes",data.getWalkTimes());
        value.put("xAxisSameAvgData",data.getxAxisSameAvgData());
        value.put("xAxisSameOnceMaxNum",data.getxAxisSameOnceMaxNum());
        value.put("noMotionTotalNum",data.getNoMotionTotalNum());
        return value;
    }

}
