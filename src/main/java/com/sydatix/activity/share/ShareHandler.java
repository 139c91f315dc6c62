/*
 * Turns result codes 1, 2 and 3 from ShareDialog into the cancel, success or failure notification
 * for the last platform used, reading the texts and platformId that ShareDialog sets during
 * dispatch.
 */
package com.sydatix.activity.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ShareHandler extends Handler {
    final ShareDialog dialog;

    ShareHandler(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                dialog.showNotification(dialog.cancelText);
                break;
            case 2:
                //Pinterest和Instagram不发送成功通知
                if (dialog.platformId != 4 && dialog.platformId != 5) {
                    dialog.showNotification(dialog.successText);
                }
                break;
            case 3:
                dialog.showNotification(dialog.failText);
                // Matching is by simple class name, so only these three WeChat exception types add
                // the toast; a null obj gives just the failure notice.
                String errorClassName = msg.obj == null ? null : msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(errorClassName) ||
                        "WechatTimelineNotSupportedException".equals(errorClassName) ||
                        "WechatFavoriteNotSupportedException".equals(errorClassName)) {
                    Toast.makeText(dialog.activity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
