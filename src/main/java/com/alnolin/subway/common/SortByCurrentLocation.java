/*
 * Orders stations by straight-line distance from the location given at construction, nearest
 * first, so lists of StationInfo can be sorted by proximity.
 */
package com.alnolin.subway.common;

import android.location.Location;

import com.alnolin.subway.common.adapter.StationInfo;

import java.util.Comparator;

public class SortByCurrentLocation  implements Comparator<StationInfo>{

	private Location current;
	
	public SortByCurrentLocation(Location location) 
	{
		current = location;
	}
	@Override
	public int compare(StationInfo station1,StationInfo station2) 
    {	
		if(current==null) return 1;
		
		Location l1 = station1.getLocation();
		Location l2 = station2.getLocation();
		
		// distanceTo gives metres and needs each station's Location, which only the five-argument
		// StationInfo constructor sets.
		float distance1 = current.distanceTo(l1);
		float distance2 = current.distanceTo(l2);
		
        return Float.compare(distance1, distance2);
    }
}
