/*
 * Shows the diary entries of one year from the diary_info table of memoalbum.db, and lets the user
 * step the year back and forward, search note text, open the create screen or open an entry for
 * editing. onCreate wires the buttons and does the first load. list_diary is the single path for
 * every load: it opens the database, ensures the table exists through checkTableIsCreated_d, runs
 * the query, refills the shared data list and rebinds the ListView. The year field is shared state
 * read by the year buttons, the search button and onResume, which reloads so entries saved on
 * other screens appear on return.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 *  일기목록  1) 일기목록 조회/표시 2) 일기작성 페이지로 이동 3) 해당일자 작성된 일기 편집페이지로 이동
 */

public class Diary_list extends Activity {
    Button btnCreate = null;
    EditText searchData = null;
    Button searchDataBTN = null;
    /**
     * Only read and never assigned, so every call that passes it gets null and runs the year
     * listing rather than a search.
     */
    String key_word = null;
    TextView today;
    /**
     * Set to the current calendar year in onCreate and moved by one on each pre or next tap; it
     * drives both the header text and the year filter.
     */
    int year;

    /**
     * Shared by list_diary, which refills it, and the item click listener, which maps a tapped
     * position back to an entry; positions line up because the adapter is built over this same
     * list.
     */
    ArrayList<DiaryDTO> data = new ArrayList<DiaryDTO>();//목록 리스트


    /**
     * ddate is stored as text, so the year listing filters by a prefix match on it rather than by
     * date arithmetic.
     */
    private static final String Q_CREATE_D =
            "CREATE TABLE diary_info ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ddate TEXT,"
                + "note TEXT,"
                + "note2 TEXT,"
                + "note3 TEXT);";
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_main);

        //배너광고
        AdView ad = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);


        searchData = (EditText)findViewById(R.id.searchData);
        searchDataBTN = (Button)findViewById(R.id.searchDataBTN);

        //일기작성 (일기작성으로 이동)
        btnCreate = (Button) findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Diary_list.this, Diary_create1.class);
                startActivity(intent);
            }
        });

        //일기검색(일기목록에서 검색)
        searchDataBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String kkey_word = searchData.getText().toString();
                if(kkey_word.equals("")){
                    Toast.makeText(Diary_list.this, R.string.search_no,Toast.LENGTH_LONG).show();
                }else{
                    // A year is passed, but list_diary ignores it when a keyword is present, so
                    // matches come from every year.
                    list_diary(year,kkey_word);
                }
            }
        });


        today = (TextView) findViewById(R.id.today);
        year = Calendar.getInstance().get(Calendar.YEAR);
        fillDate(year);
        // key_word is null here, so this first load is the year listing.
        list_diary(year,key_word);

        Button btn = (Button) findViewById(R.id.pre);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                year--;
                fillDate(year);
                list_diary(year,key_word);
            }
        });

        Button btn1 = (Button) findViewById(R.id.next);
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                year++;
                fillDate(year);
                list_diary(year,key_word);
            }
        });

    }



    private void fillDate(int year) {
        today.setText(new StringBuilder().append(year).append("년"));
    }

    private void list_diary(int year, String key_word) {

        String Q_GET_LIST;
        String[] args = null;
        // The database is opened fresh on every call and closed at the end, so no connection is
        // held between refreshes.
        SQLiteDatabase db = openOrCreateDatabase("memoalbum.db", MODE_PRIVATE, null);
        // Must run before the query, because on a first launch the diary_info table does not exist
        // yet.
        checkTableIsCreated_d(db);

        if(key_word!=null){  //key_word가 있으면 일기 검색.
            Q_GET_LIST = "select * from diary_info WHERE note like ? order by ddate";
            // The keyword is bound as a parameter with a % wildcard on both sides, so a note
            // containing it anywhere matches; for example, "rain" matches "heavy rain today".
            args = new String[] { "%" + key_word + "%" };
        }else{
            // Matches rows whose ddate begins with the digits of the year; year is an int, so only
            // digits enter the SQL text.
            Q_GET_LIST = "select * from diary_info WHERE ddate like '" + year + "%' order by ddate";
        }

        Cursor mCursor = db.rawQuery(Q_GET_LIST,args);

        ListView listView = (ListView)findViewById(R.id.diary_list);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            // The list is cleared only when rows exist; with no rows the adapter is removed
            // instead, and the old list contents are left in place.
            data.clear();
            while(!mCursor.isAfterLast()) {
                int idd = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("_id")));
                String ddate = mCursor.getString(mCursor.getColumnIndex("ddate"));
                String note = mCursor.getString(mCursor.getColumnIndex("note"));

                // Every entry gets the same placeholder image resource.
                DiaryDTO md = new DiaryDTO(R.drawable.photo_no_image, idd, ddate, note);
                data.add(md);
                mCursor.moveToNext();
            }

            //리스트뷰에 목록을 표시
            DiaryListAdapter adapter = new DiaryListAdapter(this, R.layout.diary_list, data);
            listView.setAdapter(adapter);

            //일기목록 터치하여 일기편집으로 가기...
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    DiaryDTO dd = data.get(position);
                    String idd = Integer.toString(dd.getId());

                    //일기편집 페이지로 이동
                    Intent intent = new Intent(Diary_list.this, Diary_edit.class);
                    // The id travels as a string under the "diary_id" key.
                    intent.putExtra("diary_id", idd);
                    startActivity(intent);
                }

            });

        } else {   //리스트뷰에 데이터가 없는 경우...
            listView.setAdapter(null);

        }
        mCursor.close();
        db.close();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the first display is loaded twice.
        super.onResume();
        fillDate(year);
        list_diary(year,key_word);
    }

    /**
     * Counts sqlite_master rows named diary_info; count(*) yields exactly one row, so cnt ends at
     * 0 when the table is missing and 1 when it exists.
     */
    private void checkTableIsCreated_d(SQLiteDatabase db) {
        Cursor c = db.query("sqlite_master",
                new String[] { "count(*)" }, "name=?", new String[] { "diary_info" }, null, null, null);
        int cnt = 0;
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            cnt = c.getInt(0);
        }
        c.close();

        if (cnt == 0) {
            // 새로운테이블 생성
            db.execSQL(Q_CREATE_D);
        }
    }
}
