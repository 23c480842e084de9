/*
 * Collects helpers for a subway app: parsing timetable text cut from HTML into upcoming, first and
 * last trains; building the day-type tag that getSchedule2line searches the HTML for; loading
 * station details from two local databases into StationTabActivity's static fields; copying the
 * local database file; and checking network and update availability. getSchedule2line drives the
 * parsing and calls the MakeSchedule overloads once per comma-separated entry. Those overloads
 * share the NameCode map, which expands one-character destinations. The update checks and
 * DownloadHtml start RetreiveHtmlTask and block until it returns its result.
 */
package com.alnolin.subway.common;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alnolin.subway.Globals;
import com.alnolin.subway.IConstant;
import com.alnolin.subway.MainActivity;
import com.alnolin.subway.R;
import com.alnolin.subway.ui.StationTabActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonFunction {
	/**
	 * Keys are single characters. The parsing methods look up a destination here only when it is
	 * exactly one character long, and getNameCode returns any other key unchanged.
	 */
	public HashMap<String, String> NameCode;

	/**
	 * Created once when the class loads. getInstance replaces it with a new object, so a reference
	 * taken earlier keeps the old instance.
	 */
	public static CommonFunction thisclass = new CommonFunction();

	public CommonFunction()
	{
		NameCode = new HashMap<String, String>();
		NameCode.put("청", "청량리");
		NameCode.put("동", "동묘앞");
		NameCode.put("용", "용산");
		NameCode.put("영", "영등포");
		NameCode.put("신", "신창");
		NameCode.put("로", "구로");
		NameCode.put("성", "성수");
		NameCode.put("림", "신도림");
		NameCode.put("설", "신설동");
		NameCode.put("까", "까치산");
		NameCode.put("구", "구파발");
		NameCode.put("금", "오금");
		NameCode.put("대", "대화");
		NameCode.put("당", "당고개");
		NameCode.put("사", "사당");
		NameCode.put("오", "오이도");
		NameCode.put("방", "방화");
		NameCode.put("상", "상일동");
		NameCode.put("마", "마천");
		NameCode.put("응", "응암");
		NameCode.put("봉", "봉화산");
		NameCode.put("장", "장암");
		NameCode.put("도", "도봉산");
		NameCode.put("온", "온수");
		NameCode.put("부", "부평구청");
		NameCode.put("암", "암사");
		NameCode.put("모", "모란");
		NameCode.put("개", "개화");
		NameCode.put("종", "종합운동장");
		NameCode.put("계", "계양");
		NameCode.put("국", "국제업무지구");
		NameCode.put("검", "검단오류");
		NameCode.put("운", "운연");
		NameCode.put("왕", "왕십리");
		NameCode.put("수", "수원");
		NameCode.put("문", "문산");
		NameCode.put("춘", "춘천");
		NameCode.put("항", "인천국제공항");
		NameCode.put("디", "디지털미디어시티");
		NameCode.put("강", "강남");
		NameCode.put("광", "광교");
		// Two keys map to the same value, so the map cannot be reversed.
		NameCode.put("이", "오이도");
		NameCode.put("인", "인천");
	}

	/**
	 * Returns the code itself for any code not in the map.
	 */
	public String getNameCode(String code)
	{
		return NameCode.containsKey(code) ? NameCode.get(code) : code;
	}

	public static CommonFunction getInstance()
	{
		// Each call builds a fresh instance and refills NameCode instead of reusing thisclass.
		thisclass = new CommonFunction();

		return thisclass;
	}

	/**
	 * Returns ten slots as laid out below, or null when the day's block cannot be found.
	 * StationName fills in any destination an entry leaves out.
	 */
	public String[] getSchedule2line(String strDayOftheWeek, String strHtml, String StationName)
	{
		// When the tag is absent, indexOf from -1 searches from the start of the string, so the
		// start check below is what rejects that case.
		int nStartINdex = strHtml.indexOf(strDayOftheWeek);
		int nEndINdex = strHtml.indexOf("/>", nStartINdex);
		if(nStartINdex == -1 || nEndINdex == -1)
		{
			return null;
		}
		String strInfo = strHtml.substring(nStartINdex, nEndINdex);
		// Row 0 begins with the tag text, so the loops below read timetable rows from index 1.
		String[] arrSchedule = strInfo.split("\\n");
		String[] arrBackSchedule = new String[10];		//------인덱스 0~7은 현재시각 이후 열차 4개 (행선지, 도착시각)
														//------인덱스 8은 첫차, 9는 막차

		Calendar rightNow = Calendar.getInstance();
		int hh = rightNow.get(Calendar.HOUR_OF_DAY);
		int mm = rightNow.get(Calendar.MINUTE);
		// Hours 0 through 3 become 24 through 27, so 01:30 becomes "25:30" and compares as later
		// than "23:50" in the string comparisons below.
		if(0 <= hh && hh<=3) {hh +=24;}
		String strNowTime = String.format("%02d:%02d", hh, mm);

		// With no rows after the tag, all ten slots are returned as null.
		if(arrSchedule.length == 1)
		{
			return arrBackSchedule;
		}

		//----------첫차, 막차 기록-----------------------start
		for(int i = 1; i<arrSchedule.length; i++) {
			// First train: the first row whose first entry parses to a time. The two-argument
			// MakeSchedule returns null for entries without HH:MM, which is what skips a row.
			String strResultTemp = MakeSchedule(arrSchedule[i].split(",")[0], StationName);
			if (strResultTemp != null) {
				arrBackSchedule[8] = "첫차 - " + strResultTemp;
				break;
			}
		}
		// Last train: scanning backwards, the last entry of the first row that parses.
		for(int i = arrSchedule.length-1; i>0; i--) {
			String[] arEntries = arrSchedule[i].split(",");
			String strResultTemp = MakeSchedule(arEntries[arEntries.length-1], StationName);
			if (strResultTemp != null) {
				arrBackSchedule[9] = "막차 - " + strResultTemp;
				break;
			}
		}
		//----------첫차, 막차 기록-----------------------end

		//현재 시(hour)에서 5를 뺀 값을 시간표의 행 인덱스로 사용해서 그 행부터 찾기 시작함 (범위를 벗어나면 1)
		int nRow = hh-5;
		// For example, at 14:20 the search starts at row 9. At 02:00 hh is 26, which gives 21, and
		// that falls back to row 1 when the table is shorter.
		if(nRow < 1 || nRow >= arrSchedule.length) {
			nRow = 1;
		}

		String strShcdule = "";

		// Up to four rows are appended end to end with no separator, stopping early at the last
		// row.
		for(int i = 0; i<4; i++) {
			strShcdule += arrSchedule[nRow];
			if(nRow >= arrSchedule.length-1) {
				break;
			}
			nRow++;
		}

		String[] arrCurSchedule = strShcdule.split(",");

		int CurTime = -1;			//현재시간 동일시각 혹은 그 다음에 위치한 것 찾을 때 쓰는 변수, -1 : 아직 움직임 없음, 0이상 : 나올떄까지 찾기 위해 이 변수 이용
		int count = 0;				//첫차, 막차는 따로 구했으니 앞에서부터 4개만 긁어모으면 되는것임.
		for(int i = 0; i<arrCurSchedule.length; i++) {
			// The three-argument overload returns [time, destination, train number]. Entries
			// without a time have a null slot 0 and are skipped.
			String[] arrCurLineLog = MakeSchedule(arrCurSchedule[i], StationName,0) ;

			if(count>=4) break;		//4개가 모두 채워졌으면 리턴
			if(arrCurLineLog[0] == null) {
				continue;
			}

			// Thanks to the 24-hour shift, the first entry whose time is at or after now starts
			// the run.
			if(strNowTime.compareTo(arrCurLineLog[0]) <= 0)
				CurTime =i;

			if(CurTime > -1)
			{
				// Fills four pairs from that entry on. Past the array end the slots stay null, but
				// count still advances, so the loop always ends after four steps.
				while(count < 4)
				{
					if(arrCurSchedule.length > CurTime)
					{
						String[] arrCurLine = MakeSchedule(arrCurSchedule[CurTime], StationName,0);
						arrBackSchedule[count * 2] = arrCurLine[1] + "행(" + arrCurLine[2] + ")";
						arrBackSchedule[count * 2 + 1] = arrCurLine[0] + " 도착예정";
						// An empty train number drops the parentheses from the label.
						if (arrCurLine[2].compareTo("") == 0)
							arrBackSchedule[count * 2] = arrCurLine[1] + "행";
					}
					count++;
					CurTime++;
				}
				break;
			}


			// If no entry in the searched rows is at or after now, the code wraps around. It joins
			// the whole timetable, including row 0, and takes entries from the beginning as the
			// next trains.
			if(count < 4 && i == (arrCurSchedule.length -1)) {
				String strTemp = "";
				for (int j = 0; j < arrSchedule.length; j++) {
					strTemp += arrSchedule[j];
				}

				String[] arrCurLine = strTemp.split(",");
				int j = 0;
				while (count < 4) {
					String[] arrCurLines = MakeSchedule(arrCurLine[j], StationName,0);

					arrBackSchedule[count * 2] = arrCurLines[1] + "행(" + arrCurLines[2] + ")";
					arrBackSchedule[count * 2 + 1] = arrCurLines[0] + " 도착예정";
					if (arrCurLines[2].compareTo("") == 0)
						arrBackSchedule[count * 2] = arrCurLines[1] + "행";

					// Stops at the last entry without advancing count, so fewer than four pairs
					// may be filled.
					if(j == arrCurLine.length - 1)
						break;

					count++;
					j++;
				}
			}
		}
		return arrBackSchedule;
	}

	/**
	 * Handles three entry forms: a bare time, a time with a parenthesised destination, and a time
	 * with destination, hyphen and train number.
	 */
	public String[] MakeSchedule(String strIn, String StationName, int nDummy)
	{
		String strtemp = "";
		// (.*) takes the rest of the input after the first HH:MM, so one match normally covers the
		// whole entry.
		String strPattern = "\\d\\d:\\d\\d(.*)";

		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strIn);

		// Slots stay null when the input has no HH:MM time, and getSchedule2line relies on a null
		// slot 0 to skip such entries.
		String[] strResult = new String[3];

		while (m.find())
		{
			strtemp = m.group(1);

			int chIndex = strtemp.indexOf("(");
			int chIndex2 = strtemp.indexOf(")", chIndex);
			// With no parenthesis, the station name itself is the destination and there is no
			// train number.
			if(chIndex == -1)
			{
				strResult[0] = m.group(0).substring(0, 5);
				strResult[1] = StationName.trim();
				strResult[2] = "";
			}
			else {


				int index7hyphen = strtemp.indexOf("-");
				int index7brakets = strtemp.indexOf(")", index7hyphen);

				if(index7hyphen == -1)
				{
					{
						strResult[0] = m.group(0).substring(0, 5);
						// Text from index 1 up to ")" with 행 removed. For example, "(청행)" gives
						// "청", which NameCode then expands.
						strResult[1] = strtemp.substring(1, chIndex2).replace("행", "");
						strResult[2] = "";
					}

					if(strResult[1].length() == 1) strResult[1] = getNameCode(strResult[1]);
				}
				else
				{
					strResult[0] = m.group(0).substring(0, 5);
					// For example, "(청-1234)" gives destination "청" and train number "1234", read
					// up to the first ")" after the hyphen.
					strResult[1] = strtemp.substring(1, index7hyphen);
					strResult[2] = strtemp.substring(index7hyphen + 1, index7brakets);

					if(strResult[1].length() == 1) strResult[1] = getNameCode(strResult[1]);

					// An empty destination before the hyphen falls back to the station name.
					if(strResult[1].compareTo("") == 0)	strResult[1] = StationName.trim();

					// A few full destination strings are replaced with fixed display names.
					if("항(급)".compareTo(strResult[1]) == 0) strResult[1] = "인천공항(급)";
					if("상일동,마천".compareTo(strResult[1]) == 0) strResult[1] = "상일동";

					try {
						// The parity of the train number picks the loop label: even numbers turn
						// 외선 into 내선, and odd numbers do the reverse. A non-numeric value is
						// printed and leaves the label as it is.
						int nTrainNo = Integer.parseInt(strResult[2] );
					    if(nTrainNo % 2 == 0) {
							strResult[1] = strResult[1].replace("외선", "내선");
						} else {
							strResult[1] = strResult[1].replace("내선", "외선");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return strResult;
	}

	/**
	 * Same shape as the three-argument MakeSchedule, but the hyphen, not a parenthesis, separates
	 * the cases. In the no-hyphen case the text is not passed through NameCode.
	 */
	public String[] MakeScheduleLine(String strIn, String StationName)
	{
		String strtemp = "";
		String strPattern = "\\d\\d:\\d\\d(.*)";

		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strIn);

		// Unlike the other overload, the slots start empty rather than null, so callers get ""
		// when nothing matches.
		String[] strResult = new String[3];
		strResult[0] = "";
		strResult[1] = "";
		strResult[2] = "";

		while (m.find())
		{
			strtemp = m.group(1);

			int chIndex = strtemp.indexOf("-");
			int chINdex2 = strtemp.indexOf(")", chIndex);
			if(chIndex == -1)
			{
				String strLine = strtemp;
				// Without a hyphen, the text between index 1 and the first ")" is the line. An
				// empty remainder is kept as "".
				if(strtemp.compareTo("") != 0)
					strLine = strtemp.substring(1, strtemp.indexOf(")"));

				strResult[0] = m.group(0).substring(0, 5);
				strResult[1] = strLine;
				strResult[2] = "";
			}
			else {
				strResult[0] = m.group(0).substring(0, 5);
				strResult[1] = strtemp.substring(1, chIndex);
				strResult[2] = strtemp.substring(chIndex + 1, chINdex2);

				if(strResult[1].length() == 1) strResult[1] = getNameCode(strResult[1]);

				if("".compareTo(strResult[1]) == 0) strResult[1] = StationName.trim();

				if("항(급)".compareTo(strResult[1]) == 0) strResult[1] = "인천공항(급)";
				if("상일동,마천".compareTo(strResult[1]) == 0) strResult[1] = "상일동";

				try {
					int nTrainNo = Integer.parseInt(strResult[2] );
					if(nTrainNo % 2 == 0) {
						strResult[1] = strResult[1].replace("외선", "내선");
					} else {
						strResult[1] = strResult[1].replace("내선", "외선");
					}
				} catch (Exception e) {
				}
			}
		}
		return strResult;
	}

	/**
	 * Builds the single "HH:MM(dest)" string used for the first and last train labels.
	 */
	public String MakeSchedule(String strIn, String StationName)
	{
		String strtemp = "";
		String strPattern = "\\d\\d:\\d\\d(.*)";

		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strIn);

		// Stays null unless the input contains an HH:MM time.
		String strResult = null;
		while (m.find())
		{
			strtemp = m.group(1);

			int chIndex = strtemp.indexOf("-");
			if(chIndex == -1)
			{
				// For example, "06:10" alone becomes "06:10(" plus the untrimmed station name plus
				// ")". Any other text after the time is appended unchanged.
				if(strtemp.compareTo("") == 0) strResult = m.group(0).substring(0, 5) + "(" + StationName + ")";
				else strResult = m.group(0).substring(0, 5) + strtemp;
			}
			else {
				String strLine = strtemp.substring(1, chIndex);

				if(strLine.compareTo("") == 0) strLine = StationName.trim();

				if("상일동,마천".compareTo(strLine) == 0) strLine = "상일동";
				try
				{
					// Reads exactly the four characters after the hyphen as the train number.
					// Shorter text throws, is printed, and leaves the label unflipped.
					int nTrainNo = Integer.parseInt(strtemp.substring(chIndex + 1, chIndex + 5));
					if(nTrainNo % 2 == 0) {
						strLine = strLine.replace("외선", "내선");
					} else {
						strLine = strLine.replace("내선", "외선");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// Both branches build "HH:MM(dest)". Only a single-character destination is
				// expanded through NameCode first.
				if(strLine.length() == 1) {strLine = getNameCode(strLine);
					strResult = m.group(0).substring(0, 5) + "(" + strLine + ")";
				}
				else {
					strResult = m.group(0).substring(0, 5) + "(" + strLine + ")";
				}
			}
		}
		return strResult;
	}

	public String getstrDayOftheWeek()
	{
		String strdow = "";
		Calendar rightNow = Calendar.getInstance();

		int year = rightNow.get(Calendar.YEAR);
		int month = rightNow.get(Calendar.MONTH)+1;
		int date = rightNow.get(Calendar.DATE);
		int Hh = rightNow.get(Calendar.HOUR_OF_DAY);
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		int dayofWeek = rightNow.get(Calendar.DAY_OF_WEEK); // number of day in week

		boolean bHoliday = false;

		switch (dayofWeek)
		{
		case 1://Sunday
			// Hours 0 and 1 count as the previous day. Early Sunday gets the Saturday tag, early
			// Monday the holiday tag and early Saturday the weekday tag. Tuesday to Friday need no
			// shift, because their previous day is also a weekday.
			if(0 <= Hh && Hh<=1)
				strdow = "<토요일>";
			else 
				strdow = "<공휴일>";
			break;
		case 2://Monday
			if(0 <= Hh && Hh<=1)
				strdow = "<공휴일>";
			else 
				strdow = "<평일>";
			break;
		case 3://Tuesday
		case 4://Wednesday
		case 5://Thursday
		case 6://Friday
			strdow = "<평일>";
			break;
		case 7://Saturday
			if(0 <= Hh && Hh<=1)
				strdow = "<평일>";
			else 
				strdow = "<토요일>";
			break;
		default :
			strdow = "";
			break;
		}

		//공휴일 확인
		switch (month)
		{
		// These checks use the calendar date, not the shifted day, so a listed holiday applies
		// from midnight even at hours 0 and 1.
		case 1:
			if(date==1) bHoliday = true;
			break;
		case 3:
			if(date==1) bHoliday = true;
			break;
		case 5:
			if(date==5) bHoliday = true;
			break;
		case 6:
			if(date==6) bHoliday = true;
			break;
		case 8:
			if(date==15) bHoliday = true;
			break;
		case 10:
			if(date==3) bHoliday = true;
			if(date==9) bHoliday = true;
			break;
		case 12:
			if(date==25) bHoliday = true;
			break;
		}

		switch (year)
		{
		// This year-specific block adds holidays that do not fall on a fixed date. Other years get
		// only the fixed ones above.
		case 2018:
			if(month==2)
			{
				if(date==15) bHoliday = true;
				if(date==16) bHoliday = true;
				if(date==17) bHoliday = true;
				if(date==18) bHoliday = true;
			}
			if(month==5)
			{
				if(date==22) bHoliday = true;
			}
			if(month==9)
			{
				if(date==23) bHoliday = true;
				if(date==24) bHoliday = true;
				if(date==25) bHoliday = true;
				if(date==26) bHoliday = true;
			}
			break;
		}

		// A holiday match overrides whatever tag the weekday produced.
		if(bHoliday) strdow = "<공휴일>";

		return strdow;
	}

	/**
	 * Deletes depth-first: children go before their directory, because File.delete does not remove
	 * a directory that still has entries. A missing path does nothing.
	 */
	public void DeleteDirectory(File desdir)
	{
		if (desdir.exists())
		{//폴더 있는지 확인
			File[] destinationFileList = desdir.listFiles();//해당 리스트파일 목록을 배열로 받음
			for (int i = 0; i<destinationFileList.length; i++)
			{
				if (destinationFileList[i].isDirectory())//폴더이면 삭제 처리 재호출
				{
					DeleteDirectory(destinationFileList[i]);
				}
				else//파일이면 삭제 처리
				{
					destinationFileList[i].delete();
				}
			}
			desdir.delete();//디렉토리 내에 내용물을 모두 삭제했으면, 디렉토리도 삭제
		}
	}

	/**
	 * Maps a region name to its four-digit code, and getstrLocal maps back. Both return "" for
	 * anything not listed.
	 */
	public String getstrCID(String strTemp) {
		if(strTemp.compareTo("수도권") == 0)
			strTemp = "1000";
		else if(strTemp.compareTo("대전") == 0)
			strTemp = "3000";
		else if(strTemp.compareTo("대구") == 0)
			strTemp = "4000";
		else if(strTemp.compareTo("광주") == 0)
			strTemp = "5000";
		else if(strTemp.compareTo("부산") == 0)
			strTemp = "7000";
		else strTemp = "";
		return strTemp;
	}
	
	public static String getstrLocal(String strTemp) {
		if(strTemp.compareTo("1000") == 0)
			strTemp = "수도권";
		else if(strTemp.compareTo("3000") == 0)
			strTemp = "대전";
		else if(strTemp.compareTo("4000") == 0)
			strTemp = "대구";
		else if(strTemp.compareTo("5000") == 0)
			strTemp = "광주";
		else if(strTemp.compareTo("7000") == 0)
			strTemp = "부산";
		else strTemp = "";
		return strTemp;
	}

	/**
	 * Copies the app's private database file into the directory from Globals, creating or
	 * overwriting local_subway.db there. Any failure is printed and ignored.
	 */
	public static void backupLocalDBFile() {
		String strTemp = Globals.getInstance().GetDB_Location();
		
		File f = new File(strTemp, "local_subway.db");
		try {
			FileInputStream fis = new FileInputStream("/data/data/com.alnolin.subway/databases/local_subway.db");
			// The whole file is read in one call into a buffer sized by available().
			int size = fis.available();
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			byte[] buffer = new byte[size];
			fis.read(buffer);
			fos.write(buffer);
			fis.close();
			fos.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void restoreLocalDBFile() {
		// Copies the backup back over the private database file. The location string is joined to
		// the file name without a separator here, so it must end with one.
		File f = new File("/data/data/com.alnolin.subway/databases/", "local_subway.db");
		try {
			FileInputStream fis = new FileInputStream(Globals.getInstance().GetDB_Location() + "local_subway.db");
			int size = fis.available();
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			byte[] buffer = new byte[size];
			fis.read(buffer);
			fos.write(buffer);
			fis.close();
			fos.close();

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fills StationTabActivity's static fields from both station databases. Returns false on empty
	 * arguments, a database that fails to open, no matching rows, or an exception other than an
	 * IllegalStateException.
	 */
	public static boolean getStationData(String strName, String strLine, String strCID)
	{
		if("".equals(strName) || "".equals(strLine) || "".equals(strCID)) {
			return false;
		}

		try{
			boolean b=DBAdapter.open();
			// The log writer is opened on first use, in the database location, and kept in
			// MainActivity's static fields for later calls.
			if(MainActivity.buf_writer == null)
			{
				MainActivity.logfile = new File(Globals.getInstance().GetDB_Location() + "log.txt");
				try
				{
					MainActivity.logfile.createNewFile();
					MainActivity.file_writer = new FileWriter(MainActivity.logfile);
					MainActivity.buf_writer = new BufferedWriter(MainActivity.file_writer);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			if(!b)
			{
				MainActivity.buf_writer.append("StationDB가 정상적으로 Open 되지 않았습니다");
				MainActivity.buf_writer.newLine();
				DBAdapter.close();
				return false;
			}
			
			// Newlines are removed and any suffix from "(" on is dropped, so "Name(x)" is searched
			// as "Name".
			strName = strName.replace("\n", "");
			int index = strName.indexOf("(");
			if(index != -1)
				strName = strName.substring(0, index);
			Cursor c = DBAdapter.selectStationToStationLine(strName, strLine, strCID);

			if(c.getCount() == 0)
			{
				c.close();
				DBAdapter.close();
				return false;
			}

			while(c.moveToNext())
			{
				// When several rows match, column 0 of each row, minus any "(" suffix, must equal
				// the cleaned name. A single row is taken as is.
				if(c.getCount()>1)		//2개 이상 나오는 경우 그 이름이랑 같은 역만 가져옴
				{
					String strTemp = c.getString(0);
					int chIndex = strTemp.indexOf("(");
					if(chIndex != -1)
						strTemp = c.getString(0).substring(0, chIndex);
					
					if(strName.compareTo(strTemp) != 0)	// 같지 않으면 패스
						continue;
				}
				
				// Every matching row overwrites these static fields, so when several rows match,
				// the last one wins.
				StationTabActivity.strStationName = c.getString(IConstant.nStationName).trim();
				StationTabActivity.strStationLine = c.getString(IConstant.nStationLine).trim();
				StationTabActivity.strCID = c.getString(IConstant.nStationLocal).trim();
				StationTabActivity.strStationURL = c.getString(IConstant.nStationURL);
				StationTabActivity.strnextStation = c.getString(IConstant.nNextStation);
				StationTabActivity.strpreStation = c.getString(IConstant.nPreStation);
				StationTabActivity.strForward = c.getString(IConstant.nFoward).trim();
				StationTabActivity.strBackward = c.getString(IConstant.nBackward).trim();
				StationTabActivity.strForwardSchedule = c.getString(IConstant.nFowardSchedule);
				StationTabActivity.strBackwardSchedule = c.getString(IConstant.nBackwardSchedule);
				StationTabActivity.strExitInfo = c.getString(IConstant.nStationExit);

				MainActivity.buf_writer.append("-------------StationDB-----------------");
				MainActivity.buf_writer.newLine();
				MainActivity.buf_writer.append("StationTabActivity.strStationName : " + StationTabActivity.strStationName );
				MainActivity.buf_writer.newLine();
				MainActivity.buf_writer.append("StationTabActivity.strStationLine : " + StationTabActivity.strStationLine );
				MainActivity.buf_writer.newLine();
				MainActivity.buf_writer.append("StationTabActivity.strCID : " + StationTabActivity.strCID );
				MainActivity.buf_writer.newLine();

				// Only one of the two direction labels is rewritten per row, and the forward label
				// is checked first.
				if("삼계역.가야대입구".equals(StationTabActivity.strForward)) 
					StationTabActivity.strForward = "삼계.가야대입구";
				else if("삼계역.가야대입구".equals(StationTabActivity.strBackward)) 
					StationTabActivity.strBackward = "삼계.가야대입구";
			}
			// The first database is closed before the second is opened.
			c.close();
			DBAdapter.close();

			if(!StationInfoDBAdapter.open())
			{
				MainActivity.buf_writer.append("StationInfoDB가 정상적으로 Open 되지 않았습니다");
				MainActivity.buf_writer.newLine();
				StationInfoDBAdapter.close();

				return false;
			}
			Cursor c2 = StationInfoDBAdapter.selectStationToStationLine(strName, strLine, strCID);
			if(c2.getCount() == 0)
			{
				c2.close();
				StationInfoDBAdapter.close();
				return false;
			}

			while(c2.moveToNext())
			{
				if(c2.getCount()>1)		//2개 이상 나오는 경우 그 이름이랑 같은 역만 가져옴
				{
					String strTemp = c2.getString(0);
					int chIndex = strTemp.indexOf("(");
					if(chIndex != -1)
						strTemp = c2.getString(0).substring(0, chIndex);
					
					if(strName.compareTo(strTemp) != 0)	// 같지 않으면 패스
						continue;
				}
				// Unlike the first loop, this one stops at the first matching row.
				StationTabActivity.strLatitude = c2.getString(IConstant.nLatitude).trim();
				StationTabActivity.strLongitude = c2.getString(IConstant.nLongitude).trim();
				StationTabActivity.strTransfer = c2.getString(IConstant.nTransfer);
				StationTabActivity.strQuickTransfer = c2.getString(IConstant.nQuickTransfer);
				StationTabActivity.strStationInfo = c2.getString(IConstant.nStationInfo);
				StationTabActivity.strOpenDoorInfo = c2.getString(IConstant.nOpenDoorInfo);
				StationTabActivity.strBusStationInfo = c2.getString(IConstant.nBusStationInfo);
				StationTabActivity.strDisabledInfo = c2.getString(IConstant.nDisabledInfo);

				MainActivity.buf_writer.append("-------------StationInfoDB-----------------");
				MainActivity.buf_writer.newLine();
				MainActivity.buf_writer.append("StationTabActivity.strStationName : " + c2.getString(0).trim() );
				MainActivity.buf_writer.newLine();
				MainActivity.buf_writer.append("StationTabActivity.strStationLine : " + c2.getString(1).trim() );
				MainActivity.buf_writer.newLine();
				MainActivity.buf_writer.append("StationTabActivity.strCID : " + c2.getString(2).trim() );
				MainActivity.buf_writer.newLine();

				break;
			}
			c2.close();
			StationInfoDBAdapter.close();
		} catch (IllegalStateException illegalEx)
		{
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		// Also reached after an IllegalStateException, which is swallowed, so true does not ensure
		// every field was filled.
		return true;
	}

	//활성화된 네트워크에 연결되어 있는지 확인
	public static boolean isNetworkAvaiable(Context con)
	{
		ConnectivityManager Conm = (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = Conm.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when no network is active, and that counts as
		// unavailable.
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * Scrapes the version text from a fetched HTML page and compares it with the app_version
	 * resource.
	 */
	public static boolean isUpdateAvaliable(Context con)
	{
		String http = "https://market.android.com/details?id=com.alnolin.subway";

		// get() blocks the calling thread until the task finishes. An interruption or task failure
		// leaves strHTML empty.
		AsyncTask<String, Void, String> task = new RetreiveHtmlTask().execute(http);
		String strHTML = "";
		try
		{
			strHTML = task.get();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		} catch (ExecutionException e)
		{
			e.printStackTrace();
		}

		String strTag = "<div class=\"content\" itemprop=\"softwareVersion\">";
		// Without the tag, indexOf from -1 searches from the start, which is why both indices are
		// checked before the substring.
		int chIndex = strHTML.indexOf(strTag);	int chIndex2 = strHTML.indexOf("</div>", chIndex);
		String strFind = "";

		if(isDebug(con)) {
			Log.d("", "start : " + chIndex + "  end : " + chIndex2);
		}

		if(chIndex>-1 && chIndex2>-1)
			strFind = strHTML.substring(chIndex, chIndex2);
		// The slice starts at the tag, so removing the tag leaves just the version text. If
		// nothing was found, this stays "" and parses to 0.
		strFind = strFind.replace(strTag, "");

		int nGoogle = makeVerStr2Num(strFind);
		
		String strPhone = con.getString(R.string.app_version);

		if(isDebug(con)) {
			Log.e("", "--------------------------------------");
			Log.e("", strFind + "-------" + strPhone);
			Log.e("", "--------------------------------------");
		}

		int nPhone = makeVerStr2Num(strPhone);
		// An update is reported only when the fetched version is strictly higher. A failed fetch
		// gives 0 and therefore false.
		return nPhone < nGoogle;
	}

	public static boolean isUpdateAvaliable2(Context con, StringBuilder strMsg) {
		// The response is parsed as a JSON array of objects that carry "ver" and "msg".
		String strVerCodeURL = IConstant.SUBWAY_VER;

		AsyncTask<String, Void, String> task = new RetreiveHtmlTask().execute(strVerCodeURL);
		String strJSON = "";
		try
		{
			strJSON = task.get();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		} catch (ExecutionException e)
		{
			e.printStackTrace();
		}

		String strAppVersion = "";
		try {
			JSONArray jArr = new JSONArray(strJSON);

			for(int i=0; i<jArr.length(); i++) {
				JSONObject jsonObject = jArr.getJSONObject(i);

				strAppVersion = jsonObject.getString("ver");

				// strMsg is cleared for each object, so after the loop it and strAppVersion hold
				// the last object's values.
				strMsg.delete(0, strMsg.length());

				strMsg.append(jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			// A parse error keeps whatever was read before it, possibly an empty version that
			// parses to 0.
			Log.d("tag", "Parse Error");
		}

		int nGoogle = makeVerStr2Num(strAppVersion);

		String strPhone = con.getString(R.string.app_version);

		if(isDebug(con)) {
			Log.e("", "--------------------------------------");
			Log.e("", strAppVersion + "-------" + strPhone);
			Log.e("", "--------------------------------------");
		}

		int nPhone = makeVerStr2Num(strPhone);
		return nPhone < nGoogle;
	}

	/**
	 * Takes the first three dot-separated parts, three digits each, so "1.2.3" becomes 1002003 and
	 * "1.9" becomes 1009000. Unparseable input gives 0.
	 */
	private static int makeVerStr2Num(String strVersion)
	{
		int nRet = 0;
		try {
			String[] arParts = strVersion.trim().split("\\.");
			// Each part takes three decimal places, so a part of 1000 or more spills into the next
			// place: "1.1000" gives 2000000, the same as "2.0".
			for(int i=0; i<3; i++) nRet = nRet * 1000 + (i < arParts.length ? Integer.parseInt(arParts[i]) : 0);
		} catch (Exception ex) {
			nRet = 0;
		}
		return nRet;
	}

	private static boolean isDebug(Context con)
	{
		// Debug logging is on only when the device's reported line number equals the fixed string
		// below. A null or different number turns it off.
		TelephonyManager telManager =(TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = telManager.getLine1Number();

		if(TextUtils.equals("01055501234", phoneNumber)) {
			return  true;
		} else {
			return false;
		}
	}

	public static String DownloadHtml(String strHTTP) {
		// Blocks the caller until the task finishes, and returns "" on interruption or failure.
		AsyncTask<String, Void, String> task = new RetreiveHtmlTask().execute(strHTTP);
		try {
			return task.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return "";
	}

	public static String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		int YY = c.get(Calendar.YEAR);
		int MM = c.get(Calendar.MONTH)+1;
		int DD = c.get(Calendar.DAY_OF_MONTH);
		int hh = c.get(Calendar.HOUR_OF_DAY);
		int mm = c.get(Calendar.MINUTE);
		int ss = c.get(Calendar.SECOND);
		int MS = c.get(Calendar.MILLISECOND);
		// Calendar.MONTH is zero-based, hence the +1 above. The output is seven zero-padded fields
		// joined by hyphens, ending in three-digit milliseconds.
		String strNowTime = String.format("%04d-%02d-%02d-%02d-%02d-%02d-%03d", YY, MM, DD, hh, mm, ss, MS);

		return strNowTime;
	}

	public static String[] splitFunction(String strTemp, String strSep) {
		// Null input gives null. Input without the separator gives a one-element array holding the
		// whole string.
		if(strTemp == null) 
			return null;
		if(strTemp.contains(strSep))
		{
			// strSep is passed to String.split, which treats it as a regular expression.
			String[] strResult=strTemp.split(strSep);
			if(strResult != null) {return strResult;}
		} else {
			String[] strResult = new String[]{strTemp};
			return strResult;
		}
		return null;
	}

	public static String getTimeFormat(String strTime, String DefaultTime) {
		String strTemp = strTime;
		if(strTime == null) { strTemp = DefaultTime; }
		else if(strTime.length() == 4) {
			// For example, "0530" becomes "05:30" and "053012" becomes "05:30:12". Any other
			// length is returned unchanged, and only null falls back to DefaultTime.
			strTemp = strTime.substring(0, 2)+":"+strTime.substring(2, 4);
		} else if(strTime.length() == 6) {
			strTemp = strTime.substring(0, 2)+":"+strTime.substring(2, 4)+":"+strTime.substring(4, 6);
		}

		return strTemp;
	}
}
