package epic.education.tuitionapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsaria.databasemanager.AttendanceRegisterDbAdapter;
import com.selsaria.databasemanager.BatchDetailsDbAdapter;
import com.selsaria.databasemanager.PerformanceRegisterDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Test steps every area shares: the looper and AsyncTasks, screens, list rows and dialogs as a user
 * taps them, dates, a batch and attendance seeded through the app's DbAdapters, and a signed-up profile.
 */
public final class TestData {

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** AsyncTask.doInBackground runs on the calling thread; onPostExecute on the next idle(). */
    public static void inlineAsyncTasks() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs what the main looper has queued (AsyncTask results, dialog clicks, posted work). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen (null intent: none) and runs its AsyncTask loads to the end. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        inlineAsyncTasks();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps row {@code position} of the list as a user would. */
    public static void tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Picks an item of the latest list dialog (AppCompat or platform). */
    public static void choose(int item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        items.performItemClick(null, item, item);
        idle();
    }

    /** Presses the positive button of the latest (AppCompat) confirmation. */
    public static void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Lets an app of this device answer {@code intent} (for resolveActivity checks). */
    public static void answeredByAnApp(Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "other.app";
        app.activityInfo.name = "Handler";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** yyyy-MM-dd, {@code days} from today. */
    public static String day(int days) {
        return format("yyyy-MM-dd", Calendar.DAY_OF_MONTH, days);
    }

    /** dd/MM/yyyy (the profile's dates), {@code days} from today. */
    public static String date(int days) {
        return format("dd/MM/yyyy", Calendar.DAY_OF_MONTH, days);
    }

    /** Today moved by {@code amount} of the Calendar {@code field}, in {@code pattern}. */
    public static String format(String pattern, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(c.getTime());
    }

    /** A batch with the given status meeting at 07:30; returns its id. */
    public static String batch(String name, String status) {
        ContentValues v = new ContentValues();
        v.put("batch_name", name);
        v.put("batch_time", "07:30");
        v.put("batch_status", status);
        BatchDetailsDbAdapter batches = new BatchDetailsDbAdapter(context()).open();
        long id = batches.insertBatchData(v);
        batches.close();
        return String.valueOf(id);
    }

    /** An ACTIVE batch meeting at 07:30; returns its id. */
    public static String batch(String name) {
        return batch(name, "ACTIVE");
    }

    public static void attendance(String studentId, String batchId, String date, String status) {
        ContentValues v = new ContentValues();
        v.put("student_id", studentId);
        v.put("batch_id", batchId);
        v.put("status", status);
        v.put("date", date);
        AttendanceRegisterDbAdapter register = new AttendanceRegisterDbAdapter(context()).open();
        register.insertAttendanceData(v, studentId, batchId, date);
        register.close();
    }

    /** A rating (behaviour, punctuality, intelligence, task completion out of 5) stored as NewPerformance stores it. */
    public static void rating(String studentId, String date, double behaviour, double punctuality, double intelligence, double task) {
        ContentValues v = new ContentValues();
        v.put("student_id", studentId);
        v.put("behaviour", "" + behaviour);
        v.put("punctuality", "" + punctuality);
        v.put("intelligence", "" + intelligence);
        v.put("task_completion", "" + task);
        v.put("total_rating", "" + (behaviour + punctuality + intelligence + task));
        v.put("date", date);
        PerformanceRegisterDbAdapter db = new PerformanceRegisterDbAdapter(context()).open();
        db.insertPerformanceData(v);
        db.close();
    }

    /** The first column of the query's first row as a number (e.g. a COUNT). */
    public static int count(String sql, String... args) {
        BatchDetailsDbAdapter db = new BatchDetailsDbAdapter(context()).open();
        Cursor c = db.mDb.rawQuery(sql, args);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    /** The profile as SignupAct stores it for a manager who signed up {@code daysAgo} days ago, no plan bought. */
    public static SharedPrefHelper signedUpProfile(int daysAgo) {
        SharedPrefHelper p = new SharedPrefHelper(context());
        String[][] fields = {{"name", "Asha Rao"}, {"institutename", "Bright Academy"}, {"emailid", "asha@example.com"},
                {"mobilenumber", "+919876543210"}, {"signupdate", date(-daysAgo)}, {"startdate", "null"},
                {"enddate", "null"}, {"orderid", "null"}, {"code", "+91"}, {"address", "12 Main Road"}};
        for (String[] field : fields) p.setString(field[0], field[1]);
        return p;
    }

    private TestData() {
    }
}
