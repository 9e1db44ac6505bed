/*
 * Robolectric checks that each list adapter in alladapters_models inflates its row layout and
 * binds at least one field from a one-item list, and that the bundled country code asset parses
 * into name and dial-code pairs. row() asks an adapter for position 0 with no view to reuse and a
 * ListView parent on a plain activity, so inflation uses that activity's context and theme. Each
 * assertion reads one bound view by id and compares it with the value given to the model.
 */
package epic.education.tuitionapp;

import static epic.education.tuitionapp.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.selsaria.alladapters_models.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class RowLayoutsAndAssetsTest {

    /**
     * A bare Activity, set up once per test instance, supplies the context, theme and assets.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private View row(BaseAdapter adapter) {
        return adapter.getView(0, null, new ListView(activity));
    }

    /**
     * A one-element ArrayList for the adapter constructors.
     */
    private static <T> ArrayList<T> one(T item) {
        return new ArrayList<>(Arrays.asList(item));
    }

    @Test
    public void everyListAdapterInflatesItsRowAndBindsIt() {
        assertEquals("Ravi", text(row(new ClassesEarningListViewAdapter(activity, one(
                new ClassesEarningListModel("1", "Ravi", "B1", "500", "Jan", "2024-01-05")))), R.id.studentNameTV));
        assertEquals("OPEN", text(row(new ClassesEnquiryListViewAdapter(activity, one(
                new ClassesEnquiryListModel("1", "Ravi", "+91", "Maths", "OPEN", "2024-01-05")))), R.id.stausTV));
        assertEquals("/x/a.db", text(row(new LocalDataBackupListViewAdapter(activity, one(
                new LocalDataBackupListModel("/x/a.db", "a.db", "2024-01-05")))), R.id.backupIdTextView));
        assertEquals("Meena", text(row(new StaffListViewAdapter(activity, one(
                new StaffListModel("2", "Meena", "+91", "Maths", "Full", "", "ACTIVE")))), R.id.studentNameTV));
        View salary = row(new StaffSalaryHistoryListViewAdapter(activity, one(
                new StaffSalaryHistoryListModel("4", "2024-01-01", "2024-01-31", "PAID", "900", "0", "900", "2024-02-01"))));
        // The salary row shows the paid amount in an EditText, so it is read from the field
        // directly.
        assertEquals("900", ((EditText) salary.findViewById(R.id.paidAmountET)).getText().toString());
        assertEquals("T1", text(row(new StudentExamListViewAdapter(activity, one(
                new StudentExamListModel("3", "T1", "50", "40", "ok", "2024-01-05")))), R.id.examTopicTV));
        assertEquals("7", text(row(new StudentFeesHistoryListViewAdapter(activity, one(
                new StudentFeesHistoryListModel("7", "2024-01-01", "2024-01-31", "PAID", "500", "0", "500", "2024-02-01")))), R.id.feesIdTextView));
        assertEquals("Ravi", text(row(new StudentFeesReminderListViewAdapter(activity, one(
                new StudentFeesReminderListModel("1", "Ravi", "+91", "Jan", "1", "X", "B1", "500")))), R.id.studentNameTV));
        assertEquals("Ravi", text(row(new StudentList2ViewAdapter(activity, one(
                new StudentList2Model("1", "Ravi", "+91", "X", "B1", "", "ACTIVE")))), R.id.studentNameTV));
        assertEquals("Ravi", text(row(new StudentListViewAdapter(activity, one(
                new StudentListModel("1", "Ravi", "+91", "X", "B1", "")))), R.id.studentNameTV));
        View rating = row(new StudentPerformanceViewAdapter(activity, one(
                new StudentPerformanceListModel("5", "16", "4", "4", "4", "4", "2024-01-05"))));
        // Rating bars hold floats, hence the 0.01 tolerance.
        assertEquals(4f, ((RatingBar) rating.findViewById(R.id.totalRatingbar)).getRating(), 0.01f);
        assertEquals("B1", text(row(new TuitionBatchListViewAdapter(activity, one(
                new TuitionBatchListModel("1", "B1", "07:00", "ACTIVE")))), R.id.batchNameTextView));
        assertEquals("Rent", text(row(new TuitionExpenseAlertsListViewAdapter(activity, one(
                new TuitionExpenseAlertsListModel("1", "Rent", "2024-01-05", "")))), R.id.alertNameTextView));
        assertEquals("Rent", text(row(new TuitionExpenseCategoryListViewAdapter(activity, one(
                new TuitionExpenseCategoryListModel("1", "Rent", "Monthly")))), R.id.expenseNameTextView));
        assertEquals("Rent", text(row(new TuitionExpenseListViewAdapter(activity, one(
                new TuitionExpenseListModel("1", "Rent", "", "900", "Hall", "2024-01-05")))), R.id.expenseNameTV));
    }

    @Test
    public void countryCodesGiveNameAndDialCodeInTheShapeTheSignupParses() throws Exception {
        InputStream in = activity.getAssets().open("countrycodes/country_code.json");
        // The \A delimiter makes the Scanner return the whole stream as one token.
        JSONArray countries = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                .getJSONArray("countrys");
        // More than 200 entries, so a truncated or emptied asset fails here.
        assertTrue(countries.length() > 200);
        boolean india = false;
        for (int i = 0; i < countries.length(); i++) {
            JSONObject c = countries.getJSONObject(i);
            // the screens cut the dial code out of "Name (+code )", so a name holds no parenthesis
            assertTrue(c.getString("name"), c.getString("name").indexOf('(') < 0);
            // Dial codes are a "+" and digits only, with no spaces or dashes.
            assertTrue(c.getString("dial_code").matches("\\+\\d+"));
            // India must appear with +91.
            india |= c.getString("name").equals("India") && c.getString("dial_code").equals("+91");
        }
        assertTrue(india);
    }
}
