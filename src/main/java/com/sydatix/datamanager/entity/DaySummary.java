/*
 * DaySummary gives the home page one day's figures. It reads them from the history proxies in
 * HistoryProxyRegistry and reads goals from the current user. setTime sets the time and derives
 * dayIndex, and every getter passes both to the proxies' getDaySummary or getDayData. Each goal
 * setter saves the value on the current user, persists the user, and uploads a one-goal JSON to
 * the server; some setters also send the user info over Bluetooth. Callers pair registerObservers
 * with unregisterObservers. While registered, onHistoryChanged calls the fragment's refreshData
 * whenever a changed key equals this summary's time.
 */
package com.sydatix.datamanager.entity;

import android.content.Context;
import android.text.Editable;
import android.util.Log;

import com.cymetro.common.util.ConfigBuilder;
import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.ServerConfig;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.activity.homepage.newhomepage.NewHomeFragment;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.control.historyproxy.HistoryProxy;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.datamanager.history.HistoryTypes;
import com.sydatix.datamanager.sql.help.ParamsType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONObject;

public class DaySummary extends SerializableStub implements HistoryTypes.HistoryChangeListener{
	/**
	 * userId and time are the KEY columns for the ParamsType mapping; the other annotated fields
	 * are plain columns.
	 */
	@ParamsType(type = ParamsType.Type.KEY)
	private String userId;
	@ParamsType(type = ParamsType.Type.KEY)
	private long time;

	// from the device
	@ParamsType
	private int dev_step;
	@ParamsType
	private int dev_distance;
	@ParamsType
	private int dev_activeTime;
	@ParamsType
	private int dev_calorie;

	// from the gps
	@ParamsType
	private int gps_distance;
	@ParamsType
	private int gps_calorie;
	@ParamsType
	private int gps_activeTime;

	@ParamsType
	private int eat_calorie;
	@ParamsType
	private double weight;
	@ParamsType
	private int water;
	@ParamsType
	private int sleepTime;

	/**
	 * These goal fields start from ServerConfig defaults. Only the setters and a few getters
	 * overwrite them, and their main reader is toString.
	 */
	private int workoutGoals = ServerConfig.AppConstants.workoutGoalDefault;
	private int stepsGoals = ServerConfig.AppConstants.reconnectTimeout;
	private int distanceGoals = ServerConfig.AppConstants.summaryDistanceGoal;
	private int activeMinutesGoals = ServerConfig.AppConstants.summaryActiveMinutesGoal;
	private int caloriesGoals = ServerConfig.AppConstants.caloriesGoalDefault;
	private int eatenGoals = ServerConfig.AppConstants.eatenGoalDefault;
	private int waterDrankGoals = ServerConfig.AppConstants.summaryWaterGoal;
	private int sleepGoals = ServerConfig.AppConstants.sleepGoalDefault;
	private double weightGoals = ServerConfig.AppConstants.summaryWeightGoalKg;

	/**
	 * Stays 0 until setTime runs, so getters called before setTime query the proxies with index 0.
	 */
	private int dayIndex;

	/**
	 * Only used by setTime to turn the time into a day offset.
	 */
	private ChartPeriod dateRange = ChartPeriod.DAY;
	private NewHomeFragment refreshListener;
	/**
	 * Assigned only by the two-argument constructor; the no-argument constructor leaves context
	 * and refreshListener null.
	 */
	private Context context;
	public DaySummary(Context context,NewHomeFragment listener) {
		super();
		refreshListener=listener;
		this.context=context;
		
		
		// The returned proxies are discarded; only any side effect these lookups have on
		// HistoryProxyRegistry is kept.
		HistoryProxyRegistry.getSportProxy();
		HistoryProxyRegistry.getWeightProxy();
		HistoryProxyRegistry.getGpsProxy();
		HistoryProxyRegistry.getMixSportProxy();
	}

