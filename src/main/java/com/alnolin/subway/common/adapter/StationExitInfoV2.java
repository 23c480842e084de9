package com.alnolin.subway.common.adapter;

/**
 * Station Exit Info container for ExitInfoV2 View
 *
 */
public class StationExitInfoV2 {

	/**
	 * Plain holder for one exit row: a title, a description and a colour int.
	 */
	public String mTitle = null;
	public String mDesc = null;
	public int mBGColor = 0;
	
	public StationExitInfoV2(String sTitle, String sDesc, int nBGColor) {
		
		this.mTitle = sTitle;
		this.mDesc = sDesc;
		this.mBGColor = nBGColor;
	}

}
