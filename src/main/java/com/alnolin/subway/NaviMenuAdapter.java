/*
 * Binds a list of navigation menu items to rows of a given layout, each row showing an icon and a
 * name. A row is inflated only when no recycled view is offered; the holder stored in the row's
 * tag caches its image and text views, so reused rows skip findViewById.
 */
package com.alnolin.subway;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class NaviMenuAdapter extends ArrayAdapter<NaviMenuItem> {

	Context context;
	int layoutResID;
	List<NaviMenuItem> NaviMenuItemList;

	public NaviMenuAdapter(Context context, int layoutResourceID,
			List<NaviMenuItem> NaviMenuItems) {
		super(context, layoutResourceID, NaviMenuItems);
		this.context = context;
		this.NaviMenuItemList = NaviMenuItems;
		this.layoutResID = layoutResourceID;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		NaviMenuItemHolder NaviMenuItemHolder = null;

		if (row == null) {
			// The context is cast to Activity, so the adapter must be built with an Activity
			// context.
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			NaviMenuItemHolder = new NaviMenuItemHolder();
			
			row = inflater.inflate(layoutResID, parent, false);
			NaviMenuItemHolder.ItemName = (TextView) row
					.findViewById(R.id.navi_menu_text);
			NaviMenuItemHolder.icon = (ImageView) row
					.findViewById(R.id.navi_menu_icon);
			row.setTag(NaviMenuItemHolder);
		
		} else {
			NaviMenuItemHolder = (NaviMenuItemHolder) row.getTag();
		}

		// Reads from the list given to the constructor, the same list handed to ArrayAdapter.
		NaviMenuItem NaviMenuItem = NaviMenuItemList.get(position);
		
		NaviMenuItemHolder.icon.setImageDrawable(row.getResources().getDrawable(
				NaviMenuItem.getmImgResID()));
		
		NaviMenuItemHolder.ItemName.setText(NaviMenuItem.getmItemName());

		return row;
	}

	private static class NaviMenuItemHolder {
		ImageView icon;
		TextView ItemName;
	}

}
