/*
 * Binds timetable entries to rows inflated from schedulerow, each showing a time plus left and
 * right texts taken from a StationScheduleInfo.
 */
package com.alnolin.subway.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alnolin.subway.R;

import java.util.ArrayList;

public class ScheduleInfoAdapter extends ArrayAdapter<StationScheduleInfo> {

	private ArrayList<StationScheduleInfo> items;

	Context m_context;

	public ScheduleInfoAdapter(Context context, int textViewResourceId,
			ArrayList<StationScheduleInfo> objects) {

		super(context, textViewResourceId, objects);
		m_context = context;
		// getView reads this stored reference, which is the same list object given to
		// ArrayAdapter, so both see the same items.
		setItems(objects);
	}

	public void setItems(ArrayList<StationScheduleInfo> items) {
		this.items = items;
	}

	public ArrayList<StationScheduleInfo> getItems() {
		return this.items;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		// A recycled view is reused, and only a missing one is inflated.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) m_context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.schedulerow, null);
		}
		StationScheduleInfo o = items.get(position);

		// Each text view is filled only if the layout has it. A null entry leaves a recycled row
		// showing its previous texts.
		if (o != null) {
			TextView scheduletimetext = (TextView) v
					.findViewById(R.id.scheduletimetext);
			TextView leftscheduletext = (TextView) v
					.findViewById(R.id.leftscheduletext);
			TextView rightscheduletext = (TextView) v
					.findViewById(R.id.rightscheduletext);
			if (scheduletimetext != null) {
				scheduletimetext.setText(o.getStrScheduleTime());
			}
			if (leftscheduletext != null) {
				leftscheduletext.setText(o.getStrleftScheduleInfo());
			}
			if (rightscheduletext != null) {
				rightscheduletext.setText(o.getStrrightScheduleInfo());
			}
		}
		return v;
	}

}
