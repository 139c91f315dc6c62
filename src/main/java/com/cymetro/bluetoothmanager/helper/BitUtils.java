/*
 * Converts between one byte and eight separate bit flags, with index 0 as the least significant
 * bit: unpackBits splits a byte, and packBits or packBooleans rebuild it.
 */
package com.cymetro.bluetoothmanager.helper;

public class BitUtils {

	public static int[] unpackBits(byte parserByte) {
		// The byte widens with sign extension, but each pass keeps only the lowest bit, so 0x85
		// still yields 1,0,1,0,0,0,0,1.
		int tmpbyte = parserByte;
		int[] bit = new int[8];
		for (int i = 0; i <= 7; i++) {
			bit[i] = tmpbyte & 1;
			tmpbyte = tmpbyte >> 1;
		}
		return bit;
	}

	/**
	 * Only entries equal to exactly 1 set a bit.
	 */
	public static byte packBits(int[] bits){
		byte re =0;
		if(bits[0]==1){
			re = (byte) (re | 1);
		}

		if(bits[1]==1){
			re = (byte) (re | 2);
		}
		if(bits[2]==1){
			re = (byte) (re | 4);
		}
		if(bits[3]==1){
			re = (byte) (re | 8);
		}
		if(bits[4]==1){
			re = (byte) (re | 0x10);
		}

		if(bits[5]==1){
			re = (byte) (re | 0x20);
		}

		if(bits[6]==1){
			re = (byte) (re | 0x40);
		}

		if(bits[7]==1){
			re = (byte) (re | 0x80);
		}
		return re;
	}


	public static byte packBooleans(boolean[] bits){
		byte re =0;
		if(bits[0]){
			re = (byte) (re | 1);
		}

		if(bits[1]){
			re = (byte) (re | 2);
		}
		if(bits[2]){
			re = (byte) (re | 4);
		}
		if(bits[3]){
			re = (byte) (re | 8);
		}
		if(bits[4]){
			re = (byte) (re | 0x10);
		}

		if(bits[5]){
			re = (byte) (re | 0x20);
		}

		if(bits[6]){
			re = (byte) (re | 0x40);
		}

		if(bits[7]){
			re = (byte) (re | 0x80);
		}
		return re;
	}
}
