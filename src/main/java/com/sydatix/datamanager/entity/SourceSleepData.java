/*
 * A plain holder for one sleep-related motion record of a user: two HistoryTime values, a set of
 * int counters and a reserved string. Every field is tagged with @ParamsType and is read and
 * written only through getters and setters.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.sql.help.ParamsType;
import com.sydatix.datamanager.sql.help.ParamsType.Type;

public class SourceSleepData extends SerializableStub {
	/**
	 * userid and startSecs are the two fields tagged as keys, so a record is identified by the
	 * user together with startSecs; timeMili is not part of that key.
	 */
	@ParamsType(type = Type.KEY)
	private String userid;
	@ParamsType
	private HistoryTime timeMili;
	@ParamsType(type = Type.KEY)
	private HistoryTime startSecs;
	/**
	 * The counters stay 0 until set. Nothing here checks their ranges or ties them to one another,
	 * so totals and per-run maxima are stored exactly as given.
	 */
	@ParamsType
	private int stepsTotalNum;
	@ParamsType
	private int walkTimes;
	@ParamsType
	private int walkOnceMaxSteps;
	@ParamsType
	private int slopeTotalNum;
	@ParamsType
	private int slopeOnceMaxNum;
	@ParamsType
	private int noMotionTotalNum;
	@ParamsType
	private int xAxisSameTotalNum;
	@ParamsType
	private int xAxisSameOnceMaxNum;
	@ParamsType
	private int xAxisSameAvgData;
	@ParamsType
	private int devStatus;
	@ParamsType
	private String reserveChars;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public HistoryTime getTimeMili() {
		return timeMili;
	}

	/**
	 * The HistoryTime reference is stored as given, not copied, so later changes to that object
	 * show through this record.
	 */
	public void setTimeMili(HistoryTime timeMili) {
		this.timeMili = timeMili;
	}

	public HistoryTime getStartSecs() {
		return startSecs;
	}

	public void setStartSecs(HistoryTime startSecs) {
		this.startSecs = startSecs;
	}

	public int getStepsTotalNum() {
		return stepsTotalNum;
	}

	public void setStepsTotalNum(int stepsTotalNum) {
		this.stepsTotalNum = stepsTotalNum;
	}

	public int getWalkTimes() {
		return walkTimes;
	}

	public void setWalkTimes(int walkTimes) {
		this.walkTimes = walkTimes;
	}

	public int getWalkOnceMaxSteps() {
		return walkOnceMaxSteps;
	}

	public void setWalkOnceMaxSteps(int walkOnceMaxSteps) {
		this.walkOnceMaxSteps = walkOnceMaxSteps;
	}

	public int getSlopeTotalNum() {
		return slopeTotalNum;
	}

	public void setSlopeTotalNum(int slopeTotalNum) {
		this.slopeTotalNum = slopeTotalNum;
	}

	public int getSlopeOnceMaxNum() {
		return slopeOnceMaxNum;
	}

	public void setSlopeOnceMaxNum(int slopeOnceMaxNum) {
		this.slopeOnceMaxNum = slopeOnceMaxNum;
	}

	public int getNoMotionTotalNum() {
		return noMotionTotalNum;
	}

	public void setNoMotionTotalNum(int noMotionTotalNum) {
		this.noMotionTotalNum = noMotionTotalNum;
	}


	/**
	 * The getter returns long although the field and setter use int, so the value is widened and
	 * callers get the same number.
	 */
	public long getxAxisSameTotalNum() {
		return xAxisSameTotalNum;
	}

	public void setxAxisSameTotalNum(int xAxisSameTotalNum) {
		this.xAxisSameTotalNum = xAxisSameTotalNum;
	}

	public int getxAxisSameOnceMaxNum() {
		return xAxisSameOnceMaxNum;
	}

	public void setxAxisSameOnceMaxNum(int xAxisSameOnceMaxNum) {
		this.xAxisSameOnceMaxNum = xAxisSameOnceMaxNum;
	}

	public int getxAxisSameAvgData() {
		return xAxisSameAvgData;
	}

	public void setxAxisSameAvgData(int xAxisSameAvgData) {
		this.xAxisSameAvgData = xAxisSameAvgData;
	}

	public int getDevStatus() {
		return devStatus;
	}

	public void setDevStatus(int devStatus) {
		this.devStatus = devStatus;
	}

	public String getReserveChars() {
		return reserveChars;
	}

	public void setReserveChars(String reserveChars) {
		this.reserveChars = reserveChars;
	}

}
