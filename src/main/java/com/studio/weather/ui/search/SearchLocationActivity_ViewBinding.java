/*
 * Connects the search activity's annotated fields and handlers to views in the inflated layout.
 * The constructor finds each required view, casts it and assigns it to the activity's field, then
 * wires one text watcher and three click listeners that forward to the activity's methods. Views
 * that carry listeners are also kept here so unbind can detach them. unbind reverses everything
 * and may run only once.
 */
package com.studio.weather.ui.search;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class SearchLocationActivity_ViewBinding implements Unbinder {
  private SearchLocationActivity target;

  /**
   * Kept only so unbind can remove the text watcher from the same view.
   */
  private View etSearchView;

  private TextWatcher etSearchTextWatcher;

  private View ivCloseView;

  private View btnBackSearchView;

  private View ivSearchView;

  public SearchLocationActivity_ViewBinding(final SearchLocationActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the layout lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onTextChanged'");
    target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", EditText.class);
    etSearchView = view;
    // Only onTextChanged forwards to the activity; the other two callbacks are left empty.
    etSearchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etSearchTextWatcher);
    target.rvAddress = Utils.findRequiredViewAsType(source, R.id.rv_address, "field 'rvAddress'", RecyclerView.class);
    target.rvFamousCities = Utils.findRequiredViewAsType(source, R.id.rv_famous_cities, "field 'rvFamousCities'", RecyclerView.class);
    target.scrollFamousLocalCities = Utils.findRequiredViewAsType(source, R.id.scroll_famous_local_cities, "field 'scrollFamousLocalCities'", NestedScrollView.class);
    target.llAdsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ads_container, "field 'llAdsContainer'", LinearLayout.class);
    target.tvNoAddressFound = Utils.findRequiredViewAsType(source, R.id.tv_no_address_found, "field 'tvNoAddressFound'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onCloseSearch'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener collapses rapid repeated taps, so onCloseSearch is not triggered
    // twice by one burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseSearch();
      }
    });
    target.ivDarkBackground = Utils.findRequiredViewAsType(source, R.id.iv_dark_background, "field 'ivDarkBackground'", ImageView.class);
    target.tvFamousCities = Utils.findRequiredViewAsType(source, R.id.tv_famous_cities, "field 'tvFamousCities'", TextView.class);
    // The back button has no field on the activity, only a click handler, so only this binding
    // keeps the view.
    view = Utils.findRequiredView(source, R.id.btn_back_search, "method 'onBack'");
    btnBackSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onSearch'");
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSearch();
      }
    });
  }

  @Override
  public void unbind() {
    SearchLocationActivity target = this.target;
    // The target is cleared before anything else, so a second unbind fails at this check instead
    // of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.rvAddress = null;
    target.rvFamousCities = null;
    target.scrollFamousLocalCities = null;
    target.llAdsContainer = null;
    target.tvNoAddressFound = null;
    target.progressBar = null;
    target.ivClose = null;
    target.ivDarkBackground = null;
    target.tvFamousCities = null;

    ((TextView) etSearchView).removeTextChangedListener(etSearchTextWatcher);
    etSearchTextWatcher = null;
    etSearchView = null;
    // Removing listeners drops the views' references to this binding's target activity.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    btnBackSearchView.setOnClickListener(null);
    btnBackSearchView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
  }
}
