/*
 * onCreate must run before purchase, because purchase uses the connection it opens. purchase asks
 * the service for a product named from the month count. Its callback either records the plan or
 * reports that nothing changed. recordPlan writes the new dates and order id to the local profile
 * before calling the server, so the local plan stands whatever the server answers.
 */
package com.selsaria.tuitionclassmanagementsystem;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.selsaria.tuitionclassmanagementsystem.pojo.UpdateUser;
import com.selsaria.tuitionclassmanagementsystem.retrofit.ApiUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import payment.PaymentService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Buys subscription plans through the payment service (Google Play or Paytm). A paid plan starts
 * today and ends after its months: the start date, end date (dd/MM/yyyy) and order id go into the
 * profile and to the server (DataUpdate1). An unpaid answer leaves the account as it was.
 */
public class MyBilling {

    /**
     * Method names passed through to the payment service.
     */
    public static final String GOOGLE_PLAY = "googleplay";
    public static final String PAYTM = "paytm";

    private final Activity activity;
    private PaymentService paymentService;

    public MyBilling(Activity activity) {
        this.activity = activity;
    }

    /** Opens the connection to the payment service. */
    public void onCreate() {
        paymentService = PaymentService.connect();
    }

    public void purchase(String method, int months) {
        // The product id is built from the months, e.g. 6 gives plan_6m.
        paymentService.purchase(method, "plan_" + months + "m", (paid, orderId) -> {
            if (paid) {
                recordPlan(months, orderId);
            } else {
                Toast.makeText(activity, "Payment not completed. Your plan is unchanged.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void recordPlan(int months, String orderId) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        String startDate = format.format(calendar.getTime());
        // Calendar clamps to the month's last day: 31/01/2024 plus one month gives 29/02/2024, and
        // 15/03/2024 plus 12 gives 15/03/2025.
        calendar.add(Calendar.MONTH, months);
        String endDate = format.format(calendar.getTime());
        SharedPrefHelper profile = new SharedPrefHelper(activity);
        // Saved before the request, so a server failure still leaves the plan on this device.
        profile.setString("startdate", startDate);
        profile.setString("enddate", endDate);
        profile.setString("orderid", orderId);
        // Sends the rest of the stored profile unchanged alongside the new dates and order id.
        ApiUtils.getService().DataUpdate(profile.getintValue("tutionid"), profile.getString("name"),
                profile.getString("mobilenumber"), profile.getString("emailid"), profile.getString("institutename"),
                profile.getString("signupdate"), startDate, endDate, orderId, profile.getString("code"),
                profile.getString("address")).enqueue(new Callback<UpdateUser>() {
            @Override
            public void onResponse(Call<UpdateUser> call, Response<UpdateUser> response) {
                // Only a body whose status is "1", in any case, counts as recorded; a null body
                // counts as not recorded.
                boolean saved = response.body() != null && "1".equalsIgnoreCase(response.body().getStatus());
                Toast.makeText(activity, "Subscribed until " + endDate + (saved ? "." : ". The server did not record it."), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<UpdateUser> call, Throwable t) {
                // The failure is logged and reported with a toast, with no retry.
                Log.d("MyBilling", t.toString());
                Toast.makeText(activity, "Subscribed until " + endDate + ". The server could not be reached.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
