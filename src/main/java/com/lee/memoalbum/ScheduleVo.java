/*
 * Holds a category number and two strings, yesno and note, through unchecked getters and setters.
 */
package com.lee.memoalbum;

public class ScheduleVo {
	private int cate;
	private String yesno, note;
	
	/**
	 * Leaves cate at 0 and both strings null until their setters run.
	 */
	public ScheduleVo(){}

	public int getCate() {
		return cate;
	}
	public void setCate(int cate) {
		this.cate = cate;
	}
	/**
	 * The yes accessors read and write the yesno field.
	 */
	public String getYes() {
		return yesno;
	}
	public void setYes(String yesno) {
		this.yesno = yesno;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
}