	public DaySummary() {
		super();
		HistoryProxyRegistry.getSportProxy();
		HistoryProxyRegistry.getWeightProxy();
		HistoryProxyRegistry.getGpsProxy();
		HistoryProxyRegistry.getMixSportProxy();
	}
	
//	体重目标完成百分比（可正可负）
	public int getWeightGoalPercent(){
		float goal=getWeightGoals();
		double weight=getWeight();
		// A goal of zero or less would divide by zero below, so it counts as fully met.
		if(goal<=0)
		{
			return 100;
		}
		// The result falls by the relative gap between weight and goal, in either direction, and
		// the int cast truncates toward zero. Goal 60 with weight 66 gives (1-6/60)*100 = 90;
		// weight 150 gives -50.
		return (int) ((1d-Math.abs(goal-weight)/goal)*100);
	}
	
	
	public void registerObservers(){
		// Registers with every proxy the registry currently lists. A proxy added later is not
		// covered unless this is called again.
		Iterator<Entry<Class, HistoryProxy>> iterator=HistoryProxyRegistry.getProxies().entrySet().iterator();
		while(iterator.hasNext()){
			Entry<Class, HistoryProxy> proxy=iterator.next();
			proxy.getValue().registerObserver(this);
		}
	}
	
	public void unregisterObservers(){
		Iterator<Entry<Class, HistoryProxy>> iterator=HistoryProxyRegistry.getProxies().entrySet().iterator();
		while(iterator.hasNext()){
			Entry<Class, HistoryProxy> proxy=iterator.next();
			// Exceptions are swallowed per proxy so that one failure does not stop the rest from
			// being unregistered.
			try {
				proxy.getValue().unregisterObserver(this);
			} catch (Exception e) {
			}
		}
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
		// dayIndex is the day offset modulo 3. For a non-negative offset it is 0, 1 or 2; offset 4
		// gives 1, and a negative offset gives a zero-or-negative remainder.
		dayIndex=dateRange.getOffset(getTime())%3;
	}

	public int getDev_step() {
		// The sport proxy's day summary is cast to K3DevSport, so that proxy must return that type
		// for this day.
		return ((K3DevSport) HistoryProxyRegistry.getSportProxy().getDaySummary(dayIndex, time)).getStep();
	}

	
	
	/**
	 * Same lookup and result as getDev_step.
	 */
	public int getDevStep(){
		return ((K3DevSport) HistoryProxyRegistry.getSportProxy().getDaySummary(dayIndex, time)).getStep();
	}

	public int getDev_distance() {
		return ((K3DevSport) HistoryProxyRegistry.getSportProxy().getDaySummary(dayIndex, time)).getDistance();
	}

	public int getDev_activeTime() {
		// The duration is divided by 60 with truncation, except that values from 1 to 59 round up
		// to 1. For example, 30 gives 1, 150 gives 2 and 0 gives 0. The summary is fetched up to
		// three times.
		return ((K3DevSport) HistoryProxyRegistry.getSportProxy().getDaySummary(dayIndex, time)).getDuration() > 0
				&& ((K3DevSport) HistoryProxyRegistry.getSportProxy().getDaySummary(dayIndex, time)).getDuration() < 60 ? 1
				: ((K3DevSport) HistoryProxyRegistry.getSportProxy().getDaySummary(dayIndex, time)).getDuration() / 60;
	}

