/*
 * Maps CalendarInfo objects to and from their table through BaseDao and offers per-user lookups.
 * readEntity and entityToValues use the same fourteen column names, so a field added to one must
 * be added to the other. Every finder first rejects an empty or null userId and returns an empty
 * list or null without querying the database.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.sydatix.datamanager.entity.CalendarInfo;

import java.util.ArrayList;
import java.util.List;

public class CalendarInfoDao extends BaseDao<CalendarInfo> {
    /**
     * Private, so instances are obtained only through getInstance, which gets them from
     * DaoManager.
     */
    private CalendarInfoDao() {
    }

    public static CalendarInfoDao getInstance() {
        return DaoManager.getInstance().getDao(CalendarInfoDao.class);
    }

    @Override
    public CalendarInfo readEntity(Cursor cursor) {
        CalendarInfo calendarInfo = new CalendarInfo();
        // getColumnIndex returns -1 for a column the table lacks, and reading index -1 fails.
        // Every column named here must therefore exist in the table.
        calendarInfo.setUserId(cursor.getString(cursor
                .getColumnIndex("userId")));
        calendarInfo.setCalendarId(cursor.getString(cursor
                .getColumnIndex("calendarId")));
        calendarInfo.setTitle(cursor.getString(cursor
                .getColumnIndex("title")));
        calendarInfo.setExtras(cursor.getString(cursor
                .getColumnIndex("extras")));
        calendarInfo.setType(cursor.getInt(cursor
                .getColumnIndex("type")));
        calendarInfo.setStartTime(cursor.getLong(cursor
                .getColumnIndex("startTime")));
        calendarInfo.setEndTime(cursor.getLong(cursor
                .getColumnIndex("endTime")));
        calendarInfo.setRemindTime(cursor.getString(cursor
                .getColumnIndex("remindTime")));
        calendarInfo.setRepeatType(cursor.getInt(cursor
                .getColumnIndex("repeatType")));
        calendarInfo.setRepeatExtras(cursor.getString(cursor
                .getColumnIndex("repeatExtras")));
        calendarInfo.setBtSyncStatus(cursor.getInt(cursor
                .getColumnIndex("btSyncStatus")));
        calendarInfo.setServerSyncStatus(cursor.getInt(cursor
                .getColumnIndex("serverSyncStatus")));
        calendarInfo.setDeleteFlag(cursor.getInt(cursor
                .getColumnIndex("deleteFlag")));
        calendarInfo.setMeetingId(cursor.getString(cursor
                .getColumnIndex("meetingId")));

        return calendarInfo;
    }

    @Override
    public ContentValues entityToValues(CalendarInfo calendarInfo) {
        ContentValues values = new ContentValues();
        // Uses the same column names as readEntity. startTime and endTime go in as longs, while
        // remindTime and both extras fields go in as strings.
        values.put("userId", calendarInfo.getUserId());
        values.put("calendarId", calendarInfo.getCalendarId());
        values.put("title", calendarInfo.getTitle());
        values.put("extras", calendarInfo.getExtras());
        values.put("type", calendarInfo.getType());
        values.put("startTime", calendarInfo.getStartTime());
        values.put("endTime", calendarInfo.getEndTime());
        values.put("remindTime", calendarInfo.getRemindTime());
        values.put("repeatType", calendarInfo.getRepeatType());
        values.put("repeatExtras", calendarInfo.getRepeatExtras());
        values.put("btSyncStatus", calendarInfo.getBtSyncStatus());
        values.put("serverSyncStatus", calendarInfo.getServerSyncStatus());
        values.put("deleteFlag", calendarInfo.getDeleteFlag());
        values.put("meetingId", calendarInfo.getMeetingId());

        return values;
    }

    public List<CalendarInfo> findByUser(String userId){
        if (TextUtils.isEmpty(userId)){
            return new ArrayList<>();
        }
        return queryList("userId = ?", userId);
    }

    public CalendarInfo findByUserAndCalendar(String userId, String calendarId){
        // Either key being empty returns null without running a query.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(calendarId)){
            return null;
        }
        return queryOne("userId = ? and calendarId = ?", userId, calendarId);
    }

    public List<CalendarInfo> findInTimeRange(String userId, long st, long et){
        if (TextUtils.isEmpty(userId)){
            return new ArrayList<>();
        }
        // Selects non-deleted rows (deleteFlag 0) of two kinds. The first is non-repeating rows
        // (repeatType 0) whose startTime lies in [st, et). The second is repeating rows (any other
        // repeatType) that start at any time before et. Example with st=1000 and et=2000: a
        // one-off at 1500 matches, but one at 2500 or at 900 does not. A repeating row starting at
        // 500 matches. Results come newest start first.
        return queryList("userId=? and deleteFlag=? and ((startTime>=? and startTime<? and repeatType=?) or (startTime<? and repeatType<>?)) order by startTime desc",
                userId, 0, st, et, 0, et, 0);
    }

    public List<CalendarInfo> findBySyncStatus(String userId, int status){
        if (TextUtils.isEmpty(userId)){
            return new ArrayList<>();
        }
        // btSyncStatus must equal the given status exactly.
        return queryList("userId=? and btSyncStatus=?",
                userId, status);
    }

    public List<CalendarInfo> findUnsynced(String userId){
        if (TextUtils.isEmpty(userId)){
            return new ArrayList<>();
        }
        // Any serverSyncStatus other than 1 counts as unsynced, including 0 and any other value.
        return queryList("userId=? and serverSyncStatus<>?",
                userId, 1);
    }
}
