/*
 * Covers the manager's account sign-in screen and the registration screen against the in-process
 * tuition server. What was stored is read back from the profile helper and from the server itself.
 * Sign-in ends by finishing the screen. It starts home for an email the server knows, or SignupAct
 * carrying the account's name and email for one it does not. Server answers arrive on other
 * threads, so each step that waits on them polls with ServerTestSupport.await until the screen is
 * finishing.
 */
package com.selsaria.tuitionclassmanagementsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static epic.education.tuitionapp.TestData.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selsaria.tuitionclassmanagementsystem.pojo.User;
import com.selsaria.tuitionclassmanagementsystem.retrofit.ApiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import epic.education.tuitionapp.R;

/** Manager sign-in with Google (GLoginAct) and registration (SignupAct) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ManagerSignInTest extends StartTestSupport {

    /** Signs in on GLoginAct through the Google account screen; answers the screen it opens. */
    private Intent signInOnGLoginAct(String email, String name) throws InterruptedException {
        // Tapping the button starts the account screen for a result. The test answers it itself
        // with RESULT_OK and an intent for the chosen account.
        GLoginAct login = Robolectric.buildActivity(GLoginAct.class).setup().get();
        login.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, chooseAccount(signIn.intent, email, name));
        // The screen asks the server about that email and finishes once the answer is handled; the
        // one screen it started is returned.
        ServerTestSupport.await(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void aKnownGoogleAccountStoresTheProfileAndOpensHome() throws Exception {
        // register answers the server's management id, which must land in the profile.
        int id = server.register("Asha Rao", EMAIL, date(0));

        assertEquals(HOME, signInOnGLoginAct(EMAIL, "Asha Rao").getComponent().getClassName());
        assertEquals("Welcome back Asha Rao", ShadowToast.getTextOfLatestToast());
        // The profile gets the signup flag and the id from register. It also gets the tuition id
        // as the server holds it, the signup date, and the dial code. The end date is the text
        // null, because register stored "null" for the plan fields.
        assertTrue(profile.getCondi("signup"));
        assertEquals(id, profile.getintValue("tutionid"));
        assertEquals(server.user(EMAIL).getTuition_id(), profile.getString("tuition_id"));
        assertEquals(date(0), profile.getString("signupdate"));
        assertEquals("null", profile.getString("enddate"));
        assertEquals("+91", profile.getString("code"));
    }

    @Test
    public void anUnknownGoogleAccountGoesOnToSignUpWithItsNameAndEmail() throws Exception {
        // Nothing is registered, so the server does not know this email.
        Intent next = signInOnGLoginAct(EMAIL, "Asha Rao");

        assertEquals(SignupAct.class.getName(), next.getComponent().getClassName());
        assertEquals("Asha Rao", next.getStringExtra("name"));
        assertEquals(EMAIL, next.getStringExtra("email"));
        // No profile is stored, so the signup flag stays false.
        assertFalse(profile.getCondi("signup"));
    }

    @Test
    public void reopeningSignInWithTheLastAccountStoresTheEndDateToo() throws Exception {
        int id = server.register("Asha Rao", EMAIL, "01/01/2024");
        // Updates the record through DataUpdate with a start date, end date and order id, so the
        // server now holds a bought plan.
        ApiUtils.getService().DataUpdate(id, "Asha Rao", "+919876543210", EMAIL, "Bright Academy", "01/01/2024",
                "05/01/2024", "05/01/2099", "ORD-7", "+91", "12 Main Road").execute();
        // Signs into the account first so the screen finds a last account on open. The stored end
        // date is set to an older value to show it gets replaced.
        signInToGoogle(EMAIL, "Asha Rao");
        profile.setString("enddate", "01/01/2020");

        // No click here: opening the screen alone resolves the last account, stores its plan
        // fields and finishes.
        GLoginAct login = Robolectric.buildActivity(GLoginAct.class).setup().get();
        ServerTestSupport.await(login::isFinishing);

        assertEquals(HOME, shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("05/01/2024", profile.getString("startdate"));
        assertEquals("05/01/2099", profile.getString("enddate"));
        assertEquals("ORD-7", profile.getString("orderid"));
    }

    /**
     * Opens SignupAct with the name and email extras that sign-in passes, and fills in the address
     * and mobile. Country and academy are left to each test.
     */
    private SignupAct openSignUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignupAct.class)
                .putExtra("name", "Asha Rao").putExtra("email", EMAIL);
        SignupAct signup = Robolectric.buildActivity(SignupAct.class, intent).setup().get();
        ((EditText) signup.findViewById(R.id.addresstv)).setText("12 Main Road");
        ((EditText) signup.findViewById(R.id.mobileEditText)).setText("9876543210");
        return signup;
    }

    @Test
    public void signUpRegistersTheManagerAndTheNextLaunchKnowsThem() throws Exception {
        // isFirst is set so the final launch routes past onboarding once signup is stored.
        profile.setCondi("isFirst", true);
        SignupAct signup = openSignUp();
        EditText email = signup.findViewById(R.id.emailEditText);
        assertEquals(EMAIL, email.getText().toString());
        // The email field is filled from the extra and disabled.
        assertFalse(email.isEnabled());
        select(signup.findViewById(R.id.spinnercountry), "India (+91 )");
        ((EditText) signup.findViewById(R.id.academyNameET)).setText("Bright Academy");

        // The button is found by its label. Registration is a network call, so the test waits
        // until the screen finishes.
        click(signup, "Sign Up");
        ServerTestSupport.await(signup::isFinishing);

        Intent home = shadowOf(signup).getNextStartedActivity();
        assertEquals(HOME, home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast());
        User user = server.user(EMAIL);
        // The mobile is stored as the dial code joined to the typed digits: +91 and 9876543210
        // give +919876543210.
        assertEquals("+919876543210", user.getMobileNumber());
        assertEquals("+91", user.getDial_code());
        assertEquals(date(0), user.getSignupDate());
        assertEquals(user.getTuitionClassesManagementId().intValue(), profile.getintValue("tutionid"));
        assertEquals(user.getTuition_id(), profile.getString("tuition_id"));
        assertEquals("+919876543210", profile.getString("mobilenumber"));
        // startdate is the text null because no plan was bought at sign-up.
        assertEquals("null", profile.getString("startdate"));
        assertTrue(profile.getCondi("signup"));

        // With isFirst and signup now both true, a fresh launch goes straight to home.
        assertEquals(HOME, launch());
    }

    @Test
    public void signUpStopsAtTheFirstCheckedFieldLeftEmpty() {
        SignupAct signup = openSignUp();
        // With no country picked, the first check fails with a toast.
        click(signup, "Sign Up");
        assertEquals("Please Select Valid Country", ShadowToast.getTextOfLatestToast());

        // Once a country is picked, the empty academy field gets the error text and the focus.
        select(signup.findViewById(R.id.spinnercountry), "India (+91 )");
        click(signup, "Sign Up");
        EditText academy = signup.findViewById(R.id.academyNameET);
        assertEquals(signup.getString(R.string.enter_valid_user_academy), String.valueOf(academy.getError()));
        assertTrue(academy.hasFocus());

        // After idling, the screen neither finishes nor starts anything. Only the country toast
        // was shown, so the academy check reports through the field alone.
        idle();
        assertFalse(signup.isFinishing());
        assertNull(shadowOf(signup).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
