/*
 * Bottom-aligned dialog that lists share targets in a grid with toggleable selection. The
 * selection is preloaded from the share set in SettingsStore. ShareItemClickListener flips an
 * item's selected flag and refreshes the adapter. Confirm saves the codes of the selected items as
 * a new set and closes the dialog, while Cancel closes it without saving.
 */
package com.sydatix.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sydatix.R;
import com.sydatix.adapter.ShareGridAdapter;
import com.sydatix.datamanager.entity.ShareItem;
import com.sydatix.util.SettingsStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    ShareGridAdapter adapter;

    /**
     * The list given to the adapter; ShareItemClickListener and the confirm handler both index
     * into it by position.
     */
    final List<ShareItem> shareItems = new ArrayList<>();


    public ShareDialog(Activity cx) {
        super(cx, R.style.Theme_Dialog_Alpha);
        activity = cx;
        setContentView(R.layout.dialog_setting_share);

        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        findViewById(R.id.tv_share_confirm).setOnClickListener(this);

        GridView shareLV = (GridView)findViewById(R.id.gv_share);
        shareLV.setOnItemClickListener(new ShareItemClickListener(this));

        adapter = new ShareGridAdapter(activity, shareItems, 1);
        shareLV.setAdapter(adapter);



        adapter.setItems(loadShareItems());

        // Full-width, content-high window anchored to the bottom of the screen, using a custom
        // window animation style.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.WindowAnimation_Dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    private List<ShareItem> loadShareItems() {
        Set<String> shareSet = SettingsStore.getInstance().getShareSet();

        List<ShareItem> shareItemList = new ArrayList<>();
        // Items follow the fixed ShareItem.shareOrder, and each is selected only if its code is in
        // the stored set, so an empty stored set leaves every item unselected.
        for (String shareItemCode : ShareItem.shareOrder) {
            ShareItem item = ShareItem.ofCode(shareItemCode);
            item.setSelected(shareSet.contains(shareItemCode));
            shareItemList.add(item);
        }

        return shareItemList;
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_share_cancel:
                cancel();
                break;
            case R.id.tv_share_confirm:
                // A fresh set is built rather than the stored one being edited, so deselected
                // codes drop out; with nothing selected, an empty set is saved.
                Set<String> shareSet = new HashSet<>();
                for (int i = 0; i < shareItems.size(); i++) {
                    ShareItem item = shareItems.get(i);
                    if (item.isSelected()) {
                        shareSet.add(item.getCode());
                    }
                }
                SettingsStore.getInstance().setShareSet(shareSet);
                cancel();
                break;
        }
    }
}
