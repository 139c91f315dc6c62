/*
 * Decodes one sport session record from device bytes into a mutable bean and carries it between
 * Android components as a Parcelable. parse reads a common header: a 1-byte type, a 4-byte start
 * time in seconds and a 4-byte duration. It then picks one of three field layouts by type and
 * fills the matching fields through the setters; fields a layout does not read stay 0. The Parcel
 * constructor and writeToParcel list all twelve fields in the same order, so a new field has to go
 * into both at the same position.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cymetro.common.util.ByteReader;
import com.cymetro.common.util.DateUtils;

public class Mix_sport_Struct implements Parcelable {

    int sportType;
    private long startTime;
    private int duration;
    private int distance;
    private int avgBpm;
    private int count;
    private int calories;
    private int speed;
    private int laps;
    private int validDuration;
    private int swolf;
    private int avgSpm;


    protected Mix_sport_Struct(Parcel in) {
        sportType = in.readInt();
        startTime = in.readLong();
        duration = in.readInt();
        distance = in.readInt();
        avgBpm = in.readInt();
        count = in.readInt();
        calories = in.readInt();
        speed = in.readInt();
        laps = in.readInt();
        validDuration = in.readInt();
        swolf = in.readInt();
        avgSpm = in.readInt();
    }

    /**
     * Integer division by 100 truncates, so a raw 12345 becomes 123 and anything under 100 becomes
     * 0; parse applies it to duration and, for type 0x03, to validDuration.
     */
    private static int scaleDown(int original) {
        return original/100;
    }

    /**
     * Used by parse, which fills the fields through the setters; on its own it leaves every field
     * at 0.
     */
    public Mix_sport_Struct() {
    }

    /**
     * Throws for any type outside 0x03 to 0x0A, with the type value in the message. Each read
     * advances ByteReader's own position, so the order of the setter calls below is the wire
     * order.
     */
    public static Mix_sport_Struct parse(byte[] bytes) throws Exception {

        ByteReader byteReader = new ByteReader(bytes);
        Mix_sport_Struct mix_sport_struct = new Mix_sport_Struct();
        int type = byteReader.readInt(1);
        mix_sport_struct.setSportType(type);
        // The start time is stored as epoch milliseconds, converted by DateUtils from the device's
        // seconds value.
        mix_sport_struct.setStartTime(DateUtils.secondsToCalendar(byteReader.readInt(4), true).getTimeInMillis());
        mix_sport_struct.setDuration(scaleDown(byteReader.readInt(4)));

        // The remaining layout depends on the sport type
        switch (type){
            // Type 0x03 reads 19 more bytes after the 9-byte header, 28 in all: one bpm byte, a
            // 4-byte validDuration scaled down by 100, then seven 2-byte fields. It is the only
            // layout that fills laps, swolf and avgSpm.
            case 0x03:
                mix_sport_struct.setAvgBpm(byteReader.readInt(1));
                mix_sport_struct.setValidDuration(scaleDown(byteReader.readInt(4)));
                mix_sport_struct.setCount(byteReader.readInt(2));
                mix_sport_struct.setLaps(byteReader.readInt(2));
                mix_sport_struct.setSwolf(byteReader.readInt(2));
                mix_sport_struct.setDistance(byteReader.readInt(2));
                mix_sport_struct.setSpeed(byteReader.readInt(2));
                mix_sport_struct.setCalories(byteReader.readInt(2));
                mix_sport_struct.setAvgSpm(byteReader.readInt(2));
                break;
            // Types 0x04 and 0x06 share a 13-byte tail, 22 bytes in all, with speed first and a
            // 4-byte distance and count.
            case 0x04:
            case 0x06:
                mix_sport_struct.setSpeed(byteReader.readInt(2));
                mix_sport_struct.setDistance(byteReader.readInt(4));
                mix_sport_struct.setAvgBpm(byteReader.readInt(1));
                mix_sport_struct.setCalories(byteReader.readInt(2));
                mix_sport_struct.setCount(byteReader.readInt(4));
                break;
            // These five types carry only bpm, a 4-byte count and calories, which is 7 bytes after
            // the header and 16 in all; distance and speed stay 0.
            case 0x05:
            case 0x07:
            case 0x08:
            case 0x09:
            case 0x0A:
                mix_sport_struct.setAvgBpm(byteReader.readInt(1));
                mix_sport_struct.setCount(byteReader.readInt(4));
                mix_sport_struct.setCalories(byteReader.readInt(2));
                break;
            default:
                throw new Exception("未知类型:"+type);
        }
        return mix_sport_struct;
    }


    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getAvgBpm() {
        return avgBpm;
    }

    public void setAvgBpm(int avgBpm) {
        this.avgBpm = avgBpm;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getValidDuration() {
        return validDuration;
    }

    public void setValidDuration(int validDuration) {
        this.validDuration = validDuration;
    }

    public int getLaps() {
        return laps;
    }

    public void setLaps(int laps) {
        this.laps = laps;
    }

    public int getSwolf() {
        return swolf;
    }

    public void setSwolf(int swolf) {
        this.swolf = swolf;
    }

    public void setAvgSpm(int avgSpm) {
        this.avgSpm = avgSpm;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public static final Creator<Mix_sport_Struct> CREATOR = new MixSportStructCreator();


    @Override
    public String toString() {
        return "Mix_sport_Struct{" +
                "sport_type=" + sportType +
                ", startTime=" + startTime +
                ", duration=" + duration +
                ", distance=" + distance +
                ", avgBpm=" + avgBpm +
                ", count=" + count +
                ", calories=" + calories +
                ", speed=" + speed +
                ", laps=" + laps +
                ", validDuration=" + validDuration +
                ", swolf=" + swolf +
                ", avgSpm=" + avgSpm +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sportType);
        dest.writeLong(startTime);
        dest.writeInt(duration);
        dest.writeInt(distance);
        dest.writeInt(avgBpm);
        dest.writeInt(count);
        dest.writeInt(calories);
        dest.writeInt(speed);
        dest.writeInt(laps);
        dest.writeInt(validDuration);
        dest.writeInt(swolf);
        dest.writeInt(avgSpm);
    }
}
