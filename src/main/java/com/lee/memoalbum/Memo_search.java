/*
 * Lets the user search memos by text in the title or body, shows the matches sorted by date with
 * their photo status, and deletes the rows the user ticks. search runs a LIKE query joined with a
 * per-memo photo count and keeps the cursor in m_cursor. It then builds a SiteAdapter, whose
 * constructor resets the shared check array to one zero per row. Each row's checkbox writes 1 or 0
 * into check at its cursor position. The delete dialog walks m_cursor by those same positions to
 * remove ticked memos and their photo_info rows, then reruns the last search so the list and check
 * are rebuilt.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class Memo_search extends Activity {

	/**
	 * One entry per row of m_cursor, 1 for ticked and 0 for not; entries are indexed by cursor
	 * position, so they only match the cursor the current SiteAdapter was built on.
	 */
	int[] check;
	EditText searchData = null;
	Button btnDel = null;
	Button searchDataBTN = null;
	SQLiteDatabase db = null;
	
	SiteAdapter site_adapter = null;
	/**
	 * The cursor behind the list; search closes the previous one before replacing it, and the
	 * delete loop reads _id values from it by position.
	 */
	Cursor m_cursor;
	/** The term of the search that filled the list; a delete reruns it. */
	String last_contents = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.memo_search_main);

		searchData = (EditText) findViewById(R.id.searchData);
		searchDataBTN = (Button) findViewById(R.id.searchDataBTN);
		
		btnDel = (Button) findViewById(R.id.btnDel);
		btnDel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(Memo_search.this);
		    	builder.setMessage("삭제 하시겠습니까?");
		    	// 취소 버튼 
		    	builder.setPositiveButton("취소",
		    			new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
		    	// 확인 버튼 
		    	builder.setNegativeButton("확인",
		    			new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
				    			// The null test lets a delete before any search do nothing; if the
				    			// last search matched nothing, m_cursor has zero rows and the loop
				    			// never indexes check.
				    			for (int i = 0; m_cursor != null && i < m_cursor.getCount(); i++) {
				    				if (check[i] == 1) {
				    					m_cursor.moveToPosition(i); // 해당 row로 이동 
				    					// Both deletes key on this memo's _id: the memo row
				    					// itself, and every photo_info row whose cal_id points at
				    					// it, so no photo rows are left naming a removed memo.
				    					int curr_rowid = m_cursor.getInt(m_cursor.getColumnIndex("_id"));
				            			String Q_DEL_DATA = "DELETE FROM memo_info " + " WHERE _id= '" + curr_rowid + "'";
				    					String Q_DEL_PHOTO = "DELETE FROM photo_info WHERE cal_id= " + curr_rowid;
				    					// 쿼리 실행 
				    					db.execSQL(Q_DEL_DATA);
				    					db.execSQL(Q_DEL_PHOTO);
				    				}
				    			}
				    			// 불러오기 
				    			String memo_contents = last_contents;
								// Reruns the search that filled the list (the field may have been
								// cleared or changed since), so the list and the check array match
								// the table after the delete.
								if (memo_contents != null) {
									search(memo_contents);
								}
							}
						});
		    	builder.show();
			}
		});
		
		// Held open for the activity's whole life and closed in onDestroy; search and the delete
		// dialog both use this one handle.
		db = openOrCreateDatabase("memoalbum.db", MODE_PRIVATE, null);

		// 불러오기 
		searchDataBTN.setOnClickListener(new Button.OnClickListener() {
		@Override public void onClick(View v) {
			String memo_contents = searchData.getText().toString();			
			// An empty field shows a message instead of searching, since the pattern would become
			// %% and match every memo.
			if (memo_contents.equals("")) {
				Toast.makeText(Memo_search.this, R.string.search_no, Toast.LENGTH_SHORT).show();
			} else {
				search(memo_contents);
			}
		}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
	
	private void search(String memo_contents) {
		  // Recorded first so that the delete dialog can repeat exactly this search even if the
		  // text field is edited afterwards.
		  last_contents = memo_contents;
		  // The subquery counts photo_info rows per cal_id, and the LEFT OUTER JOIN keeps memos
		  // that have no photos, giving them a NULL cnt; note2 is exposed as yesno, and rows sort
		  // by the ddate text as strings.
		  String Q_GET_LIST =
				  			"select aa._id as _id,"
				  			+ "aa.ddate as ddate,"
				  			+ "aa.title as title,"
				  			+ "aa.memo as memo,"
				  			+ "aa.note2 as yesno,"
				  			+ "bb.cnt as cnt "
				  			+ "from memo_info aa "
				  			+ " LEFT OUTER JOIN (select cal_id as cal_id,"
				  			+ "count(cal_id) as cnt from photo_info group by cal_id) bb "
				  			+ "on aa._id=bb.cal_id "
		        			+ "WHERE aa.title like ?"
		        			+ " or aa.memo like ?"
		            		+ " order by ddate asc";
		        ListView m_List = (ListView)findViewById(R.id.memo_list);

		        // The term is wrapped in % and bound to both LIKE placeholders, so for the term ab
		        // the pattern %ab% matches ab anywhere in the title or the memo.
		        String pattern = "%" + memo_contents + "%";
		        if (m_cursor != null) {
		        	m_cursor.close();
		        }
		        m_cursor = db.rawQuery(Q_GET_LIST, new String[] { pattern, pattern });

		        // A new adapter is made for every non-empty result, which also resets check to
		        // zeros sized for the new rows; with no match the list is cleared, and check keeps
		        // its old size while the delete loop is bounded by the new zero count.
		        if (m_cursor.getCount() > 0) {
		        	site_adapter = new SiteAdapter(this, m_cursor);
		            m_List.setAdapter(site_adapter);
		            m_List.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		    		m_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            public void onItemClick (AdapterView<?> adapter, View arg1, int position, long id) {
		          	   // 보기 페이지로 이동
		          	   Intent intent_item = new Intent(Memo_search.this, Cal_view.class);
		          	   // CursorAdapter reports the row's _id column as id, so Cal_view receives
		          	   // the memo's _id as a string under the key id.
		          	   intent_item.putExtra("id", Long.toString(id));
		          	   startActivity(intent_item);
		            	}
		        	});		                        	            
		        } else {
		        	m_List.setAdapter(null);
			        Toast.makeText(this, R.string.data_no, Toast.LENGTH_SHORT).show();
		        }
	  }
	  		  
		/**
		 * Binds each cursor row to a year_list view and serves as the click listener for every row
		 * checkbox, copying each box's state into the outer check array.
		 */
		class SiteAdapter extends CursorAdapter implements View.OnClickListener {

			/**
			 * Replaces the outer check array on every construction, so ticks from an earlier
			 * result never carry over to new rows.
			 */
			public SiteAdapter(Context context, Cursor c) {
				super(context, c);

				// Initialize all widget to non-selected
				check = new int[c.getCount()];
				for (int i = 0; i < c.getCount(); i++) {
					check[i] = 0;
				}
			}
			
			@Override
			public void bindView(View view, Context context, Cursor cursor) {

				Log.d("notepad", " bindView");
        		// DB 값을 가져오기 
	            String ddate = cursor.getString(cursor.getColumnIndex("ddate"));
	            String title = cursor.getString(cursor.getColumnIndex("title"));
	            String memo = cursor.getString(cursor.getColumnIndex("memo"));
	            String yesno = cursor.getString(cursor.getColumnIndex("yesno"));
	            String cnt = cursor.getString(cursor.getColumnIndex("cnt"));

				TextView ddate_Text = (TextView) view.findViewById(R.id.ddate);
				TextView title_Text = (TextView) view.findViewById(R.id.title);
				TextView memo_Text = (TextView) view.findViewById(R.id.memo);
				
				// note2 체크
				if (cnt != null && yesno != null) {
					ddate_Text.setTextColor(Color.rgb(204,61,61));
					title_Text.setTextColor(Color.rgb(204,61,61));
					memo_Text.setTextColor(Color.rgb(204,61,61));
					title_Text.setPaintFlags(title_Text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				} else if (cnt != null && yesno == null) {
					ddate_Text.setTextColor(Color.rgb(204,61,61));
					title_Text.setTextColor(Color.rgb(204,61,61));
					memo_Text.setTextColor(Color.rgb(204,61,61));
					title_Text.setPaintFlags(title_Text.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				} else if (cnt == null && yesno != null) {
					ddate_Text.setTextColor(Color.rgb(76,76,76));
					title_Text.setTextColor(Color.rgb(76,76,76));
					memo_Text.setTextColor(Color.rgb(76,76,76));
					title_Text.setPaintFlags(title_Text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					ddate_Text.setTextColor(Color.rgb(76,76,76));
					title_Text.setTextColor(Color.rgb(76,76,76));
					memo_Text.setTextColor(Color.rgb(76,76,76));
					title_Text.setPaintFlags(title_Text.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				}
	            
	            ddate_Text.setText(ddate);
	            title_Text.setText(title);
	            memo_Text.setText(memo);

				// 체크박스 작업 
				CheckBox check_box = (CheckBox) view.findViewById(R.id.checkstate);
				int position = cursor.getPosition();
				// Tag to access current checkBox associated
				String m_String = String.valueOf(position);
				// The position is kept as a string tag so onClick can tell which check entry the
				// box belongs to; since views are reused, the tag, checked state and listener are
				// all set again on every bind.
				check_box.setTag(m_String);

				// Restore the stored checked state for this row
				boolean b = (check[cursor.getPosition()] == 0 ? false : true);
				check_box.setChecked(b);
				check_box.setOnClickListener(this);
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				Log.d("notepad", " newView");

				LayoutInflater inflater = LayoutInflater.from(context);
				View view = inflater.inflate(R.layout.year_list, parent, false);
				return view;
			}

			@Override
			public void onClick(View v) {
				// v is the checkbox itself, since this listener is set only on checkboxes and
				// findViewById also matches the view's own id; with tag 2 and the box ticked,
				// check[2] becomes 1.
				CheckBox ckb_temp = (CheckBox) v.findViewById(R.id.checkstate);

				if (ckb_temp.isChecked()) {
					int ii = Integer.parseInt((String) v.getTag());
					check[ii] = 1;
				} else {
					int ii = Integer.parseInt((String) v.getTag());
					check[ii] = 0;
				}
			}
	}
}
