/*
 * Shows a subway route handed over in the launching Intent by filling fixed slots for up to five
 * legs and four transfers, and lets the user search again by time, by transfers, with swapped
 * endpoints, or from a picked departure time. A search runs RouteSearch.SearchPath on a background
 * thread, with the activity itself as the Runnable, while a cancelable progress dialog is up. The
 * thread posts its result code to a main-thread Handler, which closes the dialog and either
 * redraws through showRoute or shows a toast. The fields strDptNm, strArrNm, strRouteType, strCID
 * and depDateTime are inputs to run, which replaces dispRoute and dispSummary only on success. The
 * static THIS, ctx and depDateTime let the nested TimePickerFragment read the screen and start a
 * search.
 */
package com.alnolin.subway.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.alnolin.subway.AdManager;
import com.alnolin.subway.R;
import com.alnolin.subway.common.CommonFunction;
import com.alnolin.subway.common.RouteSearch;

import java.util.ArrayList;
import java.util.Calendar;

public class RouteInfoActivity extends AppCompatActivity implements Runnable {
	private static final String TAG = "RouteInfoActivity";

	/**
	 * Static so the nested static TimePickerFragment can reach the current instance; set on every
	 * onResume and used by doSearch as the thread's Runnable.
	 */
	public static RouteInfoActivity THIS;
	/**
	 * Set in onCreate; used for preferences, the progress dialog, toasts and as the context given
	 * to SearchPath.
	 */
	public static Context ctx;
	ProgressDialog progressDialog;
	private AdManager admanager = new AdManager(this, R.id.adamSubwayInfo,
			0, 0);
	String strCID;
	/**
	 * True while run may still be inside SearchPath; run clears it once the search returns, so a
	 * late cancel neither interrupts nor shows the cancel toast; the handler sets it back to true.
	 */
	boolean bCanInterruptThread = true;

	/**
	 * At most one search thread at a time: doSearch starts a new one only when this is null or
	 * finished.
	 */
	Thread thread;
	static Button btnTime, btnTransfer, btnExchange;

	/**
	 * The route currently on screen; taken from the Intent in onCreate and replaced only when a
	 * search returns 0, so a failed search leaves the previous result displayed.
	 */
	ArrayList<RouteData> dispRoute = null;
	RouteDataSummary dispSummary = null;
	/**
	 * strRouteType picks SearchPath's boolean argument in run: TYPE_TIME passes true,
	 * TYPE_TRANSFER passes false, any other value yields code 99999.
	 */
	String strDptNm = "", strArrNm = "", strRouteType = TYPE_TIME;

	public final static String TYPE_TIME = "TIME";
	public final static String TYPE_TRANSFER = "TRANSFER";
    /**
     * Empty means no departure time chosen; onTimeSet stores 14 digits, year through seconds, and
     * onCreate clears it. Static so the fragment can write it.
     */
    static String depDateTime = "";
    
	// [S] define index structure
	int idxTr[] = { R.id.Tr1, R.id.Tr2, R.id.Tr3, R.id.Tr4, R.id.Tr5, };
	/**
	 * Row i holds the view ids for leg i, read through the TR_* column constants; showRoute
	 * indexes rows by leg number, so five rows allow at most five legs.
	 */
	int idxTrDetail[][] = {
			{ R.id.Tr1Ln, R.id.Tr1DptStn, R.id.Tr1Direction, R.id.Tr1StopCnt,
					R.id.Tr1Door, R.id.Tr1ArrStn, R.id.Tr1RealDptTm,
					R.id.Tr1RealArrTm },
			{ R.id.Tr2Ln, R.id.Tr2DptStn, R.id.Tr2Direction, R.id.Tr2StopCnt,
					R.id.Tr2Door, R.id.Tr2ArrStn, R.id.Tr2RealDptTm,
					R.id.Tr2RealArrTm },
			{ R.id.Tr3Ln, R.id.Tr3DptStn, R.id.Tr3Direction, R.id.Tr3StopCnt,
					R.id.Tr3Door, R.id.Tr3ArrStn, R.id.Tr3RealDptTm,
					R.id.Tr3RealArrTm },
			{ R.id.Tr4Ln, R.id.Tr4DptStn, R.id.Tr4Direction, R.id.Tr4StopCnt,
					R.id.Tr4Door, R.id.Tr4ArrStn, R.id.Tr4RealDptTm,
					R.id.Tr4RealArrTm },
			{ R.id.Tr5Ln, R.id.Tr5DptStn, R.id.Tr5Direction, R.id.Tr5StopCnt,
					R.id.Tr5Door, R.id.Tr5ArrStn, R.id.Tr5RealDptTm,
					R.id.Tr5RealArrTm }, };

