package com.game.sdk.util;

import android.content.Context;

/**
 * Looks resources up by type and name in the app's package.
 */
public class ResourceUtil {

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdByName(Context context, String type, String name) {
        return getResId(context, type, name);
    }

    public static int getResourceId(Context context, String type, String name) {
        return getResId(context, type, name);
    }

    public static int getIdentify(Context context, String type, String name) {
        return getResId(context, type, name);
    }
}
