/*
 * Sets the server preference summary to say which server will be used: the host's default when the
 * text is null, empty or fails the format check, otherwise the custom text.
 */
package com.sydatix.activity.debug;

import android.text.TextUtils;

class ServerSummaryUpdater implements Runnable {
    final DebugActivity.ServerHost owner;
    ServerSummaryUpdater(DebugActivity.ServerHost owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String currentConf = owner.serverPreference.getText();
        String summary;
        if (TextUtils.isEmpty(currentConf)) {
            summary = "未指定自定义服务器，使用内置的内/外网服务器: " + owner.getDefaultServer();
        // IPv4 address followed by two numeric and two word fields, colon-separated
        } else if (currentConf.matches("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)(:\\d+){2}(:\\w+){2}")) {
            summary = "使用自定义的服务器：" + currentConf;
        } else {
            summary = "当前配置格式错误, 使用内置的内/外网服务器: " + owner.getDefaultServer();
        }
        owner.serverPreference.setSummary(summary);
    }
}
