/*
 * Static state and helpers for a card-reading library: it converts between bytes and hex, decodes
 * card transaction records into amount, type and time, and turns parallel string arrays into lists
 * of maps for display. handleResponse is the main entry: it reads card responses, stores the card
 * id in SharedPreferences and the decoded records in static arrays, then posts a message to the
 * caller's Handler. All state is in public static fields shared by every caller, with no
 * synchronization. The static prefs field must be assigned before handleResponse or saveString
 * runs.
 */
package com.evvonix.rechargelibrary.nfc;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.se.omapi.Channel;
import android.se.omapi.SEService;
import android.se.omapi.Session;

import cn.b.a.SdkClient;
import cn.b.a.SeService;
import com.i.facade.ReaderFacade;
import com.evvonix.callback.NfcSession;

public class NfcCardHelper {
	/**
	 * Parses the SDK string from Build.VERSION as an integer; a non-numeric value gives 0.
	 */
	public static int getSdkVersion() {
		int sdkVersion=0;
		try {
			sdkVersion= Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion=0;
		}
		return sdkVersion;
	}
	/**
	 * Null input returns null, not an empty string; otherwise all bytes are converted with an
	 * empty separator.
	 */
	public static String bytesToHex(byte[] bytes) {
		String strHex = null;
		if (bytes!=null) {
			strHex=bytesToHex(bytes,bytes.length,"");
		}
		return strHex;
	}
	/**
	 * Each signed byte is lifted into 0..255 and written as lowercase hex, so -112 becomes 144 and
	 * then "90". Values below 16 get a leading "0", and the separator is written after that zero.
	 * num must not exceed bytes.length.
	 */
	public static String bytesToHex(byte[] bytes,int num,String seper){
		String strHex = "";
		int nTemp;
		StringBuffer sb = new StringBuffer();
		for (int n = 0; n<num; n++) {
			nTemp=bytes[n];
			if (nTemp<0) {
				nTemp+=256;
			}
			strHex = Integer.toHexString(nTemp);
			if (strHex.length() == 1) {
				sb.append("0");
				sb.append(seper);
			}
			sb.append((strHex));
		}
		return sb.toString();
	}
	/**
	 * Reads the string two hex digits at a time and ignores an odd trailing digit. Strings shorter
	 * than two characters return null. Values over 127 are shifted into the signed byte range, so
	 * "9000" gives {-112, 0}. Non-hex text throws NumberFormatException.
	 */
	public static byte[] hexToBytes(String hexString){
		byte[] bytes = null; 
		if (hexString == null || hexString.length()/2 < 1 ) {  
			return bytes;
		} 
        bytes = new byte[hexString.length()/2];
		for(int i = 0; i < hexString.length()/2; i++) {
			int inSub_ = Integer.parseInt(hexString.substring(2*i, 2*i+2), 16);
			if(inSub_>127){
				inSub_-=256;
			}
			bytes[i] = (byte) inSub_;
		}
		return bytes;
	}
	
	  
	public static SdkClient session;
	public static SeService cardBean;

	public static NfcSession cardInfo;
	public static ReaderFacade cardBeanCfg;
	public static NfcCardReader prefsHolder;
	/**
	 * OMAPI secure-element service, session and channel are kept in shared static fields so other
	 * code can reuse one open channel.
	 */
	public static SEService seService = null;
	public static Session openSession = null;
	public static Channel openChannel = null;
	public static boolean enabledFlag=true;

	// 请求公共字段：平台、宿主应用、终端
	public static String clientType="2";
	public static String businessType;
	public static String packageName;
	public static String appMd5;
	public static String appSign;
	public static String versionCode;
	public static String deviceId;
	public static String deviceModel;
	public static String osVersion;
	public static String manufacturer;
	public static String userId;
	// 认证
	public static boolean authPassed=false;
	public static boolean rewardEnabled=false;
	// 订单与支付
	public static String orderId;
	public static String logicCardNum;
	public static String payControl;
	public static String payType;
	public static String payChannel;
	public static String payExtra;
	public static String balance;
	public static String pki;
	public static String serial;
	public static String[] physicsCardNums;
	// 各连接方式的卡号与地址
	public static String nfcCardId;
	public static String watchCardId;
	public static String omaCardId;
	public static String linkLoveCardId;
	public static String bleCardId;
	public static String macAddress;
	public static String linkLoveMac;
	// 卡片与报文状态
	public static String powerOnState="00";
	public static String nfcResultCode;
	public static String frameStatus;
	public static boolean pageClosed=false;




	public static String[] orderSeqs;
	public static String[] logicCardNums;
	public static String[] payTimes;
	public static String[] amounts;
	public static String[] operates;
	public static String[] orderSteps;
	public static String[] orderTimes;
	public static String[] payWays;


