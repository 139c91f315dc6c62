/*
 * Splits two firmware images into frames of up to 256 bytes and queues them as 20-byte packets on
 * the controller's command queue. start sends a stage header for the first image, then frame 0
 * after a 1.5 s pause. Each device response then cancels the pending timeout and sends the next
 * frame. When a stage's last frame goes, finishStage either starts the data stage with the second
 * image or, after the data stage, clears the upgrade flag and posts 10002. frameIndex and
 * frameCount are also read by OtaGattCallback.
 */
package com.cymetro.bluetoothmanager.ota;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cymetro.bluetoothmanager.helper.BtLog;
import com.cymetro.common.util.ChecksumUtils;

public class OtaTransfer {
	
	private static int pendingCount=0;
	private static int resetCount=0;

	private static byte[] scratchBuffer = new byte[260];

	OtaGattController manager;
	
	private byte[] currentData;
	byte currentStage;
	
	//当前帧
	int frameIndex = 0;
	//帧总数
	int frameCount = 0;
	//偏移
	int byteOffset = 0;
	
	private byte[] backupCopy;
    /**
     * Sized for a full frame: 5 header bytes plus 256 data bytes makes 261, padded to 280, which
     * is 14 packets of 20.
     */
    private byte[] frameBuffer= new byte[280];	//protocol: 1byt-命令类型， 2byte-data size,2byte-checksum,n-data

    //数据在帧中的偏移
    private int dataOffset=5;
    	private int spare1=0;
    	private int spare2=0;

	//头
	byte headerStage=(byte) 0xfe;
	//数据
	byte dataStage=(byte) 0xfd;
	
	/**
	 * Only posts 10003; the frame counters and the stage are left as they are.
	 */
	public void abort(){
		if(progressHandler!=null){
			progressHandler.sendEmptyMessage(10003);
		}
	}

    public OtaTransfer(OtaGattController manager) {
		pendingCount=0;
		resetCount=0;
		this.manager = manager;
    }

	public void start(OtaImage image) {
		//固件升级
        currentStage = headerStage;
		currentData = image.getPrimaryData();
		backupCopy= image.getSecondaryData();
		Log.d("otatrace", "开始OTA升级");
		sendHeader(currentStage);
	}

	//延迟的Handler用来检查OTA Response
	Handler timeoutHandler= new TimeoutHandler(this, Looper.getMainLooper());
	private int timeoutMillis=20000;

