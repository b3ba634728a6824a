package com.game.sdk.util;

import android.content.Context;

/**
 * Looks resources up by type and name in the app's package.
 */
public class ResourceUtil {

    public static int getResourceId(Context context, String type, String name) {
        // Returns 0 when no resource of that type and name exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
