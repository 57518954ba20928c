/*
 * Sends a password-reset request for a typed username and reports the server's reply as a toast.
 * Tapping the button builds a Retrofit client, posts the username with a language word taken from
 * the "lang" preference, and handles the reply on the main thread. A reply marked successful shows
 * the server's message and closes the screen four seconds later; any other outcome leaves the
 * screen open so the user can try again.
 */
package com.evnetia.android.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.evnetia.android.Apis.ApiConnect;
import com.evnetia.android.Models.SimpleResponse;
import com.evnetia.android.R;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForgotActivity extends AppCompatActivity {
    private static final String TAG = "json";
    private static final String XFSS = "xfss";
    private Context context;
    /**
     * Default app preferences, read only for the "lang" key that SplashActivity writes at startup.
     */
    private SharedPreferences sharedPreferences;
    TextInputEditText username_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        this.context = this;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The toolbar's back arrow just closes this screen and returns to the one that opened it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ForgotActivity.this.finish();
            }
        });
        this.username_text = findViewById(R.id.username_text);
        findViewById(R.id.forgot_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ForgotActivity.this.postForgot();
            }
        });
    }

    /**
     * No local check runs, so an empty field is sent as an empty string.
     */
    private void postForgot() {
        String lang;
        // "ar" maps to "arabic"; any other value, including the "en" default when the key is
        // missing, maps to "english". The match is exact and case-sensitive.
        switch (this.sharedPreferences.getString("lang", "en")) {
            case "ar":
                lang = "arabic";
                break;
            default:
                lang = "english";
                break;
        }
        String username = this.username_text.getText().toString();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY logs the full request and response bodies, including the username.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // A new OkHttp client and Retrofit instance are built on every tap; enqueue runs the call
        // in the background and Retrofit delivers the callback on the main thread.
        new Retrofit.Builder().baseUrl(getString(R.string.BASE_URL)).addConverterFactory(GsonConverterFactory.create()).client(new OkHttpClient.Builder().addInterceptor(interceptor).build()).build().create(ApiConnect.class).forgot("api_post_forgot", username, lang).enqueue(new Callback<SimpleResponse>() {
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                if (response.isSuccessful()) {
                    // A 2xx reply can still carry a failure flag in its body; in that case the
                    // server's message is shown in error style.
                    if (response.body().getSuccess()) {
                        StyleableToast.makeText(ForgotActivity.this.context, response.body().getMessage(), Toast.LENGTH_LONG, R.style.DoneToast).show();
                        // The screen closes 4000 ms later, so the message can be read while the
                        // screen is still up.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                ForgotActivity.this.finish();
                            }
                        }, 4000);
                        // Returns so the error toast below is not shown as well.
                        return;
                    }
                    StyleableToast.makeText(ForgotActivity.this.context, response.body().getMessage(), Toast.LENGTH_LONG, R.style.ErrorToast).show();
                } else {
                    // A non-2xx status is reported with the same connection message as a network
                    // failure.
                    StyleableToast.makeText(ForgotActivity.this.context, ForgotActivity.this.getString(R.string.check_connection), Toast.LENGTH_LONG, R.style.ErrorToast).show();
                }
            }

            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                StyleableToast.makeText(ForgotActivity.this.context, ForgotActivity.this.getString(R.string.check_connection), Toast.LENGTH_LONG, R.style.ErrorToast).show();
            }
        });
    }
}
