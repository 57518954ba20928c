/*
 * Sign-in screen. It checks that both fields hold at least two characters, then posts the
 * username, password, OneSignal player id and a language word. Most of the work happens in the
 * reply. On success it stores the returned token under the "xfss" preference key and restarts
 * SplashActivity, which reads that key to load the account. Other taps open RegisterActivity or
 * ForgotActivity. A spinning loading toast covers the request and is cancelled in both callbacks.
 */
package com.evnetia.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.onesignal.OneSignal;
import com.evnetia.android.Apis.ApiConnect;
import com.evnetia.android.Models.LoginModel;
import com.evnetia.android.R;
import com.evnetia.android.SplashActivity;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "json";
    private static final String XFSS = "xfss";
    private Context context;
    private Button login_button;
    private TextInputEditText password_text;
    private SharedPreferences sharedPreferences;
    /**
     * OneSignal player id, filled in asynchronously by the handler registered in onCreate. If the
     * user signs in before that handler runs, it is still null and is passed to the login call as
     * null.
     */
    private String user_notification;
    private TextInputEditText username_text;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.context = this;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.username_text = findViewById(R.id.username_text);
        this.password_text = findViewById(R.id.password_text);
        this.login_button = findViewById(R.id.login_button);
        // The activity itself is the click listener, and onClick ignores every view except this
        // button.
        this.login_button.setOnClickListener(this);
        findViewById(R.id.register_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this.context, RegisterActivity.class);
                LoginActivity.this.startActivity(intent);
            }
        });
        findViewById(R.id.forgot_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this.context, ForgotActivity.class);
                LoginActivity.this.startActivity(intent);
            }
        });
        // The handler may run after onCreate has returned; it only records the player id for the
        // next login attempt.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            public void idsAvailable(String playerId, String registrationId) {
                Log.d("debug", "User:" + playerId);
                LoginActivity.this.user_notification = playerId;
                // registrationId can be null, so it is logged only when it is present.
                if (registrationId != null) {
                    Log.d("debug", "registrationId:" + registrationId);
                }
            }
        });
    }

    private void postLogin() {
        // A new loading toast is built for each attempt, and each callback below cancels its own
        // toast.
        StyleableToast loading = buildLoading();
        loading.show();
        Log.v("lool", "start loading login");
        // The match ignores case, so "ar" or "AR" gives "arabic"; anything else, including the
        // "en" default, gives "english".
        String lang = this.sharedPreferences.getString("lang", "en").equalsIgnoreCase("ar") ? "arabic" : "english";
        String username = this.username_text.getText().toString();
        String password = this.password_text.getText().toString();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // NONE turns logging off, so the password is not written to the log.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(getString(R.string.BASE_URL)).client(new OkHttpClient.Builder().addInterceptor(interceptor).build()).build().create(ApiConnect.class).login("api_login", username, password, this.user_notification, lang).enqueue(new Callback<LoginModel>() {
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                // Cancelling first removes the spinner on every path, whether the reply succeeds,
                // fails or reports an error.
                loading.cancel();
                if (response.isSuccessful()) {
                    LoginModel loginModel = response.body();
                    if (loginModel.getSuccess()) {
                        SharedPreferences.Editor edit = LoginActivity.this.sharedPreferences.edit();
                        // SplashActivity treats an empty value under this key as signed out, so
                        // any non-empty string here makes the next start load the account.
                        edit.putString(XFSS, loginModel.getXfss().toString());
                        // apply writes to disk in the background but updates the in-memory
                        // preferences at once, so SplashActivity can read the new token straight
                        // away.
                        edit.apply();
                        StyleableToast.makeText(LoginActivity.this.context, LoginActivity.this.getString(R.string.login_success), Toast.LENGTH_LONG, R.style.DoneToast).show();
                        // After 100 ms it opens SplashActivity and finishes this screen, which
                        // removes the login screen from the back stack.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(LoginActivity.this, SplashActivity.class);
                                LoginActivity.this.startActivity(intent);
                                LoginActivity.this.finish();
                            }
                        }, 100);
                    } else if (loginModel.getMessage() == null) {
                        StyleableToast.makeText(LoginActivity.this.context, LoginActivity.this.getString(R.string.error_wrong_info), Toast.LENGTH_LONG, R.style.ErrorToast).show();
                    } else {
                        StyleableToast.makeText(LoginActivity.this.context, loginModel.getMessage(), Toast.LENGTH_LONG, R.style.ErrorToast).show();
                    }
                } else {
                    StyleableToast.makeText(LoginActivity.this.context, LoginActivity.this.getString(R.string.check_connection), Toast.LENGTH_LONG, R.style.ErrorToast).show();
                }
            }

            public void onFailure(Call<LoginModel> call, Throwable t) {
                loading.cancel();
                StyleableToast.makeText(LoginActivity.this.context, LoginActivity.this.getString(R.string.check_connection), Toast.LENGTH_LONG, R.style.ErrorToast).show();
            }
        });
    }

    private StyleableToast buildLoading() {
        // The toast is built with an explicit background color read from the colorPrimaryDark
        // resource.
        return new StyleableToast.Builder(this).text("Loading ..").spinIcon().icon(R.drawable.ic_autorenew).textColor(Color.WHITE).backgroundColor(getResources().getColor(R.color.colorPrimaryDark)).build();
    }

    /**
     * Username is checked before password, so at most one field error appears per tap. For
     * example, "a" as the username sets its error and no request is sent.
     */
    public void onClick(View v) {
        if (v.getId() != R.id.login_button) {
            return;
        }
        if (this.username_text.getText().length() < 2) {
            this.username_text.setError(getString(R.string.error_empty_username));
        } else if (this.password_text.getText().length() < 2) {
            this.password_text.setError(getString(R.string.error_empty_password));
        } else {
            postLogin();
        }
    }
}
