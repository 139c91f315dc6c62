/*
 * Shows the app's version and two rows that open the service and policy pages in
 * SupportWebActivity. That activity reads the "title" and "url" extras set here.
 */
package com.sydatix.activity.account.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;
import com.sydatix.util.AppUtil;

public class AboutActivity extends LegacyActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        setSwipeEnabled(true);
        setTitle(getString(R.string.support_about_us));

        TextView tvVersion = (TextView)findViewById(R.id.tv_version);
        // The version name gets a leading "V", so a version name of 1.2.0 shows as V1.2.0.
        tvVersion.setText("V" + AppUtil.getVersionName(this));

        RelativeLayout rlService = (RelativeLayout)findViewById(R.id.rl_service);
        RelativeLayout rlPolicy = (RelativeLayout)findViewById(R.id.rl_policy);

        rlService.setOnClickListener(this);
        rlPolicy.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        // Stays null for any other view, and the check below then skips starting an activity.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_service:
                // Both rows reuse one web screen, and only the title and URL strings differ.
                intent = new Intent(this, SupportWebActivity.class);

                intent.putExtra("title", getString(R.string.about_service));
                intent.putExtra("url", getString(R.string.About_service_url));
                break;
            case R.id.rl_policy:
                intent = new Intent(this, SupportWebActivity.class);

                intent.putExtra("title", getString(R.string.about_policy));
                intent.putExtra("url", getString(R.string.About_policy_url));
                break;
            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }
}
