/*
 * GpsPoint is one timestamped position of a sport track, annotated with ParamsType for storage.
 * toJson and fromJson convert it for transfer, sending latitude, longitude and altitude as
 * integers scaled by 10^7. speed is sent unscaled. sportId is not part of the JSON, so it must be
 * set separately, for example by the one-argument constructor.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.sql.help.ParamsType;

import org.json.JSONException;
import org.json.JSONObject;

public class GpsPoint extends SerializableStub{
	@ParamsType
	private String sportId;
	@ParamsType
	private HistoryTime time;
	@ParamsType
	private int route;
	@ParamsType
	private double speed;
	@ParamsType
	private double latitude;
	@ParamsType
	private double longitude;
	@ParamsType
	private double altitude;
	
	public GpsPoint(){}
	
	public GpsPoint(String sportId,long time,int route,double speed,double latitude,double longitude,
			double altitude){
		this.sportId=sportId;
		// The raw millisecond value is wrapped in a HistoryTime here; fromJson uses the
		// two-argument HistoryTime form instead.
		this.time=new HistoryTime(time);
		this.route=route;
		this.speed=speed;
		this.latitude=latitude;
		this.longitude=longitude;
		this.altitude=altitude;
	}

	
	public GpsPoint(String sportId){
		setSportId(sportId);
	}
	
//	经纬度和海拔乘以 10^7 后取整传输
	public JSONObject toJson() throws JSONException{
		// Coordinates and altitude are sent as integers scaled by 10^7. Math.round rounds to the
		// nearest integer, so latitude 22.54312349 becomes 225431235 and anything below 1e-7 is lost.
		double roundFactor = Math.pow(10,7);
		JSONObject json = new JSONObject()
				.put("time", this.getTime())
				.put("route", this.getRoute())
				.put("speed", this.getSpeed())
				.put("latitude", Math.round(this.getLatitude() * roundFactor))
				.put("longitude", Math.round(this.getLongitude() * roundFactor))
				.put("altitude", Math.round(this.getAltitude() * roundFactor));
		
		return json;
	}
	
//	经纬度和海拔按 10^-7 还原
	public void fromJson(JSONObject json) throws JSONException{
		// Reverses the toJson scaling: 225431235 times 10^-7 gives 22.5431235, within
		// floating-point error. The digits that rounding dropped cannot be recovered.
		double round = Math.pow(10, -7);
		this.setTime(new HistoryTime(json.getLong("time"),true));
		// getInt and getLong throw JSONException for missing or non-numeric keys. The fields set
		// before the failing key keep their new values.
		this.setRoute(json.getInt("route"));
		this.setSpeed(json.getDouble("speed"));
		this.setLatitude(json.getLong("latitude") * round);
		this.setLongitude(json.getLong("longitude") * round);
		this.setAltitude(round * json.getLong("altitude"));
	}

	public String getSportId() {
		return sportId;
	}

	public void setSportId(String sportId) {
		this.sportId = sportId;
	}

	public HistoryTime getTime() {
		return time;
	}

	public void setTime(HistoryTime time) {
		this.time = time;
	}

	public int getRoute() {
		return route;
	}

	public void setRoute(int route) {
		this.route = route;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	
	
}
