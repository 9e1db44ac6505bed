/*
 * Shows a four-page onboarding pager and then chooses the next screen when the user finishes or
 * skips it. Each page shows the entries at the same index of titles, descriptions and imageResIds,
 * and the page listener recolours the dot row and the next button. The NEXT button on the last
 * page and the close button run the same routing. Storage permissions must be granted first; saved
 * profile keys then pick the home or student screen. With neither key, a signed-in Google
 * account's email is checked with the server before the next screen starts. The activity finishes
 * after starting that screen.
 */
package epic.education.tuitionapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaria.studentloginmodule.ModuleStudentList;
import com.selsaria.tuitionclassmanagementsystem.LoginTypeActivity;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tuitionclassmanagementsystem.TuitionHome;
import com.selsaria.tuitionclassmanagementsystem.pojo.ValidateUser;
import com.selsaria.tuitionclassmanagementsystem.retrofit.ApiUtils;
import com.selsaria.tuitionclassmanagementsystem.retrofit.RestApi;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartActivity extends AppCompatActivity {

    @BindView(R.id.bt_close)
    Button btClose;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.layoutDots)
    LinearLayout layoutDots;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * The screen to open next. Each routing step may overwrite it, and the server callbacks read
     * it later, so it must already hold a fallback before a request is sent.
     */
    Intent nextIntent;
    /**
     * The three arrays are read with the same page index, so they must stay the same length;
     * getCount uses titles, while updateDots and the NEXT click assume exactly four pages.
     */
    private String[] titles = new String[]{
            "Easy SMS",
            "Student Id Card",
            "Easy Fee Management",
            "Easy Attendance"
    };
    private String[] descriptions = new String[]{
            "Send SMS to your students directly from your phone anytime!!",
            "Make your student's ID card easily with innovative  system design!!",
            "Manage your students fee data in your handy device anywhere & anytime!!",
            "Take attendance of your students easily anytime & anywhere!!",
    };
    private int[] imageResIds = new int[]{
            R.drawable.img_wizard_1,
            R.drawable.img_wizard_2,
            R.drawable.img_wizard_3,
            R.drawable.img_wizard_4
    };
    /**
     * Routing reads it only with contains: the presence of "signup" or "studentid" picks the next
     * screen.
     */
    SharedPreferences profilePrefs;
    SharedPrefHelper prefHelper;
    RestApi apiService;
    /**
     * Filled from the Google account just before the validation request; the email is what the
     * server checks.
     */
    String email, displayName;
    private MyViewPagerAdapter pagerAdapter;
    /**
     * Only onPageSelected does work; the scroll callbacks are left empty.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public final void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public final void onPageSelected(int i) {
            // The dot row is rebuilt with the selected page highlighted.
            updateDots(i);

            // With four titles the last index is 3, so only page 3 shows GOT_IT in orange, and
            // going back to pages 0 to 2 restores the grey NEXT style.
            if (i == titles.length - 1) {
                btnNext.setText(getString(R.string.GOT_IT));
                btnNext.setBackgroundColor(getResources().getColor(R.color.orange_400));
                btnNext.setTextColor(Color.WHITE);

            } else {
                btnNext.setText(getString(R.string.NEXT));
                btnNext.setBackgroundColor(getResources().getColor(R.color.grey_10));
                btnNext.setTextColor(getResources().getColor(R.color.grey_90));
            }
        }

        @Override
        public final void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        profilePrefs = StartActivity.this.getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        prefHelper = new SharedPrefHelper(StartActivity.this);

        // These lookups return the same views ButterKnife has just bound to these fields.
        viewPager = findViewById(R.id.view_pager);
        btnNext = findViewById(R.id.btn_next);

        // Dots for page 0 are drawn by hand because the listener is added after the adapter and
        // fires only on later page changes.
        updateDots(0);
        pagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // checking for last page
                int current = viewPager.getCurrentItem() + 1;
                // current is the page after the one shown. From page 2 it is 3, so the pager
                // advances; from page 3 it is 4, which equals the page count, so routing starts.
                if (current < 4) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {

                    // Routing runs only when both storage permissions are already granted.
                    // Otherwise the request dialog appears and the user must tap again after
                    // answering it.
                    if (checkAndRequestPermissions()) {
                        // "isFirst" is saved before the destination is chosen, so it is set
                        // whichever screen opens.
                        prefHelper.setCondi("isFirst", true);
                        nextIntent = new Intent(StartActivity.this, LoginTypeActivity.class);


                        // The checks run in order and each one overwrites nextIntent, so studentid
                        // beats signup: with both keys saved, the student list opens.
                        if (profilePrefs.contains("signup")) {
                            nextIntent = new Intent(StartActivity.this, TuitionHome.class);
                        }
                        if (profilePrefs.contains("studentid")) {
                            nextIntent = new Intent(StartActivity.this, ModuleStudentList.class);
                        }
                        // Only when neither key is saved is the Google account consulted.
                        if (!profilePrefs.contains("signup") && !profilePrefs.contains("studentid")) {


                            // Returns null when no Google account has signed in on this app, which
                            // leads to the login type screen.
                            GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(StartActivity.this);
                            if (acct != null) {

                                String personName = acct.getDisplayName();
                                // Only the display name and email are kept; the results of the
                                // other getters are discarded.
                                acct.getGivenName();
                                acct.getFamilyName();
                                String personEmail = acct.getEmail();
                                acct.getId();
                                acct.getPhotoUrl();


                                displayName = personName;
                                email = personEmail;
                                // An empty name or email only shows this toast. Control then
                                // leaves these blocks and starts nextIntent, which still holds the
                                // LoginTypeActivity default.
                                if (displayName == null || displayName.isEmpty() || email == null || email.isEmpty()) {
                                    Toast.makeText(StartActivity.this, "Enter valid email id", Toast.LENGTH_LONG).show();
                                }
                                else {
                                    apiService = ApiUtils.getService();
                                    // The next screen starts once the server answers.
                                    apiService.VaidateUser(email).
                                            enqueue(new Callback<ValidateUser>() {
                                                @Override
                                                public final void onResponse(Call<ValidateUser> call, Response<ValidateUser> response) {
                                                    // Status "1", matched ignoring case, marks a known
                                                    // user. Their profile fields are saved through
                                                    // prefHelper, including "signup", so later launches
                                                    // take the TuitionHome branch without a request. Any
                                                    // other status, or an empty body, opens the login
                                                    // type screen.
                                                    if (response.body() != null && response.body().getStatus().equalsIgnoreCase("1")) {
                                                        prefHelper.setCondi("signup", true);
                                                        prefHelper.setString("name", response.body().getUser().getName());
                                                        prefHelper.setString("institutename", response.body().getUser().getInstituteName());
                                                        prefHelper.setString("emailid", response.body().getUser().getEmailId());
                                                        prefHelper.setString("mobilenumber", response.body().getUser().getMobileNumber());
                                                        prefHelper.setString("signupdate", response.body().getUser().getSignupDate().toString());
                                                        prefHelper.setintValue("tutionid", response.body().getUser().getTuitionClassesManagementId());
                                                        prefHelper.setString("startdate", response.body().getUser().getStartDate().toString());
                                                        prefHelper.setString("enddate", response.body().getUser().getExpiryDate().toString());
                                                        prefHelper.setString("orderid", response.body().getUser().getOrderId().toString());
                                                        prefHelper.setString("tuition_id", response.body().getUser().getTuition_id().toString());
                                                        prefHelper.setString("address", response.body().getUser().getAddress().toString());
                                                        prefHelper.setString("code", response.body().getUser().getDial_code().toString());
                                                        nextIntent= new Intent(StartActivity.this, TuitionHome.class);

                                                    } else {
                                                        nextIntent= new Intent(StartActivity.this, LoginTypeActivity.class);
                                                    }
                                                    // The start and finish happen here, inside the
                                                    // callback, because the click handler already
                                                    // returned after enqueueing the request.
                                                    startActivity(nextIntent);
                                                    finish();
                                                }

                                                @Override
                                                public void onFailure(Call<ValidateUser> call, Throwable t) {
                                                    // Failure logs and starts nextIntent unchanged.
                                                    Log.d("ContentValues", t.toString());
                                                    // On this path nextIntent still holds the
                                                    // LoginTypeActivity default, so a network failure
                                                    // opens the login type screen.
                                                    startActivity(nextIntent);
                                                    finish();
                                                }
                                            });
                                    // Returning skips the start below, so the activity leaves only
                                    // when one of the callbacks runs.
                                    return;
                                }
                            } else {
                                nextIntent = new Intent(StartActivity.this, LoginTypeActivity.class);
                            }
                        }
                        // Reached when a key is saved, when there is no Google account, or after
                        // the empty name or email toast.
                        startActivity(nextIntent);
                        finish();
                    } else {
                        // The permission request is issued again, and the toast tells the user why
                        // the screen did not change.
                        checkAndRequestPermissions();
                        Toast.makeText(StartActivity.this, "Please Accept Permissions", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The close button skips the remaining pages and runs the same routing as NEXT on the last
        // page: the same permission gate, key order, validation call and fallbacks.
        Button button = findViewById(R.id.bt_close);
        button.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {

                                          // Same permission gate as the NEXT handler; nothing is
                                          // routed until both storage permissions are granted.
                                          if (checkAndRequestPermissions()) {
                                              prefHelper.setCondi("isFirst", true);
                                              nextIntent = new Intent(StartActivity.this, LoginTypeActivity.class);
                                              if (profilePrefs.contains("signup")) {
                                                  nextIntent= new Intent(StartActivity.this, TuitionHome.class);
                                              }
                                              if (profilePrefs.contains("studentid")) {
                                                  nextIntent= new Intent(StartActivity.this, ModuleStudentList.class);
                                              }
                                              // Only when neither key is saved is the Google
                                              // account consulted, exactly as on the last NEXT
                                              // tap.
                                              if (!profilePrefs.contains("signup") && !profilePrefs.contains("studentid")) {


                                                  GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(StartActivity.this);
                                                  if (acct != null) {

                                                      String personName = acct.getDisplayName();
                                                      acct.getGivenName();
                                                      acct.getFamilyName();
                                                      String personEmail = acct.getEmail();
                                                      acct.getId();
                                                      acct.getPhotoUrl();


                                                      displayName = personName;
                                                      email = personEmail;
                                                      if (displayName == null || displayName.isEmpty() || email == null || email.isEmpty()) {
                                                          Toast.makeText(StartActivity.this, "Enter valid email id", Toast.LENGTH_LONG).show();
                                                      }
                                                      else {
                                                          apiService = ApiUtils.getService();
                                                          apiService.VaidateUser(email).
                                                                  enqueue(new Callback<ValidateUser>() {
                                                                      @Override
                                                                      public final void onResponse(Call<ValidateUser> call, Response<ValidateUser> response) {
                                                                          // The same outcome rule applies: status "1" stores
                                                                          // the profile and opens TuitionHome, and anything
                                                                          // else opens LoginTypeActivity.
                                                                          if (response.body() != null && response.body().getStatus().equalsIgnoreCase("1")) {
                                                                              prefHelper.setCondi("signup", true);
                                                                              prefHelper.setString("name", response.body().getUser().getName());
                                                                              prefHelper.setString("institutename", response.body().getUser().getInstituteName());
                                                                              prefHelper.setString("emailid", response.body().getUser().getEmailId());
                                                                              prefHelper.setString("mobilenumber", response.body().getUser().getMobileNumber());
                                                                              prefHelper.setString("signupdate", response.body().getUser().getSignupDate().toString());
                                                                              prefHelper.setintValue("tutionid", response.body().getUser().getTuitionClassesManagementId());
                                                                              prefHelper.setString("startdate", response.body().getUser().getStartDate().toString());
                                                                              prefHelper.setString("enddate", response.body().getUser().getExpiryDate().toString());
                                                                              prefHelper.setString("orderid", response.body().getUser().getOrderId().toString());
                                                                              prefHelper.setString("tuition_id", response.body().getUser().getTuition_id().toString());
                                                                              prefHelper.setString("address", response.body().getUser().getAddress().toString());
                                                                              prefHelper.setString("code", response.body().getUser().getDial_code().toString());
                                                                              nextIntent= new Intent(StartActivity.this, TuitionHome.class);

                                                                          } else {
                                                                              nextIntent= new Intent(StartActivity.this, LoginTypeActivity.class);
                                                                          }
                                                                          startActivity(nextIntent);
                                                                          finish();
                                                                      }

                                                                      @Override
                                                                      public void onFailure(Call<ValidateUser> call, Throwable t) {
                                                                          // As on the NEXT path, nextIntent here is still the
                                                                          // LoginTypeActivity default, so a failure opens the
                                                                          // login type screen.
                                                                          Log.d("ContentValues", t.toString());
                                                                          startActivity(nextIntent);
                                                                          finish();
                                                                      }
                                                                  });
                                                          // Returning leaves navigation to the callbacks, so
                                                          // the screen stays until the server answers or the
                                                          // call fails.
                                                          return;
                                                      }
                                                  } else {
                                                      nextIntent = new Intent(StartActivity.this, LoginTypeActivity.class);
                                                  }
                                              }
                                              // Reached when a key is saved, when there is no
                                              // Google account, or after the empty name or email
                                              // toast.
                                              startActivity(nextIntent);
                                              finish();
                                          } else {
                                              checkAndRequestPermissions();
                                              Toast.makeText(StartActivity.this, "Please Accept Permissions", Toast.LENGTH_SHORT).show();
                                          }
                                      }
                                  }
        );

        // Set status bar color
        Tools.setSystemBarColor1(this, R.color.grey_5);
        // set status bar to light / soft color
        Tools.setSystemBarLight(this);
    }

    /**
     * Rebuilds all four dots on every call instead of recolouring them, so i must be 0 to 3. For i
     * = 2, the third dot turns orange and the rest stay grey.
     */
    private void updateDots(int i) {
        LinearLayout linearLayout = findViewById(R.id.layoutDots);
        ImageView[] imageViews = new ImageView[4];
        linearLayout.removeAllViews();
        // one grey dot per page
        for (int i1 = 0; i1 < imageViews.length; i1++) {
            imageViews[i1] = new ImageView(this);
            // Sizes are raw pixels: each dot is 15 by 15 with a margin of 10 on every side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(15, 15));
            layoutParams.setMargins(10, 10, 10, 10);
            imageViews[i1].setLayoutParams(layoutParams);
            imageViews[i1].setImageResource(R.drawable.shape_circle);
            imageViews[i1].setColorFilter(getResources().getColor(R.color.grey_20), PorterDuff.Mode.SRC_IN);
            linearLayout.addView(imageViews[i1]);
        }
        // filling color of selected indicator.
        imageViews[i].setImageResource(R.drawable.shape_circle);
        // The selected dot gets the orange filter, overriding the grey one set in the loop.
        imageViews[i].setColorFilter(getResources().getColor(R.color.orange_400), PorterDuff.Mode.SRC_IN);
    }

    // Returns true when storage permissions are granted; otherwise requests the missing ones.
    private boolean checkAndRequestPermissions() {
        // The two permissions are checked independently, so either one alone can be missing.
        int READ_EXTERNAL = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int WRITE_EXTERNAL = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (WRITE_EXTERNAL != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (READ_EXTERNAL != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // When nothing is missing there is no dialog and true is returned.
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        // Only the missing permissions are requested, with request code 1, and false is returned
        // at once. The user's answer is not awaited, so routing waits for the next tap.
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
        return false;
    }

    /**
     * Builds each page view on demand from the three arrays, using the page position as the index.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched again on each call, so the field holds no state between
            // pages.
            inflater = (LayoutInflater) StartActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_stepper_wizard, container, false);
            ((TextView) view.findViewById(R.id.title)).setText(titles[position]);
            ((TextView) view.findViewById(R.id.description)).setText(descriptions[position]);
            ((ImageView) view.findViewById(R.id.image)).setImageResource(imageResIds[position]);
            // The view is added to the container and also returned as the page key;
            // isViewFromObject compares that key by identity and destroyItem removes it.
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            // The page count follows titles, so descriptions and imageResIds need at least as many
            // entries.
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
