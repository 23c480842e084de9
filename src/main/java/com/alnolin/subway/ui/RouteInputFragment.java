/*
 * Provides the route-input screen, where the user picks departure and arrival stations and starts
 * a shortest-time or fewest-transfer search. The station suggestions come from the station
 * database, filtered by the region code held in the preferences. In normal mode, the time and
 * transfer buttons show a cancelable progress dialog and start a worker thread. That thread runs
 * run(), which stores a successful route in dispRoute and dispSummary and posts a result code to
 * handler. On the main thread, handler opens the route screen or shows a toast. Below the inputs
 * sits a recent-path list from the local database, where a tap fills both fields and a star
 * toggles the favorite. onResume must run first because it sets the static ctx, THIS and field
 * references that everything else uses.
 */
package com.alnolin.subway.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.alnolin.subway.MainActivity;
import com.alnolin.subway.R;
import com.alnolin.subway.common.CommonFunction;
import com.alnolin.subway.common.DBAdapter;
import com.alnolin.subway.common.LocalDBAdapter;
import com.alnolin.subway.common.OrderingListView;
import com.alnolin.subway.common.RouteSearch;

import java.util.ArrayList;

public class RouteInputFragment extends ListFragment implements Runnable, OrderingListView.DragListener, OrderingListView.DropListener 
{
    private static final String TAG = "RouteInputFragment";
    /**
     * Assigned in onResume. Every preference read, database open, toast and activity view lookup
     * in this class goes through it.
     */
    public static FragmentActivity ctx;
	/**
	 * Handed to new Thread as the Runnable, so run() executes on this fragment instance.
	 */
	public static RouteInputFragment THIS;

	/**
	 * Shown while a search runs. Every dismissal first checks for null and isShowing.
	 */
	ProgressDialog progressDialog;
	/**
	 * Its name, TYPE_TIME or TYPE_TRANSFER, tells run() which search to do. A new one starts only
	 * when none exists or the old one has finished, so at most one search runs.
	 */
	Thread thread;
	/**
	 * Cleared by run() once it has its result. While it is false, the cancel listener neither
	 * interrupts nor posts code 5, so a late cancel cannot override a result. handleMessage sets
	 * it back to true.
	 */
	boolean bCanInterruptThread = true;

	/**
	 * Written by run() only when the result is 0, then read by handleMessage into the intent. In
	 * tab mode the button handlers append to it instead.
	 */
	ArrayList<RouteData> dispRoute = new ArrayList<RouteData>();
	RouteDataSummary dispSummary = new RouteDataSummary();
	
	/**
	 * When false, buttons search on a worker thread and open RouteInfoActivity. When true, they
	 * check station codes synchronously and open RouteInfoTabActivity.
	 */
	boolean bUseTab = false;
	
	/**
	 * Static and looked up from the activity in setButtonHandler. run() reads their text from the
	 * worker thread.
	 */
	static AutoCompleteTextView searchDpt;
	static AutoCompleteTextView searchArr;
	static Button btnTime;
	static Button btnTransfer;
	static Button btnExchange;
	
	LocalPathAdapter m_localPathAdapter = null;
	/**
	 * Region code built from the region preference in setLocalInfo. It filters the station list
	 * and recent paths and is passed to SearchPath.
	 */
	String strCID = "";
	String strStationName = "";
	/**
	 * Backing list of LocalPathAdapter, cleared and refilled by fillDataRecentPath.
	 */
	ArrayList<PathInfo> arrPath = new ArrayList<PathInfo>();
	
	/**
	 * Holds the last PathInfo built in fillDataRecentPath or the item the user tapped.
	 */
	PathInfo path;		
	
	private OrderingListView mListView;
	private ListAdapter mAdapter;

	public RouteInputFragment() {
	}
	
