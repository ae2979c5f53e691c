/*
 * Shows the user's saved addresses in a list and lets them manage it. They can add a location
 * through the search screen, turn the current-location option on or off, delete selected rows in
 * edit mode, or pick a row so the main screen opens that address's page. A presenter loads the
 * data and reports back through showAddresses, setCurrentLocationChecked and setEditButtonVisible.
 * The activity owns one address list, and the adapter reads that same list, so updates are made to
 * it in place. Adding, changing current location and choosing an address all need a network
 * connection; without one, the no-network dialog opens instead.
 */
package com.studio.weather.ui.mylocation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.utils.DateUtils;
import com.utils.PreferenceUtils;
import com.studio.weather.ui.base.BaseActivity;
import com.studio.weather.appwidgets.update.WidgetUpdater;
import com.studio.weather.ui.mylocation.adapter.MyLocationAdapter;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.ads.AdLoader;
import com.studio.weather.util.ads.AdUnits;
import com.studio.weather.data.models.Address;
import com.studio.weather.ui.search.SearchLocationActivity;

import com.utils.Logger;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.List;

public class MyLocationActivity extends BaseActivity implements MyLocationView, MyLocationAdapter.MyLocationListener {
    @BindView(R.id.cb_current_location)
    AppCompatCheckBox cbCurrentLocation;
    @BindView(R.id.iv_select_all_location)
    ImageView ivSelectAllLocation;
    @BindView(R.id.iv_delete_location_selected)
    ImageView ivDeleteLocationSelected;
    @BindView(R.id.iv_edit_my_location)
    ImageView ivEditMyLocation;
    @BindView(R.id.rv_my_location)
    RecyclerView rvMyLocation;
    @BindView(R.id.ll_ads_container)
    LinearLayout llAdsContainer;

    @BindView(R.id.iv_dark_background)
    ImageView ivDarkBackground;
    @BindView(R.id.iv_add_location)
    AppCompatImageView ivAddLocation;
    @BindView(R.id.tv_add_location)
    TextView tvAddLocation;
    @BindView(R.id.iv_current_location)
    ImageView ivCurrentLocation;
    @BindView(R.id.tv_current_location)
    TextView tvCurrentLocation;

    @BindView(R.id.iv_bg_toolbar)
    ImageView ivBgToolbar;

    @BindView(R.id.iv_bg_my_location)
    ImageView ivBgLocation;

    /**
     * Both dialogs are kept so that a second request while one is still on screen is ignored
     * rather than stacking another dialog.
     */
    private MaterialDialog networkDialog, deleteDialog;
    private MyLocationAdapter adapter;
    private Context context;
    /**
     * The adapter is given this same list instance, so it must only be cleared and refilled, never
     * reassigned; otherwise the adapter would keep showing the old list.
     */
    private List<Address> addresses = new ArrayList<>();
    private boolean editMode = false;
    /**
     * Mirrors the checkbox value last confirmed through setCurrentLocationChecked, starting at
     * true; onCurrentLocation compares against it to skip changes that are already applied, and
     * onBackPressed reads it.
     */
    private boolean currentLocationChecked = true;

