/*
 * Builds Android intents for the store page, a text share, a mail draft and a store search, and
 * sends each one through a single private start method. That method adds the new-task flag and
 * quietly drops the case where no app can handle the intent. The store actions parse a market: URI
 * into a view intent. Sharing wraps a plain-text send in a chooser titled with the app name.
 */
package com.studio.weather.util.system;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import great.apps.games.weather.live.R;

/**
 * Opens the store page, the share sheet and the mail app for the drawer's and the prompts' links.
 */
public class ExternalLinkHelper {

    public static void openGetProVersion(Context context) {
        openStore(context, "market://details?id=" + context.getPackageName());
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "market://details?id=" + context.getPackageName());
        start(context, Intent.createChooser(intent, context.getString(R.string.app_name)));
    }

    public static void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        start(context, intent);
    }

    public static void rateApp(Context context) {
        openStore(context, "market://details?id=" + context.getPackageName());
    }

    public static void openMoreApps(Context context) {
        // Uri.encode escapes the app name, so spaces and symbols in it don't break the query
        // string.
        openStore(context, "market://search?q=" + Uri.encode(context.getString(R.string.app_name)));
    }

    private static void openStore(Context context, String uri) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private static void start(Context context, Intent intent) {
        // The flag lets a context that isn't an activity, such as the application, start an
        // activity; without it startActivity from such a context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // With no app for the intent the exception is swallowed, and the call returns with
            // nothing opened.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
