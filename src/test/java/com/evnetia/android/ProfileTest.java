package com.evnetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import com.evnetia.android.Fragments.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The profile screen as the drawer opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        App.server();
        main = App.signIn("demo", "demo1234");
        App.select(main, R.id.nav_profile);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void save(String email, String old, String password, String confirm) {
        App.type(main, R.id.email_text, email);
        App.type(main, R.id.old_password_text, old);
        App.type(main, R.id.new_password_text, password);
        App.type(main, R.id.confirm_password_text, confirm);
        main.findViewById(R.id.save_button).performClick();
        App.settle();
    }

    @Test
    public void profileShowsAccount() {
        assertEquals("3 files", text(R.id.files_text));
        assertEquals("25.50 $", text(R.id.balance_text));
        assertEquals("0.00 GB", text(R.id.space_text));
        assertEquals("3 users", text(R.id.referrals_text));
        assertEquals("demo@example.com", text(R.id.email_text));
    }

    @Test
    public void savedChangeHoldsAtNextLogin() throws Exception {
        save("me@example.com", "demo1234", "newpass", "newpass");
        assertEquals("Your settings were saved", ShadowToast.getTextOfLatestToast());
        App.select(main, R.id.nav_logout);
        main = App.signIn("demo", "newpass");
        assertEquals("me@example.com", text(R.id.email_text));
    }

    @Test
    public void saveRefusals() {
        save("me@example.com", "wrong", "newpass", "newpass");
        assertEquals("Wrong old password", ShadowToast.getTextOfLatestToast());
        save("me@example.com", "demo1234", "newpass", "other");
        assertEquals("The new passwords differ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockDisablesFieldsAndChanges() {
        Switch lock = main.findViewById(R.id.lock_switch);
        lock.performClick();
        App.settle();
        assertEquals("The account is locked", ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isChecked());
        for (int id : new int[]{R.id.lock_switch, R.id.email_text, R.id.old_password_text, R.id.new_password_text, R.id.confirm_password_text}) {
            assertFalse(main.findViewById(id).isEnabled());
        }
        main.findViewById(R.id.save_button).performClick();
        App.settle();
        assertEquals("The account is locked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileIsFetchedWhenNotGiven() {
        main.putProfileData(null);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ProfileFragment()).commitNow();
        App.settle();
        assertNotNull(main.profile);
        assertEquals("demo@example.com", text(R.id.email_text));
    }
}