	public int getDev_calorie() {
		return ((K3DevSport) HistoryProxyRegistry.getSportProxy().getDaySummary(dayIndex, time)).getCalorie();
	}
	
//	当天心率（今天取最新一次测量和当天最后一条记录中较新的一个）
	public int getK3Heart(){
		// The list is treated as ordered by time: its last element is taken as the day's latest
		// reading.
		ArrayList<HeartEntity> heart=(ArrayList<HeartEntity>)HistoryProxyRegistry.getHeartProxy().getDayData(dayIndex, time);
		HeartEntity latestHeart=HistoryProxyRegistry.getHeartProxy().getLatest();
		HeartEntity dayHeart=null;
		if(heart.size()>0){
			dayHeart=heart.get(heart.size()-1);
		}
		int value=0;
		// Offset 0 is today. Only then can the proxy's latest measurement replace the day list's
		// last record.
		if(ChartPeriod.DAY.getOffset(time)==0){
			if(latestHeart!=null&&dayHeart!=null){
				// The two readings are compared by day start only. On a tie the latest measurement
				// wins, and the result is 0 if neither reading exists.
				if(latestHeart.getTime().getDayStart()>=dayHeart.getTime().getDayStart()){
					value=latestHeart.getHeartbeat();
				}
				else{
					value=dayHeart.getHeartbeat();
				}
			}
			else{
				if(latestHeart!=null){
					value=latestHeart.getHeartbeat();
				}
				else if(dayHeart!=null){
					value=dayHeart.getHeartbeat();
				}
			}
		}else{
			// For past days only the day list is used, giving 0 when the list is empty.
			if(dayHeart!=null){
				value=dayHeart.getHeartbeat();
			}
		}
		return value;
	}
	
//	今日第一运动
	public String getTodaySportText(){
		String text="";
		// Only the first entry of the day's mixed-sport list is described.
		ArrayList<MixSportData> datas=(ArrayList<com.sydatix.datamanager.entity.MixSportData>) HistoryProxyRegistry.getMixSportProxy().getDayData(dayIndex, time);
		if(datas.size()==0){
			// An empty list gives the resource text alone, without a time prefix.
			text=context.getResources().getString(R.string.today_not_exe);
		}
		else{
			// The proxy is queried again for the first entry rather than reusing datas.
			MixSportData data=(MixSportData) HistoryProxyRegistry.getMixSportProxy().getDayData(dayIndex, time).get(0);
			long timeLong=data.getStartTime();
			// This local time shadows the field within this block and holds the start time as
			// HH:mm.
			String time=DateUtils.formatMillis(timeLong,"HH:mm");
			// Each case 3 to 10 picks a label and a unit. Swim shows the raw distance with " m".
			// Run formats its distance through UnitFormatter. The other cases show getCount with a
			// times, steps or floors label.
			switch (data.getSportType()) {
			case 3:
				text=context.getString(R.string.my_exe_swim)
				+ " "
				+data.getDistance()
				+ " m"
				+context.getString(R.string.my_exe_xiaohao)
				+ " "
				+data.getCalorie()
				+ context.getString(R.string.cal)+"。";
				break;
			case 4:
				Editable distance=UnitFormatter.getInstance().formatDistance(data.getDistance(),true);
				text=context.getString(R.string.my_exe_run)
				+ " "
				+ distance
				+context.getString(R.string.my_exe_xiaohao)
				+ " "
				+data.getCalorie()
				+ " "+context.getString(R.string.cal)+"。";
				break;
			case 5:
				text=context.getString(R.string.my_exe_weight)
				+" "
				+data.getCount()
				+" "+context.getString(R.string.times)
				+context.getString(R.string.my_exe_xiaohao)
				+" "
				+data.getCalorie()
				+" "+context.getString(R.string.cal)+"。";
				break;
			case 6:
				text=context.getString(R.string.my_exe_hike)
				+" "
				+data.getCount()
				+" "+context.getString(R.string.steps1)
				+context.getString(R.string.my_exe_xiaohao)
				+" "
				+data.getCalorie()
				+" "+context.getString(R.string.cal)+"。";
				break;
			case 7:
				text=context.getString(R.string.my_exe_sit_up)
				+" "
				+data.getCount()
				+" "+context.getString(R.string.times)
				+context.getString(R.string.my_exe_xiaohao)
				+" "
				+data.getCalorie()
				+" "+context.getString(R.string.cal)+"。";
				break;
			case 8:
				text=context.getString(R.string.my_exe_bench)
				+" "
				+data.getCount()
				+" "+context.getString(R.string.times)
				+context.getString(R.string.my_exe_xiaohao)
				+" "
				+data.getCalorie()
				+" "+context.getString(R.string.cal)+"。";
				break;
			case 9:
				text=context.getString(R.string.my_exe_skin)
				+" "
				+data.getCount()
				+" "+context.getString(R.string.times)
				+context.getString(R.string.my_exe_xiaohao)
				+" "
				+data.getCalorie()
				+" "+context.getString(R.string.cal)+"。";
				break;
			case 10:
				text=context.getString(R.string.my_exe_climb)
				+" "
				+data.getCount()
				+" "+context.getString(R.string.floors)
				+context.getString(R.string.my_exe_xiaohao)
				+" "
				+data.getCalorie()
				+" "+context.getString(R.string.cal)+"。";
				break;
			// Any other sport type leaves text empty, so the result is the time followed by a
			// space.
			default:
				break;
			}
			text=time+" "+text;
		}
		return text;
	}

