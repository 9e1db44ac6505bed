/*
 * Lets the user edit a list of fee installments, each row holding an amount and a date, and hands
 * the result back to the calling activity. onCreate reads the "INSTALLMENTS" extra, converts it
 * with MyFunctions.stringToDateMap and adds one row per entry through addDynamic, or one blank row
 * when the extra is empty. Every amount edit, row addition or removal calls calculation, which
 * renumbers the rows and refreshes the shared field total. saveButton checks the rows, rebuilds
 * amountsByDate from them, sorts it by date and returns "INSTALLMENT" and "TOTAL" extras with
 * RESULT_OK.
 */
package com.selsaria.tuitionstudent_manager;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaria.tuitionclassmanagementsystem.Tools;
import com.selsaria.tutionutil.MyFunctions;

import epic.education.tuitionapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Locale;

public class StudentInstallments  extends AppCompatActivity {

    public SharedPreferences preferences;
    /**
     * Keyed by date, so it can hold only one amount per day. As a HashMap it has no date order, so
     * rows built from it in onCreate can appear in any order; saveButton sorts through a TreeMap
     * before serializing.
     */
    public Map<Date, String> amountsByDate = new HashMap<>();


    @BindView(R.id.toolbar)
    Toolbar toolbar;


    public LinearLayout  feesLayout ;
    public TextView totalAmountView;
    /**
     * Starts as "" so the emptiness check in onCreate works when the activity is opened without
     * extras.
     */
    public String installments="";
    /**
     * Written only by calculation and read by saveButton, so the returned "TOTAL" is whatever the
     * last recalculation produced.
     */
    public double total = 0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_installments);
        ButterKnife.bind(this);
        Bundle bd = getIntent().getExtras();
        if(bd!=null){
            installments = bd.getString("INSTALLMENTS");
        }
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null; the catch logs instead of crashing.
        try {
            // enabling action bar app icon and behaving it as toggle button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");
        }
        this.setTitle("Course Installment");

        Tools.setSystemBarColor(this, android.R.color.white);
        Tools.setSystemBarLight(this);
        preferences = this.getSharedPreferences("TuitionClassManagementSystem",
                MODE_PRIVATE);
        feesLayout= (LinearLayout) findViewById(R.id.add_fees_layout);

        totalAmountView = (TextView) findViewById(R.id.totalAmountTV);

        try {
            // enabling action bar app icon and behaving it as toggle button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            Log.e("SearchActivity Toolbar", "You have got a NULL POINTER EXCEPTION");

        }

        // Each row's hidden date view gets date.toString(), which saveButton later parses with the
        // pattern yyyy-MM-dd, so the map's Date keys must print in that form.
        amountsByDate = MyFunctions.stringToDateMap(installments);
        for(Date date : amountsByDate.keySet()){
            addDynamic(amountsByDate.get(date),date.toString());
        }
        // The blank row is added only when the extra string itself is empty, not when parsing
        // yields an empty map.
        if(installments.equals("")){
            addDynamic("","");
        }

    }

    /**
     * Builds one installment row with two date views. dateValueView keeps the machine form that
     * saveButton parses, and dateEditText shows the MyFunctions.formatDateApp form for display.
     * The row is appended to feesLayout, and calculation gives it its "Installment n" label.
     */
    public void addDynamic(String amount, String date ){
        LinearLayout myLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_fees_installments, null);
        EditText amountET=(EditText) myLayout.findViewById(R.id.feesAmountET);
        amountET.setText(amount);
        // The newest row takes focus so the user can type its amount straight away.
        amountET.requestFocus();
        amountET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recalculates on every keystroke, so the total always matches the visible
                // amounts.
                calculation();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        TextView dateValueView = (TextView) myLayout.findViewById(R.id.dateValueTV);
        dateValueView.setText(date);
        EditText dateEditText = (EditText) myLayout.findViewById(R.id.dateET);
        dateEditText.setText(MyFunctions.formatDateApp(date, StudentInstallments.this));
        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(StudentInstallments.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // Format the selected date as required
                        String selectedDate =   year + "-" + String.format(Locale.US, "%02d", month + 1) + "-"+  String.format(Locale.US, "%02d", dayOfMonth);
                        dateValueView.setText(selectedDate);
                        dateEditText.setText(MyFunctions.formatDateApp(selectedDate, StudentInstallments.this));
                    }
                }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });



        ImageView removeImageview=(ImageView) myLayout.findViewById(R.id.removeImageView);
        removeImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal is refused when only one row is left, so the screen never becomes empty
                // through this button.
                if(feesLayout.getChildCount()>1) {
                    feesLayout.removeView(myLayout);
                }else {
                    Toast.makeText(StudentInstallments.this, "Not Allowed", Toast.LENGTH_SHORT).show();
                }
                // Recalculating after removal renumbers the remaining rows and drops the removed
                // amount from the total.
                calculation();
            }
        });
        feesLayout.addView(myLayout);
        calculation();
    }

    public void addFeesBT(View view){
        addDynamic("","");
    }

    /**
     * Sums every row and rewrites each row's label from its position, so numbering stays
     * contiguous after removals.
     */
    public void calculation(){
        total = 0.0;
        for(int i=0; i<feesLayout.getChildCount();i++) {
            LinearLayout myLayout = (LinearLayout) feesLayout.getChildAt(i);
            EditText amountEditText=(EditText) myLayout.findViewById(R.id.feesAmountET);
            // The "0" prefix makes an empty field parse as 0. For example, "12.5" becomes "012.5",
            // which is 12.5. Rows "100" and "" give a total of 100.0.
            total +=  Double.parseDouble("0"+ amountEditText.getText().toString());
            TextView installmentNoTV = (TextView) myLayout.findViewById(R.id.installmentNoTV);
            installmentNoTV.setText("Installment " + ( i + 1));

        }
        totalAmountView.setText( "" + total);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes without calling setResult, so the caller receives RESULT_CANCELED and nothing
        // is saved.
        switch (item.getItemId()) {
/* * Respond to the action bar's Up/Home button */
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Checks the rows top to bottom and stops at the first empty amount, empty date, repeated date
     * or unparseable date, focusing the field at fault. Nothing is returned to the caller unless
     * every row passes.
     */
    public void saveButton(View View){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The rows on screen are the source of truth, so entries loaded in onCreate are discarded
        // and rebuilt.
        amountsByDate.clear();
        // the index only advances once a row has been stored
        for(int i=0; i<feesLayout.getChildCount();) {
            try {
                LinearLayout myLayout = (LinearLayout) feesLayout.getChildAt(i);
                EditText feesET=(EditText) myLayout.findViewById(R.id.feesAmountET);
                TextView dateValueView = (TextView) myLayout.findViewById(R.id.dateValueTV);
                EditText dateEditText = (EditText) myLayout.findViewById(R.id.dateET);

                if (feesET.getText().toString().equals("")) {
                    feesET.setError("Please Enter Amount");
                    feesET.requestFocus();
                    return;
                }
                if (dateEditText.getText().toString().equals("")) {
                    dateEditText.setError("Please Enter Date");
                    dateEditText.requestFocus();
                    Toast.makeText(this, "Please Enter Date", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Check duplicate of dates
                if(amountsByDate.containsKey(new java.sql.Date(dateFormat.parse( dateValueView.getText().toString()).getTime()))){
                    dateEditText.setError("Duplicate Dates Found");
                    dateEditText.requestFocus();
                    Toast.makeText(this, "Duplicate Dates Found", Toast.LENGTH_SHORT).show();
                    return;
                }
                amountsByDate.put(new java.sql.Date(dateFormat.parse( dateValueView.getText().toString()).getTime()), feesET.getText().toString());
                i++;

            } catch (ParseException e) {
                Log.i("JANEDOE",e.toString());
                e.printStackTrace();
                return;
            }

        }
        // TreeMap orders the keys ascending, so the serialized string lists installments
        // chronologically.
        TreeMap<Date, String> sortedMap = new TreeMap<>(amountsByDate);
        Intent intent = new Intent();
        String input = MyFunctions.dateMapToString(sortedMap);
        // Amounts are stored as typed, so an amount such as 12.5 puts a dot in the string.
        // Everything from the first dot onward is not returned.
        if (input.contains(".")) {
            int indexOfDot = input.indexOf(".");
            String installments = input.substring(0, indexOfDot);
            intent.putExtra("INSTALLMENT", installments);
        } else {
            intent.putExtra("INSTALLMENT", input);
        }
        intent.putExtra("TOTAL", ""+total);

        setResult(RESULT_OK, intent);
        finish();


    }


}
