package com.lormevio.testing;

import android.os.Looper;

import com.lormevio.backend.BackendStandIn;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** One backend stand-in for the whole test run; the app's base-URL setting points at it. */
public final class Backend {
    private static BackendStandIn backend;

    private Backend() {
    }

    public static synchronized BackendStandIn start() {
        if (backend == null) {
            backend = BackendStandIn.start(0);
            System.setProperty("lormevio.baseUrl", backend.baseUrl());
        }
        return backend;
    }

    /** Runs the main looper until done is true (network answers arrive on other threads), 15 s at most. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !done.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
