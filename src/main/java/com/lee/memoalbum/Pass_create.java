/*
 * Dialog-style screen that sets the secret-memo password, sized to at least 80% of the screen
 * width and 30% of its height. Empty input shows a toast and closes the screen. Any other input
 * opens a confirmation dialog, and confirming writes the text into password_info row _id 1. Only
 * an update runs, so a row with _id 1 must already exist for the password to be stored.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Pass_create extends Activity {
	
	private EditText editPass ;
	private Button btnCreate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pass_create);
		//원도우창 크기 조절
		int screen_width = getResources().getDisplayMetrics().widthPixels;
		int screen_height = getResources().getDisplayMetrics().heightPixels;
		int new_window_width = screen_width * 80 / 100;
		int new_window_height = screen_height * 30 / 100;
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.width = Math.max(layout.width, new_window_width);
		layout.height = Math.max(layout.height, new_window_height);
		getWindow().setAttributes(layout);
		
		btnCreate = (Button) findViewById(R.id.btnCreate);
		editPass = (EditText) findViewById(R.id.editPass);
		
		btnCreate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 비밀번호를 공백으로 보냈을 시
				String num = editPass.getText().toString();
				// Empty input ends the activity right after the toast, so the user cannot retry on
				// this screen.
				if (num.equals("")) {
					Toast.makeText(Pass_create.this, "비밀번호를 입력해 주세요", Toast.LENGTH_LONG).show();
					finish();
				} else {				
					// 비밀번호를 잊어버렸을 경우 사용하지 않을 시 이용의 경고창
					AlertDialog.Builder builder = new AlertDialog.Builder(Pass_create.this);
					builder.setMessage("비밀번호를 잊어버리면 비밀메모를 이용할 수 없습니다."+"비밀번호를 설정하시겠습니까?");
					builder.setPositiveButton("취소",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
					// As in the other menus, the confirming "확인" label uses the negative slot, and
					// only it saves.
					builder.setNegativeButton("확인",
							new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									// The field is read again when the user confirms, so the value
									// stored is the field's text at that moment.
									String pass_num = editPass.getText().toString();
									SQLiteDatabase db = openOrCreateDatabase("memoalbum.db", MODE_PRIVATE, null);
			
									// 비밀번호 DB에 저장
									String QUERY2 = "update password_info set pass_num=? where _id=1";
									Toast.makeText(Pass_create.this, "비밀번호(" + pass_num + ")가 설정되었습니다", Toast.LENGTH_LONG).show();
									// If no row has _id 1, the update changes nothing and no error
									// is raised.
									db.execSQL(QUERY2, new Object[] { pass_num });
									db.close();
									finish();
								}
							});
					builder.show();
				}

			}
		});
	}
}
