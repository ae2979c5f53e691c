/*
 * Does a blocking GET on the given URL and trims surrounding whitespace from the body. Any failure
 * from Server.get reaches the caller as an IOException.
 */
package com.studio.weather.data.remote;

import java.io.IOException;

/**
 * The caller's country as the lookup server sees it: a two-letter code, e.g. "US".
 */
public class CountryCodeFetcher {

    public String fetch(String url) throws IOException {
        return Server.get(url).trim();
    }
}
