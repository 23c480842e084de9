/*
 * Keeps one shared static SQLite handle to stationinfo.db in the app's database folder and runs
 * station lookups against its Station2 table. open() closes any earlier handle and reopens the
 * file read-write. If no log writer exists yet, it also creates log.txt beside the database and
 * records whether the open succeeded. Both query methods reopen the handle first when it has been
 * closed, so they may be called after close().
 */
package com.alnolin.subway.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnolin.subway.Globals;
import com.alnolin.subway.MainActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class StationInfoDBAdapter {

	public static final String KEY_STATIONNAME = "StationName";
	
	private static final String TABLE_NAME = "Station2";

	/**
	 * Shared by every caller. open() replaces it and close() closes it but leaves the reference
	 * set, which is why the queries test isOpen() rather than null.
	 */
	public static SQLiteDatabase mDb;

	public static void close() {
		// 데이터베이스를 닫는다.
		if( mDb == null )
			return;
		try {
			mDb.close();
		}
		catch( IllegalStateException e ) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 디비 열기
	public static boolean open() 
	{
	  try {
		if ( mDb != null )
			mDb.close();
		}
		catch( IllegalStateException e ) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// The folder string is joined directly to the file name, so it must already end with a
		// path separator.
		String strDatabasePath = Globals.getInstance().GetDB_Location() + "stationinfo.db";
		// Opens the existing file read-write and does not create it.
		mDb = SQLiteDatabase.openDatabase(strDatabasePath, null, SQLiteDatabase.OPEN_READWRITE );

		if( mDb == null ) {
			if( MainActivity.buf_writer == null ) {
				MainActivity.logfile = new File(Globals.getInstance().GetDB_Location() + "log.txt");
				try {
					MainActivity.file_writer = new FileWriter(MainActivity.logfile);
					MainActivity.buf_writer = new BufferedWriter(MainActivity.file_writer);
					MainActivity.buf_writer.append("<StationInfoDBAdapter.open()>");
					MainActivity.buf_writer.newLine();		
					MainActivity.buf_writer.append("StationInfoDBAdapter opened ERR~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ ");
					MainActivity.buf_writer.newLine();		
				} catch (IOException e) {
					e.printStackTrace();
				}	    
			}    
			return false;
		}
		
		// The log is created only while buf_writer is null, so once it exists later opens write
		// nothing. new FileWriter also empties any existing log.txt.
		if( MainActivity.buf_writer == null ) {
			MainActivity.logfile = new File(Globals.getInstance().GetDB_Location() + "log.txt");
			try {
				MainActivity.file_writer = new FileWriter(MainActivity.logfile);
				MainActivity.buf_writer = new BufferedWriter(MainActivity.file_writer);
				MainActivity.buf_writer.append("<StationInfoDBAdapter.open()>");
				MainActivity.buf_writer.newLine();		
				MainActivity.buf_writer.append("StationInfoDBAdapter opened OK~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ ");
				MainActivity.buf_writer.newLine();		
			} catch (IOException e) {
				e.printStackTrace();
			}	    
		}    

		return true;
	}

	/**
	 * 지하철 역 이름 검색하기
	 * 
	 * @param strName
	 * @param line
	 * @param local
	 * @return
	 */
	public static Cursor selectStationToStationLine(String strName, String line, String local) {

		if( mDb.isOpen() == false )
			open();

		// The name is wrapped in %, so for example "gang" becomes "%gang%" and matches any
		// StationName containing it. Line and region must match exactly, and rows come back
		// ordered by StationName.
		return mDb.query(TABLE_NAME, null, "StationName like ? AND StationLine = ? AND StationLocal = ?",
				new String[] { "%" + strName + "%", String.valueOf(line), String.valueOf(local) },
				null, null, "StationName");
	}

	/**
	 * 지하철역 정보 표시하기
	 * 
	 * @param local
	 * @return
	 */
	public static Cursor selectStationToStationLine(String local) {

		if( mDb.isOpen() == false )
			open();

		// Returns every station in one region ordered by name. The caller owns the returned
		// Cursor.
		return mDb.query(TABLE_NAME, null, "StationLocal = ?",
			new String[] { String.valueOf(local) },
			null, null, "StationName");
	}	
}
