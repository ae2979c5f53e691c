/*
 * Stores the chosen app language in preferences and turns a language tag into a Locale. That
 * Locale is applied both as the JVM default and to a Context's configuration. wrapContext reads
 * the saved tag, while setLanguage saves a new one first; both end in applyLocale, whose returned
 * Context must be used for resources to load in that language.
 */
package com.studio.weather.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.utils.PreferenceUtils;

import java.util.Locale;

public class LanguageUtils {

    public static String LANGUAGE_KEY = "great.apps.games.weather.liveLANGUAGE_SELECTED";

    /**
     * Returns a context using the locale of the saved language.
     */
    public static Context wrapContext(Context context) {
        String language = getSavedLanguage(context);
        return applyLocale(context, language);
    }

    /**
     * Saves the given language, applies its locale and returns the resulting context.
     */
    public static Context setLanguage(Context context, String language) {
        saveLanguage(context, language);
        return applyLocale(context, language);
    }

    public static String getSavedLanguage(Context context) {
        // When nothing is saved, the default comes from the current default Locale: en_US gives
        // "en-US", and a locale without a country gives just "en".
        String systemLanguage = Locale.getDefault().getLanguage() +
                (TextUtils.isEmpty(Locale.getDefault().getCountry()) ? "" : "-" + Locale.getDefault().getCountry());
        return PreferenceUtils.getString(context, LANGUAGE_KEY, systemLanguage);
    }

    @SuppressLint("ApplySharedPref")
    private static void saveLanguage(Context context, String language) {
        PreferenceUtils.putString(context, LANGUAGE_KEY, language);
    }

    private static Context applyLocale(Context context, String language) {
        Locale locale;
        // "auto" follows the system locale. The Chinese tags get fixed locales, because "zh-rCN"
        // would otherwise split into a country of "rCN". Other tags split on "-", so "pt-BR"
        // becomes Locale("pt", "BR") and "fr" becomes Locale("fr").
        if (language.equals("auto")) {
            locale = Resources.getSystem().getConfiguration().locale;
        } else if (language.equals("zh-rCN") || language.equals("zh")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("zh-rTW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            String[] strings = language.split("-");
            if (strings.length > 1) {
                locale = new Locale(strings[0], strings[1]);
            } else {
                locale = new Locale(strings[0]);
            }
        }
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        // From API 17 a new configuration Context is created and returned. Earlier versions update
        // the shared Resources in place and return the original Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        } else {
            config.locale = locale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return context;
    }
}
