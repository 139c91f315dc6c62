/*
 * Base for stored history records keyed by a HistoryTime and a user id, with an upload flag
 * carried alongside. Equality and hashing use only the concrete class, time and userId, so two
 * records that differ only in uploadFlag are equal. setTime(long) converts a raw timestamp into a
 * zone-shifted HistoryTime and then passes the raw value to setTimestamp, which is empty here and
 * open to overriding.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.history.HistoryTypes.HistoryEntity;
import com.sydatix.datamanager.sql.help.EntityMapping;
import com.sydatix.datamanager.sql.help.ParamsType;

@EntityMapping.Flagged
public abstract class BaseHistoryEntity extends SerializableStub implements HistoryEntity {
    @ParamsType(type = ParamsType.Type.KEY)
    protected HistoryTime time;

    @ParamsType(type = ParamsType.Type.KEY)
    protected String userId;

    @ParamsType
    protected int uploadFlag;

    public BaseHistoryEntity(){

    }

    public BaseHistoryEntity(String userId, HistoryTime time, int uploadFlag) {
        this.time = time;
        this.userId = userId;
        this.uploadFlag = uploadFlag;
    }

    /**
     * The HistoryTime constructor adds the default zone offset, so getTime later returns the
     * shifted value, not this timestamp.
     */
    public void setTime(long timestamp){
        setTime(new HistoryTime(timestamp));
        setTimestamp(timestamp);
    }
    @Deprecated
    public void setTimestamp(long timestamp){
    }

    @Override
    public HistoryTime getTime(){
        return time;
    }

    public void setTime(HistoryTime time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseHistoryEntity that = (BaseHistoryEntity) o;

        if (time != null ? !time.equals(that.time) : that.time != null) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two key fields the same way equals compares them, with null mapped to 0.
        int result = time != null ? time.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }

}
