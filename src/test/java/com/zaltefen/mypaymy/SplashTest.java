/*
 * Checks that Splash opens the password screen at once when the skip view is tapped, or by itself
 * after about three seconds.
 */
package com.zaltefen.mypaymy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void skipOpensPassword() {
        Splash s = Robolectric.buildActivity(Splash.class).setup().get();
        s.findViewById(R.id.splashskip).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(password.class.getName(), next.getComponent().getClassName());
        // No second start is queued after the skip.
        assertEquals(null, shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void passwordOpensAfterThreeSeconds() throws Exception {
        Splash s = Robolectric.buildActivity(Splash.class).setup().get();
        // At 2.5 s nothing has started; the loop then idles the main looper every 50 ms, for up to
        // 100 * 50 = 5000 ms more, until the delayed start appears.
        Thread.sleep(2500);
        assertEquals(null, shadowOf(s).getNextStartedActivity());
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            next = shadowOf(s).getNextStartedActivity();
        }
        assertEquals(password.class.getName(), next.getComponent().getClassName());
    }
}
