/*
 * Hosts one OAuth fragment, QQ or WeChat, chosen by the thridParty extra. It supplies the shared
 * page: an image, a description that can contain links, and one bind/unbind button. The fragment
 * decides the state and calls showPage with a ServiceInfo. Clicks reaching the activity's onClick
 * are forwarded to every fragment that is a click listener, which is how the fragment's button
 * handler runs.
 */
package com.sydatix.activity.account.thridOauth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.common.ui.BeaconActivity;
import com.cymetro.common.util.FragmentUtils;
import com.sydatix.App;
import com.sydatix.R;

public class ThridPartyOauthActivity extends BeaconActivity implements View.OnClickListener {
    private ImageView imageView;
    private TextView remindView;
    private Button bindButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_qq_health);
        setTitleBarColorRes(R.color.gray_66);

        imageView = (ImageView) findViewById(R.id.iv_img);
        remindView = (TextView) findViewById(R.id.tv_remind);
        bindButton = (Button) findViewById(R.id.btn_bind_unbind);

        // Needed so ClickableSpans in the description, such as WeChatLinkSpan in the WeChat unbind
        // text, receive taps.
        remindView.setMovementMethod(LinkMovementMethod.getInstance());

        Class<? extends Fragment> fragmentClass;
        // A missing or unknown value falls back to the QQ fragment.
        int thridParty = getIntent().getIntExtra("thridParty", 1);
        switch (thridParty) {
            case 2:
                fragmentClass = WeChatOauthFragment.class;
                break;
            case 1:
            default:
                fragmentClass = QqOauthFragment.class;
                break;
        }
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores it and adding again would stack a duplicate. The intent extras become the
        // fragment arguments, which is how showNextPager reaches QqOauthFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(Fragment.instantiate(this, fragmentClass.getName(), getIntent().getExtras()), fragmentClass.getSimpleName())
                    .commit();
        }
    }

    public void showPage(ServiceInfo serviceInfo) {
        setTitle(serviceInfo.titleRes);
        imageView.setImageResource(serviceInfo.imageRes);
        remindView.setText(serviceInfo.description);
        bindButton.setText(serviceInfo.buttonTextRes);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each fragment checks the view id itself. Both fragments act only on btn_bind_unbind.
        for (Fragment fragment : FragmentUtils.getFragments(getSupportFragmentManager())) {
            if (fragment instanceof View.OnClickListener) {
                ((View.OnClickListener) fragment).onClick(v);
            }
        }
    }

    /**
     * Holds the title, image, description and button text for one page state. showPage reads the
     * fields directly.
     */
    static class ServiceInfo {
        int imageRes, titleRes, buttonTextRes;
        CharSequence description;

        public ServiceInfo(int titleRes, int imageRes, int description, int buttonTextRes) {
            // Resolves the description resource at once through the application context. getText
            // keeps any styling spans in the string.
            this(titleRes, imageRes, App.getInstance2().getText(description), buttonTextRes);
        }

        public ServiceInfo(int titleRes, int imageRes, CharSequence description, int buttonTextRes) {
            this.buttonTextRes = buttonTextRes;
            this.description = description;
            this.imageRes = imageRes;
            this.titleRes = titleRes;
        }
    }
}
