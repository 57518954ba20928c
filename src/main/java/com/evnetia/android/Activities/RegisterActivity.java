/*
 * Sign-up form. It checks the fields in a fixed order and stops at the first failure, showing
 * either a field error or a toast. Only when every check passes does it post the username, email,
 * password and language word. A reply marked successful shows the server's message and closes the
 * screen four seconds later, returning to the screen below it; the login link closes the screen at
 * once.
 */
package com.evnetia.android.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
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

public class RegisterActivity extends AppCompatActivity {
    private static final String TAG = "json";
    private static final String XFSS = "xfss";
    TextInputEditText confirm_text;
    private Context context;
    TextInputEditText email_text;
    TextInputEditText password_text;
    Button register_button;
    private SharedPreferences sharedPreferences;
    TextInputEditText username_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The toolbar view is installed as the action bar; no navigation handler is set on it
        // here.
        setSupportActionBar(findViewById(R.id.toolbar));
        this.context = this;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.username_text = findViewById(R.id.username_text);
        this.email_text = findViewById(R.id.email_text);
        this.password_text = findViewById(R.id.password_text);
        this.confirm_text = findViewById(R.id.confirm_text);
        this.register_button = findViewById(R.id.register_button);
        this.register_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RegisterActivity.this.postRegister();
            }
        });
        // Closing this screen returns to the activity that started it, which is LoginActivity in
        // the code shown.
        findViewById(R.id.login_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
    }

    /**
     * Checks in order: username of at least 4 characters, a non-empty email, a password of at
     * least 4 characters, then a confirmation that matches. For example, username "abc" (3
     * characters) sets the username error and nothing after it is checked. The email's format is
     * not checked here.
     */
    private void postRegister() {
        String lang;
        // The language mapping ignores case: "ar" gives "arabic" and any other value gives
        // "english".
        if (this.sharedPreferences.getString("lang", "en").equalsIgnoreCase("ar")) {
            lang = "arabic";
        } else {
            lang = "english";
        }
        String username = this.username_text.getText().toString();
        String email = this.email_text.getText().toString();
        String password = this.password_text.getText().toString();
        String confirm = this.confirm_text.getText().toString();
        if (username.length() < 4) {
            this.username_text.setError(getString(R.string.error_username_char));
        } else if (email.length() < 1) {
            this.email_text.setError(getString(R.string.error_empty_email));
        } else if (password.length() < 4) {
            this.password_text.setError(getString(R.string.error_password_char));
        } else if (password.equals(confirm)) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // NONE keeps the password out of the log.
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            new Retrofit.Builder().baseUrl(getString(R.string.BASE_URL)).addConverterFactory(GsonConverterFactory.create()).client(new OkHttpClient.Builder().addInterceptor(interceptor).build()).build().create(ApiConnect.class).register("api_post_register", username, email, password, lang).enqueue(new Callback<SimpleResponse>() {
                public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                    if (response.isSuccessful()) {
                        // A 2xx reply can still be marked as failed; in that case the server's
                        // message is shown in error style and the form stays open.
                        if (response.body().getSuccess()) {
                            StyleableToast.makeText(RegisterActivity.this.context, response.body().getMessage(), Toast.LENGTH_LONG, R.style.DoneToast).show();
                            // The screen closes 4000 ms later, so the message stays on screen
                            // while the form is still visible.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    RegisterActivity.this.finish();
                                }
                            }, 4000);
                            return;
                        }
                        StyleableToast.makeText(RegisterActivity.this.context, response.body().getMessage(), Toast.LENGTH_LONG, R.style.ErrorToast).show();
                    } else {
                        RegisterActivity.this.showError(RegisterActivity.this.getString(R.string.check_connection));
                    }
                }

                public void onFailure(Call<SimpleResponse> call, Throwable t) {
                    StyleableToast.makeText(RegisterActivity.this.context, RegisterActivity.this.getString(R.string.check_connection), Toast.LENGTH_LONG, R.style.ErrorToast).show();
                }
            });
        } else {
            // A mismatched confirmation is shown as a toast, not as an error on either password
            // field.
            showError(getString(R.string.error_password_confirmation));
        }
    }

    /**
     * Shows an error-style long toast. It is used for the mismatch case and for non-2xx replies.
     */
    private void showError(String msg) {
        StyleableToast.makeText(this.context, msg, Toast.LENGTH_LONG, R.style.ErrorToast).show();
    }
}