	/**
	 * Attaches an empty argument bundle; the fragment reads nothing from it.
	 */
	public static RouteInputFragment newInstance() {
	    RouteInputFragment fragment = new RouteInputFragment();
	    Bundle args = new Bundle();
	    fragment.setArguments(args);
	    return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) 
	{
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_routeinput, container, false);
		return view;
	}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
		// Reloads the station suggestions, reading the region preference again.
		setLocalInfo();
    }
	@Override
	public void onResume() {
		super.onResume();
		
    	// context setting
    	ctx = getActivity();
		THIS = this;
		
		// Dismisses a progress dialog still open from before the pause.
		if(progressDialog != null)
		{
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}

		}
		
		// Runs before setLocalInfo because that method installs adapters on searchDpt and
		// searchArr, which are found here.
		setButtonHandler();
		setLocalInfo();
		
	
		// Must be set before makeRecentPath, which toggles this view's visibility.
		mListView = (OrderingListView) getView().findViewById(android.R.id.list);

		// fillDataRecentPath later replaces this adapter with a LocalPathAdapter on the same list.
		mListView.setAdapter(mAdapter);

		mListView.setDragListener(this);
		mListView.setDropListener(this);

		// A tap only copies the saved station names into the fields and validates them. It starts
		// no search.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        		  ListView lv = (ListView)getView().findViewById(android.R.id.list);
	        		  path = (PathInfo) lv.getItemAtPosition(position);
	       		
	        		  String DptStnNm = path.getStrDptStnNm();
	        		  String ArrStnNm = path.getStrArrStnNm();
	        		  		        
	        		  
	        		  searchDpt.setText(DptStnNm);
	        		  searchArr.setText(ArrStnNm);

	        		  // Setting text on an AutoCompleteTextView can open its suggestion popup, so
	        		  // both are closed.
	        		  searchDpt.dismissDropDown();
	        		  searchArr.dismissDropDown();

	        		  String strDptStnCd = "";
	        		  String strArrStnCd = "";
	        		  
	        			// For each name, takes the first non-empty code among the cursor rows. For
	        			// example, rows "" then "0150" give "0150"; with no rows the code stays
	        			// "".
	        			try {
	        				DBAdapter.open();
	        				Cursor dptCursor = DBAdapter.selectRouteStnCd(DptStnNm);
	        				while(dptCursor.moveToNext())
	        				{
	        					strDptStnCd = dptCursor.getString(0);
	        					if(strDptStnCd.compareTo("") != 0)
	        						break;
	        				}
	        				dptCursor.close();
	        				
	        				Cursor arrCursor = DBAdapter.selectRouteStnCd(ArrStnNm);
	        				while(arrCursor.moveToNext())
	        				{
	        					strArrStnCd = arrCursor.getString(0);
	        					if(strArrStnCd.compareTo("") != 0)
	        						break;
	        				}
	        				
	        				arrCursor.close();
	        				DBAdapter.close();

		        			// The checks follow the order of handler codes 1, 2 and 3 (no
		        			// departure, no arrival, same station), each with the same toast.
		        			if(strDptStnCd.isEmpty()) {
			        			Toast.makeText(ctx, getString(R.string.msg_dpt_stn_fail),
			        			Toast.LENGTH_SHORT).show();
			        			return;
		        			}
		        			else if(strArrStnCd.isEmpty()) {
			        			Toast.makeText(ctx, getString(R.string.msg_arr_stn_fail),
			        			Toast.LENGTH_SHORT).show();
			        			return;
		        			}
		        			else if(strDptStnCd.compareTo(strArrStnCd) == 0) {
		        				Toast.makeText(ctx, getString(R.string.msg_dpt_arr_same),
		        				Toast.LENGTH_SHORT).show();
		        			}
	        			} catch (IllegalStateException e) {e.printStackTrace();} 
	        			catch (Exception e) {e.printStackTrace();}
	        		  
	          }
	        });
		
		// 최근이동경로	
		makeRecentPath();
	}
   
	@Override
	public void run() {
		bCanInterruptThread = true;
		ArrayList<RouteData> route = new ArrayList<RouteData>();
		RouteDataSummary summary = new RouteDataSummary();
		
		Message msg = new Message();

		int result = 0;
		// The time search passes true to SearchPath and sets arg1 0. The transfer search passes
		// false and sets arg1 1.
		if(thread.getName().compareTo(RouteInfoActivity.TYPE_TIME) == 0){
			String strDptStnNm = searchDpt.getText().toString(); 
			String strArrStnNm = searchArr.getText().toString(); 
            
			result = RouteSearch.SearchPath(
					ctx,
					strDptStnNm,
					strArrStnNm,
					strCID,
					"",
					true, route, summary);
 
			msg.what = result;
			msg.arg1 = 0;
		} else if(thread.getName().compareTo(RouteInfoActivity.TYPE_TRANSFER) == 0) {
			String strDptStnNm = searchDpt.getText().toString(); 
			String strArrStnNm = searchArr.getText().toString(); 
			
			result = RouteSearch.SearchPath(
					ctx, 
					strDptStnNm,
					strArrStnNm,
					strCID,
					"",
					false, route, summary);
			
			msg.what = result;
			msg.arg1 = 1;
			}
		else {
			msg.what = 6;
			result = 99999;
		}

		// Cleared before the shared fields are written and the message is posted, which closes the
		// window in which a cancel could still interrupt.
		bCanInterruptThread = false;
		// On any failure the previous dispRoute and dispSummary are kept.
		if(result == 0)
		{
			dispRoute = route;
			dispSummary = summary;
		}

		handler.sendMessage(msg);
	}

	/**
	 * Bound to the looper of the thread that builds the fragment, so handleMessage runs there. It
	 * can touch views and start activities.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if(progressDialog != null)
			{
				if(progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}

			}
			// A result that arrives after the user has left this screen is dropped.
			if(!isAdded()) return;

			// 0 means success. Codes 1 through 6 and 99999 each map to a fixed toast, and any
			// other code gets the unknown-failure toast.
			switch (msg.what) {
			case 0:
				// The non-tab screen receives route, summary and route_type as a string constant.
				// The tab screen receives only the route and the integer arg1.
				if(bUseTab == false)
				{
			   		Intent router = new Intent(ctx, RouteInfoActivity.class);
			   		router.putExtra("dispRoute", dispRoute);
			   		router.putExtra("dispSummary", dispSummary);
					
			   		if(msg.arg1 == 0)
			   			router.putExtra("route_type", RouteInfoActivity.TYPE_TIME);
					else
						router.putExtra("route_type", RouteInfoActivity.TYPE_TRANSFER);
					
			   		startActivity(router);
				}
				else
				{
			   		Intent router = new Intent(ctx, RouteInfoTabActivity.class);
			   		router.putExtra("dispRoute", dispRoute);
			   		router.putExtra("route_type", msg.arg1);
			   		startActivity(router);					
				}

				break;

			case 1: // 출발역정보 없음
		        Toast.makeText(ctx, getString(R.string.msg_dpt_stn_fail),
				Toast.LENGTH_SHORT).show();
				break;
			case 2: // 도착역정보 없음
		        Toast.makeText(ctx, getString(R.string.msg_arr_stn_fail),
				Toast.LENGTH_SHORT).show();
				break;
			case 3: // 출발역과 도착역이 같음
		        Toast.makeText(ctx, getString(R.string.msg_dpt_arr_same),
				Toast.LENGTH_SHORT).show();
				break;
			case 4:
		        Toast.makeText(ctx, getString(R.string.msg_list_call_fail),
				Toast.LENGTH_SHORT).show();
				break;
			
			case 5: // 사용자 취소
		        Toast.makeText(ctx, getString(R.string.msg_user_cancel),
				Toast.LENGTH_SHORT).show();
				break;
			case 6: // 입력 파라미터 오류
		        Toast.makeText(ctx, getString(R.string.msg_invalid_param),
				Toast.LENGTH_SHORT).show();
				break;
		
			case 99999: // 예외 발생
		        Toast.makeText(ctx, getString(R.string.msg_exception_fail),
				Toast.LENGTH_SHORT).show();
				break;

			default:
		        Toast.makeText(ctx, getString(R.string.msg_unknown_fail),
				Toast.LENGTH_SHORT).show();
				break;
			}

			// Re-arms cancel interruption for the next search.
			bCanInterruptThread = true;
		}
	};
	

	/**
	 * Fills both fields' suggestions with every station name for the current region.
	 */
	private void setLocalInfo()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

		// Defaults to the metropolitan-area region name when the preference is unset.
		String data = preferences.getString("local_list_preference", "수도권");
		strCID = CommonFunction.getInstance().getstrCID(data);
		
		try {
			DBAdapter.open();
			Cursor cur = DBAdapter.selectStationList(strCID);
			// The array is sized from the cursor row count, so with 3 rows cnt runs 0 to 2 and
			// fills it exactly.
			String[] station = new String[cur.getCount()];
			int cnt = 0;
		 
			while(cur.moveToNext())
			{
				station[cnt++] = cur.getString(0);
				
			}
				 
			cur.close();
			DBAdapter.close();
	
			// One adapter is shared by both fields.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_dropdown_item_1line, station);
			
			searchDpt.setAdapter(adapter);
			searchArr.setAdapter(adapter);
		} catch (IllegalStateException e) {e.printStackTrace();} 
		catch (Exception e) {e.printStackTrace();}
	}
   
	private void setButtonHandler()
	{
		// Looked up through the activity, not the fragment view, so the IDs must be unique in the
		// activity layout.
		searchDpt = (AutoCompleteTextView)ctx.findViewById(R.id.searchDpt);
 		searchArr = (AutoCompleteTextView)ctx.findViewById(R.id.searchArr);

		btnTime = (Button)ctx.findViewById(R.id.btnTime);
		btnTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
				// When the real-time data preference is off, only the settings alert is shown and
				// no search starts.
				boolean dataNetwork = preferences.getBoolean("realtime_checkbox_preference", false);

				if(dataNetwork == false)
				{
					showMessageDialog();
					return;
				}
		
				
				if(bUseTab == false)
				{
					// A second tap while a search thread is alive is ignored.
					if(thread == null || (thread != null && !thread.isAlive()))
					{
						showProgressDialog();
				
						thread = new Thread(RouteInputFragment.THIS);
		
						thread.setName(RouteInfoActivity.TYPE_TIME);
						thread.start();
					} 
				
				}
				else
				{
					// Tab mode: adds two RouteData entries, one holding the departure name and one
					// the arrival name. The station-code check result is posted as msg.what, so
					// handleMessage opens the tab screen when it is 0.
					String strDptStnNm = searchDpt.getText().toString(); 
					String strArrStnNm = searchArr.getText().toString(); 
					
					RouteData disproute = new RouteData();
					disproute.setDptStnNm(strDptStnNm);
					dispRoute.add(disproute);
					
					disproute = new RouteData();
					disproute.setArrStnNm(strArrStnNm);
					dispRoute.add(disproute);
					
					Message msg = new Message();
					msg.what = RouteSearch.getStnCd(ctx, strDptStnNm, strArrStnNm, null);
					// arg1 0 marks a time search, matching run().
					msg.arg1 = 0;
					handler.sendMessage(msg);
				}
			}			
		});
		

		btnTransfer =(Button)ctx.findViewById(R.id.btnTransfer);
		btnTransfer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
				boolean dataNetwork = preferences.getBoolean("realtime_checkbox_preference", false);

				if(dataNetwork == false)
				{
					showMessageDialog();
					return;
				}
				
				if(bUseTab == false)
				{
					if(thread == null || (thread != null && !thread.isAlive()))
					{
						showProgressDialog();
					
						thread = new Thread(RouteInputFragment.THIS);
		
						thread.setName(RouteInfoActivity.TYPE_TRANSFER);
						thread.start();
					}
				}
				else
				{
					String strDptStnNm = searchDpt.getText().toString(); 
					String strArrStnNm = searchArr.getText().toString(); 
					
					RouteData disproute = new RouteData();
					disproute.setDptStnNm(strDptStnNm);
					dispRoute.add(disproute);
					
					disproute = new RouteData();
					disproute.setArrStnNm(strArrStnNm);
					dispRoute.add(disproute);
					
					Message msg = new Message();
					msg.what = RouteSearch.getStnCd(ctx, strDptStnNm, strArrStnNm, null);
					// arg1 1 marks a transfer search, matching run().
					msg.arg1 = 1;
					handler.sendMessage(msg);
					
				}
			}
		});
		btnExchange =(Button)ctx.findViewById(R.id.btnExchange);
		// Swaps the two station names and closes any popups that setText opened.
		btnExchange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String dept = searchDpt.getText().toString();
				String arr = searchArr.getText().toString();
				
				searchDpt.setText(arr);
				searchArr.setText(dept);

				searchDpt.dismissDropDown();
				searchArr.dismissDropDown();
			}			
		});
		
	}
	
	/**
	 * Goes through Alert with a non-progress message, so Alert shows the data-communication
	 * settings dialog.
	 */
	public void showMessageDialog()
	{
		if(progressDialog != null)
		{
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}

		}
		Alert(getString(R.string.msg_data_comm_setting));
	}

	/**
	 * Passes the service-calling string, which is the one message Alert turns into a progress
	 * dialog.
	 */
	public void showProgressDialog()
	{
		if(progressDialog != null)
		{
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}

		}
		Alert(getString(R.string.msg_service_calling));
	}

	/**
	 * Loads the recent paths saved for strCID. An IllegalStateException is swallowed without a
	 * trace, and any other exception is only printed.
	 */
	public void makeRecentPath()
	{
		try {
			LocalDBAdapter.open(ctx);  
			Cursor mCursor = LocalDBAdapter.selectPath(strCID);
			
           	fillDataRecentPath(mCursor);
            
            mCursor.close();
			LocalDBAdapter.close();
		} catch (IllegalStateException e) {} 
		catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Rebuilds arrPath from the cursor using LocalDBAdapter's column index constants. It installs
	 * a new adapter, then shows either the list or the empty text depending on the row count.
	 */
	private void fillDataRecentPath(Cursor crPath) {
    	arrPath.clear();

		while(crPath.moveToNext())
		{
			String strDptStnNm = crPath.getString(LocalDBAdapter.IDX_PATH_DPTSTNNM);
    		String strArrStnNm = crPath.getString(LocalDBAdapter.IDX_PATH_ARRSTNNM);
    		String strCID = crPath.getString(LocalDBAdapter.IDX_PATH_CID);
			String favorite = crPath.getString(LocalDBAdapter.IDX_PATH_FAVORITE);
    		
    		path = new PathInfo(strDptStnNm, strArrStnNm, strCID, favorite);
    		arrPath.add(path);
		}

		m_localPathAdapter = new LocalPathAdapter(ctx, R.layout.localpathrow, arrPath);

		ListView lv = (ListView)getView().findViewById(android.R.id.list);
		lv.setAdapter(m_localPathAdapter);

		m_localPathAdapter.notifyDataSetChanged();	 
		
		if( crPath.getCount()  > 0)
		{
			mListView.setVisibility(View.VISIBLE);
			TextView Text = (TextView)getView().findViewById(R.id.empty);
			Text.setVisibility(View.GONE);
		}
		else
		{	
			mListView.setVisibility(View.GONE);
			TextView Text = (TextView)getView().findViewById(R.id.empty);
			Text.setVisibility(View.VISIBLE);
		}
		crPath.close();
	}

	/**
	 * Binds each PathInfo to a row with its "departure ~ arrival" text and a favorite star.
	 */
	public class LocalPathAdapter extends ArrayAdapter<PathInfo> {

    	private ArrayList<PathInfo> items;
    	FragmentActivity mContext;
    	
    	public LocalPathAdapter(FragmentActivity context, int textViewResourceId, ArrayList<PathInfo> items) {
		        super(context, textViewResourceId, items);
		        this.mContext = context;
		        setItems(items);
    	}

     	public void setItems(ArrayList<PathInfo> items) {
    		this.items = items;
    	}
    	
    	public ArrayList<PathInfo> getItems() {
    		return this.items;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
            // Inflates localpathrow only when there is no recycled row view to reuse.
            if (v == null) {
                    v = vi.inflate(R.layout.localpathrow, null);
            }
            
            final PathInfo path = items.get(position);
           
            final ImageView cStar = (ImageView)v.findViewById(R.id.favorite);
            
            // Takes resources from MainActivity.ctx, so that static field must already be set.
            Resources res = MainActivity.ctx.getResources();
            final Drawable drawOn = res.getDrawable(R.drawable.on);
            final Drawable drawOff = res.getDrawable(R.drawable.off_transparent);
            
            // The star starts off and turns on only when the favorite string equals "true".
            if (path != null){
       	    	// 즐겨찾기 유무에 따른 구분
            	cStar.setBackgroundDrawable(drawOff);
               	if(path.getFavorite().compareTo("true") == 0)
            		cStar.setBackgroundDrawable(drawOn);
            	
            	cStar.setOnClickListener(new View.OnClickListener() {
				
					public void onClick(View v) {
						    	LocalDBAdapter.open(mContext); 
								
								// Compares the background by identity with the drawOn object
								// captured for this binding. The tap writes the new state to the
								// local database and also updates path.favorite, so a rebind shows
								// the same state.
								Drawable dDrawImage = v.getBackground();
						
		    			    	if(dDrawImage == drawOn) 
		    			    	{
		    			    		cStar.setBackgroundDrawable(drawOff);
		
		    			    		LocalDBAdapter.updatePathItem(path.getStrDptStnNm(), path.getStrArrStnNm(), path.getStrCID(), "false");
		    			    		path.favorite = "false";
		    		    			Toast.makeText(mContext, "즐겨찾기에서 제거 되었습니다.", Toast.LENGTH_SHORT).show();
		    			    	}
		    			    	else
		    			    	{
		    			    		cStar.setBackgroundDrawable(drawOn);
		    			    		
		    			    		LocalDBAdapter.updatePathItem(path.getStrDptStnNm(), path.getStrArrStnNm(), path.getStrCID(), "true");
		    			    		path.favorite = "true";
		    						Toast.makeText(mContext, "즐겨찾기에 추가 되었습니다.", Toast.LENGTH_SHORT).show();
		    			    	}
		    			    	
		    			    	LocalDBAdapter.close();    		            
						}
            		});
			      
			    TextView tt = (TextView) v.findViewById(R.id.pathText);

			    if (tt != null) 
			    	tt.setText(path.getStrDptStnNm() + " ~ " + path.getStrArrStnNm());            
            }            
            return v;
    	}
    }
	
	// 최근이동경로 클래스
	public class PathInfo 
	{
		private String strDptStnNm;  
		private String strArrStnNm;  
		private String strCID;  
		private String favorite;
		
		/**
		 * Leaves favorite null.
		 */
		public PathInfo(String strDptStnNm, String strArrStnNm, String strCID) 
		{
			this.strDptStnNm = strDptStnNm;  
			this.strArrStnNm = strArrStnNm;  
			this.strCID = strCID;  
		}
		
		public PathInfo(String strDptStnNm, String strArrStnNm, String strCID, String favorite) 
		{
			this.strDptStnNm = strDptStnNm;  
			this.strArrStnNm = strArrStnNm;  
			this.strCID = strCID;  
			this.favorite = favorite;
		}
		public String getStrDptStnNm() 
		{
			return this.strDptStnNm;
		}

		public String getStrArrStnNm() 
		{
			return this.strArrStnNm;
		}

		public String getStrCID() 
		{
			return this.strCID;
		}

		public String getFavorite() 
		{
			return this.favorite;
		}
	}

	@Override
	public void drop(int from, int to) {
            
	}

	@Override
	public void drag(int from, int to) {
         // there is nothing to do here !
	}
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }
	
	/**
	 * Dismisses any open dialog first. The service-calling message shows an indeterminate,
	 * cancelable progress dialog. Any other message shows the data-communication settings alert,
	 * whose close button only dismisses it.
	 */
	private void Alert(String Message) 
	{
		if(progressDialog != null)
		{
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
	
		}
	 
		if(Message.compareTo(this.getString(R.string.msg_service_calling)) == 0)
		{	
    		progressDialog = ProgressDialog.show(ctx, "", 
                      				getString(R.string.msg_service_calling), true,true);
        	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Interrupts and reports code 5 only while a search thread is alive and run()
					// has not yet taken its result.
					if(thread != null && thread.isAlive() && bCanInterruptThread)
					{
						thread.interrupt();
						handler.sendEmptyMessage(5);
					}
				}
			});
		}
		else
		{
			new AlertDialog.Builder(getActivity())
            .setIcon(R.drawable.icon)
            .setTitle(getString(R.string.mnu_data_comm_use))
            .setMessage(getString(R.string.msg_data_comm_setting))
            .setPositiveButton(R.string.alert_dialog_close, new DialogInterface.OnClickListener() {

                 public void onClick(DialogInterface dialog, int whichButton) {
                 }
             }).create().show();
		}
    }
}
