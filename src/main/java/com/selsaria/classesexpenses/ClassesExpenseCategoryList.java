/*
 * Lists expense categories from the category table in a searchable list. LoadData shows a progress
 * dialog when constructed and reads every category row on a worker thread. Back on the UI thread,
 * it replaces the list contents, installs a fresh adapter and hides the dialog. The floating
 * button opens NewExpenseCategory and a row tap opens UpdateExpenseCategory, both with request
 * code 10. onActivityResult reloads the list when either returns RESULT_OK.
 */
package com.selsaria.classesexpenses;

import android.app.Activity;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.selsaria.alladapters_models.TuitionExpenseCategoryListModel;
import com.selsaria.alladapters_models.TuitionExpenseCategoryListViewAdapter;
import com.selsaria.databasemanager.ExpenseCategoryDbAdapter;
import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import epic.education.tuitionapp.R;

import java.util.ArrayList;

public class ClassesExpenseCategoryList extends AppCompatActivity implements AdapterView.OnItemClickListener{

    public ProgressDialog mProgress;
    final int limit=10;
    SharedPreferences preferences;

    ArrayList<TuitionExpenseCategoryListModel> categoryList=new ArrayList<>();
    ListView categoryListView;
    TuitionExpenseCategoryListViewAdapter categoryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_expense_category_list);


        //toolbar
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("Category List");

        // Adding and editing share request code 10. onActivityResult treats both the same way and
        // just reloads.
        FloatingActionButton fab=findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(ClassesExpenseCategoryList.this,NewExpenseCategory.class),10);
            }
        });

        preferences = getSharedPreferences("TuitionClassManagementSystem", Context.MODE_PRIVATE);
        mProgress = new ProgressDialog(ClassesExpenseCategoryList.this);
        mProgress.setTitle(getResources().getString(R.string.loading_info));
        mProgress.setMessage(getResources().getString(R.string.please_wait));

        // getSupportActionBar can return null. The exception is logged, and setup continues
        // without the up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);

        categoryListView=findViewById(R.id.medicineListview);
        categoryAdapter= new TuitionExpenseCategoryListViewAdapter(this,categoryList);
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setOnItemClickListener(this);

        // The first load also shows the progress dialog, because the LoadData constructor opens
        // it.
        new LoadData().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_batches, menu);

        // Tints the first menu item's icon. mutate keeps the colour filter from affecting other
        // users of the same drawable.
        Drawable icon =menu.getItem(0).getIcon();
        icon.mutate();
        icon.setColorFilter( getResources().getColor(R.color.titlecolor), PorterDuff.Mode.SRC_IN);

        SearchView searchView =
                (SearchView) menu.findItem(R.id.search_patient).getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i("hello", newText);
                // Filtering uses whichever adapter the field holds at that moment, including one
                // installed by a later reload.
                categoryAdapter.getFilter().filter (newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only for request 10 with RESULT_OK. A cancel or back press from the child screen
        // leaves the list as it is.
        if(requestCode == 10)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                new LoadData().execute();
            }
        }
    }

    public class LoadData extends AsyncTask<Void,Void,Boolean> {

        final ArrayList<TuitionExpenseCategoryListModel> loadedList=new ArrayList<>();

        LoadData()
        {
            // The progress dialog is shown from the constructor, so the task must be created on
            // the UI thread, as both call sites here do. onPostExecute dismisses it.
            mProgress.show();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            loadedList.clear();
            ExpenseCategoryDbAdapter tuitionExpenseCategoryDbAdapter = new ExpenseCategoryDbAdapter(ClassesExpenseCategoryList.this);
            tuitionExpenseCategoryDbAdapter.open();
            Cursor cursor = tuitionExpenseCategoryDbAdapter.fetchAllExpenseDetails();

            while(cursor.moveToNext())
            {
                // Each category row becomes a model of id, name and frequency, read by column
                // name.
                loadedList.add(new TuitionExpenseCategoryListModel(
                        cursor.getString(cursor.getColumnIndex("expense_id")),
                        cursor.getString(cursor.getColumnIndex("expense_name")),
                        cursor.getString(cursor.getColumnIndex("expense_frequency"))
                ));
            }

            cursor.close();
            tuitionExpenseCategoryDbAdapter.close();

            return true;
        }

        @Override
        public void onPostExecute(Boolean paymentList) {
            // Clearing first makes each reload replace the contents rather than append to them.
            categoryList.clear();
            categoryList.addAll(loadedList);

            // An empty table still reaches the adapter reset and the dismiss below, so the
            // progress dialog closes behind the "No Record Found" dialog.
            if(categoryList.size()==0)
            {
                listEmptyAlert();
            }

            // A new adapter replaces the old one over the same categoryList. invalidateViews then
            // forces the visible rows to redraw.
            categoryAdapter=new TuitionExpenseCategoryListViewAdapter(ClassesExpenseCategoryList.this,categoryList);
            categoryListView.setAdapter(categoryAdapter);
            categoryListView.invalidateViews();

            mProgress.dismiss();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The id and name come from the tapped row's own text views, so the update screen gets
        // what the row displays.
        TextView expenseIdTextview=view.findViewById(R.id.expenseIdTextView);
        TextView expenseNameTextview=view.findViewById(R.id.expenseNameTextView);
        TextView expenseFrequencyTextview=view.findViewById(R.id.expenseFrequencyTextView);

        // UpdateExpenseCategory receives the name and id under EXPENSE_NAME and EXPENSE_ID.
        // Request code 10 makes a successful update trigger a reload.
        Intent intent=new Intent(ClassesExpenseCategoryList.this,UpdateExpenseCategory.class);
        intent.putExtra("EXPENSE_NAME",expenseNameTextview.getText().toString());
        intent.putExtra("EXPENSE_ID",expenseIdTextview.getText().toString());
        startActivityForResult(intent,10);
    }

    /**
     * setCancelable(false) means only the OK button closes this dialog. Its handler does nothing
     * besides letting the dialog close.
     */
    public void listEmptyAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ClassesExpenseCategoryList.this);
        alertDialogBuilder.setMessage("No Record Found").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
}
