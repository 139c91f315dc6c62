/*
 * Describes one share target: an icon resource, a display name, a selected flag and a string code.
 * ofCode builds the item for one of ten known codes and looks up the name through the application
 * instance. shareOrder lists the same ten codes in display order.
 */
package com.sydatix.datamanager.entity;

import com.sydatix.App;
import com.sydatix.R;

public class ShareItem {

    private int iconRes;

    private String name;

    private boolean selected;

    /**
     * Each entry is accepted by ofCode, so mapping the array through ofCode yields the items in
     * this order without an exception.
     */
    public static final String[] shareOrder = {"8", "7", "1", "0", "9", "2", "3", "4", "6", "5"};

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * A switch on a String compares with equals, so a null code throws NullPointerException, and
     * an unknown code throws RuntimeException with the code in the message.
     */
    public static ShareItem ofCode(String code) {

        int ir;
        int nr;
        switch (code) {
            case "7":
                ir = R.drawable.wechat_friends;
                nr = R.string.wechat_friend;
                break;
            case "1":
                ir = R.drawable.wechat_share;
                nr = R.string.wechat;
                break;
            case "0":
                ir = R.drawable.logo_sinaweibo;
                nr = R.string.sinaweibo;
                break;
            case "2":
                ir = R.drawable.share_facebook;
                nr = R.string.facebook;
                break;
            case "3":
                ir = R.drawable.share_twitter;
                nr = R.string.twitter;
                break;
            case "4":
                ir = R.drawable.share_google_plus;
                nr = R.string.google_plus;
                break;
            case "5":
                ir = R.drawable.share_instegram;
                nr = R.string.instagram;
                break;
            case "6":
                ir = R.drawable.share_printerest;
                nr = R.string.pinterest;
                break;
            case "8":
                ir = R.drawable.qq;
                nr = R.string.qq_name;
                break;
            case "9":
                ir = R.drawable.qq_space;
                nr = R.string.qq_zone;
                break;
            default:
                throw new RuntimeException("未知类型: " + code);
        }

        // The name is resolved at call time through App.getInstance2(), so that instance must
        // already exist.
        ShareItem item = new ShareItem(ir, App.getInstance2().getString(nr));
        item.setCode(code);

        return item;
    }

    /**
     * Leaves iconRes at 0 and name and code at null.
     */
    public ShareItem() {
    }

    public ShareItem(int iconRes, String name) {
        this.iconRes = iconRes;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
