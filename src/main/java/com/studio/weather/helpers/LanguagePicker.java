/*
 * Lets the user choose the app's display language from a dialog, with a suggestion based on the
 * device's country. detectCountry finds a country code on an I/O thread: first from the SIM or
 * network, then from an IP lookup that is cached in preferences, with "US" as the fallback. It
 * then hands that code to showLanguageDialog on the main thread. When the user confirms a changed
 * choice, onLanguageChosen saves the new language code. restartApp then shows a blocking message
 * and, three seconds later, refreshes the notification and widgets and recreates the activity. The
 * Context passed in must be an Activity, because it is cast to Activity before the dialog is shown
 * and again when the activity is recreated.
 */
package com.studio.weather.helpers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.studio.weather.appwidgets.update.WidgetUpdater;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.remote.CountryCodeFetcher;
import com.studio.weather.data.remote.Server;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.notification.LanguageUtils;
import com.studio.weather.notification.OngoingNotification;

import com.utils.Logger;
import com.utils.PreferenceUtils;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LanguagePicker {

    /**
     * Builds the list in this order: the Auto label, English, the country's language if it is
     * supported and not English, and then every supported language except English, sorted. For
     * example, with codes {"en","de","fr"} and a French country, the list reads Auto, English,
     * Français, Deutsch, Français, each name title-cased in its own language.
     */
    private void showLanguageDialog(Context context, String countryCode) {
        // The country lookup may answer after the user has left the screen, which can then show
        // no dialog.
        if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) return;

        String[] languageCodes = context.getResources().getStringArray(R.array.key_language_support);
        List<String> uniqueLanguages = new ArrayList<>();
        String defaultLanguage = context.getString(R.string.lbl_auto);
        String languageCodeByCountry = WeatherUtils.findLanguageCode(context, countryCode);
        boolean containsInSupportedList = false;
        for (String languageCode : languageCodes) {
            Locale loc = null;
            // A code with a region, such as "pt-BR", becomes Locale("pt","BR"), so its display
            // name includes the region. A code without a region becomes a language-only locale.
            String[] locale = languageCode.split("-");

            if (locale.length > 1) {
                loc = new Locale(locale[0], locale[1]);
            } else {
                loc = new Locale(languageCode);
            }

            // The saved language is matched by its code, and defaultLanguage keeps the plain
            // display name. If the saved value is "auto" or is not in the array, defaultLanguage
            // stays the Auto label, which later selects index 0.
            if (languageCode.equalsIgnoreCase(LanguageUtils.getSavedLanguage(context))) {
                defaultLanguage = loc.getDisplayName(loc);
            }

            // English is left out here because it is inserted at a fixed position near the top
            // further down.
            if (!languageCode.equalsIgnoreCase("en")) {

                if (languageCode.equalsIgnoreCase(languageCodeByCountry))
                    containsInSupportedList = true;

                uniqueLanguages.add(WeatherUtils.toTitleCase(loc.getDisplayName(loc)));
            }
        }

        // sort languages in alphabet order
        Collections.sort(uniqueLanguages);

        // The country's language is inserted at index 0 before English and Auto are inserted in
        // front of it, so it ends up at index 2. It is added only when its code appeared in the
        // supported array.
        if (!languageCodeByCountry.equalsIgnoreCase("en")) {
            if (containsInSupportedList) {
                Locale loc = new Locale(languageCodeByCountry);
                String languageCountry = WeatherUtils.toTitleCase(loc.getDisplayName(loc));
                uniqueLanguages.add(0, languageCountry);
            }
        }

        // Add English language
        Locale locEnglish = new Locale("en");
        uniqueLanguages.add(0, WeatherUtils.toTitleCase(locEnglish.getDisplayName(locEnglish)));

        // Add Auto language
        String simDetect = context.getString(R.string.lbl_auto);
        uniqueLanguages.add(0, WeatherUtils.toTitleCase(simDetect));

        // The first case-insensitive match wins. The title-cased list entries therefore match the
        // untitled defaultLanguage, and an entry duplicated at the top is chosen over the one in
        // the sorted part.
        int defaultOption = 0;
        for (int index = 0; index < uniqueLanguages.size(); index++) {
            if (uniqueLanguages.get(index).equalsIgnoreCase(defaultLanguage)) {
                defaultOption = index;
                break;
            }
        }

        LanguageUtils.getSavedLanguage(context);
        // Captured so that pressing Done without changing the selection saves nothing and does not
        // restart.
        int oldSelectedIndex = defaultOption;

        new MaterialDialog.Builder(context)
                .title(R.string.lbl_select_language)
                .items(uniqueLanguages)
                .itemsCallbackSingleChoice(defaultOption,
                        (dialog, view, which, text) -> allowSelection(dialog, view, which, text))
                .positiveText(R.string.lbl_done)
                .onPositive((dialog, action) -> onLanguageChosen(oldSelectedIndex, context, uniqueLanguages, languageCodes, dialog, action))
                .show();
    }

    private void onLanguageChosen(int oldSelectedIndex, Context context, List<String> uniqueLanguages, String[] languageCodes, MaterialDialog dialog, DialogAction action) {
        int selectedIndex = dialog.getSelectedIndex();
        if (selectedIndex != oldSelectedIndex) {
            // Index 0 is always the Auto entry. It stores "auto" as the language setting and the
            // device's system language, not the app's current one, in SettingsPrefs.
            if (dialog.getSelectedIndex() == 0) {
                // auto
                LanguageUtils.setLanguage(context, "auto");
                SettingsPrefs.saveLanguage(context,
                        Resources.getSystem().getConfiguration().locale.getLanguage());

                restartApp(context);
            } else {
                // The display name is mapped back to a code by rebuilding names from languageCodes.
                // Title-casing must change only case for a match. An entry with no code in
                // languageCodes saves nothing and does not restart.
                String language = uniqueLanguages.get(dialog.getSelectedIndex());

                loopLanguageArray:
                for (String languageCode : languageCodes) {
                    Locale loc = null;
                    String[] locale = languageCode.split("-");

                    if (locale.length > 1) {
                        loc = new Locale(locale[0], locale[1]);
                    } else {
                        loc = new Locale(languageCode);
                    }

                    // Names are rebuilt exactly as in showLanguageDialog but compared without
                    // title-casing, so equalsIgnoreCase bridges the case difference. The first
                    // code whose name matches is saved, and the labelled break stops the loop
                    // there.
                    if (language.equalsIgnoreCase(loc.getDisplayName(loc))) {
                        LanguageUtils.setLanguage(context, languageCode);
                        SettingsPrefs.saveLanguage(context, languageCode);
                        restartApp(context);
                        break loopLanguageArray;
                    }
                }
            }
        }
    }

    /**
     * Shows a message the user cannot dismiss and clears cached hourly weather when a weather data
     * manager exists. It then waits 3000 ms on a Handler bound to the calling thread's looper
     * before recreating the activity.
     */
    private void restartApp(Context context) {
        final MaterialDialog dialog =
                new MaterialDialog.Builder(context)
                        .content(R.string.msg_restart_to_change_config)
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .show();
        if (DataManager.getInstance().getWeatherDataManager() != null)
            DataManager.getInstance().getWeatherDataManager().clearHourlyWeather();
        new Handler()
                .postDelayed(() -> dismissAndRecreate(dialog, context), 3000);
    }

    /**
     * Dismisses the message first, then restarts the ongoing notification if it is enabled and
     * refreshes every widget. Recreating the activity comes last.
     */
    private static void dismissAndRecreate(MaterialDialog dialog, Context context) {
        dialog.dismiss();
        if (SettingsPrefs.isOngoingNotificationEnabled(context))
            OngoingNotification.startOngoingNotification(context);
        WidgetUpdater.updateAllWidgets(context);
        ((Activity) context).recreate();
    }

    @SuppressLint("CheckResult")
    public void detectCountry(Context context) {
        // concat subscribes to the IP source only after the SIM source completes. first() takes
        // the first non-blank code and ends the stream, so a SIM code skips the network lookup
        // entirely. If both sources give nothing, the result is "US", and any error also falls
        // back to "US".
        Observable.concat(simCountryCodes(context), ipCountryCodes(context))
                .filter(LanguagePicker::isNotBlank)
                .first("US")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countryCode -> onCountryDetected(context, countryCode),
                        throwable -> onCountryError(context, throwable));
    }

    /**
     * Drops the empty strings the sources emit when they hit an exception.
     */
    private static boolean isNotBlank(String countryCode) {
        Logger.info("concat filter: " + countryCode);
        return !TextUtils.isEmpty(countryCode);

    }

    private void onCountryDetected(Context context, String countryCode) {
        showLanguageDialog(context, countryCode);
    }

    private void onCountryError(Context context, Throwable throwable) {
        showLanguageDialog(context, "US");
    }

    private Observable<String> ipCountryCodes(Context context) {
        return Observable.create(emitter -> fetchCountryByIp(context, emitter));
    }

    /**
     * A code cached under ".COUNTRY_CODE_BY_IP" is emitted without any network call. Otherwise the
     * "/country" endpoint is queried, and a non-empty response is cached before being emitted in
     * lower case. The finally block always completes the source, so concat can move on even after
     * an exception that emitted nothing.
     */
    private static void fetchCountryByIp(Context context, ObservableEmitter<String> emitter) {
        try {
            String countryCode =
                    PreferenceUtils.getString(context, ".COUNTRY_CODE_BY_IP", "");
            if (!countryCode.isEmpty()) {
                Logger.info("countryCode in Preference: " + countryCode);
                emitter.onNext(countryCode);
                emitter.onComplete();
                return;
            }
        } catch (Exception ex) {
            emitter.onNext("");
            emitter.onComplete();
            return;
        }

        // Then try load by network
        try {
            String response = new CountryCodeFetcher().fetch(Server.url(context, "/country"));
            if (response != null && !response.isEmpty())
                PreferenceUtils.putString(context, ".COUNTRY_CODE_BY_IP", response);
            Logger.info("response: " + response);
            emitter.onNext(response.toLowerCase());

        } catch (Exception ignore) {

        } finally {
            emitter.onComplete();
        }
    }

    private Observable<String> simCountryCodes(Context context) {
        return Observable.create(emitter -> fetchSimCountry(context, emitter));
    }

    /**
     * Uses the SIM's two-letter ISO code if there is one. Otherwise, on a phone that is not CDMA,
     * it uses the network's code. Both are lower-cased with Locale.US. When neither is available,
     * the source completes without emitting, and concat moves on to the IP lookup.
     */
    private static void fetchSimCountry(Context context, ObservableEmitter<String> emitter) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                String countryCode = simCountry.toLowerCase(Locale.US);
                emitter.onNext(countryCode);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // skip CDMA phones
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    String countryCode = networkCountry.toLowerCase(Locale.US);
                    emitter.onNext(countryCode);
                }
            }
        } catch (Exception e) {
            emitter.onNext("");
        }
        emitter.onComplete();
    }

    /**
     * Returning true accepts every tap as the current single-choice selection.
     */
    private static boolean allowSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        return true;
    }
}
