/*
 * Holds one sleep-state sample, made of a type at a time, that belongs to a sleep session
 * identified by sleepId. The time is the field marked as KEY, and getCalendar exposes it for timed
 * history views. The deprecated duration defaults to 0, and the device constructor always passes 0
 * for it. toJson and fromJson carry only time, type and duration, so sleepId must be supplied
 * through a constructor.
 */
package com.sydatix.datamanager.entity;

import com.cymetro.bluetoothmanager.entity.Sleep_Info_Struct_K3;
import com.sydatix.activity.history.item.TimedHistoryItem;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes;
import com.sydatix.datamanager.sql.help.ParamsType;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class K3SleepEntity extends SerializableStub implements TimedHistoryItem,HistoryTypes.HistoryItem
{
    @ParamsType
    private String sleepId;
    @ParamsType
    private int type;
    /**
     * The entity's KEY is the time, not sleepId.
     */
    @ParamsType(type = ParamsType.Type.KEY)
    private HistoryTime time;
    /**
     * 睡眠时间
     */
    @Deprecated()
    @ParamsType
    private int duration = 0;
    public K3SleepEntity()
    {

    }
    /**
     * Takes the sleep type and time from the device struct and always sets duration to 0.
     */
    public K3SleepEntity(String sleepId, Sleep_Info_Struct_K3 sleep_info_struct_k3)
    {
        this(sleepId,sleep_info_struct_k3.getSleepType(),sleep_info_struct_k3.getTime(),0);
    }
    public K3SleepEntity(String sleepId,int type,long time,int duration)
    {
        this.sleepId = sleepId;
        this.type=type;
        this.time=new HistoryTime(time);
        this.duration=duration;
    }
    public K3SleepEntity(String sleepId)
    {
        this.sleepId = sleepId;
    }
    public String getSleepId()
    {
        return sleepId;
    }

    public void setSleepId(String sleepId)
    {
        this.sleepId = sleepId;
    }

    @Override
    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    @Override
    public HistoryTime getTime()
    {
        return time;
    }

    public void setTime(HistoryTime time)
    {
        this.time = time;
    }

    public JSONObject toJson () throws JSONException
    {
        JSONObject object = new JSONObject();
        object.put("time",getTime());
        object.put("type",getType());
        object.put("duration",getDuration());
        return object;
    }

    /**
     * Only time, type and duration are read, and all three keys are required, including the
     * deprecated duration. sleepId is never read here, so a caller needing it builds the entity
     * with K3SleepEntity(String sleepId) before calling fromJson.
     */
    public void fromJson(JSONObject object) throws JSONException
    {
        setTime(new HistoryTime(object.getLong("time"),true));
        setType(object.getInt("type"));
        setDuration(object.getInt("duration"));
    }

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    /**
     * The calendar is set to the millis that getDayStart returns for this sample's time, and a new
     * Calendar is created on each call.
     */
    @Override
    public Calendar getCalendar()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTime().getDayStart());
        return calendar;
    }
    @Override
    public String toString()
    {
        return "SleepEntity{" +
                "sleepId='" + sleepId + '\'' +
                ", type=" + type +
                ", time=" + time +
                ", duration=" + duration +
                '}';
    }
}