	public int getGps_distance() {
		return HistoryProxyRegistry.getGpsProxy().getDaySummary(dayIndex, time).getDistance();
	}

	public int getGps_calorie() {
		return HistoryProxyRegistry.getGpsProxy().getDaySummary(dayIndex, time).getCalorie();
	}

	public int getGps_activeTime() {
		// Truncating division: a duration of 119 gives 1.
		return HistoryProxyRegistry.getGpsProxy().getDaySummary(dayIndex, time).getDuration() / 60;
	}

	public double getWeight() {
		ScaleSummary summary=((ScaleSummary.ScaleSummaryMap) HistoryProxyRegistry.getWeightProxy().getDaySummary(dayIndex, time)).getDefaultMember();
		// The day's weight is the weight sum divided by the count on the scale summary's default
		// member, so 130 over 2 readings gives 65.
		return NumberFormatUtil.divide(summary.getWeightSum(), (double) summary.getCount());
	}

	public int getSleepTime() {
		// getActualSleep divided by 60 with truncation; getSleepDuration below returns the
		// undivided value.
		return HistoryProxyRegistry.getSleepProxy().getDaySummary(dayIndex, time).getActualSleep()/60;
	}
	
	public int getSleepDuration(){
		return  HistoryProxyRegistry.getSleepProxy().getDaySummary(dayIndex, time).getActualSleep();
	}
	
	public int getWorkoutGoals() {
		// The goal getters read the current user on every call instead of the fields, so goals
		// changed elsewhere show up at once.
		return App.getCurrentUser().getWorkoutGoals();
	}
	
	public int getStepsGoals() {
		return App.getCurrentUser().getStepsGoals();
	}

	public int getDistanceGoals() {
		// Copies the user's value into the field as a side effect, which toString then prints.
		distanceGoals=App.getCurrentUser().getDistanceGoals();
		return App.getCurrentUser().getDistanceGoals();
	}
	
	public int getActiveMinutesGoals() {
		activeMinutesGoals=App.getCurrentUser().getActiveMinutesGoals();
		return App.getCurrentUser().getActiveMinutesGoals();
	}
	
	public int getCaloriesGoals() {
		caloriesGoals=App.getCurrentUser().getCaloriesGoals();
		return  App.getCurrentUser().getCaloriesGoals();
	}
	
	public int getEatenGoals() {
		eatenGoals=App.getCurrentUser().getEatenGoals();
		return App.getCurrentUser().getEatenGoals();
	}
	
	public int getWaterDrankGoals() {
		waterDrankGoals=App.getCurrentUser().getWaterDrankGoals();
		return App.getCurrentUser().getWaterDrankGoals();
	}

	public int getSleepGoals() {
		return App.getCurrentUser().getSleepGoals();
	}

	public float getWeightGoals() {
		return App.getCurrentUser().getWeightGoals();
	}
	