	/**
	 * Walks the parallel arrays from the last index to the first, so the list comes out in reverse
	 * array order. A row is kept only when its order sequence is non-empty. If any array is null
	 * or shorter at that index, the exception is swallowed and only that row is dropped.
	 */
	public static  List<Map<String, Object>> getOrderList(){
		List<Map<String, Object>> list= new ArrayList<Map<String,Object>>();
		if (null==orderSeqs) {
			return list;
		}
		Log.i("NFC", "length = " + orderSeqs.length);

		for (int i = orderSeqs.length - 1; i >= 0; i--) {
			try {
				if (null!=orderSeqs[i]&&!orderSeqs[i].equals("")) {
					Map<String, Object> cz= new HashMap<String, Object>();
					cz.put("orderseq", orderSeqs[i]);
					cz.put("logiccardnum", logicCardNums[i]);
					cz.put("paytime", payTimes[i]);
					cz.put("amount", amounts[i]);
					cz.put("operate", operates[i]);
					cz.put("orderstep", orderSteps[i]);
					cz.put("ordertime", orderTimes[i]);
					cz.put("payway", payWays[i]);
					list.add(cz);
				}
			} catch (Exception e) {

			}

		}
		return list;
	}
	public static int counter=0;
	public static String [] slots=new String [16];

	public static boolean flagL=true;


	public static String textP="";
	public static String textQ="";


	public static int indexS=0;
	public static int indexT=0;

	public static boolean logEnabled=true;
	public static boolean flagI=true;
	public static boolean flagJ=false;



	public static String stringA;
	public static String stringB;
	public static String stringC;
	public static String stringD;
	public static String stringE;
	public static String stringF;
	public static String stringG;
	public static String stringJ;
	public static String stringK;
	public static String stringL;
	public static String stringM;
	public static String stringN;
	public static String stringO;
	public static String stringO3;
	public static String stringP;
	public static String stringQ;
	public static String stringR;
	public static String typeR="2";
	public static String typeS="2";
	public static String stringU;
	public static String stringU2;
	public static String stringV;
	public static String stringW;
	public static String [] stringY;
	public static String stringZ;
	public static String [] entries;
	public static String [] extraEntries;

	/**
	 * card_num 1 carries the card id; 4..15 carry transaction records.
	 */
	public static void handleResponse(byte[] bRate, int card_num, Handler handler) {
		// For card_num 1, the first 16 hex characters (8 bytes) of the response become the card
		// id, so the response must hold at least 8 bytes. The stored "sh_orderCount" value holds a
		// 16-character card id followed by a count. The Handler gets 108 when that id matches and
		// the count is above zero, and 107 in every other case. hasPendingOrder mirrors that
		// result.
		if (card_num==1) {
			cardId=bytesToHex(bRate).substring(0, 16);
			saveString("sh_lj_cardid",cardId);
			String orderCount=prefs.getString("sh_orderCount",null);//卡id+订单标识个数
			if(null!=orderCount&&!orderCount.isEmpty()&&orderCount.length()>16){
				String cardIdTemp=orderCount.substring(0, 16);
				String countTemp=orderCount.substring(16,orderCount.length());
				// Example: a stored value of the current card id followed by "3" matches ignoring
				// case, and 3 > 0 sends 108. A non-numeric suffix throws here, and nothing in this
				// method catches it.
				if (cardIdTemp.equalsIgnoreCase(cardId)&&Integer.parseInt(countTemp)>0) {
					Message message = new Message();
					message.what=108;
					handler.sendMessage(message);
					hasPendingOrder=true;
				}else {
					Message message = new Message();
					message.what=107;
					handler.sendMessage(message);
					hasPendingOrder=false;
				}
			}else {
				Message message = new Message();
				message.what=107;
				handler.sendMessage(message);
				hasPendingOrder=false;
			}
			logDebug("LNT", "sh_ljid = "+cardId);
		}else if(card_num>3 && card_num < 16){
			recordAmounts[card_num-3]=parseRecord(bytesToHex(bRate))[0];
			types[card_num-3]=parseRecord(bytesToHex(bRate))[1];
			times[card_num-3]=parseRecord(bytesToHex(bRate))[2];
			records[card_num-3]=bytesToHex(bRate);
		}
	}

	public static String cardId;
	public static String[] records=new String[32];
	public static String[] recordAmounts=new String[13];
	public static String [] types=new String[13];
	public static String [] times=new String[13];



	public static String[] complaintTypes;
	public static String[] cardNums;
	public static String[] chargeTimes;
	public static String[] chargeAmounts;
	public static String[] customerNames;
	public static String[] complaintOrigs;
	public static String[] destCardNums;

	public static String[] phones;
	public static String[] recTimes;
	public static String[] statuses;
	public static String[] handleTypes;

	public static String[] handleMsgs;
	public static String[] norderIds;
	public static String[] descriptions;


