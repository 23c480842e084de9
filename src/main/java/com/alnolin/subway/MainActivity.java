/*
 * Runs the subway app's main screen. On launch it asks for storage and location permissions; once
 * they are granted it may copy the bundled databases into a private directory on a worker thread,
 * and afterwards starts a version check on another worker thread. Both worker threads run the
 * activity's own run(), which picks its job from the shared m_jobId field and reports back to the
 * UI thread through the handler, so m_jobId must be set before each thread starts. Drawer and menu
 * choices swap the station, map, route and settings fragments in one container, and nOrgPosition
 * remembers the current screen so the previous fragment can be removed first. Static fields such
 * as ctx, preferences, prefs, strCID and strUpdateMsg are shared with the nested dialog fragment,
 * which builds a different dialog for each tag.
 */
package com.alnolin.subway;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.gun0912.tedpermission.busevent.TedBusProvider;
import com.gun0912.tedpermission.busevent.TedPermissionEvent;
import com.gun0912.tedpermission.util.Dlog;
import com.alnolin.subway.common.CommonFunction;
import com.alnolin.subway.common.LocalDBAdapter;
import com.alnolin.subway.ui.MapViewFragment;
import com.alnolin.subway.ui.RouteInputFragment;
import com.alnolin.subway.ui.StnInputFragment;
import com.alnolin.subway.ui.SubwayPreference;
import com.alnolin.subway.ui.SubwayPreferenceFragment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One run() serves the exit-wait, database-copy and version-check jobs, so every thread started
 * here depends on the m_jobId value it finds when it begins running.
 */
