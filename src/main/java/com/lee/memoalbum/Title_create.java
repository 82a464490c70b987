/*
 * Shows a form for entering a title, inserts the typed text as a title_name row in title_info of
 * memoalbum.db, and then closes the screen. A pick button fills the text field from the titles
 * already used in memo_info, each listed once. Cancel closes without writing anything. The
 * database handle opened in onCreate is shared by the save handler and the picker dialog.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

public class Title_create extends Activity
{
		private static final String TABLE = "title_info";
	
		Button btnSave = null;
		Button btnCancel = null;
		EditText editTitle = null;
		Button selectTitleBtn = null;
	
		SQLiteDatabase db = null;
	
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.title_edit);
	        
	        // Opens the app-private database, creating it if absent; both the save click and
	        // DialogSelectOption use this handle, so it is set before any listener can run.
	        db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);
	        
	        btnSave     = (Button) findViewById(R.id.btnSave);
			btnCancel   = (Button) findViewById(R.id.btnCancel);
			editTitle   = (EditText) findViewById(R.id.editTitle);
			selectTitleBtn   = (Button) findViewById(R.id.selectTitleBtn);
			
			btnSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The text is stored exactly as typed, so an empty field still inserts a row
					// with an empty title_name.
					String title_name = editTitle.getText().toString();
					
					ContentValues values = new ContentValues();
					values.put("title_name",    title_name);
					
					// SQLiteDatabase.insert reports failure by returning -1 rather than throwing;
					// the failure is only logged, and the screen finishes either way.
					if (db.insert(TABLE, null, values) == -1) {
						Log.e(getLocalClassName(), "db insert - error occurred");
					}
					
					db.close();
					finish();
				}
			});
			
			selectTitleBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DialogSelectOption();	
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
    
	    // Offers the titles already used in memo_info for picking
	    private void DialogSelectOption(){
			
			final ArrayList<String> titles = new ArrayList<String>();
			// Grouping by title gives one row per distinct memo title, so the picker shows each
			// title once.
			String Q_GET_LIST = "SELECT title as title_name,count(*) as cnt from memo_info group by title";
			
			Cursor cursor = db.rawQuery(Q_GET_LIST, null);
			// On an empty result moveToFirst fails and isAfterLast is already true, so the list
			// stays empty and the dialog opens with no items.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				titles.add(cursor.getString(cursor.getColumnIndex("title_name")));
			}
			
			cursor.close();
			
			final String [] items = titles.toArray(new String[titles.size()]);
			
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setCancelable(true);
			ab.setTitle("선택");
			ab.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
					// whichButton is the index of the tapped entry in items, so that title
					// replaces the field text; nothing is saved until Save is pressed.
					editTitle.setText(items[whichButton]);
					
					dialog.cancel();
				}
			});
			ab.show();
	    }
}
