/*
 * Base for RecyclerView rows, giving no-op hooks for binding, clearing, recycling and releasing.
 */
package com.studio.weather.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The adapters override either bind or onBind; both end in clear() before the row is filled.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position) {
        // An override of onBind that skips super never reaches clear.
        onBind(position);
    }

    public void onBind(int position) {
        clear();
    }

    protected void clear() {
    }

    protected void onRecycle() {
    }

    protected void release() {
    }
}
