/*
 * Exercises login, registration and password recovery end to end against the test server. Each
 * test first reloads the server's seeded state through App.server, then opens the screen the
 * launcher leads to. Helpers type into the form, press its button and settle, so the server's
 * answers arrive before assertions. Tests check the saved token and the next screen on success,
 * and field errors, toasts and unchanged state on refusal.
 */
package com.evnetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.evnetia.android.Activities.ForgotActivity;
import com.evnetia.android.Activities.RegisterActivity;

import mobileapi.MobileApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in, register and recover a password, from the login screen the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private MobileApiServer server;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        server = App.server();
        // launch opens the launcher activity, and follow opens whatever it started next, used here
        // as the login screen.
        login = App.follow(App.launch());
    }


    /**
     * Reuses one login screen, so each call overwrites the values a previous call typed.
     */
    private void logIn(String username, String password) {
        App.type(login, R.id.username_text, username);
        App.type(login, R.id.password_text, password);
        login.findViewById(R.id.login_button).performClick();
        // settle waits until no OkHttp thread is running and the main looper is idle, so toasts
        // and saved preferences are in place for assertions.
        App.settle();
    }

    @Test
    public void logInSavesTokenAndRestartsSplash() throws Exception {
        logIn("demo", "demo1234");
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // The token is saved under xfss in the default preferences, the key StatsFragment reads.
        String token = PreferenceManager.getDefaultSharedPreferences(login).getString("xfss", "");
        assertEquals(32, token.length());
        assertTrue(App.follow(login) instanceof SplashActivity);
        // The locally stored notification player id is expected to have been sent to the server
        // for the account.
        assertEquals(login.getSharedPreferences("onesignal", 0).getString("player_id", null),
                server.account("demo").usrNotification);
    }

    @Test
    public void logInRefusals() {
        // A one-character username gets the empty-username error, so the check covers length, not
        // only emptiness. Both refusals happen before any request, hence no toast.
        logIn("d", "demo1234");
        assertEquals(login.getString(R.string.error_empty_username), ((EditText) login.findViewById(R.id.username_text)).getError());
        logIn("demo", "d");
        assertEquals(login.getString(R.string.error_empty_password), ((EditText) login.findViewById(R.id.password_text)).getError());
        assertEquals(0, ShadowToast.shownToastCount());
        // A wrong password reaches the server; its message is shown as is and no token is saved.
        logIn("demo", "wrong");
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(login).getString("xfss", ""));
    }

    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    @Test
    public void registeredAccountCanLogIn() throws Exception {
        // Each register call opens a fresh register screen from the login screen and sends the
        // form.
        Activity register = App.register(login, "newbie", "new@example.com", "secret", "secret");
        assertTrue(register instanceof RegisterActivity);
        assertEquals("Your account newbie is ready: you can log in now", ShadowToast.getTextOfLatestToast());
        // The finished register screen returns to the login screen, where the new account can log
        // in.
        assertTrue(register.isFinishing());
        logIn("newbie", "secret");
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerRefusals() throws Exception {
        assertEquals(login.getString(R.string.error_username_char), error(App.register(login, "abc", "a@b.c", "secret", "secret"), R.id.username_text));
        assertEquals(login.getString(R.string.error_empty_email), error(App.register(login, "newbie", "", "secret", "secret"), R.id.email_text));
        assertEquals(login.getString(R.string.error_password_char), error(App.register(login, "newbie", "a@b.c", "abc", "abc"), R.id.password_text));
        assertEquals(0, ShadowToast.shownToastCount());
        // A confirmation mismatch shows a toast and keeps the screen open, unlike the field errors
        // above.
        assertFalse(App.register(login, "newbie", "a@b.c", "secret", "other").isFinishing());
        assertEquals(login.getString(R.string.error_password_confirmation), ShadowToast.getTextOfLatestToast());
        // The seeded account is demo, so this expects the taken-name check to ignore case.
        assertFalse(App.register(login, "Demo", "a@b.c", "secret", "secret").isFinishing());
        assertEquals("The username Demo is already taken", ShadowToast.getTextOfLatestToast());
        // None of the refused forms may create the account on the server.
        assertNull(server.account("newbie"));
    }

    /**
     * Opens recovery through the forgot row, sends the username and settles; callers check whether
     * the screen finished.
     */
    private Activity forgot(String username) throws Exception {
        login.findViewById(R.id.forgot_layout).performClick();
        Activity forgot = App.follow(login);
        assertTrue(forgot instanceof ForgotActivity);
        App.type(forgot, R.id.username_text, username);
        forgot.findViewById(R.id.forgot_button).performClick();
        App.settle();
        return forgot;
    }

    @Test
    public void forgotPasswordIsSentForKnownUser() throws Exception {
        assertTrue(forgot("demo").isFinishing());
        assertEquals("Your password was sent to demo@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordRefusesUnknownUser() throws Exception {
        assertFalse(forgot("nobody").isFinishing());
        assertEquals("No user named nobody", ShadowToast.getTextOfLatestToast());
    }
}
