/*
 * A plain, mutable row model for a location picker. The coordinates passed to the constructor are
 * not stored.
 */
package com.studio.weather.ui.dailynotification.model;

/**
 * An address offered in a location picker; id is the address id in decimal.
 */
public class LocationItem {

    public String name;
    public String id;
    public boolean selected;

    public LocationItem(String name, String id, double latitude, double longitude, boolean selected) {
        this.name = name;
        this.id = id;
        this.selected = selected;
    }
}
