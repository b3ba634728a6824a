package com.game.sdk.util;

/**
 * 界面提示文字
 */
public class MessageStrings {
    /**
     * Tests compare toasts against these constants, so changing a text here changes what they
     * expect.
     */
    public static final String networkTip = "网络连接失败，请检查网络";
    public static final String networkError = "网络异常，请稍后再试";
    public static final String networkErrorMsg = "网络不可用，请检查网络设置";
    public static final String noNetwork = "当前没有网络";
    public static final String requestFailed = "请求失败，请稍后再试";
    public static final String accountEmpty = "账号不能为空";
    public static final String emptyAccountMsg = "请输入账号";
    public static final String usernameEmpty = "用户名不能为空";
    public static final String passwordEmpty = "密码不能为空";
    public static final String emptyPhone = "请输入手机号";
    public static final String invalidPhone = "请输入正确的手机号";
    public static final String emptyCode = "请输入验证码";
    public static final String codeEmpty = "验证码不能为空";
    /**
     * The reset form accepts only a 4-character code; this is the toast when the length is wrong.
     */
    public static final String invalidCodeLength = "验证码为4位";
    public static final String sendingCode = "正在发送验证码...";
    public static final String copySuccess = "复制成功";
    public static final String resetSuccess = "密码修改成功";
    public static final String verifySuccess = "实名认证成功";
}
