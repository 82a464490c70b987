/*
 * Shows one picture-memo title, chosen by the numeric "title_id" extra, with a grid of its images.
 * loadUserData fills the text fields from image_title_info; DoFindImageList then runs
 * findThumbList off the main thread to turn each image_id in image_info into a file path through
 * MediaStore, and updateUI hands the results to an ImageAdapter. Grid taps toggle a checked flag
 * on each GalleryItem, which btnDel2 reads to delete those image links. Other buttons mark the
 * title secret, delete it with its links, or open the add-image and edit screens.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Image_title_view extends Activity {
	/**
	 * Row id of the shown title, parsed in loadUserData; every query and extra here is built from
	 * it.
	 */
	private int _id = 0;
	ArrayList<TextView> list = null;
	Button btnEdit = null;
	Button btnDel = null;
	Button btnCreate = null;
	TextView btnDo = null;
	Button btnDel2 = null;

	TextView textNum = null;
	TextView textName = null;
	TextView textMemo = null;
	TextView textCate = null;
	TextView textDate = null;
	ListView listView = null;
	SQLiteDatabase db = null;


	ImageAdapter mListAdapter;
	GridView mGvImageList;
	ArrayList<GalleryItem> mThumbImageInfoList;
	/**
	 * Becomes the same list as mThumbImageInfoList when ImageAdapter's constructor assigns it;
	 * until then it is null.
	 */
	private ArrayList<GalleryItem> mArrData;
	ProgressDialog mLoadingDialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_title_view);

		textNum = (TextView) findViewById(R.id.textNum);
		textName = (TextView) findViewById(R.id.textName);
		textMemo = (TextView) findViewById(R.id.textMemo);
		textCate = (TextView) findViewById(R.id.textCate);
		textDate = (TextView) findViewById(R.id.textDate);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnDel = (Button) findViewById(R.id.btnDel);
		btnCreate = (Button) findViewById(R.id.btnCreate);
		btnDel2 = (Button) findViewById(R.id.btnDel2);
		btnDo = (TextView) findViewById(R.id.btnDo);


		db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);

		// Must run after the views are bound and db is opened, since it reads through db and
		// writes into the text fields.
		loadUserData();

		btnDo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(Image_title_view.this);
				builder.setMessage("비밀메모화 하시겠습니까?");

				// The builder's positive slot carries the cancel label and only closes the dialog;
				// the confirm label sits on the negative slot and runs the update.
				builder.setPositiveButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});

				builder.setNegativeButton("확인",
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {


								// Setting note3 to 'ss' is what makes the title appear in
								// Image_title_list2, which lists only such rows.
								String query = "UPDATE image_title_info SET note3 = 'ss' WHERE _id = " + _id;
								db.execSQL(query);
								db.close();
								finish();
								Toast.makeText(Image_title_view.this, R.string.secret_yes,
										Toast.LENGTH_SHORT).show();
							}
						});
				builder.show();
			}
		});

		btnCreate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Image_title_view.this, Image_create1.class);
				// The int id is widened to long only for formatting; the add-image screen receives
				// it as the "title_id" string.
				intent.putExtra("title_id", Long.toString(_id));
				startActivity(intent);
				finish();
			}
		});

		btnEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Image_title_view.this, Image_title_edit.class);
				intent.putExtra("id", Long.toString(_id));
				startActivity(intent);
				finish();

			}
		});

		btnDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(Image_title_view.this);
				builder.setMessage("삭제 하시겠습니까?");

				builder.setPositiveButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});

				builder.setNegativeButton("확인",
						new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {

								// Both the title row and all of its image_info links are removed;
								// these statements do not touch the images in MediaStore.
								String query = "DELETE FROM image_title_info WHERE _id= " + _id;
								String query2 = "DELETE FROM image_info WHERE title_id= " + _id;

								db.execSQL(query);
								db.execSQL(query2);
								db.close();
								finish();
							}
						});
				builder.show();

			}
		});


		btnDel2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// mArrData is assigned only when ImageAdapter is built in updateUI, so before the
				// background load has finished this button does nothing.
				if (mArrData == null) return;
				// Only the image_info links of checked items are deleted, matched by this title
				// and the MediaStore id; the activity then closes instead of refreshing the grid.
				for (int i = 0; i < mArrData.size(); i++) {
					if ((mArrData.get(i).getCheckedState())) {
						String image_id = mArrData.get(i).getId();
						String query = "DELETE FROM image_info WHERE title_id=" + _id + " and image_id='" + image_id + "'";
						db.execSQL(query);
					}
				}

				finish();
			}
		});

		// The list must exist before the task starts, because findThumbList appends to it from the
		// background thread.
		mThumbImageInfoList = new ArrayList<GalleryItem>();
		mGvImageList = (GridView) findViewById(R.id.gvImageList);

		new DoFindImageList().execute();
	}


	/**
	 * Returns how many images were found. Each image_info row for this title is looked up in
	 * MediaStore by _ID, and an id no longer present there adds nothing, so three links of which
	 * one image was removed from the device give 2.
	 */
	private long findThumbList() {
		long returnValue = 0;
		ContentResolver cr = getContentResolver();

		String Q_GET_LIST = "select * from image_info WHERE title_id = " + _id;
		// Its own handle: the screen's db is closed by the buttons and onDestroy, maybe while this runs.
		SQLiteDatabase db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);
		Cursor m_cursor = db.rawQuery(Q_GET_LIST, null);
		// Stepping with moveToNext from the start also covers an empty result, which leaves the
		// list empty and returns 0.
		while (m_cursor.moveToNext()) {

			String image_id = m_cursor.getString(m_cursor.getColumnIndex("image_id"));

			String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
			String selection = MediaStore.Images.Media._ID + " = ?";
			String[] selectionArgs = {image_id};

			Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
			int imageIDCol = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
			int imageDataCol = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

			while (imageCursor.moveToNext()) {
				GalleryItem thumbInfo = new GalleryItem();

				thumbInfo.setId(imageCursor.getString(imageIDCol));
				// The DATA column, a file path, is stored as both data and path; Glide later loads
				// from the path.
				thumbInfo.setData(imageCursor.getString(imageDataCol));
				String path = imageCursor.getString(imageDataCol);
				thumbInfo.setPath(path);
				thumbInfo.setCheckedState(false);
				mThumbImageInfoList.add(thumbInfo);
				returnValue++;
			}
			imageCursor.close();
		}
		m_cursor.close();
		db.close();
		return returnValue;
	}

	private void updateUI() {
		// Runs on the main thread from onPostExecute, after findThumbList has finished appending,
		// so the adapter never sees the list grow.
		mListAdapter = new ImageAdapter(this, R.layout.gallery_cell, mThumbImageInfoList);
		mGvImageList.setAdapter(mListAdapter);
	}

	private void loadUserData() {
		Bundle extras = getIntent().getExtras();
		// The "title_id" extra must be present and a decimal integer, or this line fails.
		String id = extras.getString("title_id");
		_id = Integer.parseInt(id);

		String query = "SELECT * FROM image_title_info WHERE _id = " + _id;

		Cursor c = db.rawQuery(query, null);

		String num = "";
		String title_name = "";
		String memo = "";
		String cate_name = "";
		String reg_date = "";

		// With no matching row the fields keep their empty strings and the screen shows blanks.
		if (c.moveToNext()) {
			int num_idx = c.getColumnIndex("num");
			num = c.getString(num_idx);

			int title_name_idx = c.getColumnIndex("title_name");
			title_name = c.getString(title_name_idx);

			int memo_idx = c.getColumnIndex("memo");
			memo = c.getString(memo_idx);

			int cate_name_idx = c.getColumnIndex("cate_name");
			cate_name = c.getString(cate_name_idx);

			int reg_date_idx = c.getColumnIndex("reg_date");
			reg_date = c.getString(reg_date_idx);
		}

		c.close();


		textNum.setText(num);
		textName.setText(title_name);
		textMemo.setText(memo);
		textCate.setText(cate_name);
		textDate.setText(reg_date);

	}

	/**
	 * doInBackground runs findThumbList on a worker thread and onPostExecute returns to the main
	 * thread for updateUI; the returned count is not shown.
	 */
	private class DoFindImageList extends AsyncTask <String, Integer, Long> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(String... arg0) {
			return findThumbList();
		}

		@Override
		protected void onPostExecute(Long result) {
			updateUI();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}


	private class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private int mCellLayout;
		private LayoutInflater mLiInflater;

		public ImageAdapter(Context c, int cellLayout, ArrayList<GalleryItem> thumbImageInfoList) {
			mContext = c;
			mCellLayout = cellLayout;
			// Assigning the outer mArrData here is what lets btnDel2 read the checked flags.
			mArrData = thumbImageInfoList;

			mLiInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return mArrData.size();

		}

		public Object getItem(int position) {
			return mArrData.get(position);
		}

		/**
		 * Positions serve as ids since the list holds no numeric key.
		 */
		public long getItemId(int position) {
			return position;
		}


		public View getView(final int position, View convertView, ViewGroup parent) {


			// Cells are recycled: a holder with the two child views is made only for a new cell
			// and reused afterward through the tag.
			if (convertView == null) {
				convertView = mLiInflater.inflate(mCellLayout, parent, false);

				ImageViewHolder holder = new ImageViewHolder();
				holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
				holder.chkImage = (CheckBox) convertView.findViewById(R.id.chkImage);

				convertView.setTag(holder);

			}

			ImageViewHolder holder = (ImageViewHolder) convertView.getTag();

			// The checkbox is set from the item on every bind because a recycled cell may still
			// show another item's state.
			if (mArrData.get(position).getCheckedState()) {
				holder.chkImage.setChecked(true);
			} else {
				holder.chkImage.setChecked(false);
			}

			Glide.with(mContext).load(mArrData.get(position).getPath()).into(holder.ivImage);

			setProgressBarIndeterminateVisibility(false);

			// The listener is replaced on every bind so it refers to the position this cell
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Unchecking only clears the flag; checking also opens Pic_view2 for that
					// file, so marking an image for deletion shows it as well.
					// notifyDataSetChanged then redraws the checkboxes.
					if (mArrData.get(position).getCheckedState()) {
						mArrData.get(position).setCheckedState(false);

					} else {
						mArrData.get(position).setCheckedState(true);
						Intent intent = new Intent(Image_title_view.this, Pic_view2.class);
						String ppath = mArrData.get(position).getPath();
						intent.putExtra("path_filename", ppath);
						startActivity(intent);
					}
					mListAdapter.notifyDataSetChanged();
				}
			});


			return convertView;
		}
	}

	/**
	 * Holds a cell's two views so getView skips findViewById on reused cells.
	 */
	static class ImageViewHolder {
		ImageView ivImage;
		CheckBox chkImage;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the handle from onCreate; findThumbList opens and closes its own.
		db.close();
	}
}
