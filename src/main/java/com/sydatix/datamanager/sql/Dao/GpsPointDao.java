/*
 * Stores GPS track points keyed by sportId and reads them back in time order, either as GpsPoint
 * entities or as PointData. Time is persisted as the long from HistoryTime.getMillis and rebuilt
 * with new HistoryTime(millis, true). The class extends BaseDao rather than BaseHistoryDao and
 * writes no userId column, so no per-user or upload filtering applies.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cymetro.common.util.ArrayUtils;
import com.sydatix.activity.history.gps.tool.PointData;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.GpsPoint;

import java.util.ArrayList;
import java.util.List;

public class GpsPointDao extends BaseDao<GpsPoint> {
    private GpsPointDao() {
    }

    public static GpsPointDao getInstance() {
        return DaoManager.getInstance().getDao(GpsPointDao.class);
    }

    @Override
    public GpsPoint readEntity(Cursor c) {
        GpsPoint point = new GpsPoint();
        point.setSportId(c.getString(c.getColumnIndex("sportId")));
        point.setRoute(c.getInt(c.getColumnIndex("route")));
        point.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
        point.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
        point.setSpeed(c.getDouble(c.getColumnIndex("speed")));
        point.setAltitude(c.getDouble(c.getColumnIndex("altitude")));
        point.setTime(new HistoryTime(c.getLong(c.getColumnIndex("time")), true));
        return point;
    }

    @Override
    public ContentValues entityToValues(GpsPoint point) {
        ContentValues v = new ContentValues();
        v.put("sportId", point.getSportId());
        v.put("route", point.getRoute());
        v.put("longitude", point.getLongitude());
        v.put("latitude", point.getLatitude());
        v.put("speed", point.getSpeed());
        v.put("altitude", point.getAltitude());
        // getTime() must be non-null, or getMillis throws before the values are returned.
        v.put("time", point.getTime().getMillis());
        return v;
    }

    public List<GpsPoint> findBySportId(String sportId) {
        return queryList("sportId = ? order by time", sportId);
    }

    public List<PointData> findRoutePoints(String sportId) {
        List<PointData> list = new ArrayList<>();
        // Queries the table directly, ordered by time, so points arrive in track order. The null
        // column list selects all columns, which readEntity needs.
        Cursor cursor = getDatabase().query(getTableName(), null,
                "sportId = ?",
                ArrayUtils.toStrings(sportId),
                null, null, "time");
        while (cursor.moveToNext()) {
            GpsPoint gpsPoint = readEntity(cursor);
            // Latitude is passed before longitude, the third argument is always 10d, and route is
            // passed through unchanged.
            PointData point = new PointData(gpsPoint.getLatitude(), gpsPoint.getLongitude(),
                    10d, gpsPoint.getSpeed(), gpsPoint.getRoute());
            list.add(point);
        }
        cursor.close();
        return list;
    }

    public GpsPoint findLatest() {
        // Not limited to a sportId or a user: this returns the newest point in the whole table, or
        // null when the table is empty.
        Cursor cursor = getDatabase().query(getTableName(), null, null, null, null, null, "time desc");
        GpsPoint point = null;
        if (cursor.moveToNext()) {
            point = readEntity(cursor);
        }
        cursor.close();
        return point;
    }

    public int deleteBySportId(String sportId) {
        // Returns the number of rows deleted, which is 0 if the sportId had no points.
        return getDatabase().delete(getTableName(), "sportId = ?", ArrayUtils.toStrings(sportId));
    }
}
