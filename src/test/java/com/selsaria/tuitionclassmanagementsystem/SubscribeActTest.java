/*
 * Checks the subscription screen against a server started before each test and stopped after it,
 * with a manager registered and profiled a chosen number of days back. With no paid purchase
 * queued, every plan view answers unpaid and nothing changes. After PaidPurchase.next, one click
 * records the start date, end date and order id in the profile and on the server. When the server
 * is gone, the plan is still kept locally and a toast says the server could not be reached.
 */
package com.selsaria.tuitionclassmanagementsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static epic.education.tuitionapp.TestData.*;

import android.widget.TextView;

import com.selsaria.tuitionclassmanagementsystem.pojo.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;

import payment.PaidPurchase;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActTest {

    private static final String EMAIL = "asha@example.com";

    private ServerTestSupport server;
    private SharedPrefHelper profile;

    @Before
    public void setUp() throws IOException {
        // A new server and profile helper for each test, so users registered in one test never
        // carry over to the next.
        server = new ServerTestSupport();
        profile = new SharedPrefHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A manager registered (server and profile, as SignupAct stores it) daysAgo days ago, no plan bought. */
    private void signUp(int daysAgo) throws IOException {
        // The sign-up date is daysAgo days before today: 0 gives a new account, and 30 gives the
        // expired account that the paid tests need.
        profile.setintValue("tutionid", server.register("Asha Rao", EMAIL, date(-daysAgo)));
        signedUpProfile(daysAgo);
    }

    @Test
    public void everyPlanAnswersUnpaidAndLeavesTheAccountAsItWas() throws IOException {
        signUp(0);
        SubscribeAct act = Robolectric.buildActivity(SubscribeAct.class).setup().get();
        // All eight plan views are clicked with no purchase queued, so each one answers unpaid.
        TextView[] plans = {act.txt3monthg, act.txt6monthg, act.txt1yg, act.txt3yg,
                act.txtpay3m, act.txtpay6m, act.txtpay1y, act.txtpay3y};
        for (TextView plan : plans) plan.performClick();
        idle();

        // One toast per click: eight clicks, eight toasts, the last being the unpaid message.
        assertEquals(plans.length, ShadowToast.shownToastCount());
        assertEquals("Payment not completed. Your plan is unchanged.", ShadowToast.getTextOfLatestToast());
        // Unset plan fields read as the string null, both in the profile and in the server's user.
        for (String key : new String[]{"startdate", "enddate", "orderid"}) assertEquals("null", profile.getString(key));
        User onServer = server.user(EMAIL);
        assertEquals("null", onServer.getStartDate());
        assertEquals("null", onServer.getExpiryDate());
        assertEquals("null", onServer.getOrderId());
    }

    @Test
    public void aPaidAnswerRecordsThePlanOfAnExpiredAccountInTheProfileAndOnTheServer() throws Exception {
        signUp(30);
        SubscribeAct act = Robolectric.buildActivity(SubscribeAct.class).setup().get();
        // A paid answer is queued just before the single click that should use it.
        PaidPurchase.next();
        act.txt1yg.performClick();
        // The end date is today plus one year in dd/MM/yyyy form; the same string must appear in
        // the toast, the profile and the server's expiry.
        String end = format("dd/MM/yyyy", Calendar.YEAR, 1);
        ServerTestSupport.await(() -> ("Subscribed until " + end + ".").equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(date(0), profile.getString("startdate"));
        assertEquals(end, profile.getString("enddate"));
        // The order id starts with the store and plan_12m for the one-year view.
        assertTrue(profile.getString("orderid").startsWith("GOOGLEPLAY.plan_12m."));
        User onServer = server.user(EMAIL);
        assertEquals(profile.getString("startdate"), onServer.getStartDate());
        assertEquals(end, onServer.getExpiryDate());
        assertEquals(profile.getString("orderid"), onServer.getOrderId());
        assertEquals("Asha Rao", onServer.getName());
    }

    @Test
    public void aPaidPlanIsKeptAndTheUserToldWhenTheServerCannotBeReached() throws Exception {
        signUp(30);
        // The URL is read before the server stops and is then set as the tuition.server property,
        // so the purchase goes to an address that no longer answers.
        String deadServer = server.server.getBaseUrl();
        server.stop();
        System.setProperty("tuition.server", deadServer);
        SubscribeAct act = Robolectric.buildActivity(SubscribeAct.class).setup().get();
        PaidPurchase.next();
        act.txtpay3m.performClick();
        String end = format("dd/MM/yyyy", Calendar.MONTH, 3);
        // The wait keys only on the ending; the full message, with the end date three months
        // ahead, is checked after.
        ServerTestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("could not be reached."));

        assertEquals("Subscribed until " + end + ". The server could not be reached.", ShadowToast.getTextOfLatestToast());
        assertEquals(end, profile.getString("enddate"));
        // The three-month pay view gives a PAYTM order id with plan_3m, and the end date is stored
        // even though the server call failed.
        assertTrue(profile.getString("orderid").startsWith("PAYTM.plan_3m."));
    }
}
