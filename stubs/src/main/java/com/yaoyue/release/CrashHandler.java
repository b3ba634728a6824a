/*
 * Stand-in for the channel SDK's crash handler: it keeps the context it is given and does
 * nothing else.
 */
package com.yaoyue.release;

import android.content.Context;

public class CrashHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Context context;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
