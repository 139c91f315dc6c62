/*
 * Saves the chosen skin style by its resource entry name in a separate preferences file, then
 * converts that name back to a style id through getIdentifier. Storing the name rather than the id
 * keeps the choice valid if resource ids are numbered differently in another build. styleIds and
 * skinNames list the same six skins in the same order.
 */
package com.sydatix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cymetro.common.App2;
import com.sydatix.App;
import com.sydatix.R;

/**
 * 用于保存用户换肤Id
 */
public class ThemeSkin {

    public static final int[] styleIds = new int[] {
        R.style.ThemeSkin_Green,
        R.style.ThemeSkin_Pink,
        R.style.ThemeSkin_Orange,
        R.style.ThemeSkin_Cyna,
        R.style.ThemeSkin_Blue,
        R.style.ThemeSkin_Gray
    };

    @Deprecated
    public static final String[] skinNames = new String[]{
        "ThemeSkin.Green",
        "ThemeSkin.Pink",
        "ThemeSkin.Orange",
        "ThemeSkin.Cyna",
        "ThemeSkin.Blue",
        "ThemeSkin.Gray"
    };

    public static void saveThemeSkin(int style) {
        SharedPreferences prefs = App2.getInstance().getSharedPreferences("THEME_SKIN_CHANGE", Context.MODE_PRIVATE);
        String styleName = App.getInstance2().getResources().getResourceEntryName(style);
        prefs.edit().putString("themeSkin", styleName).apply();
    }

    public static int getThemeSkinStyle() {
        SharedPreferences prefs = App2.getInstance().getSharedPreferences("THEME_SKIN_CHANGE", Context.MODE_PRIVATE);
        // When no skin has been saved, skinNames[2], "ThemeSkin.Orange", is looked up.
        // getIdentifier returns 0 when no style has the stored name.
        return App2.getInstance().getResources().getIdentifier(
                prefs.getString("themeSkin", skinNames[2]),
                "style", App2.getInstance().getPackageName()
        );
    }
}
