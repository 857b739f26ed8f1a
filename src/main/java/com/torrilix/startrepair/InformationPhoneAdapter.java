/*
 * Immutable row, set once in the constructor and read by InformationAdapter at bind time; icon
 * must be a drawable resource id, as it goes to setImageResource.
 */
package com.torrilix.startrepair;

/**
 * One row of the device information list: its icon, title and value.
 */
public class InformationPhoneAdapter {

    private final int icon;
    private final String title;
    private final String value;

    public InformationPhoneAdapter(int icon, String title, String value) {
        this.icon = icon;
        this.title = title;
        this.value = value;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
