/*
 * Array adapter whose row layout and view ids are all passed in, so one class can fill different
 * title-and-description layouts from StationExitInfoV2 entries. The count, item and view lookups
 * all read mArrayList, the list given to the constructor.
 */
package com.alnolin.subway.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This is the array adapter for ExitInfo V2
 * (title and description per row)
 *
 */
public class ExitInfoAdapterV2 extends ArrayAdapter<StationExitInfoV2> {
	
	/**
	 * This is public and is the caller's own list, so changes to it alter getCount directly. The
	 * list view still needs notifying before it redraws.
	 */
	public ArrayList<StationExitInfoV2> mArrayList;
	private Context mContext;
	
	private int mLayoutXMLFileId = 0;
	private int mLayoutRowId = 0;
	private int mTitleId = 0;
	private int mDescId = 0;

	public ExitInfoAdapterV2(Context context, int xmllayoutId, ArrayList<StationExitInfoV2> objects,
			int layoutId, int titleId, int descId) {
		super(context, xmllayoutId, objects);
		
		this.mContext = context;
		this.mArrayList = objects;
		this.mLayoutXMLFileId = xmllayoutId;
		this.mLayoutRowId = layoutId;
		this.mTitleId = titleId;
		this.mDescId = descId;
	}
	
	@Override
	public int getCount() {

		return mArrayList.size();
	}

	@Override
	public StationExitInfoV2 getItem(int position) {

		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Row ids are just positions, so they change whenever items are inserted or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StationExitInfoV2 tmpItem = mArrayList.get(position);
		View view = convertView;
		
		if( view == null ) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(mLayoutXMLFileId, null);
		}
		
		// The looked-up views are used without null checks, so every id passed to the constructor
		// must exist in the inflated layout.
		if(view != null) {
			
			LinearLayout layoutRow = (LinearLayout) view.findViewById(mLayoutRowId);
			TextView titleView = (TextView) view.findViewById(mTitleId);
			TextView descView = (TextView) view.findViewById(mDescId);
			
			titleView.setText(tmpItem.mTitle);
			// The colours are reapplied on every bind, so even a recycled view ends up with black
			// title text on white inside a black row.
			titleView.setBackgroundColor(Color.WHITE);
			titleView.setTextColor(Color.BLACK);
			
			descView.setText(tmpItem.mDesc);
			
			layoutRow.setBackgroundColor(Color.BLACK);
		}
		
		return view;
	}
}
