/*
 * Plain option holder: an int value with display text and a selected flag, starting as 0, empty
 * text and unselected; the flag is read with isSelected but written with setIsSelect.
 */
package com.sydatix.datamanager.entity;

public class ConfigInfo extends SerializableStub {
    private int value = 0;
    private String text = "";
    private boolean selected = false;

    public ConfigInfo(){
    }

    public ConfigInfo(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelect(boolean isSelect) {
        this.selected = isSelect;
    }
}
