package com.evvivel.cn.matrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatrixRunnableTest {

    @Test
    public void runHandsTheQueuedClickToTheAdSdk() {
        Object client = new Object();
        // The test expects this value in the recorded call.
        MatrixClient.i = 7;
        // The click list is static and may already hold entries from other tests, so only the
        // growth past this count is checked.
        int before = MatrixClient.clicks.size();

        new MatrixRunnable(new MatrixParams(client, "view=banner")).run();

        assertEquals(before + 1, MatrixClient.clicks.size());
        // A recorded entry holds the client, MatrixClient.i and the params string, in that order.
        assertArrayEquals(new Object[]{client, 7, "view=banner"}, MatrixClient.clicks.get(before));
    }
}
