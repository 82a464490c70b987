/*
 * Edits one image_title_info row chosen by the "id" intent extra. loadUserData reads that row into
 * the form, getCate fills the category spinner, and Save writes the form back with an UPDATE keyed
 * by the same _id, then finishes the activity. The date button opens a month-grid dialog whose tap
 * handler writes a dotted year.month.day string into textDate, which Save later reads as reg_date.
 * All queries share the db handle opened in onCreate, so it must be opened before loadUserData and
 * getCate run.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Image_title_edit extends Activity{
	
	/**
	 * Ordering by num gives the spinner the same category order the category table defines.
	 */
	private final String Q_GET_CATE="SELECT * FROM cate_info order by num";
	
	/**
	 * Parsed once in loadUserData and reused as the key for both the SELECT and the UPDATE.
	 */
	private int _id=0;
	Button btnSave=null,btnDel=null,btnCancel=null;
	EditText editNum=null,editName=null,editMemo=null;
	
	/**
	 * Tracks the spinner's current item; it is what Save stores in the cate_name column.
	 */
	String cate_name=null;
	Button btnChoiceDate=null;
	TextView textDate=null;
	SQLiteDatabase db = null;
	
	Spinner combo;
	ArrayAdapter<String> adapter;
	ArrayList<String> data;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_title_edit);
		
		btnSave = (Button)findViewById(R.id.btnSave);
		btnDel = (Button)findViewById(R.id.btnDel);
		btnCancel=(Button)findViewById(R.id.btnCancel);
		textDate=(TextView)findViewById(R.id.textDate);
		editNum=(EditText)findViewById(R.id.editNum);
		editName=(EditText)findViewById(R.id.editName);
		editMemo=(EditText)findViewById(R.id.editMemo);
		btnChoiceDate=(Button)findViewById(R.id.choiceDateBtn);
		
		data = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, data);
		combo = (Spinner)findViewById(R.id.editCate);
		
		// Must come before loadUserData and getCate, since both query through this handle.
		db = openOrCreateDatabase("memoalbum.db", Activity.MODE_PRIVATE, null);
		
		
		// Runs before getCate so the row's stored category is the first spinner item, which is the
		// one shown selected at start; the same name appears again further down if it exists in
		// cate_info.
		loadUserData();
		getCate();
		
		combo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View v, int pos,
					long id) {
				
				cate_name=(String)combo.getSelectedItem();

			}
			@Override
			public void onNothingSelected(AdapterView<?> av) {
			}
		});

		
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String num=editNum.getText().toString();
				String title_name=editName.getText().toString();
				String memo=editMemo.getText().toString();
				String reg_date=textDate.getText().toString();
				
				
				// The five placeholders are bound in the order of the array below: num,
				// title_name, memo, reg_date, cate_name.
				String query="UPDATE image_title_info SET num=?,title_name=?, memo = ?,reg_date = ?,cate_name = ? WHERE _id = "+_id;
				
				db.execSQL(query, new Object[]{num, title_name, memo, reg_date, cate_name});
				db.close();
				finish();
				
			}
		});
		
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				finish();

			}
		});
		
		btnChoiceDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				DialogSelectDate();

			}
		});
		

		
		
		
	}
	
	private void loadUserData() {

		// Precondition: the caller puts "id" as a decimal string extra; a missing extra or
		// non-numeric text fails here.
		String id=getIntent().getExtras().getString("id");
		_id = Integer.parseInt(id);
		
		String query = "SELECT * FROM image_title_info WHERE _id = "+_id;

		Cursor c = db.rawQuery(query, null);
		
		// Empty defaults leave the form blank when no row matches _id.
		String num="";
		String title_name="";
		String memo="";
		String reg_date=""; 
		String cate_name=""; 
		
		// Only the first row is read; _id is the primary key, so at most one exists.
		if (c.moveToNext()) {
			int num_idx = c.getColumnIndex("num");
			num = c.getString(num_idx);
			
			int title_name_idx = c.getColumnIndex("title_name");
			title_name = c.getString(title_name_idx);
			
			int memo_idx = c.getColumnIndex("memo");
			memo = c.getString(memo_idx);
			
			int cate_name_idx = c.getColumnIndex("cate_name");
			cate_name = c.getString(cate_name_idx);
			
			int reg_date_idx = c.getColumnIndex("reg_date");
			reg_date = c.getString(reg_date_idx);
			
		}

		c.close();
		
		editNum.setText(num);
		editName.setText(title_name);
		editMemo.setText(memo);
		data.add(cate_name);
		textDate.setText(reg_date);
		
	}
	
	private void getCate(){

		Cursor mCursor=db.rawQuery(Q_GET_CATE, null);
		
		// On an empty table isAfterLast is already true, so the loop adds nothing.
		mCursor.moveToFirst();
		while(!mCursor.isAfterLast()){
			String s1=mCursor.getString(mCursor.getColumnIndex("cate_name"));
			
			 data.add(s1);
			mCursor.moveToNext();
		}
		
		mCursor.close();
		adapter.notifyDataSetChanged();
		combo.setAdapter(adapter);
		
	}
	
	
	/**
	 * Calendar dialog state shared by DialogSelectDate, the previous/next listeners and fillDate1.
	 */
	Dialog dlg1;
	GridView grid1;
	TextView today1;
	/**
	 * Month is kept 1-based (1..12), unlike Calendar.MONTH, which is 0-based; hence the +1 below.
	 */
	int mon;
	int year;
	ArrayList<String> mItems1;
	ArrayAdapter<String> adapter11;
	public void DialogSelectDate(){
		
		
		dlg1 = new Dialog(Image_title_edit.this); 
		dlg1.setContentView(R.layout.diary_cal_main);
		dlg1.setTitle("날짜 선택");
		dlg1.show(); 
		
		today1 = (TextView)dlg1.findViewById(R.id.today);
		
		mItems1 = new ArrayList<String>();
		adapter11 = new ArrayAdapter<String>(Image_title_edit.this,R.layout.simple_list_item_1,mItems1);
		
		grid1= (GridView)dlg1.findViewById(R.id.grid1);
		grid1.setAdapter(adapter11);
		
		Calendar cal=Calendar.getInstance();
		year=cal.get(Calendar.YEAR);
		mon=cal.get(Calendar.MONTH);
		
		mon+=1;
		fillDate1(year,mon);
		
		Button btnPre = (Button)dlg1.findViewById(R.id.pre);
		btnPre.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Stepping back from month 1 wraps to month 12 of the previous year.
				mon--;
				if(mon<=0){
					year--;
					mon=12;
				}
				fillDate1(year,mon);
			}
		});
		
		Button btnNext = (Button)dlg1.findViewById(R.id.next);
		btnNext.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					// Stepping forward from month 12 wraps to month 1 of the next year.
					mon++;
					if(mon>12){
						mon=1;
						year++;
					}
					fillDate1(year,mon);
				}
			});
		
		
		
	}
	
	public void fillDate1(int year,int mon){

		mItems1.clear();
		
		today1.setText(year+"."+mon);
		
		// The Date constructor takes years since 1900 and a 0-based month, so mon 3 becomes month
		// index 2; getDay then returns 0 for Sunday, so the grid's first column is Sunday and that
		// many blank cells are added first.
		Date current = new Date(year-1900,mon-1,1);
		
		// blank cells before the first weekday of the month
		for(int i=0;i<current.getDay();i++){
			mItems1.add("");
		}
		
		// day 32 rolls over into the next month, which gives the month's length
		current.setDate(32);
		// Worked example: in a 30-day month, day 32 rolls to day 2 of the next month, so last = 32
		// - 2 = 30.
		int last=32-current.getDate();
		
		for(int i=1;i<=last;i++){
			mItems1.add(i+"");
		}
		
		adapter11.notifyDataSetChanged();
		
		
		// Captures the month currently shown; the click listener is replaced on each fillDate1
		// call, so it always matches the grid.
		final int yyear=year;
		final int mmon=mon;
		
		grid1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				
				// Blank padding cells hold "" and only show a toast, leaving the dialog open.
				String sdd=mItems1.get(position);
				
				if(!sdd.equals("")){
				int sday = Integer.parseInt(sdd);
				
				// Exactly one of the four branches matches and zero-pads month and day to two
				// digits, e.g. mon 3 and day 7 give year + ".03.07".
				if(mmon<10 && sday<10){
					textDate.setText(yyear+".0"+mmon+".0"+sday);
				}
				
				if(mmon<10 && sday>=10){
					textDate.setText(yyear+".0"+mmon+"."+sday);
				}
				
				if(mmon>=10 && sday<10){
					textDate.setText(yyear+"."+mmon+".0"+sday);
				}
				
					if(mmon>=10 && sday>=10){
					textDate.setText(yyear+"."+mmon+"."+sday);
				}

				
				dlg1.dismiss();
				
				}else{
					Toast.makeText(Image_title_edit.this, R.string.day_no, Toast.LENGTH_SHORT).show();
				}
			}
		});

	
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the activity's database handle when the screen is destroyed.
		db.close();
	}
}
