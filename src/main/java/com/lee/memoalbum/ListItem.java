/*
 * Data holder for one checkable row: an integer id, a name, an integer yes value and a checked
 * flag. Getters and setters let a list read and toggle these values. getId and setId map onto the
 * field idd, and the row starts unchecked.
 */
package com.lee.memoalbum;

import android.view.View;

public class ListItem {

    // 필수변수  1
    private int idd;
    private String check_name;
    private int yesno;
    private boolean mCheckState = false;


    // 옵션 2
    private View.OnClickListener mRowItemData_ClickListener;


    // getter setter 2
    public int getId() {
        return idd;

    }

    public void setId(int id) {
        idd = id;
    }

    public String getName() {
        return check_name;
    }

    public void setName(String name) {
        check_name = name;
    }



    public int getYes() {
        return yesno;
    }

    public void setYes(int yes) {
        yesno = yes;
    }

    public boolean getCheckState() {
        return mCheckState;
    }

    public void setCheckState(boolean checkState) {
        mCheckState = checkState;
    }



    public View.OnClickListener getOnClickListener(){
        return mRowItemData_ClickListener ;
    }
}
