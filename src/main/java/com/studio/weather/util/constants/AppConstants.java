/*
 * App-wide defaults: the radar layer selected before the user chooses one, and the languages the
 * weather server's summaries are written in.
 */
package com.studio.weather.util.constants;

public class AppConstants {

    /**
     * The radar layer shown until the user picks another: a RadarLayers.LayerType name.
     */
    public static final String DEFAULT_LAYER = "WIND";

    /**
     * App languages, as LanguageUtils.getSavedLanguage gives them, in which the weather server's
     * summaries are written.
     */
    public static final String[] SUMMARY_LANGUAGES = {"en", "en-US", "en-GB"};
}
