package com.alnolin.subway.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnolin.subway.Globals;
import com.alnolin.subway.IConstant;

/**
 * Static access to the station tables of subway.db (Station and realtimeStation) through one
 * shared handle, mDb, as StationInfoDBAdapter does for stationinfo.db. Station's columns are in
 * the order IConstant names, then the route-search station code.
 */
public class DBAdapter {

	private static final String KEY_ROUTE_STNCD = "RouteStnCd";

	public static SQLiteDatabase mDb;

	public static void close() {
		if( mDb == null )
			return;
		try {
			mDb.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 디비 열기
	public static boolean open()
	{
		close();
		try {
			mDb = SQLiteDatabase.openDatabase(Globals.getInstance().GetDB_Location() + "subway.db", null, SQLiteDatabase.OPEN_READWRITE );
		}
		catch (Exception e) {
			e.printStackTrace();
			mDb = null;
		}
		return mDb != null;
	}

	/**
	 * Every row of one station's name (substring), line and region, with all columns.
	 */
	public static Cursor selectStationToStationLine(String strName, String line, String local) {
		return mDb.query(IConstant.TABLE_NAME, null, "StationName like ? AND StationLine = ? AND StationLocal = ?",
				new String[] { "%" + strName + "%", line, local }, null, null, "StationName");
	}

	/**
	 * Name, line and region of the region's stations whose name holds strName.
	 */
	public static Cursor selectStationToName(String strName, String local) {
		return mDb.query(IConstant.TABLE_NAME, new String[] { "StationName", "StationLine", "StationLocal" },
				"StationName like ? AND StationLocal = ?", new String[] { "%" + strName + "%", local },
				null, null, "StationName");
	}

	/**
	 * Name, line and region of one line's stations, in the line's order.
	 */
	public static Cursor selectStationToLine(String line, String local) {
		return mDb.query(IConstant.TABLE_NAME, new String[] { "StationName", "StationLine", "StationLocal" },
				"StationLine = ? AND StationLocal = ?", new String[] { line, local }, null, null, "rowid");
	}

	/**
	 * Each station name of the region once.
	 */
	public static Cursor selectStationList(String local) {
		return mDb.query(true, IConstant.TABLE_NAME, new String[] { "StationName" }, "StationLocal = ?",
				new String[] { local }, null, null, "StationName", null);
	}

	/**
	 * The route-search codes of a station name, one a line.
	 */
	public static Cursor selectRouteStnCd(String strName) {
		return mDb.query(IConstant.TABLE_NAME, new String[] { KEY_ROUTE_STNCD }, "StationName = ?",
				new String[] { strName }, null, null, null);
	}

	/**
	 * The real-time ids of a station on a line: column 0 subwayId, column 2 statnId.
	 */
	public static Cursor selectRealtimeURL(String line, String strName) {
		return mDb.query(IConstant.REALTIME_TABLE_NAME, null, "StationLine = ? AND StationName = ?",
				new String[] { line, strName }, null, null, null);
	}
}
