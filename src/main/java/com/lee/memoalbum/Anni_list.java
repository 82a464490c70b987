/*
 * Screen listing every anni_info row sorted by the ddate text, with a checkbox on each row for
 * deleting several rows at once. getDbData rebuilds the cursor and a SiteAdapter over it in
 * onCreate, in onResume and after a delete. Each new SiteAdapter allocates a fresh check array
 * with one slot per cursor position, so earlier ticks are dropped. Tapping a row opens Anni_edit
 * with its _id, and the create button opens Anni_create.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import android.widget.TextView;

public class Anni_list extends Activity {
	
	SiteAdapter site_adapter = null;
	Button btnCreate = null;
	Button btnDel = null;
	SQLiteDatabase db = null;
	/**
	 * Indexed by cursor position; 1 means the row's checkbox is ticked, 0 that it is not.
	 */
	int[] check;
	Cursor m_cursor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anni_list_main);
		
		btnCreate = (Button) findViewById(R.id.btnCreate);
		btnDel = (Button) findViewById(R.id.btnDel);
		db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);
		
		btnCreate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Anni_list.this,Anni_create.class);
				startActivity(intent);
			}
		});
		btnDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				final AlertDialog.Builder builder = new AlertDialog.Builder(Anni_list.this);
		        builder.setMessage("삭제 하시겠습니까?");
		        // The positive button only dismisses the dialog; deletion runs from the negative
		        // button below.
		        builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		        builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                    	// Walks every cursor position and deletes the rows ticked in check by
                    	// their _id, then reloads so the list and check match the table again.
                    	for (int i=0; i<m_cursor.getCount(); i++) {
            	            if (check[i] == 1) {
            	            	m_cursor.moveToPosition(i);
            	                int del_item = m_cursor.getInt(m_cursor.getColumnIndex("_id"));
                                String query = "DELETE FROM anni_info WHERE _id= '" + del_item + "'";                      
                                db.execSQL(query);
            	            }
            	        }
                    	getDbData();
					}
				});
		        builder.show();
			}
		});
		getDbData();
	}
	private void getDbData() {
		String Q_GET_LIST = "SELECT * FROM anni_info order by ddate";
		ListView m_List = (ListView) findViewById(R.id.listView);
		// Each reload closes the old cursor, whose adapter is replaced below, and opens a new one.
		if (m_cursor != null) m_cursor.close();
		m_cursor = db.rawQuery(Q_GET_LIST, null);
		// With no rows the list gets no adapter, so a SiteAdapter is never built over an empty
		// cursor.
		if (m_cursor.getCount() > 0) {
			site_adapter = new SiteAdapter(Anni_list.this, m_cursor);
			m_List.setAdapter(site_adapter);
			m_List.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			m_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// List positions match cursor positions, so moving the cursor to position
					// reads the tapped row's _id; it is passed as a string, which Anni_edit
					// parses.
					m_cursor.moveToPosition(position);
					String idd = m_cursor.getString(m_cursor.getColumnIndex("_id"));
					Intent intent = new Intent(Anni_list.this,Anni_edit.class);
					intent.putExtra("id",idd);
					startActivity(intent);
				}
			});
		} else {
			m_List.setAdapter(null);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the first display queries twice; afterwards it
		// refreshes the list on return from the create or edit screens.
		getDbData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_cursor.close();
		db.close();
	}
	/** CursorAdapter using Row View */
	class SiteAdapter extends CursorAdapter implements View.OnClickListener {
		
		 public SiteAdapter(Context context, Cursor c) {
			 super(context, c);
			 // Sized from this cursor, so a reload with more or fewer rows gets a matching array.
			 check = new int[c.getCount()];
             for (int i=0; i <c.getCount(); i++)
            	 check[i] = 0;
		 }
		 
		 @Override
		 public void bindView(View view, Context context, Cursor cursor) {
			 Log.d("notepad", " bindView");

			 String cate = cursor.getString(cursor.getColumnIndex("cate"));
			 TextView cate_Text = (TextView) view.findViewById(R.id.cate);
			 cate_Text.setText(cate);
			 String ddate = cursor.getString(cursor.getColumnIndex("ddate"));
			 TextView ddate_Text = (TextView) view.findViewById(R.id.ddate);
			 ddate_Text.setText(ddate);
			 String title = cursor.getString(cursor.getColumnIndex("title"));
			 TextView title_Text = (TextView) view.findViewById(R.id.title);
			 title_Text.setText(title);
			 // The first calendar label is drawn in blue, and every other category in red.
			 if (cate.equals("양력")){
				 cate_Text.setTextColor(Color.rgb(67, 116, 217));
			 } else {
				 cate_Text.setTextColor(Color.rgb(204, 61, 61));
			 }
			 CheckBox check_box = (CheckBox) view.findViewById(R.id.checkstate);
			 // The position, stored as a string tag, lets onClick find the check slot for this
			 // box; row views are reused, so the tag and the ticked state are both set again on
			 // every bind.
			 int position = cursor.getPosition();
			 String m_String = String.valueOf(position);
			 check_box.setTag(m_String);
             check_box.setChecked(check[cursor.getPosition()] == 0 ? false:true);
             check_box.setOnClickListener(this);
		 }
		 
		 @Override
		 public View newView(Context context, Cursor cursor, ViewGroup parent) {
			 Log.d("notepad", " newView");
	         LayoutInflater inflater = LayoutInflater.from(context);
	         View view = inflater.inflate(R.layout.anni_list, parent, false);
	         return view;
		 }

		 public void onClick(View v) {
		        CheckBox ch = (CheckBox)v.findViewById(R.id.checkstate);
		        // v is the checkbox itself, because the listener is set on it; a tag of "3", for
		        // example, updates check[3].
		        if(ch.isChecked()) {
		            check[Integer.parseInt((String)v.getTag())] = 1;                
		        } else {
		            check[Integer.parseInt((String)v.getTag())] = 0;                
		        }                  
		 }      
	}
}
