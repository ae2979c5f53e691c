/*
 * Maps between radar layer keys, LayerType names, display labels and measurement units, following
 * the user's unit settings. createRadarLayers turns a list of lowercase keys into RadarLayer
 * objects. toLayerKey converts a LayerType name back to its key, and getLayerLabel gives its
 * localized label. getLayerUnit and buildUnitParams read the same settings: the first returns a
 * unit label for display, the second a query-string fragment such as "&metricWind=kmh".
 */
package com.studio.weather.radar;

import android.content.Context;

import com.studio.weather.util.WeatherUtils;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.RadarLayer;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.List;

public class RadarLayers {

    /**
     * The enum names, via toString, are the layer names the other methods match against, mostly
     * ignoring case.
     */
    public enum LayerType {
        WIND, RAIN_SNOW, TEMPERATURE, CLOUDS, HUMIDITY, PRESSURE, WAVES, CURRENTS
    }

    /**
     * Index-aligned with LayerType: LAYER_KEYS[i] is the key that createRadarLayers accepts and
     * toLayerKey returns for LayerType.values()[i].
     */
    public static String[] LAYER_KEYS = {
            "wind", "rain", "temp", "clouds", "rh", "pressure", "waves", "currents"
    };

    /**
     * Output order follows the checks below, not the order of params. Unknown keys are ignored and
     * duplicates add no extra layers. If WeatherUtils.isNullOrEmpty(params) holds, a new empty list is
     * returned.
     */
    public static List<RadarLayer> createRadarLayers(Context context, List<String> params) {
        if (WeatherUtils.isNullOrEmpty(params)) return new ArrayList<>();

        // Each layer gets its localized label, the enum name as its type and the same drawable for
        // both icon arguments. Clouds reuses the general forecast drawable.
        List<RadarLayer> radarLayers = new ArrayList<>();
        if (params.contains("wind")) {
            radarLayers.add(new RadarLayer(context.getString(R.string.lbl_wind),
                    LayerType.WIND.toString(), R.drawable.radar_wind, R.drawable.radar_wind));
        }

        if (params.contains("rain")) {
            radarLayers.add(new RadarLayer(context.getString(R.string.lbl_rain_snow),
                    LayerType.RAIN_SNOW.toString(), R.drawable.radar_rain, R.drawable.radar_rain));
        }

        if (params.contains("temp")) {
            radarLayers.add(new RadarLayer(context.getString(R.string.lbl_temperature),
                    LayerType.TEMPERATURE.toString(), R.drawable.radar_temp, R.drawable.radar_temp));
        }

        if (params.contains("clouds")) {
            radarLayers.add(new RadarLayer(context.getString(R.string.lbl_clouds),
                    LayerType.CLOUDS.toString(), R.drawable.forecast, R.drawable.forecast));
        }

        if (params.contains("rh")) {
            radarLayers.add(new RadarLayer(context.getString(R.string.lbl_humidity),
                    LayerType.HUMIDITY.toString(), R.drawable.radar_humidity, R.drawable.radar_humidity));
        }

        if (params.contains("pressure")) {
            radarLayers.add(new RadarLayer(context.getString(R.string.lbl_pressure),
                    LayerType.PRESSURE.toString(), R.drawable.radar_pressure, R.drawable.radar_pressure));
        }

        if (params.contains("waves")) {
            radarLayers.add(new RadarLayer(context.getString(R.string.lbl_waves),
                    LayerType.WAVES.toString(), R.drawable.radar_sea_waves, R.drawable.radar_sea_waves));
        }

        if (params.contains("currents")) {
            radarLayers.add(new RadarLayer(context.getString(R.string.lbl_currents),
                    LayerType.CURRENTS.toString(), R.drawable.radar_currents, R.drawable.radar_currents));
        }

        return radarLayers;
    }

