package com.selsaria.tuitionclassmanagementsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import payment.PaidPurchase;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActTest {

    private static final String EMAIL = "asha@example.com";

    private ServerTestSupport server;
    private SharedPrefHelper profile;

    @Before
    public void setUp() throws IOException {
        server = new ServerTestSupport();
        profile = new SharedPrefHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String day(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(calendar.getTime());
    }

    /** A manager registered (server and profile, as SignupAct stores it) daysAgo days ago, no plan bought. */
    private void signUp(int daysAgo) throws IOException {
        String signupDate = day(Calendar.DAY_OF_YEAR, -daysAgo);
        profile.setintValue("tutionid", server.register("Asha Rao", EMAIL, signupDate));
        profile.setString("name", "Asha Rao");
        profile.setString("emailid", EMAIL);
        profile.setString("mobilenumber", "+919876543210");
        profile.setString("institutename", "Bright Academy");
        profile.setString("signupdate", signupDate);
        profile.setString("startdate", "null");
        profile.setString("enddate", "null");
        profile.setString("orderid", "null");
        profile.setString("code", "+91");
        profile.setString("address", "12 Main Road");
    }

    @Test
    public void everyPlanAnswersUnpaidAndLeavesTheAccountAsItWas() throws IOException {
        signUp(0);
        SubscribeAct act = Robolectric.buildActivity(SubscribeAct.class).setup().get();
        TextView[] plans = {act.txt3monthg, act.txt6monthg, act.txt1yg, act.txt3yg,
                act.txtpay3m, act.txtpay6m, act.txtpay1y, act.txtpay3y};
        for (TextView plan : plans) plan.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(plans.length, ShadowToast.shownToastCount());
        assertEquals("Payment not completed. Your plan is unchanged.", ShadowToast.getTextOfLatestToast());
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
        PaidPurchase.next();
        act.txt1yg.performClick();
        String end = day(Calendar.YEAR, 1);
        ServerTestSupport.await(() -> ("Subscribed until " + end + ".").equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(day(Calendar.YEAR, 0), profile.getString("startdate"));
        assertEquals(end, profile.getString("enddate"));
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
        String deadServer = server.server.getBaseUrl();
        server.stop();
        System.setProperty("tuition.server", deadServer);
        SubscribeAct act = Robolectric.buildActivity(SubscribeAct.class).setup().get();
        PaidPurchase.next();
        act.txtpay3m.performClick();
        String end = day(Calendar.MONTH, 3);
        ServerTestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("could not be reached."));

        assertEquals("Subscribed until " + end + ". The server could not be reached.", ShadowToast.getTextOfLatestToast());
        assertEquals(end, profile.getString("enddate"));
        assertTrue(profile.getString("orderid").startsWith("PAYTM.plan_3m."));
    }
}
