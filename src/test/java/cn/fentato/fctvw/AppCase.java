package cn.fentato.fctvw;

import android.app.Activity;
import android.content.Intent;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: points fctvw.host at the backend replacement of stubs/server (started once
 * per JVM unless -Dfctvw.host names one) and idles the main looper while xUtils answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    static {
        host();
    }

    static String host() {
        if (System.getProperty("fctvw.host") == null) {
            try {
                System.setProperty("fctvw.host", Backend.start(0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return System.getProperty("fctvw.host");
    }

    /** Idles the main looper until the condition holds, failing after 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Idles the main looper for the given time, for replies that change nothing visible. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next screen the app opened, or null. */
    protected static Intent opened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A request made straight to the backend, to read what it stored. */
    protected static String backend(String pathAndQuery) {
        try (InputStream in = new URL(host() + pathAndQuery).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
