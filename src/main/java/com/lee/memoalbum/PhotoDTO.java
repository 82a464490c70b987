package com.lee.memoalbum;

/**
 * One album title row: picture resource, image_title_info _id, title name, picture count text
 * and memo.
 */
public class PhotoDTO {
	private int picture;
	private int id;
	private String title_name;
	/**
	 * Ready-made text appended right after the title: "(2)" for two pictures, empty when there are
	 * none.
	 */
	private String cnt;
	private String memo;

	public PhotoDTO(int picture, int id, String title_name, String cnt, String memo) {
		this.picture = picture;
		this.id = id;
		this.title_name = title_name;
		this.cnt = cnt;
		this.memo = memo;
	}

	public int getPicture() {
		return picture;
	}
	public int getId() {
		return id;
	}
	public String getTitle_name() {
		return title_name;
	}
	public String getCnt() {
		return cnt;
	}
	public String getMemo() {
		return memo;
	}
}
