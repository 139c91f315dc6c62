/*
 * Holds a user profile for the device: numeric id, type codes, weight range, sex, age and a
 * five-byte body-data block. The constructor turns the id string into an int and its four bytes.
 * It builds the block from the fixed header bytes 0x10 and 0x01 followed by height, step length
 * and BMI.
 */
package com.cymetro.bluetoothmanager.entity;

import java.util.Arrays;

public class SendUserInfo {

	private int class_type;
	private int type;
	private int user_id;
	private float weight_low;
	private float weight_high;
	private int data_type = (byte) 0x10;

	private int name;
	private int sex;
	private int age;
	private int height;
	byte[] user_id_to_byte = new byte[4];
	private byte[] user_data = new byte[5];

	/**
	 * 构造体连体衣用户信息
	 * 
	 * @param class_type
	 *            设备类型
	 * @param type
	 *            用户类型
	 * @param user_id
	 *            用户id
	 * @param weight_low
	 *            用户体重下限
	 * @param weight_high
	 *            用户体重上限
	 * @param sex
	 *            用户性别
	 * @param age
	 *            用户年龄
	 * @param height
	 *            用户身高
	 */
	public SendUserInfo(int class_type, int type, String user_id, float weight_low, float weight_high, int sex, int age, byte height, byte step_length,
			byte bmi) {
		this.class_type = class_type;
		this.type = type;
		// A null, empty or non-numeric id leaves 0, because the parse exception is swallowed.
		int id = 0;
		if (user_id != null && user_id.length() > 0) {
			try {
				id = Integer.valueOf(user_id);
			} catch (Exception e) {
			}
		}

		// Stored least significant byte first, so id 258 gives [2, 1, 0, 0].
		this.user_id_to_byte[0] = (byte) (id & 0xFF);
		this.user_id_to_byte[1] = (byte) (id >>> 8 & 0xFF);
		this.user_id_to_byte[2] = (byte) (id >>> 16 & 0xFF);
		this.user_id_to_byte[3] = (byte) (id >>> 24 & 0xFF);

		this.user_id = id;
		this.weight_low = weight_low;
		this.weight_high = weight_high;
		this.sex = sex;
		this.age = age;
		// Masked so that the int field reads the byte as 0 to 255, while user_data keeps the raw
		// byte.
		this.height = height & 0xFF;
		
		// Bytes are signed, so 0 and any value from 0x80 up count as not positive and become 1.
		if(step_length<=0)step_length=1;
		
		this.user_data[0] = 0x10;
		this.user_data[1] = 0x01;
		this.user_data[2] = height;
		this.user_data[3] = step_length;
		this.user_data[4] = bmi;
	}

	public static int getLength() {
		return 16;
	}

	@Override
	public String toString() {
		return "Send_cheng_userinfo [class_type=" + class_type + ", type=" + type + ", user_id=" + user_id + ", weight_low=" + weight_low
				+ ", weight_high=" + weight_high + ", data_type=" + data_type + ", name=" + name + ", sex=" + sex + ", age=" + age + ", height="
				+ height + ", user_id_to_byte=" + Arrays.toString(user_id_to_byte) + ", user_data=" + Arrays.toString(user_data) + "]";
	}

}
