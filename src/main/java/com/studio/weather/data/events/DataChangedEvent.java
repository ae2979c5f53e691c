/*
 * Carries a change type and address id; addressId stays 0 unless the poster sets it.
 */
package com.studio.weather.data.events;

/**
 * Posted by the repository when stored data changes; addressId is set for weather changes.
 */
public class DataChangedEvent {

    public AppEvents type;
    public long addressId;

    public DataChangedEvent(AppEvents type) {
        this.type = type;
    }
}
