/*
 * Shows one station as three pager pages whose content comes from the public static fields below.
 * Those fields are shared state and must be filled before this activity starts. The title is read
 * from strStationName once, in onCreate, while each page reads its fields when it is built.
 * getCurrentPagerPosition lets the pages find out which tab is showing.
 */
package com.alnolin.subway.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnolin.subway.R;

/**
 * Station screen: arrival info, timetable and exit info of the station that
 * CommonFunction.getStationData loaded into the static fields below, one tab each in a pager.
 * The settings action ends the screen with StnInputFragment.ACTIVITY_RES_CONF, on which the main screen opens settings.
 */
public class StationTabActivity extends AppCompatActivity {

	/**
	 * Defaults are empty strings rather than null, so a page built before any station is loaded
	 * sees empty text.
	 */
	public static String strStationName = "";
	public static String strStationLine = "";
	public static String strCID = "";
	public static String strStationURL = "";
	public static String strpreStation = "";
	public static String strnextStation = "";
	public static String strForward = "";
	public static String strBackward = "";
	public static String strForwardSchedule = "";
	public static String strBackwardSchedule = "";
	/**
	 * One exit per line in the "number:description" form that Tab3ExitInfoFragment splits.
	 */
	public static String strExitInfo = "";
	public static String strLatitude = "";
	public static String strLongitude = "";
	public static String strTransfer = "";
	public static String strQuickTransfer = "";
	public static String strStationInfo = "";
	public static String strOpenDoorInfo = "";
	public static String strBusStationInfo = "";
	public static String strDisabledInfo = "";

	/**
	 * getCount and getPageTitle both read this array, so its order must match getItem's switch:
	 * arrival, schedule, exit.
	 */
	private static final int[] TAB_TITLES = {R.string.tab_arrival, R.string.tab_schedule, R.string.tab_exit};

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_tab);
		setTitle(strStationName);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		// With this behaviour the pager keeps calling setUserVisibleHint on the pages as the
		// current page changes.
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
				FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
					case 0:
						return Tab1ArrivalInfoFragment.newInstance("", "");
					case 1:
						return Tab2ScheduleFragment.newInstance("", "");
					default:
						// Taken for position 2, and for any higher position.
						return new Tab3ExitInfoFragment();
				}
			}

			@Override
			public int getCount() {
				return TAB_TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(TAB_TITLES[position]);
			}
		});
	}

	/**
	 * Valid only after onCreate has set mViewPager.
	 */
	public int getCurrentPagerPosition() {
		return mViewPager.getCurrentItem();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The settings item is added in code, with no menu resource.
		menu.add(Menu.NONE, R.id.action_settings, Menu.NONE, R.string.action_settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			// This code goes back to whoever started the screen for a result, which finish() then
			// returns to.
			setResult(StnInputFragment.ACTIVITY_RES_CONF);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
