/*
 * Holds private copies of firmware byte arrays and leaves a field null when its argument is null;
 * the transfer sends the primary array in its header stage and the secondary in its data stage.
 */
package com.cymetro.bluetoothmanager.ota;

//镜像
public class OtaImage {
	byte[] primaryData;
	byte[] secondaryData;
	boolean started = false;
	
	//偏移值
	int offset = 0;

	byte[] backupData;

	public OtaImage(byte []backupData, byte[]primaryDatas, byte[]secondDataS) {
		if(backupData != null){
			this.backupData=backupData.clone();
		}
		if (primaryDatas != null) {
			this.primaryData = primaryDatas.clone();
		}
		if(secondDataS != null){
			this.secondaryData=secondDataS.clone();
		}
	}

	public byte[] getSecondaryData() {
		return secondaryData;
	}

	public byte[] getPrimaryData() {
		return primaryData;
	}
}
