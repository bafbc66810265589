package com.priratec.appmovies;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import moviestub.MovieServer;

/**
 * Starts the stand-in movie server where ServerConst points, and runs the main looper until the
 * app's background loads have answered.
 */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static void startServer() throws IOException {
        MovieServer.start(8088);
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Picasso hands its results to the main thread after a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