    /**
     * Reverses the key mapping in createRadarLayers: "PRESSURE" or "pressure" gives "pressure".
     * Unrecognized names fall back to "wind". WIND alone is compared case-sensitively, but a
     * lowercase "wind" still reaches that fallback and gets the same key.
     */
    public static String toLayerKey(String layerName) {
        if (layerName.equals(LayerType.WIND.toString())) {
            return "wind";
        } else if (layerName.equalsIgnoreCase(LayerType.RAIN_SNOW.toString())) {
            return "rain";
        } else if (layerName.equalsIgnoreCase(LayerType.TEMPERATURE.toString())) {
            return "temp";
        } else if (layerName.equalsIgnoreCase(LayerType.CLOUDS.toString())) {
            return "clouds";
        } else if (layerName.equalsIgnoreCase(LayerType.HUMIDITY.toString())) {
            return "rh";
        } else if (layerName.equalsIgnoreCase(LayerType.PRESSURE.toString())) {
            return "pressure";
        } else if (layerName.equalsIgnoreCase(LayerType.WAVES.toString())) {
            return "waves";
        } else if (layerName.equalsIgnoreCase(LayerType.CURRENTS.toString())) {
            return "currents";
        } else {
            return "wind";
        }
    }

    public static String getLayerUnit(Context context, String layerName) {
        // Each unit is the one buildUnitParams asks the map for.
        if (layerName.equalsIgnoreCase(LayerType.TEMPERATURE.toString())) {
            return SettingsPrefs.isFahrenheit(context) ? "\u00b0F" : "\u00b0C";
        } else if (layerName.equalsIgnoreCase(LayerType.WIND.toString()) || layerName.equalsIgnoreCase(LayerType.CURRENTS.toString())) {
            // Wind and currents share the wind speed setting. "Mph" and "Ms" are matched ignoring
            // case, and any other value yields "km/h".
            return SettingsPrefs.getWindSpeedUnit(context).equalsIgnoreCase("Mph") ? "mph"
                    : SettingsPrefs.getWindSpeedUnit(context).equalsIgnoreCase("Ms") ? "m/s" : "km/h";
        } else if (layerName.equalsIgnoreCase(LayerType.PRESSURE.toString())) {
            // A stored pressure unit is returned exactly as stored when it matches one of the
            // three names ignoring case, so "mmhg" comes back as "mmhg". Any other value becomes
            // "hPa".
            String unit = SettingsPrefs.getPressureUnit(context);
            return unit.equalsIgnoreCase("inHg") || unit.equalsIgnoreCase("mmHg") || unit.equalsIgnoreCase("mBar") ? unit : "hPa";
        } else if (layerName.equalsIgnoreCase(LayerType.RAIN_SNOW.toString())) {
            return SettingsPrefs.getPrecipitationUnit(context).equalsIgnoreCase("in") ? "in" : "mm";
        } else if (layerName.equalsIgnoreCase(LayerType.HUMIDITY.toString())) {
            return "%";
        } else if (layerName.equalsIgnoreCase(LayerType.CLOUDS.toString())) {
            // Clouds and waves pick inch or millimetre and feet or metres from the wind speed
            // setting, with "Mph" selecting the imperial unit.
            return SettingsPrefs.getWindSpeedUnit(context).equalsIgnoreCase("Mph") ? "in" : "mm";
        } else if (layerName.equalsIgnoreCase(LayerType.WAVES.toString())) {
            return SettingsPrefs.getWindSpeedUnit(context).equalsIgnoreCase("Mph") ? "ft" : "m";
        }
        // Names that match no layer get "hPa"; humidity alone has the fixed "%".
        return "hPa";
    }

