package com.evdelix.support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for work on other threads whose results are posted to the (paused) main looper.
 */
public final class Waiter {
    private Waiter() {
    }

    /**
     * Up to 300 rounds 50 ms apart, about 15 s, before the test fails.
     */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            // Runs what was posted before checking, so a result already queued counts at once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in 15 s");
    }
}