    private MyLocationPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);
        ButterKnife.bind(this);
        context = this;

        presenter = new MyLocationPresenter(context);
        // The view is attached before any load so the presenter's callbacks have a view to reach.
        presenter.attachView(this);
        // The adapter must exist before loadAddresses, because any showAddresses callback calls
        // adapter.notifyDataSetChanged().
        initViews();
        // onResume follows onCreate and loads again, so on first open the addresses are requested
        // twice.
        presenter.loadAddresses();
    }

    private void initViews() {
        // editMode is still false here, so the edit icon shows its normal image and the select-all
        // and delete icons start hidden.
        updateEditModeIcons();
        // This activity is passed as the adapter's listener, which receives onAddressDeleted and
        // onAddressSelected.
        adapter = new MyLocationAdapter(context, addresses,
                false, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false);
        rvMyLocation.setLayoutManager(layoutManager);
        rvMyLocation.setItemAnimator(new DefaultItemAnimator());
        rvMyLocation.setAdapter(adapter);

        // With the dark-background preference on (default off), the overlay image is shown, icons
        // and text switch to white, and both backgrounds get a solid colour; with it off, only the
        // overlay is hidden and the layout's own colours stay.
        if (PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
            ivDarkBackground.setVisibility(View.VISIBLE);
            ivAddLocation.setImageResource(R.drawable.ic_add_white_24dp);
            ivCurrentLocation.setImageResource(R.drawable.ic_location_white);
            tvAddLocation.setTextColor(Color.WHITE);
            tvCurrentLocation.setTextColor(Color.WHITE);
            ivBgToolbar.setBackgroundColor(Color.parseColor("#0891d2"));
            ivBgLocation.setBackgroundColor(Color.parseColor("#0891d2"));
            WeatherUtils.loadImage(context, R.drawable.bg_dark, ivDarkBackground);
        } else {
            ivDarkBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from onResume, so the banner is requested again each time the screen returns to the
     * foreground.
     */
    private void loadAds() {
        AdLoader.loadBanner(llAdsContainer, AdUnits.BANNER);
    }

    /**
     * The icons depend only on editMode, so this must run after every change to that flag.
     */
    public void updateEditModeIcons() {
        if (editMode) {
            ivEditMyLocation.setImageResource(R.drawable.ic_close);
            ivSelectAllLocation.setVisibility(View.VISIBLE);
            ivDeleteLocationSelected.setVisibility(View.VISIBLE);
        } else {
            ivEditMyLocation.setImageResource(R.drawable.ic_playlist_add_check_white);
            ivSelectAllLocation.setVisibility(View.GONE);
            ivDeleteLocationSelected.setVisibility(View.GONE);
        }
    }

    public void showDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) return;
        // Exactly one selected address gets the single-item message, and any other count gets the
        // multiple-item message; the caller has already made sure at least one is selected.
        int messageId = (adapter.getSelectedAddresses().size() == 1) ? R.string.dialog_msg_delete_address : R
                .string.lbl_confirm_delete_multiple_location;
        deleteDialog = new MaterialDialog.Builder(context)
                .content(messageId)
                .negativeText(R.string.lbl_cancel)
                .positiveText(R.string.dialog_button_delete)
                .onPositive((dialog, which) -> deleteAllAddresses(dialog, which))
                .build();
        try {
            deleteDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Each address in the copied selection is taken from the front and deleted through the
     * presenter until the copy is empty, and the widgets are refreshed once after the whole batch.
     */
    private void deleteAllAddresses(MaterialDialog dialog, DialogAction which) {
        // Copy first so the adapter's selection can be cleared before deleting
        List<Address> addressListDeleted = new ArrayList<>();
        addressListDeleted.addAll(adapter.getSelectedAddresses());
        adapter.getSelectedAddresses().clear();
        while (!addressListDeleted.isEmpty()) {
            Address address = addressListDeleted.get(0);
            addressListDeleted.remove(0);
            presenter.deleteAddress(address);
        }
        WidgetUpdater.updateAllWidgets(getContext());
    }

    /**
     * Uses the same guard as the delete dialog, so repeated offline taps show only one dialog.
     */
    public void showNoNetworkDialog() {
        if (networkDialog != null && networkDialog.isShowing()) return;
        String message = context.getString(R.string.lbl_alert_not_connect);
        networkDialog = new MaterialDialog.Builder(context)
                .content(message)
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_turn_on))
                .onPositive((dialog, which) -> openWifiSettings(dialog, which))
                .build();
        try {
            networkDialog.show();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The positive button sends the user to the system Wi-Fi settings screen.
     */
    private void openWifiSettings(MaterialDialog dialog, DialogAction which) {
        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 800);
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked while there is no saved address and current location is off, so at
        // least one location always remains. For example, an empty list with the checkbox off
        // shows the message and the activity stays open.
        if (addresses.isEmpty() && !currentLocationChecked) {
            showMessage(context.getString(R.string.lbl_alert_add_least_one_location));
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAds();
        // Reloading on resume makes an address added on the search screen appear once that screen
        // closes.
        presenter.loadAddresses();
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy stops the presenter from calling into a view that is
        // being torn down.
        presenter.detachView();
        super.onDestroy();
    }

    @OnCheckedChanged(R.id.cb_current_location)
    void onCurrentLocation(CompoundButton compoundButton, boolean checked) {
        // The listener also fires when setChecked is called from code. Example: the field is true
        // and the user unchecks the box, so checked is false and the code goes on; if offline,
        // setChecked(true) fires again with true, which equals the field and is ignored. If
        // online, the presenter is asked, and the field changes only when it calls
        // setCurrentLocationChecked.
        if (checked != currentLocationChecked) {
            if (!WeatherUtils.isNetworkAvailable(context)) {
                showNoNetworkDialog();
                cbCurrentLocation.setChecked(!checked);
                return;
            }
            presenter.setCurrentLocation(checked);
        }
    }

    @OnClick(R.id.ll_add_my_location)
    void addLocation() {
        // Searching for a new location needs the network; offline, only the dialog is shown.
        if (WeatherUtils.isNetworkAvailable(context)) {
            context.startActivity(new Intent(this, SearchLocationActivity.class));
        } else {
            showNoNetworkDialog();
        }
    }

    @OnClick(R.id.btn_back_my_location)
    void onBack() {
        // The toolbar back button goes through the same at-least-one-location rule as the system
        // back key.
        onBackPressed();
    }

    @OnClick(R.id.iv_edit_my_location)
    void onEditLocation() {
        toggleEditMode();
    }

    @OnClick(R.id.iv_select_all_location)
    void onSelectAllLocation() {
        adapter.toggleSelectAll();
    }

    @OnClick(R.id.iv_delete_location_selected)
    void onDeleteLocationsSelected() {
        // An empty selection shows a toast instead of opening the confirm dialog.
        if (!adapter.getSelectedAddresses().isEmpty()) {
            showDeleteDialog();
        } else {
            DateUtils.showToast(context, context.getString(R.string.lbl_alert_item_selected_empty));
        }
    }

    @Override
    public void setCurrentLocationChecked(boolean checked) {
        // The field is set before the checkbox, so the listener fired by setChecked sees equal
        // values and does not call the presenter again.
        this.currentLocationChecked = checked;
        cbCurrentLocation.setChecked(checked);
    }

    @Override
    public void setEditButtonVisible(boolean visible) {
        // Hiding the edit button also forces the screen out of edit mode, so the select-all and
        // delete icons are not left on screen with no way to close them.
        if (!visible) {
            ivEditMyLocation.setVisibility(View.GONE);
            editMode = false;
            adapter.setSelectionMode(editMode);
            updateEditModeIcons();
        } else {
            ivEditMyLocation.setVisibility(View.VISIBLE);
        }
    }

    private void toggleEditMode() {
        // The hint toast appears only when entering edit mode, not when leaving it.
        editMode = !editMode;
        adapter.setSelectionMode(editMode);
        updateEditModeIcons();
        if (editMode) {
            DateUtils.showToast(context, context.getString(R.string.lbl_select_items_to_delete));
        }
    }

    @Override
    public void showAddresses(ArrayList<Address> addresses) {
        // Clears and refills the shared list, keeping the same instance the adapter holds, then
        // redraws the whole list.
        this.addresses.clear();
        this.addresses.addAll(addresses);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddressDeleted(Address address) {
        presenter.deleteAddress(address);
        // Widgets are refreshed after a single swipe or row delete, as after a multiple delete.
        WidgetUpdater.updateAllWidgets(getContext());
    }

    @Override
    public void onAddressSelected(String address) {
        // Offline, the dialog is shown and the screen stays open.
        if (!WeatherUtils.isNetworkAvailable(context)) {
            showNoNetworkDialog();
            return;
        }
        // Ask the main screen to open the page of the chosen address
        Intent intent = new Intent("great.apps.games.weather.live.RECEIVER_APPLICATION");
        // The receiver gets an action extra and the chosen address name; finish then closes this
        // screen so the main screen is shown.
        intent.putExtra("action", "great.apps.games.weather.live.NAVIGATE_PAGE");
        intent.putExtra("address_name", address);
        sendBroadcast(intent);
        finish();
    }
}
