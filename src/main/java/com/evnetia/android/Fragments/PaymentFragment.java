/*
 * Shows the user's payout balance and payout method, and lets the user ask for a payout. The
 * PaymentModel comes from the fragment arguments, or from a network fetch when none was given.
 * updateView then fills in the method text, the request button state and the list. Pressing the
 * button opens an amount dialog. Its confirm handler checks the amount against the held balance
 * and calls postRequest, which refetches the data on success so the view shows the new figures.
 * Every call carries the stored session value.
 */
package com.evnetia.android.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.evnetia.android.Adapters.PaymentAdapter;
import com.evnetia.android.Apis.ApiConnect;
import com.evnetia.android.Helpers.SweetAlert.SweetAlertDialog;
import com.evnetia.android.MainActivity;
import com.evnetia.android.Models.Payment.PaymentModel;
import com.evnetia.android.Models.SimpleResponse;
import com.evnetia.android.R;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PaymentFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the model and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "payment";
    /**
     * Preferences key of the saved session value, which each request sends as "xfss=<value>".
     */
    private static final String XFSS = "xfss";
    private PaymentModel paymentModel;
    private Context context;
    private SharedPreferences sharedPreferences;
    private ListView listView;

    private Button request_button;
    private String token;
    private TextView payment_type_text;
    /**
     * Balance as text. It is the dialog's preset amount and the upper bound for a request. It
     * stays "0.0" until updateView runs, so before data arrives any positive amount is refused.
     */
    private String my_money="0.0";
    /**
     * Kept so that postRequest's success handler can hide the dialog that was open when the
     * request was sent.
     */
    private SweetAlertDialog request_dialog;

    ApiConnect apiConnect;
    Retrofit retrofit;
    /**
     * Builds the fragment with a model already loaded, so onCreateView can draw at once without a
     * fetch.
     */
    public static PaymentFragment newInstance(PaymentModel paymentModel) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, paymentModel);
        fragment.setArguments(args);
        return fragment;
    }

    public PaymentFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paymentModel = getArguments().getParcelable(ARG_PARAM1);
        }
        // Each fragment builds its own Retrofit client on BASE_URL with Gson parsing. It must
        // exist before onCreateView, because the fetch started there goes through apiConnect.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Requests carry the session cookie, so nothing is logged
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
        View v= inflater.inflate(R.layout.fragment_payment, container, false);

        // The host activity is kept as context. getPaymentData later casts it to MainActivity, so
        // this fragment only works inside that activity.
        context= getActivity();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When no session value is stored, the empty default is used and requests carry just
        // "xfss=".
        token= sharedPreferences.getString(XFSS,"");

        payment_type_text= v.findViewById(R.id.payment_type_text);
        request_button= v.findViewById(R.id.request_button);
        // Enabled here; updateView may disable it once the data is known.
        request_button.setEnabled(true);
        request_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDialog();
            }
        });

        listView = v.findViewById(R.id.listView);
        // Data that was passed in is drawn at once. Otherwise it is fetched, and the view fills in
        // when the reply arrives.
        if (paymentModel != null) {
            updateView();
        }else getPaymentData();
        return v;
    }

    /**
     * Sends a payout request with the amount written as Java's double text, so 12.5 becomes
     * "12.5". A reply flagged success shows the server message, hides the dialog and refetches the
     * data. A reply flagged failure only shows the message. Non-2xx replies show nothing, and a
     * transport failure shows the connection toast.
     */
    private void postRequest(final double amount){
        final Call<SimpleResponse> postResponseCall=apiConnect.RequestPayment("api_post_payment_request",
                "xfss=" + token,
                ""+amount);

        postResponseCall.enqueue(new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess())
                    {
                        StyleableToast.makeText(context,response.body().getMessage(), Toast.LENGTH_SHORT, R.style.DoneToast).show();
                        request_dialog.hide();
                        getPaymentData();
                    }else
                    {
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
     * Builds a fresh dialog on each press, with the edit field preset to my_money. Confirm parses
     * the text as a double, and unparsable text shows error_wrong_number while the dialog stays
     * open. With my_money "20.0", entering 25 shows error_no_balance, while entering 20 sends the
     * request and closes the dialog. Cancel just closes it.
     */
    private void requestDialog(){

        request_dialog=new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getString(R.string.payment_request))
                .setContentText(getString(R.string.enter_request_amount))
                .setConfirmText(getResources().getString(R.string.request))
                .setCancelText(getResources().getString(R.string.dialog_cancel))
                .showEditText(true)
                .setEditText(my_money)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Log.v("lool",sDialog.getEditTextText());
                        double d;
                        try {
                            d= Double.parseDouble(sDialog.getEditTextText());
                        }catch (Exception e){
                            sDialog.setEditTextError(getString(R.string.error_wrong_number));
                            return;
                        }
                        if(d>Double.parseDouble(my_money)){
                            sDialog.setEditTextError(getString(R.string.error_no_balance));
                        }else {
                            postRequest(d);
                            sDialog.dismissWithAnimation();
                        }

                    }
                })
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
        request_dialog.show();
    }
    /**
     * Copies the balance into my_money. A non-empty method type enables the button; an empty one
     * shows the no-method text and disables it.
     */
    private void updateView(){

        my_money=paymentModel.getMoney();

        if (!paymentModel.getType().equalsIgnoreCase("")){
            payment_type_text.setText(getString(R.string.your_payment_method)+paymentModel.getType());
            request_button.setEnabled(true);
        }else {
            payment_type_text.setText(R.string.no_payment_method);
            request_button.setEnabled(false);
        }

        // Runs after the method check and can only disable the button, so a low balance overrides
        // a set method. The test includes equality: money "10.0" with minimum "10.0" also disables
        // it, and the button text becomes you_need + "10.0" + to_request.
        if(Double.parseDouble(paymentModel.getMoney()) <=Double.parseDouble(paymentModel.getMinimum())) {
            request_button.setText(getString(R.string.you_need) + paymentModel.getMinimum()
                    + getString(R.string.to_request));
            request_button.setEnabled(false);
        }

        // The list rows come from the model's info through PaymentAdapter. A new adapter replaces
        // the previous one on each refresh.
        PaymentAdapter paymentAdapter=new PaymentAdapter(context,paymentModel.getInfo());
        listView.setAdapter(paymentAdapter);
    }

    /**
     * Shows a spinning loading toast for the short toast duration. It is not tied to the request
     * and is not dismissed when the data arrives.
     */
    private void showLoading(){
        new StyleableToast.Builder(context)
                .text(context.getResources().getString(R.string.loading))
                .spinIcon()
                .icon(R.drawable.ic_autorenew)
                .textColor(Color.WHITE)
                .backgroundColor(context.getResources().getColor(R.color.colorPrimaryDark))
                .duration(Toast.LENGTH_SHORT).build().show();
    }

    private void getPaymentData() {
        showLoading();
        // Fetches the model with the session value. A successful reply replaces paymentModel and
        // is handed to MainActivity, even if the fragment has since left the screen.
        Call<PaymentModel> call= apiConnect.getPayments("api_get_payment","xfss="+token);
        call.enqueue(new Callback<PaymentModel>() {
            @Override
            public void onResponse(Call<PaymentModel> call, Response<PaymentModel> response) {
                if (response.isSuccessful()) {
                    paymentModel = response.body();
                    ((MainActivity)context).putPaymentsData(paymentModel);
                    // Views are only touched while the fragment is still attached, since the reply
                    // can arrive after it is gone.
                    if (isAdded())
                        updateView();
                }
            }

            @Override
            public void onFailure(Call<PaymentModel> call, Throwable t) {
                StyleableToast.makeText(context, context.getString(R.string.check_connection), Toast.LENGTH_LONG, R.style.ErrorToast).show();
            }
        });
    }

}
