package com.galratro.core.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The SDK's own stack of the screens it shows, newest on top.
 */
public class SdkActivityStackManager {

    private static final SdkActivityStackManager INSTANCE = new SdkActivityStackManager();

    private final Deque<WeakReference<Activity>> mActivityStack = new ArrayDeque<>();

    public static SdkActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void pushActivity(Activity activity) {
        mActivityStack.push(new WeakReference<>(activity));
    }

    /**
     * Removes and returns the top screen, or null when the stack is empty.
     */
    public synchronized WeakReference<Activity> popActivity() {
        return mActivityStack.poll();
    }
}
