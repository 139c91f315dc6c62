/*
 * Holds one user's chosen units for water, weight and length as int codes, plus an update time, in
 * fields tagged with @ParamsType and keyed by userId. The entity converts to and from a
 * JSONObject. Static helpers sit alongside it: unit label strings, conversion factors and
 * functions between metric and imperial units, and formatters for thousands-grouped integers and
 * one-decimal numbers. The JSON form carries the three unit codes and the update time but not
 * userId, so the JSON constructor leaves userId unset.
 */
package com.sydatix.datamanager.entity;

import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.sql.help.ParamsType;
import com.sydatix.datamanager.sql.help.ParamsType.Type;

import java.text.DecimalFormat;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUtilsSetEntity extends SerializableStub {
	/**
	 * These labels are resolved once, when the class is first initialised, so they keep the
	 * resource values of that moment.
	 */
	public static String kmUnit =  App.getInstance2().getString(R.string.unit_km);
	public static String meterUnit = App.getInstance2().getString(R.string.unit_m);
	public static String kgUnit = App.getInstance2().getString(R.string.unit_kg);
	public static String poundUnit = App.getInstance2().getString(R.string.unit_lb);
	public static String stoneUnit = App.getInstance2().getString(R.string.unit_st);
	public static String mlUnit = App.getInstance2().getString(R.string.unit_ml);
	public static String ounceUnit = App.getInstance2().getString(R.string.unit_oz);
	
	/**
	 * The factors are kilograms or millilitres per imperial unit, so conversions to metric
	 * multiply and conversions from metric divide; for example kgToStone(63.5029f) gives about 10.
	 */
	public static float kgPerStone = 6.35029f;// kg/stone
	public static float kgPerPound = 0.45359f;// kg/pound
	public static float mlPerOunce = 29.57f;// ml/ounce
	
	@ParamsType(type = Type.KEY)
	private String userId;
	@ParamsType
	private int waterUnit;
	@ParamsType
	private int weigthUnit;
	@ParamsType
	private int lengthUnit;
	@ParamsType
	private long updateTime;
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}


	public int getLengthUnit() {
		return lengthUnit;
	}

	public void setLengthUnit(int lengthUnit) {
		this.lengthUnit = lengthUnit;
	}

	public int getWeigthUnit() {
		return weigthUnit;
	}

	public void setWeigthUnit(int weigthUnit) {
		this.weigthUnit = weigthUnit;
	}

	public int getWaterUnit() {
		return waterUnit;
	}

	public void setWaterUnit(int waterUnit) {
		this.waterUnit = waterUnit;
	}
	
	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public MyUtilsSetEntity(){
    }
	
	public static float kgToStone(float kg) {
		return kg / kgPerStone;
	}
	
	public static float kgToPound(float kg) {
		return kg / kgPerPound;
	}

	public static float poundToKg(float pound) {
		return kgPerPound * pound;
	}
	
	public static float stoneToKg(float stone) {
		return kgPerStone * stone;
	}

	public static float ounceToMl(float ounce) {
		return mlPerOunce * ounce;
	}

	public static float mlToOunce(float ml) {
		return ml / mlPerOunce;
	}

	/**
	 * One mile is 1609.344 metres, so 5000 metres give about 3.107 miles.
	 */
	public static float meterToMile(float meter) {
		return  meter / 1609.344f;
	}

	public static float mileToMeter(float mile) {
		return  mile * 1609.344f;
	}

	public static float meterToFoot(float meter) {
		return  meter * 3.28084f;
	}
	
	public static float meterToKm(float meter) {
		return  meter / 1000f;
	}
	
	public static float kmToMeter(float km) {
		return  km * 1000f;
	}
	
	public static String formatThousands(int number) {
		DecimalFormat format = new DecimalFormat(",###");
		String temp = format.format(number);
		return temp;
	}
	
	/**
	 * DecimalFormat.parse reads from the start and stops at the first character it cannot use, so
	 * "1,234kg" yields 1234. intValue cuts off any fraction, and text that cannot be parsed at all
	 * is logged and returns 0.
	 */
	public static int parseThousands(String thousands) {
		int value = 0;
		DecimalFormat format = new DecimalFormat(",###");
		try {
			Number number = format.parse(thousands);
			value = number.intValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Multiplies by ten and rounds to test whether the tenths digit is zero. If it is, the integer
	 * part is returned without a trailing ".0", so 2.0f gives "2"; otherwise
	 * NumberFormatUtil.roundToScale supplies one decimal.
	 */
	public static String formatOneDecimal(float number) {
		int temp = NumberFormatUtil.round(number * 10);
		if(temp % 10 == 0) {
			return temp / 10 + ""; 
		} else {
			return NumberFormatUtil.roundToScale(number, 1) + "";
		}

	}
	
	/**
	 * The key spellings differ in case ("waterUnitskey" versus "weightUnitsKey"), and the JSON
	 * constructor reads the same spellings, so a rename must change both places.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject=null;
		try {
			jsonObject=new JSONObject();
			jsonObject.put("waterUnitskey", this.waterUnit);
			jsonObject.put("weightUnitsKey", this.weigthUnit);
			jsonObject.put("lengthUnitsKey", this.lengthUnit);
			jsonObject.put("updateTime", this.updateTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public MyUtilsSetEntity(JSONObject jsonObject) {
		try {
			this.waterUnit=jsonObject.getInt("waterUnitskey");
			this.weigthUnit=jsonObject.getInt("weightUnitsKey");
			this.lengthUnit=jsonObject.getInt("lengthUnitsKey");
			this.updateTime=jsonObject.getLong("updateTime");
		} catch (JSONException e) {
			// A missing or non-numeric key stops the remaining reads. Fields read before it keep
			// their values, later ones stay 0, and waterUnit is set to -1 to mark the failed
			// parse.
			this.waterUnit=-1;
			e.printStackTrace();
		}
	}
	
}
