/*
 * Supplies a home-screen collection widget with today's memos. setData reads the memo_info rows
 * whose ddate equals today's date, sorted by ttime, into arrayList. onCreate and onDataSetChanged
 * both rebuild that list, and getCount and getViewAt read it. Whether note2 is present becomes a 1
 * or 0 flag, which getViewAt turns into struck-through or plain text.
 */
package com.lee.memoalbum;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MyRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

	/**
	 * Filled by setData and read by getCount and getViewAt; it is cleared at the start of every
	 * reload so entries never pile up.
	 */
	private ArrayList<WidgetItem> arrayList = new ArrayList<WidgetItem>();
	private Context context = null;

	public MyRemoteViewsFactory(Context context) {
		this.context = context;
	}

	public void setData() {
		DatabaseHelper helper = new DatabaseHelper(context, "memoalbum.db",
				null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		arrayList.clear();

		// 오늘 날짜 구하기
		Date currentTime = Calendar.getInstance().getTime();
		// The query compares strings exactly, so this pattern must match how ddate is stored, with
		// month and day zero-padded to two digits.
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy.MM.dd");
		String ddate = formatter1.format(currentTime);

		// 데이터 베이스 쿼리
		String Q_GET_LIST = "select * from memo_info where ddate='" + ddate
				+ "' order by ttime";

		if (db != null) {
			Cursor mCursor = db.rawQuery(Q_GET_LIST, null);
			// With no rows for today, one placeholder item "없음" with id 1 and flag 0 is added, so
			// the widget shows a line instead of an empty list.
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					// _id is read as text and parsed, so a non-numeric value would throw
					// NumberFormatException.
					int idd = Integer.parseInt(mCursor.getString(mCursor
							.getColumnIndex("_id")));
					String title = mCursor.getString(mCursor
							.getColumnIndex("title"));
					String ttime = mCursor.getString(mCursor
							.getColumnIndex("ttime")); // 시간없으면 '-'임
					String yesno = mCursor.getString(mCursor
							.getColumnIndex("note2"));

					// 시간이 없으면('-') 제목만, 있으면 제목에 시간을 붙여 표시한다
					// note2가 있으면 1, 없으면 0을 넘겨 색깔과 취소선을 설정한다
					WidgetItem md;
					// Four cases: "-" in ttime means no time, so only the title is shown;
					// otherwise the time is appended in brackets. For example, title "회의" with
					// ttime "10:00" and any note2 gives "회의(10:00)" with flag 1.
					if (ttime.equals("-") && yesno != null) { // 제목만
						md = new WidgetItem(idd, title, 1);
					} else if (ttime.equals("-") && yesno == null) {
						md = new WidgetItem(idd, title, 0);
					} else if (!ttime.equals("-") && yesno != null) { // 시간+메모
						md = new WidgetItem(idd, title + "(" + ttime + ")", 1);
					} else { // 시간+메모
						md = new WidgetItem(idd, title + "(" + ttime + ")", 0);
					}
					arrayList.add(md);
					mCursor.moveToNext();
				}
			} else {
				WidgetItem md = new WidgetItem(1, "없음", 0);
				arrayList.add(md);
			}
			mCursor.close();
		}
		helper.close();
	}

	@Override
	public void onCreate() {
		setData();
	}

	@Override
	public void onDataSetChanged() {
		setData();
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews listviewWidget = new RemoteViews(context.getPackageName(),
				R.layout.widget_item_collection);

		listviewWidget.setTextViewText(R.id.title, arrayList.get(position)
				.getTitle());
		int yesno = arrayList.get(position).getYesno();

		// widget은 드로어블 설정없이 아래와 같은 방법으로 색상과 취소선(strike) 설정
		if (yesno == 1) {
			listviewWidget.setTextColor(R.id.title, Color.rgb(0x8B, 0x0, 0x0));
			listviewWidget.setInt(R.id.title, "setPaintFlags", (Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG));
		} else if (yesno == 0) {
			listviewWidget.setTextColor(R.id.title, Color.rgb(0x8B, 0x0, 0x0));
			listviewWidget.setInt(R.id.title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
		}

		return listviewWidget;
	}

	@Override
	public RemoteViews getLoadingView() {

		// Returning null lets the widget host use its default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount() {

		// One view type, because every row is inflated from widget_item_collection.
		return 1;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

}
