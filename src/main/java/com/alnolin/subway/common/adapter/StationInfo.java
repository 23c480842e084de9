/*
 * Value object for one station: line, name and region, plus a favourite flag, display distance and
 * location, each set only by the constructor that takes it.
 */
package com.alnolin.subway.common.adapter;

import android.location.Location;

public class StationInfo {

	private String Line;
	private String StationName;
	private String StationLocal;
	private String Favorite;
	private String Distance;
	private Location Location;
	public StationInfo(String Line, String StationName, String StationLocal ) {
		this.Line = Line;
		this.StationName = StationName;
		this.StationLocal = StationLocal;
	}

	/**
	 * Used where favourite state matters. LocalStationAdapter treats Favorite as the text "true"
	 * or "false".
	 */
	public StationInfo(String Line, String StationName, String StationLocal, String Favorite) {
		this.Line = Line;
		this.StationName = StationName;
		this.StationLocal = StationLocal;
		this.Favorite = Favorite;
	}
	
	/**
	 * Used for distance lists: Distance is display text and Location feeds SortByCurrentLocation.
	 */
	public StationInfo(String Line, String StationName,String StationLocal, String Distance, Location Location ) {
		this.Line = Line;
		this.StationName = StationName;
		this.StationLocal = StationLocal;
		this.Distance = Distance;
		this.Location = Location; 	
	}

	public String getLine() 
	{
		return Line;
	}
	public String getStationName() 
	{
		return StationName;
	}
	public String getStationLocal() 
	{
		return StationLocal;
	}
	public String getFavorite() 
	{
		return Favorite;
	}	
	/**
	 * Favorite is the only field that can change after construction.
	 */
	public void setFavorite(String Favorite) 
	{
		this.Favorite = Favorite;
	}
	public String getDistance() 
	{
		return Distance;
	}
	public Location getLocation() 
	{
		return Location;
	}
}
