/*
 * Base NFC reader that screens a discovered card and reports each outcome to a Handler. A subclass
 * calls handleIntent, then checkIntent, then readCard. readCard reads the SAK, probes the physical
 * ID, and then walks the CPU card: status, public info, card status, wallet record and balance,
 * and finally a probe for the M1 application. Each rejection posts a ResultCode as a what 1
 * message and ends the read. The parsed records stay in public fields for subclasses.
 */
package com.evvonix.nfc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvonix.b.cardinfo.CardStatusInfo;
import com.evvonix.b.cardinfo.PbocInfo;
import com.evvonix.b.cardinfo.PhysicalNumber;
import com.evvonix.b.cardinfo.PublicInfo;
import com.evvonix.b.hexutil.HexUtil;
import com.evvonix.b.nfc.NfcCard;
import com.evvonix.b.nfc.NfcException;
import com.evvonix.nfc.result.ResultCode;

import java.io.IOException;

public class NfcReader {
	public String cardType; //卡类型标识：01 cpu卡，02 物理卡校验失败，00 已选择M1应用
	public byte[] cardId;
	public short sak;
	//权限所需变量：
	public boolean checkCpu = true,checkM1 = true,checkAdf = true;
	public PublicInfo balance;
	public PhysicalNumber cardInfo;
	public CardStatusInfo appInfo;
	public PbocInfo balanceInfo;
	/**
	 * Balance read from the card as a hex string and parsed to an int, for example "000003E8"
	 * becomes 1000.
	 */
	public int balanceValue;
	protected Activity activity;
	protected Tag tag;
	protected Handler handler;
	protected Intent intent;
	protected NfcCard session;
	private MifareClassic mifare;
	
