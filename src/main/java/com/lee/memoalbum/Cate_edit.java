/*
 * Edits one cate_info row, chosen by the "id" extra: its order number and its name. loadUserData
 * fills the two fields and remembers the original name in old_item. Save then updates cate_info
 * and renames every image_title_info row that still carries the old name, so the two tables stay
 * matched by name.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Cate_edit extends Activity {

	private int _id = 0;
	Button btnSave = null;
	Button btnCancel = null;
	EditText editNum = null;
	EditText editName = null;
	SQLiteDatabase db = null;
	/**
	 * The name as loaded; save uses it to find the image_title_info rows to rename. It stays null
	 * if no row matched _id.
	 */
	String old_item;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cate_edit);
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		editNum = (EditText) findViewById(R.id.editNum);
		editName = (EditText) findViewById(R.id.editName);
		db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE,null);
		
		loadUserData();
		
		
		btnSave.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		String gr_num = editNum.getText().toString();
	            // An empty or non-numeric entry is refused with a toast, and the screen stays open.
	            int num;
	            try {
	            	num = Integer.parseInt(gr_num);
	            } catch (NumberFormatException e) {
	            	Toast.makeText(Cate_edit.this, "순서를 숫자로 입력해 주세요", Toast.LENGTH_SHORT).show();
	            	return;
	            }
                String cate_name = editName.getText().toString();
                // The number goes in as a parsed int and the name as a bound parameter.
                String query = "UPDATE cate_info SET num = "+num+",cate_name = ?  WHERE _id = " + _id; 
                String query2 = "UPDATE image_title_info SET cate_name = ? where cate_name=?"; 
					db.execSQL(query, new Object[] { cate_name });
					// If old_item is null, "cate_name = NULL" matches no row in SQL, so nothing is
					// renamed. An unchanged name rewrites the same value.
					db.execSQL(query2, new Object[] { cate_name, old_item });
				finish();
	    	}
	    });

		btnCancel.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		finish();
	    	}
	    });
		
	}
	
	//아이템 수정하기용 데이터 불러오기
	private void loadUserData() {
		
		String id = getIntent().getExtras().getString("id");
		// Same requirement as the other screens: "id" must be present and numeric.
		_id = Integer.parseInt(id);

		String query="SELECT * from cate_info WHERE _id = " + _id;
		Cursor c = db.rawQuery(query, null);
		
		String cate_name = "";
		String num = "";
		
		
		// Only the first row is read; with none, both fields are set to empty text.
		if(c.moveToNext()){
			
			int cate_name_idx = c.getColumnIndex("cate_name");
			cate_name = c.getString(cate_name_idx);
			old_item = c.getString(cate_name_idx);
			
			int num_idx = c.getColumnIndex("num");
			num = c.getString(num_idx);

        }
		 
		c.close(); 
		
		editName.setText(cate_name);
		editNum.setText(num);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
}
