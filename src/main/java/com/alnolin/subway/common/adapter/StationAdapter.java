/*
 * Binds stations to rows inflated from the row layout, showing line, station name and a
 * precomputed distance string for each.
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

public class StationAdapter extends ArrayAdapter<StationInfo> {

	private ArrayList<StationInfo> items;
	Context ctx;

	public StationAdapter(Context context, int textViewResourceId,
			ArrayList<StationInfo> objects) {
        
		super(context, textViewResourceId, objects);
	    ctx = context;
	    // Rows are read from this reference, the same list passed to ArrayAdapter.
	    setItems(objects);   
	}

	public void setItems(ArrayList<StationInfo> items) {
	    	this.items = items;
	}
	
	public ArrayList<StationInfo> getItems() {
	    	return this.items;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {

	    	View v = convertView;
	    	if (v == null) {
		        LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        v = vi.inflate(R.layout.row, null);
	    	}
	    	
	    	// The position must be below the list size, or get throws IndexOutOfBoundsException.
	    	StationInfo o = items.get(position);
	    	
	    	if (o != null) 
	    	{
	           TextView topText = (TextView) v.findViewById(R.id.toptext);
	   	       TextView bottomText = (TextView) v.findViewById(R.id.bottomtext);
	   	       TextView locationText = (TextView) v.findViewById(R.id.location);

	   	       if (topText != null) {
	   	    	   topText.setText(o.getLine()); 	
	   	       }
	   	       if (bottomText != null) {
	   	    	   bottomText.setText(o.getStationName());
	   	       }
	   	       if (locationText != null) {
	   	    	   // Distance is already text and only the five-argument StationInfo constructor
	   	    	   // sets it. Stations built any other way leave the distance view empty.
	   	    	   locationText.setText(o.getDistance());
	   	       }
	    	}
	        return v;
	}
}
