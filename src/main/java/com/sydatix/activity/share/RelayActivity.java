/*
 * Screen for sharing or relaying content, set up from the launching intent's extras. A "type"
 * extra picks mode 0, a share with path, title, tips and URL, or mode 1, a relay of a message with
 * target id, body and message type, and the title follows the mode. A search box reports each
 * query through SearchChangeListener, which writes it into keyword.
 */
package com.sydatix.activity.share;

import android.os.Bundle;
import android.view.WindowManager;

import com.cymetro.common.event.EventPoster;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.view.SearchLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RelayActivity extends BeaconActivity {
    /**
     * Package-visible so SearchChangeListener can update it; starts empty rather than null.
     */
    String keyword = "";

    private List<UserInfo> users = new ArrayList<UserInfo>();
    private int mode;
    // 1
    private String otherId;
    private String msgBody;
    private int msgType;
    // 0
    private String sharePath;
    private String shareTitle;
    private String shareTips;
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_relay);

        // getExtras() returns null for an intent without extras, so callers must always pass at
        // least "type".
        Bundle bundle = getIntent().getExtras();

        mode = bundle.getInt("type");

        switch (mode) {
            case 0:
                setTitle(getString(R.string.share));
                sharePath = bundle.getString("sharePath");
                shareTitle = bundle.getString("shareTitle");
                shareTips = bundle.getString("shareTips");
                shareUrl = bundle.getString("shareUrl");
                break;
            case 1:
                setTitle(getString(R.string.popup_window_relay));
                otherId = bundle.getString("otherId");
                msgBody = bundle.getString("msgBody");
                msgType = bundle.getInt("msgType");
                break;
            // Any other mode sets no title and leaves every share and relay field null.
            default:

        }

        setLeftImageIcon(R.drawable.title_icon_back);

        SearchLinearLayout searchView = (SearchLinearLayout) findViewById(R.id.sv_search);
        searchView.setLineIsShown(false);
        searchView.setClearIsShown(false);
        searchView.setOnSearchChangeListener(new SearchChangeListener(this));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventPoster.postWhat(92, 1);
    }
}
