/*
 * Shows the account's daily statistics in a list. The data comes from a StatsResponse passed in
 * the fragment arguments, or, when none was passed, from a request to the API for the last month.
 * onCreate builds the Retrofit service once per fragment instance. onCreateView reads the saved
 * session token and then either shows the argument data or starts the request. A successful answer
 * is kept in the fragment, handed to the hosting MainActivity through putStatsData and bound to
 * the list by the same updateView used for argument data.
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
import android.widget.ListView;
import android.widget.Toast;

import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.evnetia.android.Adapters.StatAdapter;
import com.evnetia.android.Apis.ApiConnect;
import com.evnetia.android.MainActivity;
import com.evnetia.android.Models.Stats.StatsResponse;
import com.evnetia.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StatsFragment extends Fragment {
    /**
     * Argument key under which a parcelable StatsResponse may be passed; when it is present, no
     * request is made.
     */
    private static final String ARG_PARAM1 = "stats";
    /**
     * Preference key of the session token, also used as the cookie name in the stats request.
     */
    private static final String XFSS = "xfss";
    /**
     * The data on screen, set from the arguments or replaced by the body of a successful response.
     */
    private StatsResponse statsResponse;
    private Context context;
    private SharedPreferences sharedPreferences;
    private ListView listView;
    private String token;

    ApiConnect apiConnect;
    Retrofit retrofit;

    public StatsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            statsResponse = getArguments().getParcelable(ARG_PARAM1);
        }
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Requests carry the session cookie, so nothing is logged
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();

        // The base URL comes from a string resource rather than being built here.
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
        View v = inflater.inflate(R.layout.fragment_stats, container, false);

        // Context and token are read here, before either updateView or getStatsData can run. A
        // missing token gives an empty string, so the cookie becomes the key with an empty value.
        context = getActivity();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        token = sharedPreferences.getString(XFSS, "");

        listView = v.findViewById(R.id.listView);
        // Argument data is shown directly; the network is used only when there is none.
        if (statsResponse != null) {
            updateView();
        } else getStatsData();
        return v;
    }

    private void updateView() {
        // Needs context and listView, so it can only run after onCreateView; getDays supplies the
        // rows.
        StatAdapter statAdapter = new StatAdapter(context, statsResponse.getDays());
        listView.setAdapter(statAdapter);
    }

    private void showLoading() {
        new StyleableToast.Builder(context)
                .text(getResources().getString(R.string.loading))
                .spinIcon()
                .icon(R.drawable.ic_autorenew)
                .textColor(Color.WHITE)
                .backgroundColor(getResources().getColor(R.color.colorPrimaryDark))
                .duration(Toast.LENGTH_SHORT).build().show();
    }

    private void getStatsData() {
        showLoading();
        // The range ends today and starts one calendar month earlier, both as year-month-day. When
        // the earlier month is shorter, Calendar clamps the day to that month's last day.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd");
        String end = dt1.format(calendar.getTime());
        calendar.add(Calendar.MONTH, -1);
        String start = dt1.format(calendar.getTime());
        // End is passed before start, in this parameter order of getStats, and the cookie header
        // carries the token under the xfss name.
        Call<StatsResponse> call = apiConnect.getStats("api_get_stats", "xfss=" + token, end, start);
        call.enqueue(new Callback<StatsResponse>() {
            @Override
            public void onResponse(Call<StatsResponse> call, Response<StatsResponse> response) {
                // A response with an unsuccessful HTTP status is dropped without any message; only
                // a transport failure reaches onFailure and shows the connection toast.
                if (response.isSuccessful()) {
                    // The next line casts the context, so the fragment must be hosted by a
                    // MainActivity for the data to be handed over.
                    statsResponse = response.body();
                    ((MainActivity) context).putStatsData(statsResponse);
                    updateView();
                }
            }

            @Override
            public void onFailure(Call<StatsResponse> call, Throwable t) {
                StyleableToast.makeText(context, context.getString(R.string.check_connection), Toast.LENGTH_LONG, R.style.ErrorToast).show();
            }
        });
    }
}
