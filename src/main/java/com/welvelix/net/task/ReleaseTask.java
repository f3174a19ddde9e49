/*
 * Calls release on the handler, then counts down the optional latch so a thread waiting on it can
 * continue; if release throws, the latch is not counted down.
 */
package com.welvelix.net.task;

import java.util.concurrent.CountDownLatch;

public class ReleaseTask implements Runnable {
    CountDownLatch doneLatch = null;
    ResponseListener handler = null;

    public ReleaseTask(ResponseListener handler, CountDownLatch doneLatch) {
        this.handler = handler;
        this.doneLatch = doneLatch;
    }

    public void run() {
        this.handler.release();
        if (this.doneLatch != null) {
            this.doneLatch.countDown();
        }
    }
}
