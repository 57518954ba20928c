/*
 * Tests the main screen reached by signing in the seeded demo account through the launcher, login
 * and splash screens, after the server state is reloaded. It covers the drawer header and items,
 * and the toolbar alert for the admin note. It also covers the language dialog, the about, share
 * and logout items, and the restart to the splash when the activity starts without data. Drawer
 * items are chosen through App.select, which settles before the shown fragment is read.
 */
package com.evnetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evnetia.android.Activities.LoginActivity;
import com.evnetia.android.Fragments.PaymentFragment;
import com.evnetia.android.Fragments.ProfileFragment;
import com.evnetia.android.Fragments.StatsFragment;
import com.evnetia.android.Fragments.UploadFragment;
import com.evnetia.android.Helpers.SweetAlert.SweetAlertDialog;

import mobileapi.MobileApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen as the splash opens it for the seeded account. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private MobileApiServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = App.server();
        main = App.signIn("demo", "demo1234");
    }

    private View alert(MainActivity activity) {
        // The alert is an action view on the toolbar menu; its spin_kit child shows whether a note
        // is waiting.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_alert).getActionView();
    }

    @Test
    public void drawerShowsAccountAndOpensEachScreen() {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        assertEquals("Welcome : demo", ((TextView) navigation.getHeaderView(0).findViewById(R.id.username_text)).getText().toString());
        assertEquals("Account type : Premium", ((TextView) navigation.getHeaderView(0).findViewById(R.id.account_type)).getText().toString());
        // Each item is expected to swap the fragment container and the action bar title together.
        assertTrue(App.select(main, R.id.nav_upload) instanceof UploadFragment);
        assertEquals(main.getString(R.string.file_manager), main.getSupportActionBar().getTitle());
        assertTrue(App.select(main, R.id.nav_payment) instanceof PaymentFragment);
        assertEquals(main.getString(R.string.payments), main.getSupportActionBar().getTitle());
        assertTrue(App.select(main, R.id.nav_stats) instanceof StatsFragment);
        assertEquals(main.getString(R.string.stats), main.getSupportActionBar().getTitle());
        assertTrue(App.select(main, R.id.nav_profile) instanceof ProfileFragment);
        assertEquals(main.getString(R.string.my_profile), main.getSupportActionBar().getTitle());
    }

    @Test
    public void openedWithoutDataRestartsFromSplash() {
        // Built without the intent the splash sends, so the activity is expected to finish at once
        // and start the splash again.
        MainActivity bare = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(bare.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(bare).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesOpenDrawerFirst() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so isDrawerOpen is true right away.
        drawer.openDrawer(Gravity.START, false);
        App.settle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.onBackPressed();
        App.settle();
        // the drawer slides closed as frames are drawn
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        App.settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Back with the drawer open must only close it, not finish the activity.
        assertFalse(main.isFinishing());
    }

    @Test
    public void adminNotePulsesAndShowsOnTap() {
        View alert = alert(main);
        assertEquals(View.VISIBLE, alert.findViewById(R.id.spin_kit).getVisibility());
        alert.performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.admin_message), dialog.getTitleText());
        // The dialog content must match the note the server holds for the account.
        assertEquals(server.account("demo").note, dialog.getContentText());
    }

    @Test
    public void noPulseWithoutNote() throws Exception {
        // Logout leads to the login screen, where a fresh account with no note is registered and
        // signed in.
        App.select(main, R.id.nav_logout);
        App.register(App.follow(main), "newbie", "new@example.com", "secret", "secret");
        View alert = alert(App.signIn("newbie", "secret"));
        assertEquals(View.GONE, alert.findViewById(R.id.spin_kit).getVisibility());
        alert.performClick();
        // Tapping the alert without a note is expected to open no SweetAlertDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }

    @Test
    public void arabicRestartsFromSplashInArabic() throws Exception {
        App.select(main, R.id.nav_lang);
        // The choice is saved as ar, the activity finishes, and following twice goes through the
        // splash back to a new main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.arabic_button).performClick();
        assertEquals("ar", PreferenceManager.getDefaultSharedPreferences(main).getString("lang", ""));
        assertTrue(main.isFinishing());
        MainActivity restarted = (MainActivity) App.follow(App.follow(main));
        // The server stores the language by its name, not by the code saved locally.
        assertEquals("arabic", server.account("demo").lang);
        // The restarted screen's title is expected in Arabic, so resources were reloaded with the
        // new locale.
        assertEquals("الملف الشخصي", restarted.getSupportActionBar().getTitle());
    }

    @Test
    public void cancelClosesLanguageDialog() {
        App.select(main, R.id.nav_lang);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        // Cancel closes the dialog without finishing or starting anything.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aboutShareAndLogOut() throws Exception {
        App.select(main, R.id.nav_about);
        assertEquals(main.getString(R.string.about), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        App.select(main, R.id.nav_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text sits in the intent wrapped inside the chooser.
        assertEquals("http://127.0.0.1:18089/free1.html",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        App.select(main, R.id.nav_logout);
        // Logout stores an empty token instead of removing the key, so the null default is never
        // returned.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("xfss", null));
        assertTrue(App.follow(main) instanceof LoginActivity);
    }
}
