/*
 * Stand-in for the channel SDK's callback interface (the channel's sign-in and billing SDK is
 * not to be had here): the callbacks the plug-in implements.
 */
package com.yaoyue.release;

import com.yaoyue.release.model.UserInfoModel;

public interface ICallback {

    void initSuccess();

    void loginSuccess(UserInfoModel userInfoModel);

    void logoutSuccess();

    void paySuccess(String orderId);

    void createRoleSuccess();

    void setGameInfoSuccess(String loginTime);

    void exitSuccess();

    void onError(int errorCode, String errorMsg);
}
