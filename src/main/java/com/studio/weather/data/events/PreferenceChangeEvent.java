/*
 * Posted by SettingsPrefs setters to announce which preference changed.
 */
package com.studio.weather.data.events;

public class PreferenceChangeEvent {

    public PreferenceChangeType type;

    public PreferenceChangeEvent(PreferenceChangeType type) {
        this.type = type;
    }
}
