/*
 * Stand-in for the ad SDK's MatrixClient: viewClick records each click report it is handed
 * instead of sending it to the ad server.
 */
package com.evvivel.cn.matrix;

import java.util.ArrayList;
import java.util.List;

public class MatrixClient {
    public static int i;

    /** Each click handed to viewClick: {client, i, params}. */
    public static final List<Object[]> clicks = new ArrayList<Object[]>();

    public static synchronized void viewClick(Object client, int i, String params) {
        clicks.add(new Object[]{client, i, params});
    }
}
