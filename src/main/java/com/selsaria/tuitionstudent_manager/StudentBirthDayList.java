/*
 * Lists the students returned by the database's today-birthday query and, when one is tapped,
 * offers their info or a WhatsApp birthday wish. Each onResume, and each RESULT_OK return for
 * request code 10, runs LoadData. LoadData reads the rows into a private list in the background.
 * On the main thread it refills the shared students list, builds a new list adapter and shows an
 * alert when there are no rows. The search box filters whichever adapter the field holds at that
 * moment. A row click reads the id and name back from the row's TextViews and passes them to
 * OptionSelection.
 */
package com.selsaria.tuitionstudent_manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.alladapters_models.StudentListModel;
import com.selsaria.alladapters_models.StudentListViewAdapter;
import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.WhatsAppMessage;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import epic.education.tuitionapp.R;

import java.util.ArrayList;
import java.util.List;

public class StudentBirthDayList extends AppCompatActivity implements AdapterView.OnItemClickListener {


    ListView listView;
    private ProgressDialog progressDialog;
    StudentListViewAdapter adapter;
    /**
     * onActivityResult compares against this value, and only a matching code with RESULT_OK
     * triggers a reload.
     */
    final int requestCode = 10;
    SharedPreferences prefs;
    List<String> keyList = new ArrayList<>(), valueList = new ArrayList<>();
    WhatsAppMessage whatsAppMessage;
    String query = "";
    /**
     * Backing list for the list adapter; each load clears and refills it on the main thread.
     */
    ArrayList<StudentListModel> students = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);
        setContentView(R.layout.act_students_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("Today's Birthday");

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(
                        StudentBirthDayList.this, NewStudentDetail.class), requestCode);

            }
        });

        fab.hide();
        prefs = getSharedPreferences(
                "TuitionClassManagementSystem", Context.MODE_PRIVATE);

        whatsAppMessage = new WhatsAppMessage(this);

        // Display progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.loading_info));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        // The shared layout's batch spinner is hidden because this list is not filtered by batch.
        Spinner batchSp = findViewById(R.id.batchSP);
        batchSp.setVisibility(View.GONE);


        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        listView = findViewById(R.id.studentsListview);
        adapter = new StudentListViewAdapter(StudentBirthDayList.this, students);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate does not load anything, so this call fills the list on first start and
        // refreshes it from the database every time the activity comes back to the foreground.
        new LoadData().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_batches, menu);
        Drawable myIcon = menu.getItem(0).getIcon();
        // mutate gives this icon its own drawable state, so the tint does not spread to other
        // drawables loaded from the same resource.
        myIcon.mutate();
        myIcon.setColorFilter(getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);
        //For Searchview in options menu
        SearchView searchView = (SearchView) menu.findItem(R.id.search_patient).getActionView();


        // Submitting returns false so the SearchView keeps its default handling. Each text change
        // filters the adapter the field holds at that moment, which is the newest one after a
        // reload because onPostExecute replaces the field.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                Log.i("hello", newText);
                //this is your adapter that will be filtered
                adapter.getFilter().filter(newText);
                return false;
            }


        });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The id and name come from the tapped row's views, not from the students list, so they
        // match the row as displayed even when a search filter has reordered or shortened the
        // list.
        TextView studentIdView = view.findViewById(R.id.studentIdTV);
        String studentId = studentIdView.getText().toString();

        TextView studentNameView = view.findViewById(R.id.studentNameTV);
        String studentName = studentNameView.getText().toString();

        OptionSelection(studentId, studentName);


    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Both the request code and RESULT_OK must match; any other result leaves the list as it
        // is.
        if (requestCode == this.requestCode && responseCode == RESULT_OK)
            new LoadData().execute();
    }

    /**
     * Dialog item indices map as 0 to the info popup, 1 to the WhatsApp wish, and 2 to Cancel,
     * which does nothing; picking any item closes the dialog.
     */
    public void OptionSelection(final String studentId, final String studentName) {
        String[] actions = {"Student Info", "WhatsApp Wishes", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(StudentBirthDayList.this);
        TextView titleView = new TextView(StudentBirthDayList.this);
        titleView.setText("Select option");
        titleView.setTextColor(getResources().getColor(R.color.indigo_500));
        titleView.setTextSize(20);
        titleView.setPadding(20, 10, 0, 0);
        builder.setCustomTitle(titleView);
        builder.setItems(actions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:

                        new StudentInfoPopup().showDialog(StudentBirthDayList.this, studentId);
                        break;
                    case 1:
                        whatsAppMessage.BirthdayWishes(studentId, studentName);

                        break;
                    case 2:

                        break;
                }
            }
        });

        builder.show();

    }

    /**
     * The alert cannot be cancelled by back or an outside tap, so only OK dismisses it.
     */
    public void listEmptyAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Sorry it's not a party day").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public class LoadData extends AsyncTask<Void, Void, Boolean> {

        /**
         * Written only on the worker thread; onPostExecute copies it into students on the main
         * thread.
         */
        private final ArrayList<StudentListModel> loaded = new ArrayList<>();


        LoadData() {
            Log.i("On Resume", "On Resume");
        }

        @Override
        public Boolean doInBackground(Void... params) {

            // This local adapter is the database adapter and shadows the list adapter field, so
            // the background work never touches the list adapter.
            StudentDetailsDbAdapter adapter = new StudentDetailsDbAdapter(StudentBirthDayList.this);
            adapter.open();
            Cursor studentsData = adapter.fetchAllStudentTodayBirthday();

            while (studentsData.moveToNext()) {

                String studentId = studentsData.getString(studentsData.getColumnIndex("student_id"));
                String studentName = studentsData.getString(studentsData.getColumnIndex("student_name"));
                String batch = studentsData.getString(studentsData.getColumnIndex("student_batch_name"));
                String classSubject = studentsData.getString(studentsData.getColumnIndex("student_class_subject"));
                String mobile = studentsData.getString(studentsData.getColumnIndex("student_mobile"));
                String dob = studentsData.getString(studentsData.getColumnIndex("student_dob"));
                // The constructor takes mobile before classSubject and batch, which is not the
                // order the columns are read in above.
                loaded.add(new StudentListModel(studentId, studentName, mobile, classSubject, batch, dob));

            }


            studentsData.close();
            adapter.close();
            return true;
        }


        @Override
        public void onPostExecute(Boolean r) {
            // Clearing before addAll means repeated loads, from onResume and onActivityResult
            // alike, replace the rows instead of appending duplicates.
            students.clear();
            students.addAll(loaded);

                // The check runs after every load, so the alert appears again each time the
                // activity resumes with no birthdays.
                if(students.size()==0)
                    listEmptyAlert();

            listView.requestLayout();

            // A new adapter is built over the refilled list and set on the ListView; the search
            // listener reaches it through the field.
            adapter = new StudentListViewAdapter(StudentBirthDayList.this, students);
            listView.setAdapter(adapter);

        }

    }
}
