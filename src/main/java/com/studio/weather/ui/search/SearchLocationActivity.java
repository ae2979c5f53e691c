/*
 * Runs the location search screen: typing into the search field passes the trimmed query to the
 * presenter, which answers through showSearchProgress, showAddresses, showFamousCities and
 * showNoConnectionDialog. Both adapters are built over this activity's own lists, so results reach
 * the screen by refilling those lists in place and notifying. A tap in either list comes back to
 * onAddressSelected, which checks the network, hands the address to the presenter and closes the
 * screen. onCreate must bind views before the setup methods use them, and attach the presenter
 * before asking it for famous cities.
 */
package com.studio.weather.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.utils.DateUtils;
import com.utils.PreferenceUtils;
import com.studio.weather.ui.base.BaseActivity;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.ads.AdLoader;
import com.studio.weather.util.ads.AdUnits;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.FamousCity;
import com.studio.weather.ui.search.adapter.AddressSearchAdapter;
import com.studio.weather.ui.search.adapter.FamousCityAdapter;
import com.studio.weather.ui.search.models.AddressComponent;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationActivity extends BaseActivity
        implements SearchView, FamousCitiesView{

    @BindView(R.id.et_search)
    EditText etSearch;

    @BindView(R.id.rv_address)
    RecyclerView rvAddress;

    @BindView(R.id.rv_famous_cities)
    RecyclerView rvFamousCities;

    @BindView(R.id.scroll_famous_local_cities)
    NestedScrollView scrollFamousLocalCities;

    @BindView(R.id.ll_ads_container)
    LinearLayout llAdsContainer;

    @BindView(R.id.tv_no_address_found)
    TextView tvNoAddressFound;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.iv_dark_background)
    ImageView ivDarkBackground;

    @BindView(R.id.tv_famous_cities)
    TextView tvFamousCities;

    private Context context;
    private SearchPresenter presenter;

    private AddressSearchAdapter addressAdapter;
    private FamousCityAdapter famousCitiesAdapter;
    private ArrayList<AddressComponent> addressComponents;
    private ArrayList<FamousCity> famousCities;

    public MaterialDialog dialog;

    /**
     * The lists are created once, before onCreate, because the adapters keep these same
     * references; they are never replaced, only cleared and refilled.
     */
    public SearchLocationActivity() {
        this.addressComponents = new ArrayList<>();
        this.famousCities = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        ButterKnife.bind(this);
        context = this;
        presenter = new SearchPresenter();
        presenter.attachView(this);

        setupAddressList();
        setupFamousCities();
        setupSearchListener();
        presenter.loadFamousCities();

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Sansation-Regular.ttf");
        etSearch.setTypeface(typeface);
    }

    private void setupAddressList() {
        addressAdapter = new AddressSearchAdapter(context, addressComponents, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvAddress.setLayoutManager(layoutManager);
        rvAddress.setItemAnimator(new DefaultItemAnimator());
        rvAddress.setAdapter(addressAdapter);

        // The preference is read once here, so a change takes effect only when the screen is
        // created again; it styles the famous-cities title and the backdrop, not just the address
        // list.
        if (PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
            tvFamousCities.setTextColor(Color.WHITE);
            WeatherUtils.loadImage(context, R.drawable.bg_dark, ivDarkBackground);
        } else {
            ivDarkBackground.setImageDrawable(null);
        }
    }

    private void setupFamousCities() {
        famousCitiesAdapter = new FamousCityAdapter(context, famousCities, this);
        // Famous cities are laid out three per row.
        GridLayoutManager layoutManager = new  GridLayoutManager(context, 3);
        rvFamousCities.setLayoutManager(layoutManager);
        rvFamousCities.setItemAnimator(new DefaultItemAnimator());
        rvFamousCities.setAdapter(famousCitiesAdapter);
    }

    /**
     * Called from onResume, so a banner is requested each time the screen returns to the
     * foreground.
     */
    private void loadAds() {
        AdLoader.loadBanner(llAdsContainer, AdUnits.BANNER);
    }

    private void setupSearchListener() {
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is handled; returning true consumes it, while
            // false leaves any other action to its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                DateUtils.hideKeyboard(context, etSearch);
                if (presenter != null) {
                    presenter.searchAddress(etSearch.getText().toString().trim());
                }

                return true;
            }

            return false;
        });
    }

    /**
     * Fires on every edit, including the setText("") in onCloseSearch. Hiding the message here
     * keeps an old "no address" notice from showing while the query changes. The empty check uses
     * untrimmed text, so a query of only spaces shows the results list, while showNoAddressFound
     * treats it as empty and keeps the message hidden.
     */
    @OnTextChanged(R.id.et_search)
    void onTextChanged(CharSequence text, int start, int before, int count) {
        presenter.onQueryChanged(etSearch.getText().toString().trim());
        showNoAddressFound(false);
        // An empty query shows the famous cities instead of search results
        if (etSearch.getText().toString().isEmpty()) {
            ivClose.setVisibility(View.GONE);
            scrollFamousLocalCities.setVisibility(View.VISIBLE);
            rvAddress.setVisibility(View.GONE);
            // Clearing results here also hides the progress bar, so old results do not reappear
            // when typing starts again.
            showAddresses(new ArrayList<>());
        } else {
            ivClose.setVisibility(View.VISIBLE);
            scrollFamousLocalCities.setVisibility(View.GONE);
            rvAddress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSearchProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * True shows the "no address found" text and false hides it, but an empty trimmed query always
     * hides it whatever is passed.
     */
    public void showNoAddressFound(boolean found) {
        if (etSearch.getText().toString().trim().isEmpty()) {
            tvNoAddressFound.setVisibility(View.GONE);
            return;
        }
        if (found) {
            tvNoAddressFound.setVisibility(View.VISIBLE);
        } else {
            tvNoAddressFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoConnectionDialog() {
       WeatherUtils.showNoConnectionDialog(context, dialog);
    }

    @Override
    public void showAddresses(List<AddressComponent> addressComponents) {
        progressBar.setVisibility(View.GONE);
        this.addressComponents.clear();
        this.addressComponents.addAll(addressComponents);
        addressAdapter.notifyDataSetChanged();
        if (this.addressComponents.isEmpty()) {
            showNoAddressFound(true);
        } else {
            showNoAddressFound(false);
        }
    }

    @Override
    public void showFamousCities(List<FamousCity> cities) {
        this.famousCities.clear();
        this.famousCities.addAll(cities);
        famousCitiesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddressSelected(Address address) {
        if (!WeatherUtils.isNetworkAvailable(context)) {
            showNoConnectionDialog();
            return;
        }
        presenter.selectAddress(address);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAds();
    }

    @Override
    protected void onDestroy() {
        // The view is detached before the activity is torn down, so late presenter callbacks do
        // not reach this destroyed screen.
        presenter.detachView();
        super.onDestroy();
    }

    @OnClick(R.id.btn_back_search)
    void onBack() {
        finish();
    }

    @OnClick(R.id.iv_search)
    void onSearch() {
        DateUtils.hideKeyboard(context, etSearch);
        presenter.onQueryChanged(etSearch.getText().toString().trim());
    }

    /**
     * With an empty field this acts as back. Otherwise setText("") already triggers onTextChanged,
     * which switches back to famous cities and clears results; the later showAddresses call
     * repeats that clearing, and the message stays hidden because the query is now empty.
     */
    @OnClick(R.id.iv_close)
    void onCloseSearch() {
        if (etSearch.getText().toString().isEmpty()) {
            finish();
        } else {
            etSearch.setText("");
            DateUtils.hideKeyboard(context, etSearch);

            showAddresses(new ArrayList<>());
        }
    }
}
