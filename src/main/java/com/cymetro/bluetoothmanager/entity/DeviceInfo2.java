/*
 * Holds the device information block read from a reply of at least 18 bytes: eight single-byte
 * fields followed by a 10-byte payload. parse slices the bytes, and the constructor derives
 * trendyType from the two model characters. Version bytes are read as characters. checkUpgrade is
 * what fills currentVersion, so it must run before isUpgradeNeeded has a device version to
 * compare; setLatestVersion supplies the other side. Equality and hashing look only at the two
 * model characters.
 */
package com.cymetro.bluetoothmanager.entity;

import java.io.Serializable;
import java.util.Arrays;

public class DeviceInfo2 implements Serializable {

	byte header;// 0
	byte deviceType;// 1
	byte modelChar1;// 2
	byte modelChar2;// 3
	byte reserved;// 4
	byte reserved2;// 5
	byte majorVersion;// 6
	byte minorVersion;// 7

	// 剩余10个
	byte[] payload = new byte[10];
	
	/**
	 * Set by checkUpgrade and cleared at the start of every call to it.
	 */
	boolean upgradeAvailable=false;
	
	/**
	 * Empty until checkUpgrade builds it from the version bytes; isUpgradeNeeded reads it.
	 */
	private String currentVersion = "";// 从设备获取的版本信息
	
	private String latestVersion="";
	public void setLatestVersion(String v){
		this.latestVersion=v;
	}

	private String firmwareVersion = "";// 固件版本
	private String hardwareVersion = "";// 硬件版本

	private String trendyType = "";// 设备类型


	/**
	 * 根据model类型，返回手表类型
	 * 
	 * @return
	 */
	public String resolveType() {
		// Each model byte becomes a one-character string in the platform charset, so the bytes 'H'
		// and '1' give "H1" and map to "Trendy".
		String model = new String(new byte[] { getModelChar1() }) + new String(new byte[] { getModelChar2() });
		if ("H1".equals(model)) {
			trendyType = "Trendy";
		} else if ("L1".equals(model)) {
			trendyType = "Trendy";
		} else {
			trendyType = "";
		}
		return trendyType;
	}

	/**
	 * The bytes are treated as character codes, not numbers, so '2' and '5' give "2.5".
	 */
	public String getVersionString() {
		return new String(new byte[] { getMajorVersion() }) + "." + new String(new byte[] { getMinorVersion() });
	}
	
	public byte getModelChar1() {
		return modelChar1;
	}

	public byte getModelChar2() {
		return modelChar2;
	}

	public byte getMajorVersion() {
		return majorVersion;
	}

	public byte getMinorVersion() {
		return minorVersion;
	}

	/**
	 * Only stored and returned in this class.
	 */
	int flags;

	public int getFlags() {
		return flags;
	}

	public void setFlags(int i) {
		flags = i;
	}

	public boolean isUpgradeNeeded() {
		// Compares the dot-separated parts as numbers, so "9.5" sorts before "10.0".
		return  getCurrentVersion()!=null && compareVersions(getCurrentVersion(), latestVersion)<0;
	}

	/**
	 * Compares the dot-separated parts numerically and treats missing parts as 0, so "1.2" equals
	 * "1.2.0" and is below "1.10". If any part fails to parse, including an empty one, the whole
	 * comparison falls back to String.compareTo.
	 */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		try {
			for (int i = 0; i < Math.max(x.length, y.length); i++) {
				int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
				int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
				if (p != q) return p < q ? -1 : 1;
			}
			return 0;
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	/**
	 * Leaves every byte zero and trendyType empty, because resolveType is not called here.
	 */
	public DeviceInfo2() {

	}

	public DeviceInfo2(byte header, byte deviceType, byte modelChar1, byte modelChar2, byte reserved, byte reserved2, byte majorVersion, byte minorVersion,
			byte payload[]) {
		super();
		this.header = header;
		this.deviceType = deviceType;
		this.modelChar1 = modelChar1;
		this.modelChar2 = modelChar2;
		this.reserved = reserved;
		this.reserved2 = reserved2;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.payload = payload;
		// Derives trendyType at once, so a parsed instance already carries it.
		resolveType();
	}

	/**
	 * 当前版本
	 * 
	 * @return
	 */
	public String getCurrentVersion() {
		return currentVersion;
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}


	/**
	 * 是否需要更新
	 * 
	 * @return
	 */
	public boolean checkUpgrade(String maxVer) {
		// Reset first so that a call returning early does not keep the result of an earlier call.
		upgradeAvailable = false;
		if(maxVer==null || maxVer.trim().equals(""))return false;
		
		String major = new String(new byte[] { getMajorVersion() });
		String minor = new String(new byte[] { getMinorVersion() });

		if (major == null || major.trim().equals("") || minor == null || minor.trim().equals("")) {
			return false;
		}

		// 拼装实际版本
		currentVersion = major + "." + minor;

		// 拆分最新版本
		String[] maxArray = maxVer.split("\\.");

		int max_major;
		int max_minor;
		int cur_major;
		int cur_minor;
		// Only the first two parts of maxVer count, so "2.3.9" compares as 2.3. A maxVer with no
		// dot throws on maxArray[1], which the catch below turns into false. currentVersion is
		// already set at this point even when parsing fails.
		try {
			max_major = Integer.parseInt(maxArray[0]);
			max_minor = Integer.parseInt(maxArray[1]);

			// Example: maxVer "2.3" with version bytes '2' and '1' gives current 2.1. The majors
			// tie and 3 > 1, so an upgrade is reported. With bytes '2' and '3' neither branch
			// holds and false is returned.
			cur_major = Integer.parseInt(major);
			cur_minor = Integer.parseInt(minor);

			// 实际版本<最新版本
			if (max_major > cur_major) {
				upgradeAvailable = true;
				return true;
			} else if (max_major == cur_major && max_minor > cur_minor) {
				upgradeAvailable = true;
				return true;
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * Offsets 0 to 7 map to the header fields in order and 8 to 17 to the payload, so a shorter
	 * array makes arraycopy throw. The raw bytes are printed to standard output on every call.
	 */
	public static DeviceInfo2 parse(byte[] data) {
		System.out.println("收到的设备信息字节:" + Arrays.toString(data));
		byte[] payload = new byte[10];
		System.arraycopy(data, 8, payload, 0, payload.length);
		return new DeviceInfo2(data[0], data[1], data[2], data[3], data[4], data[5], data[6], data[7], payload);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses only the model characters, matching equals, so two instances of the same model with
		// different versions hash and compare equal.
		result = prime * result + modelChar2;
		result = prime * result + modelChar1;

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DeviceInfo2 other = (DeviceInfo2) obj;
		if (modelChar2 != other.modelChar2)
			return false;
		if (modelChar1 != other.modelChar1)
			return false;

		return true;
	}

}
