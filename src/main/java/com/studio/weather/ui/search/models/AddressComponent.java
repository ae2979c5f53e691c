/*
 * Gson target for one entry of the geocoder's results array; the snake_case field names must match
 * the JSON keys, and keys absent from an entry leave their fields null or 0.
 */
package com.studio.weather.ui.search.models;

import java.util.List;

/**
 * One place found by a search, in the geocoder's field names.
 */
public class AddressComponent {

    public String formatted_address;
    public Geometry geometry;
    /**
     * The last component is the country.
     */
    public List<Component> address_components;

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }

    public static class Component {
        public String long_name;
    }
}
