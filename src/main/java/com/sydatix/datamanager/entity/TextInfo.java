/*
 * Mutable holder for a title, body text, an int position and an icon resource id, with no logic
 * beyond getters and setters.
 */
package com.sydatix.datamanager.entity;

/**
 * Title, content, position and icon. All start as null or 0 until set.
 */
public class TextInfo {
    private String title;
    private String content;
    private int position;
    private int iconRes;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
