/*
 * Wraps the alarm_info table of the memoalbum.db SQLite database. open() builds the helper and
 * keeps one writable database in the db field, which every fetch, add, modify and delete method
 * then uses, so open() must run before them and close() after. Alarms are read sorted by time,
 * added or rewritten with all eight fields, switched by their on/off flag alone, or removed by
 * _id.
 */
package com.lee.memoalbum;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {

	static final String DROP = "drop table ";
	
	static final String TABLE_ALARM = "alarm_info";
	public static final String ALARM_ON = "onoff";
	public static final String ALARM_DATE = "ddate";
	public static final String ALARM_APDAY = "apday";
	public static final String ALARM_HOUR = "hour";
	public static final String ALARM_MINUTE = "minute";
	public static final String ALARM_VIBRATE = "vibrate";
	public static final String ALARM_RINGTONE = "ring";
	public static final String ALARM_AIM = "aim";
	public static final String ALARM_NOTE = "note";

	// DB 초기화간련 상수값
	static final String DB = "memoalbum.db"; //데이터베이스 이름
	/**
	 * Passed to the helper; the platform compares it with the version stored in the file and calls
	 * onUpgrade when this number is higher.
	 */
	static final int DB_VERSION = 1;

	private final Context context;

	private NoteOpenHelper dbHelper;
	private SQLiteDatabase db;

	public DBAdapter(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Returns this adapter so a caller can chain open() onto the constructor; getWritableDatabase
	 * can throw if the file cannot be opened.
	 */
	public DBAdapter open() throws SQLException {
		this.dbHelper = new NoteOpenHelper(this.context);
		this.db = this.dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		this.dbHelper.close();
	}
	
	/**
	 * All columns, ordered by hour and then by minute, so 7:30 comes before 9:05 and 9:05 before
	 * 9:40.
	 */
	public Cursor fetchAllAlarm() {
		Cursor mCursor = db.query(TABLE_ALARM, null, null, null, null, null,
				ALARM_HOUR+" asc, "+ALARM_MINUTE+" asc");
		return mCursor;
	}
	
	public String addAlarm(int aOnoff, String aDate, int aApday, int aHour,	int aMinute, int aVibrate, String aAim, String aNote) { 
		ContentValues initialValues = new ContentValues();
		initialValues.put(ALARM_ON, aOnoff);
		initialValues.put(ALARM_DATE, aDate);
		initialValues.put(ALARM_APDAY, aApday);
		initialValues.put(ALARM_HOUR, aHour);
		initialValues.put(ALARM_MINUTE, aMinute);
		initialValues.put(ALARM_VIBRATE, aVibrate);
		initialValues.put(ALARM_AIM, aAim);
		initialValues.put(ALARM_NOTE, aNote);
		long id = db.insert(TABLE_ALARM, null, initialValues);
		// insert returns the new row id, or -1 on failure; an id of 7 becomes "7" and a failure
		// becomes an empty string.
		return id >=0? Long.toString(id):"";
	}
	
	public void delAlarm (String aId) {
		// The id is bound as an argument, so a string from addAlarm can be passed straight back;
		// if no row matches, nothing is removed.
		db.delete(TABLE_ALARM, "_id = ?", new String[] {aId});
	} 
	
	public void modifyAlarm(long aId, int aOnoff,String aDate, int aApday, int aHour,	int aMinute, int aVibrate, String aAim, String aNote) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ALARM_ON, aOnoff);
		initialValues.put(ALARM_DATE, aDate);
		initialValues.put(ALARM_APDAY, aApday);
		initialValues.put(ALARM_HOUR, aHour);
		initialValues.put(ALARM_MINUTE, aMinute);
		initialValues.put(ALARM_VIBRATE, aVibrate);
		initialValues.put(ALARM_AIM, aAim);
		initialValues.put(ALARM_NOTE, aNote);
		// Overwrites all eight fields of the row whose _id equals aId.
		db.update(TABLE_ALARM, initialValues, "_id='"+aId+"'", null);
	}
	
	public void modifyAlarmOn(long aId, int aOnoff) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ALARM_ON, aOnoff);
		// Changes only the on/off column and leaves the other fields as they were.
		db.update(TABLE_ALARM, initialValues, "_id='"+aId+"'", null);
	}

	
	/**
	 * Binds the helper to the memoalbum.db name and DB_VERSION, so a version change is handled
	 * here.
	 */
	private static class NoteOpenHelper extends SQLiteOpenHelper {

		public NoteOpenHelper(Context c) {
			super(c, DB, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
		}
	}
}
