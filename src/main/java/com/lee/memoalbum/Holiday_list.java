/*
 * Lists every holiday2_info row sorted by ddate, with a checkbox on each row for batch deletion
 * and a tap that opens Holiday_edit. One database stays open for the activity's life. getDbData
 * replaces the shared cursor and adapter on each refresh, which happens in onCreate, in onResume
 * and after a deletion. SiteAdapter binds each row and keeps the check array indexed by cursor
 * position, which the delete handler walks to find the rows to remove. Because a new array is
 * built with each adapter, all ticks are cleared on every refresh.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

public class Holiday_list extends Activity {

    SiteAdapter site_adapter = null;
    Button btnCreate = null;
    Button btnDel = null;
    SQLiteDatabase db = null;
    /**
     * The cursor behind the current adapter; the delete handler also reads row ids from it by
     * position.
     */
    Cursor m_cursor;
    /**
     * One flag per cursor row, 1 when ticked and 0 otherwise; recreated whenever a SiteAdapter is
     * built.
     */
    int check[];

    //기념일목록
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holiday_main);

        btnCreate = (Button) findViewById(R.id.btnCreate);
        btnDel = (Button) findViewById(R.id.btnDel);
        db = openOrCreateDatabase("memoalbum.db", MODE_PRIVATE, null);

        //새로운 기념일 만들기로 이동(기념일 새로 등록)
        btnCreate.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Holiday_list.this, Holiday_create.class);
                startActivity(intent);
            }});

        //기념일 선택삭제 하기(Checked 된 _id값을 구하여 기념일 삭제)
        btnDel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted until the user chooses in this dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(Holiday_list.this);
                builder.setMessage("삭제 하시겠습니까?");
                builder.setPositiveButton("취소",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }});
                // The deleting handler is attached to the negative button, labelled 확인; the
                // positive button, labelled 취소, only dismisses the dialog.
                builder.setNegativeButton("확인",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Walks every cursor position and deletes the _id of each position
                                // whose flag is 1; for example, check {0,1,0} removes only the
                                // second row in ddate order.
                                for(int i=0; i<m_cursor.getCount();i++)        //기념일 목록을 돌면서 checked된 데이터를 삭제한다.
                                {
                                    if(check[i]==1)
                                    {
                                        m_cursor.moveToPosition(i);
                                        int del_item = m_cursor.getInt(m_cursor.getColumnIndex("_id"));
                                        String query = "DELETE FROM holiday2_info WHERE _id= '" + del_item + "'";
                                        db.execSQL(query);
                                    }
                                }
                                // The refresh runs after all deletions, so the cursor being walked
                                // is not replaced in the middle of the loop.
                                getDbData();//리스트뷰로 DB 데이터 가져오기
                            }});
                builder.show();
            }});
        getDbData();//리스트뷰로 DB 데이터 가져오기
    }



    private void getDbData() {
        // Ascending text order on ddate; with zero-padded "MM.DD" values this matches calendar
        // order.
        String Q_GET_LIST = "SELECT * FROM holiday2_info order by ddate asc";
        ListView m_List;

        m_List = (ListView)findViewById(R.id.listView);

        // A new cursor is opened on every refresh; the earlier one is closed first, as its
        // adapter is replaced below.
        if(m_cursor!=null){m_cursor.close();}
        m_cursor = db.rawQuery(Q_GET_LIST,null);
        // With no rows the adapter is removed, but m_cursor stays open until the next refresh or
        // onDestroy closes it.
        if (m_cursor.getCount() > 0) {

            site_adapter = new SiteAdapter(this, m_cursor);
            m_List.setAdapter(site_adapter);
            m_List.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            //기념일목록 편집하기
            m_List.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(Holiday_list.this, Holiday_edit.class);
                    // id is the row's _id, which CursorAdapter reads from the cursor's _id column
                    // that SELECT * includes; it is sent as a string under "idd", which
                    // Holiday_edit parses.
                    intent.putExtra("idd", Long.toString(id));
                    startActivity(intent);
                }
            });
        }
        else {
            m_List.setAdapter(null);
        }
    }


    class SiteAdapter extends CursorAdapter implements View.OnClickListener{

        public SiteAdapter(Context context, Cursor c) {
            super(context, c);
            // The array is sized to the row count and starts all zero, so every box is unticked
            // for a new cursor.
            check = new int[c.getCount()];
            for(int i=0;i<c.getCount();i++)
            {
                check[i]=0;
            }
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            Log.d("notepad", " bindView");
            String cate = cursor.getString(cursor.getColumnIndex("cate"));
            TextView cate_Text = (TextView) view.findViewById(R.id.cate);
            cate_Text.setText(cate);

            String ddate = cursor.getString(cursor.getColumnIndex("ddate"));
            TextView ddate_Text = (TextView) view.findViewById(R.id.ddate);
            ddate_Text.setText(ddate);

            String title = cursor.getString(cursor.getColumnIndex("title"));
            TextView title_Text = (TextView) view.findViewById(R.id.title);
            title_Text.setText(title);

            String note = cursor.getString(cursor.getColumnIndex("note"));
            TextView note_Text = (TextView) view.findViewById(R.id.note);
            String nnote;
            if(note!=null){nnote = "*"+note+"년도 적용";}
            else{nnote = "";}
            note_Text.setText(nnote);

            // Rows labelled 양력 get blue text; any other category gets red.
            if(cate.equals("양력")){
                cate_Text.setTextColor(Color.rgb(67,116,217));}  //파란색
            else{
                cate_Text.setTextColor(Color.rgb(204,61,61));}   //붉은색

            CheckBox check_box= (CheckBox)view.findViewById(R.id.checkstate);

            // The position is stored as a string tag because row views are recycled; it is reset
            // on every bind so that clicks update the flag of the row now shown.
            int position = cursor.getPosition();                         //checked position
            String m_String = String.valueOf(position);                  //checked tag
            check_box.setTag(m_String);                                  //tag 지정
            // The box is restored from check rather than trusting the recycled view's old state.
            check_box.setChecked(check[cursor.getPosition()]!=0);        //true or false
            check_box.setOnClickListener(this);                          //CheckBox eventListener
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            Log.d("notepad", " newView");
            View view = LayoutInflater.from(context).inflate(R.layout.holiday_list, parent, false);
            return view;
        }

        @Override
        public void onClick(View v) {
            // The listener is set on the checkbox itself, so v is that checkbox, and findViewById
            // with its own id returns it.
            CheckBox ch = (CheckBox) v.findViewById(R.id.checkstate);
            if(ch.isChecked()){
                // The tag gives the cursor position; for example, tag "2" sets check[2].
                check[Integer.parseInt((String)v.getTag())]=1;}
            else{
                check[Integer.parseInt((String)v.getTag())]=0;}
            // 클릭할 때마다 해당 position의 checked 변수값 , 체크여부를 바꾸어주는 역할.
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first load happens twice; on return it picks up
        // rows added or edited on other screens.
        getDbData();//리스트뷰로 DB 데이터 가져오기
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor still held by the last adapter before the shared database is closed.
        m_cursor.close();
        db.close();
    }
}
