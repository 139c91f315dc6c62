package com.sydatix.datamanager.entity;

import com.sydatix.datamanager.sql.help.ParamsType;
import com.sydatix.datamanager.sql.help.ParamsType.Type;

/**
 * A meeting push message already handled, kept by its message id so a repeat is dropped.
 */
public class MeetingEntity extends SerializableStub {
    @ParamsType(type = Type.KEY)
    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
