/*
 * Hosts the signed-in dashboard: it checks the stored xfss preference, loads the info, profile,
 * payment, stats and uploads models, fills the drawer header, and swaps fragments into one
 * container as drawer items are picked. Models arrive from the launching intent's extras or from
 * saved instance state. They are held in fields that feed each fragment's arguments, and the same
 * keys are written back in onSaveInstanceState. Other components can replace the cached models
 * through the put methods. Logout and the language dialog write to the same default
 * SharedPreferences and then leave for LoginActivity or SplashActivity.
 */
package com.evnetia.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.evnetia.android.Activities.LoginActivity;
import com.evnetia.android.Fragments.PaymentFragment;
import com.evnetia.android.Fragments.ProfileFragment;
import com.evnetia.android.Fragments.StatsFragment;
import com.evnetia.android.Fragments.UploadFragment;
import com.evnetia.android.Helpers.SweetAlert.SweetAlertDialog;
import com.evnetia.android.Models.InfoModel;
import com.evnetia.android.Models.Payment.PaymentModel;
import com.evnetia.android.Models.ProfileModel;
import com.evnetia.android.Models.Stats.StatsResponse;
import com.evnetia.android.Models.Uploads.Uploads;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "json";
    private static final String XFSS = "xfss";
    /**
     * Cached models read in onCreate under the keys "info", "profile", "payment", "stats" and
     * "uploads". They supply fragment arguments and are saved again under the same keys.
     */
    InfoModel infoModel;
    PaymentModel payment;
    ProfileModel profile;
    StatsResponse stats;
    ArrayList<Uploads> uploads;
    /**
     * Created once in onCreate and reused for every fragment opened from the drawer, so keys put
     * for an earlier screen are still present when a later screen gets it.
     */
    Bundle bundle;
    private Context context = this;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Loaded first because the xfss check below, logout and postLanguage all use this
        // instance.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        NavigationView navigationView;
        TextView username_txt, acc_type_txt;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        View navigation_header = navigationView.getHeaderView(0);
        navigationView.setNavigationItemSelectedListener(this);

        // An absent key reads as "", the same as an explicit empty value. In either case the user
        // goes to SplashActivity, and the return stops the rest of setup.
        String xfss = sharedPreferences.getString(XFSS, "");
        if (xfss.equalsIgnoreCase("")) {
            startActivity(new Intent(context, SplashActivity.class));
            finish();
            return;
        } else {

            Bundle extras = getIntent().getExtras();
            // Intent extras are only used on first creation. After a recreation the saved state is
            // read instead, even if the intent still carries extras. With neither source, the
            // activity goes to SplashActivity.
            if (extras != null && savedInstanceState == null) {
                infoModel = extras.getParcelable("info");
                profile = extras.getParcelable("profile");
                payment = extras.getParcelable("payment");
                stats = extras.getParcelable("stats");
                uploads = extras.getParcelableArrayList("uploads");
            } else if (savedInstanceState != null) {
                infoModel = savedInstanceState.getParcelable("info");
                profile = savedInstanceState.getParcelable("profile");
                uploads = savedInstanceState.getParcelableArrayList("uploads");
                payment = savedInstanceState.getParcelable("payment");
                stats = savedInstanceState.getParcelable("stats");
            } else {
                startActivity(new Intent(context, SplashActivity.class));
                finish();
                return;
            }

            // The header text needs infoModel to have been supplied under "info" by one of the
            // branches above.
            username_txt = navigation_header.findViewById(R.id.username_text);
            acc_type_txt = navigation_header.findViewById(R.id.account_type);
            username_txt.setText(getString(R.string.welcome) + " : " + infoModel.getUserName());
            acc_type_txt.setText(getString(R.string.account_type) + " : " + infoModel.getUserType());
            // The profile screen is shown first, and the same bundle is kept for later drawer
            // navigation.
            bundle = new Bundle();
            ProfileFragment myProfileFragment = new ProfileFragment();
            bundle.putParcelable("profile", profile);
            myProfileFragment.setArguments(bundle);
            replaceFragment(myProfileFragment, getResources().getString(R.string.my_profile));

        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys here must match the ones read in onCreate, or a recreated activity would restore
        // null models.
        super.onSaveInstanceState(outState);
        outState.putParcelable("info", infoModel);
        outState.putParcelable("profile", profile);
        outState.putParcelable("payment", payment);
        outState.putParcelable("stats", stats);
        outState.putParcelableArrayList("uploads", uploads);
    }

    /**
     * Setters for the cached models. A new value takes effect the next time its drawer item is
     * chosen and is included in the next state save.
     */
    public void putUploadsData(ArrayList<Uploads> uploads) {
        this.uploads = uploads;
    }

    public void putProfileData(ProfileModel profile) {
        this.profile = profile;
    }

    public void putPaymentsData(PaymentModel payment) {
        this.payment = payment;
    }

    public void putStatsData(StatsResponse statsData) {
        this.stats = statsData;
    }

    /**
     * The Runnable goes through a Handler created on the calling thread's looper and runs 300 ms
     * later. The toolbar title changes together with the commit. commitAllowingStateLoss lets the
     * commit proceed even if state was saved during the delay.
     */
    private void replaceFragment(final Fragment fragment, final String fragment_title) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                getSupportActionBar().setTitle(fragment_title);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }, 300);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The alert item's action view is a RelativeLayout holding the spin_kit pulse. The pulse
        // is shown, and the click opens the note, only when the user note is non-empty. Otherwise
        // the layout keeps its inflated visibility and has no click handler.
        RelativeLayout layout = (RelativeLayout) menu.findItem(R.id.action_alert).getActionView();
        SpinKitView pulse = layout.findViewById(R.id.spin_kit);
        if (!infoModel.getUserNote().equalsIgnoreCase("")) {
            pulse.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNote();
                }
            });
        }

        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_upload:

                UploadFragment myFileFragment = new UploadFragment();
                // Puts the current uploads list into the shared bundle before it becomes this
                // fragment's arguments. The payment, profile and stats cases below follow the same
                // pattern with their own keys.
                bundle.putParcelableArrayList("uploads", uploads);
                myFileFragment.setArguments(bundle);
                replaceFragment(myFileFragment, getResources().getString(R.string.file_manager));
                break;
            case R.id.nav_payment:
                PaymentFragment paymentFragment = new PaymentFragment();
                bundle.putParcelable("payment", payment);
                paymentFragment.setArguments(bundle);
                replaceFragment(paymentFragment, getResources().getString(R.string.payments));
                break;
            case R.id.nav_profile:
                ProfileFragment myProfileFragment = new ProfileFragment();
                bundle.putParcelable("profile", profile);
                myProfileFragment.setArguments(bundle);
                replaceFragment(myProfileFragment, getResources().getString(R.string.my_profile));
                break;
            case R.id.nav_stats:
                StatsFragment statsFragment = new StatsFragment();
                bundle.putParcelable("stats", stats);
                statsFragment.setArguments(bundle);
                replaceFragment(statsFragment, getResources().getString(R.string.stats));
                break;
            // The language, about, share and logout items open dialogs or other activities instead
            // of replacing the fragment.
            case R.id.nav_lang:
                showLanguageDialog();
                break;
            case R.id.nav_about:
                showAbout();
                break;
            case R.id.nav_share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                        "Sign Up and start earning from " + getString(R.string.app_name) + " for free now !");
                // The shared link is BASE_URL followed by "free", the user id and ".html". For
                // example, user id 42 gives BASE_URL + "free42.html".
                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.BASE_URL) + "free" + infoModel.getUserId() + ".html");
                startActivity(Intent.createChooser(sharingIntent, "Share URL"));
                break;
            case R.id.nav_logout:
                logout();
                break;
            default:
                break;

        }
        // Runs for every item, including unknown ids. Returning false leaves the item unmarked as
        // selected in the navigation view.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return false;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only a closed drawer lets back reach the default
        // handling.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);

        } else
            super.onBackPressed();

    }

    private void logout() {
        // Clearing XFSS to "" makes the next onCreate treat the session as absent.
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing LoginActivity in the task,
        // and finish removes this one.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(XFSS, "");
        editor.apply();
        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        finish();
    }

    /**
     * Shows the note text that onCreateOptionsMenu checked as non-empty before wiring this click.
     */
    private void showNote() {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.admin_message))
                .setContentText(infoModel.getUserNote())
                .show();

    }

    /**
     * Shows an about dialog titled from R.string.about, with its body set through setHtml.
     */
    private void showAbout() {
        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getResources().getString(R.string.about))
                .setHtml("")
                .show();
    }

    public void showLanguageDialog() {
        // The dialog can't be dismissed by back or an outside tap, so only its three buttons close
        // it. English and Arabic dismiss it and apply the language, while cancel just closes it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.language_dialog);

        Button englishButton = dialog.findViewById(R.id.english_button);
        Button arabicButton = dialog.findViewById(R.id.arabic_button);
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "language changed to english");
                dialog.dismiss();
                postLanguage("en");
            }
        });
        arabicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "language changed to arabic");
                dialog.dismiss();
                postLanguage("ar");
            }
        });
        Button cancelButton = dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Stores the choice under "lang", sets the JVM default Locale, and pushes a Configuration
     * carrying that locale into the base context's resources. It then restarts through
     * SplashActivity and finishes, so the screens are rebuilt with strings for the new locale.
     */
    private void postLanguage(String language) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lang", language);
        editor.apply();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        Intent intent = new Intent(context, SplashActivity.class);
        startActivity(intent);
        finish();
    }

}
