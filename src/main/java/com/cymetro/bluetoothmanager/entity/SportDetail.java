/*
 * Decodes a body-measurement record of at least 30 bytes: a flag, a timestamp, a type and a user
 * id, then sex, age, height, weight, fat, water, bone, muscle, visceral fat, calories and BMI.
 * parse walks the array with a running index i, so each field's offset depends on the reads before
 * it. Records dated before February 2014 yield null. Two-byte values are read big-endian and,
 * except for calories, divided by 10 and rounded to one decimal. The four-byte user id is read
 * little-endian.
 */
package com.cymetro.bluetoothmanager.entity;

import android.util.Log;

import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.WeightConverter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

public class SportDetail implements Serializable {

	private int flag;
	private int userId;
	private int type;
	private long time;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;
	private int sex;
	private double weight;
	// 体脂率
	private double fat;
	// 身体水分
	private double water;
	// 骨骼含量
	private double bone;
	// 肌肉含量
	private double muscle;
	// 内脏脂肪等级
	private int visceralFat;
	// 消耗热量
	private int calorie;
	// BMI
	private double bmi;
	private int age;
	// 身高
	private int height;

	/**
	 * 解析健康信息
	 */
	public static SportDetail parse(byte[] data) {
		// Offset layout: 0 flag, 1-4 time, 5 type, 6-9 user id, 10-11 skipped, 12 sex, 13 age, 14
		// height, 15-16 weight, 17-18 fat, 19-20 water, 21-22 bone, 23-24 muscle, 25 visceral fat,
		// 26-27 calories, 28-29 BMI.
		int i = 0;
		byte temp_flag = data[i++];

		byte[] time = new byte[4];
		System.arraycopy(data, i, time, 0, 4);
		i += 4;
		Calendar c = DateUtils.bytesToCalendar(time, false);

		// These byte values are also what the record stores, so year holds years since 2000. A
		// year offset under 14, or 14 with month 1, marks the record invalid; for example, 2013
		// gives 13 and is rejected.
		byte tYear = (byte) (c.get(Calendar.YEAR) - 2000);
		byte tMonth = (byte) (c.get(Calendar.MONTH) + 1);
		byte tDay = (byte) (c.get(Calendar.DAY_OF_MONTH));
		byte tHour = (byte) (c.get(Calendar.HOUR_OF_DAY));
		byte tMin = (byte) (c.get(Calendar.MINUTE));
		// Logged on every call, including for rejected records.
		Log.e("parseSportInfo", tYear + "-" + tMonth + "-" + tDay + "-" + tHour + "-" + tMin);
		SportDetail s = null;
		if (tYear < 14 || (tYear == 14 && tMonth == 1))
		{
			// 数据无效
		} else {
			byte tempType = data[i++];

			byte[] temp = new byte[4];

			System.arraycopy(data, i, temp, 0, 4);
			i += 4;
			int userid = 0;
			// Built from the highest byte down, starting with temp[3], so the bytes 0x2A 0x01 0x00
			// 0x00 give 298.
			userid |= (temp[3] & 0xFF);
			userid = userid << 8;
			userid |= (temp[2] & 0xFF);
			userid = userid << 8;
			userid |= (temp[1] & 0xFF);
			userid = userid << 8;
			userid |= (temp[0] & 0xFF);

			// 跳过2字节
			i += 2;

			// Sex and age are taken as signed bytes without masking. Height is read unsigned, so a
			// height byte of 0xB4 reads as 180.
			int temp_Sex = data[i++];

			int temp_Age = data[i++];

			int temp_Height = data[i++] & 0xFF;

			temp = new byte[2];

			System.arraycopy(data, i, temp, 0, 2);
			i += 2;

			// The top two bits of the first weight byte are a unit code, and the remaining 14 bits
			// plus the second byte form the weight in tenths. 0x02 0xBC gives unit 0 and 700, that
			// is 70.0, while 0x42 0xBC gives unit 1 with the same raw 700.
			int unit = (temp[0] >> 6) & 0x3;

			int temp_Weight_Value = 0;
			temp_Weight_Value = temp_Weight_Value | (temp[0] & 0x3F);
			temp_Weight_Value = temp_Weight_Value << 8;
			temp_Weight_Value = temp_Weight_Value | (temp[1] & 0xFF);

			double weight_value = temp_Weight_Value / 10.0;

			// Half-up rounding to one decimal through BigDecimal; fat, water, bone, muscle and BMI
			// repeat the same step.
			BigDecimal b = new BigDecimal(weight_value);
			weight_value = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

			// Only unit 1 goes through WeightConverter.convertRaw, which receives the raw tenths
			// value, not the rounded one. Units 0, 2 and 3 keep the divided value.
			double last_weight = weight_value;
			if (unit == 1) // 要根据unit转换
				last_weight = WeightConverter.convertRaw(temp_Weight_Value);

			temp = new byte[2];
			System.arraycopy(data, i, temp, 0, 2);
			i += 2;

			// Fat, water, bone and muscle each use the same big-endian 16-bit pattern; for
			// example, 0x00 0xC8 gives 200, stored as 20.0.
			int fat_value = 0;
			fat_value = fat_value | (temp[0] & 0xFF);
			fat_value = fat_value << 8;
			fat_value = fat_value | (temp[1] & 0xFF);
			double f_fat_value = fat_value / 10.0;
			b = new BigDecimal(f_fat_value);
			f_fat_value = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

			temp = new byte[2];
			System.arraycopy(data, i, temp, 0, 2);
			i += 2;

			int water_value = 0;
			water_value = water_value | (temp[0] & 0xFF);
			water_value = water_value << 8;
			water_value = water_value | (temp[1] & 0xFF);
			double f_water_value = water_value / 10.0;
			b = new BigDecimal(f_water_value);
			f_water_value = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

			temp = new byte[2];
			System.arraycopy(data, i, temp, 0, 2);
			i += 2;

			int bone_value = 0;
			bone_value = bone_value | (temp[0] & 0xFF);
			bone_value = bone_value << 8;
			bone_value = bone_value | (temp[1] & 0xFF);
			double f_bone_value = bone_value / 10.0;
			b = new BigDecimal(f_bone_value);
			f_bone_value = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

			temp = new byte[2];
			System.arraycopy(data, i, temp, 0, 2);
			i += 2;

			int muscle_value = 0;
			muscle_value = muscle_value | (temp[0] & 0xFF);
			muscle_value = muscle_value << 8;
			muscle_value = muscle_value | (temp[1] & 0xFF);
			double f_muscle_value = muscle_value / 10.0;
			b = new BigDecimal(f_muscle_value);
			f_muscle_value = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

			// Read as a signed byte, so values from 0x80 up become negative.
			int vis_fat = data[i++];

			temp = new byte[2];

			System.arraycopy(data, i, temp, 0, 2);
			i += 2;
			// Calories stay an integer with no scaling.
			int calorie_Value = 0;
			calorie_Value = calorie_Value | (temp[0] & 0xFF);
			calorie_Value = calorie_Value << 8;
			calorie_Value = calorie_Value | (temp[1] & 0xFF);

			temp = new byte[2];
			System.arraycopy(data, i, temp, 0, 2);
			i += 2;

			int temp_BMI = 0;
			temp_BMI = temp_BMI | (temp[0] & 0xFF);
			temp_BMI = temp_BMI << 8;
			temp_BMI = temp_BMI | (temp[1] & 0xFF);
			double f_temp_bmi = temp_BMI / 10.0;
			b = new BigDecimal(f_temp_bmi);
			f_temp_bmi = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

			// second is passed as 0, and the flag byte widens to int with its sign.
			s = new SportDetail(temp_flag, tempType, userid, tYear, tMonth, tDay, tHour, tMin, 0, temp_Sex, temp_Age, temp_Height, last_weight, f_fat_value,
					f_water_value, f_bone_value, f_muscle_value, vis_fat,
					calorie_Value, f_temp_bmi, c.getTimeInMillis());
		}
		return s;
	}

