package com.sydatix.activity.account.accountk3;

/**
 * One watch face of the K3 dial grid: its preview image, its name and whether it is picked
 * (checked and selected are the same flag). The description is not shown.
 */
public class FaceItem {
    private final int iconRes;
    private final String name;
    private boolean checked;

    public FaceItem(int iconRes, String name, String desc, boolean checked) {
        this.iconRes = iconRes;
        this.name = name;
        this.checked = checked;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }
}
