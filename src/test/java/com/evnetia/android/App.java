package com.evnetia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import java.io.IOException;
import java.time.Duration;

import mobileapi.MobileApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Joins the app's screens as the system would, against the stand-in server, which it starts once per JVM. */
public class App {
    /**
     * A single server serves every test in the JVM; server() resets its state instead of
     * restarting it.
     */
    private static MobileApiServer server;

    /** The stand-in server, given its seeded state again. */
    public static MobileApiServer server() throws IOException {
        if (server == null) {
            server = MobileApiServer.start();
        }
        // Reloading on every call means no test sees another test's changes.
        server.load();
        return server;
    }

    /** Stops the stand-in server, as one out of reach; the next server() starts it again. */
    public static void down() {
        // Throws if the server was never started.
        server.stop();
        server = null;
    }

    /** Runs the main looper, with its clock, until no request is in flight and nothing is left to run. */
    public static void settle() {
        // The wait is capped at 20 seconds of wall time. Three quiet rounds in a row are needed
        // because a callback can start a further request.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            // Advancing the looper clock by 5 seconds also runs delayed posts, such as toast
            // timeouts and animations.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            try {
                // The real sleep gives the network threads time to deliver responses to the
                // looper.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            quiet = inFlight() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
    }

    private static boolean inFlight() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // An asynchronous OkHttp call renames its thread "OkHttp " plus the request URL while
            // it runs.
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Opens the launcher activity of the app's package. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    /** The activity that the given one started last, opened. */
    public static Activity follow(Activity from) throws Exception {
        // Throws if the activity started nothing.
        return open(shadowOf(from).getNextStartedActivity());
    }

    private static Activity open(Intent intent) throws Exception {
        // The intent must name an explicit component, since the class is loaded by that name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** From the launcher: the login screen, the account's credentials, then the splash, to the main screen. */
    public static MainActivity signIn(String login, String password) throws Exception {
        Activity loginScreen = follow(launch());
        type(loginScreen, R.id.username_text, login);
        type(loginScreen, R.id.password_text, password);
        loginScreen.findViewById(R.id.login_button).performClick();
        settle();
        // The login starts the splash, and the splash starts the main screen: two hops.
        return (MainActivity) follow(follow(loginScreen));
    }

    /** The register screen, opened from the login screen's register row, with the form sent. */
    public static Activity register(Activity loginScreen, String username, String email, String password, String confirm) throws Exception {
        loginScreen.findViewById(R.id.register_layout).performClick();
        Activity register = follow(loginScreen);
        type(register, R.id.username_text, username);
        type(register, R.id.email_text, email);
        type(register, R.id.password_text, password);
        type(register, R.id.confirm_text, confirm);
        register.findViewById(R.id.register_button).performClick();
        settle();
        return register;
    }

    /** Runs the action while the server holds its answers, and picks a drawer item before they arrive; the fragment then shown. */
    public static Fragment leave(MainActivity main, Runnable action, int item) {
        // The drawer switch and a second of looper time run while the server's lock is held, so
        // the fragment changes before the answer arrives.
        synchronized (server) {
            action.run();
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Picks a drawer item; the fragment then shown. */
    public static Fragment select(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
