/*
 * Mutable holder for one displayed value: a count, a label, a Number, a unit, a colour string, a
 * long timestamp, and an index fixed when the object is built.
 */
package com.sydatix.datamanager.entity;

public class ValueHolder {

    private int count;

    private String label;

    /**
     * Number lets the same holder carry an int or a double; readers choose the conversion.
     */
    private Number value;

    private String unit;

    private String color;

    private long timestamp;

    /**
     * Only the constructor assigns it, and there is no setter.
     */
    private int index;

    public ValueHolder(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Number getValue() {
        return value;
    }

    public void setValue(Number value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getIndex() {
        return index;
    }
}
