/*
 * Runs a GPS workout screen: the user picks walk, run or cycle, starts it after a countdown,
 * pauses with a long press, resumes, and finishes. Tracking runs in a bound GpsSportService, which
 * calls back into this fragment with each location fix and timer command; each callback refreshes
 * stats and the drawn track from the service's data. Goal and voice settings are read from
 * SettingsStore in onCreateView and again in onResume, so changes made in SportTargetActivity take
 * effect on return. Finishing stops the service, zooms the map to the track, and then either
 * crops, compresses, uploads and saves a map snapshot with the record, or deletes a track that is
 * too short.
 */
package com.sydatix.activity.history.gps;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.dialog.TimedDialog;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.support.BackgroundTask;
import com.cymetro.common.util.BitmapUtils;
import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.Lifecycle;
import com.cymetro.common.util.ResourceUtil;
import com.cymetro.common.util.SportTimer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.ServerConfig;
import com.sydatix.activity.history.gps.map.MapAdapter;
import com.sydatix.activity.history.gps.map.MapFactory;
import com.sydatix.activity.history.gps.map.location.LocationSource;
import com.sydatix.activity.history.gps.tool.GpsSportService;
import com.sydatix.activity.history.gps.tool.GpsUtils;
import com.sydatix.activity.history.gps.tool.MotionDetector;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.GpsSection;
import com.sydatix.datamanager.network.hessian.HessianServiceFactory;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.DebugLog;
import com.sydatix.util.FileUtil;
import com.sydatix.util.SettingsStore;
import com.sydatix.voice.VoicePlayer;

import java.io.File;
import java.io.FileInputStream;
import java.util.UUID;

/**
 * GPS 运动记录页面
 */
public class GpsSportFragment extends BaseGpsFragment implements SportTimer.Listener, GpsSportService.PointListener {
    /**
     * Uses the bound service's live section when one is bound; otherwise the base refresh shows
     * whatever section is already set, such as the empty goal-only placeholder built in
     * onCreateView.
     */
    @Override
    protected void refreshStats() {
        if (sportService != null) {
            section = sportService.buildSection();
        }
        // Must run after the section swap, because the base refresh reads the section field.
        super.refreshStats();
    }

    /**
     * Second location source, created with HEIGHT precision and a GpsSignalListener; it is started
     * and stopped with the fragment in onStart and onStop.
     */
    private LocationSource mapController2;
    /**
     * The my-location button only switches to follow mode once this holds a value.
     */
    Location lastLocation;
    private ImageView backIcon2;
    private TextView titleText;
    private TextView targetValueText1;
    private TextView targetUnitText1;
    TextView gpsIconText1;
    TextView gpsIconText2;
    TextView gpsIconText3;
    TextView gpsStateText1;
    TextView gpsStateText2;
    TextView gpsStateText3;
    private LinearLayout sportTypeLayout;
    private LinearLayout speedCalLayout;
    private LinearLayout topTitleLayout;
    private TextView walkText;
    private TextView runText;
    private TextView cycleText;
    private ImageView expandButton;
    private ImageView targetIcon;
    private ImageView voiceIcon1;
    private ImageView voiceIcon2;
    private TextView targetValueText2;
    private TextView targetUnitText2;
    private Drawable walkIconOn;
    private Drawable walkIcon;
    private Drawable runIconOn;
    private Drawable runIcon;
    private Drawable cycleIconOn;
    private Drawable cycleIcon;
    private Drawable moreClickIcon;
    private Drawable moreUnclickIcon;
    private Drawable arrowDownIcon;
    private Drawable arrowUpIcon;
    MotionDetector.StillStateTracker sportRecorderListener;
    FrameLayout pauseButton;
    FrameLayout continueButton;
    FrameLayout finishButton;
    private LinearLayout targetLayout1;
    private LinearLayout voiceSwitchLayout1;
    private LinearLayout targetLayout2;
    private LinearLayout voiceSwitchLayout2;
    private LinearLayout targetShowLayout1;
    private LinearLayout targetShowLayout2;
    RelativeLayout countDownLayout;
    private ImageView targetIcon2;
    private DownCountView countDownView;
    /**
     * Compared with 2 when the action button is tapped: 2 or less asks for confirmation first,
     * above 2 goes straight to the countdown.
     */
    int signalLevel;
    VoicePlayer voicePlayer;
    /**
     * Goal type: 1 means calories, 2 distance and 3 hours, as refreshTargetUi maps them to units.
     */
    int targetType = 0;//运动目标
    /**
     * 0 means no goal is set, which hides the goal display and the ring progress.
     */
    int targetValue = 0;//目标数值
    private LayoutTransition layoutTransition;
    /**
     * Starts true because the speed and calorie panel is shown on first layout; the expand button
     * flips it on each tap.
     */
    private boolean panelExpanded = true;
    /**
     * Largest panel height seen so far, kept so the panel can grow back after it has been
     * collapsed to 0.
     */
    private int maxPanelHeight;
    MotionDetector sportRecorder;
    boolean sportStarted = false;
    boolean voiceOn = false;

