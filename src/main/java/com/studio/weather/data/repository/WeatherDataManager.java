/*
 * Stores and reads the app's local data through a greenDAO session: saved addresses, their weather
 * forecasts, app settings, cached address searches and the famous and local city lists. Most
 * address and weather writes end by posting a DataChangedEvent on the default EventBus, so screens
 * learn of a change without polling. An address row is either the current location, the ads row or
 * an ordinary saved place, told apart by IsCurrentAddress, IsAds and IsActive flags and ordered by
 * Priority or Created. A forecast is a WeatherEntity tree of Currently, Hourly with DataHour rows,
 * Daily with DataDay rows and Alert rows. Each parent is saved before its children so its
 * generated id can be written into them, and deleteWeatherEntityData removes children before
 * parents. Many reads call detachAll first so that queries build fresh objects from the database
 * rather than handing back instances cached in the DAO identity scope.
 */
package com.studio.weather.data.repository;

import android.content.Context;

import com.utils.Logger;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.data.events.AppEvents;
import com.studio.weather.data.events.DataChangedEvent;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.AddressDao;
import com.studio.weather.data.models.AppSettings;
import com.studio.weather.data.models.AppSettingsDao;
import com.studio.weather.data.models.DaoSession;
import com.studio.weather.data.models.FamousCity;
import com.studio.weather.data.models.FamousCityDao;
import com.studio.weather.data.models.LocalCity;
import com.studio.weather.data.models.LocalCityDao;
import com.studio.weather.data.models.location.SearchAddress;
import com.studio.weather.data.models.location.SearchAddressDao;
import com.studio.weather.data.models.location.SearchAddressEntity;
import com.studio.weather.data.models.location.SearchAddressEntityDao;
import com.studio.weather.data.models.weather.Alert;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.CurrentlyDao;
import com.studio.weather.data.models.weather.Daily;
import com.studio.weather.data.models.weather.DailyDao;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.DataDayDao;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.DataHourDao;
import com.studio.weather.data.models.weather.Hourly;
import com.studio.weather.data.models.weather.HourlyDao;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.models.weather.WeatherEntityDao;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.List;

public class WeatherDataManager {

    /**
     * Several methods check this for null and quietly do nothing; the others use it directly and
     * throw if it is null.
     */
    private DaoSession daoSession;
    /**
     * Used only to read the localized label for the placeholder current-location row.
     */
    private Context context;

    public WeatherDataManager(Context context, DaoSession daoSession) {
        this.context = context;
        this.daoSession = daoSession;
    }

