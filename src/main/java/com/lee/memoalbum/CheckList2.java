/*
 * Shows the items of one checklist from check2_info as rows with a checkbox and name, and saves
 * the checked states when Save is pressed. The launcher must pass check_id as a numeric string and
 * check_name; getDbData reads them on each resume, clears listViewItemList and refills it through
 * the inner adapter. Ticking a box only changes the in-memory ListItem and the row style; nothing
 * reaches the database until Save writes yesno for every row and closes the screen. One database
 * handle opened in onCreate serves every query and is closed in onDestroy.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class CheckList2 extends Activity {
    /**
     * Parent checklist id from the launching intent; forwarded to Check_create2 so a new item is
     * linked to this list.
     */
    int check_id;
    TextView textTitle = null;
    Button btnCreate = null;
    Button btnSave = null;
    SQLiteDatabase db = null;
    private ListAdapter adapter;
    public ArrayList<ListItem> listViewItemList = new ArrayList<ListItem>();
    /**
     * Starts as the same list object as listViewItemList, so the adapter's count and lookups see
     * every item added there.
     */
    private ArrayList<ListItem> filteredItemList = listViewItemList;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.check_list_main2);

        textTitle = (TextView) findViewById(R.id.textTitle);
        btnCreate = (Button)findViewById(R.id.btnCreate);
        btnSave = (Button)findViewById(R.id.btnSave);
        db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);

        // listview와 adapter 연결
        ListView listView = (ListView) findViewById(R.id.check_list);
        // The constructor ignores its arguments; the adapter reads the outer filteredItemList
        // directly.
        this.adapter = new ListAdapter(this, R.layout.simple_list_item_multiple_choice, listViewItemList);
        listView.setAdapter(this.adapter);
        // Lets focusable child views inside rows, such as the checkbox, receive focus.
        listView.setItemsCanFocus(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(CheckList2.this, Check_edit2.class);
                // position indexes listViewItemList, the same list the adapter shows, and the
                // item's int _id is passed as the extra "idd".
                ListItem dd = listViewItemList.get(position);
                int idd = dd.getId();
                intent.putExtra("idd", idd);
                startActivity(intent);
            }
        });

        getDbData();

        btnCreate.setOnClickListener(new View.OnClickListener() {      // 생성 버튼
            public void onClick(View v) {
                Intent intent = new Intent(CheckList2.this, Check_create2.class);  // 인텐트 객체 생성
                // Sent as a string; Check_create2 reads it with getString and parses it back to an
                // int.
                intent.putExtra("check_id", Long.toString(check_id));
                startActivity(intent);                       // 액티비티 이동
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {      // 저장 버튼
            public void onClick(View v) {
                // Writes the current state of every row, changed or not: checked items get
                // yesno=1, all others 0.
                for (int i = 0; i < listViewItemList.size(); i++) {
                    String query;
                    int idd = listViewItemList.get(i).getId();
                    if (listViewItemList.get(i).getCheckState()) {    //체크
                        query = "UPDATE check2_info SET yesno=1 WHERE _id = " + idd;
                    } else {                                //체크 해제
                        query = "UPDATE check2_info SET yesno=0 WHERE _id = " + idd;
                    }
                    db.execSQL(query);
                }

                adapter.notifyDataSetChanged();
                finish();
            }
        });
    }

    // DB 데이터 불러오기
    private void getDbData() {
        Intent intent = getIntent();
        String ch_id= intent.getStringExtra("check_id");
        String ch_name= intent.getStringExtra("check_name");
        textTitle.setText(ch_name);
        // parseInt throws if check_id is missing or not numeric, so the launching intent must
        // supply it.
        this.check_id = Integer.parseInt(ch_id);

        // Clearing first keeps each resume from adding every item a second time.
        listViewItemList.clear();
        String Q_GET_LIST = "SELECT * FROM check2_info WHERE check_id = " + check_id;
        Cursor c;

        c = db.rawQuery(Q_GET_LIST, null);
        c.moveToFirst();

        while (!c.isAfterLast()) {
            String check_name = c.getString(c.getColumnIndex("check_name"));
            int yesno = c.getInt(c.getColumnIndex("yesno"));
            int idd = c.getInt(c.getColumnIndex("_id"));
            // Only a stored 1 counts as checked; any other value shows the row unchecked.
            if (yesno == 1) {
                adapter.addItem(true, check_name, 1, idd);
            }
            else {
                adapter.addItem(false, check_name, 0, idd);
            }
            c.moveToNext();
        }
        c.close();
        // Tells the list view the data changed so its rows are rebuilt from the refilled list.
        adapter.notifyDataSetChanged();
    }

    protected void onResume() {
        super.onResume();
        getDbData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in onCreate, which getDbData and the save handler share.
        db.close();
    }


    /**
     * Adapter over filteredItemList that recycles row views through ViewHolder and keeps each
     * row's checkbox, name and strike-through in step with its ListItem.
     */
    public class ListAdapter extends BaseAdapter {

        public ListAdapter(CheckList2 mainActivity, int simpleListItemMultipleChoice, ArrayList<ListItem> listViewItemList) {
        }

        @Override
        public int getCount() {
            return filteredItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list position doubles as the item id; the database _id is held in ListItem
            // instead.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            final ViewHolder holder;
            // Widgets and the text listener are created only for a newly inflated view; a recycled
            // view reuses the holder stored as its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.check_list2, parent, false);
                holder.checkstate = (CheckBox)convertView.findViewById(R.id.checkstate);
                holder.check_name = (TextView)convertView.findViewById(R.id.check_name);
                //텍스트 수정 리스너
                holder.check_name.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {/* empty */ }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {/* empty */ }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Because holder.ref is set before setText below, the listener firing
                        // during binding writes the row's own name back to the same item.
                        filteredItemList.get(holder.ref).setName(s.toString());
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Stored so the text listener above writes to the row this recycled view now shows,
            // not the row it was first built for.
            holder.ref = position;

            // Data Set(filteredItemList)에서 position에 위치한 데이터 참조 획득
            final ListItem listViewItem = filteredItemList.get(position);

            // 아이템 내 각 위젯에 데이터 반영
            holder.check_name.setText(listViewItem.getName());     //텍스트

            // Programmatic setChecked does not invoke the click listener set below, so binding
            // never changes the item's state.
            holder.checkstate.setChecked(listViewItem.getCheckState());

            // Grey strike-through follows the same in-memory state as the checkbox, which the click
            // listener below switches at once on toggle.
            if (listViewItem.getCheckState()) {
                holder.check_name.setTextColor(Color.rgb(184, 184, 184));
                holder.check_name.setPaintFlags(holder.check_name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.check_name.setTextColor(Color.rgb(76, 76, 76));
                // AND with the inverted flag clears only strike-through and keeps the other paint
                // flags, which matters when a recycled view last showed a checked row.
                holder.check_name.setPaintFlags(holder.check_name.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }



            // A new listener replaces the one from the view's previous row on each bind, so the
            // captured listViewItem is the row now shown.
            holder.checkstate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkstate.isChecked()){                            //체크 상태
                        listViewItem.setCheckState(true);
                        holder.check_name.setTextColor(Color.rgb(184, 184, 184));
                        holder.check_name.setPaintFlags(holder.check_name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    else{                                                   //미체크 상태
                        listViewItem.setCheckState(false);
                        holder.check_name.setTextColor(Color.rgb(76, 76, 76));
                        holder.check_name.setPaintFlags(holder.check_name.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    }
                }
            });


            return convertView;
        }


        /**
         * Appends to listViewItemList, which getCount reads through filteredItemList; the caller
         * must then call notifyDataSetChanged, as getDbData does.
         */
        public void addItem(boolean mCheckState, String check_name, int yesno, int idd) {
            ListItem item = new ListItem();

            item.setCheckState(mCheckState);
            item.setName(check_name);
            item.setYes(yesno);
            item.setId(idd);


            listViewItemList.add(item);
        }
    }
}
