package com.zenvoza.usdk.base;

import java.util.Hashtable;

/**
 * A request to the USDK server: the game's app key and the params it carries.
 */
public class BaseRequest {
    /**
     * Nothing here assigns appKey; a subclass supplies the key by overriding getAppKey, as
     * TokenVerifyRequest does.
     */
    protected String appKey;
    protected Hashtable<String, Object> params = new Hashtable<String, Object>();

    public String getAppKey() {
        return appKey;
    }

    public Hashtable<String, Object> getParams() {
        return params;
    }

    public void setParams(Hashtable<String, Object> params) {
        // Replaces the whole map, so any params put in earlier are dropped.
        this.params = params;
    }
}
