/*
 * Builds student ID cards from stored student details and saves each one as a JPEG in the app's
 * external files area. The shared Constants.batchid picks the mode. When it is null, the activity
 * shows the single student in Constants.oneidmodel and saves only on demand. Otherwise the start
 * button loads every student of that batch and renders and saves one card after another in the
 * same on-screen card layout. Each card holds text fields, a photo found by student id and a QR
 * code of the student's details, and is captured by drawing the card view into a bitmap.
 * Generating or saving needs checkSubscrption to pass; otherwise a dialog offers the subscription
 * screen.
 */
package com.selsaria.studentperformance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsaria.databasemanager.StudentDetailsDbAdapter;
import com.selsaria.studentattendance.StudentIdModel;
import com.selsaria.tuitionclassmanagementsystem.SharedPrefHelper;
import com.selsaria.tuitionclassmanagementsystem.SubscribeAct;
import com.selsaria.tuitionhelper.Constants;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import de.hdodenhof.circleimageview.CircleImageView;

import epic.education.tuitionapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StudentIdCard extends AppCompatActivity {

    /**
     * ButterKnife fills these view fields when onCreate calls ButterKnife.bind, so they are null
     * before that call.
     */
    @BindView(R.id.save)
    ImageView save;
    @BindView(R.id.laytop)
    LinearLayout laytop;
    @BindView(R.id.txtclassesname)
    TextView txtclassesname;
    @BindView(R.id.txtstudentname)
    TextView txtstudentname;
    @BindView(R.id.biodata)
    TextView biodata;
    @BindView(R.id.imgqrcode)
    ImageView imgqrcode;
    @BindView(R.id.studentpic)
    CircleImageView studentpic;
    @BindView(R.id.txtfathername)
    TextView txtfathername;
    @BindView(R.id.txtnumber)
    TextView txtnumber;
    @BindView(R.id.txtclassname)
    TextView txtclassname;
    @BindView(R.id.txtaddress)
    TextView txtaddress;
    @BindView(R.id.frameid)
    FrameLayout frameid;
    @BindView(R.id.studentidpath)
    TextView studentidpath;

    /**
     * Width and height in pixels requested from the encoder for every QR code.
     */
    private int qrSize = 660;
    String studentInfo;
    /**
     * Holds the most recently captured card bitmap; each save replaces it.
     */
    public static Bitmap finalEditedBitmapImage;
    public static ProgressDialog pDialog;
    public static SharedPreferences sp;

    /**
     * Shared between LoadAllData, which rebuilds it for a batch, and onDestroy, which empties it;
     * being static, its contents outlive a single activity instance until then.
     */
    public static ArrayList<StudentIdModel> studentidlist = new ArrayList<>();

    public static SharedPrefHelper dataprocessor;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.btnstart)
    Button btnstart;
    @BindView(R.id.cardgenration)
    CardView cardgenration;
    @BindView(R.id.layprogress)
    LinearLayout layprogress;
    @BindView(R.id.laybottom)
    LinearLayout laybottom;
    @BindView(R.id.laysave)
    LinearLayout laysave;
    /**
     * Set by LoadAllData when the student being rendered has the last entry's id; saveImageInCache
     * reads it to end the progress display.
     */
    public static boolean islast;


    /**
     * Binding must follow setContentView, because it looks the views up in that layout. In single
     * mode ShowData reads Constants.oneidmodel at once, so a caller that leaves batchid null has
     * to set that model before starting this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_id_card);
        ButterKnife.bind(this);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Generating Id Cards......");
        pDialog.setCancelable(false);

        sp = getSharedPreferences("profile_prefs", Context.MODE_PRIVATE);
        dataprocessor = new SharedPrefHelper(this);

        back.setOnClickListener(v -> finish());

        btnstart.setOnClickListener(v -> {
            if (checkSubscrption()) {

                cardgenration.setVisibility(View.GONE);
                layprogress.setVisibility(View.VISIBLE);

                // The five-second delay lets the progress layout show before the whole batch is
                // rendered and written on the main thread, which keeps the screen from redrawing
                // until LoadAllData returns.
                new Handler().postDelayed(() -> {

                    // batchid is checked again inside the delayed task because onDestroy clears
                    // it; if the activity closes during the wait, nothing is generated.
                    if (Constants.batchid != null) {

                        LoadAllData(Constants.batchid);

                    }

                }, 5000);

            }
            else {

                subscriptionAlert();
            }
        });

        laysave.setOnClickListener(v -> {
            if (checkSubscrption()) {

                if (imgqrcode != null) {
                    saveCardImage();
                }
            } else {

                subscriptionAlert();
            }
        });


        // A batch shows the start card and hides the save button; no batch shows the save button
        // and fills the card for the single student right away.
        if (Constants.batchid != null) {

            cardgenration.setVisibility(View.VISIBLE);
            laysave.setVisibility(View.GONE);

        } else {

            laysave.setVisibility(View.VISIBLE);
            cardgenration.setVisibility(View.GONE);

            ShowData();

        }


    }

    /**
     * Clearing the shared statics makes the next opening start in single mode with no leftover
     * students, unless the caller sets them again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Constants.batchid = null;
        Constants.oneidmodel = null;
        studentidlist.clear();
    }

    /**
     * Loads every student of the given batch into studentidlist, then renders and saves their
     * cards in list order. Each row becomes a new StudentIdModel built from the named cursor
     * columns. The cursor and adapter are closed on both paths before any card work starts. With
     * no rows the list is left empty, the progress layout is hidden, a toast is shown and the
     * method returns.
     */
    public void LoadAllData(String bathid) {

        StudentDetailsDbAdapter databaseHelper;
        databaseHelper = new StudentDetailsDbAdapter(this);
        databaseHelper.open();
        Cursor allDatalist = databaseHelper.fetchAllStudentBatchId(bathid);

        if (studentidlist.size() > 0) {
            studentidlist.clear();
        }

        // Replacing the list object means studentidlist always starts empty here, whatever the
        // clear above did.
        studentidlist = new ArrayList<>();

        if (allDatalist.getCount() > 0) {

            while (allDatalist.moveToNext()) {


                // Constants.oneidmodel is reassigned for every row, so after this loop it refers
                // to the last student until the render loop below sets it again.
                Constants.oneidmodel = new StudentIdModel();

                Constants.oneidmodel.setStuaddress(allDatalist.getString(allDatalist.getColumnIndex("student_address")));
                Constants.oneidmodel.setStudentid(allDatalist.getString(allDatalist.getColumnIndex("student_id")));
                Constants.oneidmodel.setStumobilenumber(allDatalist.getString(allDatalist.getColumnIndex("student_mobile")));
                Constants.oneidmodel.setStudentname(allDatalist.getString(allDatalist.getColumnIndex("student_name")));
                Constants.oneidmodel.setFathername(allDatalist.getString(allDatalist.getColumnIndex("student_guardian_name")));
                Constants.oneidmodel.setClassname(allDatalist.getString(allDatalist.getColumnIndex("student_class_subject")));
                Constants.oneidmodel.setDob(allDatalist.getString(allDatalist.getColumnIndex("student_dob")));

                studentidlist.add(Constants.oneidmodel);

            }
            allDatalist.close();
            databaseHelper.close();
        } else {

            layprogress.setVisibility(View.GONE);

            Toast.makeText(getApplicationContext(), "No Data Exists", Toast.LENGTH_LONG).show();
            allDatalist.close();
            databaseHelper.close();
            return;
        }

        // islast is reset before the loop and only ever set to true inside it, so once a matching
        // id is seen it stays true for every later card. Each iteration points
        // Constants.oneidmodel at the student because ShowData1 and saveImageInCache read the
        // current student from there.
        if (studentidlist.size() > 0) {
            islast = false;
            for (StudentIdModel oneids : studentidlist) {

                // Compares by student id, so with duplicate ids an earlier entry also sets islast.
                if (oneids.getStudentid().equalsIgnoreCase(studentidlist.get(studentidlist.size() - 1).getStudentid())) {

                    islast = true;

                }

                Constants.oneidmodel = oneids;

                ShowData1();

            }
        } else {
            layprogress.setVisibility(View.GONE);

            Toast.makeText(getApplicationContext(), "No Data Exists", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The dialog cannot be dismissed by tapping outside it; Yes opens SubscribeAct and No only
     * closes the dialog, leaving the activity as it was.
     */
    public void subscriptionAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(StudentIdCard.this, R.style.MyDialogTheme);


        builder.setCancelable(false);

        builder.setTitle("Subscription Expired");
        builder.setMessage("To generate Tuition Id card You Need to Purchase subscription. Do you want to upgrade now?");
        builder.setPositiveButton(getResources().getString(R.string.yes_button), (dialog, which) -> {

            startActivity(new Intent(this, SubscribeAct.class));

        });
        builder.setNegativeButton(getResources().getString(R.string.no_button), (dialog, which) -> {


        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Decides whether card generation is allowed, using values from SharedPrefHelper: a sign-up
     * date and a subscription start and end date, all as dd/MM/yyyy text. Whether or not more than
     * seven days have passed since sign-up, the answer comes from the same test. It is false when
     * startdate holds the text "null", and otherwise true only while the current time is not after
     * enddate.
     */
    public boolean checkSubscrption() {
        String signdate = dataprocessor.getString("signupdate");

        Log.e("TAG", "signupdate: " + signdate);
        // No sign-up date (a student-mode profile): not subscribed.
        if (signdate == null) return false;

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date signdate1 = null;
        try {
            signdate1 = formatter.parse(signdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.e("TAG", "signupdate: " + signdate + " signdate " + signdate1);

        Date d = Calendar.getInstance().getTime();

        Log.e(" TAG", " signupdate: " + signdate + " signdate " + signdate1 + " d " + d);

        // Milliseconds from sign-up to now. DAYS.convert below truncates, so 7 days and 23 hours
        // count as 7 and fail the > 7 test, while 8 full days pass it.
        long diff = d.getTime() - signdate1.getTime();

        Log.e(" TAG", "d.getTime(): " + d.getTime() + " signdate.getTime() " + signdate1.getTime());

        Log.e(" TAG", "signupdate: " + signdate + " signdate " + signdate1 + " d " + d + " diff " + diff);

        System.out.println("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));

        Log.e(" TAG", "Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));

        if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) > 7) {


            Log.e(" TAG", "Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));


            // The stored text "null", compared without regard to case, marks that no subscription
            // was started.
            if (!dataprocessor.getString("startdate").equalsIgnoreCase("null")) {

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");


                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");


                Date strDate = null;

                try {
                    // SimpleDateFormat parses to midnight at the start of the end day in the
                    // default time zone, so the subscription counts as ended from the first moment
                    // of that day.
                    strDate = simpleDateFormat.parse(dataprocessor.getString("enddate"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // The two tests ask the same question of the clock; a true result needs the
                // current time to be at or before the parsed end instant.
                if (new Date().after(strDate)) {

                    Log.e("TAG", "new Date().after No Subscription");

                    return false;


                } else if (System.currentTimeMillis() > strDate.getTime()) {

                    Log.e("TAG", "strDate.getTime() No Subscription");

                    return false;


                } else {

                    return true;

                }

            } else {


                return false;
            }


        } else {


            if (!dataprocessor.getString("startdate").equalsIgnoreCase("null")) {

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");


                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");


                Date strDate = null;

                try {
                    // Same end-date rule as in the branch above, applied within the first seven
                    // days after sign-up.
                    strDate = simpleDateFormat.parse(dataprocessor.getString("enddate"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                if (new Date().after(strDate)) {

                    Log.e("TAG", "new Date().after No Subscription");

                    return false;


                } else if (System.currentTimeMillis() > strDate.getTime()) {

                    Log.e("TAG", "strDate.getTime() No Subscription");

                    return false;


                } else {

                    return true;

                }

            } else {


                return false;
            }
        }
    }

    /**
     * Fills the card for the single student in Constants.oneidmodel without saving it; saving
     * waits for the save button. The QR code encodes seven lines: institute name, student id,
     * name, date of birth, father name, phone and address. The path text shows where
     * saveImageInCache will write this student's card.
     */
    public void ShowData() {

        studentInfo = "Classes Name: " + dataprocessor.getString("institutename") + "\n" +

                "Student Id: " + Constants.oneidmodel.getStudentid() + "\n" +

                "Name: " + Constants.oneidmodel.getStudentname() + "\n" +

                "Date Of Birth: " + Constants.oneidmodel.getDob() + "\n" +

                "Father Name: " + Constants.oneidmodel.getFathername() + "\n" +

                "Phone No: " + Constants.oneidmodel.getStumobilenumber() + "\n" +

                "Address : " + Constants.oneidmodel.getStuaddress() + "\n";


        Bitmap bitmap = null;

        try {
            // On a WriterException the QR view keeps its previous image.
            bitmap = CreateImage(studentInfo, "QR Code");
        } catch (WriterException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            imgqrcode.setImageBitmap(bitmap);


        }

        // Uses the same name pattern as saveImageInCache (student name, underscore, student id,
        // .jpg), so the path shown matches the saved file.
        String arr = Constants.oneidmodel.getStudentname() + "" + "_" + Constants.oneidmodel.getStudentid() + ".jpg";

        String uriSting = "file://" + getExternalFilesDir("/TuitionApp/Students ID Cards").toString() + "/" + arr;

        studentidpath.setText(uriSting);


        txtaddress.setText(Constants.oneidmodel.getStuaddress());
        txtstudentname.setText(Constants.oneidmodel.getStudentname());
        txtclassesname.setText(dataprocessor.getString("institutename"));
        txtclassname.setText(Constants.oneidmodel.getClassname());
        txtfathername.setText(Constants.oneidmodel.getFathername());
        txtnumber.setText(Constants.oneidmodel.getStumobilenumber());
        biodata.setText(Constants.oneidmodel.getDob());


        String mPath = getExternalFilesDir("/TuitionApp/Students Pics") + "";
        File img = new File(mPath, Constants.oneidmodel.getStudentid() + ".jpg");
        // The photo is looked up by student id. When no file exists, the view keeps whatever image
        // it already had.
        Bitmap mBitmap = BitmapFactory.decodeFile(img.toString());
        if (img.exists()) {

            studentpic.setImageBitmap(mBitmap);
        }


    }

    /**
     * Batch version of ShowData: fills the same views for the current Constants.oneidmodel and
     * then saves the card at once. Unlike ShowData, it puts the camera placeholder back when a
     * student has no photo, so one student's picture does not carry over to the next card.
     */
    public void ShowData1() {

        studentInfo = "Classes Name: " + dataprocessor.getString("institutename") + "\n" +

                "Student Id: " + Constants.oneidmodel.getStudentid() + "\n" +

                "Name: " + Constants.oneidmodel.getStudentname() + "\n" +

                "Date Of Birth: " + Constants.oneidmodel.getDob() + "\n" +

                "Father Name: " + Constants.oneidmodel.getFathername() + "\n" +

                "Phone No: " + Constants.oneidmodel.getStumobilenumber() + "\n" +

                "Address : " + Constants.oneidmodel.getStuaddress() + "\n";


        Bitmap bitmap = null;

        try {
            bitmap = CreateImage(studentInfo, "QR Code");
        } catch (WriterException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            imgqrcode.setImageBitmap(bitmap);


        }

        String arr = Constants.oneidmodel.getStudentname() + "" + "_" + Constants.oneidmodel.getStudentid() + ".jpg";

        String uriSting = "file://" + getExternalFilesDir("/TuitionApp/Students ID Cards").toString() + "/" + arr;

        studentidpath.setText(uriSting);


        txtaddress.setText(Constants.oneidmodel.getStuaddress());
        txtstudentname.setText(Constants.oneidmodel.getStudentname());
        txtclassesname.setText(dataprocessor.getString("institutename"));
        txtclassname.setText(Constants.oneidmodel.getClassname());
        txtfathername.setText(Constants.oneidmodel.getFathername());
        txtnumber.setText(Constants.oneidmodel.getStumobilenumber());
        biodata.setText(Constants.oneidmodel.getDob());


        String mPath = getExternalFilesDir("/TuitionApp/Students Pics") + "";
        File img = new File(mPath, Constants.oneidmodel.getStudentid() + ".jpg");
        Bitmap mBitmap = BitmapFactory.decodeFile(img.toString());
        if (img.exists()) {

            studentpic.setImageBitmap(mBitmap);
        } else {

            studentpic.setImageResource(R.drawable.camera_pic);
        }

        // Saving runs inside this call so each card is captured before LoadAllData moves to the
        // next student and overwrites the views.
        if (frameid != null) {

            saveCardImage();
        }


    }


    /**
     * Captures the card frame as it is drawn now and writes it to storage; finalEditedBitmapImage
     * keeps the same bitmap.
     */
    private void saveCardImage() {
        Bitmap bitmap = captureView(frameid);
        finalEditedBitmapImage = bitmap;
        saveImageInCache(bitmap);


    }

    /**
     * Renders a view off-screen into a new ARGB bitmap of the view's size, on a white background,
     * then crops it.
     */
    private static Bitmap captureView(View view) {
        // The current student's texts were set after the last layout pass: lay the card out
        // again at its size, so that the drawing fits them.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        return cropToContent(bitmap);
    }

    /**
     * Returns the smallest rectangle holding every pixel whose alpha is above zero, or null when
     * there is none. The max bounds are inclusive, hence the +1: minX 10 and maxX 19 give a width
     * of 10. Because captureView paints the canvas white first, every pixel has alpha 255, so the
     * box spans the whole bitmap and the result keeps its full size.
     */
    private static Bitmap cropToContent(Bitmap bitmap) {
        // Find the bounding box of non-transparent pixels
        int minX = bitmap.getWidth();
        int minY = bitmap.getHeight();
        int maxX = -1;
        int maxY = -1;

        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The top byte of an ARGB int is alpha: 0xFF000000 shifts down to 0xFF and masks
                // to 255.
                int alpha = (bitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }

        // Ensure we have non-transparent content
        if (maxX < minX || maxY < minY) {
            // No non-transparent pixels found, return null
            return null;
        }

        // Create a new bitmap cropped to the bounding box of non-transparent pixels
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, minX, minY, maxX - minX + 1, maxY - minY+1 );
        return croppedBitmap;
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 into Students ID Cards under the app's external
     * files directory, named student name, underscore, student id. An existing file of that name
     * is overwritten. After writing, it asks the media scanner to index the file. Any exception,
     * including one from a null bitmap returned by cropToContent, is only printed, and then
     * neither toast appears.
     */
    private void saveImageInCache(Bitmap fileBmp) {

        Log.v("TAG", "saveImageInCache is called");

        File mPath = getExternalFilesDir(null);
        File dir = new File(mPath.getAbsolutePath() + "/TuitionApp/Students ID Cards");


        // mkdirs creates any missing folders and returns false without error when they already
        // exist.
        dir.mkdirs();
        String fname = Constants.oneidmodel.getStudentname() + "" + "_" + Constants.oneidmodel.getStudentid() + ".jpg";


        File file = new File(dir, fname);
        file.renameTo(file);
        String pdfUriString = ("file://" + mPath.getAbsolutePath() + "/TuitionApp/Students ID Cards" + "/" + fname);
        String uriSting = (mPath.getAbsolutePath() + "/TuitionApp/Students ID Cards" + "/" + fname);
        Log.d("cache uri=", pdfUriString);

        try {
            FileOutputStream out = new FileOutputStream(file);
            fileBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(intent);


            // Only the batch run's last card hides the progress layout and reports completion;
            // single mode shows "Image Saved" instead.
            if (islast) {

                layprogress.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), "ID Generation Finished", Toast.LENGTH_LONG).show();

            }

            if (Constants.batchid == null) {
                Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Encodes image_code as a QR code of qrSize by qrSize and turns its modules into black and
     * white pixels. Both branches of the type test call the encoder the same way, so every
     * image_type gives a QR code. A WriterException from the encoder reaches the caller.
     */
    public Bitmap CreateImage(String image_code, String image_type) throws WriterException {

        BitMatrix bitMatrix;


        if (image_type.equals("QR Code")) {
            bitMatrix = new MultiFormatWriter().encode(
                    image_code,
                    BarcodeFormat.QR_CODE,
                    qrSize,
                    qrSize);
        } else {
            bitMatrix = new MultiFormatWriter().encode(
                    image_code,
                    BarcodeFormat.QR_CODE,
                    qrSize,
                    qrSize);
        }
        // Sizes are read from the matrix rather than taken from qrSize. The pixel array is
        // row-major, so with a width of 660 the point x 3, y 2 sits at index 2 × 660 + 3 = 1323.
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[offset + x] = Color.BLACK;
                } else {
                    pixels[offset + x] = Color.WHITE;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(
                bitMatrixWidth,
                bitMatrixHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

}
