/*
 * Plain data holder with two public address strings, set and read directly.
 */
package com.studio.weather.data.models;

/**
 * A place name resolved from coordinates, in a long and a short form.
 */
public class GeoPlace {

    public String full_address_name;
    public String short_address_name;
}
