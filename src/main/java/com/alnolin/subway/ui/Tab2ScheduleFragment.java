/*
 * Shows a station's timetable for weekdays, Saturdays and holidays in three lists inside a
 * ViewFlipper, with arrow images to page between them. onResume binds views from the host activity
 * and starts a thread whose run() puts the three day types in order, today's first, and parses the
 * first one. Each parse posts a message carrying its index to the handler, which fills that list
 * and then parses the next index, so indexes 1 and 2 are parsed on the handler's thread. The raw
 * schedule text and direction names come from static fields on StationTabActivity. A progress
 * dialog covers the wait until today's list is filled.
 */
package com.alnolin.subway.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.alnolin.subway.R;
import com.alnolin.subway.common.CommonFunction;
import com.alnolin.subway.common.adapter.ScheduleInfoAdapter;
import com.alnolin.subway.common.adapter.StationScheduleInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tab2ScheduleFragment extends Fragment
implements Runnable{
	private static final String TAG = "Tab2ScheduleFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
	/**
	 * Tags that open each day's section in the schedule text; getSchedule2line searches for them
	 * and arParseList holds them in parse order.
	 */
	static final String STR_PYUNGIL = "<평일>";
	static final String STR_TOYOIL = "<토요일>";
	static final String STR_GONGHYUIL = "<공휴일>";
	static final String STR_PYUNGIL_VIEW = "평일";
	static final String STR_TOYOIL_VIEW = "토요일";
	static final String STR_GONGHYUIL_VIEW = "공휴일";

	/**
	 * Page indexes in the flipper; setImangeIcon treats 0 as the first page and 2 as the last.
	 */
	static final int IDX_FLIPPER_PYUNGIL = 0;
	static final int IDX_FLIPPER_TOYOIL = 1;
	static final int IDX_FLIPPER_GONGHYUIL = 2;
	
	/**
	 * Evaluated when the class is first loaded and again at the start of each parse in run(), and
	 * shared by every instance.
	 */
	static String strDayOftheWeek = CommonFunction.getInstance().getstrDayOftheWeek();
	static Display display;
	
	static Intent intent;
	/**
	 * Set in onCreate; being static, it holds the activity of the most recently created instance.
	 */
	static StationTabActivity  ctx;

	/**
	 * Found on the activity in onResume and held statically so the handler and click listeners can
	 * reach them.
	 */
	static ViewFlipper flipper;
	static ImageView leftImageView;
	static ImageView rightImageView;
	static TextView nextStn, prevStn, txtToday;
	static ListView listPyungil, listToyoil, listGonghyuil;
	
	static TableLayout tl;
	/**
	 * Rows per day type, filled by parseScheduleByDayType and given to a new adapter in
	 * setListDate.
	 */
	ArrayList<StationScheduleInfo> arPyungilTimetable = new ArrayList();
	ArrayList<StationScheduleInfo> arToyoilTimetable = new ArrayList();
	ArrayList<StationScheduleInfo> arGonghyuilTimetable = new ArrayList();
	ScheduleInfoAdapter mAdPyungil = null;
	ScheduleInfoAdapter mAdToyoil = null;
	ScheduleInfoAdapter mAdGonghyuil = null;

	/**
	 * Null between runs: message 2 clears it, so the next StartThread builds a fresh Thread.
	 */
	Thread thread = null;
	private ProgressDialog progressDialog;
	private String mParam1;
	private String mParam2;

	private final int PYUNGIL_END = 1;
	private final int TOYOIL_END = 2;
	private final int GONGHYUIL_END = 3;
	private final int TIMETABLE_PARSE_END = 4;
	
	/**
	 * The three day tags with today's type first; each index is also the Message.what sent after
	 * that day is parsed.
	 */
	String[] arParseList = null;

    public static Tab2ScheduleFragment newInstance(String param1, String param2) {
        Tab2ScheduleFragment fragment = new Tab2ScheduleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Tab2ScheduleFragment() {
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        ctx = (StationTabActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab2_schedule, container, false);

        return view;
    }

    @Override
    public void onResume() {
    	super.onResume();
    	
		 // Looked up on the activity rather than on the inflated view, so these ids must be
		 // present in the activity's hierarchy by now.
		 leftImageView = (ImageView)ctx.findViewById(R.id.leftimagebutton);
		 rightImageView = (ImageView)ctx.findViewById(R.id.rightimagebutton);
		 prevStn = (TextView)ctx.findViewById(R.id.Backward1);
		 nextStn = (TextView)ctx.findViewById(R.id.Forward1);
		 txtToday = (TextView)ctx.findViewById(R.id.Week1);
		 listPyungil= (ListView)ctx.findViewById(R.id.weekday);
		 listToyoil= (ListView)ctx.findViewById(R.id.saturday);
		 listGonghyuil= (ListView)ctx.findViewById(R.id.sunday);
		 flipper = (ViewFlipper)ctx.findViewById(R.id.viewFlipper);
		// 170 of 255 leaves the arrow partly transparent.
		leftImageView.setAlpha(170);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flipper.showPrevious();
				// Refreshes the arrows and day label for the page now shown.
				setImangeIcon(flipper.getDisplayedChild());
			}
		});
		
		rightImageView.setAlpha(170);
		rightImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flipper.showNext();
				setImangeIcon(flipper.getDisplayedChild());
			}
		});
		 
		// Set before parsing strips any parenthesised suffix from these static names, so the
		// labels keep the full text.
		nextStn.setText(StationTabActivity.strForward);	
		prevStn.setText(StationTabActivity.strBackward);

		StartThread();
		
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
        
        // Shows the dialog again when this tab becomes visible while a parse is still running,
        // unless one is already showing.
        if (isVisibleToUser) {
      	 	if ( thread != null ) {  
				if ( thread.isAlive() ) {
					if ( progressDialog == null ) {
						progressDialog = ProgressDialog.show(ctx, "", "조회중...", true, false);
					} else {
						if ( !progressDialog.isShowing() ) {
							progressDialog = ProgressDialog.show(ctx, "", "조회중...", true, false);
						}
					}
				}
      	 	}
        }
    }
    
    
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	if ( progressDialog != null && progressDialog.isShowing() ) progressDialog.dismiss();
    }
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        
    }

    public void onButtonPressed(Uri uri) {
    }
    	
	//[[ 조회 백그라운드 쓰레드 처리 
	private void StartThread()
	{
		// The dialog is shown up front only when the activity's pager is at position 1.
		if ( ctx.getCurrentPagerPosition() == 1 && ( progressDialog == null || !progressDialog.isShowing() ) ) {
			 progressDialog = ProgressDialog.show(ctx, "", "조회중...", true, false);
		}
		try {
			if ( thread != null ) {
				if ( !thread.isAlive() ) {
					// The arrows stay hidden while parsing so no page is reached before it is
					// filled; message 2 shows them again.
					leftImageView.setVisibility(View.INVISIBLE);
					rightImageView.setVisibility(View.INVISIBLE);
					thread.start();
				} else {
					Log.i(TAG, "이미 실행중");
				}
				
			} else {
				thread = new Thread(this);
				leftImageView.setVisibility(View.INVISIBLE);
				rightImageView.setVisibility(View.INVISIBLE);
				thread.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows only the arrows that lead to another page, because showPrevious and showNext wrap
	 * around past the ends.
	 */
	public void setImangeIcon(int nDay) {
		switch (nDay) {
		case IDX_FLIPPER_PYUNGIL:
			leftImageView.setVisibility(View.INVISIBLE);
			rightImageView.setVisibility(View.VISIBLE);
			txtToday.setText(STR_PYUNGIL_VIEW);
			break;
		case IDX_FLIPPER_TOYOIL:
			leftImageView.setVisibility(View.VISIBLE);
			rightImageView.setVisibility(View.VISIBLE);
			txtToday.setText(STR_TOYOIL_VIEW);
			break;
		case IDX_FLIPPER_GONGHYUIL:
			leftImageView.setVisibility(View.VISIBLE);
			rightImageView.setVisibility(View.INVISIBLE);
			txtToday.setText(STR_GONGHYUIL_VIEW);	
			break;
		}
	}
	
	/**
	 * Returns the lines from the first occurrence of parseStr up to the next "/>", split on
	 * newlines. Element 0 is the tag line itself. If parseStr is missing, startIdx is -1 and
	 * substring throws.
	 */
	public static String[] getSchedule2line(String parseStr, String strData, String strTempStation) {
		int startIdx = -1;
		int endIdx = -1;
		
		startIdx = strData.indexOf(parseStr);
		endIdx = strData.indexOf("/>", startIdx);
		Log.e("","------------------------------");
		Log.d("", strData.toString());
		Log.e("",startIdx + "---" + endIdx + "---" + strData.length());
		Log.e("","------------------------------");
		strData = strData.substring(startIdx, endIdx);
		return strData.split("\\n");
	}
	
	/**
	 * Builds one row per hour for arParseList[nIdx] from the backward and forward schedule texts,
	 * then posts nIdx to the handler.
	 */
	public void parseScheduleByDayType(int nIdx) {
		String[] arForwardStations = null;
		String[] arBackStations = null;
		
		arForwardStations = getSchedule2line(arParseList[nIdx], StationTabActivity.strForwardSchedule, StationTabActivity.strForward);
		arBackStations = getSchedule2line(arParseList[nIdx], StationTabActivity.strBackwardSchedule, StationTabActivity.strBackward);
		// Skips element 0, the tag line.
		int head = 1;
		String strRet="";
		// Strips a trailing "(...)" from each direction name, e.g. "Abc(Def)" becomes "Abc". The
		// static names are changed in place, so later parses see the short form.
		Pattern p2= Pattern.compile("(.+)\\((.+)\\)");
		Matcher m2 = p2.matcher(StationTabActivity.strForward);
		if ( m2.find() )
			StationTabActivity.strForward=m2.group(1);
		
		Matcher m3 = p2.matcher(StationTabActivity.strBackward);
		if ( m3.find() )
		StationTabActivity.strBackward=m3.group(1);
		
		
		// Runs to the longer of the two line arrays; the shorter side leaves its cell empty for
		// the extra hours.
		for ( int i = head, j=head ; i < arForwardStations.length || j < arBackStations.length ; i++, j++ ) {
			strRet="";
			String strBackRow = "", strForwardRow="";
			String strHour = Integer.toString(i+4);

			String arTmp[] = null;
			// An hour whose line starts with a comma or is blank keeps an empty backward cell.
			if ( j < arBackStations.length && !(arTmp = arBackStations[j].split(","))[0].equalsIgnoreCase("") ) {
				
				for ( int x = 0 ; x < arTmp.length ; x++ ) {
					String[] arLine;
					arLine = CommonFunction.getInstance().MakeScheduleLine(arTmp[x], StationTabActivity.strBackward);
					
					// Each entry becomes "a", "a(b)" or "a(b-c)", depending on which of
					// MakeScheduleLine's second and third fields are empty.
					if ( arLine[2].equalsIgnoreCase("") ) {
						if ( arLine[1].equalsIgnoreCase("") ) {
							strRet += arLine[0] + "\n";
						} else {
							strRet += arLine[0] + "(" + arLine[1] + ")\n";
						}
					} else {
						strRet += arLine[0] + "(" + arLine[1] + "-" + arLine[2] + ")\n";
					}

				}
				// Appending a space and removing "\n " drops the final newline, e.g. "10\n25\n"
				// becomes "10\n25".
				strBackRow = (strRet + " ").replace("\n ", "");
			}
			
			if ( i < arForwardStations.length && !(arTmp = arForwardStations[j].split(","))[0].equalsIgnoreCase("") ) {
				// Reset so the backward entries are not carried into the forward cell.
				strRet = "";
				for ( int x = 0 ; x < arTmp.length ; x++ ) {
					String[] arLine;
					arLine = CommonFunction.getInstance().MakeScheduleLine(arTmp[x], StationTabActivity.strForward);
					if ( arLine[2].equalsIgnoreCase("") ) {
						if ( arLine[1].equalsIgnoreCase("") ) {
							strRet += arLine[0] + "\n";
						} else {
							strRet += arLine[0] + "(" + arLine[1] + ")\n";
						}
					} else {
						strRet += arLine[0] + "(" + arLine[1] + "-" + arLine[2] + ")\n";
					}

				}
				strForwardRow = (strRet + " ").replace("\n ", "");
			}
			
			
			// Rows go to the list of the day type being parsed.
			if ( arParseList[nIdx].equalsIgnoreCase(STR_PYUNGIL) ) {
				arPyungilTimetable.add(new StationScheduleInfo(strHour, strBackRow, strForwardRow));
			} else if ( arParseList[nIdx].equalsIgnoreCase(STR_TOYOIL) ) {
				arToyoilTimetable.add(new StationScheduleInfo(strHour, strBackRow, strForwardRow));
			} else if ( arParseList[nIdx].equalsIgnoreCase(STR_GONGHYUIL) ) {
				arGonghyuilTimetable.add(new StationScheduleInfo(strHour, strBackRow, strForwardRow));
			}
		}
		// The message code is the parse index; handleMessage uses it to pick the next step.
		handler.sendEmptyMessage(nIdx);	
	}

 	/**
 	 * Created with the no-argument constructor, so it runs on the Looper of the thread that
 	 * constructs the fragment.
 	 */
 	private Handler handler = new Handler() {
		// Binds a day's rows to its list and scrolls so the last row whose time equals the current
		// hour is at the top, e.g. rows 5, 6, 7 at 07:40 select index 2. With no match, the list
		// starts at row 0.
		private void setListDate(String str) {
			Calendar c = Calendar.getInstance();
			int zero_count=0;
			int hr_num = c.get(Calendar.HOUR_OF_DAY);

			if(str.equalsIgnoreCase(STR_PYUNGIL)) {
				for(int i=0; i <arPyungilTimetable.size(); i++){
					if(hr_num ==Integer.parseInt(arPyungilTimetable.get(i).getStrScheduleTime())){
						zero_count=i;
					}
				}
				
				mAdPyungil = new ScheduleInfoAdapter(ctx, R.layout.schedulerow, arPyungilTimetable);
				listPyungil.setAdapter(mAdPyungil);
				listPyungil.setSelectionFromTop(zero_count, 0);
				mAdPyungil.notifyDataSetChanged();
			} else if(str.equalsIgnoreCase(STR_TOYOIL)) {
				for(int i=0; i <arToyoilTimetable.size(); i++){
					if(hr_num ==Integer.parseInt(arToyoilTimetable.get(i).getStrScheduleTime())){
						zero_count=i;
					}
				}
				
				mAdToyoil = new ScheduleInfoAdapter(ctx, R.layout.schedulerow, arToyoilTimetable);
				listToyoil.setAdapter(mAdToyoil);
				listToyoil.setSelectionFromTop(zero_count, 0);
				mAdToyoil.notifyDataSetChanged();
			} else if(str.equalsIgnoreCase(STR_GONGHYUIL)) {
				for(int i=0; i <arGonghyuilTimetable.size(); i++){
					if(hr_num ==Integer.parseInt(arGonghyuilTimetable.get(i).getStrScheduleTime())){
						zero_count=i;
					}
				}
				
				mAdGonghyuil = new ScheduleInfoAdapter(ctx, R.layout.schedulerow, arGonghyuilTimetable);
				listGonghyuil.setAdapter(mAdGonghyuil);
				listGonghyuil.setSelectionFromTop(zero_count, 0);
				mAdGonghyuil.notifyDataSetChanged();
			}
		}
		// Chains the three parses. Message 0 shows today's page, fills it, closes the dialog and
		// parses index 1. Message 1 fills that list and parses index 2. Message 2 fills the last
		// list and ends the run.
		@Override 
		public void handleMessage(Message msg) { 
			String str = arParseList[msg.what];
			if ( msg.what == 0 ) {
				if ( str.equalsIgnoreCase(STR_PYUNGIL) ) {
					flipper.setDisplayedChild(IDX_FLIPPER_PYUNGIL);
					setImangeIcon(flipper.getDisplayedChild());
				} else if ( str.equalsIgnoreCase(STR_TOYOIL) ) {
					flipper.setDisplayedChild(IDX_FLIPPER_TOYOIL);
					setImangeIcon(flipper.getDisplayedChild());
				} else if ( str.equalsIgnoreCase(STR_GONGHYUIL) ) {
					flipper.setDisplayedChild(IDX_FLIPPER_GONGHYUIL);
					setImangeIcon(flipper.getDisplayedChild());
				}
				
				setListDate(str);
				// The dialog closes once today's list is filled, before the two remaining parses.
				if ( progressDialog != null && progressDialog.isShowing() ) progressDialog.dismiss();
				parseScheduleByDayType(1);
				
			} else if ( msg.what == 1 ) {
				setListDate(str);
				parseScheduleByDayType(2);
			} else if ( msg.what == 2 ) {
				// Sets the arrows for today's page, which message 0 chose from the same day type.
				if ( strDayOftheWeek.equalsIgnoreCase(STR_PYUNGIL) ) {
					leftImageView.setVisibility(View.INVISIBLE);
					rightImageView.setVisibility(View.VISIBLE);
				} else if ( strDayOftheWeek.equalsIgnoreCase(STR_TOYOIL) ) {
					leftImageView.setVisibility(View.VISIBLE);
					rightImageView.setVisibility(View.VISIBLE);
				} else if ( strDayOftheWeek.equalsIgnoreCase(STR_GONGHYUIL) ) {
					leftImageView.setVisibility(View.VISIBLE);
					rightImageView.setVisibility(View.INVISIBLE);
				}
				
				setListDate(str);
				try {
					if(thread!=null){
						thread.interrupt();                        	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Clearing the reference lets StartThread create a new Thread, since a finished
				// Thread cannot be started again.
				thread=null;
			}
		} 

	}; 
	
	@Override
	public void run() {
		// New lists, because the shown adapters still hold the old ones on the main thread.
		arGonghyuilTimetable = new ArrayList();
		arPyungilTimetable = new ArrayList();
		arToyoilTimetable = new ArrayList();
		// Read again on each run so the order follows the day type at parse time. If it matches
		// none of the three tags, arParseList keeps its earlier value, which is null on the first
		// run.
		strDayOftheWeek = CommonFunction.getInstance().getstrDayOftheWeek();
		if ( strDayOftheWeek.equalsIgnoreCase(STR_PYUNGIL) ) {
			arParseList = new String[3];
			arParseList[0] = STR_PYUNGIL;
			arParseList[1] = STR_TOYOIL;
			arParseList[2] = STR_GONGHYUIL;
		} else if ( strDayOftheWeek.equalsIgnoreCase(STR_TOYOIL) ) {
			arParseList = new String[3];
			arParseList[0] = STR_TOYOIL;
			arParseList[1] = STR_GONGHYUIL;
			arParseList[2] = STR_PYUNGIL;
		} else if ( strDayOftheWeek.equalsIgnoreCase(STR_GONGHYUIL) ) {
			arParseList = new String[3];
			arParseList[0] = STR_GONGHYUIL;
			arParseList[1] = STR_PYUNGIL;
			arParseList[2] = STR_TOYOIL;
		}
		// Only index 0 is parsed on this background thread; the handler triggers the other two.
		parseScheduleByDayType(0);
		
	}
}
