package com.sydatix.activity.debug.hardware;

import java.io.Serializable;

/**
 * One register of the card chip: its address, its current value and what it controls.
 */
public class RegValue implements Serializable {
    private final int register;
    private int value;
    private final String description;

    public RegValue(int register, int value, String description) {
        this.register = register;
        this.value = value;
        this.description = description;
    }

    public int getRegister() {
        return register;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }
}
