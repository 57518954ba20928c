/*
 * Binds a list of PaymentInfo records to list rows, inflating a new payment_list_item row for each
 * position and filling its date, amount, method and status text. Two things decide the row's look:
 * the status, matched without regard to case against PAID and REJECTED with anything else handled
 * as pending, and whether the info string is empty. Non-empty info hides the status text and shows
 * an icon instead. Empty info leaves the status visible and colours it for PAID and REJECTED. The
 * icon's click listener shows a SweetAlertDialog from one of three private builders, and each
 * dialog closes itself on Ok.
 */
package com.evnetia.android.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnetia.android.Helpers.SweetAlert.SweetAlertDialog;
import com.evnetia.android.Models.Payment.PaymentInfo;
import com.evnetia.android.R;

import java.util.List;

public class PaymentAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read colours and build dialogs.
     */
    private Context context;
    /**
     * Kept by reference, so getCount and getView read the list as it stands at each call.
     */
    private List<PaymentInfo> payments;

    public PaymentAdapter(Context context, List<PaymentInfo> payments) {
        this.context = context;
        this.payments = payments;
    }


    @Override
    public int getCount() {
        return payments.size();
    }

    @Override
    public Object getItem(int position) {
        return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a record only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.payment_list_item, null);

        TextView date, amount, method, status;
        ImageView info;
        date = convertView.findViewById(R.id.date);
        amount = convertView.findViewById(R.id.amount);
        method = convertView.findViewById(R.id.method);
        status = convertView.findViewById(R.id.status);
        info = convertView.findViewById(R.id.info);

        // getStatus and getInfo are dereferenced below, so both must be non-null or a
        // NullPointerException is thrown.
        final PaymentInfo data = payments.get(position);
        date.setText(data.getDate());
        amount.setText(data.getAmount());
        method.setText(data.getMethod());
        status.setText(data.getStatus());

        // A plain dialog with no type or text. It stays in use whenever info is empty, because
        // only the non-empty branches replace it.
        SweetAlertDialog dialog = new SweetAlertDialog(context);

        if (data.getStatus().equalsIgnoreCase("PAID")) {
            if (!data.getInfo().equalsIgnoreCase("")) {
                info.setImageResource(R.drawable.ic_cart_on);
                info.setVisibility(View.VISIBLE);
                status.setVisibility(View.GONE);
                // Example: info "A12" gives the content text "A12 shipped successfully".
                dialog = showPaid(data.getInfo()+" shipped successfully");
            }else {
                status.setTextColor(context.getResources().getColor(R.color.colorGreen));
            }
        } else if (data.getStatus().equalsIgnoreCase("REJECTED")) {
            if (!data.getInfo().equalsIgnoreCase("")) {
                info.setImageResource(R.drawable.ic_info_danger);
                info.setVisibility(View.VISIBLE);
                status.setVisibility(View.GONE);
                dialog = showRejected(data.getInfo());
            }else {
                status.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }
        } else {
            // Reached by any status other than PAID or REJECTED, such as PENDING. With empty info,
            // the status text keeps its layout colour here.
            if (!data.getInfo().equalsIgnoreCase("")) {
                info.setImageResource(R.drawable.ic_cart);
                info.setVisibility(View.VISIBLE);
                status.setVisibility(View.GONE);

                dialog = showPending("your order "+data.getInfo()+" is still under process ..");
            }
        }

        // The anonymous listener can only capture effectively final locals, and dialog is
        // reassigned above, so a final copy is taken.
        final SweetAlertDialog finalDialog = dialog;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.show();

            }
        });


        return convertView;
    }

    /**
     * Builds the dialog but does not show it. Ok closes it through the library's animated dismiss.
     * showRejected and showPending follow the same steps and differ only in dialog type and title.
     */
    private SweetAlertDialog showPaid(String message) {
        final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText("Shipped !");
        dialog.setConfirmText("Ok");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismissWithAnimation();
            }
        });
        dialog.setContentText(message);
        return dialog;
    }

    private SweetAlertDialog showRejected(String message) {
        final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("Rejected !");
        dialog.setConfirmText("Ok");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismissWithAnimation();
            }
        });
        dialog.setContentText(message);
        return dialog;
    }

    private SweetAlertDialog showPending(String message) {
        final SweetAlertDialog dialog = new SweetAlertDialog(context, 6);
        dialog.setTitleText("Pending !");
        dialog.setConfirmText("Ok");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismissWithAnimation();
            }
        });
        dialog.setContentText(message);
        return dialog;
    }
}
