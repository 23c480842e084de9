/*
 * A mutable pair of a menu label and a drawable resource id, which NaviMenuAdapter reads when it
 * binds each row.
 */
package com.alnolin.subway;

public class NaviMenuItem {
	String mItemName;
	int mImgResID;
	 
	public NaviMenuItem(String itemName, int imgResID){
		mItemName = itemName;
		mImgResID = imgResID;
	}
	
	public String getmItemName() {
		return mItemName;
	}

	public void setmItemName(String mItemName) {
		this.mItemName = mItemName;
	}

	public int getmImgResID() {
		return mImgResID;
	}

	public void setmImgResID(int mImgResID) {
		this.mImgResID = mImgResID;
	}
	
	
}
