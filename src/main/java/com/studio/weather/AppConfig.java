/*
 * Fixed build flags read across the app: pro features off, ad slots on.
 */
package com.studio.weather;

/**
 * The free build: no pro features, with ad slots.
 */
public class AppConfig {

    public static final boolean isPro = false;

    public static final boolean adsEnabled = true;
}
