/*
 * Lists the memos in memo_info whose ddate starts with a chosen year, joined with the photo count
 * for each memo from photo_info. The rows are sorted in one of three orders picked with radio
 * buttons, and the previous and next buttons step the year. The year and sel fields hold the
 * current view, and each refresh runs fillDate for the label and then listYear to requery and
 * rebuild the adapter. Checked rows are tracked in the check array, as in the title list; after
 * confirmation they are deleted from memo_info together with their photo_info rows, and a widget
 * update broadcast is sent. Tapping a row opens Cal_view with that memo's _id.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class Year_list extends Activity
{
	TextView today;	
	Cursor m_cursor;
	RadioButton radioButton;
	private RadioGroup rg;
	SiteAdapter site_adapter = null;
	Button btnDel = null;
	int check[];
	/**
	 * Holds "ddate_a", "ddate_d" or "title"; listYear treats any other value as title order.
	 */
	String sel="ddate_a";
	SQLiteDatabase db = null;
    /**
     * Starts at the current calendar year and is changed only by the previous and next buttons.
     */
    int year;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.year_main);

		// Requests a banner ad for the AdView in the layout.
		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);
		
		db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);
		
		rg = (RadioGroup)findViewById(R.id.radioGroup1);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch stores sel before reloading, so later refreshes after a year change,
                // a delete or a resume keep the chosen order.
                if (checkedId == R.id.radio1) {
                     sel="ddate_a";
        			 listYear(year, sel);
                } else if(checkedId == R.id.radio2) {
                     sel="ddate_d";
       			     listYear(year, sel);
                } else if(checkedId == R.id.radio3) {
                	 sel="title";
     			     listYear(year, sel);
                }
            }
        });
				
		btnDel = (Button) findViewById(R.id.btnDel);
		btnDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Year_list.this);
				builder.setMessage("삭제 하시겠습니까?");
				builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Flag i matches cursor position i because listYear builds m_cursor and
						// check together.
						for (int i = 0; i < m_cursor.getCount(); i++) 
						{
							if(check[i] == 1) {
								m_cursor.moveToPosition(i);
								int del_item = m_cursor.getInt(m_cursor.getColumnIndex("_id"));
								String query = "DELETE FROM memo_info  WHERE _id= '"+del_item+"'";
								// Photo rows point to a memo through cal_id, which equals the memo
								// _id, so they are removed with the memo and no photo row is left
								// pointing at a deleted memo.
								String query2 = "DELETE FROM photo_info WHERE cal_id= "+del_item;
								db.execSQL(query);
								db.execSQL(query2);
							}
						}
						
						// The reload rebuilds the cursor and a zeroed check array, so the indexes
						// stay aligned.
						fillDate(year);
						listYear(year,sel);
						
						// The standard widget-update action is addressed straight to
						// WidgetListview, so the widget list can reflect the deletion.
						Intent intent = new Intent(Year_list.this, WidgetListview.class);
						intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
						sendBroadcast(intent);
					}
				});
				builder.show();
			}	
		});
		
		
		today = (TextView) findViewById(R.id.today);
		year = Calendar.getInstance().get(Calendar.YEAR);
		fillDate(year);
		listYear(year,sel);
		Button btnPre = (Button) findViewById(R.id.pre);
		btnPre.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The year has no bounds. For example, stepping back from 2024 gives 2023, and the
				// query then filters on ddate like '2023%'.
				year--;
				fillDate(year);
				listYear(year,sel);
			}
		});
		Button btnNext = (Button) findViewById(R.id.next);
		btnNext.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				year++;
				fillDate(year);
				listYear(year,sel);
			}
		});
	}

	private void fillDate(int year) {
		today.setText(year + "년");
	}

	/**
	 * The year match uses LIKE on the text start of ddate, so ddate must begin with the four-digit
	 * year, e.g. 2023 matches "2023.05.01".
	 */
	private void listYear(int year,String sel) {
		
		String Q_GET_LIST;
		
		if(sel.equals("ddate_a")){
			// The LEFT OUTER JOIN keeps memos that have no photos; for them cnt is NULL rather
			// than 0, which bindView reads as having no photos. The _id alias is needed because
			// CursorAdapter requires a column with that name, and note2 is exposed as yesno.
			Q_GET_LIST ="select aa._id as _id,aa.ddate as ddate,aa.title as title,aa.memo as memo,aa.note2 as yesno,"+
			            "bb.cnt as cnt from memo_info aa  LEFT OUTER JOIN (select cal_id as cal_id,count(cal_id) as cnt from photo_info group by cal_id)"+
					    " bb on aa._id=bb.cal_id where aa.ddate like '"+year+"%' order by ddate asc";
		}else if(sel.equals("ddate_d")){
			Q_GET_LIST ="select aa._id as _id,aa.ddate as ddate,aa.title as title,aa.memo as memo,aa.note2 as yesno,"+
		                "bb.cnt as cnt from memo_info aa  LEFT OUTER JOIN (select cal_id as cal_id,count(cal_id) as cnt from photo_info group by cal_id)"+
				        " bb on aa._id=bb.cal_id where aa.ddate like '"+year+"%' order by ddate desc";
		}else{
			// In title order, memos with the same title are then sorted by ddate ascending.
			Q_GET_LIST ="select aa._id as _id,aa.ddate as ddate,aa.title as title,aa.memo as memo,aa.note2 as yesno,"+
		                "bb.cnt as cnt from memo_info aa  LEFT OUTER JOIN (select cal_id as cal_id,count(cal_id) as cnt from photo_info group by cal_id)"+
				        " bb on aa._id=bb.cal_id where aa.ddate like '"+year+"%' order by title asc,ddate asc";
		}
        
		ListView m_List = (ListView) findViewById(R.id.year_list);
		// The old cursor is closed before the query; it is null only on the first call from
		// onCreate.
		if (m_cursor != null) {
			m_cursor.close();
		}
		m_cursor = db.rawQuery(Q_GET_LIST, null);
		
		if( m_cursor.getCount()>0 ){
			site_adapter = new SiteAdapter(this, m_cursor);
			m_List.setAdapter(site_adapter);
			m_List.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			// With a CursorAdapter, id is the row's _id, so Cal_view receives the memo _id as a
			// string extra named "id".
			m_List.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Intent intent = new Intent(Year_list.this, Cal_view.class);
					intent.putExtra("id", Long.toString(id));
					startActivity(intent);
				}
			});
		}else{
			// With no memos for the year the list is cleared and a short toast is shown.
			m_List.setAdapter(null);
			Toast.makeText(this, R.string.data_no, Toast.LENGTH_SHORT).show();
		}
	}
		
	class SiteAdapter extends CursorAdapter implements View.OnClickListener
	{
		public SiteAdapter(Context context, Cursor c)
		{
			super(context, c);
			// Every flag starts at 0 on each rebuild, so checks do not survive a re-sort, a year
			// change or a resume.
			check = new int[c.getCount()];
			for (int i = 0; i < c.getCount(); i++)
			check[i] = 0;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			Log.d("notepad", " bindView");

			// A NULL column comes back as null from getString; any non-null note2 value counts as
			// done, whatever its content.
			String ddate = cursor.getString(cursor.getColumnIndex("ddate"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String memo    = cursor.getString(cursor.getColumnIndex("memo"));
			String yesno    = cursor.getString(cursor.getColumnIndex("yesno"));
			String cnt      = cursor.getString(cursor.getColumnIndex("cnt"));

			TextView ddate_Text = (TextView) view.findViewById(R.id.ddate);
			TextView title_Text = (TextView) view.findViewById(R.id.title);
			TextView memo_Text = (TextView) view.findViewById(R.id.memo);
			
			// Red text when the memo has photos; strike-through when it is marked done
			if((cnt != null) &&(yesno != null) ){
				// For example, cnt "2" with yesno null takes the second branch: red text and no
				// strike-through.
				ddate_Text.setTextColor(Color.rgb(204,61,61));
				title_Text.setTextColor(Color.rgb(204,61,61));
				memo_Text.setTextColor(Color.rgb(204,61,61));
				title_Text.setPaintFlags(title_Text.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
				
			}else if((cnt != null) && (yesno == null) ){
				ddate_Text.setTextColor(Color.rgb(204,61,61));
				title_Text.setTextColor(Color.rgb(204,61,61));
				memo_Text.setTextColor(Color.rgb(204,61,61));
				// Each branch clears or sets the flag explicitly because a recycled row view keeps
				// the paint flags of the row it showed before.
				title_Text.setPaintFlags(title_Text.getPaintFlags()&~Paint.STRIKE_THRU_TEXT_FLAG);
			}else if ((cnt == null ) && (yesno != null)){
				ddate_Text.setTextColor(Color.rgb(76,76,76));
				title_Text.setTextColor(Color.rgb(76,76,76));
				memo_Text.setTextColor(Color.rgb(76,76,76));
				title_Text.setPaintFlags(title_Text.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
				
			}else{
				ddate_Text.setTextColor(Color.rgb(76,76,76));
				title_Text.setTextColor(Color.rgb(76,76,76));
				memo_Text.setTextColor(Color.rgb(76,76,76));
				title_Text.setPaintFlags(title_Text.getPaintFlags()&~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			
			ddate_Text.setText(ddate);
			title_Text.setText(title);
			memo_Text.setText(memo);
			
			CheckBox check_box = (CheckBox) view.findViewById(R.id.checkstate);
			int position = cursor.getPosition();
			String m_String = String.valueOf(position);
			// The position is stored as a string tag so onClick can find the flag index; binding
			// resets it because views are reused.
			check_box.setTag(m_String);
			check_box.setChecked(check[cursor.getPosition()] != 0);
			check_box.setOnClickListener(this);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			Log.d("notepad", " newView");
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.year_list, parent, false);
			return view;
		}

		/**
		 * v is the check box itself, so its tag gives the row position. For example, unchecking
		 * the box tagged "0" sets check[0] = 0.
		 */
		public void onClick(View v)
		{
			CheckBox ch = (CheckBox) v.findViewById(R.id.checkstate);
			if (ch.isChecked())
			check[Integer.parseInt((String) v.getTag())] = 1;
			else
			check[Integer.parseInt((String) v.getTag())] = 0;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// It also runs right after onCreate and reloads with the current year and order, which
		// picks up edits made in Cal_view and clears the checks.
		listYear(year,sel);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
}
