package com.sydatix.datamanager.entity;

/**
 * Title, content and position. All start as null or 0 until set.
 */
public class TextInfo {
    private String title;
    private String content;
    private int position;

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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
