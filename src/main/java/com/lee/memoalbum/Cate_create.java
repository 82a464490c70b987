/*
 * Reads an order number and a name from the cate_edit form and inserts them as one cate_info row,
 * then closes; Cancel closes without writing. The database opened in onCreate is held for the
 * screen's whole life and closed in onDestroy.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Adds one category row (num, cate_name), in Cate_edit's form.
 */
public class Cate_create extends Activity {

	Button btnSave = null;
	Button btnCancel = null;
	EditText editNum = null;
	EditText editName = null;
	SQLiteDatabase db = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cate_edit);

		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		editNum = (EditText) findViewById(R.id.editNum);
		editName = (EditText) findViewById(R.id.editName);
		db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE,null);

		btnSave.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		String gr_num = editNum.getText().toString();
	            // An empty or non-numeric entry is refused with a toast, as Cate_edit does.
	            int num;
	            // Integer.parseInt also throws for a number outside int range, so an entry such as
	            // "99999999999" is refused the same way and nothing is inserted.
	            try {
	            	num = Integer.parseInt(gr_num);
	            } catch (NumberFormatException e) {
	            	Toast.makeText(Cate_create.this, "순서를 숫자로 입력해 주세요", Toast.LENGTH_SHORT).show();
	            	return;
	            }
	            ContentValues values = new ContentValues();
	            values.put("num", num);
	            values.put("cate_name", editName.getText().toString());
	            db.insert("cate_info", null, values);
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
		// The handle is closed here and not after the insert, so Save and Cancel both leave
		// closing to this one place.
		db.close();
	}
}
