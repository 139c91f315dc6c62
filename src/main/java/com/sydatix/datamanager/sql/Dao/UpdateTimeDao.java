/*
 * Records, for the signed-in user, when data of a given type for a given HistoryTime was last
 * updated. insertUpdateTime saves a row keyed by App.currentUserId(), type and time, and
 * findLastUpdateTime reads that row back with the same three values. Rows are mapped through
 * readEntity and toContentValues, which store the HistoryTime as its getMillis() value.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sydatix.App;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.UpdateTime;

public class UpdateTimeDao extends BaseDao {

    @Override
    public Object fromCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    @Override
    public ContentValues toValues(Object object) {
        return toContentValues((UpdateTime) object);
    }

    private UpdateTimeDao() {
    }

    public static UpdateTimeDao getInstance() {
        return DaoManager.getInstance().getDao(UpdateTimeDao.class);
    }

    public UpdateTime readEntity(Cursor cursor) {
        UpdateTime updateTime = new UpdateTime();
        updateTime.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        updateTime.setType(cursor.getInt(cursor.getColumnIndex("type")));
        // The stored millis are wrapped back into a HistoryTime with the true flag, the same way
        // SourceSleepDataDao rebuilds its time fields.
        updateTime.setTime(new HistoryTime(cursor.getLong(cursor.getColumnIndex("time")), true));
        updateTime.setLastUpdateTime(cursor.getLong(cursor.getColumnIndex("lastUpdateTime")));
        return updateTime;
    }

    public ContentValues toContentValues(UpdateTime updateTime) {
        ContentValues value = new ContentValues();
        value.put("userId", updateTime.getUserId());
        value.put("type", updateTime.getType());
        // getTime() must be non-null, because getMillis() is called on it directly.
        value.put("time", updateTime.getTime().getMillis());
        value.put("lastUpdateTime", updateTime.getLastUpdateTime());
        return value;
    }

    /**
     * Returns 0 when no row matches, so a caller comparing timestamps sees a missing record as
     * older than any positive lastUpdateTime.
     */
    public long findLastUpdateTime(HistoryTime time, int type) {
        UpdateTime data = (UpdateTime) queryOne("userId = ? and type = ? and time = ?", App.currentUserId(), type, time);
        return data == null ? 0 : data.getLastUpdateTime();
    }

    /**
     * Always tags the row with App.currentUserId(), so it cannot record entries for another user.
     */
    public boolean insertUpdateTime(HistoryTime time, long lastUpdateTime, int type) {
        // save's boolean result is passed straight back to the caller.
        return save(new UpdateTime(App.currentUserId(),type,time,lastUpdateTime));
    }
}
