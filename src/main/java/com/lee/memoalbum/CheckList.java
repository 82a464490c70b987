/*
 * Shows every checklist from check_info, oldest date first, each with a checked/total count of its
 * items in check2_info and a complete or not-complete icon. getDbData runs in onCreate and again
 * on every resume, so lists added in Check_create or changed in Check_edit appear when the user
 * returns. Each run clears and refills the shared data list, then sets a new adapter and click
 * listener on the list view. Tapping a row opens Check_edit with that row's _id as the string
 * extra "idd".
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
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class CheckList extends Activity {
    Button btnCreate = null;
    CheckBaseAdapter adapter;

    ArrayList<CheckDTO> data = new ArrayList<CheckDTO>();


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.check_list_main);
        AdView ad = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
        this.btnCreate = (Button) findViewById(R.id.btnCreate);
        this.btnCreate.setOnClickListener(new View.OnClickListener() {      // 생성 버튼
            public void onClick(View v) {
                Intent intent = new Intent(CheckList.this, Check_create.class);       // 인텐트 객체 생성
                startActivity(intent);                // 액티비티 이동
            }
        });

        this.getDbData();
    }

    /**
     * Reloads because Check_create and Check_edit write straight to the database and this screen
     * keeps no other link to those changes.
     */
    protected void onResume() {
        super.onResume();
        this.getDbData();
    }
    private void getDbData() {

        // Check_create stores ddate as zero-padded yyyy.MM.dd text, so an ascending text sort is
        // also chronological.
        String Q_GET_LIST = "SELECT * FROM check_info order by ddate asc";
        SQLiteDatabase db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);
        Cursor mCursor = db.rawQuery(Q_GET_LIST, null);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is shown.
        mCursor.moveToFirst();
        // data is a field reused on every resume; without clearing, each reload would append every
        // checklist again.
        this.data.clear();

        while (!mCursor.isAfterLast()) {
            String allCnt;
            String yesCnt;
            String idd = mCursor.getString(mCursor.getColumnIndex("_id"));
            String check_name = mCursor.getString(mCursor.getColumnIndex("check_name"));
            String ddate = mCursor.getString(mCursor.getColumnIndex("ddate"));

            // count(*) returns one row even when no items match, so both cursors yield a value and
            // a checklist with no items gives "0" for both.
            String query1 = "SELECT count(*) as all_cnt FROM check2_info WHERE check_id = "+idd;
            String query2 = "SELECT count(*) as yes_cnt FROM check2_info WHERE yesno=1 and check_id = "+idd;

            Cursor mCursor1;
            Cursor mCursor2;
            mCursor1 = db.rawQuery(query1, null);
            mCursor2 = db.rawQuery(query2, null);
            allCnt=null;
            yesCnt=null;
            if (mCursor1.moveToNext()){
                allCnt = mCursor1.getString(mCursor1.getColumnIndex("all_cnt"));
            }
            if (mCursor2.moveToNext()){
                yesCnt = mCursor2.getString(mCursor2.getColumnIndex("yes_cnt"));
            }
            mCursor1.close();
            mCursor2.close();

            // Example: 2 of 3 items checked gives "2/3", the not-complete icon and yn 0; 3 of 3
            // gives "3/3", the complete icon and yn 1.
            String yesno = yesCnt + "/" + allCnt;
            CheckDTO md ;
            // A list with zero items gives "0/0" and must not count as complete, hence the check
            // that allCnt is not "0".
            if (yesCnt.equals(allCnt) && !allCnt.equals("0")) {
                md = new CheckDTO(R.drawable.complete, idd, check_name, ddate, yesno, 1);
            }
            else{
                md = new CheckDTO(R.drawable.complete_no, idd, check_name, ddate, yesno, 0);
            }

            data.add(md);
            mCursor.moveToNext();
        }
        mCursor.close();
        db.close();

        // A fresh adapter is built on each reload over the same data list object.
        this.adapter = new CheckBaseAdapter(this, R.layout.check_list, data);
        ListView listView = (ListView) findViewById(R.id.check_list);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // data is the list handed to the adapter, so position picks the DTO of the tapped
                // row.
                CheckDTO dd = data.get(position);
                String idd = dd.getId();

                Intent intent = new Intent(CheckList.this, Check_edit.class);
                // Check_edit reads this as a string extra and parses it to an int.
                intent.putExtra("idd", idd);
                startActivity(intent);
            }
        });
    }
}
