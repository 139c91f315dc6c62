/*
 * Decides the kind of share once the user picks a platform in a ShareDialog: a null, empty or
 * blank URL, such as the "" from the three-argument share, gives an image share, and any other URL
 * gives a link share.
 */
package com.sydatix.activity.share;

final class ShareConfirmCallback implements ShareDialog.ShareCallback {
    final String text;
    final ShareDialog dialog;
    final String title;
    final String content;

    ShareConfirmCallback(String url, ShareDialog dialog, String shareTitle, String shareDetail) {
        this.text = url;
        this.dialog = dialog;
        this.title = shareTitle;
        this.content = shareDetail;
    }

    @Override
    public void onPlatformSelected() {


        if (text == null || text.trim().equals("")) {
            dialog.shareImage(title, content);
        } else {
            dialog.shareLink(title, content, text);
        }

    }
}
