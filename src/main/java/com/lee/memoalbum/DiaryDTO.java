package com.lee.memoalbum;

/**
 * One diary row: picture resource, diary_info _id, date and note.
 */
public class DiaryDTO {
	private int picture;
	/**
	 * The diary_info _id, which differs from the row's position in any list.
	 */
	private int id;
	private String ddate;
	private String note;

	public DiaryDTO(int picture, int id, String ddate, String note) {
		this.picture = picture;
		this.id = id;
		this.ddate = ddate;
		this.note = note;
	}

	public int getPicture() {
		return picture;
	}
	public int getId() {
		return id;
	}
	public String getDdate() {
		return ddate;
	}
	public String getNote() {
		return note;
	}
}
