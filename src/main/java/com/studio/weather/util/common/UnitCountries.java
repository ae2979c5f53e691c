/*
 * Two-letter country codes in upper case; GB is in the mph list but not the Fahrenheit one, so a
 * country can pair mph with Celsius.
 */
package com.studio.weather.util.common;

/**
 * Country codes whose people read temperatures in Fahrenheit and wind speeds in miles per hour.
 */
public class UnitCountries {

    public static final String[] FAHRENHEIT_COUNTRIES = {"US", "PR", "GU", "VI", "AS", "MP", "BS", "BZ", "KY", "PW", "LR"};

    public static final String[] MPH_COUNTRIES = {"US", "GB", "PR", "GU", "VI", "AS", "MP"};
}
