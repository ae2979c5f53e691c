/*
 * Holds one notification's hour of day and minute, which AlarmScheduler sets into a Calendar.
 */
package com.studio.weather.data.models;

/**
 * Time of day of a daily notification.
 */
public class DailyNotification {

    public int hours;
    public int minutes;
}