	public SportDetail(int flag, int type, int userId, int year, int month, int day, int hour, int minute, int second, int sex, int age, int height, double weight,
			double fat, double water, double bone, double muscle, int visceralFat, int calorie, double bmi,
			long time) {
		super();
		this.flag = flag;
		this.time = time;
		this.type = type;
		this.userId = userId;
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.sex = sex;
		this.age = age;
		this.height = height;
		this.weight = weight;
		this.fat = fat;
		this.water = water;
		this.bone = bone;
		this.muscle = muscle;
		this.visceralFat = visceralFat;
		this.calorie = calorie;
		this.bmi = bmi;
	}

	public long getTime() {
		return time;
	}

	public double getWeight() {
		return weight;
	}

	public double getFat() {
		return fat;
	}

	public double getWater() {
		return water;
	}

	public double getBone() {
		return bone;
	}

	public double getMuscle() {
		return muscle;
	}

	public int getVisceralFat() {
		return visceralFat;
	}

	public int getCalorie() {
		return calorie;
	}

	public double getBmi() {
		return bmi;
	}

	@Override
	public String toString() {
		return "[flag=" + flag + ", time=" + time + ", type=" + type + ", user_id=" + userId + ", tYear=" + year + ", tMonth=" + month + ", tDay=" + day + ", tHour="
				+ hour + ", tMin=" + minute + ", tSecond=" + second + ", sex=" + sex + ", age=" + age + ", height=" + height + ", weight=" + weight + ", fat=" + fat
				+ ", water=" + water + ", bone=" + bone + ", muscle=" + muscle + ", vis_fat=" + visceralFat
				+ ", calorie=" + calorie + ", BMI=" + bmi + "]";
	}

}
