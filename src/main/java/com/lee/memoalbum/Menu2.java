/*
 * Settings menu shown as a dialog-sized window that grows to at least 80% of the screen in each
 * direction. Seven buttons share this activity's own onClick, which opens a screen chosen by the
 * button's position in btnR. The backup and restore buttons have their own listeners that ask for
 * confirmation before opening DbBackup or DbRestore.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class Menu2 extends Activity implements View.OnClickListener {
	private Button btnBackup = null;
	private Button btnRestore = null;
	/**
	 * Order matters: the id at index i becomes buttons[i], and onClick maps buttons[i] to a fixed
	 * screen, so adding or moving an id means changing the matching branch in onClick too.
	 */
	private int[] btnR = { R.id.btnTitle, R.id.btnDays, R.id.btnHoliday,
			 R.id.btnDelete,  R.id.btnAppTest,  R.id.btnAppShare ,
			 R.id.btnAppPage };
	private Button[] buttons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu2);
		// 원도우창 크기 조절
				int screen_width = getResources().getDisplayMetrics().widthPixels;
				int screen_height = getResources().getDisplayMetrics().heightPixels;
				// Integer math, for example a 1080 by 1920 pixel screen gives a target of 864 by
				// 1536.
				int new_window_width = screen_width * 80 / 100;
				int new_window_height = screen_height * 80 / 100;
				WindowManager.LayoutParams layout = getWindow().getAttributes();
				// Math.max keeps the larger of the theme's size and the 80% target; when the theme
				// uses MATCH_PARENT (-1) or WRAP_CONTENT (-2), the positive pixel target always
				// wins.
				layout.width = Math.max(layout.width, new_window_width);
				layout.height = Math.max(layout.height, new_window_height);
				getWindow().setAttributes(layout);

		btnBackup = (Button) findViewById(R.id.btnBackup);
		btnRestore = (Button) findViewById(R.id.btnRestore);

		// 버튼 설정
		buttons = new Button[btnR.length];
		for (int i = 0; i < btnR.length; i++) {
			// Every id in btnR must exist in the menu2 layout, or findViewById returns null and
			// setting the listener throws.
			buttons[i] = (Button) findViewById(btnR[i]);
			buttons[i].setOnClickListener(this);
		}

		// DB 백업 화면으로 이동
		btnBackup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Menu2.this);
				builder.setMessage("백업하시겠습니까? 내부저장소에 백업 파일이 생성됩니다");
				// 취소 선택의 경우
				builder.setPositiveButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 다이얼론그를 취소한다
								dialog.cancel();
							}
						});
				// The confirming label "확인" sits in the negative slot and "취소" in the positive
				// slot, so only the negative button opens DbBackup.
				builder.setNegativeButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent iit = new Intent(Menu2.this, DbBackup.class);
								startActivity(iit);
							}
						});
				builder.show();
			}
		});

		// 백업받은 파일을 DB로 복원하는 화면으로 이동
		btnRestore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Menu2.this);
				builder.setMessage("백업받은 데이터가 최신 데이터가 아니라면 먼저 데이터 백업후 복원하십시오. 복원하시겠습니까?");
				// 취소 선택의 경우
				builder.setPositiveButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 다이얼론그를 취소한다
								dialog.cancel();
							}
						});
				// As with backup, only the negative "확인" button leads on, here to DbRestore.
				builder.setNegativeButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent iit = new Intent(Menu2.this, DbRestore.class);
								startActivity(iit);
							}
						});
				builder.show();
			}
		});
	}

	/**
	 * Matches the clicked view by identity against the buttons array, so the target screen depends
	 * only on the button's index in btnR.
	 */
	public void onClick(View v) {
    	Intent it =null;
    	if (v == buttons[0]) {	// 제목설정
    		it = new Intent(Menu2.this, Title_list.class);
    	} else if (v == buttons[1]) {	// 기념일 관리
    		it = new Intent(Menu2.this, Anni_list.class);
    	} else if (v == buttons[2]) {	// 공휴일 관리
    		it = new Intent(Menu2.this, Holiday_list.class);
    	} else if (v == buttons[3]) {	// 데이터 삭제
    		it = new Intent(Menu2.this,  Data_delete.class);
    	} else if (v == buttons[4]) {	// 테스트 버전
    		it = new Intent(Menu2.this,  App_test.class);
    	} else if (v == buttons[5]) {	// 공유하기
    		it = new Intent(Menu2.this,  App_share.class);
    	} else if (v == buttons[6]) {	// 앱 페이지
    		it = new Intent(Menu2.this,  App_page.class);
    	}
    	startActivity(it);
      }
}
