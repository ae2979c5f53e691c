package com.studio.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.utils.DateUtils;
import com.utils.Logger;
import com.studio.weather.util.helper.LocationPermissions;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.services.LockScreenService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Reacts to screen broadcasts by showing or refreshing the lock screen once the audio focus it
 * asks for is granted; the focus callback handles later focus changes.
 */
public class LockScreenReceiver extends BroadcastReceiver {
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener afChangeListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without overlay permission nothing can be drawn, so every broadcast is dropped.
        if (!LocationPermissions.getInstance().isOverlayGranted(context)) {
            return;
        }
        if (intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        Logger.debug("action: " + action);
        try {
            // Kept in a field because the deferred mode check reads it after onReceive has
            // returned.
            audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            // When the setting is off, every broadcast stops any running lock screen instead of
            // showing it.
            if (!SettingsPrefs.isLockScreenEnabled(context)) {
                LockScreenService.stopLockScreen(context);
            } else {
                requestAudioFocus(context, action);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Only screen off and screen on act; user present and user unlocked fall through with no
     * effect.
     */
    private void handleScreenState(Context context, String action) {
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            LockScreenService.startLockScreen(context);
        }
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            if (DateUtils.isServiceRunning(context, LockScreenService.class)) {
                // Lock screen is already shown: ask it to refresh its weather data
                Intent intent = new Intent("great.apps.games.weather.liveRECEIVER_LOCK_SCREEN");
                intent.putExtra("action", "great.apps.games.weather.live.REFRESH_WEATHER_ENTITY");
                context.sendBroadcast(intent);
            } else {
                LockScreenService.startLockScreen(context);
            }
        }
    }

    /**
     * A granted request acts on the broadcast at once. The action is captured in the listener, so
     * the focus callback still knows which broadcast started it; the previous broadcast's listener
     * gives its focus back first.
     */
    public void requestAudioFocus(Context context, String action) {
        if (afChangeListener != null) {
            audioManager.abandonAudioFocus(afChangeListener);
        }
        afChangeListener = focusChange -> onFocusChange(context, action, focusChange);

        if (audioManager.requestAudioFocus(
                afChangeListener,
                AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            handleScreenState(context, action);
    }

    private void onFocusChange(Context context, String action, int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            handleScreenState(context, action);
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // The mode is read 100 ms after the transient loss rather than inside the callback. A
            // new single-thread executor is created for each such loss and ends after its check.
            ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
            worker.schedule(() -> onDeferredFocusChange(context), 100, TimeUnit.MILLISECONDS);
            worker.shutdown();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            Logger.debug("onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
            handleScreenState(context, action);
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            handleScreenState(context, action);
        }
    }

    // Hides the lock screen while a call is ringing or in progress
    private void onDeferredFocusChange(Context context) {
        Logger.debug("onAudioFocusChange defer mode = " + audioManager.getMode());
        switch (audioManager.getMode()) {
            case AudioManager.MODE_RINGTONE:
            case AudioManager.MODE_IN_CALL:
                LockScreenService.stopLockScreen(context);
        }
    }
}
