/*
 * Keeps two SQLite tables of usage history in one static database handle: stations keyed by name,
 * line and local, and paths keyed by departure, arrival and CID. open must run before any other
 * method; it reopens the handle, creates both tables if absent and drops a table named Program.
 * Inserts count repeat uses in Frequency, and Favorite holds the text 'true' or 'false' so that
 * selects list favorites first, then by use count. Deleting a whole group keeps the favorites.
 */
package com.alnolin.subway.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LocalDBAdapter {
	public static final String STATIONNAME	= "StationName";
	public static final String STATIONLINE	= "StationLine";
	public static final String STATIONLOCAL = "StationLocal";
	public static final String FAVORITE 	= "Favorite";
	public static final String FREQUENCY 	= "Frequency";
	
	private static final String DATABASE_NAME	= "local_subway.db";
	private static final String DATABASE_TABLE	= "LocalStation";
	
	/**
	 * Only Frequency has a declared type, so the other columns store values as given; the
	 * composite primary key allows one row per line, name and local.
	 */
	private static final String DATABASE_CREATE	= "CREATE TABLE IF NOT exists " + DATABASE_TABLE + 
	"( StationName, StationLine, StationLocal," + 
	" Favorite default 'false', Frequency int," + 
	" primary key ( StationLine, StationName, StationLocal ));";	
	
	/**
	 * Shared by every method and set only by open; methods that catch Exception just print a
	 * failure when it is unset, while the others throw.
	 */
	public static SQLiteDatabase mDb;
	
	// null values are bound as the text "null"
	private static String[] toArgs(String... values)
	{
		String[] args = new String[values.length];
		for( int i = 0; i < values.length; i++ )
		{
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}
	
	public static void open(Context aContext)
	{
		try{
			// Closing first lets open be called again, for example with another Context, without
			// leaving the earlier handle open.
			if( mDb != null )
			{
				mDb.close();
			}
		}catch(IllegalStateException e)
		{
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try{
			mDb = aContext.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.CREATE_IF_NECESSARY , null);
			// Runs on every open; IF NOT EXISTS means repeated calls leave existing rows
			// untouched.
			mDb.execSQL(DATABASE_CREATE);
			mDb.execSQL(PATH_DB_CREATE);
			mDb.execSQL("DROP TABLE IF EXISTS Program");
		}catch(IllegalStateException e)
		{
		}catch(Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	public static void close()
	{
		try{
			// The field still refers to the closed handle afterwards, so open must be called again
			// before further use.
			mDb.close();
		}catch(IllegalStateException e)
		{
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Records one use of a station. A new key is inserted with Frequency 1; for an existing key
	 * the stored Frequency is read and written back plus one, so 3 becomes 4. Favorite is not in
	 * the values, so an update keeps it and an insert takes the default 'false'.
	 */
	public static void insertItem(String strItem, String strLine, String strLocal)
	{
		ContentValues insertValues = new ContentValues();
		insertValues.put(STATIONNAME, strItem);
		insertValues.put(STATIONLINE, strLine);
		insertValues.put(STATIONLOCAL, strLocal);
		insertValues.put(FREQUENCY, 1);
		try{
			Cursor mCursor = mDb.query( DATABASE_TABLE, null, 
					STATIONNAME + " = ?" + 
					" AND " + STATIONLINE + " = ?" + 
					" AND " + STATIONLOCAL + " = ?", toArgs(strItem, strLine, strLocal), null, null, null, null );
			
			if( mCursor.getCount() == 0 )
			{
				mDb.insert(DATABASE_TABLE, null, insertValues);
			} else { 
				int nFrequency = 1;
				
				// The primary key allows at most one match, so the loop reads that single row's
				// count.
				while (mCursor.moveToNext()) {
				
					nFrequency = mCursor.getInt(mCursor.getColumnIndexOrThrow(FREQUENCY));
					
				}
				
				insertValues.put(FREQUENCY, nFrequency+1 );
				mDb.update(DATABASE_TABLE, insertValues, 
						STATIONNAME + " = ?" + 
						" AND " + STATIONLINE + " = ?" + 
						" AND " + STATIONLOCAL + " = ?", toArgs(strItem, strLine, strLocal));
			}
			mCursor.close();
		}catch(IllegalStateException e){
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets Favorite on an existing station, using 'true' or 'false' as the selects expect. The key
	 * columns are written back unchanged, and nothing changes if no row matches. Unlike
	 * insertItem, SQL errors are not caught here.
	 */
	public static void updateItem(String strItem, String strLine, String strLocal, String strFavorite)
	{
		ContentValues updateValues = new ContentValues();
		updateValues.put(STATIONNAME, strItem);
		updateValues.put(STATIONLINE, strLine);
		updateValues.put(STATIONLOCAL, strLocal);
		updateValues.put(FAVORITE, strFavorite);
		
		mDb.update(DATABASE_TABLE, updateValues, 
				STATIONNAME + " = ?" + 
				" AND " + STATIONLINE + " = ?" + 
				" AND " + STATIONLOCAL + " = ?", toArgs(strItem, strLine, strLocal));
	}
	
	public static Cursor select( String strLocal )
	{
		// Favorite is sorted as text descending, so 'true' rows come before 'false' ones, and
		// within each group the most used come first. The caller owns the returned cursor and must
		// close it.
		return mDb.query( DATABASE_TABLE, null, STATIONLOCAL + " = ?", toArgs(strLocal), null, 
				null, FAVORITE + " DESC," + FREQUENCY + " DESC", null );
	}
	
	public static Cursor selectFavoriteStation( String strItem, String strLine, String strLocal )
	{
		// Returns the row only if it is marked 'true'; an empty cursor means the station is absent
		// or not a favorite.
		return mDb.query(DATABASE_TABLE, null, STATIONNAME + " = ?" + 
				" AND " + STATIONLINE + " = ?" + 
				" AND " + STATIONLOCAL + " = ?" + 
				" AND " + FAVORITE + " = ?", toArgs(strItem, strLine, strLocal, "true"), null, null, FREQUENCY + " DESC", null);
	}
	
	/**
	 * Returns 0 only when the row exists with Favorite 'false'; a 'true' row, no row, any other
	 * value or an error all give 1.
	 */
	public static int selectFavorite( String strItem, String strLine, String strLocal )
	{
		int nFavorite = 1;
		
		try{
			Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] {FAVORITE}, 
					STATIONNAME + " = ?" + 
						" AND " + STATIONLINE + " = ?" + 
							" AND " + STATIONLOCAL + " = ?", toArgs(strItem, strLine, strLocal), null, null, null, null);

			if( mCursor.getCount() != 0)
			{
				while (mCursor.moveToNext()) {
					String strFavorite = mCursor.getString(mCursor.getColumnIndexOrThrow(FAVORITE));
					if( strFavorite.compareTo("true") == 0 ){
						nFavorite = 1;
					}
					
					if( strFavorite.compareTo("false") == 0) {
						nFavorite = 0;
					}
				}
			}
			mCursor.close();
		}catch(IllegalStateException e){
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return nFavorite;
	}
	
	public static void deleteItem(String strItem, String strLine, String strLocal )
	{
		mDb.delete(DATABASE_TABLE,
				STATIONNAME + " = ?" + 
				" AND " + STATIONLINE + " = ?" + 
				" AND " + STATIONLOCAL + " = ?", toArgs(strItem, strLine, strLocal));
	}
	
	public static void deleteItemAll( String strLocal )
	{
		mDb.delete(DATABASE_TABLE,
				STATIONLOCAL + " = ? AND " + FAVORITE + " = 'false'", toArgs(strLocal));
	}	
	
	
	
	public final static String PATH_DPTSTNNM	= "DptStnNm";
	public final static String PATH_ARRSTNNM 	= "ArrStnNm";
	public final static String PATH_CID	 	= "CID";
	public static final String PATH_FAVORITE 	= "Favorite";
	public static final String PATH_FREQUENCY 	= "Frequency";
	
	private static final String PATH_DB_TABLE	= "PathHistory";
	
	private static final String PATH_DB_CREATE = "CREATE TABLE IF NOT exists " + PATH_DB_TABLE + 
	"( DptStnNm, ArrStnNm, CID," + 
	" Favorite default 'false', Frequency int," + 
	" primary key ( DptStnNm, ArrStnNm, CID ));";	
	
	/**
	 * Column positions in the order PATH_DB_CREATE declares them, valid for cursors queried with
	 * all columns (a null projection), such as selectPath.
	 */
	public static final int IDX_PATH_DPTSTNNM = 0; 
	public static final int IDX_PATH_ARRSTNNM = 1; 
	public static final int IDX_PATH_CID = 2; 
	public static final int IDX_PATH_FAVORITE = 3; 
	public static final int IDX_PATH_FREQUENCY = 4; 	
	
	/**
	 * Same counting as insertItem, applied to the path table: the first use stores 1, each repeat
	 * adds one, and Favorite is left unchanged.
	 */
	public static void insertPathItem(String strDptNm, String strArrNm, String strCID)
	{
		ContentValues insertValues = new ContentValues();
		insertValues.put(PATH_DPTSTNNM, strDptNm);
		insertValues.put(PATH_ARRSTNNM, strArrNm);
		insertValues.put(PATH_CID, strCID);
		insertValues.put(PATH_FREQUENCY, 1);
		try{
			Cursor mCursor = mDb.query( PATH_DB_TABLE, null, 
					PATH_DPTSTNNM + " = ?" + 
					" AND " + PATH_ARRSTNNM + " = ?" + 
					" AND " + PATH_CID + " = ?", toArgs(strDptNm, strArrNm, strCID), null, null, null, null );
			
			if( mCursor.getCount() == 0 )
			{
				mDb.insert(PATH_DB_TABLE, null, insertValues);
			} else { 
				int nFrequency = 1;
				
				while (mCursor.moveToNext()) {
					nFrequency = mCursor.getInt(mCursor.getColumnIndexOrThrow(PATH_FREQUENCY));
				}
				insertValues.put(PATH_FREQUENCY, nFrequency+1 );
				mDb.update(PATH_DB_TABLE, insertValues, 
						PATH_DPTSTNNM + " = ?" + 
						" AND " + PATH_ARRSTNNM + " = ?" + 
						" AND " + PATH_CID + " = ?", toArgs(strDptNm, strArrNm, strCID));
			}
			mCursor.close();
		}catch(IllegalStateException e){
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void updatePathItem( String strDptNm, String strArrNm, String strCID, String strFavorite )
	{
		ContentValues updateValues = new ContentValues();
		updateValues.put(PATH_DPTSTNNM, strDptNm);
		updateValues.put(PATH_ARRSTNNM, strArrNm);
		updateValues.put(PATH_CID, strCID);
		updateValues.put(PATH_FAVORITE, strFavorite);
		
		mDb.update(PATH_DB_TABLE, updateValues, 
				PATH_DPTSTNNM + " = ?" + 
				" AND " + PATH_ARRSTNNM + " = ?" + 
				" AND " + PATH_CID + " = ?", toArgs(strDptNm, strArrNm, strCID));
	}
	
	public static Cursor selectPath( String strLocal )
	{
		// The argument is matched against CID; results are ordered favorites first, then by
		// frequency.
		return mDb.query( PATH_DB_TABLE, null, PATH_CID + " = ?", toArgs(strLocal), null, 
				null, PATH_FAVORITE + " DESC," + PATH_FREQUENCY + " DESC", null );
	}
	
	public static Cursor selectFavoritePath( String strDptNm, String strArrNm, String strCID )
	{
		return mDb.query(PATH_DB_TABLE, null, PATH_DPTSTNNM + " = ?" + 
				" AND " + PATH_ARRSTNNM + " = ?" + 
				" AND " + PATH_CID + " = ?" + 
				" AND " + PATH_FAVORITE + " = ?", toArgs(strDptNm, strArrNm, strCID, "true"), null, null, PATH_FREQUENCY + " DESC", null);
	}
	
	/**
	 * Same rule as selectFavorite: 0 only for an existing 'false' row, otherwise 1.
	 */
	public static int selectIsFavoritePath(String strDptNm, String strArrNm, String strCID)
	{
		int nFavorite = 1;
		
		try{
			Cursor mCursor = mDb.query(PATH_DB_TABLE, new String[] {PATH_FAVORITE}, 
					PATH_DPTSTNNM + " = ?" + 
					" AND " + PATH_ARRSTNNM + " = ?" + 
					" AND " + PATH_CID + " = ?", toArgs(strDptNm, strArrNm, strCID), null, null, null, null);

			if( mCursor.getCount() != 0)
			{
				while (mCursor.moveToNext()) {
					String strFavorite = mCursor.getString(mCursor.getColumnIndexOrThrow(PATH_FAVORITE));
					if( strFavorite.compareTo("true") == 0 ){
						nFavorite = 1;
					}
					
					if( strFavorite.compareTo("false") == 0) {
						nFavorite = 0;
					}
				}
			}
			mCursor.close();
		}catch(IllegalStateException e){
		}catch(Exception e){
			e.printStackTrace();
		}
		return nFavorite;
	}
	
	public static void deletePathItem( String strDptNm, String strArrNm, String strCID )
	{
		mDb.delete(PATH_DB_TABLE,
				PATH_DPTSTNNM + " = ?" + 
				" AND " + PATH_ARRSTNNM + " = ?" + 
				" AND " + PATH_CID + " = ?", toArgs(strDptNm, strArrNm, strCID));
	}

	public static void deletePathItemAll( String strCID )
	{
		// Removes every non-favorite path for one CID.
		mDb.delete(PATH_DB_TABLE,
				PATH_CID + " = ? AND " + PATH_FAVORITE + " = 'false'", toArgs(strCID));
	}		
}
