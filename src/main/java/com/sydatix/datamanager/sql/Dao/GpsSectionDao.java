/*
 * Maps GpsSection rows to and from their table. By extending BaseHistoryDao it inherits the
 * per-user time-range query, the unuploaded query and markUploaded, which all rely on the time,
 * userId and uploadFlag columns written here. Both time and endTime are stored as milliseconds and
 * read back as HistoryTime with the flag true, while timestamp stays a plain long.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.GpsSection;

public class GpsSectionDao extends BaseHistoryDao<GpsSection> {

    /**
     * Private, so instances are obtained only through getInstance from DaoManager.
     */
    private GpsSectionDao() {
    }

    public static GpsSectionDao getInstance() {
        return DaoManager.getInstance().getDao(GpsSectionDao.class);
    }

    @Override
    public GpsSection readEntity(Cursor c) {
        GpsSection section = new GpsSection();
        section.setUserId(c.getString(c.getColumnIndex("userId")));
        section.setSportId(c.getString(c.getColumnIndex("sportId")));
        section.setMapImg(c.getString(c.getColumnIndex("mapImg")));
        section.setCalorie(c.getInt(c.getColumnIndex("calorie")));
        // Each column is looked up by name, so the order of these reads does not matter.
        section.setEndTime(new HistoryTime(c.getLong(c.getColumnIndex("endTime")), true));
        section.setTime(new HistoryTime(c.getLong(c.getColumnIndex("time")), true));
        section.setTimestamp(c.getLong(c.getColumnIndex("timestamp")));
        section.setType(c.getInt(c.getColumnIndex("type")));
        section.setUploadFlag(c.getInt(c.getColumnIndex("uploadFlag")));
        section.setDistance(c.getInt(c.getColumnIndex("distance")));
        section.setDuration(c.getInt(c.getColumnIndex("duration")));
        section.setGoalType(c.getInt(c.getColumnIndex("goalType")));
        section.setGoalValue(c.getInt(c.getColumnIndex("goalValue")));
        return section;
    }

    @Override
    public ContentValues entityToValues(GpsSection section) {
        ContentValues v = new ContentValues();
        v.put("userId", section.getUserId());
        v.put("sportId", section.getSportId());
        v.put("mapImg", section.getMapImg());
        v.put("calorie", section.getCalorie());
        // getEndTime() and getTime() must both be non-null; otherwise getMillis throws
        // NullPointerException and no values are produced.
        v.put("endTime", section.getEndTime().getMillis());
        v.put("time", section.getTime().getMillis());
        v.put("timestamp", section.getTimestamp());
        v.put("type", section.getType());
        v.put("uploadFlag", section.getUploadFlag());
        v.put("distance", section.getDistance());
        v.put("duration", section.getDuration());
        v.put("goalType", section.getGoalType());
        v.put("goalValue", section.getGoalValue());
        return v;
    }
}