	public NfcReader(Activity activity,Handler handler){
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * 检测intent是否合法
	 */
	protected void handleIntent(Intent intent){
		// Must run before checkIntent, which reads the intent stored here.
		if(intent == null)
			throw new NullPointerException("Intent 不能这空！");
		
		this.intent = intent;
		if(activity == null)
			throw new NullPointerException("Activity 不能这空！");
	}
	
	/**
	 * 检测标签是否合法
	 */
	protected boolean checkIntent(){
		// Only ACTION_TECH_DISCOVERED is accepted; any other action posts 3021 and returns false,
		// so cardId and tag keep their earlier values.
		boolean result = true;
		String action = intent.getAction();
		if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)){
			cardId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
			tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			Log.i("NFC", "checkIntent extraId = "+cardId);
		}else{
			result = false;
			Log.i("NFC", "操作错误：——3021");
			sendResult(ResultCode._3021);
		}
		return result;
	}
	
	/**
	 * 读取sak值
	 */
	@SuppressLint("NewApi")
	public boolean readSak(){
		// Always returns true; when the tag has no NfcA technology, sak keeps its previous value.
		boolean result = true;
		NfcA nfcA = NfcA.get(tag);
		if(nfcA != null)
			sak = nfcA.getSak();
		
		return result;
	}
	/**
	 * 粗判无效的物理卡权限
	 */
	public boolean verifyPhysicalId(){
		// Sends a 5-byte command whose first two bytes are set and whose rest are zero. It passes
		// only when the hex of the reply ends in "9000", for example a reply ending 0x90 0x00.
		// After a reply or an NfcException the session is disconnected and set to null, and
		// readCard builds a new one.
		boolean result = false;
		session = new NfcCard(tag);
		if(session != null){
			try {
				byte[] sPhycialID = new byte[5];
				sPhycialID[0] = (byte)0xC4;
				sPhycialID[1] = (byte)0xFE;
				session.connect();
				//以状态字9000判断指令是否成功
				try {
					String sPhycialidResult = HexUtil.bytesToHex(session.transceive(sPhycialID));
					Log.i("NFC", "sPhycialid = "+sPhycialidResult);
					if(sPhycialidResult.substring((sPhycialidResult.length()-4), sPhycialidResult.length()).equals("9000")){
						session.disconnect();
						session = null;
						result = true;
					}else {
						session.disconnect();
						session = null;
					}
				} catch (NfcException e) {
					session.disconnect();
					session = null;
				}
			} catch (IOException e) {
				
			}
			
		}
		return result;
	}
	
	@SuppressLint("NewApi")
	protected boolean readCard() {
		boolean result = false;
		if(!readSak())
			return false;
		if(verifyPhysicalId() == false){
			//物理卡权限判断未通过
			cardType = "02";
			sendResult(ResultCode._3042);
		}else{
			//物理卡判断
				session = new NfcCard(tag);
			if(session.getIsoDep() == null){//不为cpu卡
				sendResult(ResultCode._3023);
			}else{
				cardType = "01";
				//Cpu卡
				try {
					session.connect();
					//获取物理卡号
					try {
						// A failure to parse the status or to select aidApp is reported as 3041
						// rather than 3045.
						cardInfo = PhysicalNumber.parse(HexUtil.bytesToHex(session.queryStatus()));
						//选择应用目录
						session.selectApplication(NfcConfig.aidApp);
					} catch (Exception e2) {
						session.disconnect();
						sendResult(ResultCode._3041);
						return false;
					}
					
					//读取公共信息
					balance = session.readPublicInfo();
					//读取卡片状态信息
					appInfo = session.readCardStatusInfo();
					
					//判断是否是无效卡
					if(!"00".equals(appInfo.userListMark)){
						//非法卡
						sendResult(ResultCode._3043);
						session.disconnect();
					}else{
						//选择电子钱包应用
						session.selectApplication(NfcConfig.aidTicket);
						
						//判断是否是电子钱包无效卡
						balanceInfo = session.readPbocInfo();
						if(!"00".equals(balanceInfo.enabledFlag)){
							//卡不可用
							sendResult(ResultCode._3150);
							session.disconnect();
						}else{
							//判断余额是否超过上限
							try {
								// A balance that is not valid hex, or an amountLimit that is not,
								// is reported the same way as an over-limit balance, with 3155.
								balanceValue = Integer.parseInt(session.readResponseHex(),16);
								if(balanceValue > Integer.parseInt(balanceInfo.amountLimit,16)){
									//余额超过上限
									sendResult(ResultCode._3155);
									session.disconnect();
									return false;
								}
							} catch (Exception e) {
								sendResult(ResultCode._3155);
								session.disconnect();
								return false;
							}
							if(checkCpu == false){
								sendResult(ResultCode._3031);
							}else{
								try {
									// Whenever this selection returns normally, the card is
									// rejected with 3024, whatever the status byte at length-2
									// holds. Only an NfcException or IOException lets the read
									// continue to the checkM1 step.
									byte[] m1try = session.selectApplication(NfcConfig.aidMifare);//选择 M1 应用
									cardType = "00";
										mifare = MifareClassic.get(tag);//刷卡是转 M1 对象
									if(m1try != null && mifare != null && m1try[m1try.length-2] != (byte)0x6A){
										//m1try不为空，且选择M1 adf 成功
										sendResult(ResultCode._3024);
										session.disconnect();
										return false;
									}
									Log.i("NFC", "没有M1标签");
									sendResult(ResultCode._3024);
									session.disconnect();
									return false;
								} catch (NfcException e) {
									Log.i("NFC", "no ADF1");
									session.disconnect();
								}catch (IOException e) {
									session.disconnect();//没有M1标签
								}
								if(checkM1 == false){
									sendResult(ResultCode._3032);
								}else{
									result = true;
									session.disconnect();
								}
							}
						}
					}
				} catch (NfcException e) {
					session.disconnect();
					Log.i("NFC", "操作错误：——3045");
					sendResult(ResultCode._3045);
				}catch (IOException e) {
					session.disconnect();
					sendResult(ResultCode._3045);
				}
			}
		}
		return result;
	}
	/**
	 * Failure messages use what 1 and carry the ResultCode message, while subclasses post
	 * successes as what 0.
	 */
	protected void sendResult(ResultCode obj) {
		Message m = new Message();
		m.what = 1;
		m.obj = obj.getMessage();
		handler.sendMessage(m);
	}
}
