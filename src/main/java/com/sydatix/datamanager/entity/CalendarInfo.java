/*
 * Holds one calendar entry that serves both as a stored row and as a server record. Fields marked
 * @ParamsType are its columns, with userId and calendarId marked as key, and the JSON constructor
 * fills it from a server schedule.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.datamanager.sql.help.ParamsType;
import com.sydatix.datamanager.sql.help.ParamsType.Type;

import org.json.JSONObject;

/**
 * A calendar entry (meeting 0, anniversary 2, ...) of a user. type, repeatType and the repeat
 * extras drive the occurrences; btSyncStatus and serverSyncStatus are 1 once the band and the
 * server hold this version.
 */
public class CalendarInfo extends SerializableStub {
    /**
     * Together with calendarId this forms the entry's key, and both are taken from the JSON as
     * given.
     */
    @ParamsType(type = Type.KEY)
    private String userId;
    @ParamsType(type = Type.KEY)
    private String calendarId;
    @ParamsType
    private String title;
    @ParamsType
    private String extras;
    /**
     * Read with optInt, so a schedule with no type reads as 0, a meeting.
     */
    @ParamsType
    private int type;
    @ParamsType
    private long startTime;
    @ParamsType
    private long endTime;
    /**
     * Kept as a string, in the same form as the JSON's advanceTime.
     */
    @ParamsType
    private String remindTime;
    @ParamsType
    private int repeatType;
    @ParamsType
    private String repeatExtras;
    /**
     * Neither sync flag is read from JSON, so a parsed entry starts at 0 on both.
     */
    @ParamsType
    private int btSyncStatus;
    @ParamsType
    private int serverSyncStatus;
    /**
     * Carried through from the server's deleteFlag; a missing key gives 0.
     */
    @ParamsType
    private int deleteFlag;
    @ParamsType
    private String meetingId;
    /**
     * Shown with the entry, not stored.
     */
    private String remark;

    /**
     * Leaves the strings null and the numbers 0, unlike the JSON constructor, which turns missing
     * strings into empty ones.
     */
    public CalendarInfo() {
    }

    /**
     * Reads a schedule as the server sends it: startTime stays in seconds (the importer converts
     * it), advanceTime is the remind time and repeatContent the repeat extras.
     */
    public CalendarInfo(JSONObject object) {
        // optString, optInt and optLong do not throw on a missing key: strings become empty and
        // numbers 0, so a partial object still yields an entry.
        userId = object.optString("userId");
        calendarId = object.optString("calendarId");
        title = object.optString("title");
        extras = object.optString("extras");
        type = object.optInt("type");
        startTime = object.optLong("startTime");
        endTime = object.optLong("endTime");
        remindTime = object.optString("advanceTime");
        repeatType = object.optInt("repeatType");
        repeatExtras = object.optString("repeatContent");
        deleteFlag = object.optInt("deleteFlag");
        meetingId = object.optString("meetingId");
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public String getRepeatExtras() {
        return repeatExtras;
    }

    public void setRepeatExtras(String repeatExtras) {
        this.repeatExtras = repeatExtras;
    }

    public int getBtSyncStatus() {
        return btSyncStatus;
    }

    public void setBtSyncStatus(int btSyncStatus) {
        this.btSyncStatus = btSyncStatus;
    }

    public int getServerSyncStatus() {
        return serverSyncStatus;
    }

    public void setServerSyncStatus(int serverSyncStatus) {
        this.serverSyncStatus = serverSyncStatus;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * Neither constructor sets remark, so it stays null until setRemark is called.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