	/**
	 * Works like getOrderList, but walks forward, keys rows on cardNums and sets every row's
	 * viewState to "0". A failing row is likewise skipped silently.
	 */
	public static  List<Map<String, Object>> getComplaintList(){
		List<Map<String, Object>> list= new ArrayList<Map<String,Object>>();
		if (null==cardNums) {
			return list;
		}
		for (int i = 0; i < cardNums.length; i++) {
			try {
				if (null!=cardNums[i]&&!cardNums[i].equals("")) {
					Map<String, Object> yw= new HashMap<String, Object>();
					yw.put("type", complaintTypes[i]);
					yw.put("complaintorig", complaintOrigs[i]);
					yw.put("descripts", descriptions[i]);
					yw.put("cardnum", cardNums[i]);
					yw.put("chargetime", chargeTimes[i]);
					yw.put("chargeamt", chargeAmounts[i]);
					yw.put("handletype", handleTypes[i]);
					yw.put("destcardnum", destCardNums[i]);
					yw.put("customername", customerNames[i]);
					yw.put("phone", phones[i]);
					yw.put("rectime", recTimes[i]);
					yw.put("status", statuses[i]);
					yw.put("handlemsg", handleMsgs[i]);
					yw.put("norderid", norderIds[i]);
					yw.put("viewState", "0");
					list.add(yw);
				}
			} catch (Exception e) {

			}

		}
		return list;
	}

	/**
	 * Always gives two decimals, so 12.5 becomes "12.50".
	 */
	public static String formatMoney(double amount) {
		return new DecimalFormat("0.00").format(amount);
	}
	/**
	 * Takes exactly 8 hex digits as an amount in cents and converts it to yuan, so "000003E8"
	 * gives 1000, which becomes "10.00". Any other length, a null input, or a value above the int
	 * range is caught and returns "0".
	 */
	public static String hexAmountToYuan(String aresult) {
		String resultStr="0";
		try {
			String resultTemp=aresult;
			if(resultTemp.length()==8){

				int num=Integer.parseInt(resultTemp,16);
				double chargeAmount=num/100.00;
				DecimalFormat df=new DecimalFormat("######0.00");
				resultStr=df.format(chargeAmount);
			}
		} catch (Exception e) {

		}
		return resultStr;
	}
	public static boolean hasPendingOrder=false;
	/**
	 * True when the final two bytes are 0x90 0x00, where -112 is 0x90 as a signed byte. An array
	 * shorter than two bytes throws ArrayIndexOutOfBoundsException.
	 */
	public static boolean isSuccessResponse(byte[] response) {
		if ((response[(-2 + response.length)] == -112)
				&& (response[(-1 + response.length)]== 0))
		{
			return true;
		}
		return false;
	}

	/**
	 * Wraps each length-prefixed entry in quotes and joins them with commas inside brackets, such
	 * as ["a","b"]. Entries are inserted as they are.
	 */
	public static String toJsonArray(){
		String[] array=ProtocolMessages.encodeLengthPrefixed(entries);
		String bb="";
		bb+= "[";
		for (int i = 0; i < array.length; i++) {
			bb+= "\""+array[i]+"\"";
			if (i!=array.length-1) {
				bb+= ",";
			}
		}
		bb+= "]";
		return bb;
	}

	/**
	 * commit() writes synchronously and blocks until the value is stored.
	 */
	public static void saveString(String key, String string) {
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString(key,string);
		localEditor.commit();
	}
	public static SharedPreferences prefs;

	/**
	 * Formats epoch milliseconds in the device's default time zone.
	 */
	public static String formatTime(long millis) {
		String tag = new String();
		SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		tag = localSimpleDateFormat.format(Long.valueOf(millis));
		return tag;
	}
	/**
	 * @return amount, type name and time of a card record
	 */
	public static String[] parseRecord(String record)
	{
		String [] strings={"","",""};
		if (record.length() >= 46) {
			strings[0] = record.substring(10, 18);//amt
			strings[1] = record.substring(18, 20);//type
			strings[2] = record.substring(32, 46);//time
			strings[0]= hexAmountToYuan(strings[0]);
			strings[1]=getChargeTypeName(strings[1]);
			strings[2]=formatDateTime(strings[2]);
		}

		return strings;

	}
	/**
	 * "02" maps to recharge, and "06" and "09" both map to consumption. Any other code gives an
	 * empty string.
	 */
	public static String  getChargeTypeName(String type){
		String chargetypename="";

		if(type.equals("02")){
			chargetypename="充值";
		}else if(type.equals("06")){
			chargetypename="消费";
		}else if(type.equals("09")){
			chargetypename="消费";
		}
		return chargetypename;
	}
	/**
	 * Expects 14 digits laid out year, month, day, hour, minute, second. The output keeps only
	 * month-day and hour:minute, with two spaces between them, and drops the year and seconds. Any
	 * other length gives an empty string.
	 */
	public static String formatDateTime(String time){
		String atup="";
		if(time.length()==14){
			String timeTemp= time;
			String [] timeArray=new String[6];
			timeArray[0]=timeTemp.substring(0,4);
			timeArray[1]=timeTemp.substring(4, 6);
			timeArray[2]=timeTemp.substring(6, 8);
			timeArray[3]=timeTemp.substring(8, 10);
			timeArray[4]=timeTemp.substring(10, 12);
			timeArray[5]=timeTemp.substring(12, 14);
			atup=timeArray[1]+"-"+timeArray[2]+"  "+timeArray[3] + ":" + timeArray[4] ;
		}

		return atup;
	}
	/**
	 * Writes at info level, and only while logEnabled is true.
	 */
	public static void logDebug(String tag, String message) {
		if (logEnabled) {
			Log.i(tag, message);
		}
	}

}
