/*
 * Static helpers for the weather app. They format forecast values, map numbers to string and
 * drawable resources, convert units, and handle small Android tasks such as dialogs, toasts, and
 * connectivity or location checks. Most time helpers take epoch seconds and scale them to
 * milliseconds before formatting. The progress dialog is the one piece of state shared between
 * calls: showProgress stores it in a static field and dismissProgress clears it, so only the most
 * recent dialog is tracked. A reversible payload codec gzips, Base64-encodes and pads text with
 * random characters, and decodePayload undoes these layers in reverse order.
 */
package com.studio.weather.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.utils.Logger;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.ui.search.models.AddressComponent;

import great.apps.games.weather.live.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class WeatherUtils {

    /**
     * Holds the dialog from the latest showProgress call so that dismissProgress, or the next
     * showProgress, can close it; null when nothing is tracked.
     */
    private static MaterialDialog progressDialog;
    public static int backgroundResId = R.drawable.bg_partly_cloudy_day;
    public static int mode = 1;
    public static String displayLanguage = "";


    public static void showProgress(Context context, String content) {
        try {
            // Any dialog still tracked is closed first, so repeated calls never leave an earlier
            // spinner on screen with no reference to dismiss it.
            dismissProgress();
            // progress(true, 0) makes the spinner indeterminate. A null or empty content falls
            // back to the please-wait string, and a failure here is swallowed, leaving
            // progressDialog null.
            progressDialog = new MaterialDialog.Builder(context)
                    .content(content == null || content.isEmpty() ? context
                            .getString(R.string.lbl_please_wait) : content)
                    .progress(true, 0).show();
        } catch (Exception ignored) {
        }
    }

    public static void dismissProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The field is cleared even when the dialog was already hidden, so a later
                // dismissProgress call does nothing.
                progressDialog = null;
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * lấy dialog
     *
     * @param context context
     * @return dialog ok
     */
    public static MaterialDialog buildOkDialog(Context context) {
        // The dialog comes back built but not shown, so callers set the content and call show().
        // If building fails, the error is logged and null is returned, and callers must check for
        // it.
        try {
            return new MaterialDialog.Builder(context)
                    .canceledOnTouchOutside(true)
                    .positiveText(context.getString(R.string.lbl_ok))
                    .build();
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    public static void showToast(Context context, String msg) {
        // msg must not be null because isEmpty is called on it directly; an empty message shows no
        // toast.
        if (!msg.isEmpty()) {
            Toast toast = Toast.makeText(context,
                    msg, Toast.LENGTH_SHORT);
            // The 230-pixel y offset moves the toast down from the exact centre of the screen.
            toast.setGravity(Gravity.CENTER, 0, 230);
            toast.show();
        }

    }

    /**
     * kiểm tra xem có bật gps không
     *
     * @param context context
     * @return true: đang enable
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Location services are on when the GPS or the network provider is.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough, so a device using network-only location counts as enabled
        // even with GPS off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The full address is shown while GPS is on, the short name otherwise, as LocationFetcher
     * stores them.
     */
    public static boolean isShowFullAddress(Context context) {
        return isGpsEnabled(context);
    }

    public static String formatTime(long timeLong, String timezone, boolean is24HourTime) {
        // timeLong is in epoch seconds. "HH" gives 00 to 23, while "hh" gives 01 to 12 with no
        // AM/PM marker; formatTimeAmPm adds that marker.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        if (!is24HourTime) {
            sdf = new SimpleDateFormat("hh:mm");
        }
        // A null timezone keeps the device default zone. An ID that TimeZone does not recognise
        // falls back to GMT.
        if (timezone != null) {
            sdf.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        // The value is scaled from seconds to milliseconds, e.g. 1700000000 becomes 1700000000000,
        // before SimpleDateFormat reads it.
        return sdf.format(timeLong * 1000);
    }

    public static String formatDateWithPattern(long timeLong, String timezone, String pattern) {
        // The pattern is used as given in the default locale, so month and day names follow the
        // device language.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        if (timezone != null) {
            sdf.setTimeZone(TimeZone.getTimeZone(timezone));
        }

        return sdf.format(timeLong * 1000);
    }

    public static String formatTimeAmPm(long timeLong, String timezone) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        if (timezone != null) {
            sdf.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        return sdf.format(timeLong * 1000);
    }

    public static String getAmPm(long timeLong, String timezone) {
        // Returns only the AM/PM marker for the moment, in the default locale's wording.
        SimpleDateFormat sdf = new SimpleDateFormat("a");
        if (timezone != null) {
            sdf.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        return sdf.format(timeLong * 1000);
    }

    /**
     * Empty or unrecognised types show the rain label, and "snow" shows the rain-and-snow label.
     * Without a context there is no label to read, and "" is returned.
     */
    public static String getPrecipTypeLabel(Context context, String precipType) {
        if (context == null)
            return "";
        if (precipType == null || precipType.isEmpty())
            return context.getString(R.string.txt_rain);

        switch (precipType) {
            case "snow":
                return context.getString(R.string.lbl_rain_snow);
            case "sleet":
                return context.getString(R.string.lbl_sleet);
            default:
                return context.getString(R.string.txt_rain);
        }
    }

    /**
     * Get phase name
     *
     * @param phase   the phase's percentage
     * @param context the context
     * @return the phase's name
     */
    public static String getMoonPhaseName(double phase, Context context) {
        // phase is a fraction of the lunar cycle in 0..1. The four quarter points are matched by
        // exact equality, and the ranges between them take the waxing and waning names, e.g. 0.3
        // gives waxing gibbous. Values outside 0..1 return "".
        if (context == null)
            return "";
        String phaseName = "";
        if (phase == 0.0) {
            phaseName = context.getString(R.string.txt_new_moon);
        } else if (0.0 < phase && phase < 0.25) {
            phaseName = context.getString(R.string.txt_waxing_crescent);
        } else if (phase == 0.25) {
            phaseName = context.getString(R.string.txt_first_quarter);
        } else if (0.25 < phase && phase < 0.5) {
            phaseName = context.getString(R.string.txt_waxing_gibbous);
        } else if (phase == 0.5) {
            phaseName = context.getString(R.string.txt_full_moon);
        } else if (0.5 < phase && phase < 0.75) {
            phaseName = context.getString(R.string.txt_waning_gibbous);
        } else if (phase == 0.75) {
            phaseName = context.getString(R.string.txt_third_quarter);
        } else if (0.75 < phase && phase < 1) {
            phaseName = context.getString(R.string.txt_waning_crescent);
        } else if (phase == 1) {
            phaseName = context.getString(R.string.txt_dark_moon);
        }
        return phaseName;

    }

    public static String getWindDirectionName(double windBearing, Context context) {
        if (context == null)
            return "";

        // Sixteen compass points, 22.5 degrees apart, starting at north and going clockwise, so
        // the index times 22.5 is the centre bearing of each label.
        String[] directions = new String[16];
        directions[0] = context.getString(R.string.direction_north);
        directions[1] = context.getString(R.string.direction_north_north_east);
        directions[2] = context.getString(R.string.direction_north_east);
        directions[3] = context.getString(R.string.direction_east_north_east);
        directions[4] = context.getString(R.string.direction_east);
        directions[5] = context.getString(R.string.direction_east_south_east);
        directions[6] = context.getString(R.string.direction_south_east);
        directions[7] = context.getString(R.string.direction_south_south_east);
        directions[8] = context.getString(R.string.direction_south);
        directions[9] = context.getString(R.string.direction_south_south_west);
        directions[10] = context.getString(R.string.direction_south_west);
        directions[11] = context.getString(R.string.direction_west_south_west);
        directions[12] = context.getString(R.string.direction_west);
        directions[13] = context.getString(R.string.direction_west_north_west);
        directions[14] = context.getString(R.string.direction_north_west);
        directions[15] = context.getString(R.string.direction_north_north_west);

        // The 11.25 offset centres each sector on its label. For example, 350 becomes 361.25 /
        // 22.5 = 16.05, truncated to 16, and 16 % 16 = 0, which is north; 100 gives 4.94,
        // truncated to 4, which is east. Bearings are expected in degrees from 0 to 360.
        return directions[(int) ((windBearing + 11.25) / 22.5) % 16];
    }

    public static int getPercentage(long intensity, long maxIntensity, long minIntensity) {
        // Maps intensity linearly onto 0..100 between min and max. For example, intensity 30 with
        // min 10 and max 50 gives 20 / 0.4 = 50. Anything at or above max is capped at 100, and
        // values below min come out negative.
        return intensity >= maxIntensity ? 100 : (int) Math.round((intensity - minIntensity) / ((maxIntensity - minIntensity) / 100.0D));
    }

    /**
     * Compute first hour chart
     *
     * @param data list data hour
     * @return list data hour
     */
    public static List<Double> getPrecipIntensityAverages(List<DataHour> data) {
        // Each average covers four consecutive entries, so the result has four values from the
        // first 16 entries.
        double precip0;
        double precip10;
        double precip20;
        double precip30;
        List<Double> precipIntensities = new ArrayList<>();
        // A non-empty list must hold at least 16 entries, or get() throws
        // IndexOutOfBoundsException; an empty list returns an empty result.
        if (!data.isEmpty()) {
            precip0 = (data.get(0).getPrecipIntensity() + data.get(1).getPrecipIntensity() + data.get(2).getPrecipIntensity() + data.get(3).getPrecipIntensity()) / 4;
            precip10 = (data.get(4).getPrecipIntensity() + data.get(5).getPrecipIntensity() + data.get(6).getPrecipIntensity() + data.get(7).getPrecipIntensity()) / 4;
            precip20 = (data.get(8).getPrecipIntensity() + data.get(9).getPrecipIntensity() + data.get(10).getPrecipIntensity() + data.get(11).getPrecipIntensity()) / 4;
            precip30 = (data.get(12).getPrecipIntensity() + data.get(13).getPrecipIntensity() + data.get(14).getPrecipIntensity() + data.get(15).getPrecipIntensity()) / 4;
            precipIntensities.add(precip0);
            precipIntensities.add(precip10);
            precipIntensities.add(precip20);
            precipIntensities.add(precip30);
        }
        return precipIntensities;
    }

    public static String[] getDayPartNames(long currentTime, String timezone, Context context) {
        // The returned four labels start at the current part of the day and run forward
        // cyclically, e.g. index 3 (afternoon) gives afternoon, evening, night, over night.
        int dayPartIndex = getDayPartIndex(currentTime, timezone);
        switch (dayPartIndex) {
            case 0:
                return new String[]{
                        context.getString(R.string.txt_over_night),
                        context.getString(R.string.txt_early_morning),
                        context.getString(R.string.txt_morning),
                        context.getString(R.string.txt_afternoon)
                };
            case 1:
                return new String[]{
                        context.getString(R.string.txt_early_morning),
                        context.getString(R.string.txt_morning),
                        context.getString(R.string.txt_afternoon),
                        context.getString(R.string.txt_evening)
                };
            case 2:
                return new String[]{
                        context.getString(R.string.txt_morning),
                        context.getString(R.string.txt_afternoon),
                        context.getString(R.string.txt_evening),
                        context.getString(R.string.txt_night)
                };
            case 3:
                return new String[]{
                        context.getString(R.string.txt_afternoon),
                        context.getString(R.string.txt_evening),
                        context.getString(R.string.txt_night),
                        context.getString(R.string.txt_over_night)
                };
            case 4:
                return new String[]{
                        context.getString(R.string.txt_evening),
                        context.getString(R.string.txt_night),
                        context.getString(R.string.txt_over_night),
                        context.getString(R.string.txt_early_morning)
                };
            case 5:
                return new String[]{
                        context.getString(R.string.txt_night),
                        context.getString(R.string.txt_over_night),
                        context.getString(R.string.txt_early_morning),
                        context.getString(R.string.txt_morning)
                };
            default:
                return new String[]{
                        context.getString(R.string.txt_morning),
                        context.getString(R.string.txt_afternoon),
                        context.getString(R.string.txt_evening),
                        context.getString(R.string.txt_night)
                };
        }
    }

    /**
     * Unlike the formatting helpers, currentTime goes to format without scaling, so it is read as
     * milliseconds.
     */
    public static int getDayPartIndex(long currentTime, String timezone) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        if (timezone != null) {
            sdf.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        String hour = sdf.format(currentTime);
        int currentHour = Integer.parseInt(hour);
        // Hour buckets: 0 to 2 gives 0 (over night), 3 to 5 gives 1, 6 to 12 gives 2, 13 to 17
        // gives 3, 18 to 21 gives 4, and 22 to 23 gives 5. For example, 15:00 gives 3.
        if (currentHour > 2 && currentHour <= 23) {
            if (currentHour > 2 && currentHour <= 5) {
                return 1;
            } else if (currentHour > 5 && currentHour <= 12) {
                return 2;
            } else if (currentHour > 12 && currentHour <= 17) {
                return 3;
            } else if (currentHour > 17 && currentHour <= 21) {
                return 4;
            } else {
                return 5;
            }
        } else {
            return 0;
        }
    }

    public static Address createAddress(String formatAddress, String country,
                                        double latitude, double longitude) {
        Address address = new Address();
        address.setFormattedAddress(formatAddress);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setCountry(country);
        // The creation time is taken from the wall clock in milliseconds when the address is
        // built.
        address.setCreated(System.currentTimeMillis());
        return address;
    }


    public static String twoDigits(int n) {
        // Only 0 to 9 gain a leading zero, e.g. 7 gives "07". Negative numbers are left unpadded,
        // so -5 gives "-5".
        return (n < 10 && n >= 0) ? "0" + n : String.valueOf(n);
    }

    public static String twoDigits(long n) {
        return (n < 10 && n >= 0) ? "0" + n : String.valueOf(n);
    }


    public static boolean isNetworkAvailable(final Context context) {
        if (context == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        // There must be an active network that reports itself connected. A null context returns
        // false before any system service is looked up.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public static void loadImage(Context context, int resId, ImageView view) {

        if (context == null) return;
        try {
            // The same resource serves as the image, the placeholder and the error drawable, so a
            // failed load still shows it. Glide errors are logged rather than thrown.
            com.bumptech.glide.Glide.with(context)
                    .load(resId)
                    .apply(new com.bumptech.glide.request.RequestOptions().centerCrop().placeholder(resId).error(resId))
                    .into(view);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static String urlEncode(String url) {
        if (url != null) {
            try {
                // URLEncoder turns spaces into '+' and escapes characters outside its safe set,
                // such as '/' and '='. On failure the input comes back unchanged, and null passes
                // straight through.
                return URLEncoder.encode(url, "utf-8");
            } catch (Exception ignored) {
            }
        }
        return url;
    }

    public static String urlDecode(String url) {
        if (url != null) {
            try {
                // The mirror of urlEncode: on a malformed escape sequence the exception is
                // swallowed and the input is returned as it was.
                return URLDecoder.decode(url, "utf-8");
            } catch (Exception ignored) {
            }
        }
        return url;
    }

    /**
     * encode data
     *
     * @param jsonStr data
     * @return data encode
     */
    public static String encodePayload(String jsonStr) {
        // The text is gzipped and then Base64-encoded. Base64.DEFAULT wraps lines and ends with a
        // newline, and those newlines are removed further down.
        String base64 = Base64.encodeToString(gzipCompress(jsonStr), Base64.DEFAULT);
        // Five random characters are inserted after the first ten Base64 characters. For example,
        // "ABCDEFGHIJKLMN" becomes "ABCDEFGHIJ" + rrrrr + "KLMN".
        String spliced = base64.substring(0, 10) + randomAlphanumeric(5)
                + base64.substring(10);
        // Five more random characters go at each end, so the string is 15 characters longer than
        // the Base64 text without newlines. decodePayload relies on these exact offsets.
        String padded = randomAlphanumeric(5) + spliced
                + randomAlphanumeric(5);
        padded = padded.replace("\n", "");

        // URL encoding last escapes the Base64 '+', '/' and '=' characters so the result can
        // travel in a URL.
        return urlEncode(padded);
    }

    //giải mã data
    public static String decodePayload(String encoded) {
        String payload = null;
        try {
            if (encoded != null && !encoded.isEmpty()) {
                // Offsets mirror encodePayload: the last five characters are dropped, then the
                // first five, then the five inserted after the tenth character. The trims count
                // characters of the string exactly as received.
                String stripped = encoded.substring(0, encoded.length()
                        - 5);
                stripped = stripped.substring(5);
                stripped = stripped.substring(0, 10) + stripped.substring(15);
                payload = gunzipToString(Base64.decode(stripped,
                        Base64.DEFAULT));
                payload = urlDecode(payload);
            }
        } catch (Exception e) {
            // Any failure returns null: a string too short for the trims, bad Base64, or a bad
            // escape.
            return null;
        }
        return payload;
    }

    private static byte[] gzipCompress(String jsonString) {
        byte[] compressed = null;
        ByteArrayOutputStream os = null;
        GZIPOutputStream gos = null;
        try {
            // The output buffer starts at the input length as a size hint; ByteArrayOutputStream
            // grows if the compressed bytes need more room.
            os = new ByteArrayOutputStream(jsonString.length());
            gos = new GZIPOutputStream(os);
            gos.write(jsonString.getBytes("UTF-8"));
            // The gzip stream must be closed before toByteArray, because close writes the trailer;
            // reading earlier would give an incomplete archive. Any exception leaves the result
            // null.
            gos.close();
            compressed = os.toByteArray();
            os.close();
        } catch (Exception ignored) {
        }

        return compressed;
    }

    private static String gunzipToString(byte[] compressed) {
        if (compressed == null || compressed.length == 0) {
            return "";
        }

        String result = "";
        try {
            // Data without the gzip header is returned as text in the platform default charset
            // rather than being decompressed.
            if (isGzipped(compressed)) {

                try (GZIPInputStream gis = new GZIPInputStream(
                        new ByteArrayInputStream(compressed));
                     BufferedReader reader = new BufferedReader(new InputStreamReader(
                        gis, "UTF-8"))) {

                    StringBuffer strBuffer = new StringBuffer();
                    String line;
                    // readLine strips line terminators, so any line breaks in the decompressed
                    // text are lost when the lines are joined.
                    while ((line = reader.readLine()) != null) {
                        strBuffer.append(line);
                    }
                    result = strBuffer.toString();
                }
            } else {
                result = new String(compressed);
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    private static boolean isGzipped(byte[] bytes) {
        // GZIP_MAGIC holds the two gzip header bytes with the first byte in its low eight bits, so
        // the shift picks out the second byte. The array needs at least two bytes.
        return bytes[0] == (byte) GZIPInputStream.GZIP_MAGIC
                && bytes[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8);
    }

    private static String randomAlphanumeric(int count) {
        // The alphabet has 62 characters, and each position is picked uniformly from it.
        String AlphaNumericString = "0123456789"
                + "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                + "abcdefghijklmnopqrstuvwxyz";


        StringBuilder sb = new StringBuilder();
        SecureRandom random = new SecureRandom();

        for (int i = 0; i < count; i++) {


            int index = random.nextInt(AlphaNumericString
                    .length());

            sb.append(AlphaNumericString
                    .charAt(index));
        }

        return sb.toString();
    }


    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A service matches by its fully qualified class name among the running services the
        // system reports. Integer.MAX_VALUE asks for the whole list.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void setViewSizePercent(Context context, View view, int percentWidth, int percentHeight) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // Passing -1 for a percentage leaves that dimension alone. The multiplication happens
        // before the division to keep integer precision: a 1080-pixel-wide screen at 50 gives 540.
        if (percentHeight != -1) {
            // The view must already have layout params, or getLayoutParams() returns null here.
            view.getLayoutParams().height = height * percentHeight / 100;
        }
        if (percentWidth != -1) {
            view.getLayoutParams().width = width * percentWidth / 100;
        }

    }

    public static void showNoConnectionDialog(Context context, MaterialDialog noConnectionDialog) {
        // A dialog that is already showing is left in place, so repeated connection failures do
        // not stack dialogs.
        if (noConnectionDialog != null && noConnectionDialog.isShowing())
            return;
        noConnectionDialog = new MaterialDialog.Builder(context)
                .content(context.getString(R.string.lbl_alert_not_connect))
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_turn_on))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The positive button opens the system Wi-Fi settings screen.
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        // From an Activity, the settings screen starts for a result with request
                        // code 800, so that activity's onActivityResult can react when the user
                        // returns.
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, 800);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }).build();
        try {
            noConnectionDialog.show();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static String formatLength(double lengthMm) {
        String pattern = "#0.0##";
        // Forcing Locale.US keeps '.' as the decimal separator. The pattern prints at least one
        // integer digit and one to three decimals.
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        decimalFormat.applyPattern(pattern);
        // Dividing by 0.03937, the number of inches in a millimetre, converts an inch value to
        // millimetres. For example, 1 gives 25.40005, which formats as "25.4".
        return decimalFormat.format(lengthMm / 0.03937);
    }


    /**
     * @return slides labels
     */
    public static String[] getSlideLabels(Context context) {
        return new String[]{
                context.getString(R.string.lbl_slide_upward),
                context.getString(R.string.lbl_slide_right)
        };
    }

    /**
     * @return slides keys
     */
    public static String[] getSlideKeys() {
        // Index-aligned with getSlideLabels: the key at each position is the stored value for the
        // label at the same position.
        return new String[]{
                "slideUpward",
                "slideRight"
        };
    }


    /**
     * @return temp labels
     */
    public static String[] getTempUnitLabels(Context context) {
        return new String[]{
                context.getString(R.string.lbl_temp_c),
                context.getString(R.string.lbl_temp_f),
        };
    }

    /**
     * @return temp keys
     */
    public static String[] getTempUnitKeys() {
        // Index-aligned with getTempUnitLabels: "C" pairs with the Celsius label and "F" with the
        // Fahrenheit label.
        return new String[]{"C", "F"};
    }


    /**
     * @return speed labels
     */
    public static String[] getSpeedUnitLabels(Context context) {
        return new String[]{
                context.getString(R.string.lbl_kmh),
                context.getString(R.string.lbl_mph),
                context.getString(R.string.lbl_ms),
        };
    }

    /**
     * @return speed keys
     */
    public static String[] getSpeedUnitKeys() {
        // Index-aligned with getSpeedUnitLabels. formatWindSpeed compares the saved preference
        // against "Kmh" and "Ms" from this list.
        return new String[]{"Kmh", "Mph", "Ms"};
    }


    /**
     * @return pressure labels
     */
    public static String[] getPressureUnitLabels(Context context) {
        // The labels are fixed literals and are not translated, so the context is not used.
        return new String[]{"mBar", "hPa", "mmHg", "inHg"};
    }

    /**
     * @return pressure keys
     */
    public static String[] getPressureUnitKeys() {
        return new String[]{"mBar", "hPa", "mmHg",
                "inHg"};
    }


    /**
     * @return distance labels
     */
    public static String[] getDistanceUnitLabels(Context context) {
        return new String[]{"mm", "in"};
    }

    /**
     * @return distance keys
     */
    public static String[] getDistanceUnitKeys() {
        return new String[]{"mm", "in"};
    }

    /**
     * @return time format keys
     */
    public static String[] getTimeFormatKeys() {
        return new String[]{"12h", "24h"};
    }

    /**
     * lấy ten địa điểm
     *
     * @param addressComponent address
     * @return name location
     */
    public static String getLocalityName(AddressComponent addressComponent) {
        // Takes the long_name of the last address component and returns "" when there are none.
        return addressComponent.address_components != null && !addressComponent.address_components.isEmpty() ?
                addressComponent.address_components.get(addressComponent.address_components.size() - 1).long_name : "";
    }

    public static String getLastCommaPart(String str) {
        // Returns the trimmed text after the final comma, e.g. "Hanoi, Vietnam" gives "Vietnam". A
        // string without a comma, or null, gives "".
        return str != null && str.contains(",") ? str.substring(str.lastIndexOf(",") + 1).trim() : "";
    }

    /**
     * lấy data trong file cities/cityCode.txt
     *
     * @param context
     * @param cityCode
     * @return data
     */
    public static String readCityFile(Context context, final String cityCode) {

        BufferedReader reader = null;

        try {
            // Reads the asset file cities/<cityCode>.txt as UTF-8.
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(String.format("cities/%s.txt", cityCode)), "UTF-8"));



            // do reading, usually loop until end of file reading
            StringBuilder text = new StringBuilder();
            String line;
            // Lines are joined with no separator, and the whole text is trimmed. A missing asset
            // is logged and "" is returned.
            while ((line = reader.readLine()) != null) {
                //process line
                text.append(line);
            }
            return text.toString().trim();
        } catch (IOException e) {
            //log the exception
            Logger.error(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return "";
    }


    /**
     * check app đã cài chưa
     *
     * @param context     context
     * @param packageName tên package sau play.google.com/store/apps/details?id=
     * @return true: nếu cài rồi
     */
    public static boolean isPackageInstalled(Context context, final String packageName) {

        if (context == null)
            return false;
        boolean found = true;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only signal of absence used here.
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    public static String findLanguageCode(Context context, String countryCode) {
        String currentLanguage = "";
        String[] languages = context.getResources().getStringArray(R.array.CountryCodes);
        List<String> supportedLanguages = Arrays.asList(context.getResources().getStringArray(R.array.key_language_support));
        for (String loc : languages) {
            // Each CountryCodes entry is split on "_", with the part before it as the language and
            // the part after as the country. The first entry whose country matches (ignoring case)
            // and whose language is in the supported list wins; otherwise "" is returned.
            String[] parts = loc.split("_");
            if (parts.length > 1 && parts[1].equalsIgnoreCase(countryCode) && supportedLanguages.contains(parts[0])) {
                currentLanguage = parts[0];
                break;
            }

        }
        return currentLanguage;
    }

    public static String toTitleCase(String str) {

        StringBuilder sb = new StringBuilder();
        boolean space = true;

        for (char c: str.toCharArray()) {
            // Characters after a space, apostrophe, hyphen or slash, and the first character, are
            // upper-cased; all others are lower-cased. For example, "o'neil-SMITH" becomes
            // "O'Neil-Smith".
            c = space ? Character.toUpperCase(c) : Character.toLowerCase(c);
            sb.append(c);
            space = " '-/".indexOf(c) >= 0;
        }

        return sb.toString();
    }


    public static String formatWindSpeed(Context mContext, WeatherEntity weatherEntity) {
        // The stored wind speed is in mph. The mph branch rounds, while the km/h and m/s branches
        // truncate with an int cast. For example, 10 mph gives 16 km/h (16.09) and 4 m/s (4.47).
        int speed = (int) Math.round(weatherEntity.getCurrently().getWindSpeed());
        String unit = " " + mContext.getString(R.string.lbl_mph);
        if (SettingsPrefs.getWindSpeedUnit(mContext).equals("Kmh")) {
            unit = " " + mContext.getString(R.string.lbl_kmh);
            speed = (int) mphToKmh(weatherEntity.getCurrently().getWindSpeed());
        } else if (SettingsPrefs.getWindSpeedUnit(mContext).equals("Ms")) {
            unit = " " + mContext.getString(R.string.lbl_ms);
            speed = (int) mphToMs(weatherEntity.getCurrently().getWindSpeed());
        }

        return speed + unit;
    }

    public static String[] getProbabilityLabels() {
        return new String[]{
                "> 40%",
                "> 50%",
                "> 60%",
                "> 70%",
                "> 80%",
                "> 90%",
                "100%"
        };
    }

    public static String removeDiacritics(final String source) {
        String nameNonAccent = source;
        try {

            // NFD splits accented letters into a base letter and combining marks, which are then
            // stripped. "đ" and "Đ" have no decomposition, so they are replaced before the
            // non-ASCII filter would otherwise drop them.
            nameNonAccent = Normalizer.normalize(source, Normalizer.Form.NFD)
                    .replaceAll("đ", "d")
                    .replaceAll("Đ", "D")
                    .replaceAll("[\\p{InCombiningDiacriticalMarks}]", "")
                    .replaceAll("[^\\p{ASCII}]", "")
                    .replaceAll("\\p{M}", "");
        } catch (Exception ex) {
            Logger.error(ex);
        }

        // If stripping leaves nothing, as happens with text written wholly in a non-Latin script,
        // the original string is returned instead of "".
        if (TextUtils.isEmpty(nameNonAccent))
            nameNonAccent = source;
        return nameNonAccent;
    }

    /**
     * check xem ds null or empty
     * return true: nếu ds null hoặc empty
     */
    public static boolean isNullOrEmpty(List dList) {
        return dList == null || dList.isEmpty();
    }

    public static boolean isLivePackageBuild() {
        // The result depends only on two string literals, so it is fixed when the code is
        // compiled.
        return "com.example.weather.live".startsWith("com.samplevendor.weather.live");
    }

    public static boolean isBasePackageBuild(){
        return "com.example.weather.live".startsWith("com.demovendor.weather");
    }

    /**
     * This build is neither the store-VN nor the innovative flavour.
     */
    public static boolean isStoreVnFlavor() {
        return false;
    }

    public static boolean isInnovativeFlavor() {
        return false;
    }

    public static int getMoonPhaseIcon(double phase) {
        int moonPhase = 0;
        // Uses the same phase buckets as getMoonPhaseName. Both 0 and 1 map to moon_8, and values
        // outside 0..1 return 0.
        if (phase == 0.0) {
            moonPhase = R.drawable.moon_8;
        } else if (0.0 < phase && phase < 0.25) {
            moonPhase = R.drawable.moon_1;
        } else if (phase == 0.25) {
            moonPhase = R.drawable.moon_2;
        } else if (0.25 < phase && phase < 0.5) {
            moonPhase = R.drawable.moon_3;
        } else if (phase == 0.5) {
            moonPhase = R.drawable.moon_4;
        } else if (0.5 < phase && phase < 0.75) {
            moonPhase = R.drawable.moon_5;
        } else if (phase == 0.75) {
            moonPhase = R.drawable.moon_6;
        } else if (0.75 < phase && phase < 1) {
            moonPhase = R.drawable.moon_7;
        } else if (phase == 1) {
            moonPhase = R.drawable.moon_8;
        }
        return moonPhase;
    }

    public static int getWaterIconForPrecip(double precip) {
        int icon = 0;
        // Buckets are upper-inclusive: for example, 12 falls in "<= 15" and gives water_40. The 40
        // to 50 band excludes 50, and 50 or more gives water_100.
        if (0.0 <= precip && precip <= 1) {
            icon = R.drawable.water_0;
        } else if (precip <= 2) {
            icon = R.drawable.water_10;
        } else if (precip <= 5) {
            icon = R.drawable.water_20;
        } else if (precip <= 10) {
            icon = R.drawable.water_30;
        } else if (precip <= 15) {
            icon = R.drawable.water_40;
        } else if (precip <= 20) {
            icon = R.drawable.water_50;
        } else if (precip <= 25) {
            icon = R.drawable.water_60;
        } else if (precip <= 30) {
            icon = R.drawable.water_70;
        } else if (precip <= 40) {
            icon = R.drawable.water_80;
        } else if (precip < 50) {
            icon = R.drawable.water_90;
        } else{
            icon = R.drawable.water_100;
        }

        return icon;
    }

    public static double mbarToInHg(double pressure) {
        // Converts millibars to inches of mercury, e.g. 1013.25 mbar gives about 29.92 inHg.
        return pressure * 0.029529983071445;
    }

    /**
     * Convert temp Fahrenheit to Celsius
     *
     * @param fahrenheit the temp fahrenheit
     * @return temp celsius
     */
    public static double fahrenheitToCelsius(double fahrenheit) {
        // Dividing by 9/5 undoes the Fahrenheit scale after removing the 32-degree offset, e.g.
        // 212 gives 100.
        return (fahrenheit - 32) / (9.0 / 5.0);
    }

    /**
     * @param mph speed in miles per hour
     * @return speed in meters per second
     */
    public static double mphToMs(double mph) {
        // Hours are converted to seconds and miles to metres (1609.344 m per mile), e.g. 10 mph
        // gives about 4.47 m/s.
        double milesPerSecond = mph / 3600;
        return milesPerSecond * 1609.344;
    }

    public static double hpaToMmHg(double hpa) {
        //1 hPa = 0,750061683 mm Hg
        return hpa * 0.750061683;
    }

    /**
     * @param mph
     * @return kilometers per hour
     */
    public static double mphToKmh(double mph) {
        // 0.62137 is miles per kilometre, so dividing gives km/h, e.g. 10 mph gives about 16.09
        // km/h.
        return mph / 0.62137;
    }

}
