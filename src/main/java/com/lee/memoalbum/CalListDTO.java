package com.lee.memoalbum;

/**
 * One memo row of Cal_list: picture resource, memo_info _id, title, memo and the done mark
 * (note2, null when not done).
 */
public class CalListDTO {
	private int picture;
	private int id;
	private String title;
	private String memo;
	private String yes;

	public CalListDTO(int picture, int id, String title, String memo, String yes) {
		this.picture = picture;
		this.id = id;
		this.title = title;
		this.memo = memo;
		this.yes = yes;
	}

	public int getPicture() {
		return picture;
	}
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getMemo() {
		return memo;
	}
	public String getYes() {
		// Null for a memo not marked done, so check for null before comparing it or calling
		// methods on it.
		return yes;
	}
}