	/**
	 * Column positions inside each idxTrDetail row; they must follow the id order used in every
	 * row.
	 */
	static int TR_LN = 0, TR_DPTSTN = 1, TR_Direction = 2, TR_STOPCNT = 3,
			TR_DOOR = 4, TR_ARRSTN = 5, TR_REALDPTTM = 6, TR_REALARRTM = 7;

	int idxTrnfr[] = { R.id.Trnfr1, R.id.Trnfr2, R.id.Trnfr3, R.id.Trnfr4, };
	/**
	 * Row i is the transfer block shown after leg i; showRoute writes only the TRNFR_DOOR and
	 * TRNFR_DURTM columns.
	 */
	int idxTrnfrDetail[][] = {
			{ R.id.Trnfr1Ln, R.id.Trnfr1Door, R.id.Trnfr1DurTm, },
			{ R.id.Trnfr2Ln, R.id.Trnfr2Door, R.id.Trnfr2DurTm, },
			{ R.id.Trnfr3Ln, R.id.Trnfr3Door, R.id.Trnfr3DurTm, },
			{ R.id.Trnfr4Ln, R.id.Trnfr4Door, R.id.Trnfr4DurTm, }, };

	static int TRNFR_DOOR = 1, TRNFR_DURTM = 2;
	// [E] define index structure

	@Override
	protected void onResume() {
		super.onResume();
		// Reassigned on each resume so the static reference follows the visible instance.
		THIS = this;
		// read local setting
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		// Re-read on every resume so a region changed elsewhere applies to the next search; "수도권"
		// is used when nothing is stored.
		String local = sharedPref.getString("local_list_preference", "수도권");
		strCID = CommonFunction.getInstance().getstrCID(local);
		
		// Resets the endpoints from the displayed route: first leg's departure, last leg's
		// arrival. This re-aligns them after a swap whose search failed. The launching Intent must
		// carry a non-empty dispRoute, or these reads fail.
		strDptNm = this.dispRoute.get(0).getDptStnNm();
		strArrNm = this.dispRoute.get(dispRoute.size()-1).getArrStnNm();
		showRoute();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeinfo);
		
		Intent h_intent = getIntent();

		dispRoute = (ArrayList<RouteData>) h_intent.getSerializableExtra("dispRoute");
		dispSummary = (RouteDataSummary) h_intent.getSerializableExtra("dispSummary");
		strRouteType = (String) h_intent.getSerializableExtra("route_type");
		// Clears the static departure time so a time picked on an earlier instance does not leak
		// into a new route.
		depDateTime = "";	// 새로운 경로조회시 설정된 출발시각을 초기화한다

		Log.i(TAG, "RouteInfo created");
		
		ctx = this;

		// read local setting
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		String local = sharedPref.getString("local_list_preference", "수도권");
		strCID = CommonFunction.getInstance().getstrCID(local);

