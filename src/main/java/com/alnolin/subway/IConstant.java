/*
 * Shared constants: table names, the real-time arrival URL, preference keys, column indexes into
 * station records, and request codes for lists, dialogs, menus and jobs.
 */
package com.alnolin.subway;

/**
 * @name        IConstant
 * @purpose     Static constant values
 */

public interface IConstant {
    /**
     * Interface fields are implicitly public, static and final, so each value here is a constant.
     */
    static String DATABASE_NAME = "";
    static String TABLE_NAME = "Station";
    static String REALTIME_TABLE_NAME = "realtimeStation";

    static String REALTIME_URL = "http://m.bus.go.kr/mBus/subway/getArvlByInfo.bms";

    static String KEY_STATIONNAME = "StationName";
    static String NOTIFY = "NOTIFY";

    /**
     * Several indexes share values: nLatitude and nLongitude reuse 3 and 4, so which meaning
     * applies depends on the record being read.
     */
    static int nStationName = 0;
    static int nStationLine = 1;
    static int nStationLocal = 2;
    static int nStationURL = 3;
    static int nPreStation = 4;
    static int nNextStation = 5;
    static int nFoward = 6;
    static int nBackward = 7;
    static int nBusStationInfo = 8;
    static int nDisabledInfo = 9;
    static int nLatitude = 3;
    static int nLongitude = 4;
    /**
     * Derived aliases: nFoward+2 gives 8, the same as nBusStationInfo; nBackwardSchedule is 9,
     * nStationInfo 7, nTransfer 5 and nQuickTransfer 6.
     */
    static int nFowardSchedule = nFoward+2;
    static int nBackwardSchedule = nDisabledInfo;
    static int nStationInfo = nBackward;
    static int nTransfer = nNextStation;
    static int nQuickTransfer = nFoward;
    static int nStationExit = 10;
    static int nOpenDoorInfo = 11;

    static int LIST_LINE = 20;
    static int LIST_FAVORITE = 21;

    static int DELETE_ID = 4;

    static String VERSIONNAME = "VERSIONNAME";
    static String SDDATAVERSION = "SDVERSION";

    static String SUBWAY_VER = "http://www.subway-app.example/v/index.php";
    static String ROUTE_URL = "http://www.subway-app.example/route/index.php";
    static String SUBWAY_SELECT_OLD = "http://www.android-community.example/app/subway/version_select.php?key=zero";

    static String  FINAL_NOTIFY = "FINAL_NOTIFY";

    /**
     * Dialog ids skip 4, leaving 0 to 3 and 5 to 10 in use.
     */
    static int DIALOG_LINE_LIST = 0;
    static int DIALOG_PROGRAM_INFO = 1;
    static int DIALOG_DELETE_ALL = 2;
    static int DIALOG_EXIT = 3;
    static int DIALOG_NOTIFY = 5;
    static int DIALOG_LOCAL = 6;
    static int DIALOG_NOSDCARD = 7;
    static int DIALOG_GPS = 8;
    static int DIALOG_NETWORK = 9;
    static int DIALOG_UPDATE = 10;

    /**
     * Menu ids run from 0 to 7 with no gaps or repeats.
     */
    static int MNU_RECENT_STATION = 0;
    static int MNU_SEARCH_HISTORY_DELETE_ALL = 1;
    static int MNU_LINE_MAP = 2;
    static int MNU_SEARCH_PATH = 3;
    static int MNU_SETTING = 4;
    static int MNU_ABOUT = 5;
    static int MNU_EXIT = 6;
    static int MNU_PERMISSION = 7;

    /**
     * Job codes are 10 to 13 and 22; JOB_DBCOPY shares the value 10 with DIALOG_UPDATE.
     */
    static int JOB_DBCOPY = 10;
    static int JOB_EXIT_WAIT = 11;
    static int JOB_LOCATION = 12;
    static int JOB_VERSION_CHECK = 13;
    static int JOB_DBCOPY_FAIL = 22;

}
