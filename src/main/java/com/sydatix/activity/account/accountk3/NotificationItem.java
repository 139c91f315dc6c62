package com.sydatix.activity.account.accountk3;

/**
 * One switch row of the K3 settings lists: the item's index in the stored setting array, its
 * title, and its state (1 on, 0 off).
 */
public class NotificationItem {
    private final int id;
    private final String title;
    private int state;

    public NotificationItem(int id, String title, int state) {
        this.id = id;
        this.title = title;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
