package com.lee.memoalbum;

import java.util.ArrayList;

/**
 * One calendar cell: the day number ("" for a blank cell), its holiday name and its schedule
 * entries; holiday and scheduleList stay null until a setter runs.
 */
public class DayVo {
	private String day;
	private String holiday;
	private ArrayList<ScheduleVo> scheduleList;

	public DayVo(){}

	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getHoliday() {
		return holiday;
	}
	public void setHoliday(String holiday) {
		this.holiday = holiday;
	}
	/**
	 * Returns the stored list itself, so changes made through it are seen by every holder of this
	 * cell.
	 */
	public ArrayList<ScheduleVo> getScheduleList() {
		return scheduleList;
	}
	public void setScheduleList(ArrayList<ScheduleVo> scheduleList) {
		this.scheduleList = scheduleList;
	}
}