	public int getRunGoals(){
		return App.getCurrentUser().getRunGoals();
	}
	
	
	public int getSitUpsGoals(){
		return App.getCurrentUser().getSitUpsGoals();
	}
	
	public int getWeightLiftingGoals(){
		return App.getCurrentUser().getWeightLiftingGoals();
	}
	
	public int getClimbStairGoals(){
		return App.getCurrentUser().getClimbStairGoals();
	}
	
	public int getSwinGoals(){
		return App.getCurrentUser().getSwimGoal();
	}
	
	public int getWalkGoals(){
		return App.getCurrentUser().getWalkGoal();
	}
	
	public int getBenchPressGoal(){
		return App.getCurrentUser().getBenchPressGoal();
	}
	
	public int getSkipRopeGoals(){
		return App.getCurrentUser().getSkipRopeGoals();
	}
	

	public void setWorkoutGoals(int workoutGoals) {
		// Every goal setter follows the same order. It updates the in-memory user, stamps
		// goalUpdateTime with the current time, saves the user, and then uploads.
		this.workoutGoals = workoutGoals;
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setWorkoutGoals(workoutGoals);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		// The upload always sends goalUpdateTime as 0, while the saved user keeps the local
		// current time.
		JSONObject config=new ConfigBuilder().put("workoutGoals",workoutGoals).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}

	public void setStepsGoals(int stepsGoals) {
		this.stepsGoals = stepsGoals;
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setStepsGoals(stepsGoals);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		// The steps, distance, calories and sleep setters also push the user info over Bluetooth.
		// The other setters do not.
		BluetoothDataSender.sendUserInfo();
		JSONObject config=new ConfigBuilder().put("stepsGoals",stepsGoals).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}

	public void setDistanceGoals(int distanceGoals) {
		this.distanceGoals = distanceGoals;
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setDistanceGoals(distanceGoals);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		JSONObject config=new ConfigBuilder().put("distanceGoals",distanceGoals).put("goalUpdateTime", 0).build();
		uploadSummary(config);
		BluetoothDataSender.sendUserInfo();
	}
	
	public void setActiveMinutesGoals(int activeMinutesGoals) {
		this.activeMinutesGoals = activeMinutesGoals;
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setActiveMinutesGoals(activeMinutesGoals);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		JSONObject config=new ConfigBuilder().put("activeMinutesGoals",activeMinutesGoals).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}
	
	public void setCaloriesGoals(int caloriesGoals) {
		this.caloriesGoals = caloriesGoals;
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setCaloriesGoals(caloriesGoals);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		BluetoothDataSender.sendUserInfo();
		JSONObject config=new ConfigBuilder().put("caloriesGoals",caloriesGoals).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}
	
	public void setEatenGoals(int eatenGoals) {
		this.eatenGoals = eatenGoals;
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setEatenGoals(eatenGoals);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		JSONObject config=new ConfigBuilder().put("eatenGoals",eatenGoals).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}
	
	public void setWaterDrankGoals(int waterDrankGoals) {
		this.waterDrankGoals = waterDrankGoals;
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setWaterDrankGoals(waterDrankGoals);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		// The water goal goes to the server under the key cupVolume, not waterDrankGoals.
		JSONObject config=new ConfigBuilder().put("cupVolume",waterDrankGoals).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}

	public void setSleepGoals(int sleepGoals) {
		this.sleepGoals = sleepGoals;
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setSleepGoals(sleepGoals);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		BluetoothDataSender.sendUserInfo();
		JSONObject config=new ConfigBuilder().put("sleepGoals",sleepGoals).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}

	public void setWeightGoals(float weightGoals) {
		this.weightGoals = weightGoals;
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setWeightGoals(weightGoals);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		JSONObject config=new ConfigBuilder().put("weightGoals",weightGoals).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}
	
