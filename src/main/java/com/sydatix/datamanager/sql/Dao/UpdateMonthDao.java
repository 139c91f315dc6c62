/*
 * Keeps, per user, one record for a year and month along with the time it was updated, and maps
 * UpdateMonth entities to rows and back. getInstance is the only outside route to an instance.
 * findByUserYearMonth looks up the record for an exact user, year and month.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.sydatix.datamanager.entity.UpdateMonth;

public class UpdateMonthDao extends BaseDao {
    @Override
    public Object fromCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        return toContentValues((UpdateMonth) object);
    }

    private UpdateMonthDao() {
    }


    public static UpdateMonthDao getInstance() {
        return DaoManager.getInstance().getDao(UpdateMonthDao.class);
    }


    public UpdateMonth readEntity(Cursor cursor) {
        UpdateMonth month = new UpdateMonth();
        month.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        month.setYear(cursor.getInt(cursor.getColumnIndex("year")));
        month.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
        // updateTime is kept as a raw long, not wrapped in HistoryTime as the other time columns
        // here are.
        month.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
        return month;
    }

    public ContentValues toContentValues(UpdateMonth month) {
        ContentValues value = new ContentValues();
        value.put("userId", month.getUserId());
        value.put("year", month.getYear());
        value.put("month", month.getMonth());
        value.put("updateTime", month.getUpdateTime());
        return value;
    }

    /**
     * A null or empty userId yields null without a query. Year and month are bound, in that order,
     * to the second and third placeholders, so both must match exactly, together with the user.
     */
    public UpdateMonth findByUserYearMonth(String userId, int year, int month) {
        if (TextUtils.isEmpty(userId))
            return null;
        return (UpdateMonth) queryOne("userId=? and year=? and month=?", userId, year, month);
    }
}
