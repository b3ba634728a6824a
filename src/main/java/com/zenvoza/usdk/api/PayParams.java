package com.zenvoza.usdk.api;

/**
 * A payment as the game asks for it: the server's pay data (JSON) and an optional product name.
 */
public class PayParams {
    private String serverPayData;
    private String productName;

    /**
     * Passed on as given; nothing here parses or checks the JSON.
     */
    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
