/*
 * Holds one checklist row for the list screen: its _id, name and date from check_info, the
 * "done/total" text, a 0/1 completion flag and a drawable id for the status icon. CheckList builds
 * one per row and passes the list to CheckBaseAdapter.
 */
package com.lee.memoalbum;

public class CheckDTO {
    public String check_id;
    public String check_name;
    public String ddate;
    public String yesno;
    public  int yn;
    /**
     * Drawable resource id, either R.drawable.complete or R.drawable.complete_no, chosen by
     * CheckList to match yn.
     */
    private int picture;

    public CheckDTO(int picture, String check_id, String check_name, String ddate, String yesno, int yn) {
        super();
        this.picture = picture;
        this.check_id = check_id;
        this.check_name = check_name;
        this.ddate = ddate;
        this.yesno = yesno;
        this.yn = yn;
    }

    public int getPicture() {
        return picture;
    }

    public void setPicture(int picture) {
        this.picture = picture;
    }
    
    public String getId() {
        return check_id;
    }

    public void setId(String check_id) {
        this.check_id = check_id;
    }
    
    public String getName() {
        return check_name;
    }

    public void setName(String check_name) {
        this.check_name = check_name;
    }

    public String getDate() {
        return ddate;
    }

    public void setDate(String ddate) {
        this.ddate = ddate;
    }

    public String getYes() {
        return yesno;
    }

    public void setYes(String yesno) {
        this.yesno = yesno;
    }

    public int getYn() {
        return yn;
    }

    public void setYn(int yn) {
        this.yn = yn;
    }
}
