/*
 * Lists cate_info rows ordered by num, each with a checkbox. Tapping a row opens Cate_edit, Create
 * opens Cate_create, and Delete removes the checked rows after confirmation. Checkbox states live
 * in the check array, indexed by cursor position and reset whenever getDbData builds a new
 * SiteAdapter. getDbData also runs in onResume, so returning from the edit or create screens
 * re-queries the list. On creation, cleanCheck deletes image_info rows whose title_id has no
 * image_title_info row.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

public class Cate_list extends Activity {
	SiteAdapter site_adapter = null;
	/**
	 * Owned by this screen and shared with SiteAdapter and the click handlers; getDbData closes it
	 * before replacing it.
	 */
	Cursor m_cursor;
	Button btnCreate = null;
	Button btnDel = null;
	/**
	 * One slot per cursor row: 1 for checked, 0 for unchecked.
	 */
	int[] check;
	SQLiteDatabase db = null;
		
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cate_main);
        
        btnCreate = (Button) findViewById(R.id.btnCreate);
        btnDel = (Button) findViewById(R.id.btnDel);
        
        btnCreate.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent intent = new Intent(Cate_list.this, Cate_create.class);
	    	    startActivity(intent);
	    	}
	    });
        
        btnDel.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		AlertDialog.Builder builder = new AlertDialog.Builder(Cate_list.this);
	            builder.setMessage("삭제 하시겠습니까?");
	            builder.setPositiveButton("취소",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                            dialog.cancel();
	                        }
	                    });
	            builder.setNegativeButton("확인",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        	// Moves the shared cursor to each checked position and deletes
	                        	// that _id. getDbData then re-queries, which also rebuilds check
	                        	// with every slot at 0.
	                        	for (int i = 0; i < (m_cursor.getCount()); i++) {
	        	        	         if (check[i] == 1) {
	        	                          m_cursor.moveToPosition(i);
	        	                          int del_item =  m_cursor.getInt(m_cursor.getColumnIndex("_id"));
	        	                          String query = "DELETE FROM cate_info WHERE _id= '" + del_item + "'";
	        	                          	db.execSQL(query);

	        	                           }
	        	                     }
	        	                getDbData();
	                        }
	                    });
	            builder.show();
	    	}
	    });
        
        
        db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE,null);
    	
    	// getDbData also runs in onResume right after this, so the first list is built twice.
    	getDbData();
    	
    	cleanCheck();
    	
    }
    
    

    private void getDbData() {
    	
    	String Q_GET_LIST = 
    			"SELECT * from cate_info order by num asc";
    	
    	if (m_cursor != null) m_cursor.close();
    	m_cursor = db.rawQuery(Q_GET_LIST, null);
    	
 		ListView m_List = (ListView) findViewById(R.id.listView);
 		
 		// With zero rows the adapter is cleared, and the delete loop, bounded by getCount, does
 		// nothing.
 		if(m_cursor.getCount() > 0)
 		{
 			site_adapter= new SiteAdapter(this, m_cursor);
 			m_List.setAdapter(site_adapter);
 			m_List.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); 
 			
 			
 			m_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			    @Override
 			    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 			    	
	 		         // A list position maps straight to a cursor row because the list has no
	 		         // header rows.
	 		         m_cursor.moveToPosition(position);
	 		         String iid = m_cursor.getString(m_cursor.getColumnIndex("_id"));
	 		         Intent intent = new Intent(Cate_list.this, Cate_edit.class);
	 	    		 intent.putExtra("id", iid);
	 	    	     startActivity(intent);

 			    }
 			});
 			
 		}
 		else
 		{
 			m_List.setAdapter(null);
 		}

    }
    
    /**
     * Cursor adapter that shows cate_name and keeps each row's checkbox in step with
     * check[position]; the adapter itself handles the checkbox clicks.
     */
    class SiteAdapter extends CursorAdapter implements View.OnClickListener{

		public SiteAdapter(Context context, Cursor c) {
				super(context, c);
				// Sized from the cursor's row count when the adapter is built.
				check = new int[c.getCount()];
				for (int i = 0; i < c.getCount(); i++){
						check[i] = 0;
				}
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
				Log.d("notepad"," bindView");
				String cate_name = cursor.getString(cursor.getColumnIndex("cate_name"));

				TextView cate_name_Text = (TextView) view.findViewById(R.id.cate_name);
				cate_name_Text.setText(cate_name);

				CheckBox check_box = (CheckBox)view.findViewById(R.id.checkstate);
                // The position is stored as text in the checkbox's tag so onClick can find its
                // slot in check.
                int position = cursor.getPosition();
                String m_String = String.valueOf(position);
                check_box.setTag(m_String);
                // Restored on every bind because recycled rows keep the old checkbox state.
                check_box.setChecked(check[cursor.getPosition()]==0?false:true);
                check_box.setOnClickListener(this);
                
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
				Log.d("notepad"," newView");
                final LayoutInflater inflater = LayoutInflater.from(context);
                
                final View view = inflater.inflate(R.layout.cate_list, parent, false);
                		
                return view;
		}



		@Override
		public void onClick(View v) {
			// v is the checkbox itself, which already shows its new state; findViewById returns v
			// because its id matches.
			CheckBox ch = (CheckBox)v.findViewById(R.id.checkstate);
			if(ch.isChecked())
				   check[Integer.parseInt((String)v.getTag())] = 1;  
			else   check[Integer.parseInt((String)v.getTag())] = 0;  
			
		}
		
    }
    
    

 	/**
 	 * For each image_info row, looks up image_title_info by its title_id, and if none exists
 	 * deletes every image_info row with that title_id. For example, rows with title_id 3 and 7,
 	 * where only title 7 exists, leave just the 7 row.
 	 */
 	private void cleanCheck() {
  		
  		String check_list = "select * from image_info";
  		Cursor imageCursor = db.rawQuery(check_list, null);
  		imageCursor.moveToFirst();
  		
  		for (int i = 0; i < imageCursor.getCount(); i++){	
  			if(!imageCursor.isAfterLast()){
	  			    int title_id = imageCursor.getInt(imageCursor.getColumnIndex("title_id"));
	  			    
	  			    String check_id = "select * from image_title_info WHERE _id = " + title_id ;
	  			    	Cursor titleCursor = db.rawQuery(check_id, null);
	  			    	titleCursor.moveToFirst();
		  			if (titleCursor.getCount() < 1)  {
		  				String query = "DELETE FROM image_info WHERE title_id= '" + title_id + "'";
	  			    	db.execSQL(query);
		  			}
		  			titleCursor.close();
  			
		  			imageCursor.moveToNext();
  			}
  		
  		}
		imageCursor.close();
  	}
 	
 	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-queries so that rows added or edited on other screens appear, with all checks
		// cleared.
		getDbData();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
}
