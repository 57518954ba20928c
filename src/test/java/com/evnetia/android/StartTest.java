package com.evnetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.evnetia.android.Activities.LoginActivity;
import com.evnetia.android.Fragments.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        App.server();
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launcherShowsSplashThenLoginWithoutToken() throws Exception {
        Activity splash = App.launch();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(App.follow(splash) instanceof LoginActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedTokenLoadsEverythingAndOpensProfile() throws Exception {
        App.signIn("demo", "demo1234");
        MainActivity main = (MainActivity) App.follow(App.launch());
        Bundle extras = main.getIntent().getExtras();
        for (String key : new String[]{"info", "profile", "payment", "stats", "uploads"}) {
            assertNotNull(key, extras.get(key));
        }
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProfileFragment);
        assertEquals(main.getString(R.string.my_profile), main.getSupportActionBar().getTitle());
    }

    @Test
    public void refusedTokenIsClearedAndLoginOpens() throws Exception {
        preferences.edit().putString("xfss", "expired").apply();
        assertTrue(App.follow(App.launch()) instanceof LoginActivity);
        assertEquals("", preferences.getString("xfss", null));
    }

    @Test
    public void unreachableServerEndsSplashWithMessage() throws Exception {
        preferences.edit().putString("xfss", "saved").apply();
        App.down();
        Activity splash = App.launch();
        assertTrue(ShadowToast.showedToast(splash.getString(R.string.check_connection)));
        assertTrue(splash.isFinishing());
        assertEquals("saved", preferences.getString("xfss", null));
    }
}
