package com.lee.memoalbum;

/**
 * One picture of the media store in a photo grid: its _id, its _data, the file path shown and
 * whether its cell is ticked.
 */
public class GalleryItem {
	private String id;
	private String data;
	private String path;
	/**
	 * A new item starts unticked, as a boolean field defaults to false until
	 * setCheckedState(true).
	 */
	private boolean checkedState;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public boolean getCheckedState() {
		return checkedState;
	}
	public void setCheckedState(boolean checkedState) {
		this.checkedState = checkedState;
	}
}
