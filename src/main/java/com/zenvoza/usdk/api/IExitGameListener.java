package com.zenvoza.usdk.api;

public interface IExitGameListener {

    /**
     * Handed to AbsSDKPlugin.exit together with the GameInfo.
     */
    void onSdkExit();
}
