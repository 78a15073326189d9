package com.galratro.ui3.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that bans touches for a second after each handled click: a click in that time
 * is dropped, so one tap does its work once. The work goes in banTouch().
 */
public class ZKViewOnClickListener implements View.OnClickListener {

    private static final long BAN_TIME_MS = 1000;

    private long mLastClickTime = -BAN_TIME_MS;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < BAN_TIME_MS) {
            return;
        }
        mLastClickTime = now;
        banTouch();
    }

    public void banTouch() {
    }
}
