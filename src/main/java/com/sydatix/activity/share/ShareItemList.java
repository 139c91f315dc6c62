/*
 * A list of ShareItem that also keeps a reference to the ShareDialog that created it.
 */
package com.sydatix.activity.share;

import com.sydatix.datamanager.entity.ShareItem;

import java.util.ArrayList;

class ShareItemList extends ArrayList<ShareItem> {
    final ShareDialog dialog;

    ShareItemList(ShareDialog dialog) {
        this.dialog = dialog;
    }
}
