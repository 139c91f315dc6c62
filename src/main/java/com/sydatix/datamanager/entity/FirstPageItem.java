/*
 * FirstPageItem holds one device type's home-page configuration for a user as a raw JSON string.
 * userid and devtype form its key. The JSON constructor fills it from a server-style object and
 * marks it with updateFlag 1.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.datamanager.sql.help.ParamsType;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstPageItem extends SerializableStub{

	@ParamsType(type=ParamsType.Type.KEY)
	private String userid;
	
	@ParamsType(type=ParamsType.Type.KEY)
	private int devtype;
	

	@ParamsType
	private String jsonobj="";
	
	/**
	 * Set to 1 only by a successful parse in the JSON constructor; the no-argument constructor
	 * leaves it 0.
	 */
	@ParamsType
	private int updateFlag;

	
	public FirstPageItem() {
		super();

	}
	
	public FirstPageItem(int devtype,JSONObject object){
		try {
			this.devtype=devtype;
			this.userid=object.getString("userName");
			// homeConfig is a string that holds JSON; the entry keyed by the decimal devtype is
			// kept as text, so devtype 2 reads the key "2".
			JSONObject jso=new JSONObject(object.getString("homeConfig"));
			this.jsonobj=jso.getString(devtype+"");
			this.updateFlag=1;
			
		} catch (JSONException e) {
			// The failure is printed and swallowed. Fields assigned before the failing step keep
			// their values, and updateFlag stays 0.
			e.printStackTrace();
		}
	}
	
	
	public void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}
	
	public int getUpdateFlag() {
		return updateFlag;
	}

	public String getUserid() {
		return userid;
	}

	
	public int getDevtype() {
		return devtype;
	}

	
	public String getJsonobj() {
		return jsonobj;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	
	public void setDevtype(int devtype) {
		this.devtype = devtype;
	}

	
	public void setJsonobj(String jsonobj) {
		this.jsonobj = jsonobj;
	}

	@Override
	public String toString() {
		return "FirstPageItem{userid='" + userid + "', devtype=" + devtype + ", jsonobj='" + jsonobj + "', updateFlag="
				+ updateFlag + "}";
	}
}
