package com.zenvoza.usdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The game's USDK settings, read from its manifest once the plug-in is built with its context.
 */
public class DeviceInfo {
    public static final String META_APP_KEY = "USDK_APP_KEY";
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context when there is one, so this static field does not hold on
        // to an Activity.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * The manifest's USDK_APP_KEY meta-data, or null when it is missing or no context is known.
     */
    public static String getAppKey() {
        if (context == null) {
            return null;
        }
        try {
            // Reads the manifest meta-data on every call; nothing is cached.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Object appKey = info.metaData == null ? null : info.metaData.get(META_APP_KEY);
            // toString lets a meta-data value that Android parsed as a number still come back as
            // text.
            return appKey == null ? null : appKey.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
