package com.zenvoza.usdk.http;

/**
 * Receives the USDK server's answer text from HttpClient and parses it into a result object.
 */
public abstract class NetResponse {
    protected String respText;

    public void setRespText(String respText) {
        // Set by HttpClient.send only after a 200 answer; a parse before that sees null.
        this.respText = respText;
    }

    public abstract void parse(Object outRespObj);
}
