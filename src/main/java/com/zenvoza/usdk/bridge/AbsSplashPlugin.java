package com.zenvoza.usdk.bridge;

import android.content.Context;

/**
 * Base of a channel's splash plug-in, built by the USDK core with the app's context.
 */
public abstract class AbsSplashPlugin {
    protected Context mContext;

    public AbsSplashPlugin(Context context) {
        // Stores the context as given and does no other setup.
        mContext = context;
    }
}
