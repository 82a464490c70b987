/*
 * Form that inserts one anniversary row into the holiday2_info table of memoalbum.db. onCreate
 * opens a database kept for the activity's life, and getMon and getDay fill the month and day
 * spinners with two-digit strings. The spinner listeners keep mmon and dday equal to the current
 * selections. Save takes the checked radio button's label as the category, joins month and day
 * into ddate, inserts the row, closes the database and finishes. The checkbox decides whether the
 * current year is stored in note.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;

public class Holiday_create extends Activity{
    /**
     * The insert writes into this table, which is not created in this class.
     */
    private static final String TABLE = "holiday2_info";

    Spinner monthSpinner;
    Spinner daySpinner;
    ArrayList<String> months;
    ArrayAdapter<String> monthAdapter;
    ArrayList<String> days;
    ArrayAdapter<String> dayAdapter;
    Button btnSave = null;
    Button btnCancel = null;
    EditText editTitle = null;
    SQLiteDatabase db=null;
    /**
     * mmon and dday start null and hold whatever the spinner callbacks last reported; save reads
     * them directly.
     */
    String mmon= null;
    String dday= null;
    CheckBox ch = null;
    /**
     * Stored in note when the checkbox is ticked; the list screen shows it as the year the
     * anniversary applies to.
     */
    int year;    //올해연도

    /**
     * 새로운 기념일 등록폼
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holiday_create);

        btnSave = (Button)findViewById(R.id.btnSave);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        editTitle = (EditText) findViewById(R.id.editTitle);
        ch = (CheckBox) findViewById(R.id.checkstate);

        year = Calendar.getInstance().get(Calendar.YEAR);
        // Kept open for the whole activity; both the save handler and onDestroy close it.
        db = openOrCreateDatabase("memoalbum.db", MODE_PRIVATE, null);

        //월 날자를 스피너형태로 입력
        months = new ArrayList<String>();
        // The adapter wraps the months list itself, so getMon fills that list and then attaches
        // the adapter.
        monthAdapter = new ArrayAdapter<String>(this,R.layout.time_spinner,months);
        monthSpinner = (Spinner)findViewById(R.id.editMon);
        // Must come after monthAdapter and monthSpinner are assigned, because getMon uses both.
        getMon();
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                mmon = (String) monthSpinner.getSelectedItem();
            }
            public void onNothingSelected(AdapterView<?> av) {
            }
        });

        days = new ArrayList<String>();
        dayAdapter = new ArrayAdapter<String>(this,R.layout.time_spinner,days);
        daySpinner = (Spinner)findViewById(R.id.editDay);
        getDay();
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
                dday = (String) daySpinner.getSelectedItem();
            }
            public void onNothingSelected(AdapterView<?> av) {
            }
        });

        // 기념일 등록하기
        btnSave.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioGroup rg = (RadioGroup)findViewById(R.id.radioGroup1);
                int id = rg.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton)findViewById(id);
                // The category stored is the label text of the checked button, and the list screen
                // picks its colour by comparing that text to 양력.
                String cate = rb.getText().toString();                                     //양력,음력
                // For example, month "03" and day "01" give "03.01"; the zero padding makes the
                // list's text sort match calendar order.
                String ddate = mmon+"."+dday;                                              //03.01 (월.일)
                String title = editTitle.getText().toString();
                ContentValues values = new ContentValues();
                // Both branches insert the same five columns, and only the ticked branch adds
                // note; unticked rows keep a null note, which the list and edit screens read as
                // not tied to a year.
                if(ch.isChecked()) {                                                       //기념일에 등록
                    values.put("cate", cate);
                    values.put("mmon", mmon);
                    values.put("dday", dday);
                    values.put("ddate", ddate);
                    values.put("title", title);
                    // year is an int, so note receives an integer value.
                    values.put("note", year);
                    // insert returns -1 on failure, which is only logged; the screen still closes.
                    long aid = db.insert(TABLE, null, values);
                    if (aid == -1)
                        Log.e(getLocalClassName(),"db insert - error occurred");}
                else{ //기념일로 등록하지 않으면
                    values.put("cate", cate);
                    values.put("mmon", mmon);
                    values.put("dday", dday);
                    values.put("ddate", ddate);
                    values.put("title", title);
                    long aid = db.insert(TABLE, null, values);
                    if (aid == -1)
                        Log.e(getLocalClassName(),"db insert - error occurred");}
                db.close();
                finish();
            }});

        //기념일 등록 취소
        btnCancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    //스피너 월조정 생성.
    private void getMon()
    {
        // The list is cleared first so that a repeated call does not add the months twice.
        months.clear();
        // Builds "01" through "12".
        for(int i = 1; i<13;i++) {
            String mm;
            if(i<10){
                mm = "0"+Integer.toString(i);}
            else{
                mm =Integer.toString(i);}
            months.add(mm);}
        monthAdapter.notifyDataSetChanged();
        monthSpinner.setAdapter(monthAdapter);
    }
    //스피너 날자조정 생성.
    private void getDay()
    {
        days.clear();
       // Builds "01" through "31" for every month; no month-specific limit is applied.
       for(int k = 1; k<32;k++) {
            String dd;
            if(k<10){
                dd = "0"+Integer.toString(k);}
            else{
                dd =Integer.toString(k);}
            days.add(dd);}
        dayAdapter.notifyDataSetChanged();
        daySpinner.setAdapter(dayAdapter);
    }
}
