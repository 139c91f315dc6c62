/*
 * Foreground service that records one GPS sport session. Creating it holds a partial wake lock,
 * starts the accelerometer still-detector, the map's location source and the sport timer. Each fix
 * arrives in onLocation, and recordPoint filters it. An accepted fix adds distance and calories,
 * is stored as a PointData tagged with the current pause count, and is forwarded to the history
 * proxy and the optional PointListener. Pause and resume stop and restart the timer. stopSport or
 * stopSportService ends the service, and onDestroy releases everything.
 */
package com.sydatix.activity.history.gps.tool;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.SportTimer;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.history.gps.SingleGpsSportActivity;
import com.sydatix.activity.history.gps.map.MapFactory;
import com.sydatix.activity.history.gps.map.location.LocationSource;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.GpsSection;
import com.sydatix.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class GpsSportService extends Service implements LocationSource.LocationListener {
    public interface PointListener {
        public void onLocation(Location point);

        public void onLocationSkipped(Location location);
    }

    /**
     * Static flag set in onCreate and cleared in onDestroy; startSportService reads it so a
     * running session is not started twice.
     */
    private static boolean running = false;

    public static void stopSportService() {
        Intent intent = new Intent(App.getInstance2(), GpsSportService.class);
        App.getInstance2().stopService(intent);
    }

    /**
     * The sport type travels as an intent extra and is read back in onStartCommand.
     */
    public static void startSportService(int sportType) {
        if (!isRunning()) {
            Intent intent = new Intent(App.getInstance2(), GpsSportService.class);
            intent.putExtra("sportType", sportType);
            App.getInstance2().startService(intent);
        }
    }

    public static boolean isRunning() {
        return running;
    }

    public class LocalBinder extends Binder {
        public GpsSportService getService() {
            return GpsSportService.this;
        }
    }


    private SportTimer timer;

    private LocationSource mapController;

    private long startTime;
    private double calories;
    private String sportId;
    private int sportType;
    private int goalType;
    private int goalValue;
    private Location lastLocation;
    private double distance;

    private Runnable continueTask = new GpsContinueTask(this);
    private PointListener pointListener;
    private Location currentLocation;
    private boolean pendingStart = true;
    /**
     * Points accepted this session, in arrival order; thinPoints may shrink this list after any
     * addition.
     */
    private List<PointData> points = new ArrayList<>();

    private PowerManager.WakeLock wakeLock;

    /**
     * Starts paused so no fix is recorded before onCreate sets it to false.
     */
    private boolean paused = true;

    private Handler handler = new Handler();

    private MotionDetector motionDetector;
    private MotionDetector.StillStateTracker stillTracker;
    /**
     * Incremented on each pause and stored with every point as its segment, so points after a
     * resume form a new segment.
     */
    private int pauseCount = 0;
    private boolean firstFix = true;
    /**
     * elapsedRealtime of the last accepted point; the speed check measures time since then.
     */
    private long lastTimeMillis;

    public boolean isFirstFix() {
        return firstFix;
    }

    @Override
    public void onCreate() {
        running = true;
        DebugLog.pLife();
        super.onCreate();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "get lock");
        // Not reference counted, so the single release in onDestroy frees the lock however often
        // it was acquired.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        paused = false;
        // still after six seconds without movement
        stillTracker = new MotionDetector.StillStateTracker(
                6000L
        );
        motionDetector = new MotionDetector(this, SensorManager.SENSOR_DELAY_NORMAL, stillTracker);
        motionDetector.start();

        // Passing this service as the listener routes every fix into onLocation.
        mapController = MapFactory.createPlayer(this, LocationSource.LocationPrecision.HEIGHT, this);
        mapController.start();

        showNotification(
                getResources().getString(R.string.search_gps), null);

        timer = new SportTimer(handler);

        // The timer and start time begin at creation, before any fix is accepted.
        startSession();

        handler.postDelayed(continueTask, 10000);
    }

    private void startSession() {
        timer.start();
        startTime = System.currentTimeMillis();
        // The session id is the current user id and the start millis joined by a colon.
        sportId = App.currentUserId() + ":" + startTime;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.pLife();
        // A null intent comes when the system restarts the service; the sport type then falls back
        // to 2.
        if (intent == null) {
            sportType = 2;
            DebugLog.wGps(">>>>>", "服务可能被系统杀了");
        } else {
            sportType = intent.getIntExtra("sportType", 2);
        }
        // Asks the system to redeliver the last start intent if the process is killed, so the
        // sport type survives a restart.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder hands back this same service instance.
        return new LocalBinder();

    }

    @Override
    public void onDestroy() {
        running = false;
        paused = true;
        DebugLog.pLife();
        super.onDestroy();
        mapController.stop();
        wakeLock.release();

        timer.stop();
        handler.removeCallbacks(continueTask);

        motionDetector.stop();
    }

    public boolean isPaused() {
        return paused;
    }

    public void resumeSport() {
        paused = false;
        timer.start();
        showNotification(getResources().getString(R.string.sporting), getResources().getString(R.string.resume));
    }

    /**
     * Clearing lastLocation means the first fix after resume adds no distance and no calories
     * across the paused gap.
     */
    public void pauseSport() {
        paused = true;
        timer.stop();
        pauseCount++;
        lastLocation = null;
        showNotification(getResources().getString(R.string.in_the_pause), getResources().getString(R.string.paused));
    }

    public void stopSport() {
        paused = true;
        // stopSelf leads to onDestroy, which stops the timer, the sensors and the location source.
        stopSelf();
    }

    public String getSportId() {
        return sportId;
    }


    public int getGoalType() {
        return goalType;
    }

    public void setGoalType(int goalType) {
        this.goalType = goalType;
    }

    public int getGoalValue() {
        return goalValue;
    }

    public void setGoalValue(int goalValue) {
        this.goalValue = goalValue;
    }

    @Override
    public void onLocation(Location l) {
        // currentLocation is updated before any check, so it also holds fixes that are later
        // rejected.
        currentLocation = l;
        DebugLog.wGps(
                GpsUtils.describeLocation(l),
                "静止：" + stillTracker.isStill());
        if (l == null) {
            DebugLog.wGps("L == null");
            return;
        }
        // Comparing as floats treats coordinates within float rounding of 0,0 as the 0,0 point and
        // drops them.
        if ((float) l.getLatitude() == 0f && (float) l.getLongitude() == 0f) {
            DebugLog.wGps("0,0点");
            return;
        }

        boolean recorded = recordPoint(l);
        // Only fixes rejected by recordPoint are reported as skipped; null and 0,0 fixes are not.
        if (!recorded && pointListener != null) {
            pointListener.onLocationSkipped(l);
        }
    }

    /**
     * Returns false when the fix is rejected. The checks run in order: paused; first fix with
     * accuracy over 1000; same coordinates as the last point; an "isGps" extra of false; accuracy
     * over 75. Fixes without the "isGps" key count as GPS.
     */
    private boolean recordPoint(Location location) {

        if (isPaused()) {
            DebugLog.wGps("已暂停");
            return false;
        } else if (isFirstFix() && location.getAccuracy() > 1000) {
            DebugLog.wGps("第一个点，精度大于1000");
            return false;
        } else if (lastLocation != null
                && location.getLatitude() == lastLocation.getLatitude()
                && location.getLongitude() == lastLocation.getLongitude()
                ) {
            DebugLog.wGps("相同的点");
            return false;
        } else if (!location.getExtras().getBoolean("isGps", true)) {
            //基站等定位方式，不需要
            DebugLog.wGps("不是GPS定位");
            return false;
        } else if (location.getAccuracy() > 75) {
            DebugLog.wGps("经度不够");
            return false;
        } else if (isFirstFix()) {
            firstFix = false;
            handler.removeCallbacks(continueTask);
            showNotification(getResources().getString(R.string.sporting), getResources().getString(R.string.start_campaign));
        }
        double speed;
        if (location.getSpeed() != 0) {
            //如果有speed
            speed = location.getSpeed();
        } else {
            speed = 0;
        }
        // With a previous point, the reported speed is replaced by distance over elapsed time. For
        // example, 25 m in 5 s is 5 m/s and is accepted, while 60 m in 5 s is 12 m/s and is
        // rejected. A rejected fix leaves lastLocation unchanged, so the next fix is measured from
        // the same old point.
        if (lastLocation != null) {
            double distanceI = mapController.distanceBetween(lastLocation, location);
            double timeMillis = SystemClock.elapsedRealtime() - lastTimeMillis;
            double time = timeMillis / 1000.0;
            if (time == 0) {
                speed = 0;
            } else {
                speed = distanceI / time;
            }
            // 速度大于等于10 不纳入计算
            if (speed < 10) {
                // Even with GPS movement under 10 m/s, a still phone rejects the fix, which
                // filters GPS drift.
                if (stillTracker.isStill()) {
                    // 静止状态
                    DebugLog.wGps("速度小于10且手机没动" + speed);
                    return false;
                }
                // 已第一个点计算距离
                distance += distanceI;
                // Example: 5 m/s becomes 300, well above the calculator's cutoff of 6, which
                // corresponds to 0.1 m/s.
                double meterPerHour = speed * 60;
                // 速度为分钟米
                double kcal = CalorieCalculator.computeCalories(meterPerHour, time, sportType);
                calories += kcal;
            } else {
                return false;
            }
        }

        points.add(new PointData(
                location.getLatitude(), location.getLongitude(),
                location.getAccuracy(),
                speed, pauseCount));

        HistoryProxyRegistry.getGpsProxy().recordLocation(sportId, pauseCount, location, speed);

        // Thinning runs after every addition, so the list never stays above 10000 entries.
        GpsUtils.thinPoints(points);

        if (this.pointListener != null) {
            this.pointListener.onLocation(location);
        }

        // Only accepted fixes become the reference for the next distance and time.
        lastLocation = location;
        lastTimeMillis = SystemClock.elapsedRealtime();
        updateSpeed();
        return true;
    }


    /**
     * Distance and calories are truncated to int; the calories are already divided by 1000 through
     * getCalories.
     */
    public GpsSection buildSection() {
        return new GpsSection(
                App.currentUserId(), //userId
                getSportId(), //sportId
                getSportType(), //type
                getStartTime(),
                DateUtils.currentMillis(), //finish
                (int) getDistance(), //distance
                (int) getCalories(),//calories
                "mapImg", //mapImg
                0, //mapId
                getTimer().getDuration(),//时间
                getGoalType(),
                getGoalValue());
    }


    /**
     * Logs the mean speed of the last five points and stores nothing; with fewer than five points
     * it does nothing.
     */
    public void updateSpeed() {
        double value = 0;

        if (points == null || points.size() < 5) {
            return;
        }

        // average speed of the last five points
        for (int i = points.size() - 1; i >= points.size() - 5; i--) {
            PointData pd = points.get(i);
            value += pd.getSpeed();
        }
        DebugLog.wSpeed("当前的速度是：" + (value / 5));
    }


    public int getSportType() {
        return sportType;
    }

    /**
     * Returns the live list, which later fixes and thinning keep changing.
     */
    public List<PointData> getPoints() {
        return points;
    }

    public long getStartTime() {
        return startTime;
    }

    public double getCalories() {
        // Undoes the ×1000 scale the calculator applies to each increment.
        return calories / 1000;
    }

    public double getDistance() {
        return distance;
    }

    public void setPointListener(PointListener pointListener) {
        this.pointListener = pointListener;
    }


    public SportTimer getTimer() {
        return timer;
    }

    /**
     * Reusing id 123 in startForeground replaces the previous notification instead of adding a new
     * one. FLAG_CANCEL_CURRENT rebuilds the tap intent that opens SingleGpsSportActivity.
     */
    private void showNotification(String contentTitle, String state) {
        final Intent intent_s = new Intent(getApplicationContext(), SingleGpsSportActivity.class);

        final PendingIntent pintent = PendingIntent.getActivity(this, 123,
                intent_s, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon_white)
                .setSubText(state)
                .setContentTitle(contentTitle)
                .setContentIntent(pintent)
                .setContentText(getString(R.string.gps_notify_check_goto_map));

        startForeground(123, builder.build());
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }
}
