/*
 * Binds exit entries to rows inflated from the exitrow layout, copying each entry's exit number
 * and description into two text views.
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

public class ExitInfoAdapter extends ArrayAdapter<StationExitInfo> {

	private ArrayList<StationExitInfo> items;

	Context m_context;

	public ExitInfoAdapter(Context context, int textViewResourceId,
			ArrayList<StationExitInfo> objects) {

		super(context, textViewResourceId, objects);
		m_context = context;
		// Keeps its own reference to the same list handed to ArrayAdapter, and getView reads items
		// from that reference.
		setItems(objects);
	}

	public void setItems(ArrayList<StationExitInfo> items) {
		this.items = items;
	}

	public ArrayList<StationExitInfo> getItems() {
		return this.items;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		// A recycled row is reused as it is. A new row is inflated only when none is given.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) m_context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.exitrow, null);
		}
		StationExitInfo o = items.get(position);

		// A null entry leaves a recycled row showing its previous texts, because nothing is reset.
		if (o != null) {
			TextView exitnumbertext = (TextView) v
					.findViewById(R.id.exitnumbertext);
			TextView exittext = (TextView) v.findViewById(R.id.exittext);
			if (exitnumbertext != null) {
				exitnumbertext.setText(o.getStrExitNumber());
			}
			if (exittext != null) {
				exittext.setText(o.getStrExitInfo());
			}
		}
		return v;
	}

}
