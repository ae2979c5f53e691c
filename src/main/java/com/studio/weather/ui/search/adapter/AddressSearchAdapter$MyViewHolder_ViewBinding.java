/*
 * Binds the row holder's address TextView from the inflated row and clears it on unbind; a second
 * unbind throws because the target is nulled by the first.
 */
package com.studio.weather.ui.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class AddressSearchAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AddressSearchAdapter.MyViewHolder target;

  public AddressSearchAdapter$MyViewHolder_ViewBinding(AddressSearchAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    AddressSearchAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddress = null;
  }
}
