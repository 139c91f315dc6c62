/*
 * A started service that downloads an APK with DownloadManager and reports its progress.
 * onStartCommand records the file name, target directory and URL, registers the service as the
 * task listener, then starts or resumes the download. Each callback checks
 * AppUpgradeActivity.stopped. When it is false, the progress goes out as event 72 with an
 * {downloaded, total} array. When it is true, the service draws its own notification through
 * updateProgress. Success and most errors end with stopSelf, and a finished notification opens the
 * installer.
 */
package com.sydatix.activity.account;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.drameza.downloader.config.ThreadCount;
import com.drameza.downloader.task.DownloadManager;
import com.drameza.downloader.model.DownloadInfo;
import com.drameza.downloader.listener.TaskListener;
import com.cymetro.common.event.EventPoster;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.util.FileUtil;
import com.sydatix.util.NotificationHelper;
import com.sydatix.util.ToastUtil;

import java.io.File;

public class ApkDownService extends Service implements TaskListener {
	
	private DownloadManager downloader;
	/**
	 * Index 0 holds the file name and index 1 the target directory. Error code 5 replaces both
	 * with a fresh path from FileUtil.newFilePath.
	 */
	private String[] downloadArgs;
	private String downloadUrl;
	
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * The same id is used for every notify and cancel, so each update replaces the previous
	 * notification.
	 */
	public static int notificationId = 102;

	/**
	 * Stays true only after onSuccess, so onDestroy keeps the completion notification but cancels
	 * any progress or failure one.
	 */
	private boolean downloadDone = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears any notification left from an earlier run of the service.
		notificationManager.cancel(notificationId);
		downloader = DownloadManager.getInstance(this);
		
		initNotification();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		downloadDone = false;
		String apkName = intent.getStringExtra("apkName");
		if (apkName != null) {
			// Only the final name component is kept, so "a/b/app.apk" becomes "app.apk", and the
			// directory always comes from FileUtil.getFileDir(). A missing extra stays null.
			apkName = new File(apkName).getName();
		}
		downloadArgs = new String[2];
		downloadArgs[0] = apkName;
		downloadArgs[1] = FileUtil.getFileDir();
		downloadUrl = intent.getStringExtra("url");
		downloader.addTaskListener(downloadUrl, this);
		// A missing "isRestart" extra counts as true and starts a new five-thread download; false
		// resumes the task known by the URL.
		if(intent.getBooleanExtra("isRestart", true)){
			downloader.startDownload(intent.getStringExtra("url"), downloadArgs[0], downloadArgs[1], ThreadCount.FIVE);
		}else{
			downloader.resumeDownload(intent.getStringExtra("url"));
		}
		// START_NOT_STICKY means the system does not recreate the service after killing it; the
		// download must be started again by a new intent.
		return START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(!downloadDone){
			notificationManager.cancel(notificationId);
		}
		if(downloader != null && !TextUtils.isEmpty(downloadUrl)){
			downloader.removeTaskListener(downloadUrl);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void initNotification() {
		// The base notification is ongoing, with a content intent wrapping an empty Intent;
		// updateProgress adds the custom layout.
		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(ApkDownService.this, 1, new Intent(), NotificationHelper.immutableFlag()))
                .setPriority(0).setOngoing(true).setSmallIcon(R.drawable.app_icon_white);
	}
	
