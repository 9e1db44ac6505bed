/*
 * Saves one performance rating for one student. onCreate takes the student and batch identifiers
 * from the launching intent and finds four rating bars. saveButton reads the four ratings and sums
 * them into a total. It then inserts one row with the separate scores, the total and the current
 * date and time, and returns RESULT_OK before closing. cancelButton closes without saving.
 */
package com.selsaria.studentperformance;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsaria.databasemanager.PerformanceRegisterDbAdapter;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import java.util.GregorianCalendar;

public class NewPerformance extends AppCompatActivity{

    String studentId;
    String studentName;
    String batchId;
    String batchName;

    RatingBar behaviourRating;
    RatingBar punctualityRating;
    RatingBar intelligenceRating;
    RatingBar taskRating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_performance);
        setTitle("Add Performance");
        Bundle extras = getIntent().getExtras();
        // Missing extras leave all four identifiers null, and those nulls go into the saved row.
        if (extras != null) {
            studentId = extras.getString("STUDENT_ID");
            studentName = extras.getString("STUDENT_NAME");

            batchId = extras.getString("BATCH_ID");
            batchName = extras.getString("BATCH_NAME");
        }

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException exception) {
            Log.e("SearchActivity Toolbar","You have got a NULL POINTER EXCEPTION");
        }

        behaviourRating = (RatingBar)findViewById(R.id.behaviourRating);
        punctualityRating = (RatingBar)findViewById(R.id.punctualityRating);
        intelligenceRating = (RatingBar)findViewById(R.id.intelligenceRating);
        taskRating = (RatingBar)findViewById(R.id.taskRating);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case android.R.id.home:
                finish();
                return true;
            default :
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
       public boolean onCreateOptionsMenu(Menu menu) {
           getMenuInflater();
           return super.onCreateOptionsMenu(menu);
       }

       /**
        * The View parameter is the signature Android requires for a click handler named in a
        * layout's onClick attribute.
        */
       public void cancelButton(View v) {
           finish();
       }

       public void saveButton(View v) {
           float behaviourRatingdata = behaviourRating.getRating();
           float punctualityRatingdata = punctualityRating.getRating();
           float intelligenceRatingdata = intelligenceRating.getRating();
           float taskRatingdata = taskRating.getRating();

           // The total is the plain sum of the four ratings: for example, 4.0, 3.5, 5.0 and 2.0
           // give 14.5. Its range depends on each bar's star count, which is set in the layout.
           double totalRating = behaviourRatingdata + punctualityRatingdata + intelligenceRatingdata + taskRatingdata;

           Log.i("DATA",behaviourRatingdata+" "+punctualityRatingdata+" "+intelligenceRatingdata+" "+taskRatingdata);

           PerformanceRegisterDbAdapter performanceRegisterDbAdapter = new PerformanceRegisterDbAdapter(this);
           performanceRegisterDbAdapter.open();

           GregorianCalendar.getInstance();

           ContentValues cv = new ContentValues();
           cv.put("student_id",studentId);
           cv.put("student_name",studentName);
           cv.put("batch_id",batchId);
           cv.put("batch_name",batchName);
           // Scores are stored as text; "" + a float gives forms such as "3.5" or "4.0".
           cv.put("behaviour",""+behaviourRatingdata);
           cv.put("punctuality",""+punctualityRatingdata);
           cv.put("intelligence",""+intelligenceRatingdata);
           cv.put("task_completion",""+taskRatingdata);
           cv.put("total_rating",""+totalRating);
           // The date column holds the day of the rating, separate from added_datetime, which
           // records when the row was written.
           cv.put("date", MyFunctions.getDate());
           cv.put("added_datetime", MyFunctions.getDateTime());

           performanceRegisterDbAdapter.insertPerformanceData(cv);
           performanceRegisterDbAdapter.close();
           Toast.makeText(this, "Performance Added Successfully", Toast.LENGTH_LONG).show();
           // The launching intent, with its student and batch extras, goes back to the caller as
           // the result.
           setResult(RESULT_OK,getIntent());
           finish();
       }

}
