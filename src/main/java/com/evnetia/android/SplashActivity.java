/*
 * Startup gate that decides between the login screen and the main screen. It saves the device
 * language under "lang", starts OneSignal, and reads the saved "xfss" token. If there is no token,
 * it opens LoginActivity after four seconds. Otherwise it chains five requests in a fixed order:
 * info, profile, uploads, payments and stats. Each request is started only from the previous one's
 * successful callback, and each result is kept in a field. A last step passes all five results to
 * MainActivity as intent extras. If the info reply is marked failed, the token is cleared and
 * LoginActivity opens; a network failure at any step goes to failed().
 */
package com.evnetia.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.onesignal.OneSignal;
import com.evnetia.android.Activities.LoginActivity;
import com.evnetia.android.Apis.ApiConnect;
import com.evnetia.android.Models.InfoModel;
import com.evnetia.android.Models.Payment.PaymentModel;
import com.evnetia.android.Models.ProfileModel;
import com.evnetia.android.Models.Stats.StatsResponse;
import com.evnetia.android.Models.Uploads.File;
import com.evnetia.android.Models.Uploads.Folder;
import com.evnetia.android.Models.Uploads.Uploads;
import com.evnetia.android.Models.Uploads.UploadsResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashActivity extends AppCompatActivity {
    /**
     * In milliseconds; used only on the path without a token.
     */
    private static final int SPLASH_DISPLAY_LENGTH = 4000;
    private static final String TAG = "json";
    private static final String XFSS = "xfss";
    /**
     * Shared by all five requests; it is set only when a token exists.
     */
    ApiConnect apiConnect;
    Bundle bundle;
    private Context context;
    InfoModel infoModel;
    PaymentModel payment;
    ProfileModel profile;
    Retrofit retrofit;
    private SharedPreferences sharedPreferences;
    SpinKitView spin_kit;
    StatsResponse stats;
    private String token;
    /**
     * Folders and files merged into one list, filled by getUploadsData.
     */
    ArrayList<Uploads> uploads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.context = this;

        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // The device's language code overwrites any stored value on every start, so the other
        // screens always follow the device language. Arabic appears as "ar".
        String lang = Locale.getDefault().getLanguage();
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString("lang", lang);
        edit.apply();
        this.spin_kit = findViewById(R.id.spin_kit);
        this.spin_kit.animate();
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
        // An empty string is the "signed out" value. It is the default when the key is missing,
        // and getInfoData writes it to clear the token.
        this.token = this.sharedPreferences.getString(XFSS, "");
        this.bundle = new Bundle();
        if (this.token.equalsIgnoreCase("")) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent i = new Intent(SplashActivity.this.context, LoginActivity.class);
                    SplashActivity.this.startActivity(i);
                    SplashActivity.this.finish();
                }
            }, SPLASH_DISPLAY_LENGTH);
            // Returns so that no client is built and no request is made without a token.
            return;
        }
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        this.retrofit = new Retrofit.Builder().baseUrl(getString(R.string.BASE_URL)).addConverterFactory(GsonConverterFactory.create()).client(new OkHttpClient.Builder().addInterceptor(interceptor).build()).build();
        this.apiConnect = this.retrofit.create(ApiConnect.class);
        getInfoData();
    }

    private void getInfoData() {
        String lang;
        if (this.sharedPreferences.getString("lang", "en").equalsIgnoreCase("ar")) {
            lang = "arabic";
        } else {
            lang = "english";
        }
        // The token is sent with the literal prefix "xfss=" in front of it. Every request in the
        // chain does the same.
        this.apiConnect.getInfo("api_get_info", "xfss=" + this.token, lang).enqueue(new Callback<InfoModel>() {
            public void onResponse(Call<InfoModel> call, Response<InfoModel> response) {
                if (response.isSuccessful()) {
                    // Only a body marked successful moves the chain on to the profile request.
                    if (response.body().getSuccess()) {
                        SplashActivity.this.infoModel = response.body();
                        SplashActivity.this.getProfileData();
                        return;
                    }
                    SharedPreferences.Editor edit = SplashActivity.this.sharedPreferences.edit();
                    // Clearing the token makes the next launch take the login path directly.
                    edit.putString(XFSS, "");
                    edit.apply();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent i = new Intent(SplashActivity.this.context, LoginActivity.class);
                            SplashActivity.this.startActivity(i);
                            SplashActivity.this.finish();
                        }
                    }, 100);
                }
            }

            public void onFailure(Call<InfoModel> call, Throwable t) {
                SplashActivity.this.failed();
            }
        });
    }

    private void getProfileData() {
        this.apiConnect.getProfile("api_get_profile", "xfss=" + this.token).enqueue(new Callback<ProfileModel>() {
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                if (response.isSuccessful()) {
                    // The body is stored without checking its own success flag, and then the
                    // uploads request follows.
                    SplashActivity.this.profile = response.body();
                    SplashActivity.this.getUploadsData();
                }
            }

            public void onFailure(Call<ProfileModel> call, Throwable t) {
                SplashActivity.this.failed();
            }
        });
    }

    private void getUploadsData() {
        // Requests the listing with the literal "0" as the second argument.
        this.apiConnect.getData("api_get_files", "0", "xfss=" + this.token).enqueue(new Callback<UploadsResponse>() {
            public void onResponse(Call<UploadsResponse> call, Response<UploadsResponse> response) {
                if (response.isSuccessful()) {
                    if (SplashActivity.this.uploads != null) {
                        // Empties the previous list before it is replaced by a new one.
                        SplashActivity.this.uploads.clear();
                    }
                    SplashActivity.this.uploads = new ArrayList<>();
                    int i;
                    // All folders are added before any file, so folders always come first in the
                    // merged list. Folders are marked as folders and get no size, downloads,
                    // visibility or creation date.
                    List<Folder> folders = response.body().getFolders();
                    for (i = 0; i < folders.size(); i++) {
                        Uploads upload = new Uploads();
                        upload.setId(folders.get(i).getId());
                        upload.setName(folders.get(i).getName());
                        upload.setParent(folders.get(i).getParent());
                        upload.setLink(folders.get(i).getLink());
                        upload.setFolder(true);
                        SplashActivity.this.uploads.add(upload);
                    }
                    List<File> files = response.body().getFiles();
                    for (i = 0; i < files.size(); i++) {
                        Uploads upload = new Uploads();
                        upload.setId(files.get(i).getId());
                        upload.setName(files.get(i).getName());
                        upload.setDownloads(files.get(i).getDownloads());
                        upload.setLink(files.get(i).getLink());
                        // For files the folder flag comes from the server, not from a fixed value.
                        upload.setFolder(files.get(i).getFolder());
                        upload.setSize(files.get(i).getSize());
                        upload.setPublic(files.get(i).getFilePublic());
                        upload.setCreated(files.get(i).getCreated());
                        SplashActivity.this.uploads.add(upload);
                    }
                    // Payments come after uploads in the chain, even though goToMain checks them
                    // in a different order.
                    SplashActivity.this.getPaymentsData();
                }
            }

            public void onFailure(Call<UploadsResponse> call, Throwable t) {
                SplashActivity.this.failed();
            }
        });
    }

    private void getPaymentsData() {
        this.apiConnect.getPayments("api_get_payment", "xfss=" + this.token).enqueue(new Callback<PaymentModel>() {
            public void onResponse(Call<PaymentModel> call, Response<PaymentModel> response) {
                if (response.isSuccessful()) {
                    SplashActivity.this.payment = response.body();
                    SplashActivity.this.getStatsData();
                }
            }

            public void onFailure(Call<PaymentModel> call, Throwable t) {
                SplashActivity.this.failed();
            }
        });
    }

    private void getStatsData() {
        Calendar calendar = Calendar.getInstance();
        // The pattern has no locale, so the device's default locale formats the numbers.
        SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd");
        String end = dt1.format(calendar.getTime());
        // Moves back one calendar month. If the day does not exist in the earlier month, it is
        // clamped, so the 31st becomes that month's last day.
        calendar.add(Calendar.MONTH, -1);
        String start = dt1.format(calendar.getTime());
        // Today's date is passed as the third argument and the date one month earlier as the
        // fourth.
        this.apiConnect.getStats("api_get_stats", "xfss=" + this.token, end, start).enqueue(new Callback<StatsResponse>() {
            public void onResponse(Call<StatsResponse> call, Response<StatsResponse> response) {
                if (response.isSuccessful()) {
                    SplashActivity.this.stats = response.body();
                    SplashActivity.this.goToMain();
                }
            }

            public void onFailure(Call<StatsResponse> call, Throwable t) {
                SplashActivity.this.failed();
            }
        });
    }

    // The server can't be reached: says so and closes, keeping the token for the next start.
    private void failed() {
        StyleableToast.makeText(this.context, getString(R.string.check_connection), Toast.LENGTH_LONG, R.style.ErrorToast).show();
        finish();
    }

    // Refetches whatever is still missing before opening the main screen.
    private void goToMain() {
        // Checks in the order info, profile, payment, stats, uploads and starts the first fetch
        // whose result is still null. That fetch continues along the normal chain from there.
        if (this.infoModel == null) {
            getInfoData();
        } else if (this.profile == null) {
            getProfileData();
        } else if (this.payment == null) {
            getPaymentsData();
        } else if (this.stats == null) {
            getStatsData();
        } else if (this.uploads == null) {
            getUploadsData();
        } else {
            // The spinner is hidden first, and MainActivity opens one second later.
            this.spin_kit.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    // MainActivity must read the results under these keys: "info", "profile",
                    // "payment", "stats" and "uploads".
                    i.putExtra("info", SplashActivity.this.infoModel);
                    i.putExtra("profile", SplashActivity.this.profile);
                    i.putExtra("payment", SplashActivity.this.payment);
                    i.putExtra("stats", SplashActivity.this.stats);
                    i.putExtra("uploads", SplashActivity.this.uploads);
                    SplashActivity.this.startActivity(i);
                    // Finishing removes the splash screen from the back stack, so Back from the
                    // main screen does not return here.
                    SplashActivity.this.finish();
                }
            }, 1000);
        }
    }
}
