/*
 * Shows an app upgrade offered in the intent's "appUpgradeInfo" extra and drives one action button
 * through three states: update, download progress, or install. onCreate picks the starting state
 * by looking up the shared DownloadManager's record for the upgrade URL and checking its file name
 * against the one expected for this version. Event messages with what 72 then move the same views
 * and fields: a null payload resets to the update button, and an int[] payload advances the bar
 * until the file is complete. onStart and onStop keep the static stopped flag in step with whether
 * the screen is visible, and bindViews builds the install intent from apkPath.
 */
package com.sydatix.activity.account;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameza.downloader.model.DownloadInfo;
import com.drameza.downloader.task.DownloadManager;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;
import com.sydatix.adapter.UpdateDetailAdapter;
import com.sydatix.datamanager.entity.AppUpgradeInfo;
import com.sydatix.util.AppUtil;
import com.sydatix.util.FileUtil;
import com.sydatix.util.ToastUtil;

import java.io.File;

public class AppUpgradeActivity extends LegacyActivity {
	private DownloadManager downloader;
	/**
	 * Static, so other classes can read it without an instance; onStart sets it false and onStop
	 * sets it true.
	 */
	public static boolean stopped = false;
	/**
	 * Name built from the offered version in onCreate; a recorded download whose file name differs
	 * is treated as belonging to another version and ignored.
	 */
	String apkFileName;
	AppUpgradeInfo upgradeInfo;
	private ProgressBar progressBar;
	private TextView totalSizeView;
	private TextView percentSizeView;
	TextView actionButton;
	RelativeLayout updateBarLayout;
	/**
	 * Null whenever no usable download exists: the names did not match, or the finished file is
	 * gone from disk.
	 */
	DownloadInfo downloadTask;
	/**
	 * Stays empty until a matching download is found or completes; the null-payload event resets
	 * it to empty.
	 */
	String apkPath = "";
	/**
	 * True only while the progress bar replaces the action button.
	 */
	boolean downloading = false;
	private NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_upgrade);
		showLeftButton();
		downloader = DownloadManager.getInstance(this);
		downloader.setDebug(false);

		// The intent must carry extras, since getExtras() is dereferenced directly; a missing
		// "appUpgradeInfo" value is handled by the null check below.
		upgradeInfo = (AppUpgradeInfo) getIntent().getExtras().getSerializable("appUpgradeInfo");
		setTitle(getString(R.string.upgrade));
		TextView time = (TextView) findViewById(R.id.tv_time);
		TextView version = (TextView) findViewById(R.id.tv_version);
		TextView size = (TextView) findViewById(R.id.tv_size);

		updateBarLayout = (RelativeLayout) findViewById(R.id.rl_update_bar);
		totalSizeView = (TextView) findViewById(R.id.tv_total_size);
		percentSizeView = (TextView) findViewById(R.id.tv_percent_size);
		progressBar = (ProgressBar) findViewById(R.id.pb_update);
		actionButton = (TextView) findViewById(R.id.tv_app_update);
		actionButton.setOnClickListener(new AppUpgradeClickListener(this));

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (upgradeInfo != null) {
			time.setText(getString(R.string.upgrade_time) + upgradeInfo.getPubTime());
			version.setText(getString(R.string.upgrade_version) + upgradeInfo.getVersion());
			// The size is divided by 1024 once, so a size of 2048 shows as "2.00M".
			size.setText(String.format(getString(R.string.upgrade_size) + "%.2fM", upgradeInfo.getSize() * 1f / 1024));

			UpdateDetailAdapter adapter = new UpdateDetailAdapter(AppUpgradeActivity.this, upgradeInfo.getUpdateDesc());
			ListView detail = (ListView) findViewById(R.id.lv_detail_app);
			detail.setAdapter(adapter);

			actionButton.setVisibility(View.VISIBLE);
			downloading = false;

			// No update is needed when the running version is not older than the offered one, and
			// then the button is hidden in the else branch.
			boolean needUdpate = AppUtil.isVersionOlder(AppUtil.getVersionName(this), upgradeInfo.getVersion());
			apkFileName = "StarWrist_V" + upgradeInfo.getVersion() + ".apk";
			if (needUdpate) {
				downloadTask = downloader.getDownloadInfo(upgradeInfo.getDownloadURL());
				// Both the URL lookup and the exact file name must agree before the recorded task
				// is reused.
				if (downloadTask != null && apkFileName.equals(downloadTask.getFileName())) {
					apkPath = downloadTask.getFilePath();
					int[] status = downloader.getDownloadStatus(upgradeInfo.getDownloadURL());
					// 1: still downloading, 4: download finished
					if (status[0] == 1) {
						actionButton.setVisibility(View.GONE);
						updateBarLayout.setVisibility(View.VISIBLE);
						downloading = true;

						percentSizeView.setText(formatMegabytes(downloadTask.getDownloadLength()) + "/");
						totalSizeView.setText(formatMegabytes(downloadTask.getFileSize()));
						// Percent from downloaded over total, for example 512 of 2048 bytes gives
						// 25.
						progressBar.setProgress((int) (downloadTask.getDownloadLength() * 1f / downloadTask.getFileSize() * 100));
					} else if (status[0] == 4) {
						// A finished status alone is not enough; if the file was deleted, the task
						// is dropped and the button keeps its update text.
						if (FileUtil.fileExists(downloadTask.getFilePath())) {
							actionButton.setText(getString(R.string.install));
							updateBarLayout.setVisibility(View.GONE);
						} else {
							downloadTask = null;
						}
					} else {
						// Any other status leaves the plain update button showing.
						actionButton.setVisibility(View.VISIBLE);
					}
				} else {
					downloadTask = null;
				}
			} else {
				actionButton.setVisibility(View.GONE);
			}
		}
	}

	private String formatMegabytes(int bytes) {
		// Converts bytes with two decimals, so 1572864 bytes gives "1.50M".
		return String.format("%.2fM", bytes * 1d / (1024 * 1024));
	}

	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;
		// Each time the screen comes to the front, the notification posted under ApkDownService's
		// id is removed.
		notificationManager.cancel(ApkDownService.notificationId);
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	/**
	 * Returns a view intent for the package at apkPath. The URI comes from ApkDownService.apkUri,
	 * and the read-grant flag lets the receiving app open it.
	 */
	final Intent bindViews() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = ApkDownService.apkUri(this, new File(apkPath));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	@Override
	public void onEventMainThread(EventMessage msg) {
		super.onEventMainThread(msg);
		// Only what 72 is handled here; all other events go only to the superclass.
		if (msg.what == 72) {
			if (msg.obj == null) {
				updateBarLayout.setVisibility(View.GONE);
				apkPath = "";
				downloading = false;
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(getString(R.string.update));
			} else {
				actionButton.setVisibility(View.GONE);
				updateBarLayout.setVisibility(View.VISIBLE);
				downloading = true;

				int[] status = (int[]) msg.obj;
				// status[0] is bytes done and status[1] the total, so 3 of 4 bytes gives 75.
				int progress = (int) (status[0] * 1f / status[1] * 100);

				progressBar.setProgress(progress);
				percentSizeView.setText(formatMegabytes(status[0]) + "/");
				totalSizeView.setText(formatMegabytes(status[1]));

				// On completion the record is read again to get the file path, so apkPath is set
				// before the install button appears.
				if (status[0] >= status[1]) {
					downloadTask = downloader.getDownloadInfo(upgradeInfo.getDownloadURL());
					apkPath = downloadTask.getFilePath();
					ToastUtil.showToast(this, R.string.upgrade_down_complete);
					actionButton.setVisibility(View.VISIBLE);
					actionButton.setText(getString(R.string.install));
					updateBarLayout.setVisibility(View.GONE);
					downloading = false;
				}
			}
		}
	}
}
