package com.lee.memoalbum;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for Android's media store (authority "media"), which the Robolectric host lacks: keeps
 * the device's images (_id, _data, date_added) in SQLite and answers
 * MediaStore.Images.Media.EXTERNAL_CONTENT_URI with the caller's projection, selection, arguments
 * and sort order. The host registers it (Robolectric.setupContentProvider(..., "media")).
 */
public class MediaStoreProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = getContext().openOrCreateDatabase("media_store.db", 0, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, date_added INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("images", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The uri is ignored here, so an item uri is not narrowed to its row, unlike Android's
		// media store.
		return db.delete("images", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("images", values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/image";
	}
}