	/*
	 * 发送头之后，本方法应该被回调
	 */
	public void onResponse(byte[] response) {
		BtLog.pOta("rd65", "checkOta = " + response + " FramP="
				+ frameIndex +" frameCnt="+frameCount);
		
		//移除Handler消息队列中的消息
		timeoutHandler.removeCallbacksAndMessages(null);
		
		try {
			BtLog.pOta("rd65", "timedelay = "+ manager.getWriteDelay());
			Thread.sleep(manager.getWriteDelay());//发送包之间间隔时间
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Once frameIndex equals frameCount, a response sends nothing.
		if (frameIndex < frameCount) {
			boolean withResponse;

			if ( currentStage == dataStage && frameIndex+1 == frameCount) {
				// the last frame of the data stage arms no response timeout
				withResponse = false;
			} else {
				withResponse = true;
			}
			
			sendFrame(withResponse);

			frameIndex++;
			
			//回调中显示当前包数
			if(progressHandler!=null){
				Message message = Message.obtain();
				message.what = 10001;
				// Example: after the third of twelve frames the text is "12-3".
				message.obj = frameCount + "-" + frameIndex;
				progressHandler.sendMessage(message);
			}

			if (frameIndex == frameCount) {
				finishStage();
			}
		}

	}

	private void finishStage() {
		// After the header stage, the second image goes out with its own header; after the data
		// stage, the upgrade is over.
		if (currentStage == headerStage) {
			currentStage = dataStage;
			currentData = backupCopy;
			sendHeader(currentStage);
		} else {
			manager.setUpgrading(false);
			if(progressHandler!=null){
				Message msm2 = Message.obtain();
				msm2.what = 10002;	//升级完成
				progressHandler.sendMessage(msm2);
			}
			BtLog.pOta("rd65", "OTA upgrade finish!");
		}
	}

	public void sendHeader(byte stage) {
		manager.setUpgrading(true);
		
		manager.nextCharIndex=1;
		final byte[] data = currentData;
		int checksum = ChecksumUtils.checksum(data);
		byteOffset = 0;
		frameIndex = 0;
		// Example: 1000 bytes give ceil(1000/256) = 4 frames, with length bytes 0x03 and 0xE8.
		frameCount = (int) Math.ceil((double) data.length
				/ (double) OTA_MAX_DATA_LEN);
		
		// build buffer
		frameBuffer[0] = stage;
		// Byte 1 holds frameCount truncated to one byte; bytes 6 to 19 of the packet are copied
		// from frameBuffer as it stands.
		frameBuffer[1] = (byte) frameCount;
		frameBuffer[2] = (byte) ((data.length >> 8) & 0xFF);
		frameBuffer[3] = (byte) (data.length & 0xFF);
		frameBuffer[4] = (byte) ((checksum >> 8) & 0xFF);
		frameBuffer[5] = (byte) (checksum & 0xFF);
		
		byte[] temp = new byte[20];
		System.arraycopy(frameBuffer, 0, temp, 0, 20);
		BtLog.pOta("otatrace", "writeOTADataInCharUUIDToTag");
		manager.getCommandQueue().enqueue(temp, true);	//发送头文件
		try {
			Thread.sleep(1500);  //这里延时1.5s
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// This sends frame 0 of the image; the increment below makes frameIndex 1, so a one-frame
		// image is completed here rather than in onResponse.
		sendFrame(stage != dataStage || frameCount > 1);

		// count the header as a "frame"
		frameIndex++;

		if (frameIndex == frameCount) {
			finishStage();
		}
	}

	/**
	 * Sends the next slice from byteOffset, at most 256 bytes, behind a 5-byte header: a zero, the
	 * length, and a 16-bit sum of the unsigned data bytes.
	 */
	private void sendFrame(boolean withResponse) {
		final byte[] data = currentData;
		manager.nextCharIndex=1;
		// prep the next packet
		int lengthToSend = OTA_MAX_DATA_LEN;

		if (data.length - byteOffset < OTA_MAX_DATA_LEN) {
			lengthToSend = data.length - byteOffset;
		}
		
		System.arraycopy(data, byteOffset, frameBuffer, dataOffset, lengthToSend);

		// update the length / checksum header
		byteOffset += lengthToSend;

		int checksum = 0;
		for (int i = 0; i < lengthToSend; i++) {
			checksum += frameBuffer[dataOffset + i] & 0xFF;
		}

		frameBuffer[0] = 0; // stage indicator is always 0 for subsequent
							// frames
		frameBuffer[1] = (byte) ((lengthToSend >> 8) & 0xFF);
		frameBuffer[2] = (byte) (lengthToSend & 0xFF);
		frameBuffer[3] = (byte) ((checksum >> 8) & 0xFF);
		frameBuffer[4] = (byte) (checksum & 0xFF);

		// outgoing packet is a multiple of 20 bytes
		int padding = 0;
		if ((dataOffset + lengthToSend) % 20 > 0) {
			padding = 20 - ((dataOffset + lengthToSend) % 20);
		}
		
		//发送文件 拆分成20字节的小包
		byte[] temp = new byte[20];
		System.arraycopy(frameBuffer, 0, temp, 0, 20);
		if(withResponse){
			// The timeout is armed before the first packet is queued.
			timeoutHandler.sendEmptyMessageDelayed(112112, timeoutMillis);
		}
		// The first packet is header-flagged, so it goes to characteristic 0; continuation packets
		// rotate from index 1, which was reset above.
		manager.getCommandQueue().enqueue(temp, true);	//发送第一包
		for (int i = 1; i < (dataOffset + lengthToSend + padding) / 20; i++) {
			System.arraycopy(frameBuffer, 20 * i, temp, 0, 20);
			manager.getCommandQueue().enqueue(temp, false);
		}

	}

	private static final int OTA_MAX_DATA_LEN = 256;

	Handler progressHandler;

	public void setProgressHandler(Handler handler) {
		this.progressHandler = handler;
	}
}
