package com.evnetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evnetia.android.Activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsSplashThenLoginWithoutToken() throws Exception {
        Activity splash = App.launch();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(App.follow(splash) instanceof LoginActivity);
        assertTrue(splash.isFinishing());
    }
}
