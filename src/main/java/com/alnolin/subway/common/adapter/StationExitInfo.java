package com.alnolin.subway.common.adapter;

/**
 * One exit row, shown by ExitInfoAdapter: the exit number and what lies at that exit.
 */
public class StationExitInfo {

	private String strExitNumber;
	private String strExitInfo;

	public StationExitInfo(String strExitNumber, String strExitInfo) {
		this.strExitNumber = strExitNumber;
		this.strExitInfo = strExitInfo;
	}

	public String getStrExitNumber() {
		return strExitNumber;
	}

	public String getStrExitInfo() {
		return strExitInfo;
	}
}
