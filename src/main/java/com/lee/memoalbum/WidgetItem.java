package com.lee.memoalbum;

/**
 * One row of the widget list: the memo id, its title and yesno, 1 when the memo is marked done.
 */
public class WidgetItem {	 
	private String ttitle;
    private int yesno;
    private int idd;
    
 
    /**
     * Argument order is id, title, yesno.
     */
    public WidgetItem(int idd, String ttitle, int yesno) {
        this.idd=idd;
    	this.ttitle = ttitle;
        this.yesno= yesno;
    }
 
    public int getId(){ return this.idd;}	
    public void setId(int idd){ this.idd = idd;}
    
    public String getTitle() {
        return ttitle;
    }
    public void setTitle(String ttitle) {
        this.ttitle = ttitle;
    }
 
    public int getYesno() {
        return this.yesno;
    }
    public void setYesno(int yesno) {
        this.yesno = yesno;
    }
}
