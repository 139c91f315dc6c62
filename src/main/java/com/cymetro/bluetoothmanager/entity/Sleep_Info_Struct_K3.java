/*
 * Decodes a sleep data packet into a list of stages, each with its type and start time in
 * milliseconds. The packet starts with a 1-byte packet count, which is skipped, then a 1-byte
 * record count and 4 bytes of seconds for the day's midnight; each record then takes 3 bytes.
 * Instances also pass through a Parcel as a type byte and a time.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.cymetro.common.util.ByteReader;
import com.cymetro.common.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description：睡眠信息接受类
 */
public class Sleep_Info_Struct_K3 implements Parcelable {

    byte sleepType;
    long time;

    public Sleep_Info_Struct_K3(byte sleepType, long time) {
        this.sleepType = sleepType;
        this.time = time;
    }

    public static List<Sleep_Info_Struct_K3> parseSleepData(byte[] data) {
        Log.i("解析睡眠数据: ",Arrays.toString(data));

        ByteReader reader = new ByteReader(data);
        reader.read(1);//总包数
        int dataNum = reader.read(1);//本包数量
        int dateSeconds = reader.read(4);// 当前天0点秒数
        // DateUtils.secondsToCalendar turns the midnight seconds into milliseconds, which become
        // the start time of the first stage.
        long times = DateUtils.secondsToCalendar(dateSeconds, true).getTimeInMillis();

        List<Sleep_Info_Struct_K3> list = new ArrayList<>();
        // Each stage is stamped with the running start time before its duration in seconds is
        // added. Starting at T with durations of 600 and 1200, the stages start at T and T +
        // 600000 ms. A record count of 0 yields an empty list.
        for (int i = 0; i < dataNum; i++) {
            int sleepType = reader.read(1);//睡眠类型
            int sleepTypeTime = reader.read(2);//睡眠类型持续时间
            list.add(new Sleep_Info_Struct_K3((byte) sleepType, times));
            times += sleepTypeTime * 1000;
        }
        return list;
    }


    public long getTime() {
        return time;
    }

    public byte getSleepType() {
        return sleepType;
    }


    @Override
    public String toString() {
        return "Sleep_Info_Struct_K3{" +
                "sleep_type=" + sleepType +
                ", time=" + time +
                ", timeStr=" + DateUtils.formatMillisDefault(time) +
                '}';
    }

    protected Sleep_Info_Struct_K3(Parcel in) {
        sleepType = in.readByte();
        time = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(sleepType);
        dest.writeLong(time);
    }

    public static final Creator<Sleep_Info_Struct_K3> CREATOR = new SleepInfoCreator();

}
