/*
 * Holds one heart-rate reading for a user at a point in time. A reading taken from a raw device
 * struct gets upload flag 0, while one read from JSON gets flag 1. Both paths assign the current
 * app user.
 */
package com.sydatix.datamanager.entity;

import com.cymetro.bluetoothmanager.entity.Heart_struct_K3;
import com.sydatix.App;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.sql.help.ParamsType;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartEntity extends BaseHistoryEntity
{
    @ParamsType
    private int heartbeat;

    public HeartEntity()
    {}

    public HeartEntity(String userId, HistoryTime time, int uploadFlag, int heartbeat)
    {
        super(userId, time, uploadFlag);
        this.heartbeat = heartbeat;
    }

    /**
     * Takes the device's heart count and time and assigns the current app user. Upload flag 0 sets
     * it apart from readings built by fromJson, which set flag 1.
     */
    public HeartEntity(Heart_struct_K3 rawheart)
    {
        userId = App.currentUserId();
        heartbeat = rawheart.getHeartNums();
        time = new HistoryTime(rawheart.getTimeMillis());
        uploadFlag = 0;
    }

    public int getHeartbeat()
    {
        return heartbeat;
    }

    public void setHeartbeat(int heartbeat)
    {
        this.heartbeat = heartbeat;
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject object = new JSONObject();
        object.put("time",getTime());
        object.put("heartbeat",getHeartbeat());
        return object;
    }

    @Override
    public void fromJson(JSONObject object) throws JSONException
    {
        setUserId(App.currentUserId());
        setUploadFlag(1);
        // "time" and "heartbeat" are required keys, and getLong or getInt throws JSONException if
        // either is absent.
        setTime(new HistoryTime(object.getLong("time"),true));
        setHeartbeat(object.getInt("heartbeat"));
    }

    /**
     * Equality uses only userId and time. Two readings for one user at the same time are therefore
     * equal whatever their heartbeat, and hashCode uses the same pair.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HeartEntity that = (HeartEntity) o;

        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        return !(time != null ? !time.equals(that.time) : that.time != null);
    }

    @Override
    public int hashCode()
    {
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (time != null ? time.hashCode() : 0);
        return result;
    }
}
