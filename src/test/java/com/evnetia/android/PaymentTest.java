/*
 * Tests the payments screen of the seeded demo account: the payment method line, the history list
 * with its status colours and info dialogs, and payout requests. setUp reloads the server state,
 * signs in and opens the payments item. Requests go through a SweetAlertDialog whose edit text is
 * prefilled with the balance. The tests check local refusals, server refusals and the reloaded
 * list after a sent request. They also check that this list survives activity recreation and
 * leaving the screen before the answer arrives.
 */
package com.evnetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnetia.android.Helpers.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Payment method, balance, history and payout requests. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        App.server();
        main = App.signIn("demo", "demo1234");
        App.select(main, R.id.nav_payment);
    }

    private ListView list() {
        return main.findViewById(R.id.listView);
    }

    private View row(int position) {
        // Builds a fresh row from the adapter instead of reading an on-screen child, so any
        // position can be checked.
        return list().getAdapter().getView(position, null, list());
    }

    private TextView status(int position) {
        return row(position).findViewById(R.id.status);
    }

    /** The dialog a row's info icon opens. */
    private SweetAlertDialog info(int position) {
        View row = row(position);
        // Rows with an info icon are expected to hide their status text.
        assertEquals(View.GONE, row.findViewById(R.id.status).getVisibility());
        row.findViewById(R.id.info).performClick();
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private SweetAlertDialog requestDialog() {
        main.findViewById(R.id.request_button).performClick();
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private EditText request(SweetAlertDialog dialog, String amount) {
        // Found by the framework edit id that the dialog subclass gives its edit text.
        EditText amountText = dialog.findViewById(android.R.id.edit);
        amountText.setText(amount);
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Settles so the server's answer, toast and list reload are in place, then returns the
        // field so callers can read its error.
        App.settle();
        return amountText;
    }

    @Test
    public void historyShowsStatusesAndInfo() {
        assertEquals("Your payment method: PayPal", ((TextView) main.findViewById(R.id.payment_type_text)).getText().toString());
        assertTrue(main.findViewById(R.id.request_button).isEnabled());
        // The seeded history holds five payments; rows 1, 3 and 4 carry info icons.
        assertEquals(5, list().getAdapter().getCount());
        assertEquals(main.getResources().getColor(R.color.colorGreen), status(0).getCurrentTextColor());
        SweetAlertDialog shipped = info(1);
        assertEquals("Shipped !", shipped.getTitleText());
        assertEquals("Order 1041 shipped successfully", shipped.getContentText());
        assertEquals(main.getResources().getColor(R.color.colorAccent), status(2).getCurrentTextColor());
        assertEquals("Wrong PayPal e-mail", info(3).getContentText());
        assertEquals("your order Order 1077 is still under process ..", info(4).getContentText());
    }

    @Test
    public void payoutRequestIsSentAndListReloads() {
        SweetAlertDialog dialog = requestDialog();
        assertEquals("25.50", ((EditText) dialog.findViewById(android.R.id.edit)).getText().toString());
        request(dialog, "12");
        assertTrue(ShadowToast.showedToast("Your payout request of 12.00 $ was sent"));
        assertEquals(6, list().getAdapter().getCount());
        assertEquals("PENDING", status(5).getText().toString());
        // 25.50 minus the 12.00 sent leaves 13.50, so the balance must be refreshed after the
        // request.
        assertEquals("13.50", ((EditText) requestDialog().findViewById(android.R.id.edit)).getText().toString());
    }

    @Test
    public void recreatedScreenKeepsReloadedPayments() {
        request(requestDialog(), "12");
        Bundle state = new Bundle();
        // Saves state and rebuilds the activity with the same intent, so the six-entry list must
        // survive save and restore.
        main.onSaveInstanceState(state);
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
        App.select(main, R.id.nav_payment);
        assertEquals(6, list().getAdapter().getCount());
    }

    @Test
    public void payoutAnsweredAfterLeavingShowsOnReturn() {
        final SweetAlertDialog dialog = requestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("12");
        // leave holds the server's answers while confirm is pressed and the stats item is chosen,
        // so the answer arrives after the payments screen is gone.
        App.leave(main, new Runnable() {
            @Override
            public void run() {
                dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            }
        }, R.id.nav_stats);
        App.select(main, R.id.nav_payment);
        // Returning to payments is expected to show the list reloaded by that late answer.
        assertEquals(6, list().getAdapter().getCount());
    }

    @Test
    public void payoutRequestRefusals() {
        SweetAlertDialog dialog = requestDialog();
        // Text that is not a number, and an amount above the 25.50 balance, are refused locally
        // with a field error. One dialog is reused for every try.
        assertEquals(main.getString(R.string.error_wrong_number), request(dialog, "ten").getError());
        assertEquals(main.getString(R.string.error_no_balance), request(dialog, "30").getError());
        // 5 passes the local checks but is below the server's 10.00 minimum, so only a toast shows
        // and the list keeps five entries.
        request(dialog, "5");
        assertEquals("The minimum payout is 10.00 $", ShadowToast.getTextOfLatestToast());
        assertEquals(5, list().getAdapter().getCount());
    }

    @Test
    public void noMethodAndLowBalanceDisableRequest() throws Exception {
        // A newly registered account has no payment method and no balance.
        App.select(main, R.id.nav_logout);
        App.register(App.follow(main), "newbie", "new@example.com", "secret", "secret");
        main = App.signIn("newbie", "secret");
        App.select(main, R.id.nav_payment);
        Button request = main.findViewById(R.id.request_button);
        assertEquals(main.getString(R.string.no_payment_method), ((TextView) main.findViewById(R.id.payment_type_text)).getText().toString());
        assertFalse(request.isEnabled());
        // The disabled button's text states the minimum balance needed.
        assertEquals("You need 10.00 $ to request a payout", request.getText().toString());
    }
}
