/*
 * Shows a list of saved addresses in a RecyclerView, each row with its formatted text and a delete
 * icon. In normal mode, tapping a row reports the row's text to the MyLocationListener. The delete
 * icon opens a confirmation dialog whose confirm button hands the Address to the listener. In
 * selection mode the delete icon is hidden, and taps add rows to or remove them from
 * selectedAddresses, which are drawn with a blue background. Every change to the selection or the
 * mode rebinds all rows through notifyDataSetChanged.
 */
package com.studio.weather.ui.mylocation.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utils.PreferenceUtils;
import com.studio.weather.data.models.Address;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.List;

public class MyLocationAdapter extends RecyclerView.Adapter<MyLocationAdapter.MyLocationViewHolder> {
    /**
     * The constructor stores this reference as given, so the adapter reads whatever the owner
     * keeps in this list; getItemCount and every bind index into it.
     */
    private List<Address> addresses;
    /**
     * Selected entries in the order they were tapped; membership is tested with List.contains, so
     * it depends on Address equality.
     */
    private List<Address> selectedAddresses = new ArrayList<>();
    private Context context;
    private boolean selectionMode;
    private MyLocationListener listener;
    /**
     * The last delete dialog created, kept so that a second tap while it is showing is ignored.
     */
    private AlertDialog dialog;

    public MyLocationAdapter(Context context, List<Address> addresses, boolean selectionMode, MyLocationListener listener) {
        this.context = context;
        this.addresses = addresses;
        this.selectionMode = selectionMode;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }
    public List<Address> getSelectedAddresses() {
        return selectedAddresses;
    }
    /**
     * Leaving selection mode drops the selection, so a later selection session starts empty.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!this.selectionMode) {
            selectedAddresses.clear();
        }
        notifyDataSetChanged();
    }
    @Override

    public MyLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_location, parent, false);
        return new MyLocationViewHolder(view);
    }

    @Override

    public void onBindViewHolder(MyLocationViewHolder holder, int position) {
        holder.addressText.setText(addresses.get(position).getFormattedAddress());
        
        // Apply dark theme if enabled
        if (PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
            holder.deleteIcon.setImageResource(R.drawable.ic_delete_white);
            holder.addressText.setTextColor(Color.WHITE);
            holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.itemLayout.setBackgroundColor(Color.WHITE);
        }
        
        // The highlight is applied after the theme background, so selected rows get blue instead
        // of white or transparent.
        if (selectionMode) {
            holder.deleteIcon.setVisibility(View.GONE);
            if (selectedAddresses.contains(addresses.get(position))) {
                holder.itemLayout.setBackgroundColor(Color.parseColor("#81BEF7"));
            }
        } else {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }
        // Delete reads the holder's adapter position at click time, while the item click uses the
        // position captured when the row was bound.
        holder.deleteIcon.setOnClickListener(view -> onDeleteClicked(holder, view));
        holder.itemLayout.setOnClickListener(view -> onItemClicked(position, holder, view));
    }
    private void onDeleteClicked(MyLocationViewHolder holder, View view) {
        showDeleteDialog(holder.getAdapterPosition());
    }

    private void onItemClicked(int position, MyLocationViewHolder holder, View view) {
        if (selectionMode) {
            toggleSelection(position);
        } else {
            // Passes the text shown in the row, not the Address object.
            listener.onAddressSelected(holder.addressText.getText().toString());
        }
    }

    public void toggleSelection(int position) {
        if (selectedAddresses.contains(addresses.get(position))) {
            selectedAddresses.remove(addresses.get(position));
        } else {
            selectedAddresses.add(addresses.get(position));
        }
        notifyDataSetChanged();
    }

    /**
     * Example: with 3 addresses and 1 selected, the sizes differ, so all 3 become selected; a
     * second call finds 3 == 3 and clears them.
     */
    public void toggleSelectAll() {
        if (selectedAddresses.size() == addresses.size()) {
            selectedAddresses.clear();
        } else {
            // Clearing first keeps duplicates out when every entry is added again.
            selectedAddresses.clear();
            for (int i = 0; i < addresses.size(); i++) {
                selectedAddresses.add(addresses.get(i));
            }
        }
        notifyDataSetChanged();
    }

    private void showDeleteDialog(int position) {
        if (dialog != null && dialog.isShowing()) return;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_delete_address);
        builder.setMessage(R.string.dialog_msg_delete_address);
        builder.setPositiveButton(R.string.dialog_button_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                deleteAddress(position);
            }
        });
        builder.setNegativeButton(R.string.lbl_cancel, null);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * The entry is not removed from addresses here; the listener receives it, then the
     * RecyclerView is told that the row at position is gone and that rows from position on must
     * rebind, which refreshes the positions captured by their click lambdas.
     */
    private void deleteAddress(int position) {
        listener.onAddressDeleted(addresses.get(position));
        notifyItemRemoved(position);

        notifyItemRangeChanged(position, addresses.size());
    }

    public static class MyLocationViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout itemLayout;
        private TextView addressText;
        private ImageView deleteIcon;

        public MyLocationViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_my_location);
            addressText = itemView.findViewById(R.id.tv_address_location);
            deleteIcon = itemView.findViewById(R.id.iv_delete_my_location);
        }
    }

    public interface MyLocationListener{
        public void onAddressDeleted(Address address);
        public void onAddressSelected(String address);
    }
}
