package com.zenvoza.usdk.base;

/**
 * Whether a USDK server request succeeded, and the server's message.
 */
public class BaseResult {
    /**
     * Reads as a failure with a null message until it is set.
     */
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
