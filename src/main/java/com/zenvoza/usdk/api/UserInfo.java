package com.zenvoza.usdk.api;

/**
 * The signed-in user as the USDK hands it to the game.
 */
public class UserInfo {
    private final String userId;
    private final String token;

    /**
     * Both values are fixed at construction and never change.
     */
    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
