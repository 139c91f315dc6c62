/*
 * Holds one spinner choice: value is the bit-digit string the choice stands for, and label is the
 * readable text shown after it.
 */
package com.sydatix.activity.debug.hardware;

public class OptionItem {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
