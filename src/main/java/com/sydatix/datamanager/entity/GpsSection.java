/*
 * Holds the summary of one GPS workout session, with its type, start and end times, distance,
 * calories, map image, duration and goal, and links it to its GPS points by sportId. toJson writes
 * the summary fields and then appends every point that the registry's GPS proxy returns for this
 * sportId under "gpoint". fromJson reverses this: it fills the fields, assigns the current user
 * and upload flag 1, and saves each incoming point through the same proxy. addRecord merges two
 * sessions by adding their totals, and equality depends only on userId and sportId.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.App;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes;
import com.sydatix.datamanager.sql.help.ParamsType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpsSection extends BaseHistoryEntity implements HistoryTypes.HistoryRecord<GpsSection>
{
    /**
     * sportId is the field marked as KEY for this entity. It is also the lookup key for the
     * section's GPS points, both when toJson reads them and when fromJson creates them.
     */
    @ParamsType(type = ParamsType.Type.KEY)
    private String sportId;

    @ParamsType
    private int type;

    /**
     * This timestamp is kept apart from the inherited display time. toJson writes it as
     * "startTime" and getTime() as "showTime", and fromJson reads each back into the same place.
     */
    @ParamsType
    private long timestamp;

    @ParamsType
    private HistoryTime endTime;

    @ParamsType
    private int distance;

    @ParamsType
    private int calorie;

    @ParamsType
    private String mapImg;

    @ParamsType
    private int duration;
    @ParamsType
    private int goalType;
    @ParamsType
    private int goalValue;

    public long getTimestamp()
    {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public int getGoalType()
    {
        return goalType;
    }

    public void setGoalType(int goalType)
    {
        this.goalType = goalType;
    }

    public int getGoalValue()
    {
        return goalValue;
    }

    public void setGoalValue(int goalValue)
    {
        this.goalValue = goalValue;
    }

    public GpsSection()
    {
    }

    /**
     * The start time goes through the inherited setTime(long), while the end time is wrapped in a
     * HistoryTime directly. timestamp is not assigned here and stays 0 until setTimestamp or
     * fromJson sets it.
     */
    public GpsSection(String userId, String sportId, int type, long startTime, long endTime, int distance,
            int calorie, String mapImg, int uploadFlag, int duration, int goalType, int goalValue)
    {
        this.userId = userId;
        this.sportId = sportId;
        this.type = type;
        setTime(startTime);
        this.endTime = new HistoryTime(endTime);
        this.distance = distance;
        this.calorie = calorie;
        this.mapImg = mapImg;
        this.uploadFlag = uploadFlag;
        this.duration = duration;

        this.goalType=goalType;
        this.goalValue=goalValue;
    }

    /**
     * Adds the other record's duration, calorie and distance into this one. Every other field,
     * including the times and sportId, keeps this record's value. For example, durations 30 and 20
     * give 50.
     */
    @Override
    public void addRecord(GpsSection old)
    {
        duration+=old.duration;
        calorie+=old.calorie;
        distance+=old.distance;
    }

    public String getSportId()
    {
        return sportId;
    }

    public void setSportId(String sportId)
    {
        this.sportId = sportId;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject object = new JSONObject();
        object.put("sportId", getSportId());
        object.put("type", getType());
        object.put("startTime", getTimestamp());
        object.put("showTime", getTime());
        object.put("endTime", getEndTime());
        object.put("distance", getDistance());
        object.put("calorie", getCalorie());
        object.put("mapImg", getMapImg());
        object.put("duration", getDuration());
        object.put("goalType", getGoalType());
        object.put("goalValue",getGoalValue());

        JSONArray array = new JSONArray();
        // The output depends on what the GPS proxy holds for this sportId. Each point's own toJson
        // becomes one element of the "gpoint" array.
        List<GpsPoint> entitys = HistoryProxyRegistry.getGpsProxy().getPoints(getSportId());
        object.put("gpoint",array);
        for (GpsPoint entity : entitys)
        {
            array.put(entity.toJson());
        }
        return  object;
    }

    @Override
    public void fromJson(JSONObject object) throws JSONException
    {
        // The user is always the current app user and the upload flag is always 1, whatever the
        // JSON holds. Each key read below is required, since getString, getInt and getLong throw
        // JSONException when a key is missing.
        setUserId(App.currentUserId());
        setUploadFlag(1);
        setSportId(object.getString("sportId"));
        setType(object.getInt("type"));
        setTime(new HistoryTime(object.getLong("showTime"),true));
        setTimestamp(object.getLong("startTime"));
        setEndTime(new HistoryTime(object.getLong("endTime"),true));
        setDistance(object.getInt("distance"));
        setCalorie(object.getInt("calorie"));
        setMapImg(object.getString("mapImg"));
        setDuration(object.getInt("duration"));
        setGoalType(object.getInt("goalType"));
        setGoalValue(object.getInt("goalValue"));

        // "gpoint" is optional, and a missing or null entry skips the loop. Each point is built
        // with the sportId set above, so that setter must run first. Each point is also saved
        // through the proxy at once, so reading JSON stores points as a side effect.
        if(!object.isNull("gpoint")) {
            JSONArray array = object.getJSONArray("gpoint");
            for (int i = 0; i < array.length(); i++) {
                GpsPoint entity = new GpsPoint(getSportId());
                entity.fromJson(array.getJSONObject(i));
                HistoryProxyRegistry.getGpsProxy().savePoint(entity);
            }
        }
    }

    public HistoryTime getEndTime()
    {
        return endTime;
    }

    public void setEndTime(HistoryTime endTime)
    {
        this.endTime = endTime;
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

    public String getMapImg()
    {
        return mapImg;
    }

    public void setMapImg(String mapImg)
    {
        this.mapImg = mapImg;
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
     * Two sections are equal when both userId and sportId match, with null matching null. hashCode
     * mixes the same two fields, which keeps the pair consistent for hashed collections.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GpsSection that = (GpsSection) o;

        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        return !(sportId != null ? !sportId.equals(that.sportId) : that.sportId != null);
    }

    @Override
    public int hashCode()
    {
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (sportId != null ? sportId.hashCode() : 0);
        return result;
    }
}
