/*
 * Records when one user's data for a given year and month was last synced. userId, year and month
 * are the key fields, and updateTime is the only other stored value. The four-argument constructor
 * fills everything in one step, while the empty constructor leaves the text null and the numbers 0
 * for the setters.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.datamanager.sql.help.ParamsType;
import com.sydatix.datamanager.sql.help.ParamsType.Type;

/**
 * The last calendar sync time of a user for one month.
 */
public class UpdateMonth extends SerializableStub {
    @ParamsType(type = Type.KEY)
    private String userId;
    @ParamsType(type = Type.KEY)
    private int year;
    @ParamsType(type = Type.KEY)
    private int month;
    @ParamsType
    private long updateTime;

    public UpdateMonth() {
    }

    /**
     * The month is stored as given and never checked or shifted, so callers must all use the same
     * month numbering when writing and looking up rows.
     */
    public UpdateMonth(String userId, int year, int month, long updateTime) {
        this.userId = userId;
        this.year = year;
        this.month = month;
        this.updateTime = updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
