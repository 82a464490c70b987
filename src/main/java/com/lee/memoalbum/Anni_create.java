/*
 * Screen for adding one anniversary row to the anni_info table of the app's private memoalbum.db.
 * Two spinners offer zero-padded months and days, and their listeners keep the latest choices in
 * mmon and dday. The save handler combines these with the checked radio button's text and the note
 * into one insert, then closes the database and the screen. Cancel closes the screen without
 * writing.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;

public class Anni_create extends Activity {
	
	private static final String TABLE = "anni_info";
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
	/**
	 * Last values reported by the spinner listeners; they stay null until a selection is reported,
	 * and save uses them as they are.
	 */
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
		
		months= new ArrayList<String>();
		// The adapter wraps the months list itself, so getMon fills that same list after this line
		// and the spinner shows the result.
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
				
				// Both parts are two digits, so month 3 and day 7 give "03.07"; the fixed width
				// keeps a text sort on ddate in calendar order, e.g. "02.15" before "11.01".
				String ddate = mmon+"."+dday;
				
				String title = editNote.getText().toString();
		
				ContentValues values = new ContentValues();
				values.put("cate", cate);
				values.put("mmon", mmon);
				values.put("dday", dday);
				values.put("ddate", ddate);
				values.put("title", title);
				
				// insert returns -1 when the row cannot be written; the failure is only logged and
				// the screen still closes.
				if (db.insert(TABLE, null, values) == -1) {
					Log.e(getLocalClassName(), "db insert - error occurred");
				}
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
		months.clear();
		// Runs for 1 to 12; values below 10 get a leading zero, so 5 becomes "05" while 12 stays
		// "12".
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
		days.clear();
		// Gives "01" to "31", the same 31 entries whatever month is chosen.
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
}
