package com.zenvoza.usdk.base;

import com.zenvoza.usdk.http.NetResponse;

/**
 * Parses the answer text into a result of type T.
 */
public abstract class BaseResponse<T> extends NetResponse {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(Object outRespObj) {
        // The cast is unchecked, so an object of the wrong type only fails once the subclass's
        // parseResponse receives it.
        parseResponse((T) outRespObj, respText);
    }

    protected abstract void parseResponse(T outRespObj, String respJsonStr);
}
