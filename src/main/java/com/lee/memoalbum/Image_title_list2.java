/*
 * Lists picture-memo titles from the local memoalbum.db, showing only rows whose note3 is 'ss',
 * each with the number of linked rows in image_info. The category spinner and the keyword search
 * both rebuild the list through getDbData, which picks one of four queries, refills data and
 * installs a fresh PhotoListAdapter; onResume reruns it so the list is re-read each time the
 * screen returns. getCate fills the spinner from cate_info after the sentinel entry. Tapping a row
 * opens Image_title_view2 with the row's _id, and the buttons open the password and create
 * screens, the latter with the current category.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

public class Image_title_list2 extends Activity {
	/**
	 * Backing list for the current PhotoListAdapter; the row click listener indexes it by
	 * position, so it must be refilled in the same order as the rows shown.
	 */
	ArrayList<PhotoDTO> data = new ArrayList<PhotoDTO>();
	Button btnCreate = null;
	EditText searchData = null;
	Button searchDataBTN = null;
	ArrayAdapter<String> cateAdapter;
	ArrayList<String> cateNames;
	Spinner cateSpinner;
	// "*전체" is the sentinel for "no category filter"; getDbData compares against it and getCate
	// puts it first in the spinner, so the three must stay identical.
	String cate_name = "*전체";
	String key_word = null;
	Button btnPass = null;
	SQLiteDatabase db = null;
	private final String Q_GET_CATE = "SELECT * FROM cate_info order by num asc";
	PhotoListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_list_main2);
		db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);
		searchData = (EditText) findViewById(R.id.searchData);
		searchDataBTN = (Button) findViewById(R.id.searchDataBTN);

		cateNames = new ArrayList<String>();
		// The spinner adapter wraps cateNames itself, so getCate edits that list in place and
		// notifies instead of building a new adapter.
		cateAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, cateNames);
		cateSpinner = (Spinner) findViewById(R.id.searchCate);

		cateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
				cate_name = (String) cateSpinner.getSelectedItem();
				// A spinner pick reloads with the key_word field, not the text in the search box,
				// so a typed search is not carried into the new category filter.
				getDbData(cate_name, key_word);
			}

			@Override
			public void onNothingSelected(AdapterView<?> av) {

			}
		});

		// getDbData runs before getCate fills the spinner, so the first list shown is the
		// unfiltered one for the sentinel category.
		getDbData(cate_name, key_word);
		getCate();


		btnPass = (Button) findViewById(R.id.btnPass);
		btnPass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Image_title_list2.this, Pass_create.class);
				startActivity(intent);
			}
		});

		btnCreate = (Button) findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Image_title_list2.this, Image_title_create2.class);
				// cate_name may still be the sentinel "*전체" when no category has been picked.
				intent.putExtra("cate_name", cate_name);
				startActivity(intent);
			}
		});

		searchDataBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String kkey_word = searchData.getText().toString();
				// The typed text is passed only as an argument and the key_word field keeps its
				// value, so onResume and later spinner changes reload without this search.
				getDbData(cate_name, kkey_word);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		getDbData(cate_name, key_word);
	}

	private void getDbData(String cate_name, String key_word) {
		String Q_GET_LIST;
		String[] args = null;

		// Only titles whose note3 equals 'ss' are ever listed. The LEFT OUTER JOIN keeps titles
		// with no image_info rows, giving them a null cnt; a title with three image_info rows gets
		// cnt 3.
		if (cate_name.equals("*전체") && (key_word == null || key_word.equals(""))) {
			Q_GET_LIST = "select aa._id as _id,aa.num as num,aa.title_name as title_name,aa.memo as memo,aa.cate_name as cate_name,aa.note3 as note3,bb.cnt as cnt from image_title_info aa " +
					" LEFT OUTER JOIN (select title_id as title_id,count(title_id) as cnt from image_info group by title_id) bb on aa._id=bb.title_id where note3='ss' order by num asc";
		} else if (!cate_name.equals("*전체") && (key_word == null || key_word.equals(""))) {
			// A chosen category with no keyword filters on cate_name, bound as a query parameter.
			Q_GET_LIST = "select aa._id as _id,aa.num as num,aa.title_name as title_name,aa.memo as memo,aa.cate_name as cate_name,aa.note3 as note3,bb.cnt as cnt from image_title_info aa " +
					" LEFT OUTER JOIN (select title_id as title_id,count(title_id) as cnt from image_info group by title_id) bb on aa._id=bb.title_id" +
					" WHERE cate_name=? and note3='ss' order by num asc";
			args = new String[] { cate_name };
		} else if (key_word.equals("")) {
			Q_GET_LIST = "select aa._id as _id,aa.num as num,aa.title_name as title_name,aa.memo as memo,aa.cate_name as cate_name,aa.note3 as note3,bb.cnt as cnt from image_title_info aa " +
					" LEFT OUTER JOIN (select title_id as title_id,count(title_id) as cnt from image_info group by title_id) bb on aa._id=bb.title_id" +
					" WHERE note3='ss' and title_name=''";
		} else {
			// A non-empty keyword matches title_name or memo anywhere in the text and does not
			// filter by category; key_word "trip" binds "%trip%" to both placeholders.
			Q_GET_LIST = "select aa._id as _id,aa.num as num,aa.title_name as title_name,aa.memo as memo,aa.cate_name as cate_name,aa.note3 as note3,bb.cnt as cnt from image_title_info aa " +
					" LEFT OUTER JOIN (select title_id as title_id,count(title_id) as cnt from image_info group by title_id) bb on aa._id=bb.title_id" +
					" WHERE note3='ss' and (title_name like ? or memo like ?) order by num asc";
			args = new String[] { "%" + key_word + "%", "%" + key_word + "%" };
		}

		Cursor mCursor = db.rawQuery(Q_GET_LIST, args);

		ListView listView = (ListView) findViewById(R.id.listView);


		if (mCursor.getCount() > 0) {

			mCursor.moveToFirst();
			int idd;
			String title_name;
			String memo;
			String cnt;

			// data is cleared only when rows came back; with no rows the adapter is removed
			// instead and the old entries stay in data, no longer shown.
			data.clear();

			while (!mCursor.isAfterLast()) {

				// _id is read as text and parsed, so it must hold a decimal integer.
				idd = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("_id")));
				title_name = mCursor.getString(mCursor.getColumnIndex("title_name"));
				memo = mCursor.getString(mCursor.getColumnIndex("memo"));
				cnt = mCursor.getString(mCursor.getColumnIndex("cnt"));

				PhotoDTO md ;
				// A null cnt means the join found no images, so the no-image icon and an empty
				// label are used; otherwise the count is shown in brackets, e.g. "(3)".
				if (cnt!=null) {
					md = new PhotoDTO(R.drawable.photo_image, idd, title_name, "(" + cnt + ")", memo);
				}else{
					md = new PhotoDTO(R.drawable.photo_no_image, idd, title_name, "", memo);
				}


				data.add(md);
				mCursor.moveToNext();
			}

			mCursor.close();

			// A new adapter and a new click listener are attached on every reload.
			adapter = new PhotoListAdapter(this, R.layout.image_title_list, data);

			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// position maps straight into data because the adapter was built over that
					// list.
					PhotoDTO dd = data.get(position);
					int iii = dd.getId();
					String idd = Integer.toString(iii);

					Intent intent = new Intent(Image_title_list2.this, Image_title_view2.class);
					intent.putExtra("title_id", idd);
					startActivity(intent);

				}
			});

		} else {
			mCursor.close();
			listView.setAdapter(null);
		}
	}

	private void getCate() {
		cateNames.clear();
		// The sentinel goes first so it sits at spinner position 0, followed by cate_info names in
		// num order.
		cateNames.add("*전체");
		Cursor mCursor = db.rawQuery(Q_GET_CATE, null);
		mCursor.moveToFirst();

		while (!mCursor.isAfterLast()) {
			cateNames.add(mCursor.getString(mCursor.getColumnIndex("cate_name")));
			mCursor.moveToNext();
		}

		mCursor.close();
		cateAdapter.notifyDataSetChanged();
		cateSpinner.setAdapter(cateAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the handle opened in onCreate; nothing in this class reopens it.
		db.close();
	}
}