	public void setRunGoals(int runGoals) {
		// This setter and those after it keep no field. They go straight to the user, and the JSON
		// keys differ from the method names: sitUpGoal, climbStairsGoal, weightliftingGoal,
		// swimGoal, skipRopeGoal.
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setRunGoals(runGoals);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		JSONObject config=new ConfigBuilder().put("runGoals", runGoals).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}
	
	
	public void setSitUpsGoals(int sitUpsGoals) {
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setSitUpsGoals(sitUpsGoals);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		JSONObject config=new ConfigBuilder().put("sitUpGoal", sitUpsGoals).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}
	
	public void setClimbStairGoals(int climbStairGoals) {
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setClimbStairGoals(climbStairGoals);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		JSONObject config=new ConfigBuilder().put("climbStairsGoal", climbStairGoals).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}
	
	public void setWeightLiftingGoals(int weightLiftingGoals) {
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setWeightLiftingGoals(weightLiftingGoals);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		JSONObject config=new ConfigBuilder().put("weightliftingGoal", weightLiftingGoals).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}
	
	public void setSwinGoals(int swimGoals) {
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setSwimGoal(swimGoals);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		JSONObject config=new ConfigBuilder().put("swimGoal", swimGoals).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}
	
	
	public void setSkipRopeGoals(int skipRopeGoals) {
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setSkipRopeGoals(skipRopeGoals);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		JSONObject config=new ConfigBuilder().put("skipRopeGoal", skipRopeGoals).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}
	
	
	public void setWalkGoal(int walkGoal) {
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setWalkGoal(walkGoal);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		JSONObject config=new ConfigBuilder().put("walkGoal", walkGoal).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}
	
	public void setBenchPressGoal(int benchPressGoal) {
		UserInfo currentUser=App.getCurrentUser();
		currentUser.setBenchPressGoal(benchPressGoal);
		currentUser.setGoalUpdateTime(DateUtils.currentMillis());
		App.getInstance2().saveUserInfo(currentUser);
		JSONObject config=new ConfigBuilder().put("benchPressGoal",benchPressGoal).put("goalUpdateTime", 0).build();
		uploadSummary(config);
	}
	
	@Override
	public String toString() {
		// Prints the stored fields, not the proxy-backed values the getters return, so the dev_,
		// gps_, weight and sleep figures here can differ from what the getters report.
		return "DaySummary{userId='" + userId + "', time=" + time + ", dev_step=" + dev_step + ", dev_distance="
				+ dev_distance + ", dev_activeTime=" + dev_activeTime + ", dev_calorie=" + dev_calorie
				+ ", gps_distance=" + gps_distance + ", gps_calorie=" + gps_calorie + ", gps_activeTime="
				+ gps_activeTime + ", eat_calorie=" + eat_calorie + ", weight=" + weight + ", water=" + water
				+ ", sleepTime=" + sleepTime + ", workoutGoals=" + workoutGoals + ", stepsGoals=" + stepsGoals
				+ ", distanceGoals=" + distanceGoals + ", activeMinutesGoals=" + activeMinutesGoals
				+ ", caloriesGoals=" + caloriesGoals + ", eatenGoals=" + eatenGoals + ", waterDrankGoals="
				+ waterDrankGoals + ", sleepGoals=" + sleepGoals + ", weightGoals=" + weightGoals + "}";
	}

	@Override
	public void onHistoryChanged(HistoryProxy historyProxy,Long month[]) {
		// Each key is compared with this summary's time. Each match calls refreshData, so a
		// duplicated key refreshes twice, and a null element throws.
		for (Long k : month) {
			if(k.equals(getTime())){
				Log.d("DaySummary", "需要刷新界面2");
				if(refreshListener!=null){
					refreshListener.refreshData();
				}
			}
		}

	}

//	上传网络修改的数据
	private void uploadSummary(JSONObject object) {
		// Needs the context that only the two-argument constructor sets.
		ServerApi.updateUserInfoJson(context, object);
	}

}
