/*
 * Runs once at launch to make sure the SQLite database memoalbum.db holds the seven tables the app
 * reads, then hands control to Cal_main and closes itself. loginApp opens the database and calls
 * one check method per table. It closes the database and only then starts the next activity, so
 * later screens find the tables in place. Each check method asks sqlite_master whether its table
 * name exists. Only when the count is zero does it run the CREATE statement and then that table's
 * seed inserts, so relaunching the app never duplicates the default rows.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

/**
 * Shows no layout of its own; onCreate goes straight into loginApp, which ends by finishing this
 * activity.
 */
public class Login_main extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //로그인 app확인 
        loginApp();
	}
    
    /**
     * CREATE_IF_NECESSARY gives a first launch a new empty file. The handle is closed after the
     * table checks and before the next activity is started, so none of the checks may run after
     * db.close.
     */
    private void loginApp() {
    	SQLiteDatabase db;
    	db = openOrCreateDatabase("memoalbum.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
    	// 존재하지 않으면 생성하기 
    	checkTableIsCreated_memo(db);
    	checkTableIsCreated_photo(db);
    	checkTableIsCreated_holiday(db);
    	checkTableIsCreated_title(db);
    	checkTableIsCreated_check(db);
    	checkTableIsCreated_check2(db);
    	checkTableIsCreated_anni(db);
    	db.close();
    	// 다음 단계로 넘어가기 
        
        Intent intent = new Intent(Login_main.this, Cal_main.class);
        startActivity(intent);
        // finish takes this activity off the back stack, so pressing back in Cal_main does not
        // return to this empty screen.
        finish();
    }
    
//	Region Db_main
    private static final String Q_CREATE_MEMO =
    		"CREATE TABLE memo_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "ddate TEXT,"
			+ "time0 TEXT,"
			+ "time1 TEXT,"
			+ "time2 TEXT,"
			+ "ttime TEXT,"
			+ "title TEXT,"
			+ "memo TEXT,"
			+ "note TEXT,"
			+ "note2 TEXT"
			+ ");";
    
    /**
     * cal_id holds the _id of a memo_info row; Memo_search joins on it to count a memo's photos
     * and deletes a memo's photos by it.
     */
    private static final String Q_CREATE_PHOTO =
    		"CREATE TABLE photo_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ "photo_id TEXT,"  // photo id
    		+ "cal_id INTEGER,"  // 캘린더 id
            + "note TEXT,"
            + "note2 TEXT"
            + ");";
    
    /**
     * mmon and dday hold two-digit strings, and ddate is the two joined by a dot, as every seed
     * row below shows; note and note1 are left NULL by the seeds.
     */
    private static final String Q_CREATE_HOLIDAY_TABLE = 
    		"CREATE TABLE holiday2_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "cate TEXT,"
			+ "mmon TEXT,"
    		+ "dday TEXT,"
            + "ddate TEXT,"
            + "title TEXT,"
            + "note TEXT,"
            + "note1 TEXT"
            + ");";

    private static final String Q_CREATE_TITLE = 
    		"CREATE TABLE title_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ "title_name TEXT"
    		+ ");";
    private static final String Q_CREATE_CHECK = 
    		"CREATE TABLE check_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ "check_name TEXT,"
    		+ "ddate TEXT,"
            + "note1 TEXT,"
            + "note2 TEXT"
    		+ ");";
    private static final String Q_CREATE_CHECK2 = 
    		"CREATE TABLE check2_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
    		+ "check_name TEXT,"
    		+ "yesno INTEGER,"
            + "check_id INTEGER,"
            + "note1 TEXT,"
            + "note2 TEXT"
    		+ ");";
    /**
     * Same columns as holiday2_info, but this table is created with no seed rows.
     */
    private static final String Q_CREATE_ANNI =
    		"CREATE TABLE anni_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "cate TEXT,"
			+ "mmon TEXT,"
    		+ "dday TEXT,"
            + "ddate TEXT,"
            + "title TEXT,"
            + "note TEXT,"
            + "note1 TEXT"
            + ");";
    
    /**
     * Seed rows for holiday2_info, run one after another only in the branch that has just created
     * that table; each sets cate, mmon, dday, ddate and title.
     */
    private final String Q_INSERT_a01 = 
			"insert into holiday2_info(cate,mmon,dday,ddate,title)"
			+ " values('양력','01','01','01.01','신정')";
    private final String Q_INSERT_a02 = 
			"insert into holiday2_info(cate,mmon,dday,ddate,title)"
			+ " values('음력','01','01','01.01','설날')";
    private final String Q_INSERT_a03 =
			"insert into holiday2_info(cate,mmon,dday,ddate,title)"
			+ " values('음력','01','02','01.02','대체')";
    private final String Q_INSERT_a04 = 
			"insert into holiday2_info(cate,mmon,dday,ddate,title)"
			+ " values('양력','03','01','03.01','3.1절')";
    private final String Q_INSERT_a05 =
    		"insert into holiday2_info(cate,mmon,dday,ddate,title)"
    		+ " values('음력','04','08','04.08','석가탄신일')";
    private final String Q_INSERT_a06 =
    		"insert into holiday2_info(cate,mmon,dday,ddate,title)"
    		+ " values('양력','05','05','05.05','어린이날')";
    private final String Q_INSERT_a07 =
    		"insert into holiday2_info(cate,mmon,dday,ddate,title)"
    		+ " values('양력','06','06','06.06','현충일')";
    private final String Q_INSERT_a08 =
    		"insert into holiday2_info(cate,mmon,dday,ddate,title)"
    		+ " values('양력','08','15','08.15','광복절')";
    private final String Q_INSERT_a09 =
    		"insert into holiday2_info(cate,mmon,dday,ddate,title)"
    		+ " values('음력','08','14','08.14','대체')";
    private final String Q_INSERT_a10 =
    		"insert into holiday2_info(cate,mmon,dday,ddate,title)"
    		+ " values('음력','08','15','08.15','추석')";
    private final String Q_INSERT_a11 =
    		"insert into holiday2_info(cate,mmon,dday,ddate,title)"
    		+ " values('음력','08','16','08.16','대체')";
    private final String Q_INSERT_a12 =
    		"insert into holiday2_info(cate,mmon,dday,ddate,title)"
    		+ " values('양력','10','03','10.03','개천절')";
    private final String Q_INSERT_a13 =
    		"insert into holiday2_info(cate,mmon,dday,ddate,title)"
    		+ " values('양력','10','09','10.09','한글날')";
    private final String Q_INSERT_a14 =
    		"insert into holiday2_info(cate,mmon,dday,ddate,title)"
    		+ " values('양력','12','25','12.25','성탄절')";
    private final String Q_INSERT_a15 =
    		"insert into holiday2_info(cate,mmon,dday,ddate,title)"
    		+ " values('음력','12','30','12.30','대체')";
    
    /**
     * Default entries for title_info, inserted once when that table is first created.
     */
    private final String Q_INSERT_a = 
			"insert into title_info(title_name)"
			+ " values('모임약속')";
    private final String Q_INSERT_b = 
			"insert into title_info(title_name)"
			+ " values('결혼식')";
    private final String Q_INSERT_d = 
			"insert into title_info(title_name)"
			+ " values('업체방문')";
    private final String Q_INSERT_b11 = 
			"insert into check_info(check_name,ddate)"
			+ " values('장보기','2020.09.01')";
    /**
     * Both check2_info seeds use check_id 1, the _id that the single check_info seed receives as
     * the first row of a freshly created AUTOINCREMENT table; yesno starts at 0 for each.
     */
    private final String Q_INSERT_b21 = 
			"insert into check2_info(check_name,yesno,check_id)"
			+ " values('라면',0,1)";
    private final String Q_INSERT_b22 = 
			"insert into check2_info(check_name,yesno,check_id)"
			+ " values('양파',0,1)";
//    EndRegion	
    
    private void checkTableIsCreated_memo(SQLiteDatabase db) {
    	// 존재하지 않으면 생성하기 memo
		  Cursor cursor = db.query("sqlite_master",
				  new String[] { "count(*)" },
				  "name=?",
				  new String[] { "memo_info" },
				  null,
				  null,
				  null);
		  // count(*) always returns exactly one row, so the loop reads that single value;
		  // tableCount stays 0 only if sqlite_master has no entry named memo_info.
		  int tableCount = 0;
		  cursor.moveToFirst();
		  while(!cursor.isAfterLast()) {
		    tableCount = cursor.getInt(0);
		    cursor.moveToNext();
		  }
		  cursor.close();
		  // CREATE TABLE here has no IF NOT EXISTS, so this zero-count test is what keeps later
		  // launches from failing on a table that already exists.
		  if (tableCount == 0) db.execSQL(Q_CREATE_MEMO);
    }
    
    private void checkTableIsCreated_photo(SQLiteDatabase db) {
    	// 존재하지 않으면 생성하기 photo
		  Cursor cursor = db.query("sqlite_master",
				  new String[] { "count(*)" },
				  "name=?",
				  new String[] { "photo_info" },
				  null,
				  null,
				  null);
		  int tableCount = 0;
		  cursor.moveToFirst();
		  while(!cursor.isAfterLast()) {
		    tableCount = cursor.getInt(0);
		    cursor.moveToNext();
		  }
		  cursor.close();
		  if (tableCount == 0) db.execSQL(Q_CREATE_PHOTO);
    }
    
    private void checkTableIsCreated_holiday(SQLiteDatabase db) {
    	// 존재하지 않으면 생성하기 holiday
		  Cursor cursor = db.query("sqlite_master",
				  new String[] { "count(*)" },
				  "name=?",
				  new String[] { "holiday2_info" },
				  null,
				  null,
				  null);
		  int tableCount = 0;
		  cursor.moveToFirst();
		  while(!cursor.isAfterLast()) {
		    tableCount = cursor.getInt(0);
		    cursor.moveToNext();
		  }
		  cursor.close();
		  // The inserts sit inside this branch, right after the CREATE, so an existing holiday
		  // table keeps whatever rows it now holds and gets no duplicates.
		  if (tableCount == 0) {
			  db.execSQL(Q_CREATE_HOLIDAY_TABLE);
			  db.execSQL(Q_INSERT_a01);
			  db.execSQL(Q_INSERT_a02);
			  db.execSQL(Q_INSERT_a03);
			  db.execSQL(Q_INSERT_a04);
			  db.execSQL(Q_INSERT_a05);
			  db.execSQL(Q_INSERT_a06);
			  db.execSQL(Q_INSERT_a07);
			  db.execSQL(Q_INSERT_a08);
			  db.execSQL(Q_INSERT_a09);
			  db.execSQL(Q_INSERT_a10);
			  db.execSQL(Q_INSERT_a11);
			  db.execSQL(Q_INSERT_a12);
			  db.execSQL(Q_INSERT_a13);
			  db.execSQL(Q_INSERT_a14);
			  db.execSQL(Q_INSERT_a15);
		  }
    }

    private void checkTableIsCreated_title(SQLiteDatabase db) {
    	// 존재하지 않으면 생성하기 title
		  Cursor cursor = db.query("sqlite_master",
				  new String[] { "count(*)" },
				  "name=?",
				  new String[] { "title_info" },
				  null,
				  null,
				  null);
		  int tableCount = 0;
		  cursor.moveToFirst();
		  while(!cursor.isAfterLast()) {
		    tableCount = cursor.getInt(0);
		    cursor.moveToNext();
		  }
		  cursor.close();
		  // Runs only with the CREATE, so user edits to title_info survive later launches.
		  if (tableCount == 0) {
			db.execSQL(Q_CREATE_TITLE);
			db.execSQL(Q_INSERT_a);
			db.execSQL(Q_INSERT_b);
			db.execSQL(Q_INSERT_d);
		  }
    }
    
    private void checkTableIsCreated_check(SQLiteDatabase db) {
    	// 존재하지 않으면 생성하기 check
		  Cursor cursor = db.query("sqlite_master",
				  new String[] { "count(*)" },
				  "name=?",
				  new String[] { "check_info" },
				  null,
				  null,
				  null);
		  int tableCount = 0;
		  cursor.moveToFirst();
		  while(!cursor.isAfterLast()) {
		    tableCount = cursor.getInt(0);
		    cursor.moveToNext();
		  }
		  cursor.close();
		  if (tableCount == 0) {
			db.execSQL(Q_CREATE_CHECK);
			db.execSQL(Q_INSERT_b11);
		  }
    }
    
    private void checkTableIsCreated_check2(SQLiteDatabase db) {
    	// 존재하지 않으면 생성하기 check2
		  Cursor cursor = db.query("sqlite_master",
				  new String[] { "count(*)" },
				  "name=?",
				  new String[] { "check2_info" },
				  null,
				  null,
				  null);
		  int tableCount = 0;
		  cursor.moveToFirst();
		  while(!cursor.isAfterLast()) {
		    tableCount = cursor.getInt(0);
		    cursor.moveToNext();
		  }
		  cursor.close();
		  // loginApp calls checkTableIsCreated_check first, so on a fresh database check_info
		  // already holds the row with _id 1 that these two seeds point to.
		  if (tableCount == 0) {
			db.execSQL(Q_CREATE_CHECK2);
			db.execSQL(Q_INSERT_b21);
			db.execSQL(Q_INSERT_b22);
		  }
    }
    
    private void checkTableIsCreated_anni(SQLiteDatabase db) {
    	// 존재하지 않으면 생성하기 anni
		  Cursor cursor = db.query("sqlite_master",
				  new String[] { "count(*)" },
				  "name=?",
				  new String[] { "anni_info" },
				  null,
				  null,
				  null);
		  int tableCount = 0;
		  cursor.moveToFirst();
		  while(!cursor.isAfterLast()) {
		    tableCount = cursor.getInt(0);
		    cursor.moveToNext();
		  }
		  cursor.close();
		  // Only the empty table is created; any anni_info rows come from elsewhere in the app.
		  if (tableCount == 0) {
			db.execSQL(Q_CREATE_ANNI);
		  }
    }
}
