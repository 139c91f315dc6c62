/*
 * Holds one message between users: conversation and message ids tagged as keys, sender and
 * receiver ids, a body, a type and a processing status. It also holds icon and name, the only two
 * fields without @ParamsType.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.datamanager.sql.help.ParamsType;
import com.sydatix.datamanager.sql.help.ParamsType.Type;

public class SystemNotice extends SerializableStub {
	/**
	 * chatterId and msgId together identify a notice, so the same msgId can appear under different
	 * chatterId values.
	 */
	@ParamsType(type = Type.KEY)
	private String chatterId;
	@ParamsType(type = Type.KEY)
	private String msgId;
	@ParamsType
	private String fromId;
	@ParamsType
	private String toId;
	private  String icon;
	private  String name;
	@ParamsType
	private int msgType;

	public void setChatterId(String chatterId) {
		this.chatterId = chatterId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public void setProcessStatus(int processStatus) {
		this.processStatus = processStatus;
	}

	/**
	 * msgBody and processStatus are declared after their setters; field order in Java does not
	 * affect those setters.
	 */
	@ParamsType
	private String msgBody;
	@ParamsType
	private int processStatus;

	public String getChatterId() {
		return chatterId;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFromId() {
		return fromId;
	}

	public String getToId() {
		return toId;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public int getProcessStatus() {
		return processStatus;
	}


	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
