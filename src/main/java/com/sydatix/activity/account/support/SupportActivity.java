/*
 * Support menu screen with five rows. They lead to the About screen, the Contact screen, or
 * SupportWebActivity loaded with the warranty, troubleshooting or Q&A page named by string
 * resources. Web rows pass the title and URL as the "title" and "url" extras that activity reads.
 */
package com.sydatix.activity.account.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;

public class SupportActivity extends LegacyActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        setSwipeEnabled(true);
        setTitle(getString(R.string.account_support));

        View rlAbout = findViewById(R.id.rl_about_us);
        View rlWarranty = findViewById(R.id.rl_warranty_clause);
        View rlTroubleshooting = findViewById(R.id.rl_troubleshooting);
        View rlQuestionsAnswers = findViewById(R.id.rl_questions_answers);
        View rlContactUs = findViewById(R.id.rl_contact_us);

        // All rows share this activity as their listener, and onSingleClick chooses the target by
        // view id.
        rlAbout.setOnClickListener(this);
        rlWarranty.setOnClickListener(this);
        rlTroubleshooting.setOnClickListener(this);
        rlQuestionsAnswers.setOnClickListener(this);
        rlContactUs.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        // Each of the five registered row ids sets an intent; any other id leaves it null.
        Intent intent = null;
        switch(v.getId()) {
            case R.id.rl_about_us:
                // About and Contact are native screens and need no extras.
                intent = new Intent(this, AboutActivity.class);
                break;
            case R.id.rl_warranty_clause:
                // The three web rows share SupportWebActivity and differ only in the title and URL
                // string resources they pass.
                intent = new Intent(this, SupportWebActivity.class);

                intent.putExtra("title", getString(R.string.support_warranty_clause));
                intent.putExtra("url", getString(R.string.support_warranty_clause_url));
                break;
            case R.id.rl_troubleshooting:
                intent = new Intent(this, SupportWebActivity.class);

                intent.putExtra("title", getString(R.string.support_troubleshooting));
                intent.putExtra("url", getString(R.string.support_troubleshooting_url));
                break;
            case R.id.rl_questions_answers:
                intent = new Intent(this, SupportWebActivity.class);

                intent.putExtra("title", getString(R.string.support_questions_answers));
                intent.putExtra("url", getString(R.string.support_questions_answers_url));
                break;
            case R.id.rl_contact_us:
                intent = new Intent(this, ContactActivity.class);
                break;
            default:
                break;
        }

        startActivity(intent);
    }
}
