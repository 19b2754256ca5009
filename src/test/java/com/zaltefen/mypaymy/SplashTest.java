package com.zaltefen.mypaymy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void skipOpensPassword() {
        Splash s = Robolectric.buildActivity(Splash.class).setup().get();
        s.findViewById(R.id.splashskip).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(password.class.getName(), next.getComponent().getClassName());
    }
}
