/*
 * Holder for one timetable row, a time plus left and right texts, read by ScheduleInfoAdapter to
 * fill its three text views. No setters exist, so the values are fixed once constructed.
 */
package com.alnolin.subway.common.adapter;

public class StationScheduleInfo {

	private String strScheduleTime;
	private String strleftScheduleInfo;
	private String strrightScheduleInfo;

	public StationScheduleInfo(String strScheduleTime,
			String strleftScheduleInfo, String strrightScheduleInfo) {
		this.strScheduleTime = strScheduleTime;
		this.strleftScheduleInfo = strleftScheduleInfo;
		this.strrightScheduleInfo = strrightScheduleInfo;
	}

	public String getStrScheduleTime() {

		return strScheduleTime;

	}

	public String getStrleftScheduleInfo() {

		return strleftScheduleInfo;

	}

	public String getStrrightScheduleInfo() {

		return strrightScheduleInfo;

	}

}
