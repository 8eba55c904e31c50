package com.beldetro.flashregister;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;

import event.EventCenter;

import stub.StubServer;

/**
 * Starts the stand-in server once and waits for answers that arrive on the paused main looper.
 */
public class TestSupport {

    static {
        StubServer.start();
    }

    /** Screens a test left open get no events of the next test. */
    @After
    public void forgetOpenScreens() throws Exception {
        Field instance = EventCenter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