	/**
	 * 更新状态
	 */
	private void updateProgress(int progress, String filePath){
		// progress picks the state: 100 or more means complete, 0 to 99 shows the bar and a
		// percentage, and a negative value means failed. handleFailure passes -100.
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.view_custom_progress);
		if(progress >= 100){
			rv.setTextViewText(R.id.tv_custom_progress_title, getString(R.string.upgrade_notication_complete));
			rv.setProgressBar(R.id.custom_progressbar, 0, 0, false);
			rv.setViewVisibility(R.id.rl_progress, View.GONE);
		}else if(progress >= 0){
			rv.setProgressBar(R.id.custom_progressbar, 100, progress, false);
			rv.setTextViewText(R.id.tv_custom_progress, progress+ "%");
			rv.setViewVisibility(R.id.rl_progress, View.VISIBLE);
		}else{
			rv.setTextViewText(R.id.tv_custom_progress_title, getString(R.string.upgrade_notication_failed));
			rv.setProgressBar(R.id.custom_progressbar, 0, 0, false);
			rv.setViewVisibility(R.id.rl_progress, View.GONE);
		}
		notificationBuilder.setContent(rv).setContentIntent(PendingIntent.getActivity(ApkDownService.this, 1, new Intent(), NotificationHelper.immutableFlag()))
				.setTicker(getString(R.string.app_name));
		// On completion the notification becomes auto-cancel and its content intent is replaced by
		// the install intent for filePath, so tapping it opens the installer.
		if(progress >= 100){
			notificationBuilder.setAutoCancel(true);
			PendingIntent pendingIntent = PendingIntent.getActivity(ApkDownService.this, 0, buildInstallIntent(filePath), 0);
			notificationBuilder.setContentIntent(pendingIntent);
			notificationManager.notify(notificationId, notificationBuilder.build());
			ToastUtil.showToast(App.getInstance2(), R.string.upgrade_down_complete);
		}else if(progress >= 0){
			// In the progress case the RemoteViews is also assigned straight to the built
			// notification's contentView.
			Notification not = notificationBuilder.build();
			not.contentView = rv;
			notificationManager.notify(notificationId, not);
		}else{
			notificationBuilder.setAutoCancel(true);
			Notification not = notificationBuilder.build();
			not.contentView = rv;
			notificationManager.notify(notificationId, not);
			ToastUtil.showToast(App.getInstance2(), R.string.upgrade_down_failed);
		}
	}

	/**
	 * 创建安装应用的意图并返回
	 * @param filePaht 需要安装的apk文件路径
	 * @return 安装应用的意图
	 */
	private Intent buildInstallIntent(String filePaht){
		// Views the file as an APK with read permission granted on its URI; the new-task flag is
		// there because the intent is started from a notification outside any activity task.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(apkUri(this, new File(filePaht)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/**
	 * The apk's address for the installer: a file:// address is refused from Android 7 on, so
	 * there it goes through the app's FileProvider (declared in the manifest).
	 */
	static Uri apkUri(Context context, File apk){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
		}
		return Uri.fromFile(apk);
	}
	
	/**
	 * Shows the failed notification when AppUpgradeActivity.stopped is set, otherwise posts event
	 * 72 with no data. In both cases the service then stops itself.
	 */
	private void handleFailure(){
		downloadDone = false;
		if(AppUpgradeActivity.stopped){
			updateProgress(-100, "");
		}else{
			EventPoster.postWhat(72, null);
		}
		stopSelf();
	}

	@Override
	public void onPrepare(String url) {
		
	}

	@Override
	public void onStart(String url, String filePath, int totalPage) {
		// The start event carries 0 downloaded and totalPage as the total.
		int[] args = {0, totalPage};
		if(AppUpgradeActivity.stopped){
			updateProgress(0, "");
		}else{
			EventPoster.postWhat(72, args);
		}
	}

	@Override
	public void onProgress(String url, int downloadedSize,
			int totalDownloadSize, int downloadSpeed) {
		int[] args = {downloadedSize, totalDownloadSize};
		if(AppUpgradeActivity.stopped){
			// The percentage is computed in float before the cast, so 512 of 2048 gives 25;
			// integer division would give 0.
			updateProgress((int) ((float)downloadedSize / totalDownloadSize * 100), "");
		}else{
			EventPoster.postWhat(72, args);
		}
	}

	@Override
	public void onSuccess(String url, String downloadPath) {
		// Set before stopSelf so that onDestroy leaves the completion notification in place.
		downloadDone = true;
		DownloadInfo downloadInfo = downloader.getDownloadInfo(url);
		// Both elements are the file size, so a receiver sees the download at 100%.
		int[] args = {downloadInfo.getFileSize(), downloadInfo.getFileSize()};
		if(AppUpgradeActivity.stopped){
			updateProgress(100, downloadPath);
		}else{
			EventPoster.postWhat(72, args);
		}
		stopSelf();
	
	}

	@Override
	public void onError(String url, int errorCode) {
		// Codes 1, 2 and 3 only show a toast and leave the service running. Code 5 re-registers
		// and restarts the download at a new file path. Codes 4, 7, 8 and any other code show a
		// toast and end through handleFailure.
		switch (errorCode) {
		case 1:
			ToastUtil.showToast(this, R.string.down_not_net);
			break;
		case 2:
			ToastUtil.showToast(this, R.string.down_url_null);
			break;
		case 3:
			ToastUtil.showToast(this, R.string.down_already_downning);
			break;
		case 4:
			ToastUtil.showToast(this, R.string.upgrade_down_failed);
			handleFailure();
			break;
		case 5:
			ToastUtil.showToast(this, R.string.down_file_not_exists_restart);
			downloadArgs = FileUtil.newFilePath(".apk", ".file");
			downloader.addTaskListener(url, this);
			// The restart uses the three-argument startDownload, without the ThreadCount.FIVE
			// passed in onStartCommand.
			downloader.startDownload(url, downloadArgs[0], downloadArgs[1]);
			break;
		case 7:
			ToastUtil.showToast(this, R.string.down_exception);
			handleFailure();
			break;
		case 8:
			ToastUtil.showToast(this, R.string.down_not_net);
			handleFailure();
			break;
		default:
			ToastUtil.showToast(this, R.string.operate_failed);
			handleFailure();
			break;
		}
		
	}
	
}
