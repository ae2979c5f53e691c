package com.studio.weather.data;

import android.content.Context;

import com.studio.weather.data.models.DaoMaster;
import com.studio.weather.data.models.DaoSession;
import com.studio.weather.data.repository.WeatherDataManager;

/**
 * Holds the app's one database session and the repository on top of it.
 */
public class DataManager {

    private static final String DATABASE_NAME = "weather.db";

    private static DataManager instance;

    private Context context;
    private WeatherDataManager weatherDataManager;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Opens the database once per application; later calls reuse it.
     */
    public synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (weatherDataManager != null && appContext == this.context) {
            return;
        }
        this.context = appContext;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DATABASE_NAME);
        DaoSession daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        weatherDataManager = new WeatherDataManager(appContext, daoSession);
    }

    /**
     * The database stays open for the whole process: the screens keep using the repository
     * after a service has finished with it.
     */
    public void release(Context context) {
    }

    public WeatherDataManager getWeatherDataManager() {
        return weatherDataManager;
    }
}
