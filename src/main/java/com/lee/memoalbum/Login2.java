package com.lee.memoalbum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Unlocks Image_title_list2 when the typed text equals the password stored in password_info.
 */
public class Login2 extends Activity {

	private EditText passEdit;
	private TextView result;
	private TextView pass;
	private Button btnPass;
	private Button login;
	/**
	 * Stays empty when password_info has no row with _id 1. The check then matches only an empty
	 * entry.
	 */
	String pass_num = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login2);

		passEdit = (EditText) findViewById(R.id.pass);
		pass = (TextView) findViewById(R.id.viewPass);
		result = (TextView) findViewById(R.id.resultLabel);
		btnPass = (Button) findViewById(R.id.btnPass);
		login = (Button) findViewById(R.id.loginBtn);


		// DB 에서 비밀번호 읽어오기
		checkFirstPass();


		// PASS 단축기 버튼
		btnPass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 비번 표시
				pass.setText(pass_num);
			}
		});


		// LOGIN 확인
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String inputPass = passEdit.getText().toString();

				// Exact, case-sensitive string match.
				if (inputPass.equals(pass_num)) {
					// 다음 이미지 보기 화면 이동합니다.
					Intent it = new Intent(Login2.this, Image_title_list2.class);
					startActivity(it);
					finish();
				} else {
					// 비번 불일치
					result.setText("비밀번호가 맞지 않습니다!!");
					passEdit.setText(""); // 비번 썼던 거 빈칸으로 다시
				}
			}
		});
	}





	// db 열기 및 비밀번호 확인
	private void checkFirstPass(){
		// 생성

		SQLiteDatabase db = openOrCreateDatabase("memoalbum.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);

		// 비밀번호 받아오기

		// 쿼리 실행
		String Q_SELECT_PASS = "select pass_num from password_info where _id=1";
		// Only the row with _id 1 is read.
		Cursor cc = db.rawQuery(Q_SELECT_PASS, null);


		// 데이터를 변수
		if (cc.moveToNext()){

			int pass_num_idx = cc.getColumnIndex( "pass_num" );
			pass_num = cc.getString( pass_num_idx );
		}

		cc.close();
		db.close();


		// 초기 비밀번호 그대로이면 안내 문구 표시
		if ( pass_num.equals( "1234" ) ) {
			// The hint is shown only while the stored password is still the default.
			result.setText( "초기 비밀번호는 1234입니다" );
		} else {
			result.setText( "" );
		}
	}



	@Override
	protected void onResume() {
		// Runs after onCreate as well, so the password is read twice at start. Re-reading here
		// picks up a password changed on another screen.
		super.onResume();

		// DB 에서 비밀번호 다시 읽어오기
		checkFirstPass();
	}


}
