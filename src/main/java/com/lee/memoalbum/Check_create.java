/*
 * Dialog-sized screen that creates a new checklist in check_info from the typed name and today's
 * date as yyyy.MM.dd text. A title picker fills the name field from the names in title_info,
 * sorted by name. The database handle opened in onCreate is shared by the save and picker
 * handlers; save closes it and finishes, and onDestroy closes it again.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Check_create extends Activity {
    Button btnSave = null;
    Button btnCancel = null;
    EditText editTitle = null;
    Button selectTitleBtn = null;
    SQLiteDatabase db = null;
    private static final String TABLE = "check_info";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_create);

        int screen_width = getResources().getDisplayMetrics().widthPixels;
        int screen_height = getResources().getDisplayMetrics().heightPixels;
        int new_window_width, new_window_height;

        /* new window size is 80% of the screen width and 30% of the screen height */
        new_window_width = screen_width*80/100;
        new_window_height = screen_height*30/100;

        WindowManager.LayoutParams layout = this.getWindow().getAttributes();
        layout.width = Math.max(layout.width, new_window_width);
        layout.height = Math.max(layout.height, new_window_height);
        this.getWindow().setAttributes(layout);

        this.btnSave = (Button) findViewById(R.id.btnSave);
        this.btnCancel = (Button)findViewById(R.id.btnCancel);
        this.editTitle = (EditText)findViewById(R.id.editTitle);
        selectTitleBtn = (Button)findViewById(R.id.selectTitleBtn);

        db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);


        this.btnSave.setOnClickListener(new View.OnClickListener() {        //저장버튼 클릭시
            public void onClick(View v) {
                Date from = new Date();
                // The dot-separated, zero-padded format sorts correctly as text, which CheckList's
                // order by ddate relies on.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                String ddate = sdf.format(from);

                // An empty name is inserted as it is; no length check is made.
                String check_name = editTitle.getText().toString();

                ContentValues values2 = new ContentValues();
                values2.put("check_name", check_name);
                values2.put("ddate", ddate);

                // insert returns -1 on failure; the failure is only logged and the screen still
                // closes.
                if (db.insert(TABLE, null, values2) == -1) {
                    Log.e(getLocalClassName(), "db insert - error occurred");
                }
                db.close();
                finish();
            }
        });

        this.btnCancel.setOnClickListener(new View.OnClickListener() {       //취소버튼 클릭시
            public void onClick(View v) {
                finish();
            }
        });

        this.selectTitleBtn.setOnClickListener(new View.OnClickListener() {     //제목선택 버튼 클릭시
            public void onClick(View arg0) {
                DialogSelectOption();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }


    /**
     * Reads all title names each time the picker opens, so titles added meanwhile appear without
     * reopening the screen.
     */
    private void DialogSelectOption() {
        ArrayList<String> data2 = new ArrayList<String>();


        String Q_GET_LIST2 = "SELECT * from title_info order by title_name";
        Cursor mCursor2 = db.rawQuery(Q_GET_LIST2, null);
        mCursor2.moveToFirst();

        while (!mCursor2.isAfterLast()) {
            data2.add(mCursor2.getString(mCursor2.getColumnIndex("title_name")));
            mCursor2.moveToNext();
        }
        mCursor2.close();

        // Final so the click handler can index it by the chosen position.
        final String items[] = data2.toArray(new String[data2.size()]);

        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setCancelable(true);
        ab.setTitle("선택");
        ab.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // whichButton is the index of the tapped entry in items.
                editTitle.setText(items[whichButton]);
                dialog.cancel();
            }
        });

        ab.show();
    }
}
