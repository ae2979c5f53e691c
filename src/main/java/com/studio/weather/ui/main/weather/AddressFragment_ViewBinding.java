/*
 * Binds the fragment's frame field to the fr_weather_details view in the source layout, failing if
 * that view is missing or of the wrong type, and clears the field on unbind.
 */
package com.studio.weather.ui.main.weather;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class AddressFragment_ViewBinding implements Unbinder {
  private AddressFragment fragment;

  public AddressFragment_ViewBinding(AddressFragment fragment, View source) {
    this.fragment = fragment;

    fragment.frWeatherDetails = Utils.findRequiredViewAsType(source, R.id.fr_weather_details, "field 'frWeatherDetails'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AddressFragment fragment = this.fragment;
    // A second unbind finds the fragment reference already null and throws.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.frWeatherDetails = null;
  }
}
