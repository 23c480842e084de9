/*
 * Lists stations, with each row showing line, name and a star that toggles favourite state.
 * Tapping the star opens the local database and writes "true" or "false" for that station's name,
 * line and region. It then updates the in-memory StationInfo, shows a toast and closes the
 * database.
 */
package com.alnolin.subway.common.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolin.subway.MainActivity;
import com.alnolin.subway.R;
import com.alnolin.subway.common.LocalDBAdapter;

import java.util.ArrayList;

public class LocalStationAdapter extends ArrayAdapter<StationInfo> {

	private ArrayList<StationInfo> items;
	Context mContext;

	public LocalStationAdapter(Context context, int textViewResourceId, ArrayList<StationInfo> objects) {
        
		super(context, textViewResourceId, objects);
	    mContext = context;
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
		        LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        v = vi.inflate(R.layout.localrow, null);
	    	}
	    	
	    	final StationInfo o = items.get(position);
	    	final ImageView cStar=(ImageView)v.findViewById(R.id.favorite);
	    	// The drawables come from MainActivity.ctx rather than mContext, so that static
	    	// context must be set before any row is drawn. Both drawables are loaded anew on each
	    	// bind.
	    	Resources resources = MainActivity.ctx.getResources();
	    	final Drawable drawOn=resources.getDrawable(R.drawable.on);
	    	final Drawable drawOff=resources.getDrawable(R.drawable.off_transparent);
	    	if (o != null) 
	    	{
	    		cStar.setBackgroundDrawable(drawOff);
		    	// The star starts out on only when Favorite holds exactly the text "true"; any
		    	// other value leaves it off.
		    	if(o.getFavorite().compareTo("true")==0)
		    		cStar.setBackgroundDrawable(drawOn);
		    	// Each bind attaches a fresh listener, replacing the one left by whatever station
		    	// this recycled view showed before.
		    	cStar.setOnClickListener(new View.OnClickListener() {
		    	        
		    	        @Override
		    	        public void onClick(View v) 
		    	        {
		    	           LocalDBAdapter.open(mContext);
		    	           
		       	           	// The toggle relies on object identity: the star counts as on only
		       	           	// when its background is the very drawOn instance created in this
		       	           	// bind.
		       	           	if(v.getBackground()==drawOn)
		       	           	{  
		       	           		cStar.setBackgroundDrawable(drawOff);
		       	           		LocalDBAdapter.updateItem(o.getStationName(),o.getLine(), o.getStationLocal(),"false") ;
		       	           		// Updating the StationInfo matters because rows scrolled back into
		       	           		// view are rebuilt from it, not from the database.
		       	           		o.setFavorite("false");
		       	           		Toast.makeText(mContext, "즐겨찾기에서 제거 되었습니다.", Toast.LENGTH_SHORT).show(); 
		       	           	}
		       	           	else{
		       	           		cStar.setBackgroundDrawable(drawOn);
		       	           		LocalDBAdapter.updateItem(o.getStationName(),o.getLine(), o.getStationLocal(),"true") ;
		       	           		o.setFavorite("true");
		       	           		Toast.makeText(mContext, "즐겨찾기에 추가 되었습니다.", Toast.LENGTH_SHORT).show(); 
		       	           	}
		       	        
		       	        LocalDBAdapter.close();
		    	        }
				});
			
	    	   TextView topText = (TextView) v.findViewById(R.id.toptext);
	   	       TextView bottomText = (TextView) v.findViewById(R.id.bottomtext);
	   	
	   	       if (topText != null) {
	   	    	   topText.setText(o.getLine());
	   	       }
	   	       if (bottomText != null) {
	   	    	   bottomText.setText(o.getStationName());
	   	       }
	    	}
	        return v;
	}
}
