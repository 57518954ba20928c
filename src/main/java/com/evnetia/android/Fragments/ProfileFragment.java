/*
 * Shows account figures for the signed-in user and lets the user change email and password or
 * toggle an account lock. Without a stored session value the layout is returned bare and nothing
 * else is set up. Otherwise a ProfileModel, from the arguments or from a fetch, feeds updateView.
 * The save button sends the form through postData, and the lock switch calls postLock, whose reply
 * sets the switch and the form fields. All three calls use the apiConnect built in onCreate and
 * carry the session value as "xfss=<value>".
 */
package com.evnetia.android.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.evnetia.android.Apis.ApiConnect;
import com.evnetia.android.MainActivity;
import com.evnetia.android.Models.ProfileModel;
import com.evnetia.android.Models.SimpleResponse;
import com.evnetia.android.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfileFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the model and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "profile";
    private static final String TAG = "json";
    private static final String XFSS = "xfss";

    private TextView files_text,balance_text,space_text,referrals_text;
    private EditText email_text,new_password_text,old_password_text,confirm_password_text;
    /**
     * Set from the arguments or from the fetch reply; updateView reads it and assumes it is
     * non-null.
     */
    ProfileModel profileModel;
    private Context context;
    private SharedPreferences sharedPreferences;
    private String token;
    private Switch lock_switch;

    ApiConnect apiConnect;
    Retrofit retrofit;

    /**
     * Builds the fragment with a profile already loaded, so onCreateView can draw it without a
     * fetch.
     */
    public static ProfileFragment newInstance(ProfileModel profileModel) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, profileModel);
        fragment.setArguments(args);
        return fragment;
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            profileModel = getArguments().getParcelable(ARG_PARAM1);
        }
        // Builds this fragment's own Retrofit client on BASE_URL with Gson parsing. onCreateView
        // depends on it, because the fetch and both posts go through apiConnect.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Requests carry the session cookie and passwords, so nothing is logged
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        apiConnect = retrofit.create(ApiConnect.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        // The host activity is kept as context. getProfileData casts it to MainActivity, so this
        // fragment only works inside that activity.
        context = getActivity();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // With no stored session value the bare layout is returned. No fields are bound, no
        // listeners are set and no data is fetched.
        if (sharedPreferences.getString(XFSS, "").equalsIgnoreCase("")) {
            return v;
        } else token = sharedPreferences.getString(XFSS, "");

        files_text = v.findViewById(R.id.files_text);
        balance_text = v.findViewById(R.id.balance_text);
        space_text = v.findViewById(R.id.space_text);
        referrals_text = v.findViewById(R.id.referrals_text);
        email_text = v.findViewById(R.id.email_text);
        new_password_text = v.findViewById(R.id.new_password_text);
        old_password_text = v.findViewById(R.id.old_password_text);
        confirm_password_text = v.findViewById(R.id.confirm_password_text);

        Button save_button = v.findViewById(R.id.save_button);
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postData();
            }
        });

        // The switch reacts to clicks, not to state changes. Its checked state right after the tap
        // picks which request is sent, and the reply may then set the switch again.
        lock_switch=v.findViewById(R.id.lock_switch);
        lock_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lock_switch.isChecked()){
                    postLock(true);
                }else postLock(false);
            }
        });


        if (profileModel != null) {
            updateView();
        } else {
            getProfileData();
        }
        return v;
    }
    /**
     * Sends one flag, enable_lock=1 or disable_lock=1, under the fixed name api_post_lock. On
     * success the switch is checked to match. Locking also disables the switch and all four text
     * fields, so the lock cannot be undone until the view is rebuilt; unlocking enables them. A
     * reply flagged failure shows the message and leaves the switch enabled and unchecked. A
     * transport failure only shows a toast, and the switch keeps the state the tap gave it.
     */
    private void postLock(final boolean lock){
        Map<String, String> parameter = new HashMap<>();
        if (lock){
         parameter.put("enable_lock","1");
        }else parameter.put("disable_lock","1");


        Call<SimpleResponse> postResponseCall = apiConnect.postProfile("api_post_lock",
                "xfss=" + token,
                parameter);

        postResponseCall.enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {

                        StyleableToast.makeText(context,response.body().getMessage(), Toast.LENGTH_SHORT, R.style.DoneToast).show();
                        lock_switch.setEnabled(!lock);
                        lock_switch.setChecked(lock);
                        email_text.setEnabled(!lock);
                        old_password_text.setEnabled(!lock);
                        new_password_text.setEnabled(!lock);
                        confirm_password_text.setEnabled(!lock);
                    } else {
                        StyleableToast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT, R.style.ErrorToast).show();
                        lock_switch.setEnabled(true);
                        lock_switch.setChecked(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                StyleableToast.makeText(context, context.getString(R.string.check_connection), Toast.LENGTH_LONG, R.style.ErrorToast).show();
            }
        });
    }
    /**
     * Any non-empty lock value counts as locked: the four fields are disabled and the switch is
     * checked, though the switch itself stays enabled. The figures get unit text appended, so a
     * balance of "3.50" shows as "3.50 $".
     */
    private void updateView() {

        if (!profileModel.getLock().equalsIgnoreCase("")) {
            email_text.setEnabled(false);
            old_password_text.setEnabled(false);
            new_password_text.setEnabled(false);
            confirm_password_text.setEnabled(false);
            lock_switch.setChecked(true);
        }
        files_text.setText(profileModel.getFiles() + " " + getString(R.string.file));
        balance_text.setText(profileModel.getBalance() + " $");
        space_text.setText(profileModel.getSpace() + " " + getString(R.string.gb));
        referrals_text.setText(profileModel.getReferrals() + " " + getString(R.string.user));
        email_text.setText(profileModel.getEmail());
    }

    /**
     * Sends all four form values as typed, empty ones included, under fixed keys. No check is made
     * here, so the reply's success flag and message decide which toast shows. Non-2xx replies show
     * nothing.
     */
    private void postData() {
        String email = email_text.getText().toString();
        String old = old_password_text.getText().toString();
        String password = new_password_text.getText().toString();
        String confirm_pass = confirm_password_text.getText().toString();


        Map<String, String> parameter = new HashMap<>();
        parameter.put("usr_email", email);
        parameter.put("password_old", old);
        parameter.put("password_new", password);
        parameter.put("password_new2", confirm_pass);

        Call<SimpleResponse> postResponseCall = apiConnect.postProfile("api_post_profile",
                "xfss=" + token,
                parameter);

        postResponseCall.enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        StyleableToast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT, R.style.DoneToast).show();
                    } else {
                        StyleableToast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT, R.style.ErrorToast).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                StyleableToast.makeText(context, context.getString(R.string.check_connection), Toast.LENGTH_LONG, R.style.ErrorToast).show();
            }
        });

    }

    /**
     * Fetches the profile. A successful reply replaces profileModel and is handed to MainActivity,
     * while updateView runs only if the fragment is still attached.
     */
    private void getProfileData() {
        showLoading();
        Call<ProfileModel> call = apiConnect.getProfile("api_get_profile", "xfss=" + token);
        call.enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                if (response.isSuccessful()) {
                    profileModel = response.body();
                    ((MainActivity)context).putProfileData(profileModel);
                    if (isAdded())
                        updateView();
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                StyleableToast.makeText(context, context.getString(R.string.check_connection), Toast.LENGTH_LONG, R.style.ErrorToast).show();
            }
        });
    }

    /**
     * Uses getActivity and getResources rather than the stored context, so it must run while the
     * fragment is attached, as it does when called from onCreateView.
     */
    private void showLoading() {
        new StyleableToast.Builder(getActivity())
                .text(getResources().getString(R.string.loading))
                .spinIcon()
                .icon(R.drawable.ic_autorenew)
                .textColor(Color.WHITE)
                .backgroundColor(getResources().getColor(R.color.colorPrimaryDark))
                .duration(Toast.LENGTH_SHORT).build().show();
    }

}
