/*
 * Lets the user preview theme skin colours by tapping circular swatches. onCreate reads the
 * current theme colour, then applySkinColor paints the preview and rings the matching swatch. On
 * that first call only, it also tags each swatch with its ThemeSkin style id and attaches this
 * activity as its click listener. A swatch tap records that id in selectedIndex and runs
 * applySkinColor again with the swatch's colour, and the confirm button gets a listener built from
 * this activity.
 */
package com.sydatix.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.R;
import com.sydatix.util.DrawableHelper;
import com.sydatix.util.ThemeSkin;
import com.sydatix.view.CircleView;

public class AccountSkinActivity extends BeaconActivity implements View.OnClickListener {
    int selectedColor;
    /**
     * The colour in effect when the screen opened; selectedColor starts equal to it.
     */
    int originalColor;
    int selectedIndex;

    private View skinPreview;
    private ImageView skinImage;
    private LinearLayout skinContainer;
    TextView confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);
        showLeftButton();
        setTitle(getString(R.string.account_skin));

        originalColor = DrawableHelper.getThemeSkinColor(this);
        selectedColor = originalColor;

        skinPreview = findViewById(R.id.v_skin);
        skinImage = (ImageView) findViewById(R.id.iv_img);
        skinContainer = (LinearLayout) findViewById(R.id.ll_skin);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        applySkinColor(selectedColor, true);
        confirmView.setBackgroundColor(selectedColor);
        confirmView.setOnClickListener(new SkinSaveClickListener(this));
    }

    @Override
    public void onSingleClick(View view) {
        // The tag is an Integer set by the first applySkinColor call, so the unboxing here assumes
        // that call ran before any tap.
        selectedIndex = (int) view.getTag();
        applySkinColor(((CircleView)view).getCircleColor(), false);
    }

    /**
     * Stores the chosen skin colour next to the theme that ThemeSkin stores.
     */
    void saveSkinColor(int color) {
        getSharedPreferences("THEME_SKIN_CHANGE", MODE_PRIVATE).edit().putInt("themeSkinColor", color).apply();
    }

    private void applySkinColor(int color, boolean bindClickListener){

        selectedColor = color;
        skinPreview.setBackgroundColor(selectedColor);
        // The gray skin colour has its own preview image; every other colour uses theme_skin_2.
        if(color == getResources().getColor(R.color.theme_skin_gray)){
            skinImage.setBackgroundResource(R.drawable.theme_skin_3);
        }else{
            skinImage.setBackgroundResource(R.drawable.theme_skin_2);
        }

        // ring the swatch of the chosen color; on first bind also tag each swatch with its style id
        for(int i = 0 ;i<skinContainer.getChildCount();i++){
            CircleView circleView = (CircleView) skinContainer.getChildAt(i);
            if(circleView.getCircleColor() == color){
                // An opaque white ring marks the chosen swatch, and 0, fully transparent, hides
                // the ring. Swatches are matched by exact colour value, so swatches sharing a
                // colour would all be ringed.
                circleView.setRingcolor(0xffffffff);
            }else{
                circleView.setRingcolor(0);
            }
            if(bindClickListener){
                circleView.setTag(ThemeSkin.styleIds[i]);
                circleView.setOnClickListener(this);
            }
        }
    }
}
