/*
 * Holds one block of device activity totals (step, distance, calorie, duration) for the current
 * user. It keeps two times: the raw device timestamp, and a display time stored in the inherited
 * HistoryTime field. A record is built either from a device struct, with upload flag 0, or from
 * JSON, with flag 1. addRecord sums the counters of two records.
 */
package com.sydatix.datamanager.entity;

import com.cymetro.bluetoothmanager.entity.Sport_Info_Struct_K3;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes;
import com.sydatix.datamanager.sql.help.ParamsType;

import org.json.JSONException;
import org.json.JSONObject;

public class K3DevSport extends BaseHistoryEntity implements HistoryTypes.HistoryRecord<K3DevSport>
{
    /**
     * 时间戳
     */
    @ParamsType
    private long timestamp;
    @ParamsType
    private int step;
    @ParamsType
    private int distance;
    @ParamsType
    private int calorie;
    @ParamsType
    private int duration;

    public K3DevSport()
    {
    }

    /**
     * The raw device timestamp is kept unchanged in timestamp. The display time is that value
     * passed through ChartPeriod.HOUR_HALF.floorTime and then stored by the setTime(long) override
     * below.
     */
    public K3DevSport(Sport_Info_Struct_K3 sport_info_struct_k3)
    {
        setUserId(App.currentUserId());
        setTime(ChartPeriod.HOUR_HALF.floorTime(sport_info_struct_k3.getTimestamp()));
        setTimestamp(sport_info_struct_k3.getTimestamp());
        setDistance(sport_info_struct_k3.getDistance());
        setCalorie(sport_info_struct_k3.getCalorie());
        setStep(sport_info_struct_k3.getStep());
        setDuration(sport_info_struct_k3.getDuration());
        setUploadFlag(0);
    }

    /**
     * Routes the long form through setTime(HistoryTime), so the value computed in the device
     * constructor ends up wrapped in a HistoryTime.
     */
    @Override
    public void setTime(long byUnit)
    {
        setTime(new HistoryTime(byUnit));
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * Adds the other record's step, distance, calorie and duration into this one, leaving both
     * times unchanged. For example, 1000 steps plus 500 steps gives 1500.
     */
    @Override
    public void addRecord(K3DevSport old)
    {
        step+=old.step;
        distance+=old.distance;
        calorie+=old.calorie;
        duration+=old.duration;
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject object = new JSONObject();
        // The key "time" carries the raw timestamp and "showTime" carries the display HistoryTime.
        // fromJson reads them back with the same mapping, so the two methods must stay in step.
        object.put("time", getTimestamp());
        object.put("showTime",getTime());
        object.put("step", getStep());
        object.put("distance", getDistance());
        object.put("calorie", getCalorie());
        object.put("duration", getDuration());
        return object;
    }

    @Override
    public void fromJson(JSONObject object) throws JSONException
    {
        // Always assigns the current user and upload flag 1. Every key is required, because
        // getLong and getInt throw JSONException when a key is absent.
        setUserId(App.currentUserId());
        setUploadFlag(1);
        setTime(new HistoryTime(object.getLong("showTime"),true));
        setTimestamp(object.getLong("time"));
        setStep(object.getInt("step"));
        setDistance(object.getInt("distance"));
        setCalorie(object.getInt("calorie"));
        setDuration(object.getInt("duration"));
    }

    public int getStep()
    {
        return step;
    }

    public void setStep(int step)
    {
        this.step = step;
    }

    public int getDistance()
    {
        return distance;
    }

    public void setDistance(int distance)
    {
        this.distance = distance;
    }

    public int getCalorie()
    {
        return calorie;
    }

    public void setCalorie(int calorie)
    {
        this.calorie = calorie;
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
     * Prints the raw timestamp in full, but prints the display time only as its day start.
     */
    @Override
    public String toString()
    {
        return "K3DevSport{" +
                ", userId=" + userId +
                ", timestamp=" + DateUtils.formatMillis(getTimestamp(),"yyyy-MM-dd HH:mm:ss.SSS") +
                ", time=" + DateUtils.formatMillis(time.getDayStart(),"yyyy-MM-dd HH:mm:ss.SSS") +
                ", step=" + getStep() +
                ", distance=" + getDistance() +
                ", calorie=" + getCalorie() +
                ", duration=" + getDuration() +
                '}';
    }
}
