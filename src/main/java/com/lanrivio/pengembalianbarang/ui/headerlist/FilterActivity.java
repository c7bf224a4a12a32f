/*
 * Lets the user pick an approval category and a reception date, then returns both to the calling
 * screen as result extras and closes. Five radio buttons write a code into the shared
 * selectedKategori field. Tapping the text field opens a date picker, whose listener stores the
 * chosen day in the shared myCalendar and shows it formatted. The apply button runs
 * submitApplyFilter, which maps the code to a status label, turns the date into a condition
 * fragment, and returns both with an OK result.
 */
package com.lanrivio.pengembalianbarang.ui.headerlist;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrivio.pengembalianbarang.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FilterActivity extends AppCompatActivity {

    Button buttonApplyFilter;

    EditText etTanggalPenerimaan;
    /**
     * Holds the last picked date. It starts at the current time and seeds each new date picker, so
     * reopening the dialog shows the previous choice.
     */
    Calendar myCalendar;
    /**
     * One listener is shared by every date picker opened from the text field.
     */
    DatePickerDialog.OnDateSetListener date;
    DatePickerDialog datedialog;

    RadioButton rbKategoriNotPosted, rbKategoriOnProgress, rbKategoriApproved, rbKategoriRejected, rbKategoriAll;

    /**
     * Holds the code of the last clicked category: "All", or "0" to "3". It stays empty if no
     * category button was clicked, and submitApplyFilter treats that the same as "All".
     */
    String selectedKategori = "";

    private final static int FILTER_CODE = 99;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter);

        myCalendar = Calendar.getInstance();
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker passes monthOfYear zero-based, which matches Calendar.MONTH, so it is
                // stored without adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        this.rbKategoriNotPosted = (RadioButton) findViewById(R.id.radio_notposted);
        this.rbKategoriOnProgress = (RadioButton) findViewById(R.id.radio_onprogress);
        this.rbKategoriApproved = (RadioButton) findViewById(R.id.radio_approved);
        this.rbKategoriRejected = (RadioButton) findViewById(R.id.radio_rejected);
        this.rbKategoriAll = (RadioButton) findViewById(R.id.radio_allkategori);


        this.etTanggalPenerimaan = (EditText) findViewById(R.id.editTextTanggalPenerimaan);
        this.buttonApplyFilter = (Button) findViewById(R.id.btnApplyFilter);

        initListener();
    }



    private void updateLabel() {
        // MMM with Locale.US gives an English three-letter month whatever the device language, so
        // month index 0 becomes Jan. This text is what submitApplyFilter puts into the date
        // condition.
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        etTanggalPenerimaan.setText(sdf.format(myCalendar.getTime()));
    }

    public void initListener() {

        etTanggalPenerimaan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and opens at the date currently held in
                // myCalendar.
                DatePickerDialog d = new DatePickerDialog(v.getContext(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                d.show();
            }
        });

        // Each category handler records its code and unchecks the other four buttons itself,
        // leaving only the clicked button checked.
        rbKategoriAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedKategori = "All";
                rbKategoriNotPosted.setChecked(false);
                rbKategoriOnProgress.setChecked(false);
                rbKategoriApproved.setChecked(false);
                rbKategoriRejected.setChecked(false);
            }
        });

        rbKategoriNotPosted.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedKategori = "0";
                rbKategoriAll.setChecked(false);
                rbKategoriOnProgress.setChecked(false);
                rbKategoriApproved.setChecked(false);
                rbKategoriRejected.setChecked(false);
            }
        });

        rbKategoriOnProgress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedKategori = "1";
                rbKategoriNotPosted.setChecked(false);
                rbKategoriAll.setChecked(false);
                rbKategoriApproved.setChecked(false);
                rbKategoriRejected.setChecked(false);
            }
        });

        rbKategoriApproved.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedKategori = "2";
                rbKategoriNotPosted.setChecked(false);
                rbKategoriOnProgress.setChecked(false);
                rbKategoriAll.setChecked(false);
                rbKategoriRejected.setChecked(false);
            }
        });

        rbKategoriRejected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedKategori = "3";
                rbKategoriNotPosted.setChecked(false);
                rbKategoriOnProgress.setChecked(false);
                rbKategoriApproved.setChecked(false);
                rbKategoriAll.setChecked(false);
            }
        });

        buttonApplyFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitApplyFilter();
            }
        });
    }

    /**
     * Builds two result extras: approvalCond holds the status label for the chosen code, and
     * filter holds a date condition. Each stays empty when its input was not set.
     */
    public void submitApplyFilter() {
        String filter = "";
        String approvalCond = "";

       // Maps code to label, so "2" gives "Approved". Both "All" and an untouched selection leave
       // approvalCond empty.
       if (selectedKategori == "0") {
            approvalCond = "Not Posted";
        } else if (selectedKategori == "1") {
            approvalCond = "On Progress";
        } else if (selectedKategori == "2") {
            approvalCond = "Approved";
        } else if (selectedKategori == "3") {
            approvalCond = "Rejected";
        } else if (selectedKategori == "All") {
           approvalCond = "";
       }

        // An empty date field adds nothing. Otherwise the fragment starts with " AND " and tests
        // the column against the exact text shown in the field.
        if (!etTanggalPenerimaan.getText().toString().equals("")) {
            // quotes are doubled so the date text cannot break out of the SQL literal
            filter = filter + " AND TglPenerimaan = '" + etTanggalPenerimaan.getText().toString().replace("'", "''") + "'";
        }

        Intent i = new Intent(getApplicationContext(), PengembalianListActivity.class);
        i.putExtra("additionalWhereCond", filter);
        i.putExtra("approvalcond", approvalCond);
        // -1 is the value of Activity.RESULT_OK. The extras reach the caller only through this
        // result, and finish() then closes the screen.
        setResult(-1,i);
        finish();
    }

}