		btnTime = (Button) findViewById(R.id.btnTime);
		btnTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strRouteType = TYPE_TIME;
				doSearch();
			}
		});

		btnTransfer = (Button) findViewById(R.id.btnTransfer);
		btnTransfer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strRouteType = TYPE_TRANSFER;
				doSearch();
			}
		});

		btnExchange = (Button) findViewById(R.id.btnExchange);
		btnExchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the endpoints before searching; they stay swapped even if the search
				// fails, until onResume restores them from dispRoute.
				String strTempNm = strDptNm;
				strDptNm = strArrNm;
				strArrNm = strTempNm;
				doSearch();
			}
		});

        btnExchange = (Button) findViewById(R.id.btnTimeChange);

		if (admanager != null)
			admanager.init();
	}

	public void doSearch() {
		// A tap while a search is running is ignored, so it opens no second dialog and starts no
		// second thread.
		if(thread == null || (thread != null && thread.isAlive() == false) ) {
			showProgressDialog();
			// The Runnable is the static THIS, so run works on the fields of the most recently
			// resumed instance.
			thread = new Thread(RouteInfoActivity.THIS);
			thread.start();	
		}
	}

    // show the time picker dialog
    public void showTimePickerDialog(View v) {
        // The fragment's onTimeSet stores depDateTime and calls doSearch, so picking a time
        // immediately searches again.
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

	// show the progress dialog; cancelling it interrupts the search thread
	public void showProgressDialog() {
		// Closes an earlier dialog so only one is ever showing.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		// 기능적으로 처리 취소가 동일하게 처리됨, 연속적으로 onCancel이 호출될 가능성이 존재
		progressDialog = ProgressDialog.show(ctx, "", getString(R.string.msg_service_calling), true, true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// 예외처리 1 : 쓰레드가 구동중상태에서만
				// 2 : 쓰레드 구동 가능 상태에서만 처리
				if (thread != null && thread.isAlive() && bCanInterruptThread) {
					thread.interrupt();
					handler.sendEmptyMessage(5);
				}
			}

		});
	}

    // callback 함수가 호출될 때 실행된다.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissing first closes the dialog whatever the result code is.
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			switch (msg.what) {
			case 1:
				Toast.makeText(ctx, ctx.getString(R.string.msg_dpt_stn_fail),
						Toast.LENGTH_SHORT).show();
				break;

			case 2:
				Toast.makeText(ctx, ctx.getString(R.string.msg_arr_stn_fail),
						Toast.LENGTH_SHORT).show();
				break;

			case 3:
				Toast.makeText(ctx, ctx.getString(R.string.msg_dpt_arr_same),
						Toast.LENGTH_SHORT).show();
				break;

			case 0:
				// route information call success
				showRoute();
				break;
				
			case 6:
				Toast.makeText(ctx, getString(R.string.msg_invalid_param),
						Toast.LENGTH_SHORT).show();
				break;

			case 99999:
				Toast.makeText(ctx,
						ctx.getString(R.string.msg_exception_fail),
						Toast.LENGTH_SHORT).show();
				break;

			case 4:
				Toast.makeText(ctx, ctx.getString(R.string.msg_list_call_fail),
						Toast.LENGTH_SHORT).show();
				break;

			case 5:
				Toast.makeText(ctx, ctx.getString(R.string.msg_user_cancel),
						Toast.LENGTH_SHORT).show();
				break;

			default:
				Toast.makeText(ctx, ctx.getString(R.string.msg_unknown_fail),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Re-enables cancellation for the next search, whatever the outcome.
			bCanInterruptThread = true;

		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		if (admanager != null)
			admanager.Start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (admanager != null)
			admanager.Stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (admanager != null)
			admanager.Destroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void run() {
		int ret;
		bCanInterruptThread = true;
		// Results go into fresh objects and are published only when ret is 0, so a failed search
		// never overwrites dispRoute with partial data.
		ArrayList<RouteData> route = new ArrayList<RouteData>();
		RouteDataSummary summary = new RouteDataSummary();
		if (strRouteType.compareTo(TYPE_TIME) == 0) {
			ret = RouteSearch.SearchPath(ctx, strDptNm, strArrNm, strCID, depDateTime, true,
					route, summary);
		} else if (strRouteType.compareTo(TYPE_TRANSFER) == 0) {
			ret = RouteSearch.SearchPath(ctx, strDptNm, strArrNm, strCID, depDateTime, false,
					route, summary);
		} else {
			ret = 99999;
		}

		// From here the search is over; a cancel arriving now is ignored by the listener.
		bCanInterruptThread = false;

		if (ret == 0) {
			dispRoute = route;
			dispSummary = summary;
		}
		// Result codes are handled on the main thread; views must not be touched from this thread.
		handler.sendEmptyMessage(ret);
	}

	private void goneTr(int trNum) {
		LinearLayout lTr = (LinearLayout) findViewById(idxTr[trNum]);
		lTr.setVisibility(View.GONE);
	}

	private void goneTrnfr(int trnfrNum) {
		LinearLayout lTr = (LinearLayout) findViewById(idxTrnfr[trnfrNum]);
		lTr.setVisibility(View.GONE);
	}

	/**
	 * showRoute hides every slot first and then reveals only those it fills, so a shorter route
	 * leaves no stale legs or transfers.
	 */
	private void goneTr() {
		for (int i = 0; i < idxTr.length; i++)
			goneTr(i);
	}

	private void goneTrnfr() {
		for (int i = 0; i < idxTrnfr.length; i++)
			goneTrnfr(i);
	}

	private void showTr(int trNum) {
		LinearLayout lTr = (LinearLayout) findViewById(idxTr[trNum]);
		lTr.setVisibility(View.VISIBLE);
	}

	private void showTrnfr(int trNum) {
		LinearLayout lTr = (LinearLayout) findViewById(idxTrnfr[trNum]);
		lTr.setVisibility(View.VISIBLE);
	}

	// Determine the color of the line
	private int getColorOfLine(String strLine) {
		// Prefix tests run in order and the first match wins; for example a name starting with "2"
		// gets 0xff55B543, and a name matching no prefix gets opaque black.
		int nColor;

		if (strLine.startsWith("1"))
			nColor = 0xff0D3975;
		else if (strLine.startsWith("2"))
			nColor = 0xff55B543;
		else if (strLine.startsWith("3"))
			nColor = 0xffF8831C;
		else if (strLine.startsWith("4"))
			nColor = 0xff00BFEB;
		else if (strLine.startsWith("5"))
			nColor = 0xff7C52A1;
		else if (strLine.startsWith("6"))
			nColor = 0xffCA7B33;
		else if (strLine.startsWith("7"))
			nColor = 0xff75804C;
		else if (strLine.startsWith("8"))
			nColor = 0xffF1728C;
		else if (strLine.startsWith("9"))
			nColor = 0xffA68A60;
		else if (strLine.startsWith("인천1"))
			nColor = 0xff6C8DC9;
		else if (strLine.startsWith("수인"))
			nColor = 0xffFDD705;
		else if (strLine.startsWith("경의"))
			nColor = 0xff1EB894;
		else if (strLine.startsWith("경춘"))
			nColor = 0xff008F73;
		else if (strLine.startsWith("신분당"))
			nColor = 0xffB9042C;
		else if (strLine.startsWith("공항"))
			nColor = 0xff4DB0E0;
		else if (strLine.startsWith("의정부"))
			nColor = 0xffFF850D;
		else if (strLine.startsWith("에버"))
			nColor = 0xffA3BA18;
		else if (strLine.startsWith("경강"))
			nColor = 0xff2673F2;
		else if (strLine.startsWith("자기"))
			nColor = 0xffFF9D5A;
		else
			nColor = 0xff000000;

		return nColor;
	}

	// 경로조회 결과 화면 표시
	public void showRoute() {

		goneTr();
		goneTrnfr();
		// With no route or summary, every slot stays hidden and the totals keep their old text.
		if (dispRoute != null && dispSummary != null) {

			for (int i = 0; i < dispRoute.size(); i++) {

				RouteData routeData = dispRoute.get(i);

				// Determine the color of the line.
				int nColor = getColorOfLine(routeData.getLineNm());

				TextView tmpLn = ((TextView) findViewById(idxTrDetail[i][TR_LN]));
				tmpLn.setText(routeData.getLineNm());
				tmpLn.setTextColor(nColor);

				TextView tmpDptStn = ((TextView) findViewById(idxTrDetail[i][TR_DPTSTN]));
				tmpDptStn.setText(routeData.getDptStnNm());
				tmpDptStn.setTextColor(nColor);

				((TextView) findViewById(idxTrDetail[i][TR_Direction]))
						.setText(routeData.getDirection() + " 행");
				((TextView) findViewById(idxTrDetail[i][TR_STOPCNT]))
						.setText(routeData.getStopCnt() + "개 " + "역");
				((TextView) findViewById(idxTrDetail[i][TR_DOOR]))
						.setText(routeData.getDoor());

				TextView tmpArrStn = ((TextView) findViewById(idxTrDetail[i][TR_ARRSTN]));
				tmpArrStn.setText(routeData.getArrStnNm());
				tmpArrStn.setTextColor(nColor);

				((TextView) findViewById(idxTrDetail[i][TR_REALDPTTM]))
						.setText("출발 "+CommonFunction.getTimeFormat(routeData.getDptTm(),"스케줄 없음"));
				((TextView) findViewById(idxTrDetail[i][TR_REALARRTM]))
						.setText("도착 "+CommonFunction.getTimeFormat(routeData.getArrTm(),"스케줄 없음"));

				showTr(i);

				// The transfer block is shown only when a transfer door is present. The duration
				// is parsed as an integer and divided by 60 with integer division, so "150" shows
				// "약 2분". A non-numeric value throws NumberFormatException.
				if (routeData.getTrnfrDoor().compareTo("") != 0) {
					((TextView) findViewById(idxTrnfrDetail[i][TRNFR_DOOR]))
							.setText("빠른환승 문 : " + routeData.getTrnfrDoor());
					((TextView) findViewById(idxTrnfrDetail[i][TRNFR_DURTM]))
							.setText("약 "
									+ (Integer.parseInt(routeData
											.getTrnfrDurTm()) / 60) + "분");

					showTrnfr(i);
				}
			}

			// Overall times come from the first leg's departure and the last leg's arrival.
			RouteData routeFirst = dispRoute.get(0);
			((TextView) findViewById(R.id.textDptTime)).setText(CommonFunction
					.getTimeFormat(routeFirst.getDptTm(), "스케줄 없음"));

			RouteData routeLast = dispRoute.get(dispRoute.size() - 1);
			((TextView) findViewById(R.id.TextArrTime)).setText(CommonFunction
					.getTimeFormat(routeLast.getArrTm(), "스케줄 없음"));

			((TextView) findViewById(R.id.TextDurTime)).setText(dispSummary
					.getDispDurTm());

			(((TextView) findViewById(R.id.TextFare)))
					.setText("카드 " + dispSummary.getDispCrdFare() + "원, "
							+ "현금 " + dispSummary.getDispCshFare() + "원");
		}
	}


    // 출발일시를 설정하는 타임 피커 클래스
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();

            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // 사용자가 설정한 시각이 있는 경우는 그 시각을, 전체 결과의 출발시각이 있는 경우는 그 시각을, 없으면 현재 시각을 설정
    		TextView textTime = ((TextView) THIS.findViewById(R.id.textDptTime));
    		textTime.setVisibility(View.VISIBLE);
    		String dptTime = (String) textTime.getText();
            // Priority: a picked time, with hour at characters 8–9 and minute at 10–11 of
            // depDateTime; otherwise displayed text such as "07:45", read as 7 and 45; otherwise
            // the current time.
            if(depDateTime.length() == 14) {
                hour = Integer.parseInt(depDateTime.substring(8, 10));
                minute = Integer.parseInt(depDateTime.substring(10, 12));
            } else if(dptTime.length()>=5 && dptTime.contains(":")) {
    			hour = Integer.parseInt(dptTime.substring(0, 2));
    			minute = Integer.parseInt(dptTime.substring(3, 5));
            }

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	
        	Calendar c = Calendar.getInstance();
            int tmpYear = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based
            int tmpMonth = c.get(Calendar.MONTH) + 1;
            int tmpDay = c.get(Calendar.DATE);
            
        	// Today's date plus the picked hour and minute, with seconds fixed at "00", giving the
        	// 14 characters that onCreateDialog checks for; a time earlier than now still uses
        	// today's date.
        	depDateTime = String.format("%04d%02d%02d%02d%02d00", tmpYear, tmpMonth, tmpDay, hourOfDay, minute);
        	
        	Log.i(TAG, "출발일시 설정 : "+depDateTime);
        	
		((RouteInfoActivity) getActivity()).doSearch();            
        }
    }

}
