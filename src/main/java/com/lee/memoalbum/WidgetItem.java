package com.lee.memoalbum;

/**
 * One title with its count and id.
 */
public class WidgetItem {	 
	private String ttitle;
    private int cnt;
    private int idd;
    
 
    /**
     * Argument order is id, title, count.
     */
    public WidgetItem(int idd, String ttitle, int cnt) {
        this.idd=idd;
    	this.ttitle = ttitle;
        this.cnt= cnt;
    }
 
    public int getId(){ return this.idd;}	
    public void setId(int idd){ this.idd = idd;}
    
    public String getTitle() {
        return ttitle;
    }
    public void setTitle(String ttitle) {
        this.ttitle = ttitle;
    }
 
    public int getCnt() {
        return this.cnt;
    }
    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