    /**
     * Returns "" for a null context or type. Otherwise it returns "&" followed by at most one
     * name=value pair, since a type can match only one check. For example, PRESSURE with a stored
     * "mmHg" gives "&metricPressure=mmHg", WIND with "Ms" gives "&metricWind=ms", and HUMIDITY,
     * which has no check, gives just "&".
     */
    public static String buildUnitParams(Context context, String type) {
        if (context == null || type == null) return "";
        StringBuilder sb = new StringBuilder();
        sb.append("&");
        if (type.equalsIgnoreCase(LayerType.TEMPERATURE.toString())) {// Fahrenheit or Celsius
            sb.append("metric=");
            if (SettingsPrefs.isFahrenheit(context))
                sb.append("F");
            else
                sb.append("C");
        }

        if (type.equalsIgnoreCase(LayerType.WIND.toString()) ||
                type.equalsIgnoreCase(LayerType.CURRENTS.toString())) {
            sb.append("metricWind=");
            // Unlike getLayerUnit's "m/s" and "km/h" labels, the values sent here are "ms" and
            // "kmh".
            if (SettingsPrefs.getWindSpeedUnit(context).equalsIgnoreCase("Mph"))
                sb.append("mph");
            else if (SettingsPrefs.getWindSpeedUnit(context).equalsIgnoreCase("Ms"))
                sb.append("ms");
            else
                sb.append("kmh");
        }

        if (type.equalsIgnoreCase(LayerType.PRESSURE.toString())) {
            sb.append("metricPressure=");
            // Unlike getLayerUnit, the value sent here has fixed casing: a stored "mmhg" is sent
            // as "mmHg".
            if (SettingsPrefs.getPressureUnit(context).equalsIgnoreCase("inHg"))
                sb.append("inHg");
            else if (SettingsPrefs.getPressureUnit(context).equalsIgnoreCase("mmHg"))
                sb.append("mmHg");
            else if (SettingsPrefs.getPressureUnit(context).equalsIgnoreCase("mBar"))
                sb.append("mBar");
            else
                sb.append("hPa");
        }

        if (type.equalsIgnoreCase(LayerType.CLOUDS.toString())) {
            sb.append("metricClouds=");
            if (SettingsPrefs.getWindSpeedUnit(context).equalsIgnoreCase("Mph"))
                sb.append("in");
            else
                sb.append("mm");
        }

        if (type.equalsIgnoreCase(LayerType.RAIN_SNOW.toString())) {
            sb.append("metricRain=");
            // Only "in", ignoring case, selects inches; any other precipitation unit sends "mm".
            if (SettingsPrefs.getPrecipitationUnit(context).equalsIgnoreCase("in"))
                sb.append("in");
            else
                sb.append("mm");
        }

        if (type.equalsIgnoreCase(LayerType.WAVES.toString())) {
            sb.append("metricWaves=");
            if (SettingsPrefs.getWindSpeedUnit(context).equalsIgnoreCase("Mph"))
                sb.append("ft");
            else
                sb.append("m");
        }
        return sb.toString().trim();
    }

    /**
     * Matches names the same way as toLayerKey but returns "" for unknown names instead of a
     * fallback layer. A lowercase "wind" therefore gets "" here.
     */
    public static String getLayerLabel(Context context, String layerName) {
        if (layerName.equals(LayerType.WIND.toString())) {
            return context.getString(R.string.lbl_wind);
        } else if (layerName.equalsIgnoreCase(LayerType.RAIN_SNOW.toString())) {
            return context.getString(R.string.lbl_rain_snow);
        } else if (layerName.equalsIgnoreCase(LayerType.TEMPERATURE.toString())) {
            return context.getString(R.string.lbl_temperature);
        } else if (layerName.equalsIgnoreCase(LayerType.CLOUDS.toString())) {
            return context.getString(R.string.lbl_clouds);
        } else if (layerName.equalsIgnoreCase(LayerType.HUMIDITY.toString())) {
            return context.getString(R.string.lbl_humidity);
        } else if (layerName.equalsIgnoreCase(LayerType.PRESSURE.toString())) {
            return context.getString(R.string.lbl_pressure);
        } else if (layerName.equalsIgnoreCase(LayerType.WAVES.toString())) {
            return context.getString(R.string.lbl_waves);
        } else if (layerName.equalsIgnoreCase(LayerType.CURRENTS.toString())) {
            return context.getString(R.string.lbl_currents);
        } else {
            return "";
        }
    }
}
