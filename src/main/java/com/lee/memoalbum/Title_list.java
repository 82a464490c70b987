/*
 * Lists the rows of title_info sorted by title_name, each with a check box, and deletes the
 * checked rows after a confirmation dialog. The check array belongs to the activity but is shared
 * with the inner SiteAdapter: it holds one 0/1 flag per cursor position. The adapter fills the
 * array when it is built and updates it when a box is clicked, and the delete handler reads it
 * against the same positions in m_cursor. refreshAdapter reruns the query and rebuilds both the
 * adapter and the flags. It is called on create, on resume, after a delete and from the toggle
 * button, which checks or clears every row at once.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

public class Title_list extends Activity {
	
	Cursor m_cursor;
	ToggleButton tb;
	SiteAdapter site_adapter = null;
	int check[];
	Button btnCreate = null;
	Button btnDel = null;
	SQLiteDatabase db = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_main);
		
		btnCreate = (Button) findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Titles added there appear on return because onResume reloads the list.
				Intent intent = new Intent(Title_list.this, Title_create.class);
				startActivity(intent);
			}
		});
		
		btnDel = (Button) findViewById(R.id.btnDel);
		btnDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Title_list.this);
				builder.setMessage("삭제 하시겠습니까?");
				// The labels and slots are crossed: the positive slot carries the cancel label and
				// only dismisses, while the negative slot holds the confirm label and performs the
				// delete.
				builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Flag i matches cursor position i because the cursor and the check array
						// come from the same refreshAdapter call.
						for (int i = 0; i < m_cursor.getCount(); i++) 
						{
							if(check[i] == 1) {
								m_cursor.moveToPosition(i);
								int del_item = m_cursor.getInt(m_cursor.getColumnIndex("_id"));
								// Each checked row is deleted separately by its integer _id.
								String query = "DELETE FROM title_info  WHERE _id= '"+del_item+"'";
								db.execSQL(query);
							}
						}
						// Reloading rebuilds the cursor and the flags together, with every box
						// cleared, so the indexes stay aligned for the next delete.
						refreshAdapter(0);
					}
				});
				builder.show();
			}	
		});
		
		db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);
		
		// Runs after the database is opened because refreshAdapter queries db.
		refreshAdapter(0);
		
		tb = (ToggleButton)findViewById(R.id.toggleButton1);
		tb.setOnClickListener(new View.OnClickListener() {    
            public void onClick(View v) {    
                // On rebuilds the adapter with every flag set to 1 and off with every flag set to
                // 0. For example, with three rows, switching it on gives check = {1,1,1}.
                if(tb.isChecked()){
                	refreshAdapter(1);
                }else{
                	refreshAdapter(0);
                }                          
            }    
        });
	}

	public void refreshAdapter(int value) {
		
		String Q_GET_LIST = "SELECT * FROM title_info order by title_name";
		ListView m_List = (ListView) findViewById(R.id.listView);
		// The previous cursor is closed before it is replaced; a new adapter or a null adapter is
		// set right after, so the list never reads the closed cursor.
		if( m_cursor!=null ) m_cursor.close();
		m_cursor = db.rawQuery(Q_GET_LIST, null);
		
		if( m_cursor.getCount()>0 ){
			site_adapter = new SiteAdapter(this, m_cursor, value);
			m_List.setAdapter(site_adapter);
			m_List.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}else{
			m_List.setAdapter(null);
		}
	}

	class SiteAdapter extends CursorAdapter implements View.OnClickListener {
		/**
		 * Sizes check to the row count and sets every slot to check_yn, which is 0 or 1 in this
		 * activity.
		 */
		public SiteAdapter(Context context, Cursor c, int check_yn) {
			super(context, c);
			check = new int[c.getCount()];
			for (int i = 0; i < c.getCount(); i++)
				check[i] = check_yn;
		}
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			Log.d("notepad", " bindView");
			String title_name = cursor.getString(cursor.getColumnIndex("title_name"));
			TextView title_name_Text = (TextView) view.findViewById(R.id.title_name);
			title_name_Text.setText(title_name);
			CheckBox check_box = (CheckBox) view.findViewById(R.id.checkstate);
			// Row views are recycled, so the position tag and the checked state are reset on every
			// bind from the cursor position, not kept in the view.
			int position = cursor.getPosition();
			String m_String = String.valueOf(position);
			check_box.setTag(m_String);
			check_box.setChecked(check[cursor.getPosition()] != 0);
			check_box.setOnClickListener(this);

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			Log.d("notepad", " newView");
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.title_list, parent, false);
			return view;
		}
		
		/**
		 * v is the clicked check box, and View.findViewById matches the view itself, so ch is v.
		 * For example, tag "2" checked sets check[2] = 1.
		 */
		public void onClick(View v) {
			CheckBox ch = (CheckBox) v.findViewById(R.id.checkstate);
			if (ch.isChecked()) {
				check[Integer.parseInt((String) v.getTag())] = 1;
			} else
				check[Integer.parseInt((String) v.getTag())] = 0;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate. Every return here rebuilds the adapter, which
		// clears all check flags and picks up titles added in Title_create.
		refreshAdapter(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_cursor.close();
		db.close();
	}
}
