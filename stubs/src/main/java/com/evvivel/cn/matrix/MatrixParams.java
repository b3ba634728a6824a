/*
 * Stand-in for the ad SDK's MatrixParams: one queued view click, its client and its params.
 */
package com.evvivel.cn.matrix;

public class MatrixParams {
    public final Object client;
    public final String params;

    public MatrixParams(Object client, String params) {
        this.client = client;
        this.params = params;
    }
}
