/*
 * The loading contract shared by screens and code-built views.
 */
package com.studio.weather.ui.base;

import android.content.Context;

/**
 * A screen that can show and hide a progress dialog.
 */
public interface LoadingView {

    Context getContext();

    void showLoading();

    void showLoadingMessage(String message);

    void hideLoading();
}
