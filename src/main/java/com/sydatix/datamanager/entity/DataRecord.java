/*
 * Plain serializable holder of two int codes, a long time value, a name and a note, with no logic
 * beyond getters and setters; unset fields read as 0 or null.
 */
package com.sydatix.datamanager.entity;

import java.io.Serializable;

/**
 * 数据记录
 */
public class DataRecord implements Serializable {
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }

    /**
     * No unit or epoch is applied here; the long is stored and returned unchanged.
     */
    public long getDataTime() {
        return dataTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getDataNote() {
        return dataNote;
    }

    public void setDataNote(String dataNote) {
        this.dataNote = dataNote;
    }

    /** 数据类型 */
    private int dataType;
    /** 数据状态 */
    private int dataStatus;
    /** 数据时间 */
    private long dataTime;
    /** 名称 */
    private String dataName;
    /** Note */
    private String dataNote;
}
