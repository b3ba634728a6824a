/*
 * Splash plugin that only passes its context to AbsSplashPlugin, adding no behaviour.
 */
package com.zenvoza.usdk.plugin;

import android.content.Context;

import com.zenvoza.usdk.bridge.AbsSplashPlugin;

public class AnJiuBT2SplashPlugin extends AbsSplashPlugin {

    public AnJiuBT2SplashPlugin(Context context) {
        super(context);
    }
}
