/*
 * Decodes a six-byte device information record into version numbers, derives two display strings
 * from them, and carries the result between Android components as a Parcelable. parse reads bytes
 * 0 to 5 as unsigned values and hands them to the six-int constructor, which formats hardwareVer
 * and softwareVer once. The Parcel constructor and writeToParcel keep the same field order, with
 * the two derived strings after the six ints.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class Dev_Info_Struct_K3 implements Parcelable {

	private int vendor;
	private int majorVersion;
	private int hardwareCode;
	private int minorVersion;
	private int buildNumber;
	private int revision;


	String hardwareVer;
	String softwareVer;

	/**
	 * Leaves every number at 0 and both strings null.
	 */
	public Dev_Info_Struct_K3() {

	}

	public Dev_Info_Struct_K3(int vendor, int majorVersion, int hardwareCode, int minorVersion, int buildNumber, int revision) {
		this.vendor = vendor;
		this.majorVersion = majorVersion;
		this.hardwareCode = hardwareCode;
		this.minorVersion = minorVersion;
		this.buildNumber = buildNumber;
		this.revision = revision;
		this.hardwareVer = hardwareCode + "";

		// softwareVer joins five of the numbers with dots and leaves out vendor; for bytes
		// 1,2,3,4,5,6 (vendor 1) it is "2.3.4.5.6", and hardwareVer is "3".
		StringBuffer sb = new StringBuffer();
		sb.append(majorVersion);
		sb.append(".");
		sb.append(hardwareCode);
		sb.append(".");
		sb.append(minorVersion);
		sb.append(".");
		sb.append(buildNumber);
		sb.append(".");
		sb.append(revision);
		this.softwareVer = sb.toString();
	}

	protected Dev_Info_Struct_K3(Parcel in) {
		vendor = in.readInt();
		majorVersion = in.readInt();
		hardwareCode = in.readInt();
		minorVersion = in.readInt();
		buildNumber = in.readInt();
		revision = in.readInt();
		hardwareVer = in.readString();
		softwareVer = in.readString();
	}


	public static final Creator<Dev_Info_Struct_K3> CREATOR = new DeviceInfoK3Creator();

	public static Dev_Info_Struct_K3 parse(byte[] bytes) {
		System.out.println("收到的设备信息字节:"+ Arrays.toString(bytes));
		return  new Dev_Info_Struct_K3( 0xff & bytes[0], 0xff & bytes[1], 0xff &bytes[2], 0xff &bytes[3], 0xff &bytes[4], 0xff &bytes[5]);
	}


	@Override
	public String toString() {
		return "Dev_Info_Struct_K3{" +
				"hardwareVer='" + hardwareVer + '\'' +
				", softwareVer='" + softwareVer + '\'' +
				'}';
	}

	public String getSoftwareVer() {
		return softwareVer;
	}

	public int getMajorVersion() {
		return majorVersion;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(vendor);
		dest.writeInt(majorVersion);
		dest.writeInt(hardwareCode);
		dest.writeInt(minorVersion);
		dest.writeInt(buildNumber);
		dest.writeInt(revision);
		dest.writeString(hardwareVer);
		dest.writeString(softwareVer);
	}

}
