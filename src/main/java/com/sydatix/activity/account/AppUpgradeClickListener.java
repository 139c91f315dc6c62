/*
 * Handles the upgrade button of AppUpgradeActivity. With no download task it starts ApkDownService
 * from scratch. With a task whose downloaded length has reached the file size, it either launches
 * the bindViews() intent when the APK file exists or resets the button for a fresh download.
 * Otherwise it starts the service again without the restart flag.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.view.View;

import com.sydatix.R;
import com.sydatix.util.FileUtil;
import com.sydatix.util.ToastUtil;

/**
 * 应用升级点击
 */
class AppUpgradeClickListener implements View.OnClickListener {
	final AppUpgradeActivity activity;

	@Override
	public void onClick(View view) {
		// Ignores taps until upgrade info is known and while a download is running.
		if (activity.upgradeInfo == null || activity.downloading) {
			return;
		}
		// Sent to the service as the isRestart extra; it is true only when no download task
		// exists.
		boolean isRestart = false;
		if (activity.downloadTask == null) {
			isRestart = true;
		} else {
			if (activity.downloadTask.getDownloadLength() >= activity.downloadTask
					.getFileSize()) {// 已下载成功
				if (FileUtil.fileExists(activity.apkPath)) {
					activity.startActivity(activity.bindViews());// 安装应用

				} else {
					// 文件不存在，重新下载
					ToastUtil.showToast(activity, R.string.down_file_not_exists);
					activity.actionButton.setVisibility(View.VISIBLE);
					activity.actionButton.setText(activity.getString(R.string.update));
					// Clearing the task makes the next tap take the restart path.
					activity.downloadTask = null;
				}
				return;
			}
		}
		activity.actionButton.setVisibility(View.GONE);
		activity.updateBarLayout.setVisibility(View.VISIBLE);

		Intent intent = new Intent(activity, ApkDownService.class);
		intent.putExtra("url", activity.upgradeInfo.getDownloadURL());
		intent.putExtra("apkName", activity.apkFileName);
		intent.putExtra("isRestart", isRestart);
		activity.startService(intent);
	}

	AppUpgradeClickListener(AppUpgradeActivity appUpgradeActivity) {
		activity = appUpgradeActivity;
	}
}
