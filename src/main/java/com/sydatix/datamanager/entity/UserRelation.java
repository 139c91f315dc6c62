/*
 * Holds one user's relation to another user, keyed by the pair myId and otherId. It also carries
 * the relation type, last update time, remark name and two int flags, isSeeMe and shield, all
 * tagged with @ParamsType.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.datamanager.sql.help.ParamsType;
import com.sydatix.datamanager.sql.help.ParamsType.Type;

public class UserRelation  extends SerializableStub{
    /**
     * Both ids are keys in a fixed order, so the record for (A, B) is distinct from the one for
     * (B, A), and each direction is a separate record.
     */
    @ParamsType(type = Type.KEY)
    private String myId;
    @ParamsType(type = Type.KEY)
    private String otherId;
    //关系
	@ParamsType
    private int relationType;
    //最后更新
	@ParamsType
    private long timeLastUpdate; 
	//备注
	@ParamsType
    private String remarkName;
	@ParamsType
    private int isSeeMe;
	@ParamsType
    private int shield;

	public UserRelation(){

    }

    /**
     * Copies all seven values as given, with no checks; the no-argument constructor leaves them at
     * null or 0 for the setters to fill.
     */
    public UserRelation(String myId, String otherId, int relationType, long timeLastUpdate, String remarkName,int isSeeMe,int shield) {
        super();
        this.myId = myId;
        this.otherId = otherId;
        this.relationType = relationType;
        this.timeLastUpdate = timeLastUpdate;
        this.remarkName=remarkName;
        this.isSeeMe= isSeeMe;
        this.shield = shield;
    }

    public String getMyId() {
        return myId;
    }

    public String getOtherId() {
        return otherId;
    }

    public int getRelationType() {
		return relationType;
	}

  
    public long getTimeLastUpdate() {
        return timeLastUpdate;
    }

	public void setMyId(String myId) {
		this.myId = myId;
	}



	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}



	public void setRelationType(int relationType) {
		this.relationType = relationType;
	}



	public void setTimeLastUpdate(long timeLastUpdate) {
		this.timeLastUpdate = timeLastUpdate;
	}
	

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public int getShield() {
		return shield;
	}

	public void setShield(int shield) {
		this.shield = shield;
	}

	public int getIsSeeMe() {
		return isSeeMe;
	}

	public void setIsSeeMe(int isSeeMe) {
		this.isSeeMe = isSeeMe;
	}

}
