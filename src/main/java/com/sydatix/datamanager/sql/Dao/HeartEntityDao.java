/*
 * Persists rows of userId, time in milliseconds, uploadFlag and heartbeat. BaseHistoryDao supplies
 * the per-user range and upload queries, which use exactly these time, userId and uploadFlag
 * columns.
 */
package com.sydatix.datamanager.sql.Dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.HeartEntity;

public class HeartEntityDao extends BaseHistoryDao<HeartEntity> {

    public static HeartEntityDao getInstance() {
        return DaoManager.getInstance().getDao(HeartEntityDao.class);
    }

    private HeartEntityDao() {
    }

    @Override
    public ContentValues entityToValues(HeartEntity heartEntity) {
        ContentValues v = new ContentValues();

        v.put("userId", heartEntity.getUserId());
        // getTime() must be non-null. Its millis are read back in readEntity as new
        // HistoryTime(millis, true).
        v.put("time", heartEntity.getTime().getMillis());
        v.put("uploadFlag", heartEntity.getUploadFlag());
        v.put("heartbeat", heartEntity.getHeartbeat());

        return v;
    }

    @Override
    public HeartEntity readEntity(Cursor c) {
        HeartEntity he = new HeartEntity();
        he.setUserId(c.getString(c.getColumnIndex("userId")));
        he.setTime(new HistoryTime(c.getLong(c.getColumnIndex("time")), true));
        he.setUploadFlag(c.getInt(c.getColumnIndex("uploadFlag")));
        he.setHeartbeat(c.getInt(c.getColumnIndex("heartbeat")));
        return he;
    }

}
