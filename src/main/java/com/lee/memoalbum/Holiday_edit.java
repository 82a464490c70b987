/*
 * Edit form for one existing holiday2_info row, selected by the "idd" string extra. onCreate opens
 * the database, then loadUserData reads the row and sets mmon, dday, the radio button, the
 * checkbox and the title. Only after that do getMon and getDay build the spinners, placing the
 * stored value first so each spinner opens on it. Save writes every field back with an UPDATE,
 * setting note to the current year when the box is ticked and to NULL otherwise, then closes the
 * database and finishes.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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

public class Holiday_edit  extends Activity{
    /**
     * The row id parsed from the intent; as an int, only digits reach the SQL strings built from
     * it.
     */
    private int _id = 0;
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
    String mmon= null;
    String dday= null;
    CheckBox ch = null;
    int year;  //올해


    /**
     * 기념일 편집폼
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holiday_edit);

        btnSave = (Button)findViewById(R.id.btnSave);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        editTitle = (EditText) findViewById(R.id.editTitle);
        ch = (CheckBox) findViewById(R.id.checkstate);

        year = Calendar.getInstance().get(Calendar.YEAR);
        // Must be open before loadUserData, which queries it.
        db = openOrCreateDatabase("memoalbum.db", MODE_PRIVATE, null);

        // Must come before getMon and getDay, because they put the loaded mmon and dday at the top
        // of the spinner lists.
        loadUserData();

        //월 날자를 스피너형태로 입력
        months = new ArrayList<String>();
        monthAdapter = new ArrayAdapter<String>(this,R.layout.time_spinner,months);
        monthSpinner = (Spinner)findViewById(R.id.editMon);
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

        //기념일 수정 저장하기
        btnSave.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                    String query;
                    Object[] args;
                    RadioGroup rg = (RadioGroup)findViewById(R.id.radioGroup1);
                    int id = rg.getCheckedRadioButtonId();
                    RadioButton rb = (RadioButton)findViewById(id);
                    // The stored category is the checked button's label text, which loadUserData
                    // later compares to 양력 and 음력.
                    String cate = rb.getText().toString();                                      //양력, 음력
                    String ddate = mmon+"."+dday;                                               //03.01
                    String title = editTitle.getText().toString();
                    // When ticked, note gets the current year as a string; when unticked, note is
                    // set explicitly to NULL, which clears a year saved earlier.
                    if(ch.isChecked()) {                                                        //기념일로 등록했다면
                        query = "UPDATE holiday2_info SET cate = ?,mmon = ?,dday = ?, ddate = ?,"+
                                "title = ?,note= ? WHERE _id = " + _id;
                        args = new Object[] { cate, mmon, dday, ddate, title, String.valueOf(year) };}
                    else{
                        query = "UPDATE holiday2_info SET cate = ?,mmon = ?,dday = ?, ddate = ?,"+
                                "title = ?,note=NULL WHERE _id = " + _id;
                        args = new Object[] { cate, mmon, dday, ddate, title };}
                // The argument count matches each query: six placeholders in the ticked branch,
                // five in the other.
                db.execSQL(query, args);
                db.close();
                finish();
            }});

        //등록취소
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

    //편집할 기념일 데이터를 불러와 화면에 표시
    private void loadUserData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The "idd" key matches what Holiday_list sends; parseInt throws if the value is not a
        // number.
        String idd = extras.getString("idd");
        _id = Integer.parseInt(idd);                           //기념일 편집하려는 _id

        String query = "SELECT * FROM holiday2_info WHERE _id = " + _id;
        RadioButton rb1 = (RadioButton)findViewById(R.id.radio1);
        RadioButton rb2 = (RadioButton)findViewById(R.id.radio2);
        Cursor c = db.rawQuery(query, null);
        String cate = "";
        String title = "";
        String note = null;
        // On a fresh cursor, moveToNext moves to the first row. If no row matches, the fields keep
        // their defaults: empty cate and title, null note, and mmon and dday stay null.
        if (c.moveToNext()) {
            int cate_idx = c.getColumnIndex("cate");
            cate = c.getString(cate_idx);

            int mm_idx = c.getColumnIndex("mmon");
            mmon = c.getString(mm_idx);

            int dd_idx = c.getColumnIndex("dday");
            dday = c.getString(dd_idx);

            int title_idx = c.getColumnIndex("title");
            title = c.getString(title_idx);

            int note_idx = c.getColumnIndex("note");
            note = c.getString(note_idx);             //체크

        }
        c.close();

        //기존 설정값을 표시해줌
        if(cate.equals("양력")){rb1.setChecked(true);}
        else if(cate.equals("음력")){rb2.setChecked(true);}
        // A non-null note marks the row as bound to a year, so it is shown as a ticked box.
        if(note!=null){ch.setChecked(true);}
        else {ch.setChecked(false);}
        editTitle.setText(title);
    }
    //스피너 월조정
    private void getMon()
    {
        months.clear();
        // The stored month goes first because the spinner starts at position 0. It also appears
        // again in its normal place; for example, stored "03" gives "03","01","02","03",…
        months.add(mmon);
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

    //스피너 날자조정
    private void getDay()
    {
        days.clear();
        // Same approach as getMon: the stored day leads the list and is repeated in its normal
        // position among "01" to "31".
        days.add(dday);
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
