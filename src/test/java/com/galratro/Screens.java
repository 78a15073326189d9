/*
 * Helpers the tests share. open builds a screen through its full setup. follow checks the intent a
 * screen last started and opens it, because Robolectric records started activities without
 * launching them. await polls a condition while running the main looper, and click and text reach
 * views by id.
 */
package com.galratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Opens the SDK's screens as the SDK starts them, and waits for answers from the server. */
final class Screens {

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the screen through create, start and resume. A null intent is allowed.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    /** Opens the screen that {@code from} started last, which must be {@code expected}. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so consecutive follows take consecutive
        // starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // The 10-second deadline is measured in real time, so the wait covers the worker threads'
        // real network calls.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            // Idling runs whatever the handlers posted. Without it, answers posted to the main
            // looper would never reach their callbacks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Activity click(Activity screen, int id) {
        // performClick returns false when the view has no click listener, so this also asserts
        // that a listener is set.
        assertTrue(screen.findViewById(id).performClick());
        return screen;
    }

    @SuppressWarnings("unchecked")
    static <T extends TextView> T text(Activity screen, int id) {
        // The cast is unchecked, so a wrong view type fails only where the caller assigns or uses
        // the result.
        return (T) screen.findViewById(id);
    }
}
