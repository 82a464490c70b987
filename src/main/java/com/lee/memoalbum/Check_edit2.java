/*
 * Shows the check2_info row whose id arrives in the "idd" extra in a widened dialog window, and
 * lets the user rename or delete it. loadUserData stores the id in _id and fills the title field.
 * Save and the delete confirmation both use that _id in their SQL, so loadUserData must run before
 * either listener can fire, which onCreate ensures. Save and delete each close the database
 * themselves before finishing.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

/**
 * Dialog-sized screen to rename or delete the checklist item whose check2_info id comes in the
 * "idd" int extra.
 */
public class Check_edit2 extends Activity {
    private int _id = 0;
    Button btnSave = null;
    Button btnCancel = null;
    Button btnDel = null;
    EditText editTitle = null;
    SQLiteDatabase db = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_edit2);

        int screen_width = getResources().getDisplayMetrics().widthPixels;
        int screen_height = getResources().getDisplayMetrics().heightPixels;
        int new_window_width, new_window_height;

        /* new window size is 80% of the screen width and 30% of the screen height */
        new_window_width = screen_width*80/100;
        // Multiplying before dividing keeps integer precision: a 1080 x 1920 screen gives 864 x
        // 576 pixels.
        new_window_height = screen_height*30/100;

        WindowManager.LayoutParams layout = this.getWindow().getAttributes();
        // layout.width and height are often MATCH_PARENT or WRAP_CONTENT, which are negative
        // constants, so Math.max then takes the computed pixel size; a positive size that is
        // already larger is kept.
        layout.width = Math.max(layout.width, new_window_width);
        layout.height = Math.max(layout.height, new_window_height);
        this.getWindow().setAttributes(layout);

        btnSave = (Button)findViewById(R.id.btnSave);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnDel = (Button)findViewById(R.id.btnDel);
        editTitle = (EditText)findViewById(R.id.editTitle);

        db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);

        this.loadUserData();

        this.btnSave.setOnClickListener(new View.OnClickListener() {        //저장버튼 클릭시
            public void onClick(View v) {
                String check_name = editTitle.getText().toString();

                String query = "UPDATE check2_info SET check_name = ? WHERE _id = ?";
                // check_name is bound as an argument, so quotes in the typed title need no
                // escaping.
                db.execSQL(query, new Object[]{check_name, _id});
                db.close();
                finish();
            }
        });

        btnDel.setOnClickListener(new View.OnClickListener() {   // 삭제 버튼 클릭시
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Check_edit2.this);
                builder.setMessage("삭제 하시겠습니까?");
                // The positive button, labelled 취소, only dismisses the dialog; the delete runs
                // from the negative button, labelled 확인.
                builder.setPositiveButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        db.execSQL("DELETE FROM check2_info WHERE _id = ?", new Object[]{_id});
                        db.close();
                        finish();
                    }

                });
                builder.show();
            }
        });

        this.btnCancel.setOnClickListener(new View.OnClickListener() {          // 취소 버튼 클릭시
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadUserData() {
        // Requires the launching intent to carry extras; a missing "idd" key reads as 0.
        _id = getIntent().getExtras().getInt("idd");
        String check_name = "";

        Cursor c = db.rawQuery("SELECT * FROM check2_info WHERE _id = ?", new String[]{String.valueOf(_id)});

        // Without a matching row the field shows an empty title, and Save then updates no row.
        if (c.moveToNext()) {
            int check_name_idx = c.getColumnIndex("check_name");
            check_name = c.getString(check_name_idx);
        }
        c.close();

        editTitle.setText(check_name);
    }
}