    /**
     * Created is stamped here and later sorts getNonCurrentAddresses oldest first. insert needs a
     * new row, so an address that already has a stored key should not be passed in.
     */
    public void addAddress(Address address) {
        AddressDao addressDao = daoSession.getAddressDao();
        address.setCreated(System.currentTimeMillis());
        addressDao.insert(address);

        // Marks a famous city as selected only when its stored latitude and longitude equal the
        // address's exactly, since the match uses plain equality on doubles.
        selectFamousCity(address.getLatitude(), address.getLongitude());

        DataChangedEvent event = new DataChangedEvent(AppEvents.ADDRESS_LIST_CHANGED);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
     * Clears the selected flag of a famous city at exactly the same coordinates, mirroring
     * addAddress, then tells listeners the list changed.
     */
    public void removeAddress(Address address) {
        AddressDao addressDao = daoSession.getAddressDao();
        addressDao.delete(address);

        deselectFamousCity(address.getLatitude(), address.getLongitude());

        DataChangedEvent event = new DataChangedEvent(AppEvents.ADDRESS_LIST_CHANGED);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
     * Fills in or creates the single current-location row. Any exception, including one from a
     * null formattedAddress or country, is only printed, so the caller sees no failure.
     */
    public void updateCurrentLocation(String formattedAddress, String country, double latitude, double longitude, boolean isFromLocationService) {
        try {
            if (daoSession != null) {
                Address currentAddress = getCurrentAddress();

                Logger.debug("Update: " + formattedAddress);

                if (currentAddress != null) {
                    // An existing row is overwritten only for a non-empty, different name, and
                    // only if the fix comes from the location service or the row is still the 0,0
                    // placeholder. Example: with the placeholder stored, a manual "Paris" call
                    // overwrites it; once Paris has real coordinates, a later manual "Lyon" call
                    // changes nothing, while the same call from the location service does. A new
                    // fix that keeps the same name is ignored even if its coordinates differ.
                    if (!formattedAddress.isEmpty() && !currentAddress.getFormattedAddress().equals(formattedAddress)
                            && (isFromLocationService || (currentAddress.getLatitude() == 0 && currentAddress.getLongitude() == 0))) {
                        currentAddress.setFormattedAddress(formattedAddress);
                        currentAddress.setLatitude(latitude);
                        currentAddress.setLongitude(longitude);
                        currentAddress.setFromLocationService(isFromLocationService);
                        currentAddress.setUpdated(System.currentTimeMillis());

                        // An empty country keeps the one already stored, so a lookup that found no
                        // country does not erase it.
                        if (!country.isEmpty())
                            currentAddress.setCountry(country);

                        daoSession.getAddressDao().update(currentAddress);

                        DataChangedEvent event = new DataChangedEvent(AppEvents.CURRENT_LOCATION_DATA_CHANGED);
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    }
                } else {
                    // No current row was found, which also happens while the current row is
                    // inactive, because getCurrentAddress only returns an active one. A new
                    // current row with priority 1 is then built.
                    currentAddress = new Address();
                    currentAddress.setPriority(1);
                    currentAddress.setIsCurrentAddress(true);
                    currentAddress.setUpdated(System.currentTimeMillis());
                    currentAddress.setCreated(System.currentTimeMillis());
                    currentAddress.setFormattedAddress(formattedAddress);
                    currentAddress.setLatitude(latitude);
                    currentAddress.setLongitude(longitude);
                    currentAddress.setFromLocationService(isFromLocationService);

                    if (!country.isEmpty())
                        currentAddress.setCountry(country);

                    // save inserts this row because it has no key yet.
                    daoSession.getAddressDao().save(currentAddress);

                    // The list gained a row, so this posts ADDRESS_LIST_CHANGED, whereas the
                    // update branch posts CURRENT_LOCATION_DATA_CHANGED.
                    DataChangedEvent event = new DataChangedEvent(AppEvents.ADDRESS_LIST_CHANGED);
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row flagged both current and active. It returns null when there is none or
     * when the query throws.
     */
    public Address getCurrentAddress() {
        try {
            AddressDao addressDao = daoSession.getAddressDao();

            List<Address> addressList = addressDao.queryBuilder().where(
                    AddressDao.Properties.IsCurrentAddress.eq(true),
                    AddressDao.Properties.IsActive.eq(true))
                    .build().list();

            if (addressList != null && !addressList.isEmpty()) {
                return addressList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Latitude and longitude 0,0 mark this row as not yet located, and updateCurrentLocation
     * treats that pair as allowing a manual fix to replace it. The name comes from string
     * resources, so it follows the device language.
     */
    public void createDefaultCurrentLocation() {
        Address currentAddress = new Address();
        currentAddress.setPriority(1);
        currentAddress.setIsCurrentAddress(true);
        currentAddress.setUpdated(System.currentTimeMillis());
        currentAddress.setCreated(System.currentTimeMillis());
        currentAddress.setFormattedAddress(context.getString(R.string.lbl_current_location));
        currentAddress.setLatitude(0.0);
        currentAddress.setLongitude(0.0);

        daoSession.getAddressDao().insert(currentAddress);

        DataChangedEvent event = new DataChangedEvent(AppEvents.CURRENT_LOCATION_DATA_CHANGED);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
     * Creates the ads row only when none exists yet. Its priority of 3 places it after the
     * priority-1 current row in getActiveAddresses.
     */
    public void ensureAdsAddress() {
        AddressDao addressDao = daoSession.getAddressDao();

        // unique() returns null for no match and throws if several ads rows already exist.
        if (addressDao.queryBuilder().where(
                AddressDao.Properties.IsAds.eq(true))
                .unique() == null) {
            Address adsAddress = new Address();
            adsAddress.setCreated(System.currentTimeMillis());
            adsAddress.setIsActive(true);
            adsAddress.setPriority(3);
            adsAddress.setIsAds(true);

            addressDao.insert(adsAddress);

            DataChangedEvent event = new DataChangedEvent(AppEvents.ADDRESS_LIST_CHANGED);
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
        }
    }

    /**
     * Hides the current location by setting IsActive to false rather than deleting the row, so
     * activateCurrentAddress can restore it with its weather link intact. Exceptions are logged
     * and swallowed.
     */
    public void deactivateCurrentAddress() {
        try {
            Address address = getCurrentAddress();

            if (address != null) {
                Logger.debug("");

                address.setIsActive(false);

                AddressDao addressDao = daoSession.getAddressDao();
                addressDao.detachAll();
                addressDao.update(address);

                DataChangedEvent event = new DataChangedEvent(AppEvents.ADDRESS_LIST_CHANGED);
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Unlike getCurrentAddress, this query ignores IsActive, so a previously deactivated current
     * row is found and switched back on.
     */
    public void activateCurrentAddress() {
        try {
            Logger.debug("");

            AddressDao addressDao = daoSession.getAddressDao();
            addressDao.detachAll();

            List<Address> currentList = addressDao.queryBuilder().where(
                    AddressDao.Properties.IsCurrentAddress.eq(true))
                    .build().list();

            Address currentAddress = null;

            if (currentList != null && !currentList.isEmpty()) {
                currentAddress = currentList.get(0);
            }

            if (currentAddress != null) {
                currentAddress.setIsActive(true);
                addressDao.update(currentAddress);
            } else {
                // With no current row at all, a 0,0 placeholder is created, which posts its own
                // event before the list event below.
                createDefaultCurrentLocation();
            }

            DataChangedEvent event = new DataChangedEvent(AppEvents.ADDRESS_LIST_CHANGED);
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The weather comes from the address's link, which is set by saveWeatherForAddress. The result
     * is null when the address is missing or has no weather yet.
     */
    public WeatherEntity getWeatherForAddress(long addressId) {
        Address address = getAddressById(addressId);

        if (address == null)
            return null;

        return address.getWeatherEntity();
    }

    /**
     * detachAll makes load read the row from the database instead of returning a cached instance
     * that may hold unsaved edits. Returns null for an unknown id or on failure.
     */
    public Address getAddressById(long addressId) {
        try {
            AddressDao addressDao = daoSession.getAddressDao();
            addressDao.detachAll();

            return addressDao.load(addressId);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Returns the first address pointing at this weather entity, or null when none does or the
     * query fails.
     */
    public Address getAddressByWeatherId(long weatherId) {
        try {
            AddressDao addressDao = daoSession.getAddressDao();
            addressDao.detachAll();
            List<Address> addressList = addressDao.queryBuilder().where(
                    AddressDao.Properties.WeatherEntityId.eq(weatherId)
            ).build().list();

            if (addressList != null && !addressList.isEmpty()) {
                return addressList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Matches the formatted address exactly. Unlike its neighbours, this method has no try block,
     * so query errors reach the caller.
     */
    public Address getAddressByFormattedAddress(String formattedAddress) {
        AddressDao addressDao = daoSession.getAddressDao();
        addressDao.detachAll();
        List<Address> addressList = addressDao.queryBuilder().where(
                AddressDao.Properties.FormattedAddress.eq(formattedAddress)
        ).build().list();

        if (!WeatherUtils.isNullOrEmpty(addressList)) {
            return addressList.get(0);
        }

        return null;
    }

    /**
     * Ordered by Priority ascending, so the priority-1 current row comes before the priority-3 ads
     * row. Ordinary rows sort by whatever priority the caller gave them.
     */
    public List<Address> getActiveAddresses() {
        AddressDao addressDao = daoSession.getAddressDao();
        addressDao.detachAll();

        List<Address> addressList = addressDao.queryBuilder().where(AddressDao.Properties.IsActive.eq(true)).orderAsc(AddressDao.Properties.Priority)
                .build().list();

        if (addressList == null)
            return new ArrayList<>();

        return addressList;
    }

    /**
     * Leaves out the current and ads rows and lists the remaining active places oldest first by
     * the Created time that addAddress stamps.
     */
    public List<Address> getNonCurrentAddresses() {
        AddressDao addressDao = daoSession.getAddressDao();
        addressDao.detachAll();

        List<Address> addressList = addressDao.queryBuilder().where(AddressDao.Properties.IsCurrentAddress.eq(false),
                AddressDao.Properties.IsAds.eq(false),
                AddressDao.Properties.IsActive.eq(true)).orderAsc(AddressDao.Properties.Created).build().list();

        if (addressList == null)
            return new ArrayList<>();

        return addressList;
    }

    /**
     * Like getActiveAddresses but without the ads row; the current row is still included.
     */
    public List<Address> getActiveNonAdsAddresses() {
        AddressDao addressDao = daoSession.getAddressDao();
        addressDao.detachAll();

        List<Address> addressList = addressDao.queryBuilder().where(AddressDao.Properties.IsAds.eq(false),
                AddressDao.Properties.IsActive.eq(true)).orderAsc(AddressDao.Properties.Priority).build().list();

        if (addressList == null)
            return new ArrayList<>();

        return addressList;
    }

    /**
     * The entity is saved first so it has an id before the address is linked to it and updated.
     * When the address id is unknown, nothing is stored and no event is posted.
     */
    public void saveWeatherForAddress(long addressId, WeatherEntity weatherEntity) {
        Address address = getAddressById(addressId);

        if (address != null) {
            Logger.debug("address: " + address.getFormattedAddress());

            saveWeatherEntity(addressId, weatherEntity);

            address.setWeatherEntity(weatherEntity);

            daoSession.getAddressDao().update(address);

            DataChangedEvent event = new DataChangedEvent(AppEvents.WEATHER_DATA_CHANGED);
            // The event carries the address id, so listeners can refresh just that place.
            event.addressId = address.getId();
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
        }
    }

    /**
     * Setting updated to 0 marks every stored forecast as old. The update covers all entities
     * before the hourly-by-time ones are deleted with their child rows.
     */
    public void clearHourlyWeather() {
        if (daoSession != null) {
            try {
                // loadAll returns both regular forecasts and hourly-by-time entries.
                List<WeatherEntity> weatherEntityList = daoSession.getWeatherEntityDao().loadAll();
                List<WeatherEntity> weatherHourlyByTimes = new ArrayList<>();

                for (WeatherEntity weatherEntity : weatherEntityList) {
                    weatherEntity.setUpdated(0L);

                    if (weatherEntity.getIsHourlyByTime()) {
                        weatherHourlyByTimes.add(weatherEntity);
                    }
                }

                daoSession.getWeatherEntityDao().updateInTx(weatherEntityList);
                for (WeatherEntity weatherEntity : weatherHourlyByTimes) {
                    deleteWeatherEntityData(weatherEntity);
                }
            } catch (Exception e) {
                // A failure partway through the deletions is only logged, leaving the deletions
                // done so far in place.
                Logger.error(e);
            }
        }
    }

    /**
     * Replaces the regular forecast of one address. Currently, Hourly and Daily, with their data
     * lists, must be non-null, or a NullPointerException reaches the caller after the old forecast
     * is already gone.
     */
    private void saveWeatherEntity(long addressId, WeatherEntity weatherEntity) {
        WeatherEntityDao weatherEntityDao = daoSession.getWeatherEntityDao();

        //Delete previous weather for this address
        try {
            // Only rows with IsHourlyByTime false are removed, so hourly-by-time entries for the
            // same address survive a normal refresh. A failed delete is printed and saving
            // continues.
            List<WeatherEntity> weatherEntities = weatherEntityDao.queryBuilder()
                    .where(WeatherEntityDao.Properties.AddressId.eq(addressId),
                            WeatherEntityDao.Properties.IsHourlyByTime.eq(false)).build().list();

            if (weatherEntities != null && !weatherEntities.isEmpty()) {
                for (WeatherEntity entity : weatherEntities) {
                    deleteWeatherEntityData(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        CurrentlyDao currentlyDao = daoSession.getCurrentlyDao();
        // The child is read from the public field, saved, then passed to the setter, so the entity
        // records the id the save just generated.
        Currently currently = weatherEntity.currently;
        currentlyDao.save(currently);
        weatherEntity.setCurrently(currently);

        HourlyDao hourlyDao = daoSession.getHourlyDao();
        Hourly hourly = weatherEntity.hourly;
        hourlyDao.save(hourly);
        weatherEntity.setHourly(hourly);
        DataHourDao dataHourDao = daoSession.getDataHourDao();

        List<DataHour> dataHours = hourly.data;
        // Each hour row gets the id of the Hourly saved just above, which exists only after that
        // save.
        for (DataHour dataHour : dataHours) {
            dataHour.setHourlyId(hourly.getId());
        }

        // saveInTx writes all hour rows in one transaction instead of one commit per row.
        dataHourDao.saveInTx(dataHours);

        DailyDao dailyDao = daoSession.getDailyDao();
        Daily daily = weatherEntity.daily;
        dailyDao.save(daily);
        weatherEntity.setDaily(daily);
        DataDayDao dataDayDao = daoSession.getDataDayDao();
        List<DataDay> dataDays = daily.data;

        // Same pattern as the hours: each day row gets the Daily id before the batch save.
        for (DataDay dataDay : dataDays) {
            dataDay.setDailyId(daily.getId());
        }

        dataDayDao.saveInTx(dataDays);

        // Updated holds the save time in milliseconds, and clearHourlyWeather sets it back to 0 to
        // mark the forecast as old.
        weatherEntity.setUpdated(System.currentTimeMillis());
        weatherEntity.setAddressId(addressId);
        weatherEntityDao.save(weatherEntity);

        // Alerts are optional. They are saved after the entity because each one needs the entity's
        // generated id.
        if ((weatherEntity.alerts != null)) {
            List<Alert> alerts = weatherEntity.alerts;

            for (int i = 0; i < alerts.size(); i++) {
                alerts.get(i).setWeatherEntityId(weatherEntity.getId());
            }

            daoSession.getAlertDao().saveInTx(alerts);
        }
    }

    /**
     * Stores a forecast for one specific time without deleting earlier entries, and saves only
     * Currently and Hourly; no Daily or alerts. The entity must already carry TimeHourlyByTime,
     * because only that value lets getHourlyByTimeWeather and deleteHourlyByTimeWeather find it.
     */
    public void saveHourlyByTimeWeather(long addressId, WeatherEntity weatherEntity) {
        WeatherEntityDao weatherEntityDao = daoSession.getWeatherEntityDao();

        CurrentlyDao currentlyDao = daoSession.getCurrentlyDao();
        Currently currently = weatherEntity.currently;
        currentlyDao.save(currently);
        weatherEntity.setCurrently(currently);

        HourlyDao hourlyDao = daoSession.getHourlyDao();
        Hourly hourly = weatherEntity.hourly;
        hourlyDao.save(hourly);
        weatherEntity.setHourly(hourly);
        DataHourDao dataHourDao = daoSession.getDataHourDao();

        List<DataHour> dataHours = hourly.data;
        for (DataHour dataHour : dataHours) {
            dataHour.setHourlyId(hourly.getId());
            // Hour rows are saved one at a time here, unlike the single batch used in
            // saveWeatherEntity.
            dataHourDao.save(dataHour);
        }

        // This flag keeps the entry out of the delete step in saveWeatherEntity and puts it in the
        // set that clearHourlyWeather removes.
        weatherEntity.setIsHourlyByTime(true);
        weatherEntity.setAddressId(addressId);
        weatherEntityDao.save(weatherEntity);

        DataChangedEvent event = new DataChangedEvent(AppEvents.WEATHER_HOURLY_BY_TIME_DATA_CHANGED);
        event.addressId = addressId;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
     * Looks up the entry by flag, address and exact time. If several were saved for the same time,
     * the first is returned; null means none, or no session.
     */
    public WeatherEntity getHourlyByTimeWeather(long addressId, long time) {
        List<WeatherEntity> weatherEntityList;

        if (daoSession != null) {
            weatherEntityList = daoSession.getWeatherEntityDao().queryBuilder()
                    .where(WeatherEntityDao.Properties.IsHourlyByTime.eq(true),
                            WeatherEntityDao.Properties.AddressId.eq(addressId),
                            WeatherEntityDao.Properties.TimeHourlyByTime.eq(time)).build().list();

            if (weatherEntityList != null && !weatherEntityList.isEmpty()) {
                return weatherEntityList.get(0);
            }
        }

        return null;
    }

    /**
     * Removes every entry matching this address and exact time, with all of its child rows.
     */
    public void deleteHourlyByTimeWeather(long addressId, long time) {
        List<WeatherEntity> weatherEntityList;

        if (daoSession != null) {
            weatherEntityList = daoSession.getWeatherEntityDao().queryBuilder()
                    .where(WeatherEntityDao.Properties.IsHourlyByTime.eq(true),
                            WeatherEntityDao.Properties.AddressId.eq(addressId),
                            WeatherEntityDao.Properties.TimeHourlyByTime.eq(time)).build().list();

            if (weatherEntityList != null && !weatherEntityList.isEmpty()) {
                for (WeatherEntity weatherEntity : weatherEntityList) {
                    deleteWeatherEntityData(weatherEntity);
                }
            }
        }
    }

    /**
     * Deletes a whole forecast tree. Day and hour rows go before their Daily and Hourly parents,
     * and the entity itself goes last, after its alerts. Each missing part is skipped, and a null
     * entity or session does nothing.
     */
    private void deleteWeatherEntityData(WeatherEntity weatherEntity) {
        if (daoSession == null || weatherEntity == null) return;
        CurrentlyDao currentlyDao = daoSession.getCurrentlyDao();
        Currently currently = weatherEntity.getCurrently();

        if (currently != null) {
            currentlyDao.delete(currently);
        }

        DataDayDao dataDayDao = daoSession.getDataDayDao();
        Daily daily = weatherEntity.getDaily();

        if (daily != null) {
            List<DataDay> dataDays = daily.getData();

            if (dataDays != null && !dataDays.isEmpty()) {
                dataDayDao.deleteInTx(dataDays);
            }

            daoSession.getDailyDao().delete(daily);
        }

        DataHourDao dataHourDao = daoSession.getDataHourDao();
        Hourly hourly = weatherEntity.getHourly();

        if (hourly != null) {
            List<DataHour> dataHours = hourly.getData();

            if (dataHours != null && !dataHours.isEmpty()) {
                dataHourDao.deleteInTx(dataHours);
            }

            daoSession.getHourlyDao().delete(hourly);
        }

        List<Alert> alerts = weatherEntity.getAlerts();

        if (alerts != null) {
            daoSession.getAlertDao().deleteInTx(alerts);
        }

        daoSession.getWeatherEntityDao().delete(weatherEntity);
    }

    /**
     * Returns the single settings row, creating it with default values on first use. detachAll
     * makes later calls see values saved elsewhere.
     */
    public AppSettings getAppSettings() {
        AppSettingsDao appSettingsDao = daoSession.getAppSettingsDao();
        appSettingsDao.detachAll();

        AppSettings appSettings;
        List<AppSettings> appSettingsList = appSettingsDao.queryBuilder().build().list();

        if (appSettingsList != null && !appSettingsList.isEmpty()) {
            appSettings = appSettingsList.get(0);
        } else {
            appSettings = null;
        }

        if (appSettings == null) {
            insertDefaultSettings();
            // This runs only after the table was found empty and one row was inserted, so unique()
            // finds exactly that row.
            appSettings = appSettingsDao.queryBuilder().build().unique();
        }

        return appSettings;
    }

    /**
     * The stored values are whatever the AppSettings constructor leaves in a new object.
     */
    private void insertDefaultSettings() {
        AppSettings appSettings = new AppSettings();
        daoSession.getAppSettingsDao().insert(appSettings);
    }

    /**
     * The search is saved first so its id can be written into each result row. The writes share no
     * transaction, so an error partway leaves the earlier rows stored, and the error is only
     * logged.
     */
    public void saveSearchAddress(SearchAddress searchAddress, List<SearchAddressEntity> searchAddressEntities) {
        if (daoSession != null) {
            try {
                daoSession.getSearchAddressDao().save(searchAddress);

                if (searchAddressEntities != null && !searchAddressEntities.isEmpty()) {
                    SearchAddressEntityDao searchAddressEntityDao = daoSession.getSearchAddressEntityDao();

                    for (SearchAddressEntity searchAddressEntity : searchAddressEntities) {
                        searchAddressEntity.setSearchAddressId(searchAddress.getId());
                        searchAddressEntityDao.save(searchAddressEntity);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    // True when the key is already stored, and also when the lookup cannot be done
    public boolean isSearchKeySaved(String key) {
        if (daoSession != null) {
            SearchAddressDao searchAddressDao = daoSession.getSearchAddressDao();
            boolean isEmpty;

            try {
                // The key is compared exactly as given, whereas findSearchAddress lowercases it
                // and matches any substring.
                List<SearchAddress> list = searchAddressDao.queryBuilder().where(SearchAddressDao.Properties.Key.eq(key)).build().list();

                isEmpty = WeatherUtils.isNullOrEmpty(list);
            } catch (Exception e) {
                Logger.error(e);
                return true;
            }

            return !isEmpty;
        }

        return true;
    }

    /**
     * Returns the first search whose key contains the lowercased text; for example, "Par" becomes
     * "%par%". A null key fails inside the try and yields null, but a null session throws.
     */
    public SearchAddress findSearchAddress(String key) {
        SearchAddressDao searchAddressDao = daoSession.getSearchAddressDao();

        try {
            List<SearchAddress> list = searchAddressDao.queryBuilder().where(SearchAddressDao.Properties.Key.like("%" + key.toLowerCase() + "%")).build().list();

            if (!WeatherUtils.isNullOrEmpty(list))
                return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A failed save is only logged at debug level with the city name, so a loop filling the table
     * can continue.
     */
    public void saveFamousCity(FamousCity famousCity) {
        if (daoSession != null) {
            try {
                daoSession.getFamousCityDao().save(famousCity);
            } catch (Exception e) {
                Logger.debug("Exception: " + famousCity.getAddress_name());
            }
        }
    }

    /**
     * Returns every famous city sorted by Address_name.
     */
    public List<FamousCity> getFamousCities() {
        return daoSession.getFamousCityDao().queryBuilder().orderAsc(FamousCityDao.Properties.Address_name).list();
    }

    /**
     * Substring match on Search_name using the lowercased input. A null keyString throws to the
     * caller.
     */
    public List<FamousCity> searchFamousCities(String keyString) {
        return daoSession.getFamousCityDao().queryBuilder().where(FamousCityDao.Properties.Search_name.like("%" + keyString.toLowerCase() + "%")).list();
    }

    public void saveLocalCity(LocalCity localCity) {
        if (daoSession != null) {
            try {
                daoSession.getLocalCityDao().save(localCity);
            } catch (Exception e) {
                Logger.debug("Exception: " + localCity.getAddress_name());
            }
        }
    }

    /**
     * Returns every local city with no explicit ordering.
     */
    public List<LocalCity> getLocalCities() {
        return daoSession.getLocalCityDao().queryBuilder().list();
    }

    /**
     * Same substring search as searchFamousCities, applied to the local city table.
     */
    public List<LocalCity> searchLocalCities(String keyString) {
        return daoSession.getLocalCityDao().queryBuilder().where(LocalCityDao.Properties.Search_name.like("%" + keyString.toLowerCase() + "%")).list();
    }

    /**
     * Finds the city by exact coordinate equality. unique() throws when more than one city shares
     * these coordinates, and that error reaches the caller, such as removeAddress.
     */
    public void deselectFamousCity(double latitude, double longitude) {
        FamousCityDao famousCityDao = daoSession.getFamousCityDao();

        FamousCity addedCity = famousCityDao.queryBuilder()
                .where(FamousCityDao.Properties.Latitude.eq(latitude),
                        FamousCityDao.Properties.Longitude.eq(longitude))
                .build().unique();

        if (addedCity != null) {
            addedCity.setSelected(false);
            famousCityDao.update(addedCity);
        }
    }

    /**
     * Same lookup as deselectFamousCity but sets the flag to true. A city with no exact coordinate
     * match is left untouched.
     */
    public void selectFamousCity(double latitude, double longitude) {
        FamousCityDao famousCityDao = daoSession.getFamousCityDao();

        FamousCity addedCity = famousCityDao.queryBuilder()
                .where(FamousCityDao.Properties.Latitude.eq(latitude),
                        FamousCityDao.Properties.Longitude.eq(longitude))
                .build().unique();

        if (addedCity != null) {
            addedCity.setSelected(true);
            famousCityDao.update(addedCity);
        }
    }

    /**
     * General form of selectFamousCity and deselectFamousCity, taking the flag value from the
     * caller.
     */
    public void setFamousCitySelected(double latitude, double longitude, boolean isSelected) {
        FamousCityDao famousCityDao = daoSession.getFamousCityDao();

        FamousCity addedCity = famousCityDao.queryBuilder()
                .where(FamousCityDao.Properties.Latitude.eq(latitude),
                        FamousCityDao.Properties.Longitude.eq(longitude))
                .build().unique();

        if (addedCity != null) {
            addedCity.setSelected(isSelected);
            famousCityDao.update(addedCity);
        }
    }
}
