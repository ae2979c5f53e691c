package com.studio.weather.uibase;

import static org.junit.Assert.assertEquals;

import com.studio.weather.util.IconUtils;

import org.junit.Test;

import great.apps.games.weather.live.R;

public class IconUtilsTest {

    @Test
    public void picksDayOrNightPictureByForecastIconAndHour() {
        // Clear and partly cloudy skies follow the hour at the location; 6 to 17 is day.
        assertEquals(R.drawable.clear_night, IconUtils.getIconResId("clear-day", 22));
        assertEquals(R.drawable.clear_day, IconUtils.getIconResId("clear-night", 12));
        assertEquals(R.drawable.partly_cloudy_day, IconUtils.getIconResId("partly-cloudy-night", 6));
        assertEquals(R.drawable.partly_cloudy_night, IconUtils.getIconResId("partly-cloudy-day", 18));
        assertEquals(R.drawable.rain, IconUtils.getIconResId("rain", 3));
        assertEquals(R.drawable.cloudy, IconUtils.getIconResId("tornado", 12));
        assertEquals(R.drawable.cloudy, IconUtils.getIconResId(null, 12));

        assertEquals(R.drawable.bg_clear_night, IconUtils.getBackgroundResId("clear-day", 23));
        assertEquals(R.drawable.bg_partly_cloudy_night, IconUtils.getBackgroundResId("partly-cloudy-day", 5));
        assertEquals(R.drawable.bg_snow, IconUtils.getBackgroundResId("snow", 12));
        // No data yet: the default background.
        assertEquals(R.drawable.bg_partly_cloudy_day, IconUtils.getBackgroundResId("", 12));

        assertEquals(R.drawable.ic_small_clear_day, IconUtils.getSmallIcon("clear-night", 10));
        assertEquals(R.drawable.ic_small_fog, IconUtils.getSmallIcon("fog", 0));
    }
}
