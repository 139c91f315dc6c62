/*
 * Keeps, for one user, history type and HistoryTime window, the last update time the server
 * reported. userId, type and time are the key fields, and lastUpdateTime is the only other stored
 * value. An entity made with the empty constructor has a null time and a lastUpdateTime of 0 until
 * the setters run.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.sql.help.ParamsType;
import com.sydatix.datamanager.sql.help.ParamsType.Type;

/**
 * The server's last update time of one history window (type, window start) of a user.
 */
public class UpdateTime extends SerializableStub {
    @ParamsType(type = Type.KEY)
    private String userId;
    @ParamsType(type = Type.KEY)
    private int type;
    /**
     * The window is a HistoryTime object, not a number, so any lookup must match it field for
     * field along with userId and type.
     */
    @ParamsType(type = Type.KEY)
    private HistoryTime time;
    @ParamsType
    private long lastUpdateTime;

    public UpdateTime() {
    }

    /**
     * Stores the HistoryTime reference as passed, so later changes to that object show through
     * getTime.
     */
    public UpdateTime(String userId, int type, HistoryTime time, long lastUpdateTime) {
        this.userId = userId;
        this.type = type;
        this.time = time;
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HistoryTime getTime() {
        return time;
    }

    public void setTime(HistoryTime time) {
        this.time = time;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
