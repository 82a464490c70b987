/*
 * Screen for changing one existing anni_info row, chosen by the _id passed as the string extra
 * "id". loadUserData reads that row into the note field, the category radio buttons and the mmon
 * and dday fields before the spinners are built. getMon and getDay then put those stored values in
 * front of the padded lists, so each spinner's first entry is the saved date. Save writes every
 * column back with an UPDATE on the same _id, then closes the database and the screen.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;

public class Anni_edit extends Activity {
	
	/**
	 * Row key parsed from the intent extra; every query here filters on it.
	 */
	private int _id = 0;
	Button btnSave = null;
	Button btnCancel = null;
	
	EditText editNote = null;
	SQLiteDatabase db = null;
	Spinner monthSpinner;
	Spinner daySpinner;
	ArrayList<String> months;
	ArrayList<String> days;
	ArrayAdapter<String> monthAdapter;
	ArrayAdapter<String> dayAdapter;
	String mmon = null;
	String dday = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anni_edit);
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		editNote = (EditText) findViewById(R.id.editNote);
		
		db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);
		// Has to run after editNote is found, since it fills that field, and before getMon and
		// getDay, which read mmon and dday.
		loadUserData();
		
		months= new ArrayList<String>();
		monthAdapter = new ArrayAdapter<String>(this, R.layout.time_spinner, months);
		monthSpinner = (Spinner) findViewById(R.id.editMon);
		getMon();
		monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
				mmon = (String) monthSpinner.getSelectedItem();
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
        days= new ArrayList<String>();
		dayAdapter = new ArrayAdapter<String>(this, R.layout.time_spinner, days);
		daySpinner = (Spinner) findViewById(R.id.editDay);
		getDay();
		daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
				dday = (String) daySpinner.getSelectedItem();
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
				int id = rg.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(id);
				String cate = rb.getText().toString();
				
				// Same "MM.DD" form as at creation, e.g. "12" + "." + "25" gives "12.25".
				String ddate = mmon+"."+dday;
				
				String note = editNote.getText().toString();
			
			    // The new values go in as bound arguments in placeholder order: cate, mmon, dday,
			    // ddate, title; only the integer _id is joined into the text.
			    String query = "UPDATE anni_info SET cate = ?, mmon = ?, dday = ?, ddate = ?, title = ? WHERE _id = " + _id;
                db.execSQL(query, new Object[] { cate, String.valueOf(mmon), String.valueOf(dday), ddate, note });
				
				db.close();
				finish();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
	private void getMon() {
		// Puts the stored month first, ahead of "01" to "12", so it is the entry shown at first;
		// that month therefore also appears a second time further down.
		months.add(mmon);
		for (int i = 1; i < 13; i++) {
			String mm;
			if (i < 10) {
				mm = "0"+Integer.toString(i);
			} else {
				mm = Integer.toString(i);
			}
			months.add(mm);
		}
		monthAdapter.notifyDataSetChanged();
		monthSpinner.setAdapter(monthAdapter);
	}
	private void getDay() {
		days.add(dday);
		for (int i = 1; i < 32; i++) {
			String dd;
			if (i < 10) {
				dd = "0"+Integer.toString(i);
			} else {
				dd = Integer.toString(i);
			}
			days.add(dd);
		}
		dayAdapter.notifyDataSetChanged();
		daySpinner.setAdapter(dayAdapter);
	}
	private void loadUserData() {
		
		Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	    String id = extras.getString("id");
		// parseInt throws NumberFormatException if the extra is not a decimal integer.
		_id = Integer.parseInt(id);
		
		String query = "SELECT * FROM anni_info WHERE _id = " + _id;
		RadioButton rb1 = (RadioButton) findViewById(R.id.radio1);
		RadioButton rb2 = (RadioButton) findViewById(R.id.radio2);
		Cursor c;
		c = db.rawQuery(query, null);
		String cate = "";
		String note = 	"";
		// At most one row is read; if none matches, cate and note stay empty and mmon and dday
		// keep their null start values.
		if (c.moveToNext()) {
			int cate_idx = c.getColumnIndex("cate");
			cate = c.getString(cate_idx);
			int mmon_idx = c.getColumnIndex("mmon");
			mmon = c.getString(mmon_idx);
			int dday_idx = c.getColumnIndex("dday");
			dday = c.getString(dday_idx);
			int note_idx = c.getColumnIndex("title");
			note = c.getString(note_idx);
			
		}
		c.close();
		editNote.setText(note);
		// The first label checks radio1 and the second checks radio2; any other category leaves
		// the group as the layout sets it.
		if (cate.equals("양력")) {
			rb1.setChecked(true);
		} else if (cate.equals("음력")) {
			rb2.setChecked(true);
		}
	}
}