    private ServiceConnection serviceConnection = new GpsServiceConnection(this);

    /**
     * Started in onResume and stopped in onPause.
     */
    Lifecycle gpsListener = new GpsHandler(this);
    /**
     * Non-null only while bound; every use checks for null, and unbindSportService sets it back to
     * null.
     */
    GpsSportService sportService;
    /**
     * 1 walk, 2 run, 3 cycle, set by the type buttons in onClick; the default 2 matches the run
     * button selected in onCreateView.
     */
    private int sportType = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(v);
        // When a workout is already running, for example after the screen is recreated, the view
        // jumps straight to the running layout and reattaches to the service.
        if(GpsSportService.isRunning()){//判断是否有跑步服务存在
            readyLayout.setVisibility(View.GONE);
            underwayLayout.setVisibility(View.VISIBLE);
            finishLayout.setVisibility(View.GONE);
            bindSportService();//运动服务在运行才绑定
        }
        targetType = SettingsStore.getInstance().getGoalType();
        targetValue = SettingsStore.getInstance().getGoalNum();
        // Placeholder section that carries only the start time and the stored goal, so stats can
        // render before any service is bound.
        section = new GpsSection("","",0, DateUtils.currentMillis(),0L,0,0,"",0,0,targetType,targetValue);
        refreshStats();
        mapLayout.setOnTouchMoveListener(new MapTouchListener(this));
        if (!GpsUtils.isGpsEnabled(getActivity())) {
            showGpsClosedDialog();
        }
        // Must come before the onClick call below, which puts these drawables on the type buttons
        // and the title.
        loadDrawables();
        // The title and the type's icons show the type it starts with, run.
        onClick(runText);
        initLayoutTransition();
        voicePlayer = VoicePlayer.getInstance();
        voicePlayer.init(getActivity());
        Drawable signalGood = getResources().getDrawable(R.drawable.signal_01);
        Drawable signalMiddle = getResources().getDrawable(R.drawable.signal_02);
        Drawable signalLow = getResources().getDrawable(R.drawable.signal_03);
        Drawable signalClose = getResources().getDrawable(R.drawable.signal_04);//信号强度图标
        // The four signal drawables are handed to the listener so it can pick the icon that
        // matches each signal level.
        mapController2 = MapFactory.createPlayer(getActivity(), LocationSource.LocationPrecision.HEIGHT, new GpsSignalListener(this, signalGood, signalMiddle, signalLow, signalClose));
        // Starts without following the user, so the my-location button is shown.
        setLocationFollow(false);
        mapController.setMapLoadedListener(new MapReadyCallback(this));
        return v;
    }

    public void bindViews(View view) {
        countDownLayout = (RelativeLayout) view.findViewById(R.id.rl_count_down);
        countDownView = (DownCountView) view.findViewById(R.id.tv_count_down_num);
        backIcon2 = (ImageView) view.findViewById(R.id.iv_back);
        targetIcon = (ImageView) view.findViewById(R.id.iv_target);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        targetLayout1 = (LinearLayout) view.findViewById(R.id.lv_sport_target_01);
        targetShowLayout1 = (LinearLayout) view.findViewById(R.id.lv_sport_target_show);
        voiceSwitchLayout1 = (LinearLayout) view.findViewById(R.id.lv_voice_switch_01);
        gpsIconText1 = (TextView) view.findViewById(R.id.tv_gps_img_01);
        gpsStateText1 = (TextView) view.findViewById(R.id.tv_gps_state_01);
        sportTypeLayout = (LinearLayout) view.findViewById(R.id.lv_sport_type);
        walkText = (TextView) view.findViewById(R.id.tv_walk);
        runText = (TextView) view.findViewById(R.id.tv_run);
        cycleText = (TextView) view.findViewById(R.id.tv_cycle);
        targetValueText1 = (TextView) view.findViewById(R.id.tv_target_number_01);
        targetUnitText1 = (TextView) view.findViewById(R.id.tv_target_unit_01);
        voiceIcon1 = (ImageView) view.findViewById(R.id.iv_voic_icon_01);
        gpsStateText2 = (TextView) view.findViewById(R.id.tv_gps_state_02);
        gpsIconText2 = (TextView) view.findViewById(R.id.tv_gps_img_02);
        expandButton = (ImageView) view.findViewById(R.id.iv_button);
        targetValueText2 = (TextView) view.findViewById(R.id.tv_target_number_02);
        targetUnitText2 = (TextView) view.findViewById(R.id.tv_target_unit_02);
        voiceSwitchLayout2 = (LinearLayout) view.findViewById(R.id.lv_voice_switch_02);
        targetLayout2 = (LinearLayout) view.findViewById(R.id.lv_sport_target_02);
        pauseButton = (FrameLayout) view.findViewById(R.id.tv_pause);
        continueButton = (FrameLayout) view.findViewById(R.id.tv_continue);
        finishButton = (FrameLayout) view.findViewById(R.id.tv_finish);
        speedCalLayout = (LinearLayout) view.findViewById(R.id.lv_speed_and_cal);
        targetShowLayout2 = (LinearLayout) view.findViewById(R.id.lv_sport_target_show_02);
        voiceIcon2 = (ImageView) view.findViewById(R.id.iv_voic_icon_02);
        targetIcon2 = (ImageView) view.findViewById(R.id.iv_target_02);
        topTitleLayout = (LinearLayout) view.findViewById(R.id.lv_top_title);
        gpsIconText3 = (TextView) view.findViewById(R.id.tv_gps_img_03);
        gpsStateText3 = (TextView) view.findViewById(R.id.tv_gps_state_03);
        //监听
        titleText.setOnClickListener(this);
        backIcon2.setOnClickListener(this);
        walkText.setOnClickListener(this);
        runText.setOnClickListener(this);
        cycleText.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        targetLayout1.setOnClickListener(this);
        voiceSwitchLayout1.setOnClickListener(this);
        voiceSwitchLayout2.setOnClickListener(this);
        countDownLayout.setOnClickListener(this);
        targetLayout2.setOnClickListener(this);

        // Pausing takes a long press, so a single tap on the pause button does nothing here.
        pauseButton.setOnLongClickListener(new PauseLongClickListener(this));
    }

    public void initLayoutTransition() {
        layoutTransition = new LayoutTransition();
        topTitleLayout.setLayoutTransition(layoutTransition);
        // CHANGING also animates size changes of children of the title row, not only views being
        // added or removed.
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
    }

    /**
     * Loads the selected and unselected icons for each sport type, the title's dropdown icons and
     * the panel's arrow icons once, for reuse by onClick.
     */
    private void loadDrawables() {
        walkIconOn = getResources().getDrawable(R.drawable.walk_status_02);
        walkIcon = getResources().getDrawable(R.drawable.walk_status_01);
        runIconOn = getResources().getDrawable(R.drawable.run_status_02);
        runIcon = getResources().getDrawable(R.drawable.run_status_01);
        cycleIconOn = getResources().getDrawable(R.drawable.cycling_status_02);
        cycleIcon = getResources().getDrawable(R.drawable.cycling_status_01);
        moreClickIcon = getResources().getDrawable(R.drawable.more_click);
        moreUnclickIcon = getResources().getDrawable(R.drawable.more_unclick);
        arrowDownIcon = getResources().getDrawable(R.drawable.arrow_01);
        arrowUpIcon = getResources().getDrawable(R.drawable.arrow_02);
    }

    /**
     * Reloads the goal from settings into the fields and updates both goal displays, which is why
     * onResume calls it after a return from SportTargetActivity.
     */
    public void refreshTargetUi() {
        int value = SettingsStore.getInstance().getGoalNum();
        int type = SettingsStore.getInstance().getGoalType();
        targetType = type;
        targetValue = value;
        if (value == 0) {
            targetIcon.setVisibility(View.VISIBLE);
            targetIcon2.setVisibility(View.VISIBLE);
            targetShowLayout1.setVisibility(View.GONE);
            targetShowLayout2.setVisibility(View.GONE);
            ringProgress.setVisibility(View.GONE);
        } else {
            // Both displays share the formatted text, so they always show the same value.
            String valueText = formatGoalValue(type, value);
            targetIcon.setVisibility(View.GONE);
            targetIcon2.setVisibility(View.GONE);
            ringProgress.setVisibility(View.VISIBLE);
            targetShowLayout1.setVisibility(View.VISIBLE);
            targetShowLayout2.setVisibility(View.VISIBLE);
            targetValueText1.setText(valueText);
            targetValueText2.setText(valueText);
            Drawable backgroundTarget = getResources().getDrawable(R.drawable.sport_target_bg);
            targetLayout1.setBackground(backgroundTarget);
            targetLayout2.setBackground(backgroundTarget);
            // Any type other than 1, 2 or 3 leaves the unit text unchanged.
            switch (type) {
                case 1:
                    targetUnitText1.setText(getString(R.string.unit_cal));
                    targetUnitText2.setText(getString(R.string.unit_cal));
                    break;
                case 2:
                    // Distance goals follow the unit setting: miles when imperial, otherwise km.
                    if (isImperial) {
                        targetUnitText1.setText(getString(R.string.miles));
                        targetUnitText2.setText(getString(R.string.miles));
                    } else {
                        targetUnitText1.setText(getString(R.string.km));
                        targetUnitText2.setText(getString(R.string.km));
                    }
                    break;
                case 3:
                    targetUnitText1.setText(getString(R.string.hour));
                    targetUnitText2.setText(getString(R.string.hour));
                    break;
            }
        }
    }

    /**
     * Paused shows continue and finish and hides pause; running shows only pause. With no service
     * bound, the buttons are left as they are.
     */
    public void updateControlButtons() {
        if (sportService != null && sportService.isPaused()) {
            pauseButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.VISIBLE);
        } else if (sportService != null && !sportService.isPaused()) {
            pauseButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        gpsListener.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the stop in onPause, so GPS listening runs only while the fragment is
        // resumed.
        gpsListener.start();
        refreshTargetUi();
        // Pushes the goal just reread into a running workout, so a goal changed mid-workout
        // reaches the service.
        if (sportService != null) {
            sportService.setGoalType(targetType);
            sportService.setGoalValue(targetValue);
        }
        // Voice prompts are offered only when the locale language ends with "zh"; for any other
        // language the setting is forced off before being read below, and both switches are
        // hidden.
        if (!getResources().getConfiguration().locale.getLanguage().endsWith("zh")) {
            SettingsStore.getInstance().setVoiceState(false);
            voiceIcon1.setVisibility(View.GONE);
            voiceIcon2.setVisibility(View.GONE);
            voiceSwitchLayout1.setVisibility(View.GONE);
            voiceSwitchLayout2.setVisibility(View.GONE);
        }
        // Read after the language check, so voiceOn is always false for non-"zh" locales.
        voiceOn = SettingsStore.getInstance().isVoiceState();
        if (voiceOn == false) {
            voiceIcon1.setImageDrawable(getResources().getDrawable(R.drawable.voice_off_01));
            voiceIcon2.setImageDrawable(getResources().getDrawable(R.drawable.voice_off_01));
            voiceSwitchLayout1.setBackground(getResources().getDrawable(R.drawable.oval_bg));
            voiceSwitchLayout2.setBackground(getResources().getDrawable(R.drawable.oval_bg));
        } else {
            voiceIcon1.setImageDrawable(getResources().getDrawable(R.drawable.voice_on_01));
            voiceSwitchLayout1.setBackground(getResources().getDrawable(R.drawable.sport_target_bg));
            voiceIcon2.setImageDrawable(getResources().getDrawable(R.drawable.voice_on_01));
            voiceSwitchLayout2.setBackground(getResources().getDrawable(R.drawable.sport_target_bg));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapController2.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapController2.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The service can outlive this view, so its point listener and timer listener are cleared
        // before unbinding.
        if (sportService != null) {
            sportService.setPointListener(null);
            sportService.getTimer().setListener(null);
            unbindSportService();
        }
    }

    /**
     * 截取地图图片并上传,完成后保存运动记录
     */
    class SnapshotUploadTask extends BackgroundTask<Bitmap, Void, String>
            implements TimedDialog.Callback, MapAdapter.MapStatusListener, MapAdapter.SnapshotListener {

        /**
         * Passes true and this task as the callback, so onTimeout is called if the dialog's time
         * runs out before the upload ends.
         */
        private final TimedDialog progressDialog = new TimedDialog(getActivity(), true,
                getResources().getString(R.string.saving), this);
        private final Handler handler = App.getMessageHandler();
        Runnable runnableUploadTimeout = new ScreenshotRunnable(this);
        /**
         * Built when the task is constructed, so the task must be created while sportService is
         * still bound; stopAndSave creates it before calling unbindSportService.
         */
        GpsSection sportSection = sportService.buildSection();

        /**
         * A random UUID name keeps each snapshot from overwriting an earlier one; the same name is
         * used for the cache key, the upload and the saved record.
         */
        File imageFile = new File(FileUtil.getImageDir(), UUID.randomUUID() + ".jpg");

        /**
         * Expects the map to have just been asked to zoom. The next status change triggers the
         * snapshot; if none arrives within 3000 ms, the posted ScreenshotRunnable runs instead.
         */
        void startUpload() {
            progressDialog.showFor(20);
            mapController.setMapStatusListener(this);
            handler.postDelayed(runnableUploadTimeout, 3000);
        }

        @Override
        public void onMapStatusChanged() {
            DebugLog.logInfo("上传gps图片", "开始截图");
            // Cancels the timeout so that it does not run as well once the snapshot has started.
            handler.removeCallbacks(runnableUploadTimeout);
            // Cleared first so that later map moves do not start a second snapshot.
            mapController.setMapStatusListener(null);
            mapController.takeSnapshot(this);
        }

        @Override
        public void onSnapshotReady(Bitmap bitmap) {
            // Keeps a full-width band with a 3:2 aspect, centred vertically. For example, 1080 x
            // 1920 gives a 1080 x 720 crop starting at x 0 and y (1920 - 720) / 2 = 600. The
            // bitmap must be at least two thirds as tall as it is wide, or the y offset becomes
            // negative.
            int smallWidth = bitmap.getWidth();
            int smallHeight = smallWidth * 2 / 3;
            Bitmap smallBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - smallWidth) / 2,
                    (bitmap.getHeight() - smallHeight) / 2, smallWidth, smallHeight);
            execute2(smallBitmap);
        }

        @Override
        protected String doInBackground(Bitmap... arg0) {

            // Target dimensions passed to the compressor, close to the 3:2 crop ratio (354 / 231
            // is about 1.53), together with a 50 * 1024 byte size bound.
            final float width = 354;
            final float height = 231;
            BitmapUtils.compressToFile(arg0[0], imageFile, Bitmap.CompressFormat.JPEG, 50 * 1024, width, height);
            byte[] datas = FileUtil.readFileBytes(imageFile.getAbsolutePath());
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(imageFile);
                String url = ServerConfig.gpsImageUrl
                        + imageFile.getName();
                // Stores the local file in the image loader's disk cache under the same URL the
                // server will use, so a later load of that URL can be served without downloading
                // it.
                ImageLoader.getInstance().getDiskCache().save(url, inputStream, null);
                // Returns the server's reply string; any exception from caching or uploading makes
                // the result null, which onPostExecute reports as a failure.
                return HessianServiceFactory.getUService().uploadGpsImage(datas, imageFile.getName());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs on every path, so the stream opened for the cache is closed even when the
                // upload throws.
                ResourceUtil.closeQuietly(inputStream);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Skips the toasts and the save when the fragment has been detached, since getActivity
            // and getString need an attached fragment.
            if (isAdded()) {
                if (result != null) {
                    Toast.makeText(getActivity(), getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                }
                dismissAndRefresh();
            }
        }

        @Override
        public void onTimeout() {
            DebugLog.logInfo("上传gps图片", "Dialog超时");
            dismissAndRefresh();
        }

        /**
         * Reached both from completion and from the dialog timeout; either way the section is
         * saved with the local image name, whether or not the upload succeeded.
         */
        private void dismissAndRefresh() {
            progressDialog.dismiss();
            sportSection.setMapImg(imageFile.getName());
            HistoryProxyRegistry.getGpsProxy().save(sportSection);
        }

        @Override
        public void onCancelled(TimedDialog dialog) {
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; serviceConnection handles the connection
     * callbacks.
     */
    private void bindSportService() {
        getActivity().bindService(new Intent(getActivity(), GpsSportService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Requires a bound, non-null sportService, since it clears the listener through it; every
     * caller checks sportService before calling.
     */
    final void unbindSportService() {
        getActivity().unbindService(serviceConnection);
        DebugLog.logInfo("解绑");
        sportService.setPointListener(null);
        sportService = null;
    }


    /**
     * Moves the marker to the service's current location rather than the passed location, then
     * redraws the whole track from the service's point list; false marks this as a live draw,
     * while the final draw in stopAndSave passes true.
     */
    @Override
    public void onLocation(Location location) {//获取运动信息
        mapController.updateLocation(sportService.getCurrentLocation());
        refreshStats();
        mapLayer.drawTrack(sportService.getPoints(), sportService.getSportType(), false);
    }

    /**
     * A skipped fix only moves the marker; stats and the track stay unchanged.
     */
    @Override
    public void onLocationSkipped(Location location) {
        mapController.updateLocation(sportService.getCurrentLocation());
    }


    public void onEventMainThread(EventMessage msg) {
    }

    /**
     * Each timer command refreshes the stats, so pause and resume are reflected on screen.
     */
    @Override
    public void onSportCommand(SportTimer timer, String command) {
        refreshStats();//刷新运动数据
    }


    /**
     * Stops the service and, unless discard is true, keeps the track only when its distance
     * reaches MIN_SPORT_DISTANCE; the service is unbound in every case.
     */
    private void stopAndSave(boolean discard) {
        if (sportService != null) {
            sportService.stopSport();
            if (!discard) {//是否放弃这次的运动数据
                // The zoom also gives the upload task the map status change it waits for before
                // taking its snapshot.
                mapController.zoomToPoints(sportService.getPoints(), true);
                if (sportService.getDistance() >= MIN_SPORT_DISTANCE) {
                	mapLayer.drawTrack(sportService.getPoints(), sportService.getSportType(), true);
                    // Must be created before unbindSportService below, because the task's field
                    // initialiser reads from sportService.
                    new SnapshotUploadTask().startUpload();
                } else {//数据丢掉
                    // A track shorter than the minimum is dropped: its stored points are deleted
                    // by sport id, and no record is saved.
                    HistoryProxyRegistry.getGpsProxy().deletePoints(sportService.getSportId());
                    Toast.makeText(getActivity(), getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                }
            }
            unbindSportService();
        }
    }

    /* 保存运动记录所需的最短距离 */
    private static final double MIN_SPORT_DISTANCE = "release".equals("debuggable") ? 0.0 : 10.0;

    final void startSport() {
        if (GpsUtils.isGpsEnabled(getActivity())) {
            // With map type 0, a workout needs Google Play services; without them a dialog is
            // shown and no workout starts.
            if (MapFactory.getMapType() == 0 && !GpsUtils.isGooglePlayAvailable(getActivity())) {
                ConfirmDialog.show(getActivity(), R.string.google_service_unavailable,
                        R.string.you_phone_un_install_google, null, new int[]{R.string.ok}).show();
            } else {
                // Starts and binds only when nothing is bound yet, so a second trigger does not
                // start another workout.
                if (sportService == null) {
                    GpsSportService.startSportService(getSportType());
                    bindSportService();
                }
            }
        } else {
            showGpsClosedDialog();
        }
    }

    private int getSportType() {
        return sportType;
    }

    @Override
    public void onClick(View view) {
        // The base class gets every click first; the switch below then handles this screen's ids.
        super.handleClick(view);
        switch (view.getId()) {
            case R.id.tv_title:
                // The title toggles the sport-type chooser, with a matching dropdown icon.
                if (sportTypeLayout.getVisibility() == View.GONE) {
                    titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, moreClickIcon, null);
                    sportTypeLayout.setVisibility(View.VISIBLE);
                } else {
                    titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, moreUnclickIcon, null);
                    sportTypeLayout.setVisibility(View.GONE);
                }

                break;
            //定位
            case R.id.iv_my_location:
                // Does nothing until a location has been received.
                if (lastLocation != null) {
                    setLocationFollow(true);
                }
            	break;
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            // On return, onResume rereads the goal that this activity may have changed.
            case R.id.lv_sport_target_01:
                startActivity(new Intent(getActivity(), SportTargetActivity.class));
                getActivity().overridePendingTransition(R.anim.view_push_up_in, R.anim.view_static);
                break;
            // Flips both voice switches together and stores the result, which onResume reads back
            // later.
            case R.id.lv_voice_switch_01:
                if (voiceOn) {
                    voiceIcon1.setImageDrawable(getResources().getDrawable(R.drawable.voice_off_01));
                    voiceSwitchLayout1.setBackground(getResources().getDrawable(R.drawable.oval_bg));
                    voiceIcon2.setImageDrawable(getResources().getDrawable(R.drawable.voice_off_01));
                    voiceSwitchLayout2.setBackground(getResources().getDrawable(R.drawable.oval_bg));
                    voiceOn = false;
                } else {
                    voiceIcon1.setImageDrawable(getResources().getDrawable(R.drawable.voice_on_01));
                    voiceSwitchLayout1.setBackground(getResources().getDrawable(R.drawable.sport_target_bg));
                    voiceIcon2.setImageDrawable(getResources().getDrawable(R.drawable.voice_on_01));
                    voiceSwitchLayout2.setBackground(getResources().getDrawable(R.drawable.sport_target_bg));
                    voiceOn = true;
                }
                SettingsStore.getInstance().setVoiceState(voiceOn);
                break;
            case R.id.iv_action:
                if (!GpsUtils.isGpsEnabled(getActivity())) {
                    showGpsClosedDialog();
                }
                // A low signal level (2 or less) asks the user to confirm before continuing; the
                // dialog's listeners receive the dialog so they can close it.
                if (GpsUtils.isGpsEnabled(getActivity()) && signalLevel <= 2) {
                    final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                    dialog.setTitleText(getString(R.string.gps_sport_no_signal));
                    dialog.setConfirmText(getString(R.string.resume));
                    dialog.setCancelText(getString(R.string.cancel));
                    dialog.setButtons(new DialogConfirmListener(this, dialog), new DialogDismissListener(this, dialog));
                    dialog.show();
                }
                if (signalLevel > 2) {
                    showCountDown();
                }
                break;
            // Each type button highlights its own icon, clears the other two, records the type
            // used when the service starts, sets the start and title texts, and closes the
            // chooser.
            case R.id.tv_walk:
                walkText.setCompoundDrawablesWithIntrinsicBounds(null, walkIconOn, null, null);
                runText.setCompoundDrawablesWithIntrinsicBounds(null, runIcon, null, null);
                cycleText.setCompoundDrawablesWithIntrinsicBounds(null, cycleIcon, null, null);
                sportType = 1;
                actionText.setText(getString(R.string.sport_start_walk));
                titleText.setText(getString(R.string.sport_type_walk));
                sportTypeLayout.setVisibility(View.GONE);
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, moreUnclickIcon, null);
                break;
            case R.id.tv_run:
                walkText.setCompoundDrawablesWithIntrinsicBounds(null, walkIcon, null, null);
                runText.setCompoundDrawablesWithIntrinsicBounds(null, runIconOn, null, null);
                cycleText.setCompoundDrawablesWithIntrinsicBounds(null, cycleIcon, null, null);
                sportType = 2;
                actionText.setText(getString(R.string.sport_start_run));
                titleText.setText(getString(R.string.sport_type_run));
                sportTypeLayout.setVisibility(View.GONE);
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, moreUnclickIcon, null);
                break;
            case R.id.tv_cycle:
                walkText.setCompoundDrawablesWithIntrinsicBounds(null, walkIcon, null, null);
                runText.setCompoundDrawablesWithIntrinsicBounds(null, runIcon, null, null);
                cycleText.setCompoundDrawablesWithIntrinsicBounds(null, cycleIconOn, null, null);
                sportType = 3;
                actionText.setText(getString(R.string.sport_start_cycle));
                titleText.setText(getString(R.string.sport_type_cycle));
                sportTypeLayout.setVisibility(View.GONE);
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, moreUnclickIcon, null);
                break;
            // Tapping the countdown skips the rest of it: the countdown stops, the workout starts,
            // and the running layout is shown right away.
            case R.id.rl_count_down:
                countDownView.stop();
                startSport();
                countDownLayout.setVisibility(View.GONE);
                underwayLayout.setVisibility(View.VISIBLE);
                GpsActivity.sportRunning = true;
                if (voiceOn) {
                    voicePlayer.playActivityStarted(0, 1);
                }
                break;
            case R.id.iv_button:
                // Takes the larger of the current and remembered heights, because a collapsed
                // panel measures 0. For example, a 240 px panel collapses from 240 to 0; on the
                // next tap getHeight is 0, so 240 is kept and the panel expands from 0 to 240.
                maxPanelHeight = speedCalLayout.getHeight() > maxPanelHeight ? speedCalLayout.getHeight() : maxPanelHeight;
                ObjectAnimator objectAnimator;
                if (panelExpanded) {
                    // The animation sets the height through heightProperty from explicit start and
                    // end values.
                    objectAnimator = ObjectAnimator.ofInt(speedCalLayout, heightProperty, maxPanelHeight,
                            0);
                    expandButton.setImageDrawable(arrowDownIcon);
                    panelExpanded = false;
                } else {
                    objectAnimator = ObjectAnimator.ofInt(speedCalLayout, heightProperty, 0,
                            maxPanelHeight);
                    expandButton.setImageDrawable(arrowUpIcon);
                    panelExpanded = true;
                }
                objectAnimator.setDuration(300);
                objectAnimator.start();
                break;
            case R.id.lv_sport_target_02:
                startActivity(new Intent(getActivity(), SportTargetActivity.class));
                getActivity().overridePendingTransition(R.anim.view_push_up_in, R.anim.view_static);
                break;
            // Toggles the second switch's icon and stores the new state; onResume later sets both
            // switches from the stored state.
            case R.id.lv_voice_switch_02:
                if (voiceOn) {
                    voiceIcon2.setImageDrawable(getResources().getDrawable(R.drawable.voice_off_01));
                    voiceSwitchLayout2.setBackground(getResources().getDrawable(R.drawable.oval_bg));
                    voiceOn = false;
                } else {
                    voiceIcon2.setImageDrawable(getResources().getDrawable(R.drawable.voice_on_01));
                    voiceSwitchLayout2.setBackground(getResources().getDrawable(R.drawable.sport_target_bg));
                    voiceOn = true;
                }
                SettingsStore.getInstance().setVoiceState(voiceOn);
                break;
            case R.id.tv_continue:
            	//continue
                pauseButton.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
                // Resumes only a paused service, so tapping continue while running does nothing to
                // the service.
                if (sportService != null && sportService.isPaused()) {
                    sportService.resumeSport();
                }
                // Resets the still-state tracker when the workout resumes.
                if (sportRecorderListener != null) {
                    sportRecorderListener.reset();
                }
                if (voiceOn) {
                    voicePlayer.playActivityResumed(0, 1);
                }
                break;
            case R.id.tv_finish:
                underwayLayout.setVisibility(View.GONE);
                finishLayout.setVisibility(View.VISIBLE);
                // The finish layout is filled in before the service is stopped below.
                super.refreshGoal();
                //按运动类型设置结束页图标
                switch (sportType) {
                    case 1:
                        sportTypeIcon.setImageResource(R.drawable.walk_status_02);
                        break;
                    case 2:
                        sportTypeIcon.setImageResource(R.drawable.run_status_02);
                        break;
                    case 3:
                        sportTypeIcon.setImageResource(R.drawable.cycling_status_02);
                        break;
                    default:
                        break;
                }
                // The motion detector is stopped before the service, so no more pauses are
                // triggered while saving.
                if (sportRecorder != null) {
                    sportRecorder.stop();
                }
                stopAndSave(false);
                GpsActivity.sportRunning = false;
                // Greys out the map behind the finish layout.
                mapLayer.addLevelMask(ContextCompat.getColor(getContext(), R.color.gray_map_overlay));
                // The summary uses the stats from the last refresh. The imperial branch picks the
                // mile summary but still passes the km-named fields, leaving the conversion to the
                // player.
                if (voiceOn && distanceKm > 0) {
                    if (isImperial) {
                        voicePlayer.playMileSummary(0, 1, distanceKm, duration, speedKmh, calories);
                    } else {
                        voicePlayer.playKilometerSummary(0, 1, distanceKm, duration, speedKmh, calories);
                    }
                }
                break;
        }
    }

    /**
     * Pops the countdown in by scaling both axes from 0 to 1 over 300 ms, then starts counting
     * with a CountDownListener tied to this fragment.
     */
    final void showCountDown() {
        readyLayout.setVisibility(View.GONE);
        countDownLayout.setVisibility(View.VISIBLE);
        ObjectAnimator countDownAnimatorY = ObjectAnimator.ofFloat(countDownLayout, "scaleY", 0f, 1f);
        ObjectAnimator countDownAnimatorX = ObjectAnimator.ofFloat(countDownLayout, "scaleX", 0f, 1f);
        countDownAnimatorX.setDuration(300);
        countDownAnimatorY.setDuration(300);
        countDownAnimatorX.start();
        countDownAnimatorY.start();
        countDownView.setOnDownCountListener(new CountDownListener(this));
        countDownView.start();
    }

    /**
     * Only the first button, labelled to_open, has a listener: it opens the system location
     * settings. The cancel label only closes the dialog.
     */
    public void showGpsClosedDialog() {
        ConfirmDialog.show(getActivity(), R.string.reminder, R.string.gps_is_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }, new int[]{R.string.to_open, R.string.cancel}).show();
    }

    /**
     * Animatable height for the panel. Setting it writes the layout height and requests a layout,
     * since changing the params alone does not remeasure the view. get returns the layout value,
     * which can be a negative MATCH_PARENT or WRAP_CONTENT constant, so the expand code measures
     * with getHeight instead.
     */
    Property<View, Integer> heightProperty = new Property<View, Integer>(Integer.class, "height") {
        @Override
        public void set(View object, Integer value) {
            object.getLayoutParams().height = value;
            object.requestLayout();
        }

        @Override
        public Integer get(View object) {
            return object.getLayoutParams().height;
        }
    };

    /**
     * Always keeps the location layer on. Follow mode hides the my-location button and non-follow
     * mode shows it: onCreateView passes false, and the my-location button passes true.
     */
    void setLocationFollow(boolean issetLocation) {
        mapController.setLocationEnabled(true, issetLocation);
        setLocationButtonVisible(!issetLocation);
    }



}
