/*
 * Shows a station's timetable and, for stations whose CID is "1000", live arrival data inside a
 * swipe-to-refresh tab hosted by StationTabActivity. onResume binds views from the activity, wires
 * taps on the neighbour and transfer labels, fills the activity's station fields through
 * CommonFunction.getStationData and then calls getScheduleData. getScheduleData draws the local
 * timetable at once on the main thread and starts a worker Thread whose run() downloads realtime
 * JSON. The handler, back on the main thread, renders that JSON, turns m_nMsgId into a status
 * message and clears the static bThreadRun flag. Station name, line and CID live in the host
 * activity's fields; the schedule and realtime code read them and showLocalSchd rewrites some of
 * them.
 */
package com.alnolin.subway.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.alnolin.subway.Globals;
import com.alnolin.subway.IConstant;
import com.alnolin.subway.MainActivity;
import com.alnolin.subway.R;
import com.alnolin.subway.common.CommonFunction;
import com.alnolin.subway.common.DBAdapter;
import com.alnolin.subway.common.LocalDBAdapter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab1ArrivalInfoFragment extends Fragment implements Runnable,
		OnRefreshListener {

	/**
	 * Status codes kept in m_nMsgId. getLocalSchd starts each fetch at TIMETABLEONLY (0) or
	 * SCHEDULE_ERR, and the later steps overwrite it. The handler's switch turns the final value
	 * into text on the realtime panel.
	 */
	protected final static int NETWORK_ERR = 9;
	protected final static int NO_REALTIME = 8;
	protected final static int SCHEDULE_ERR = 5;
	protected final static int PAGE_ERR = 7;
	protected final static int REALTIME = 6;
	protected final static int NPE_ERR = 4;

	protected final static int TIMETABLEONLY = 0;

	private static final String TAG = Tab1ArrivalInfoFragment.class
			.getSimpleName();
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private String mParam1;
	private String mParam2;

	/* View Holder */
	public StationTabActivity ctx;
	/**
	 * The Runnable given to each new worker Thread. It is assigned in onCreate, so getScheduleData
	 * and OnClickHandler must not run before onCreate.
	 */
	public Tab1ArrivalInfoFragment frmt;
	/**
	 * Static, so all instances share it. It is reassigned in onCreate and onResume and read only
	 * for the realtime checkbox preference.
	 */
	static SharedPreferences prefs;

	/**
	 * The worker that runs run(). The handler sets it back to null after each fetch, and a Java
	 * Thread can be started only once, so every fetch needs a fresh Thread object.
	 */
	Thread thread = null;

	TextView StationName = null;
	TextView PreStation = null;
	TextView NextStation = null;

	TextView BackSchedule = null;
	TextView ForSchedule = null;
	TextView BackScheduleTime = null;
	TextView ForScheduleTime = null;
	TextView BackScheduleText = null;
	TextView ForScheduleText = null;

	TextView BackFirst = null;
	TextView ForFirst = null;
	TextView BackLast = null;
	TextView ForLast = null;

	TextView BackwardSchedule1 = null;
	TextView ForwardSchedule1 = null;
	TextView BackSchedule1 = null;
	TextView ForSchedule1 = null;

	TextView BackwardSchedule2 = null;
	TextView ForwardSchedule2 = null;
	TextView BackSchedule2 = null;
	TextView ForSchedule2 = null;

	TextView BackwardSchedule3 = null;
	TextView ForwardSchedule3 = null;
	TextView BackSchedule3 = null;
	TextView ForSchedule3 = null;

	TextView BackwardSchedule4 = null;
	TextView ForwardSchedule4 = null;
	TextView BackSchedule4 = null;
	TextView ForSchedule4 = null;

	TextView Transfer = null;

	TextView TransferInfo = null;
	TextView OpenDoorInfo = null;
	TextView TextRealReload = null;
    /**
     * Set to true by the neighbour and transfer taps and by onResume when the CID is "1000".
     * getScheduleData sets it back to false.
     */
    boolean bReloadFirstTime = true;
	TextView TextTimeTableReload = null;

	LinearLayout QuickTransfer = null;

	/**
	 * Filled by getLocalSchd from getSchedule2line. showLocalSchd reads indexes 0 to 9 of both
	 * direction arrays, so each must hold at least ten entries when it is not null.
	 */
	String[] strarRealTimeSchedule = null;
	String[] strarForward = null;
	String[] strarBackward = null;

	AlertDialog.Builder builder;
	Dialog dialog;

	public MyProgressDialog progressDialog;

	/**
	 * The raw realtime response. getRealTimeStationInfo writes it on the worker thread, and
	 * showRealTimeStationInfo parses it on the main thread once the handler message arrives.
	 */
	String strJSONRealtime = "";

	LinearLayout LinearLayoutRealtimeTitle = null;
	LinearLayout LinearLayoutRealtime = null;
	TextView TextRealMsg = null;
	TextView TextRealTitleL1 = null;
	TextView TextRealTitleR1 = null;
	TextView TextRealTimeL1 = null;
	TextView TextRealTimeR1 = null;
	TextView TextRealTitleL2 = null;
	TextView TextRealTitleR2 = null;
	TextView TextRealTimeL2 = null;
	TextView TextRealTimeR2 = null;
	/**
	 * Starts one hour before creation. showLocalSchd resets it to now, and the handler moves it
	 * back one hour on error and timetable-only statuses.
	 */
	Calendar calCalled = null;

	String strTempStationName = "";

	/**
	 * A copy of the realtime checkbox preference. getScheduleData forces it to false when the CID
	 * is not "1000". It gates the download, the JSON rendering and the progress dialog.
	 */
	boolean bRealtimeStationInfo = false;
	/**
	 * This is static, so one running fetch blocks every instance. It is set on the main thread just
	 * before a worker starts (run() sets it again), and the handler clears it on the main thread.
	 */
	static volatile boolean bThreadRun = false;
	static boolean bWVGA = false;
	boolean bRealtimeConfSetMsgFlag = false;

	File logcatfile = null;
	FileWriter file_writer = null;
	BufferedWriter buf_writer = null;

	/**
	 * Static, so a fetch in one instance can overwrite another's status. getLocalSchd,
	 * getRealTimeStationInfo and showRealTimeStationInfo write it; only the handler acts on it.
	 */
	static int m_nMsgId = 0;
	String[] arrStationLine;
	String[] arrStationName;

	/**
	 * Hold the station and line chosen by a tap. The chooser dialog callbacks read them back after
	 * the anonymous click listener has returned.
	 */
	static String strCID = "";
	static String strStationLine = "";
	static String strStationName = "";
	SwipeRefreshLayout refreshLayout;

	/**
	 * Returns a new instance of this fragment with the given arguments.
	 */
	public static Tab1ArrivalInfoFragment newInstance(String param1,
			String param2) {
		// Packs both strings into the arguments Bundle. onCreate reads them back, and the
		// framework keeps the Bundle when it re-creates the fragment.
		Tab1ArrivalInfoFragment fragment = new Tab1ArrivalInfoFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onRefresh() {
		// The spinner is stopped before the fetch starts. The realtime area shows its own
		// "receiving" text instead, and getScheduleData stops the spinner again if a fetch is
		// already running.
		refreshLayout.setRefreshing(false);
		getScheduleData();
	}

	/**
	 * The framework re-creates fragments through this public no-argument constructor, which is why
	 * arguments travel in the Bundle.
	 */
	public Tab1ArrivalInfoFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		// Moves the timestamp back 3,600,000 ms, which is 60 × 60 × 1000, or one hour.
		calCalled = Calendar.getInstance();
		calCalled.setTimeInMillis(calCalled.getTimeInMillis() - 60 * 60 * 1000);

		// The log writer is a static on MainActivity that all screens share. It is opened here
		// only when nothing has opened it yet. If opening fails, it stays null and the append
		// below throws, which the second catch absorbs.
		if (MainActivity.buf_writer == null) {
			MainActivity.logfile = new File(
					Globals.getInstance().GetDB_Location() + "log.txt");
			try {
				MainActivity.logfile.createNewFile();
				MainActivity.file_writer = new FileWriter(MainActivity.logfile);
				MainActivity.buf_writer = new BufferedWriter(
						MainActivity.file_writer);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				MainActivity.buf_writer
						.append("Tab1ArrivalInfoFragment - <onCreate()>");
				MainActivity.buf_writer.newLine();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The host must be a StationTabActivity; any other activity makes this cast throw
		// ClassCastException.
		ctx = (StationTabActivity) getActivity();
		frmt = this;

		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab1_arrival_info,
				container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The activity and preferences are looked up again because the fragment may have been
		// re-attached since onCreate.
		ctx = (StationTabActivity) getActivity();
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

		// Views are found through the activity's hierarchy rather than the view returned by
		// onCreateView, so this only works once the fragment layout is attached to the activity.
		StationName = (TextView) ctx.findViewById(R.id.TextStationName);
		PreStation = (TextView) ctx.findViewById(R.id.TextPreStation);
		NextStation = (TextView) ctx.findViewById(R.id.TextNextStation);

		BackSchedule = (TextView) ctx.findViewById(R.id.TextBackSchedule);
		ForSchedule = (TextView) ctx.findViewById(R.id.TextForSchedule);
		BackScheduleTime = (TextView) ctx
				.findViewById(R.id.TextBackScheduleTime);
		ForScheduleTime = (TextView) ctx.findViewById(R.id.TextForScheduleTime);
		BackScheduleText = (TextView) ctx
				.findViewById(R.id.TextBackScheduleText1);
		ForScheduleText = (TextView) ctx
				.findViewById(R.id.TextBackScheduleText2);

		BackFirst = (TextView) ctx.findViewById(R.id.TextFirstBackSchedule);
		ForFirst = (TextView) ctx.findViewById(R.id.TextFirstForSchedule);
		BackLast = (TextView) ctx.findViewById(R.id.TextLastBackSchedule);
		ForLast = (TextView) ctx.findViewById(R.id.TextLastForSchedule);

		BackwardSchedule1 = (TextView) ctx
				.findViewById(R.id.TextScheduleBackward1);
		ForwardSchedule1 = (TextView) ctx
				.findViewById(R.id.TextScheduleForward1);
		BackSchedule1 = (TextView) ctx.findViewById(R.id.TextBack1);
		ForSchedule1 = (TextView) ctx.findViewById(R.id.TextFor1);

		BackwardSchedule2 = (TextView) ctx
				.findViewById(R.id.TextScheduleBackward2);
		ForwardSchedule2 = (TextView) ctx
				.findViewById(R.id.TextScheduleForward2);
		BackSchedule2 = (TextView) ctx.findViewById(R.id.TextBack2);
		ForSchedule2 = (TextView) ctx.findViewById(R.id.TextFor2);

		BackwardSchedule3 = (TextView) ctx
				.findViewById(R.id.TextScheduleBackward3);
		ForwardSchedule3 = (TextView) ctx
				.findViewById(R.id.TextScheduleForward3);
		BackSchedule3 = (TextView) ctx.findViewById(R.id.TextBack3);
		ForSchedule3 = (TextView) ctx.findViewById(R.id.TextFor3);

		BackwardSchedule4 = (TextView) ctx
				.findViewById(R.id.TextScheduleBackward4);
		ForwardSchedule4 = (TextView) ctx
				.findViewById(R.id.TextScheduleForward4);
		BackSchedule4 = (TextView) ctx.findViewById(R.id.TextBack4);
		ForSchedule4 = (TextView) ctx.findViewById(R.id.TextFor4);

		Transfer = (TextView) ctx.findViewById(R.id.TextTransfer);
		TransferInfo = (TextView) ctx.findViewById(R.id.quicktransferinfo);
		OpenDoorInfo = (TextView) ctx.findViewById(R.id.TextOpenDoor);
		TextRealReload = (TextView) ctx.findViewById(R.id.TextRealReload);
		TextTimeTableReload = (TextView) ctx
				.findViewById(R.id.TextTimeTableReload);

		QuickTransfer = (LinearLayout) ctx.findViewById(R.id.quicktransfer);

		LinearLayoutRealtimeTitle = (LinearLayout) ctx
				.findViewById(R.id.LinearLayoutRealtimeTitle);
		LinearLayoutRealtime = (LinearLayout) ctx
				.findViewById(R.id.LinearLayoutRealtime);
		TextRealMsg = (TextView) ctx.findViewById(R.id.TextRealMsg);
		TextRealTitleL1 = (TextView) ctx.findViewById(R.id.TextRealTitleL1);
		TextRealTitleR1 = (TextView) ctx.findViewById(R.id.TextRealTitleR1);

		TextRealTimeL1 = (TextView) ctx.findViewById(R.id.TextRealTimeL1);
		TextRealTimeR1 = (TextView) ctx.findViewById(R.id.TextRealTimeR1);

		TextRealTitleL2 = (TextView) ctx.findViewById(R.id.TextRealTitleL2);
		TextRealTitleR2 = (TextView) ctx.findViewById(R.id.TextRealTitleR2);

		TextRealTimeL2 = (TextView) ctx.findViewById(R.id.TextRealTimeL2);
		TextRealTimeR2 = (TextView) ctx.findViewById(R.id.TextRealTimeR2);

		refreshLayout = (SwipeRefreshLayout) ctx
				.findViewById(R.id.swype);
		// The fragment itself handles the pull gesture through onRefresh.
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorScheme(R.color.color1, R.color.color2,
				R.color.color3, R.color.color4);

		// Listeners are re-registered on every resume. setOnClickListener replaces the previous
		// listener, so they do not pile up.
		TextRealReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getScheduleData();
			}
		});

		TextTimeTableReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getScheduleData();
			}
		});

		Transfer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only stations with CID "1000" mark the next load as a first reload.
				if (isSudogwon())
					bReloadFirstTime = true;

				String strTransfer;
				String strTransferStation;

				strTransferStation = ctx.strStationName;
				// Removes the label prefix that showLocalSchd puts in front of the transfer lines.
				strTransfer = Transfer.getText().toString()
						.replace("환승역 : ", "");

				// The two names of this pair are swapped before the lookup, so a tap at one opens
				// the other.
				if (strTransferStation.compareTo("총신대입구(이수)") == 0)
					strTransferStation = "이수";
				else if (strTransferStation.compareTo("이수") == 0)
					strTransferStation = "총신대입구";

				int nIdx;
				// Keeps only the text before the first "(" as the station name. For example,
				// "A(B)" becomes "A", and a name without "(" is used whole.
				nIdx = strTransferStation.indexOf("(");
				if (nIdx != -1)
					strStationName = strTransferStation.substring(0, nIdx);
				else
					strStationName = strTransferStation;

				strStationName = strStationName.trim();
				strStationLine = strTransfer;

				// showLocalSchd has already turned ", " into "/". For example, "A, B" is shown as
				// "A/B" and split here into a two-item chooser. A single line goes straight to
				// OnClickHandler.
				nIdx = strTransfer.indexOf("/");
				if (nIdx != -1) {
					arrStationLine = strTransfer.split("/");
					dialog = new AlertDialog.Builder(ctx)
							.setSingleChoiceItems(arrStationLine, 0,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The picked line replaces the "A/B" text that was
											// stored in strStationLine before the dialog opened.
											strStationLine = arrStationLine[which];
											OnClickHandler(strStationName,
													strStationLine, false);
										}
									})
							.setNegativeButton(R.string.alert_dialog_cancle,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
				} else
					OnClickHandler(strStationName, strStationLine, false);
			}
		});

		// The left label shows "< " plus a neighbour name. The tap loads that neighbour on the
		// same line and CID.
		PreStation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSudogwon())
					bReloadFirstTime = true;

				strStationName = (String) PreStation.getText();
				// All spaces are removed. For example, "< A, B" becomes "A,B", which the comma
				// test below splits into a chooser.
				strStationName = strStationName.replace("< ", "").replace(" ",
						"");
				// These two names keep an inner space in their stored form, so the space that the
				// replace above dropped is put back.
				if ("서부산유통지구".equals(strStationName)) {
					strStationName = "서부산 유통지구";
				} else if("\uad18\ubc95\ub974\ub124\uc2dc\ub5bc".equals(strStationName)) {
					strStationName = "\uad18\ubc95 \ub974\ub124\uc2dc\ub5bc";
				}

				if (strStationName.indexOf(",") != -1) {
					arrStationName = strStationName.split(",");
					dialog = new AlertDialog.Builder(ctx)
							.setSingleChoiceItems(arrStationName, 0,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											strStationName = arrStationName[which];
											OnClickHandler(strStationName,
													ctx.strStationLine, false);
										}
									})
							.setNegativeButton(R.string.alert_dialog_cancle,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
				} else {
					// Passes false, so OnClickHandler always calls start() on the worker.
					OnClickHandler(strStationName, ctx.strStationLine, false);
				}
			}
		});

		// Mirrors the PreStation listener, but the label carries a " >" suffix instead of a "< "
		// prefix.
		NextStation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSudogwon())
					bReloadFirstTime = true;

				strStationName = (String) NextStation.getText();
				strStationName = strStationName.replace(" >", "").replace(" ",
						"");
				if ("서부산유통지구".equals(strStationName)) {
					strStationName = "서부산 유통지구";
				} else if("\uad18\ubc95\ub974\ub124\uc2dc\ub5bc".equals(strStationName)) {
					strStationName = "\uad18\ubc95 \ub974\ub124\uc2dc\ub5bc";
				}

				if (strStationName.indexOf(",") != -1) {
					arrStationName = strStationName.split(",");
					dialog = new AlertDialog.Builder(ctx)
							.setSingleChoiceItems(arrStationName, 0,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											strStationName = arrStationName[which];
											OnClickHandler(strStationName,
													ctx.strStationLine, false);
										}
									})
							.setNegativeButton(R.string.alert_dialog_cancle,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
				} else {
					// Passes true, so OnClickHandler skips start() if the held worker is still
					// alive.
					OnClickHandler(strStationName, ctx.strStationLine, true);
				}
			}
		});

		// Also marks a first reload when the screen is resumed for a CID "1000" station.
		if (isSudogwon())
            bReloadFirstTime = true;

		// Opens the shared log writer if onCreate could not.
		if (MainActivity.buf_writer == null) {
			MainActivity.logfile = new File(
					Globals.getInstance().GetDB_Location() + "log.txt");
			try {
				MainActivity.logfile.createNewFile();
				MainActivity.file_writer = new FileWriter(MainActivity.logfile);
				MainActivity.buf_writer = new BufferedWriter(
						MainActivity.file_writer);
				MainActivity.buf_writer
						.append("Tab1ArrivalInfoFragment - <onResume()>");
				MainActivity.buf_writer.newLine();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Log.e("", ctx.strStationName + ",  " + ctx.strStationLine + ",  "
				+ ctx.strCID);

		// Reached with a null writer only when both earlier attempts failed. Here FileWriter
		// creates the file itself, without createNewFile.
		if (MainActivity.buf_writer == null) {
			MainActivity.logfile = new File(
					Globals.getInstance().GetDB_Location() + "log.txt");
			try {
				MainActivity.file_writer = new FileWriter(MainActivity.logfile);
				MainActivity.buf_writer = new BufferedWriter(
						MainActivity.file_writer);
				MainActivity.buf_writer
						.append("Tab1ArrivalInfoFragment - "
								+ ctx.strStationName + ",  "
								+ ctx.strStationLine + ",  " + ctx.strCID);
				MainActivity.buf_writer.newLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// The writer already exists, so the station triple is appended to it.
			try {
				MainActivity.buf_writer
						.append("TabArrivalInfoFragment - Station != null");
				MainActivity.buf_writer.newLine();

				MainActivity.buf_writer
						.append("Tab1ArrivalInfoFragment - "
								+ ctx.strStationName + ",  "
								+ ctx.strStationLine + ",  " + ctx.strCID);
				MainActivity.buf_writer.newLine();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// 스케줄과 각각의 필드에 값을 할당한다.
		boolean bResult = CommonFunction.getStationData(ctx.strStationName,
				ctx.strStationLine, ctx.strCID);

		// If the writer is still null, the first append throws. The broad catch keeps resume
		// going.
		try {
			MainActivity.buf_writer.append("역명 : " + ctx.strStationName);
			MainActivity.buf_writer.newLine();
			MainActivity.buf_writer.append("호선 : " + ctx.strStationLine);
			MainActivity.buf_writer.newLine();
			MainActivity.buf_writer.append("지역 : " + ctx.strCID);
			MainActivity.buf_writer.newLine();
			MainActivity.buf_writer.append("스케줄1 : "
					+ ctx.strBackwardSchedule);
			MainActivity.buf_writer.newLine();
			MainActivity.buf_writer.append("스케줄2 : "
					+ ctx.strForwardSchedule);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On failure the user sees a toast and no fetch starts, so the views keep the previous
		// station's values.
		if (!bResult) {
			Toast.makeText(ctx, "데이터 조회를 실패하였습니다.", Toast.LENGTH_LONG)
					.show();
			SendErrorEmail();
		} else {
			// The preference is re-read on every successful resume, so a change in settings
			// applies on return to this screen.
			bRealtimeStationInfo = prefs.getBoolean(
					"realtime_checkbox_preference", false);
			getScheduleData();
		}

	}

	/**
	 * getScheduleData shows the progress dialog only while pager page 0 is current. This shows it
	 * when the tab becomes visible during a running fetch.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (thread != null && thread.isAlive())
				showProgressDialog();
		}
	}

	/**
	 * Runs one full load. It sets the realtime panel's waiting state, draws the timetable at once
	 * and hands the slow download to the worker thread. It does nothing while bThreadRun is set,
	 * so a second pull or tap during a fetch is ignored.
	 */
	protected void getScheduleData() {

		if (bThreadRun == true) {
			refreshLayout.setRefreshing(false);
			return;
		}

		// For CID "1000", the title row is shown and the result rows stay hidden until the handler
		// reports REALTIME.
		if (isSudogwon()) {
			LinearLayoutRealtimeTitle.setVisibility(View.VISIBLE);
			LinearLayoutRealtime.setVisibility(View.GONE);

			if (bRealtimeStationInfo)
				showRealTimeArrivalStatus();
			else {
				TextRealMsg.setVisibility(View.VISIBLE);
				TextRealMsg.setText(getString(R.string.msg_data_comm_setting));
				LinearLayoutRealtime.setVisibility(View.GONE);
			}

			// The flag is consumed by this load.
			if (bReloadFirstTime)
				bReloadFirstTime = false;
		} else {
			// For other CIDs the realtime preference is overridden, so the worker skips the
			// download and the progress dialog is never shown.
			bRealtimeStationInfo = false;
			LinearLayoutRealtimeTitle.setVisibility(View.GONE);
			TextRealMsg.setVisibility(View.GONE);
			LinearLayoutRealtime.setVisibility(View.GONE);
		}

		// When getLocalSchd fails, nothing is drawn and no worker starts. The status stays
		// SCHEDULE_ERR, but no handler message follows.
		if (getLocalSchd()) {
			showLocalSchd();
			// The dialog is shown only if this fragment's page, position 0, is current;
			// setUserVisibleHint covers a later switch to it.
			if (ctx.getCurrentPagerPosition() == 0)
				showProgressDialog();
			thread = new Thread(frmt);
			// The flag is set before start(), so a tap between start() and run() cannot begin a
			// second fetch.
			bThreadRun = true;
			try {
				thread.start();
			} catch (IllegalStateException e) {

			}
		}
	}

	/**
	 * Runs on the worker thread. It clears the last response and status inputs, then downloads,
	 * and it returns true whenever no exception escapes, so run() then sends message 0.
	 */
	public boolean showSchd() {
		// Set the Schedules to the View Controls
		strarRealTimeSchedule = null;
		strJSONRealtime = "";
		getRealTimeStationInfo();
		return true;
	}

	/**
	 * Builds both direction arrays for today's day type from the activity's schedule fields. A
	 * null array in either direction sets SCHEDULE_ERR and returns false. On success the station
	 * is recorded in the local database as a visited item.
	 */
	public boolean getLocalSchd() {

		strarRealTimeSchedule = null;
		strJSONRealtime = "";
		String strDay = CommonFunction.getInstance().getstrDayOftheWeek();
		Calendar now = Calendar.getInstance();

		// arr에 역스케줄 설정
		strarForward = CommonFunction.getInstance().getSchedule2line(strDay,
				ctx.strForwardSchedule, ctx.strForward);
		strarBackward = CommonFunction.getInstance().getSchedule2line(strDay,
				ctx.strBackwardSchedule, ctx.strBackward);
		// Both directions must be present. One missing direction fails the whole station.
		if (strarForward != null && strarBackward != null) {
			m_nMsgId = TIMETABLEONLY;
		} else {
			// 스케줄이 제공되지 않는 역입니다.
			m_nMsgId = SCHEDULE_ERR;
			return false;
		}

		LocalDBAdapter.open(ctx);
		// The name is stored without the line break that showLocalSchd inserts.
		LocalDBAdapter.insertItem(ctx.strStationName.replace("\n", ""),
				ctx.strStationLine, ctx.strCID);
		LocalDBAdapter.close();

		return true;
	}

	/**
	 * Runs on the worker thread and only for CID "1000" with realtime enabled. It checks
	 * connectivity, maps the station name to its lookup form, finds the line and station ids in
	 * the database and downloads the JSON. When the guard fails, m_nMsgId keeps the TIMETABLEONLY
	 * set by getLocalSchd.
	 */
	public void getRealTimeStationInfo() {

		if (isSudogwon() && bRealtimeStationInfo) {

			String statnId = "";
			String subwayId = "";
			m_nMsgId = TIMETABLEONLY;
			ConnectivityManager conManager = (ConnectivityManager) ctx
					.getSystemService(ctx.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				// REALTIME stays the final status unless the response check or the JSON parse
				// changes it.
				m_nMsgId = REALTIME;
			} else {
				// Without a connected network it returns before any lookup, leaving NETWORK_ERR
				// for the handler.
				m_nMsgId = NETWORK_ERR;
				return;
			}

			// Each branch replaces a local display name with the form that selectRealtimeURL
			// expects. Names not listed pass through unchanged.
			String strTempStationName = ctx.strStationName;
			if (strTempStationName.compareTo("서울역") == 0) {
				strTempStationName = "서울";
			} else if (strTempStationName.compareTo("신창(순천향대)") == 0) {
				strTempStationName = "신창";
			} else if (strTempStationName.compareTo("수유(강북구청)") == 0) {
				strTempStationName = "수유";
			} else if (strTempStationName.compareTo("광나루") == 0) {
				strTempStationName = "광나루(장신대)";
			} else if (strTempStationName.compareTo("군자") == 0) {
				strTempStationName = "군자(능동)";
			} else if (strTempStationName.compareTo("굽은다리") == 0) {
				strTempStationName = "굽은다리(강동구민회관앞)";
			} else if (strTempStationName.compareTo("신정") == 0) {
				strTempStationName = "신정(은행정)";
			} else if (strTempStationName.compareTo("아차산") == 0) {
				strTempStationName = "아차산(어린이대공원후문)";
			} else if (strTempStationName.compareTo("오목교") == 0) {
				strTempStationName = "오목교(목동운동장앞)";
			} else if (strTempStationName.compareTo("올림픽공원") == 0) {
				strTempStationName = "올림픽공원(한국체대)";
			} else if (strTempStationName.compareTo("천호") == 0) {
				strTempStationName = "천호(풍납토성)";
			} else if (strTempStationName.compareTo("녹사평(용산구청)") == 0) {
				strTempStationName = "녹사평";
			} else if (strTempStationName.compareTo("대흥") == 0) {
				strTempStationName = "대흥(서강대앞)";
			} else if (strTempStationName.compareTo("봉화산(서울의료원)") == 0) {
				strTempStationName = "봉화산";
			} else if (strTempStationName.compareTo("상월곡") == 0) {
				strTempStationName = "상월곡(한국과학기술연구원)";
			} else if (strTempStationName.compareTo("새절") == 0) {
				strTempStationName = "새절(신사)";
			} else if (strTempStationName.compareTo("안암") == 0) {
				strTempStationName = "안암(고대병원앞)";
			} else if (strTempStationName.compareTo("월곡") == 0) {
				strTempStationName = "월곡(동덕여대)";
			} else if (strTempStationName.compareTo("월드컵경기장") == 0) {
				strTempStationName = "월드컵경기장(성산)";
			} else if (strTempStationName.compareTo("응암") == 0) {
				strTempStationName = "응암순환(상선)";
			} else if (strTempStationName.compareTo("증산") == 0) {
				strTempStationName = "증산(명지대앞)";
			} else if (strTempStationName.compareTo("화랑대") == 0) {
				strTempStationName = "화랑대(서울여대입구)";
			} else if (strTempStationName.compareTo("공릉") == 0) {
				strTempStationName = "공릉(서울산업대입구)";
			} else if (strTempStationName.compareTo("상도") == 0) {
				strTempStationName = "상도(중앙대앞)";
			} else if (strTempStationName.compareTo("\uc22d\uc2e4\ub300\uc785\uad6c") == 0) {
				strTempStationName = "\uc22d\uc2e4\ub300\uc785\uad6c(\uc0b4\ud53c\uc7ac)";
			} else if (strTempStationName.compareTo("어린이대공원") == 0) {
				strTempStationName = "어린이대공원(세종대)";
			} else if (strTempStationName.compareTo("\ucd98\uc758") == 0) {
				strTempStationName = "\ucd98\uc758\uc5ed";
			} else if (strTempStationName.compareTo("남한산성입구") == 0) {
				strTempStationName = "남한산성입구(성남법원, 검찰청)";
			} else if (strTempStationName.compareTo("몽촌토성") == 0) {
				strTempStationName = "몽촌토성(평화의문)";
			} else if (strTempStationName.compareTo("신촌") == 0) {
				strTempStationName = "신촌(경의.중앙선)";
			} else if (strTempStationName.compareTo("대모산입구") == 0) {
				strTempStationName = "대모산";
			}

			// Each row overwrites the ids, so the last matching row wins. With no rows, both ids
			// stay empty and the request carries empty values.
			Cursor cursor = null;
			try {
				DBAdapter.open();
				cursor = DBAdapter.selectRealtimeURL(ctx.strStationLine,
						strTempStationName);
				while (cursor.moveToNext()) {
					subwayId = cursor.getString(0);
					statnId = cursor.getString(2);
				}
				cursor.close();
				DBAdapter.close();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A blocking network call; it runs only on the worker thread.
			strJSONRealtime = RealTimeStationsInfoDwonload(subwayId, statnId);

			// A response under 60 characters, which includes the empty string returned on any
			// download failure, counts as a page error.
			int nLen = strJSONRealtime.length();
			if (strJSONRealtime == null)
				m_nMsgId = PAGE_ERR;
			else {
				if (nLen < 60) {
					m_nMsgId = PAGE_ERR;
				}
			}
		}
	}

	/**
	 * Posts "subwayId=…&statnId=…" as a form body to IConstant.REALTIME_URL and returns the
	 * response text. It returns "" if anything throws, including a timeout.
	 */
	public String RealTimeStationsInfoDwonload(String subwayId,
			String statnId) {
		// opens a connection to a resource and receives a stream for reading
		String returnThis = "";

		// This is the address I wanted to open a connection to.
		String strResultURL = IConstant.REALTIME_URL;

		Log.v(TAG, "역별정보 URL : " + strResultURL);

		try {
			// Create the parameters we will be passing
			String strParam = String.format("subwayId=%s&statnId=%s", subwayId,
					statnId);

			Log.v(TAG, "파라미터 : " + strParam);

			// Create a URL
			URL url = new URL(strResultURL);
			// Create an HttpURLConnection
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Set the time out of the connection to 1 second
			conn.setConnectTimeout(1000);
			// Set the time out of reading a stream from the server to 10
			// seconds.
			conn.setReadTimeout(10000);
			// Caches are used to store previous data fetched from the Internet.
			conn.setDefaultUseCaches(false);
			// We are setting up a connection where we can Read and Write at the
			// same time.
			conn.setDoInput(true);
			// Output must be enabled before getOutputStream() can send the POST body.
			conn.setDoOutput(true);
			// We want to connect via POST
			conn.setRequestMethod("POST");
			// Set the basic information for an HTTP request
			conn.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded");
			// Write parameters and wrap up the connection
			DataOutputStream output = new DataOutputStream(
					conn.getOutputStream());
			// The body is the parameter string's raw bytes, with no further encoding.
			output.writeBytes(strParam);
			output.flush();
			output.close();

			// Open the connection to the server
			InputStream instr = conn.getInputStream();
			// Read from the InputStream
			BufferedReader in = new BufferedReader(new InputStreamReader(instr,
					"euc-kr"));
			// The response is decoded as EUC-KR.
			String line = null;
			StringBuffer buff = new StringBuffer();
			// Lines are joined with "\r" as separator. The JSON parser treats that as whitespace,
			// so parsing is unaffected.
			while ((line = in.readLine()) != null) {
				// Read line by line
				buff.append(line + "\r");

			}
			in.close();
			returnThis = buff.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Print it for now
		}
		return returnThis;
	}

	/**
	 * Runs on the main thread from the handler. It parses the saved JSON and fills at most two
	 * arrivals per direction into the left and right title/time pairs. A parse or cast failure
	 * sets PAGE_ERR, which the handler's switch reads next.
	 */
	void showRealTimeStationInfo() {

		if (isSudogwon() == false)
			return;

		if (this.strJSONRealtime == null)
			return;

		if (bRealtimeStationInfo) {
			Log.v(TAG, this.strJSONRealtime);

			try {
				// The rows are made visible before parsing. The handler hides them again for any
				// status other than REALTIME.
				LinearLayoutRealtime.setVisibility(View.VISIBLE);
				// Here we create a JSONObject, which is really just a map that
				// contains other maps.
				JSONObject jsonResponse = new JSONObject(this.strJSONRealtime);

				// Get the error object, we'll just be calling get() on this
				// which is like get in any other Map.
				JSONObject error = (JSONObject) jsonResponse.get("error");

				// Print errorCode
				Log.v(TAG,
						"The errorCode is: "
								+ (String) error.get("errorCode"));
				Log.v(TAG,
						"The errorMessage is: "
								+ (String) error.get("errorMessage"));

				// Print the 'results'
				// [ {}, {}, ... ]
				JSONArray jsonResult = (JSONArray) jsonResponse
						.get("resultList");

				// nL and nR count arrivals per direction. Only counts 0 and 1 reach a view; for
				// example, a third "상행" entry increments nL to 3 but is not shown.
				int i, nL = 0, nR = 0;
				for (i = 0; i < jsonResult.length(); i++) {

					Log.v(TAG, "---------------------------------");
					Log.v(TAG,
							"The " + i + " element of the array: "
									+ jsonResult.get(i));

					JSONObject obj = (JSONObject) jsonResult.get(i);

					Log.v(TAG, "updnLine : " + obj.get("updnLine")
							+ ", bStatnSn : " + obj.get("bStatnSn"));
					Log.v(TAG, "bStatnId : " + obj.get("bStatnId")
							+ ", bTrainKind : " + obj.get("bTrainKind"));
					Log.v(TAG, "bArvlTm : " + obj.get("bArvlTm")
							+ ", trainLineNm : " + obj.get("trainLineNm"));
					Log.v(TAG, "bArvlDt : " + obj.get("bArvlDt")
							+ ", arvlMsg2 : " + obj.get("arvlMsg2"));
					Log.v(TAG, "arvlMsg3 : " + obj.get("arvlMsg3")
							+ ", statnNm : " + obj.get("statnNm"));
					Log.v(TAG, "gpsX : " + obj.get("gpsX") + ", gpsY : "
							+ obj.get("gpsY"));
					Log.v(TAG, "bStatnNm : " + obj.get("bStatnNm")
							+ ", bTrainNo : " + obj.get("bTrainNo"));
					Log.v(TAG, "curstatnsn : " + obj.get("curstatnsn")
							+ ", trainCd : " + obj.get("trainCd"));
					Log.v(TAG, "subwayHeading : " + obj.get("subwayHeading")
							+ ", arvlCd : " + obj.get("arvlCd"));
					Log.v(TAG, "arvlMsg : " + obj.get("arvlMsg")
							+ ", cStatnNm : " + obj.get("cStatnNm"));
					Log.v(TAG, "acdntCn : " + obj.get("acdntCn")
							+ ", trnsitCo : " + obj.get("trnsitCo"));
					Log.v(TAG, "statnSn : " + obj.get("statnSn")
							+ ", statnId : " + obj.get("statnId"));
					Log.v(TAG, "delayTime : " + obj.get("delayTime")
							+ ", subwayList : " + obj.get("subwayList"));

					Log.v(TAG, "statnList : " + obj.get("statnList")
							+ ", trainLine : " + obj.get("trainLine"));

					// A missing "updnLine" key makes get() throw, which ends the loop with
					// PAGE_ERR.
					String strUpDown = (String) obj.get("updnLine");

					if (ctx.strStationLine.compareTo("2호선") == 0) {
						// 내외선반전
						if (ctx.strStationName.compareTo("용답") == 0
								|| (ctx.strStationName.compareTo("신답") == 0)
								|| (ctx.strStationName.compareTo("용두") == 0)
								|| (ctx.strStationName.compareTo("신설동") == 0)) {
							// At these four stations the two labels are exchanged before
							// placement, so their trains land on the opposite side.
							if (strUpDown.compareTo("내선") == 0)
								strUpDown = "외선";
							else if (strUpDown.compareTo("외선") == 0)
								strUpDown = "내선";
						}

						if (strUpDown.compareTo("내선") == 0) {
							String strDestStation = (String) obj.get("bStatnNm");

							// At these two stations the "내선" destination comes from trainLineNm
							// instead of bStatnNm.
							if (ctx.strStationName.compareTo("신도림") == 0
									|| ctx.strStationName.compareTo("성수") == 0) {
								strDestStation = (String) obj.get("trainLineNm");
							}

							String strDest = strDestStation + "("
									+ (String) obj.get("bTrainNo") + ")";
							String strTime = (String) obj.get("arvlMsg2");
							// Each row shows "destination(trainNo)" with the arvlMsg2 text. For
							// example, a second "내선" entry goes to TitleL2/TimeL2.
							if (nL == 0) {
								TextRealTitleL1.setText(strDest);
								TextRealTimeL1.setText(strTime);
							} else if (nL == 1) {
								TextRealTitleL2.setText(strDest);
								TextRealTimeL2.setText(strTime);
							}
							nL++;
						} else if (strUpDown.compareTo("외선") == 0) {
							String strDest = (String) obj.get("bStatnNm") + "("
									+ (String) obj.get("bTrainNo") + ")";
							String strTime = (String) obj.get("arvlMsg2");
							if (nR == 0) {
								TextRealTitleR1.setText(strDest);
								TextRealTimeR1.setText(strTime);
							} else if (nR == 1) {
								TextRealTitleR2.setText(strDest);
								TextRealTimeR2.setText(strTime);
							}
							nR++;
						} else {
							Log.e(TAG, "내외선 구분오류 : " + strUpDown);
						}
					} else if (ctx.strStationLine.compareTo("9호선") == 0
							|| ctx.strStationLine.compareTo("공항철도") == 0) {
						// For these two lines "상행" fills the left pair and "하행" the right pair.
						if (strUpDown.compareTo("상행") == 0) {
							String strDest = (String) obj.get("bStatnNm") + "("
									+ (String) obj.get("bTrainNo") + ")";
							String strTime = (String) obj.get("arvlMsg2");
							if (nL == 0) {
								TextRealTitleL1.setText(strDest);
								TextRealTimeL1.setText(strTime);
							} else if (nL == 1) {
								TextRealTitleL2.setText(strDest);
								TextRealTimeL2.setText(strTime);
							}
							nL++;
						} else if (strUpDown.compareTo("하행") == 0) {
							String strDest = (String) obj.get("bStatnNm") + "("
									+ (String) obj.get("bTrainNo") + ")";
							String strTime = (String) obj.get("arvlMsg2");
							if (nR == 0) {
								TextRealTitleR1.setText(strDest);
								TextRealTimeR1.setText(strTime);
							} else if (nR == 1) {
								TextRealTitleR2.setText(strDest);
								TextRealTimeR2.setText(strTime);
							}
							nR++;
						} else {
							Log.e(TAG, "상하행 구분오류 : " + strUpDown);
						}
						continue;
					} else {

						// Every other line uses the mirror layout: "상행" fills the right pair and
						// "하행" the left pair, while nL still counts "상행" and nR counts "하행".
						if (strUpDown.compareTo("상행") == 0) {
							String strDest = (String) obj.get("bStatnNm") + "("
									+ (String) obj.get("bTrainNo") + ")";
							String strTime = (String) obj.get("arvlMsg2");
							if (nL == 0) {
								TextRealTitleR1.setText(strDest);
								TextRealTimeR1.setText(strTime);
							} else if (nL == 1) {
								TextRealTitleR2.setText(strDest);
								TextRealTimeR2.setText(strTime);
							}
							nL++;
						} else if (strUpDown.compareTo("하행") == 0) {
							String strDest = (String) obj.get("bStatnNm") + "("
									+ (String) obj.get("bTrainNo") + ")";
							String strTime = (String) obj.get("arvlMsg2");
							if (nR == 0) {
								TextRealTitleL1.setText(strDest);
								TextRealTimeL1.setText(strTime);
							} else if (nR == 1) {
								TextRealTitleL2.setText(strDest);
								TextRealTimeL2.setText(strTime);
							}
							nR++;
						} else {
							Log.e(TAG, "상하행 구분오류 : " + strUpDown);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The handler calls this method before its switch, so a parse failure overrides
				// the REALTIME status set during download.
				m_nMsgId = PAGE_ERR;
			}
		}
	}

	/**
	 * Runs on the main thread and draws only local data. It clears every schedule and realtime
	 * field, sets the name, neighbours and transfer labels, fills the four timetable rows per
	 * direction and computes the minutes until the first train in each direction.
	 */
	void showLocalSchd() {

		Log.v(TAG, "showLocalSchd");

		// Records when the timetable was last drawn.
		calCalled = Calendar.getInstance();

		// Set Realtime Station Information Control's Values
		TextRealTitleL1.setText("");
		TextRealTimeL1.setText("");
		TextRealTitleL2.setText("");
		TextRealTimeL2.setText("");

		// Set either the Backward schedule
		BackSchedule.setText("");
		BackScheduleTime.setText("");
		BackScheduleText.setText("");

		// Set either the Forward schedule
		ForSchedule.setText("");
		ForScheduleTime.setText("");
		ForScheduleText.setText("");

		// Set the Schedules to the View Controls
		BackwardSchedule1.setText("");
		BackSchedule1.setText("");
		BackwardSchedule2.setText("");
		BackSchedule2.setText("");
		BackwardSchedule3.setText("");
		BackSchedule3.setText("");
		BackwardSchedule4.setText("");
		BackSchedule4.setText("");

		ForwardSchedule1.setText("");
		ForSchedule1.setText("");
		ForwardSchedule2.setText("");
		ForSchedule2.setText("");
		ForwardSchedule3.setText("");
		ForSchedule3.setText("");
		ForwardSchedule4.setText("");
		ForSchedule4.setText("");

		// Long names of the form "A(B)" are split into "A\n(B)" in ctx.strStationName itself. For
		// that reason getLocalSchd() strips "\n" before storing the name. The text shrinks to 23
		// when the split name is still over 15 characters, or when a long name has no parentheses,
		// and is 28 otherwise.
		StationName.setTextSize(28);
		if (ctx.strStationName.length() > 10) {
			String strl = "(.+)\\((.+)\\)";
			Pattern p = Pattern.compile(strl);
			Matcher m = p.matcher(ctx.strStationName.trim());
			if (m.find()) {
				ctx.strStationName = m.group(1) + "\n(" + m.group(2) + ")";
				if (ctx.strStationName.length() > 15) {
					StationName.setTextSize(23);
				}
			} else
				StationName.setTextSize(23);
		}

		// The left label shows strnextStation and the right shows strpreStation (swapped for the
		// CID/line pairs below), so each size follows the name it displays. Names over 8
		// characters use 16 instead of 20.
		if (ctx.strnextStation.length() > 8)
			PreStation.setTextSize(16);
		else
			PreStation.setTextSize(20);

		if (ctx.strpreStation.length() > 8)
			NextStation.setTextSize(16);
		else
			NextStation.setTextSize(20);

		// Set the Station Name
		StationName.setText(ctx.strStationName.trim());

		// The quick-transfer block appears only for a non-empty value.
		if (ctx.strQuickTransfer != null
				&& ctx.strQuickTransfer.compareTo("") != 0) {
			QuickTransfer.setVisibility(View.VISIBLE);
			TransferInfo.setVisibility(View.VISIBLE);
			TransferInfo.setText(ctx.strQuickTransfer);
		} else {
			QuickTransfer.setVisibility(View.GONE);
			TransferInfo.setVisibility(View.GONE);
		}

		// Normalises the activity's field in place. For example, " A, B," becomes "A, B," after
		// trim, then "A/B," and finally "A/B". Running it again leaves "A/B" unchanged.
		if (ctx.strTransfer != null && ctx.strTransfer.compareTo("") != 0) {
			Transfer.setVisibility(View.VISIBLE);
			ctx.strTransfer = ctx.strTransfer.trim();
			ctx.strTransfer = ctx.strTransfer.replace(", ", "/");
			ctx.strTransfer = ctx.strTransfer.replace(",", "");
			Transfer.setText("환승역 : " + ctx.strTransfer);
		} else
			Transfer.setVisibility(View.GONE);

		// Prefixes show fixed Korean labels; the transfer tap strips its prefix back off.
		OpenDoorInfo.setText("내리는 문 : " + ctx.strOpenDoorInfo);
		PreStation.setText("< " + ctx.strnextStation);
		NextStation.setText(ctx.strpreStation + " >");

		// For these three CID and line pairs the neighbour labels swap back, so strpreStation
		// shows on the left.
		if ((ctx.strCID.compareTo("4000") == 0 && ctx.strStationLine
				.compareTo("2호선") == 0)
				|| (ctx.strCID.compareTo("5000") == 0 && ctx.strStationLine
						.compareTo("1호선") == 0)
				|| (ctx.strCID.compareTo("7000") == 0 && ctx.strStationLine
						.compareTo("2호선") == 0)) {
			PreStation.setText("< " + ctx.strpreStation);
			NextStation.setText(ctx.strnextStation + " >");
		}

		// Only the backward array is tested; getLocalSchd returns true only when both are
		// non-null. Slots 8 and 9 feed the first/last views, even slots 0–6 the
		// Backward/ForwardScheduleN views, and odd slots 1–7 the Back/ForN views.
		if (strarBackward != null) {

			BackFirst.setText(this.strarBackward[8]);
			ForFirst.setText(this.strarForward[8]);
			BackLast.setText(this.strarBackward[9]);
			ForLast.setText(this.strarForward[9]);

			// Set the Schedules to the View Controls
			BackwardSchedule1.setText(this.strarBackward[0]);
			ForwardSchedule1.setText(this.strarForward[0]);
			BackSchedule1.setText(this.strarBackward[1]);
			ForSchedule1.setText(this.strarForward[1]);

			BackwardSchedule2.setText(this.strarBackward[2]);
			ForwardSchedule2.setText(this.strarForward[2]);
			BackSchedule2.setText(this.strarBackward[3]);
			ForSchedule2.setText(this.strarForward[3]);

			BackwardSchedule3.setText(this.strarBackward[4]);
			ForwardSchedule3.setText(this.strarForward[4]);
			BackSchedule3.setText(this.strarBackward[5]);
			ForSchedule3.setText(this.strarForward[5]);

			BackwardSchedule4.setText(this.strarBackward[6]);
			ForwardSchedule4.setText(this.strarForward[6]);
			BackSchedule4.setText(this.strarBackward[7]);
			ForSchedule4.setText(this.strarForward[7]);
		}

		// The countdown below reads the values just set in the views rather than the arrays.
		Calendar calnow = Calendar.getInstance();

		// ////////////////////////////////////////////////////////////////////
		// Set the remaining time of the backward schedule
		// ////////////////////////////////////////////////////////////////////

		BackSchedule.setText(BackwardSchedule1.getText());
		// The first row's time view is read as "HH:MM": hour from characters 0–1 and minute from
		// 3–4.
		String strCurrentBackwardSchedule = (String) BackSchedule1.getText();
		int year = calnow.get(Calendar.YEAR);
		int month = calnow.get(Calendar.MONTH);
		int day = calnow.get(Calendar.DAY_OF_MONTH);

		int curHour = calnow.get(Calendar.HOUR_OF_DAY);
		int curMin = calnow.get(Calendar.MINUTE);
		Calendar calendarCurrent = Calendar.getInstance();
		Calendar calendarSchedule = Calendar.getInstance();
		// Both Dates come from the same year, month and day fields, so their difference depends
		// only on hour and minute. The constructor is lenient, so hour 24 or more rolls into the
		// next day.
		Date curTime = new Date(year, month, day, curHour, curMin);
		calendarCurrent.setTime(curTime);
		// An empty first slot blanks the countdown.
		if (strCurrentBackwardSchedule.compareTo("") != 0) {
			try {
				int rtimeHour = Integer.parseInt(strCurrentBackwardSchedule
						.substring(0, 2));
				int rtimeMin = Integer.parseInt(strCurrentBackwardSchedule
						.substring(3, 5));
				Date rtime = new Date(year, month, day, rtimeHour, rtimeMin);
				calendarSchedule.setTime(rtime);

				// 차이의 분을 Millisecond 차이를 1분으로 나눠서 계산한다.
				long diffTime = calendarSchedule.getTimeInMillis()
						- calendarCurrent.getTimeInMillis();
				// For example, "08:15" at 08:03 gives 720,000 ms and so 12 minutes. "24:10" at
				// 00:05 gives 1445, which the check below reduces to 5.
				long diffMin = diffTime / 60000;
				if (diffMin >= 1440) // 24시간이 지났는지 여부 체크
					diffMin -= 1440;

				BackScheduleTime.setText(Long.toString(diffMin));
				BackScheduleText.setText("분 후");
				// Waits over 90 minutes or already passed, such as "23:55" seen at 00:10, are
				// hidden rather than shown as a count.
				if (diffMin > 90 || diffMin < 0) {
					BackSchedule.setText("");
					BackScheduleTime.setText("");
					BackScheduleText.setText("");
				}
			} catch (Exception e) {
				// An unparsable time leaves a single space in the label instead of an empty one.
				BackSchedule.setText(" ");
				BackScheduleTime.setText("");
				BackScheduleText.setText("");
			}
		} else {
			BackSchedule.setText("");
			BackScheduleTime.setText("");
			BackScheduleText.setText("");
		}

		// ////////////////////////////////////////////////////////////////////
		// Set the remaining time of the forward schedule
		// ////////////////////////////////////////////////////////////////////

		ForSchedule.setText(ForwardSchedule1.getText());
		// The same countdown for the forward direction reuses the current-time Calendar built
		// above.
		String strCurrentForwardSchedule = (String) ForSchedule1.getText();
		if (strCurrentForwardSchedule.compareTo("") != 0) {
			try {
				int rtimeHour = Integer.parseInt(strCurrentForwardSchedule
						.substring(0, 2));
				int rtimeMin = Integer.parseInt(strCurrentForwardSchedule
						.substring(3, 5));
				Date rtime = new Date(year, month, day, rtimeHour, rtimeMin);
				calendarSchedule.setTime(rtime);

				// 차이의 분을 Millisecond 차이를 1분으로 나눠서 계산한다.
				long diffTime = calendarSchedule.getTimeInMillis()
						- calendarCurrent.getTimeInMillis();
				long diffMin = diffTime / 60000;
				if (diffMin >= 1440) // 24시간이 지났는지 여부 체크
					diffMin -= 1440;

				ForScheduleTime.setText(Long.toString(diffMin));
				ForScheduleText.setText("분 후");
				if (diffMin > 90 || diffMin < 0) {
					ForSchedule.setText("");
					ForScheduleTime.setText("");
					ForScheduleText.setText("");
				}
			} catch (Exception e) {
				ForSchedule.setText(" ");
				ForScheduleTime.setText("");
				ForScheduleText.setText("");
			}
		} else {
			ForSchedule.setText("");
			ForScheduleTime.setText("");
			ForScheduleText.setText("");
		}
	}

	/**
	 * Reports whether the current time is later than thirty minutes before a given schedule time.
	 */
	public boolean getFirstSchedule(String str) {
		Calendar calnow = Calendar.getInstance();

		int year = calnow.get(Calendar.YEAR);
		int month = calnow.get(Calendar.MONTH);
		int day = calnow.get(Calendar.DAY_OF_MONTH);

		int curHour = calnow.get(Calendar.HOUR_OF_DAY);
		int curMin = calnow.get(Calendar.MINUTE);
		Calendar calendarCurrent = Calendar.getInstance();
		Calendar calendarSchedule = Calendar.getInstance();
		Date curTime = new Date(year, month, day, curHour, curMin);
		calendarCurrent.setTime(curTime);

		// 분석결과 저장 ( XX:XX )
		int rtimeHour;
		int rtimeMin;
		Date rtime;

		// The first five characters are dropped, and the rest must start with "HH:MM". A shorter
		// string or non-digits throw out of the method.
		str = str.substring(5, str.length());

		rtimeHour = Integer.parseInt(str.substring(0, 2));
		rtimeMin = Integer.parseInt(str.substring(3, 5));
		rtime = new Date(year, month, day, rtimeHour, rtimeMin);

		calendarSchedule.setTime(rtime);
		// 시간차이를 구해서
		long curTime2 = calendarCurrent.getTimeInMillis();
		long rTime2 = calendarSchedule.getTimeInMillis();
		// For example, a rest of "08:40" gives a threshold of 08:10, so at 08:15 it returns true
		// and at 08:05 false.
		long curTime3 = rTime2 - 60 * 30 * 1000;
		if (curTime2 > curTime3)
			return true;
		else
			return false;
	}

	// Background Process 가 수행중이면 처리하지 않는다.
	void OnClickHandler(String strStationName, String strStationLine,
			boolean bPostScheduel) {

		// Like getScheduleData, but it first reloads the activity's station fields for the tapped
		// name and line.
		if (bThreadRun == true)
			return;

		try {

			// Shows the realtime "receiving" text only when realtime is enabled. Unlike
			// getScheduleData, it does not touch the title row.
			if (isSudogwon()) {
				LinearLayoutRealtime.setVisibility(View.GONE);

				if (bRealtimeStationInfo)
					showRealTimeArrivalStatus();
			}
			
			// The result is ignored. If the lookup fails, the previous station's schedule fields
			// are still in the activity when getLocalSchd runs.
			CommonFunction.getStationData(strStationName, strStationLine,
					ctx.strCID);

			if (getLocalSchd()) {
				showLocalSchd();
				if (ctx.getCurrentPagerPosition() == 0)
					showProgressDialog();
				// Reuses a held Thread object if there is one. The handler nulls it after each
				// fetch, so normally a new one is built.
				if (thread == null)
					thread = new Thread(frmt);
				bThreadRun = true;
				// With bPostScheduel, start() is skipped while the held thread is still alive.
				// Otherwise start() is always called.
				if (bPostScheduel) {
					if (!thread.isAlive())
						thread.start();
				} else
					thread.start();
			}			
			
		} catch (IllegalStateException e) {

		}
	}

	/**
	 * Toggles the favourite flag of a station/line/CID in the local database and confirms with a
	 * toast.
	 */
	private void MakeFavorite(String strStationName, String strLine) {
		int result = 0;
		LocalDBAdapter.open(ctx);
		result = LocalDBAdapter.selectFavorite(strStationName, strLine,
				ctx.strCID);
		String strMsg = "";
		// 0 turns the flag on and 1 turns it off. Any other result changes nothing and shows no
		// toast.
		switch (result) {
		case 0: // 현재 등록이 안되어있으면
			LocalDBAdapter.updateItem(strStationName, strLine, ctx.strCID,
					"true");
			strMsg = strStationName + "역이 즐겨찾기 추가 되었습니다.";
			Toast.makeText(MainActivity.ctx, strMsg, Toast.LENGTH_SHORT).show();
			break;
		case 1:
			LocalDBAdapter.updateItem(strStationName, strLine, ctx.strCID,
					"false");
			strMsg = strStationName + "역이 즐겨찾기 삭제 되었습니다.";
			Toast.makeText(MainActivity.ctx, strMsg, Toast.LENGTH_SHORT).show();
			break;
		}
		LocalDBAdapter.close();
	}

	// Thread 로 구현된 부분으로 오래 기다려야 하는 부분만 수행된다.
	@Override
	public void run() {
		// Set again on the worker for callers that start the thread without setting it.
		bThreadRun = true;

		// Message 0 leads to rendering and status handling; message 1 goes to the error path.
		if (showSchd()) {
			handler.sendEmptyMessage(0);
		} else
			handler.sendEmptyMessage(1);
	}

	// //////////////////////////////////////////////////////////////////////////
	// || Handler 객체가 생성되었을 때 run 에서 호출되는 함수들 ||
	// //////////////////////////////////////////////////////////////////////////

	private Handler handler = new Handler() {
		// The Handler binds to the looper of the thread that builds this fragment. UI work here
		// therefore runs on that thread, not on the worker.
		@Override
		public void handleMessage(Message msg) {

			// -1 is ignored outright and leaves bThreadRun set.
			if (msg.what == -1) {
				return;
			}

			// Message 1 returns early, also without clearing bThreadRun or the progress dialog.
			if (msg.what == 1)
			{
				SendErrorEmail();
				return;
			}

			refreshLayout.setRefreshing(false);

			// Must run before the switch, because a parse failure changes m_nMsgId to PAGE_ERR.
			showRealTimeStationInfo();

			// Every case except REALTIME keeps the result rows hidden. Most also move calCalled
			// back one hour.
			switch (m_nMsgId) {
			case PAGE_ERR:
				if (isSudogwon()) {
					TextRealMsg
							.setText("수신 오류 또는 미지원역.\n화면을 아래서 당겨서 재조회 해주세요.");
					TextRealMsg.setVisibility(View.VISIBLE);
					LinearLayoutRealtime.setVisibility(View.GONE);
					calCalled.setTimeInMillis(calCalled.getTimeInMillis()
							- 60 * 60 * 1000);
				}
				break;

			case SCHEDULE_ERR:
				if (isSudogwon()) {
					TextRealMsg
							.setText("스케줄 조회 실패.\n 화면을 아래서 당겨서 재조회 해주세요.");
					TextRealMsg.setVisibility(View.VISIBLE);
					LinearLayoutRealtime.setVisibility(View.GONE);
					calCalled.setTimeInMillis(calCalled.getTimeInMillis()
							- 60 * 60 * 1000);
				}
				// SCHEDULE_ERR calls the error hook even for CIDs other than "1000".
				SendErrorEmail();
				break;

			case NO_REALTIME:
				if (isSudogwon()) {
					TextRealMsg.setText("실시간 도착정보 미제공 역");
					TextRealMsg.setVisibility(View.VISIBLE);
					LinearLayoutRealtime.setVisibility(View.GONE);
				}
				break;

			case REALTIME:
				if (isSudogwon()) {
					TextRealMsg.setVisibility(View.GONE);
					LinearLayoutRealtime.setVisibility(View.VISIBLE);
				}
				break;

			case TIMETABLEONLY:

				if (isSudogwon()) {
					if (bRealtimeStationInfo) {
						TextRealMsg
								.setText(getString(R.string.msg_not_use_retime_sch));
						TextRealMsg.setVisibility(View.VISIBLE);
					} else {
						TextRealMsg.setVisibility(View.VISIBLE);
						TextRealMsg.setText(
								getString(R.string.msg_data_comm_setting));
					}
					LinearLayoutRealtime.setVisibility(View.GONE);
					calCalled.setTimeInMillis(calCalled.getTimeInMillis()
							- 60 * 60 * 1000);
				}
				break;

			case NETWORK_ERR:
				if (isSudogwon()) {
					if (bRealtimeStationInfo) {
						TextRealMsg.setText("네트워크 사용 불가. 화면을 아래서 당겨서 재조회 해주세요.");
						TextRealMsg.setVisibility(View.VISIBLE);
					} else {
						TextRealMsg.setText("실시간 도착정보 조회를 하지 않았습니다.");
						TextRealMsg.setVisibility(View.VISIBLE);
					}
					LinearLayoutRealtime.setVisibility(View.GONE);
					calCalled.setTimeInMillis(calCalled.getTimeInMillis()
							- 60 * 60 * 1000);
				}
				// The toast appears for every CID. The panel text depends on whether realtime is
				// enabled.
				Toast.makeText(ctx,
						"네트워크에 접속 할 수 없어 시간표 스케줄만 제공됩니다.",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Closes the dialog shown by showProgressDialog, and below it any open station
			// chooser.
			hideProgressDialog();

			if (dialog != null)
				if (dialog.isShowing())
					dialog.dismiss();
			
			try {
				if (thread != null)
					thread.stop();
			} catch (Exception e) {

			}

			// Clearing the flag here, on the handler's thread, lets getScheduleData and
			// OnClickHandler start the next fetch. The null thread makes them build a new one.
			bThreadRun = false;
			thread = null;
		}
	};

	// ////////////////////////////////////////////////////////////////////////////////
	// 에러 발생시 처리 //
	// ////////////////////////////////////////////////////////////////////////////////

	public void SendErrorEmail() {
		;
	}

	/**
	 * Compares the activity's CID with "1000". Many branches in this class depend on this one
	 * test.
	 */
	protected boolean isSudogwon() {
		return ctx.strCID.compareTo("1000") == 0;
	}

	/**
	 * A placeholder shown until the handler replaces or hides it.
	 */
	public void showRealTimeArrivalStatus() {

		TextRealMsg.setText("실시간 도착정보 수신중...");
		TextRealMsg.setVisibility(View.VISIBLE);
	}

	public void hideRealTimeArrivalStatus() {

	}

	/**
	 * Shown only when a download will actually happen, that is for CID "1000" with realtime
	 * enabled.
	 */
	public void showProgressDialog() {
		if (isSudogwon() && bRealtimeStationInfo) {
			progressDialog = MyProgressDialog.show(ctx, "", "", true, true, null);
		}
	}

	/**
	 * Dismisses the last dialog created. The field is not cleared, so a later call dismisses the
	 * same dialog again.
	 */
	public void hideProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
