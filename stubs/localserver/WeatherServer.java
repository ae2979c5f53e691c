// Stand-in for the app's outside servers: the weather forecast service (Dark-Sky-style JSON in
// °F, mph, inches, hPa and seconds), the place search and reverse geocoding service
// (geocoding-style JSON) and the country-by-IP lookup.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Listens on 127.0.0.1 and computes every answer from the request: the forecast from the
 * coordinates and the time, the places from the app's own city list
 * (src/main/assets/cities/Famous_Cities.txt), the caller's place and country from the caller's
 * address. Near the poles it is always colder than -10 °F, which brings an extreme-cold alert.
 * <p>
 * GET /forecast/LAT,LNG[,TIME] - GET /geocode?address=NAME - GET /geocode?latlng=LAT,LNG -
 * GET /geoip - GET /country
 */
public final class WeatherServer {
    private static final String CITIES = "src/main/assets/cities/Famous_Cities.txt";
    private static final double DAY = 86400;
    private static HttpServer server;
    private static List<JSONObject> cities;

    private WeatherServer() {
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free one) and returns its port.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        cities = readCities();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", WeatherServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        int status = 200;
        try {
            if (path.startsWith("/forecast/")) {
                // The path holds only LAT,LNG[,TIME]; Dark Sky's forecast path also carries an API
                // key segment before the coordinates, and this stub reads no key.
                String[] parts = path.substring("/forecast/".length()).split(",");
                // TIME is read only as Unix seconds, and anything else fails Long.parseLong and
                // gets 400, whereas Dark Sky also accepted an ISO 8601 date-time in this place.
                long time = parts.length > 2 ? Long.parseLong(parts[2]) : System.currentTimeMillis() / 1000;
                // Query parameters such as units, exclude and lang are never read, so every answer
                // is in °F, mph, inches and hPa with all blocks present, unlike Dark Sky, which
                // honoured them.
                body = forecast(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), time,
                        "http://" + exchange.getRequestHeaders().getFirst("Host")).toString();
            } else if (path.equals("/geocode") && param(query, "address") != null) {
                body = places(byName(param(query, "address"))).toString();
            } else if (path.equals("/geocode") && param(query, "latlng") != null) {
                String[] latLng = param(query, "latlng").split(",");
                body = places(nearest(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]))).toString();
            } else if (path.equals("/geoip")) {
                body = places(byCaller(exchange)).toString();
            } else if (path.equals("/country")) {
                List<JSONObject> place = byCaller(exchange);
                body = place.isEmpty() ? "" : place.get(0).optString("country_code");
            } else {
                status = 404;
                body = "not found";
            }
        } catch (RuntimeException | JSONException e) {
            // Any bad input gets 400 with the bare exception message as plain text, where Dark Sky
            // answered errors with a JSON body.
            status = 400;
            body = String.valueOf(e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- forecast ----

    private static JSONObject forecast(double lat, double lng, long time, String base) throws JSONException {
        int offset = (int) Math.round(lng / 15);
        JSONObject root = new JSONObject();
        // The zone is an Etc/GMT one from the longitude rounded to whole hours, with its sign
        // reversed as that zone family requires: lng -74 gives offset -5 and Etc/GMT+5. Dark Sky
        // gave the place's own IANA zone, and its offset followed daylight saving.
        root.put("latitude", lat).put("longitude", lng).put("offset", offset)
                .put("timezone", offset == 0 ? "Etc/GMT" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset));
        root.put("currently", point(lat, lng, time));

        JSONArray hours = new JSONArray();
        long hour = time - time % 3600;
        double coldest = Double.MAX_VALUE;
        long coldFrom = 0, coldTo = 0;
        for (int i = 0; i < 48; i++) {
            JSONObject point = point(lat, lng, hour + i * 3600L);
            hours.put(point);
            double t = point.getDouble("temperature");
            coldest = Math.min(coldest, t);
            if (t <= -10) {
                if (coldFrom == 0) coldFrom = point.getLong("time");
                coldTo = point.getLong("time") + 3600;
            }
        }
        root.put("hourly", block(hours, "temperature"));

        JSONArray days = new JSONArray();
        long midnight = (long) (Math.floor((time + offset * 3600.0) / DAY) * DAY) - offset * 3600L;
        for (int i = 0; i < 8; i++) {
            days.put(day(lat, lng, midnight + (long) (i * DAY), offset));
        }
        root.put("daily", block(days, "temperatureMax"));

        if (coldFrom != 0) {
            JSONObject alert = new JSONObject()
                    .put("title", "Extreme Cold Warning")
                    .put("description", String.format(Locale.US,
                            "Temperatures as low as %.0f°F are expected. Frostbite can occur within minutes on exposed skin.", coldest))
                    .put("uri", base + "/alerts/" + lat + "," + lng)
                    .put("time", coldFrom).put("expires", coldTo)
                    .put("severity", "warning").put("regions", new JSONArray());
            root.put("alerts", new JSONArray().put(alert));
        }
        return root;
    }

    private static JSONObject block(JSONArray data, String temperature) throws JSONException {
        JSONObject first = data.getJSONObject(0);
        return new JSONObject().put("summary", first.getString("summary") + " at first, "
                + Math.round(first.getDouble(temperature)) + "°F.")
                .put("icon", first.getString("icon")).put("data", data);
    }

    /**
     * Conditions at one moment, the values Dark Sky gives for "currently" and each hour.
     */
    private static JSONObject point(double lat, double lng, long time) throws JSONException {
        double wet = wetness(lat, lng, time);
        double cloud = clamp(0.1 + 0.85 * wet);
        double elevation = sunElevation(lat, lng, time);
        double tempC = meanTemperature(lat, time)
                + 5 * Math.cos(Math.toRadians(lat)) * (1 - 0.5 * cloud) * Math.cos(2 * Math.PI * (solarHour(lng, time) - 15) / 24)
                + 3 * Math.cos(Math.toRadians(lat)) * Math.sin(2 * Math.PI * time / (4.3 * DAY) + lng);
        JSONObject point = new JSONObject().put("time", time);
        conditions(point, tempC, wet, cloud, elevation > 0);
        point.put("temperature", round(tempC * 9 / 5 + 32))
                .put("apparentTemperature", round(tempC * 9 / 5 + 32 - windSpeed(lat, lng, time) / 4))
                .put("windSpeed", round(windSpeed(lat, lng, time)))
                .put("windBearing", Math.round(windBearing(lat, time)))
                .put("pressure", round(pressure(lat, lng, time, wet)))
                .put("ozone", round(ozone(lat, time)))
                .put("uvIndex", Math.round(Math.max(0, 11 * Math.sin(elevation) * (1 - 0.6 * cloud))));
        return point;
    }

    /**
     * One day from local midnight: extremes of the 24 hours, the sun and the moon.
     */
    private static JSONObject day(double lat, double lng, long midnight, int offset) throws JSONException {
        double max = -Double.MAX_VALUE, min = Double.MAX_VALUE, wet = 0, wind = 0;
        for (int h = 0; h < 24; h++) {
            JSONObject point = point(lat, lng, midnight + h * 3600L);
            max = Math.max(max, point.getDouble("temperature"));
            min = Math.min(min, point.getDouble("temperature"));
            wet = Math.max(wet, wetness(lat, lng, midnight + h * 3600L));
            wind = Math.max(wind, point.getDouble("windSpeed"));
        }
        long noon = midnight + (long) ((12 + offset - lng / 15) * 3600);
        double declination = declination(noon);
        double cosH = -Math.tan(Math.toRadians(lat)) * Math.tan(declination);
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15 * 3600;
        double noonElevation = sunElevation(lat, lng, noon);
        double cloud = clamp(0.1 + 0.85 * wet);
        JSONObject day = new JSONObject().put("time", midnight);
        conditions(day, (min - 32) * 5 / 9, wet, cloud, true);
        day.put("temperatureMax", round(max)).put("temperatureMin", round(min))
                .put("sunriseTime", noon - (long) halfDay).put("sunsetTime", noon + (long) halfDay)
                .put("moonPhase", round(moonPhase(noon)))
                .put("windSpeed", round(wind)).put("windBearing", Math.round(windBearing(lat, noon)))
                .put("pressure", round(pressure(lat, lng, noon, wet)))
                .put("ozone", round(ozone(lat, noon)))
                .put("uvIndex", Math.round(Math.max(0, 11 * Math.sin(noonElevation) * (1 - 0.6 * cloud))));
        return day;
    }

    /**
     * Summary, icon, precipitation, humidity and cloud cover from the wetness of the air.
     */
    private static void conditions(JSONObject point, double tempC, double wet, double cloud, boolean day)
            throws JSONException {
        double probability = clamp((wet - 0.55) / 0.4);
        String summary, icon;
        if (probability >= 0.5) {
            icon = tempC <= 0 ? "snow" : "rain";
            summary = tempC <= 0 ? "Snow" : "Rain";
        } else if (cloud >= 0.75) {
            icon = "cloudy";
            summary = "Overcast";
        } else if (cloud >= 0.4) {
            icon = day ? "partly-cloudy-day" : "partly-cloudy-night";
            summary = "Partly Cloudy";
        } else {
            icon = day ? "clear-day" : "clear-night";
            summary = "Clear";
        }
        point.put("summary", summary).put("icon", icon)
                .put("precipIntensity", round(probability * probability * 0.15))
                .put("precipProbability", round(probability))
                .put("humidity", round(clamp(0.3 + 0.65 * wet)))
                .put("cloudCover", round(cloud));
        if (probability >= 0.2) point.put("precipType", tempC <= 0 ? "snow" : "rain");
    }

    private static double meanTemperature(double lat, long time) {
        double season = Math.cos(2 * Math.PI * (time / DAY - 11129) / 365.2422) * Math.signum(lat);
        return 28 - 0.008 * lat * lat + 0.12 * Math.abs(lat) * season;
    }

    private static double wetness(double lat, double lng, long time) {
        return clamp(0.5 + 0.5 * Math.sin(2 * Math.PI * time / (5.3 * DAY) + lat * 0.21 + lng * 0.13)
                * Math.cos(2 * Math.PI * time / (2.1 * DAY) + lng * 0.07));
    }

    private static double windSpeed(double lat, double lng, long time) {
        return 3 + (6 + 0.2 * Math.abs(lat)) * (0.5 + 0.5 * Math.sin(2 * Math.PI * time / (1.7 * DAY) + lng * 0.19));
    }

    private static double windBearing(double lat, long time) {
        return (270 + 90 * Math.sin(2 * Math.PI * time / (3.1 * DAY) + lat * 0.3) + 360) % 360;
    }

    private static double pressure(double lat, double lng, long time, double wet) {
        return 1013 + 8 * Math.cos(2 * Math.PI * time / (6.7 * DAY) + lat * 0.05 + lng * 0.02) - 20 * (wet - 0.5);
    }

    private static double ozone(double lat, long time) {
        return 260 + 60 * Math.abs(Math.sin(Math.toRadians(lat))) + 15 * Math.sin(2 * Math.PI * time / (9 * DAY));
    }

    private static double solarHour(double lng, long time) {
        return ((time / 3600.0 + lng / 15) % 24 + 24) % 24;
    }

    private static double declination(long time) {
        return Math.toRadians(23.44) * Math.cos(2 * Math.PI * (time / DAY - 11129) / 365.2422);
    }

    private static double sunElevation(double lat, double lng, long time) {
        double d = declination(time), phi = Math.toRadians(lat);
        double hourAngle = Math.toRadians(15 * (solarHour(lng, time) - 12));
        return Math.asin(Math.sin(phi) * Math.sin(d) + Math.cos(phi) * Math.cos(d) * Math.cos(hourAngle));
    }

    /**
     * 0 new moon, 0.5 full moon, counted from the new moon of 6 January 2000, 18:14 UTC.
     */
    private static double moonPhase(long time) {
        double cycles = (time / DAY - 10962.76) / 29.530588853;
        return cycles - Math.floor(cycles);
    }

    private static double clamp(double value) {
        return Math.max(0, Math.min(1, value));
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    // ---- places ----

    private static List<JSONObject> readCities() throws IOException {
        List<JSONObject> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get(CITIES)), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return list;
    }

    private static List<JSONObject> byName(String name) {
        String key = plain(name);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject city : cities) {
            if (!key.isEmpty() && plain(city.optString("address_name")).contains(key)) found.add(city);
        }
        return found;
    }

    private static List<JSONObject> nearest(double lat, double lng) {
        List<JSONObject> found = new ArrayList<>();
        double best = Double.MAX_VALUE;
        for (JSONObject city : cities) {
            double distance = distance(lat, lng, city.optDouble("latitude"), city.optDouble("longitude"));
            if (distance < best) {
                best = distance;
                found.clear();
                found.add(city);
            }
        }
        return found;
    }

    /**
     * The caller's place, as an IP lookup gives it: the caller's address picks one of the cities.
     */
    private static List<JSONObject> byCaller(HttpExchange exchange) {
        List<JSONObject> found = new ArrayList<>();
        byte[] ip = exchange.getRemoteAddress().getAddress().getAddress();
        int number = 0;
        for (byte b : ip) number = number * 31 + (b & 0xff);
        if (!cities.isEmpty()) found.add(cities.get(Math.abs(number % cities.size())));
        return found;
    }

    private static JSONObject places(List<JSONObject> found) throws JSONException {
        JSONArray results = new JSONArray();
        for (JSONObject city : found) {
            JSONArray components = new JSONArray()
                    .put(component(city.optString("city_name"), city.optString("city_name"), "locality"))
                    .put(component(city.optString("country_name"), city.optString("country_code"), "country"));
            results.put(new JSONObject()
                    .put("formatted_address", city.optString("address_name"))
                    .put("address_components", components)
                    .put("geometry", new JSONObject().put("location", new JSONObject()
                            .put("lat", city.optDouble("latitude")).put("lng", city.optDouble("longitude")))));
        }
        return new JSONObject().put("results", results).put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    private static JSONObject component(String longName, String shortName, String type) throws JSONException {
        return new JSONObject().put("long_name", longName).put("short_name", shortName)
                .put("types", new JSONArray().put(type).put("political"));
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        return Math.acos(Math.min(1, Math.sin(p1) * Math.sin(p2)
                + Math.cos(p1) * Math.cos(p2) * Math.cos(Math.toRadians(lng2 - lng1))));
    }

    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.US).trim();
    }

    private static String param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