public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, StnInputFragment.ResumeCallbacks, Runnable {
	private static final String EXTRA_KEY = "com.alnolin.subway.MainActivity";
	/**
	 * Set to this activity in onCreate; the nested dialog fragment uses it to inflate views, build
	 * dialogs and open the local database.
	 */
	public static Context ctx;
	private static final String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * These tags are passed to the fragment transactions and later used with findFragmentByTag to
	 * learn which screen is currently in the container.
	 */
	private final String TAG_FRAG_STNINPUT = StnInputFragment.class.getSimpleName();
	private final String TAG_FRAG_LINE_MAP = "LINE_MAP";
	private final String TAG_FRAG_ROUTE_SEARCH = RouteInputFragment.class.getSimpleName();
	private final String TAG_FRAG_PREFERENCE = SubwayPreferenceFragment.class.getSimpleName();

    private final String ACTVT_STATION = "StationTabActivity";

    private final String FRAG_TAB1ARRINFO = "Tab1ArrivalInfoFragment";
    private final String FRAG_TAB2SCHEDULE = "Tab2ScheduleFragment";
    private final String Frag_TAB3EXITINFO = "Tab3ExitInfoFragment";

    /**
     * Both writers are opened on log.txt in InitView and closed in onDestroy; they are static so
     * the same open file can be reached without a reference to the activity.
     */
    public static BufferedWriter buf_writer = null;
	public static FileWriter file_writer = null;
	/**
	 * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * Used to store the last screen title. For use in {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;
	/**
	 * onSectionAttached uses a drawer position directly as an index into this array, so the order
	 * of the entries decides which title each position shows; mnuIconID is parallel to it by
	 * index.
	 */
	public static final String[] mnu = {"도착시각", "검색기록 모두 삭제", "노선도 보기", "최단거리 조회", "환경설정", "대하여...", "종료"};
	public static final int[] mnuIconID = {R.drawable.subway, R.drawable.delete, R.drawable.map, R.drawable.clock, R.drawable.setting, R.drawable.info, R.drawable.exit};
	/**
	 * Private to this activity (from getPreferences); it holds the release-note flag NOTIFY, the
	 * stored version name and the version of the copied data.
	 */
	public static SharedPreferences preferences;

    private final int REQ_CODE_PERMISSION_SETTING = 0x01;
    private final int REQ_CODE_PERMISSION_REQUEST = 0x02;

    /**
     * Checked only by checkPermissions from the permission menu item; the list given to
     * TedPermission in onCreate does not include READ_PHONE_STATE.
     */
    String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private PermissionListener permissionlistener;

    /**
     * Created along with the activity; it is initialised in InitView, started and stopped in
     * onStart and onStop, and destroyed after super.onDestroy.
     */
    private AdManager admanager = new AdManager(this, R.id.adamMain, 0, 0);
	/**
	 * Menu position of the screen now in the container; removeOrgFragment reads it to find the
	 * fragment to remove.
	 */
	int nOrgPosition = 0;
	//ini파일 저장및 로드를 위한 개체
	public static SharedPreferences prefs;
	/**
	 * Filled on the version-check thread and read by the update dialog; when it is empty the
	 * dialog falls back to the msg_app_updated string.
	 */
	static StringBuilder strUpdateMsg = new StringBuilder();
	/**
	 * Region code derived from local_list_preference, default "수도권"; it scopes the map screen and
	 * the history deletion.
	 */
	static String strCID;
	private ProgressDialog progressDialog;
	Thread thread = null;
	/**
	 * Counts back presses for the press-twice-to-exit rule.
	 */
	int m_keyCnt = 0;
	int m_jobId = 0;
	boolean showGoogleAd = false;
	public static File logfile;
	static boolean bQVGA;
	boolean bSDcardDB = false;
	String versionName;

	/**
	 * A Handler built without a Looper binds to the thread that creates it; here that is the main
	 * thread, so handleMessage may dismiss dialogs and change fragments.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Dispatch uses m_jobId, not msg.what, so the job id must be set before the worker
			// thread starts; JOB_DBCOPY_FAIL is the failure result of JOB_DBCOPY.
			switch(m_jobId){
				case IConstant.JOB_DBCOPY_FAIL:
	    		  // progressDialog is only created in Update, which is where JOB_DBCOPY is
	    		  // started, so it exists whenever either copy branch runs.
	    		  if(progressDialog.isShowing()) progressDialog.dismiss();
	    		  Toast.makeText(MainActivity.this, getString(R.string.msg_db_update_fail), Toast.LENGTH_LONG).show();

	    		  // The copy branches start the version check last because startVersionCheck
	    		  // overwrites m_jobId, which this switch has already read.
	    		  makeRecentStation();
	    		  startVersionCheck();
	    		  break;
				case IConstant.JOB_DBCOPY:
	    		  if(progressDialog.isShowing()) progressDialog.dismiss();

	    		  boolean bNotify = preferences.getBoolean(IConstant.NOTIFY, false);
	    		  
	    		  // The data version is stored only after a successful copy, so Update skips the
	    		  // copy on later launches until the bundled version changes.
	    		  if (bSDcardDB) preferences.edit().putString(IConstant.SDDATAVERSION, getString(R.string.sd_data_version)).commit();
	    		  
	    		  // The release note keeps appearing until its close button stores NOTIFY as true;
	    		  // InitView clears NOTIFY whenever the version name changes.
	    		  if(!bNotify){
						AlertDialogFragment newFragment = new AlertDialogFragment();
						newFragment.show(getSupportFragmentManager(), getString(R.string.mnu_release_note));
	    		  }
	    		  
	    		  makeRecentStation();
	    		  startVersionCheck();
	    		  break;
				case IConstant.JOB_EXIT_WAIT:
	    		  // Clearing the count makes the next back press act as a first press again.
	    		  m_keyCnt = 0;
	    		  break;
				case IConstant.JOB_VERSION_CHECK:
	    		  // This message is posted only when the update check returned true.
	    		  new AlertDialogFragment().show(getSupportFragmentManager(), getString(R.string.mnu_app_updated));
	    		  break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		// The database directory is registered before anything else because InitView, Update and
		// doCopy build their paths from it; the trailing slash lets callers append a file name
		// directly, as in "log.txt".
		ctx = this;
		Globals.getInstance().SetDB_Location(ctx.getDir("repo",Context.MODE_PRIVATE).getPath() +"/");
      
		// Permission Request
		permissionlistener = new PermissionListener() {
			@Override
            public void onPermissionGranted() {
				if(!Update()){
					boolean bNotify = preferences.getBoolean(IConstant.NOTIFY, false);
					if(!bNotify){
						AlertDialogFragment newFragment = new AlertDialogFragment();
						newFragment.show(getSupportFragmentManager(), getString(R.string.mnu_release_note));
					}
					startVersionCheck();
				}
			}

			@Override
			public void onPermissionDenied(ArrayList<String> deniedPermissions) {
				// Lists each denied permission on its own line, and the confirm button finishes
				// the activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

				StringBuilder builder2 = new StringBuilder();

				for (String s : deniedPermissions) {
					builder2.append(s).append("\n");
				}
				builder2.append("\n앱 실행에 필요한 권한이 없습니다.");
				builder.setTitle("권한 오류").setMessage(builder2.toString());
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

				AlertDialog d = builder.create();
				d.show();
			}
		};

		// preferences must be assigned before the permission check finishes and before InitView,
		// since both read it; the file is private and scoped to this activity.
		preferences = getPreferences(MODE_PRIVATE);

		new TedPermission(this)
				.setPermissionListener(permissionlistener)
                .setPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .check();

		getSupportActionBar();
		// InitView runs here whatever the permission outcome turns out to be.
		InitView();
	}
	
	void InitView(){
		Log.i(TAG, CommonFunction.getCurrentTime());

	    // FileWriter without the append flag truncates the log, so each launch starts a fresh
	    // log.txt.
	    logfile = new File(Globals.getInstance().GetDB_Location() + "log.txt");

        if (admanager != null) admanager.init();

		try {
			Calendar cal = Calendar.getInstance();
            file_writer = new FileWriter(logfile);
            buf_writer = new BufferedWriter(file_writer);
            buf_writer.append("실행 시간 : ");
            buf_writer.newLine();
            buf_writer.append("------   " + cal.getTime().toLocaleString() + "   ------");
            buf_writer.newLine();
            buf_writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // region Ver 1.8.157 알림
        versionName = "1.8.157";
        String prefs_versionname = preferences.getString(IConstant.VERSIONNAME, "");
        // On the first run the stored name is "", which differs from any real version name, so
        // NOTIFY is cleared and the release note shows.
        if (!TextUtils.equals(prefs_versionname, versionName)) {
            //버전명이 바뀌면
            preferences.edit().putBoolean(IConstant.NOTIFY, false).apply();
            preferences.edit().putString(IConstant.VERSIONNAME, versionName).apply();
        }
        // endregion

        // region 지역변수 설정 : prefs, strCID
	  prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	  strCID = CommonFunction.getInstance().getstrCID(prefs.getString("local_list_preference", "수도권"));
	  // endregion

        // region 특정일 알림
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to compare against the usual month
        // numbers.
        int month = cal.get(Calendar.MONTH)+1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // 설날시 알림
        if (year == 2018 && month == 2 && (day == 15 || day == 16 || day == 17 || day == 18)) {
            new AlertDialog.Builder(ctx).setMessage(getString(R.string.msg_newyear))
                    .setPositiveButton(getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create().show();
        }
        
        // 추석 알림
        else if (year == 2018 && month == 9 && (day == 23 || day == 24 || day == 25 || day == 26)) {
            new AlertDialog.Builder(ctx).setMessage(getString(R.string.msg_chooseoc))
                    .setPositiveButton(getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create().show();
        }
        
        // 연말연시 알림
        else if ((month == 12 && day == 31) || (month == 1 && day == 1)) {
            new AlertDialog.Builder(ctx).setMessage(getString(R.string.msg_oldyear))
                    .setPositiveButton(getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create().show();
        }
        // endregion

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();
        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
	}

    //바로가기 추가
    private void addShortcut(Context context) {
        // Builds a launcher intent for this activity class and broadcasts the launcher's
        // install-shortcut action, with "duplicate" set to false, to request a home-screen icon.
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.setClassName(context, getClass().getName());

        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
        intent.putExtra("duplicate", false);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        sendBroadcast(intent);
    }

	/**
	 * Returns true only when a copy job was started. For example, on a first run the stored data
	 * version is "", which differs from sd_data_version, so the copy starts. If external storage
	 * is not mounted, the sdcard warning is shown instead; its confirm button finishes the
	 * activity.
	 */
	public boolean Update(){
		String dbFilePath = Globals.getInstance().GetDB_Location();
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File db_dir = new File(dbFilePath);
			File subway_org = new File(db_dir,"subway.db");

			String strNewVer = getString(R.string.sd_data_version);
			
			String strOrgVer = "";
			try {
				strOrgVer = preferences.getString(IConstant.SDDATAVERSION, "");
			} catch (Exception e) {

			}
			
			// The copy runs when subway.db is absent or when SDVERSION differs from the bundled
			// data's version; otherwise nothing is copied and false is returned.
			if(!TextUtils.equals(strOrgVer,strNewVer) || !subway_org.exists()){
				bSDcardDB = true;
				// The progress dialog is indeterminate and not cancelable; only the handler
				// dismisses it.
				progressDialog = ProgressDialog.show(ctx, "Loading", "데이터를 로드하고 있습니다.", true, false);
				thread = new Thread(this);
				// The job id is set after the Thread object is created but before start(), which
				// is early enough for run() to see it.
				m_jobId = IConstant.JOB_DBCOPY;
				// 해당 스레드를 실행한다.
				try {
					thread.start();
				} catch (IllegalStateException e) {}
				
				// Returning true tells the permission callback not to show the release note
				// itself, because handler case JOB_DBCOPY shows it once the copy finishes.
				return true;
			}
		}else {
			AlertDialogFragment newFragment = new AlertDialogFragment();
            newFragment.show(getSupportFragmentManager(), getString(R.string.mnu_warn_sdcard));
		}
		return false;
		
	}
	
	//데이터 복사는 스레드로 따로 구현
	@Override
	public void run() {
	    switch (m_jobId){
		    case IConstant.JOB_EXIT_WAIT:
		    	// Three one-second sleeps give the roughly three-second window in which a second
		    	// back press exits.
		    	for(int ia=0; ia<3; ia++){
		    		try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {}
		    	}
		    	handler.sendEmptyMessage(IConstant.JOB_EXIT_WAIT);
		    	break;
		    case IConstant.JOB_DBCOPY:
				if(doCopy()){
	        		  handler.sendEmptyMessage(IConstant.JOB_DBCOPY);
	    	      }else{
	    	    	  // The job id is changed before sending because the handler dispatches on
	    	    	  // m_jobId rather than on the message's what value.
	    	    	  m_jobId = IConstant.JOB_DBCOPY_FAIL;
	    	    	  handler.sendEmptyMessage(IConstant.JOB_DBCOPY_FAIL);
	    	      }
	    	  break;
		    case IConstant.JOB_VERSION_CHECK:
		    	// Only a true result posts a message, so nothing is shown when no update is
		    	// reported.
		    	if(CommonFunction.isUpdateAvaliable2(this, strUpdateMsg)) handler.sendEmptyMessage(IConstant.JOB_VERSION_CHECK);
		    	break;
	    }
	}

	// Asks the version service once the copy is done, so the two jobs never share m_jobId.
	void startVersionCheck(){
		// Set before start() so that run() takes the version-check branch.
		m_jobId = IConstant.JOB_VERSION_CHECK;
		thread = new Thread(this);
		thread.start();
	}
	
	//데이터 베이스를 복사하는 함수
	public boolean doCopy(){
		//구버전 데이터베이스 삭제
		File folder_org = new File("/sdcard/subway/");
		if(folder_org.exists()){

			File file_org = new File("/sdcard/subway/databases/subway.db");
			if(file_org.exists()) file_org.delete();

			CommonFunction.getInstance().DeleteDirectory(folder_org);
		}
		
		File com_alnolin = new File("/sdcard/data/com.alnolin/");
		// Because mkdirs runs first, the block below runs whenever the directory exists or can be
		// created, and it ends by deleting that directory.
		com_alnolin.mkdirs();
		if(com_alnolin.exists()){
			//이전버전
			File file_org = new File("/sdcard/data/com.alnolin/subway/databases/subway.db");
			if(file_org.exists()) file_org.delete();
			//이전버전 유저데이터베이스 복사
			File file_local = new File("/sdcard/data/com.alnolin/subway/databases/local_subway.db");
			if(file_local.exists()){
				try {
					
					String dbFilePath = Globals.getInstance().GetDB_Location();
					File db_dir = new File(dbFilePath);
					db_dir.mkdirs();
					File f = new File(db_dir,"local_subway.db");
					//이전버전 DB Copy할 InputStream
					FileInputStream fis = new FileInputStream(file_local);
					//이전버전 DB Size
					int size = fis.available();
					f.createNewFile();
							
					FileOutputStream fos = new FileOutputStream(f);
					byte[] buffer = new byte[size];
					fis.read(buffer);
					fos.write(buffer);
					
					fis.close();
					fos.close();
					
				} catch (Exception e) {
						e.printStackTrace();
				}	
			}	
			// The old com.alnolin directory is removed whether or not the user database copy above
			// succeeded.
			CommonFunction.getInstance().DeleteDirectory(com_alnolin);
		}

		try {
			//서브DB
			File f = new File(Globals.getInstance().GetDB_Location());
	        f.mkdirs();

			File db = new File(f,"subway.db");
	        
			db.createNewFile();
	        
			OutputStream fo = new FileOutputStream(db);
			InputStream fis_temp = null;
	        
	        // The number of entries in the db asset folder sets how many parts are read; with
	        // three entries, subway_01, subway_02 and subway_03 are appended in that order, so the
	        // parts must be numbered consecutively from 01.
	        String[] files_temp = getAssets().list("db");
	        
	        // 분할된 에셋 파일들을 순서대로 이어 붙인다
	        for(int num =0; num < files_temp.length; num++){
	            fis_temp = getAssets().open("db/" + String.format("subway_%02d", (num+1)));
	            byte[] buffer_temp = new byte[fis_temp.available()];
	            fis_temp.read(buffer_temp);
	            fo.write(buffer_temp);
	            fis_temp.close();
	        }
	        
	        fis_temp.close();
	        fo.close();
	        
	        //StationInfo DB Copy
	        getAssets().list("info");

	        File f2 = new File(Globals.getInstance().GetDB_Location());
		      
	        File f_station = new File(f2,"stationinfo.db");
	    	// stationinfo.db is read from the asset root, not from the db folder, and written next
	    	// to subway.db.
	    	InputStream fis_station = getResources().getAssets().open("stationinfo.db");
	    	f_station.createNewFile();
	    	
	    	FileOutputStream fos_station = new FileOutputStream(f_station);
	    	byte[] buffer_station = new byte[fis_station.available()];
	    	fis_station.read(buffer_station);
	    	fos_station.write(buffer_station);
	    	
	    	fis_station.close();
    		fos_station.close();

		}catch (Exception e) {
                Log.v("AppDev - doCopy()", "DBCOPY EXCEPTION: " + e.toString());
                e.printStackTrace();
                // A false result sends the handler down the failure branch, which shows the
                // update-failed toast.
                return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is handled in layers: close the drawer, leave search mode, return from the map,
	    // settings or route screen to the recent-station screen, and only then count presses
	    // toward exiting.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	
	    	//Navigation Drawer 열려있을 때만 수행
	    	if(mNavigationDrawerFragment != null){
	    		// A true result from DrawerHide consumes the key, so one press closes the drawer
	    		// and nothing else.
	    		if(mNavigationDrawerFragment.DrawerHide()){
					return true;
				}
	    	}
	    	//검색 상태에서는 검색결과 상태로 돌아가게 한다	
	    	StnInputFragment fragment =
                   (StnInputFragment)getSupportFragmentManager().findFragmentByTag(TAG_FRAG_STNINPUT);

	    	// While the station fragment is in search mode, Back rebuilds the recent-station list
	    	// instead of leaving.
	    	if(fragment != null && fragment.bSearch){
	    		makeRecentStation();
	    		return true;
	    	}
	  		
	    	//노선도에서
	    	MapViewFragment mapfragment =
                   (MapViewFragment)getSupportFragmentManager().findFragmentByTag(TAG_FRAG_LINE_MAP);
	  		if(mapfragment != null){
	  			onNavigationDrawerItemSelected(IConstant.MNU_RECENT_STATION);
	  			return true;
	  		}
	  		
	  		//환경설정에서
	  		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        // The settings fragment lives in the platform FragmentManager, not the support
		        // one, so it has to be looked up there.
		        SubwayPreferenceFragment subwayPreferenceFragment = (SubwayPreferenceFragment)getFragmentManager().findFragmentByTag(TAG_FRAG_PREFERENCE);
		        if(subwayPreferenceFragment != null){
		        	onNavigationDrawerItemSelected(IConstant.MNU_RECENT_STATION);
		        	return true;
		        }
	  		}
	  		
	  		RouteInputFragment routeInputFragment =
                       (RouteInputFragment)getSupportFragmentManager().findFragmentByTag(TAG_FRAG_ROUTE_SEARCH);
  	    	if(routeInputFragment != null){
  	    		onNavigationDrawerItemSelected(IConstant.MNU_RECENT_STATION);
  	    		return true;
  	    	}
	    	
	    	// The first press shows the retry toast and starts JOB_EXIT_WAIT, which clears the count
	    	// after about three seconds; a second press inside that window finishes the activity.
	    	m_keyCnt = m_keyCnt + 1;
	    	if(m_keyCnt == 1){
	    		Toast.makeText(ctx, getString(R.string.msg_exit_retry), Toast.LENGTH_LONG).show();
	    		thread = new Thread(this);
	    		m_jobId = IConstant.JOB_EXIT_WAIT;
				// 해당 스레드를 실행한다.
				try {
					thread.start();
				} catch (IllegalStateException e) {}
	    		return true;
	    	}else if(m_keyCnt == 2){
	    		this.finish();
	    	}
	    }else if (keyCode == KeyEvent.KEYCODE_MENU ){
	    	   //Navigation Drawer 열기/닫기
    	if (mNavigationDrawerFragment != null){
    		if (mNavigationDrawerFragment.isDrawerOpen())
    			mNavigationDrawerFragment.DrawerHide();
    		else
       			mNavigationDrawerFragment.DrawerOpen();
    	}
    }
		
		// Any other key reaches this reset, so pressing a different key between two back presses
		// cancels the pending exit; returning false leaves the event to default handling.
		m_keyCnt = 0 ;
		return false;
	}
	
	@Override
	protected void onResumeFragments()
	{
		super.onResumeFragments();
	}
	
   /**
    * Removes the fragment that belongs to nOrgPosition. Dialog-only entries have no fragment to
    * remove. The settings fragment is removed through the platform manager inside its own case,
    * and the support fragments are removed by the shared commit at the end.
    */
   private void removeOrgFragment()
   {
	   Fragment fragment;
	   FragmentManager fm = getSupportFragmentManager();
	   switch(nOrgPosition)
	   {
	   case IConstant.MNU_RECENT_STATION:
			   fragment =  fm.findFragmentByTag(TAG_FRAG_STNINPUT);
		   break;
	   case IConstant.MNU_SEARCH_HISTORY_DELETE_ALL:
	   case IConstant.MNU_ABOUT:
	   case IConstant.MNU_EXIT:
		   fragment = null;
		   break;
	   case IConstant.MNU_LINE_MAP:
			   fragment =  fm.findFragmentByTag(TAG_FRAG_LINE_MAP);
		   break;
	   case IConstant.MNU_SEARCH_PATH:
		   fragment = fm.findFragmentByTag(TAG_FRAG_ROUTE_SEARCH);
		   break;
	   case IConstant.MNU_SETTING:
			   fragment = null;
			   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			   {
				   android.app.FragmentManager fm_pref = getFragmentManager();
				   {
					   SubwayPreferenceFragment subwayPreferenceFragment = 
						   (SubwayPreferenceFragment)fm_pref.findFragmentByTag(TAG_FRAG_PREFERENCE);
					   if (subwayPreferenceFragment != null)
					   {
						   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						   {
							   fm_pref.beginTransaction().remove(subwayPreferenceFragment).commit();
						   }
					   }
				   }
			   }
			   break;
	
	   default:
		   //여기는 절대 들어오지 않는다. 화면이 제대로 나오지 않을수 있으니 예외처리를 해 놓는다
		   fragment = null;
		   Log.e(TAG, "화면코드가 잘못됬네! 삭제실패-이리로 오면 안됨 : " + nOrgPosition);
		   break;
		}
	    if (fragment != null){
	    	fm.beginTransaction().remove(fragment).commit();
	    }

   }
   
   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
	   super.onConfigurationChanged(newConfig);
	   // The region code is reread because the stored region may have changed; prefs was set in
	   // InitView.
	   strCID = CommonFunction.getInstance().getstrCID(MainActivity.prefs.getString("local_list_preference", "수도권"));
   }
   
	/**
	 * Each screen entry removes the previous fragment only when the position changed, puts a new
	 * instance into the container under its tag and records the position. Dialog entries return
	 * early, leaving the title and nOrgPosition unchanged. Below Honeycomb, settings opens
	 * SubwayPreference as an activity and nOrgPosition stays as it was.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		// prefs is null until InitView assigns it; in that case strCID keeps its previous value.
		if(prefs != null) strCID = CommonFunction.getInstance().getstrCID(prefs.getString("local_list_preference", "수도권"));
		switch(position)
		{
		case IConstant.MNU_RECENT_STATION:
		{
			if(nOrgPosition != position) removeOrgFragment();
			
			StnInputFragment fragment = StnInputFragment.newInstance("1","0");
			fragmentManager.beginTransaction().replace(R.id.container, fragment, TAG_FRAG_STNINPUT).commit();		
			nOrgPosition = position;
		}
		break;
		case IConstant.MNU_SEARCH_HISTORY_DELETE_ALL:
		{
			AlertDialogFragment newFragment = new AlertDialogFragment();
			newFragment.show(fragmentManager, getString(R.string.mnu_search_history_delete_all));
			return;
		}
		case IConstant.MNU_LINE_MAP:
		{
			if(nOrgPosition != position) removeOrgFragment();
			
			MapViewFragment mapviewFragment = MapViewFragment.newInstance(position, strCID);
			fragmentManager.beginTransaction().replace(R.id.container, mapviewFragment, TAG_FRAG_LINE_MAP).commit();		
			nOrgPosition = position;
		}
		break;

		case IConstant.MNU_SEARCH_PATH:
		{
			if(nOrgPosition != position) removeOrgFragment();
			
			RouteInputFragment routeInputFragment = RouteInputFragment.newInstance();
			fragmentManager.beginTransaction().replace(R.id.container, routeInputFragment, TAG_FRAG_ROUTE_SEARCH).commit();		
			nOrgPosition = position;
		}
		break;
		case IConstant.MNU_SETTING:
		{
			   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			   {
				    if(nOrgPosition != position) removeOrgFragment();
					
			    	SubwayPreferenceFragment subwayPreferenceFragment = new SubwayPreferenceFragment();
			    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				    	    getFragmentManager().beginTransaction().replace(R.id.container, subwayPreferenceFragment, TAG_FRAG_PREFERENCE).commit();
				    }
					nOrgPosition = position;
					// This break leaves only the inner block; control still reaches the title
					// update after the switch, like the other screen entries.
					break;
			   }
			   else
			   {
				   //activity를 띄워야 한다
				   Intent prefintent = new Intent(ctx, SubwayPreference.class);
					this.startActivity(prefintent);
			   }
		}
		break;
		case IConstant.MNU_ABOUT: {
			AlertDialogFragment newFragment = new AlertDialogFragment();
			newFragment.show(fragmentManager, getString(R.string.mnu_about));
		}
		return;
		case IConstant.MNU_EXIT:
		{
			AlertDialogFragment newFragment = new AlertDialogFragment();
			newFragment.show(fragmentManager, getString(R.string.mnu_exit));	
		}
		return;
		default:
			// An unknown position still reaches onSectionAttached, which logs a warning and keeps
			// the old title when the position is out of range.
			Log.e(TAG, "화면코드가 잘못됬네! 이리로 오면 안됨");
		}
		onSectionAttached(position);
		restoreActionBar();
	}

	/**
	 * mnu has seven entries, so positions 0 to 6 set a title; position 7, for example, only logs a
	 * warning.
	 */
	public void onSectionAttached(int position) {
		if (position >= 0 && position < mnu.length)
			mTitle = mnu[position];
		else
			Log.w(TAG, "잘못된 메뉴 인덱스 : " + position );
	}

	/**
	 * The navigation-mode call is deprecated in the action bar API, which is why the warning is
	 * suppressed.
	 */
	@SuppressWarnings("deprecation")
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}

	@Override
	protected void onDestroy(){
		// Removes the files under the cache directory, recursing into subdirectories while leaving
		// the directories in place.
		clearApplicationCache(getCacheDir());
        
		// prefs must be set by this point; InitView assigns it during onCreate.
		boolean bAuto_backup = prefs.getBoolean("auto_favorite_backup_preference", false);
		
		if(bAuto_backup){
			CommonFunction.backupLocalDBFile();
	        Toast.makeText(ctx, "최근검색 리스트가 백업되었습니다.", Toast.LENGTH_SHORT).show();
		}
		
		if(logfile != null){
			try {
				// Closing the buffered writer first flushes its pending text into file_writer
				// before that writer is closed.
				if(buf_writer != null) buf_writer.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			try {
				if(file_writer != null) file_writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        
		super.onDestroy();		
        if (admanager != null) admanager.Destroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The options menu is inflated only while the drawer is closed; once the drawer opens, the
		// superclass result applies instead.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			getMenuInflater().inflate(R.menu.main, menu);
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item swaps screens the same way as the drawer's settings entry, but it does
		// not update the action-bar title.
		if (id == R.id.action_settings) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if(nOrgPosition != IConstant.MNU_SETTING) removeOrgFragment();

				getFragmentManager().beginTransaction().replace(R.id.container, new SubwayPreferenceFragment(), TAG_FRAG_PREFERENCE).commit();
				nOrgPosition = IConstant.MNU_SETTING;
			} else {
				//activity를 띄워야 한다
				Intent prefintent = new Intent(ctx, SubwayPreference.class);
				this.startActivity(prefintent);
			}

		} else if (id == R.id.action_permission) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				Toast.makeText(this, getString(R.string.msg_mashmelow), Toast.LENGTH_SHORT).show();
			} else {
				checkPermissions(true);
			}
		}
		
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// 1 is the value of REQ_CODE_PERMISSION_SETTING; that result reruns Update so the data
			// copy can proceed.
			case 1: {
				Update();
				break;
			}
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * Below Android M, overlay drawing needs no runtime grant, so true is returned; otherwise the
	 * Settings check decides.
	 */
	private boolean hasWindowPermission() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		} else {
			return Settings.canDrawOverlays(getApplicationContext());
		}
	}

	public void requestPermissions(ArrayList<String> deniedPermissions) {
		// Requests only the permissions passed in, under REQ_CODE_PERMISSION_REQUEST.
		ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), REQ_CODE_PERMISSION_REQUEST);
	}

	/**
	 * 권한 허용됨
     */
	private void permissionGranted() {
		// Posts the result on the TedPermission event bus, then finishes with no transition
		// animation; permissionDenied does the same with the denied list.
		TedBusProvider.getInstance().post(new TedPermissionEvent(true, null));
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * 권한 거부됨
	 * @param deniedPermissions 거부된 권한 리스트
	 */
	private void permissionDenied(ArrayList<String> deniedPermissions) {
		TedBusProvider.getInstance().post(new TedPermissionEvent(false, deniedPermissions));
		finish();
		overridePendingTransition(0, 0);
	}


	/**
	 * 권한 체크 메소드
     */
	private void checkPermissions(boolean retry) {
		Dlog.d("");

		ArrayList<String> deniedPermissions = new ArrayList<>();
		// The overlay permission cannot be tested with checkSelfPermission, so it goes through
		// hasWindowPermission; every other entry uses checkSelfPermission. An empty denied list
		// shows the all-granted toast, otherwise only the missing permissions are requested.
		for (String permission : permissions) {
			if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
				if (!hasWindowPermission()) {
					deniedPermissions.add(permission);
				}
			} else {
				if ((ContextCompat.checkSelfPermission(this, permission)) != PackageManager.PERMISSION_GRANTED)
					deniedPermissions.add(permission);
			}
		}
		if (deniedPermissions.isEmpty()) {
			Toast.makeText(this, getString(R.string.msg_all_permission_ok), Toast.LENGTH_LONG).show();
		} else {
			requestPermissions(deniedPermissions);
		}
	}

	void makeRecentStation(){
		StnInputFragment fragment =
                (StnInputFragment)getSupportFragmentManager().findFragmentByTag(TAG_FRAG_STNINPUT);
		// If the station fragment is not present, selecting the recent-station entry creates it,
		// so either path ends with the recent list on screen.
		if(fragment != null)
			fragment.makeRecentStation();
		else{
			onNavigationDrawerItemSelected(IConstant.MNU_RECENT_STATION);
		}
	}

	/**
	 * A null dir returns at once; an exception while deleting is logged rather than thrown, so
	 * onDestroy continues.
	 */
	private void clearApplicationCache(File dir){
        if(dir==null)
                return;
        File[] children = dir.listFiles();
        try{
                for(int i=0;i<children.length;i++)
                        if(children[i].isDirectory())
                                clearApplicationCache(children[i]);
                        else children[i].delete();
        }
        catch(Exception e){
                e.printStackTrace();
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (admanager != null) admanager.Start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (admanager != null) admanager.Stop();
	}

	private void requestNewInterstitial() {
	}

	@Override
	public void onResumedFragment() {
	}

	/**
	 * Chooses its dialog by comparing the tag given to show() against menu string resources; a tag
	 * that matches none of them yields null.
	 */
	static public class AlertDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			String tag = getTag();
			if(tag.compareTo(getString(R.string.mnu_exit)) == 0){
				return new AlertDialog.Builder(getActivity())
						.setIcon(R.drawable.icon)
						.setTitle(getString(R.string.mnu_exit))
						.setMessage(getString(R.string.msg_exit))
						.setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Confirming exit finishes the hosting activity.
								getActivity().finish();
							}
						}).setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						}).create();
			}
			if(tag.compareTo(getString(R.string.mnu_about)) == 0)
			{
			    LayoutInflater iflater = LayoutInflater.from(ctx);
			    View TextEntry = iflater.inflate(R.layout.appinfo, null);
			    TextView tv = (TextView)TextEntry.findViewById(R.id.AppVersion);
			    tv.setText("1.8.157");
				return new AlertDialog.Builder(ctx)
					.setTitle(getString(R.string.mnu_about))
					.setIcon(R.drawable.icon)
					.setView(TextEntry)
					.setPositiveButton(getString(R.string.alert_dialog_close), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
			}
			if(tag.compareTo(getString(R.string.mnu_search_history_delete_all)) == 0)
			{
				return new AlertDialog.Builder(ctx)
					.setTitle(getString(R.string.mnu_search_history_delete_all))
					.setIcon(R.drawable.icon)
					.setMessage(getString(R.string.msg_search_history_delete_all))
						.setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								MainActivity mainactivity = (MainActivity)getActivity();
				        		LocalDBAdapter.open(ctx);
				        		// Deletes both the station history and the route history for the
				        		// current region code only, then rebuilds the recent-station list.
				        		LocalDBAdapter.deleteItemAll(strCID);
				        		LocalDBAdapter.deletePathItemAll(strCID);
				        		LocalDBAdapter.close();
				        		mainactivity.makeRecentStation();
							}
						}).setNegativeButton(R.string.alert_dialog_no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();
			}
			if(tag.compareTo(getString(R.string.mnu_app_updated)) == 0)
			{				 
				 return new AlertDialog.Builder(ctx)
					.setTitle(getString(R.string.mnu_app_updated))
					.setMessage(strUpdateMsg.length() == 0 ? getString(R.string.msg_app_updated) : strUpdateMsg)
						.setPositiveButton(R.string.alert_dialog_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
									 // Confirming opens the app's store listing and finishes the
									 // activity.
									 Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alnolin.subway"));
								     startActivity(marketLaunch);
								     getActivity().finish();
							}
						}).setNegativeButton(R.string.alert_dialog_cancle, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();
			}
			if(tag.compareTo(getString(R.string.mnu_warn_sdcard)) == 0) {
					return new AlertDialog.Builder(ctx)
					.setTitle(getString(R.string.mnu_warn_sdcard))
					.setMessage(getString(R.string.msg_warn_sdcard))
						.setPositiveButton(getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								getActivity().finish();
							}
						}).create();	
			}

			if(tag.compareTo(getString(R.string.mnu_release_note)) == 0)
			{
			   LayoutInflater iflater = LayoutInflater.from(ctx);
			   View TextEntry = iflater.inflate(R.layout.notify, null);
			   TextView tv = (TextView)TextEntry.findViewById(R.id.AppVersion);
          tv.setText("1.8.157");
				return new AlertDialog.Builder(ctx)
                    .setTitle(getString(R.string.mnu_release_note))
                    .setView(TextEntry)
                    .setPositiveButton(getString(R.string.alert_dialog_close), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// commit() writes NOTIFY synchronously, so the release note stays
							// hidden on later launches until InitView clears the flag after a
							// version change.
							MainActivity.preferences.edit().putBoolean(IConstant.NOTIFY, true).commit();
						}
					}).create();
			}
			return null;
    }
  }
}
