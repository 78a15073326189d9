/*
 * Checks two rules that need no server: the phone-number pattern and the one-second click ban.
 * Robolectric supplies the View and a SystemClock that moves only when the test advances it.
 */
package com.galratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui3.listener.ZKViewOnClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOne() {
        assertTrue(ValidatorUtil.validatePhoneNum("13800138000"));
        // Too short, too long, wrong first digit and a non-digit are each rejected, and so is
        // null.
        assertFalse(ValidatorUtil.validatePhoneNum("1380013800"));
        assertFalse(ValidatorUtil.validatePhoneNum("138001380001"));
        assertFalse(ValidatorUtil.validatePhoneNum("23800138000"));
        assertFalse(ValidatorUtil.validatePhoneNum("1380013800a"));
        assertFalse(ValidatorUtil.validatePhoneNum(null));
    }

    @Test
    public void clickWithinASecondOfTheLastIsDropped() {
        final int[] handled = {0};
        ZKViewOnClickListener listener = new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                handled[0]++;
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        // The first click always counts, because mLastClickTime starts at -1000 ms.
        listener.onClick(view);
        assertEquals(1, handled[0]);
        // After 999 ms the gap is 999, which is below 1000, so the click is dropped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        listener.onClick(view);
        assertEquals(1, handled[0]);
        // At exactly 1000 ms the gap is no longer below 1000, so the click is handled.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        listener.onClick(view);
        assertEquals(2, handled[0]);
    }
}
