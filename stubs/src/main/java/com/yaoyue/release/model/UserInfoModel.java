/*
 * Stand-in for the channel SDK's signed-in user.
 */
package com.yaoyue.release.model;

public class UserInfoModel {
    public String sessionId;
    public String pid;
    public String appId;
    public String id;
    public String userName;
}
