package com.studio.weather.ui.settings.alerts;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.studio.weather.controllers.RainSnowController;
import com.studio.weather.controllers.SevereAlertsController;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.services.RainSnowReminderService;
import com.studio.weather.services.SevereAlertsService;
import com.studio.weather.ui.base.BasePresenter;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog positions index into addresses. addressLabels is built in the same order, so label i
 * always names addresses.get(i).
 */
class AlertsSettingPresenter extends BasePresenter<AlertsSettingView> {

    private Context context;
    private List<Address> addresses;
    private List<String> addressLabels = new ArrayList<>();
    private MaterialDialog dialog;

    AlertsSettingPresenter(Context context) {
        this.context = context;
        WeatherDataManager addressRepository = DataManager.getInstance().getWeatherDataManager();
        // Loaded once here. Addresses added or removed later are not seen by this presenter.
        addresses = addressRepository.getActiveNonAdsAddresses();
        addressLabels.clear();
        if (addresses != null && !addresses.isEmpty()) {
            for (Address address : addresses) {
                addressLabels.add(address.getIsCurrentAddress() ? context.getString(R.string.lbl_current_location) : address.getFormattedAddress());
            }
        }
    }

    public void updatePrecipitationSummary() {
        if (getView() != null) {
            // A stored threshold of "30" shows as "> 30%".
            getView().setPrecipitationSummary("> " + SettingsPrefs.getPrecipitationThreshold(context) + "%");
        }
    }

    public void setSevereAlertsEnabled(boolean enabled) {
        // The flag is stored before the service is enqueued. Turning it off only stops the
        // controller and enqueues no service.
        SettingsPrefs.setSevereAlertsEnabled(context, enabled);
        if (enabled) {
            Intent intent = new Intent();
            SevereAlertsService.enqueue(context, intent);
            SevereAlertsController.start();
        } else {
            SevereAlertsController.stop();
        }
    }

    public void setRainSnowAlarmEnabled(boolean enabled) {
        // Same order as severe alerts: the flag is stored first, and disabling only stops the
        // controller.
        SettingsPrefs.setRainSnowAlarmEnabled(context, enabled);
        if (enabled) {
            Intent intent = new Intent();
            RainSnowReminderService.startReminder(context, intent);
            RainSnowController.start();
        } else {
            RainSnowController.stop();
        }
    }

    public void showPrecipitationDialog() {
        // One dialog field serves both pickers, so a request made while either one is showing is
        // ignored.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        String persistedValue = SettingsPrefs.getPrecipitationThreshold(context);
        String[] values = context.getResources().getStringArray(R.array.chance_of_precipitation_entryvalues_list_preference);
        // A stored value not found among the entry values falls back to the first entry.
        int defaultSelected = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(persistedValue)) {
                defaultSelected = i;
                break;
            }
        }
        dialog = new MaterialDialog.Builder(context)
                .a(WeatherUtils.getProbabilityLabels())
                .a(defaultSelected, (dialog, itemView, which, text) ->
                        acceptSingleChoice(dialog, itemView, which, text)
                )
                .b()
                .f(R.string.lbl_cancel)
                .d(R.string.lbl_done)
                .a((dialog, which) -> savePrecipitationChoice(values, persistedValue, dialog, which))
                .d();
        dialog.show();
    }

    private void savePrecipitationChoice(String[] values, String persistedValue, MaterialDialog dialog, DialogAction which) {
        String value = values[dialog.h()];
        // An unchanged choice skips the write, the reminder restart and the summary refresh.
        if (value.equals(persistedValue)) {
            return;
        }
        SettingsPrefs.setPrecipitationThreshold(context, values[dialog.h()]);
        RainSnowReminderService.startReminder(context, new Intent());
        updatePrecipitationSummary();
    }

    public void showLocationDialog(boolean isSevereAlerts) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Starts with the rain and snow ids and swaps in the severe-alert ids when asked.
        List<Long> selectedIds = SettingsPrefs.getRainSnowLocationIds(context);
        if (isSevereAlerts) {
            selectedIds = SettingsPrefs.getSevereAlertLocationIds(context);
        }
        Integer[] initialSelection;
        // With nothing stored, the first address is preselected.
        if (selectedIds.isEmpty()) {
            initialSelection = new Integer[]{0};
        } else {
            List<Integer> positions = new ArrayList<>();
            // Maps stored ids to list positions; ids no longer among the active addresses are
            // dropped. With ids [5, 9, 12] and stored [12, 9], the selection is {1, 2}.
            for (int i = 0; i < addresses.size(); i++) {
                if (selectedIds.contains(addresses.get(i).getId())) {
                    positions.add(i);
                }
            }
            initialSelection = new Integer[positions.size()];
            positions.toArray(initialSelection);
        }
        dialog = new MaterialDialog.Builder(context)
                .a(addressLabels)
                .a(initialSelection,
                        (dialog, indices, items) -> acceptMultiChoice(dialog, indices, items))
                .c()
                .f(R.string.lbl_cancel)
                .d(R.string.lbl_done)
                .a((dialog, which) -> saveLocationChoice(isSevereAlerts, dialog, which))
                .d();
        dialog.show();
    }

    private void saveLocationChoice(boolean isSevereAlerts, MaterialDialog dialog, DialogAction which) {
        Integer[] selectedIndices = dialog.i();
        // Ids are joined with commas and no leading comma: indices {0, 2} over ids [5, 9, 12]
        // store "5,12".
        StringBuilder locationIds = new StringBuilder();
        if (selectedIndices != null && selectedIndices.length > 0) {
            for (Integer index : selectedIndices) {
                if (!locationIds.toString().isEmpty()) {
                    locationIds.append(",");
                }
                locationIds.append(String.valueOf(addresses.get(index).getId()));
            }
        }
        // An empty selection stores an empty string and still restarts the matching service.
        if (isSevereAlerts) {
            SettingsPrefs.setSevereAlertLocationIds(context, locationIds.toString().trim());
            SevereAlertsService.enqueue(context, new Intent());
        } else {
            SettingsPrefs.setRainSnowLocationIds(context, locationIds.toString().trim());
            RainSnowReminderService.startReminder(context, new Intent());
        }
    }

    private static boolean acceptSingleChoice(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        return true;
    }

    private static boolean acceptMultiChoice(MaterialDialog dialog, Integer[] indices, CharSequence[] items) {
        return true;
    }
}
