/*
 * Dialog-sized screen that adds one unchecked item to check2_info under the checklist whose id
 * arrives as the string extra check_id. The database is opened only inside the save handler and
 * closed there before the screen finishes, so cancelling touches nothing.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class Check_create2 extends Activity {
    Button btnSave = null;
    Button btnCancel = null;
    EditText editTitle = null;
    private static final String TABLE = "check2_info";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_create2);

        int screen_width = getResources().getDisplayMetrics().widthPixels;
        int screen_height = getResources().getDisplayMetrics().heightPixels;
        int new_window_width, new_window_height;

        /* new window size is 80% of the screen width and 30% of the screen height */
        new_window_width = screen_width*80/100;
        // Example: a 720×1280 screen gives 576×384, raised only where the window's current
        // attributes are smaller.
        new_window_height = screen_height*30/100;

        WindowManager.LayoutParams layout = this.getWindow().getAttributes();
        layout.width = Math.max(layout.width, new_window_width);
        layout.height = Math.max(layout.height, new_window_height);
        this.getWindow().setAttributes(layout);

        this.btnSave = (Button) findViewById(R.id.btnSave);
        this.btnCancel = (Button)findViewById(R.id.btnCancel);
        this.editTitle = (EditText)findViewById(R.id.editTitle);

        this.btnSave.setOnClickListener(new View.OnClickListener() {        //저장버튼 클릭시
            public void onClick(View v) {
                SQLiteDatabase db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);
                Intent intent = getIntent();
                // getExtras returns null when no extras were sent and parseInt throws on a
                // non-numeric id, so the launcher must supply check_id.
                String idd= intent.getExtras().getString("check_id");
                int check_id = Integer.parseInt(idd);

                String check_name = editTitle.getText().toString();

                ContentValues values2 = new ContentValues();
                values2.put("check_name", check_name);
                // New items start unchecked; CheckList2 treats yesno 1 as checked and counts it
                // toward the done total.
                values2.put("yesno", 0);
                values2.put("check_id", check_id);

                // A failed insert is only logged and the screen still closes.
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
    }
}
