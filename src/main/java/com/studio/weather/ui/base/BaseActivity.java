/*
 * Base for the app's activities. It applies LanguageUtils to the context, hides the soft keyboard
 * when a tap lands outside a focused text field, and opens the slide-in transition. It owns one
 * progress dialog and one reusable message dialog; the show methods dismiss or reuse these, and
 * onDestroy closes them. Lifecycle callbacks are forwarded to BaseView observers registered
 * through addLifecycleObserver.
 */
package com.studio.weather.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.utils.Logger;
import com.studio.weather.notification.LanguageUtils;
import com.studio.weather.ui.base.base.BaseView;
import com.studio.weather.ui.base.base.LifecycleDispatcher;
import com.studio.weather.ui.base.base.LifecycleEvent;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

public abstract class BaseActivity extends AppCompatActivity implements LoadingView {

	private MaterialDialog progressDialog;
	private MaterialDialog messageDialog;
	/**
	 * Created on the first addLifecycleObserver call; until then lifecycle events are dropped.
	 */
	private LifecycleDispatcher lifecycleDispatcher;

	@Override
	protected void attachBaseContext(Context newBase) {
		final Context wrappedContext = LanguageUtils.wrapContext(newBase);
		super.attachBaseContext(wrappedContext);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LanguageUtils.wrapContext(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Taken before dispatch, so the check below only applies when a text field had focus as
		// the touch arrived.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);

		// Focus may have left every view during dispatch, and then there is nothing to compare.
		if (v instanceof EditText && getCurrentFocus() != null) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Maps the raw screen touch into the parent coordinates used by getLeft and getTop.
			// Example: view at screen x 100 with left 20 and a touch at rawX 50 gives 50 + 20 -
			// 100 = -30, which is left of the view.
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];

			if (ev.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight()
					|| y < w.getTop() || y > w.getBottom())) {

				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Failures here, such as no window focus, are ignored, and the touch result is
					// still returned.
					imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
				} catch (Exception ignored) {
				}
			}
		}
		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overrideTransition();
		createMessageDialog();
	}

	@Override
	public Context getContext() {
		return BaseActivity.this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void createMessageDialog() {
		messageDialog = WeatherUtils.buildOkDialog(this);
	}

	public boolean isMessageShowing() {
		return messageDialog != null && messageDialog.isShowing();
	}

	public boolean isProgressShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	@Override
	public void showLoading() {
		// Any dialog already shown is dismissed first, so only one progress dialog is open.
		hideLoading();
		try {
			progressDialog = new MaterialDialog.Builder(this)
					.content(R.string.lbl_please_wait)
					.progress(true, 0)
					.show();
		} catch (Exception e) {
			// For example, show can throw when the window is no longer usable; the error is logged
			// and no dialog is shown.
			Logger.error(e);
		}
	}

	@Override
	public void showLoadingMessage(String message) {
		// Unlike showLoading, an open progress dialog is kept and its text is not changed.
		if (isProgressShowing()) {
			return;
		}
		hideLoading();
		try {
			progressDialog = new MaterialDialog.Builder(this)
					.content(message)
					.progress(true, 0)
					.show();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showMessage(String message) {
		dismissMessage();
		// A blank message only dismisses the current one.
		if (message == null || message.trim().isEmpty()) {
			return;
		}
		// Rebuilt when needed, since onDestroy clears the reference.
		if (messageDialog == null) {
			createMessageDialog();
		}
		try {
			messageDialog.setContent(message);
			messageDialog.show();
		} catch (Exception ignored) {
		}
	}

	public void dismissMessage() {
		if (messageDialog != null && messageDialog.isShowing()) {
			try {
				messageDialog.dismiss();
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		dispatchLifecycleEvent(LifecycleEvent.ON_START);
	}

	@Override
	protected void onResume() {
		super.onResume();
		dispatchLifecycleEvent(LifecycleEvent.ON_RESUME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		dispatchLifecycleEvent(LifecycleEvent.ON_PAUSE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		dispatchLifecycleEvent(LifecycleEvent.ON_STOP);
	}

	@Override
	protected void onDestroy() {
		// Dialogs are closed before their references are cleared, so none stays open after the
		// activity ends.
		hideLoading();
		dismissMessage();
		messageDialog = null;
		progressDialog = null;

		// Observers hear ON_DESTROY before the framework's own onDestroy runs.
		dispatchLifecycleEvent(LifecycleEvent.ON_DESTROY);

		super.onDestroy();
	}

	public void addLifecycleObserver(BaseView view) {
		if (lifecycleDispatcher == null) {
			lifecycleDispatcher = new LifecycleDispatcher();
		}
		lifecycleDispatcher.addObserver(view);
	}

	private void dispatchLifecycleEvent(LifecycleEvent event) {
		if (lifecycleDispatcher != null) {
			lifecycleDispatcher.dispatch(event);
		}
	}

	public void onReady() {
	}

	/**
	 * Called when a screen's work is done, such as an address being resolved: the progress goes.
	 */
	public void onFragmentReturn() {
		hideLoading();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void overrideTransition() {
		// Below Lollipop the default transition is kept.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
	}
}
