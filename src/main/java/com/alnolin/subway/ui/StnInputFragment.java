package com.alnolin.subway.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alnolin.subway.IConstant;
import com.alnolin.subway.MainActivity;
import com.alnolin.subway.R;
import com.alnolin.subway.common.CommonFunction;
import com.alnolin.subway.common.DBAdapter;
import com.alnolin.subway.common.LocalDBAdapter;
import com.alnolin.subway.common.SortByCurrentLocation;
import com.alnolin.subway.common.StationInfoDBAdapter;
import com.alnolin.subway.common.adapter.LocalStationAdapter;
import com.alnolin.subway.common.adapter.StationAdapter;
import com.alnolin.subway.common.adapter.StationInfo;
import com.alnolin.subway.ui.dummy.RecentStnContent;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements OnItemClickListener for the results list and Runnable for the worker thread that
 * doLocationSearch starts. The host activity must implement ResumeCallbacks, and onAttach enforces
 * this with a ClassCastException.
 */
public class StnInputFragment extends Fragment implements AdapterView.OnItemClickListener, Runnable {

    /**
     * Request code used to start StationTabActivity from onItemClick and arrangeByDistance;
     * onActivityResult acts only on this code.
     */
    static final int ACTIVITY_CALL_CONF = 0;
    /**
     * Result code that StationTabActivity can return to make onActivityResult switch the host's
     * navigation drawer to its settings item.
     */
    static final int ACTIVITY_RES_CONF = 1;
    /**
     * Argument keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static labels inside gpsDgbInfoLayout, bound in onResume. fillDataGPSLocations writes the
     * provider and coordinates of each location result into them.
     */
    private static TextView TextViewLocation;
    private static TextView TextViewProvider;
    private static TextView TextViewbprovider;
    /**
     * Built in loadGps with no accuracy or power requirement. doLocationSearch and onStatusChanged
     * reuse it to ask for the best enabled provider.
     */
    public static Criteria criteria;
    /**
     * Most recent fix. getLocation fills it from doLocationSearch, run and onLocationChanged, and
     * fillDataGPSLocations measures every station against it. It is null until a cached fix is
     * found, and it is static, so it outlives the fragment.
     */
    public static Location currentLocation;

    static Display display;
    /**
     * Bound again in every onResume because a recreated view hierarchy brings new widgets.
     * Handlers registered there read these static references, not locals.
     */
    static AutoCompleteTextView edittext;
    private static LinearLayout gpsDgbInfoLayout;
    static android.widget.Button gpsLocationButton;
    /**
     * Fix that was current before the latest onLocationChanged, kept only to measure how far the
     * device moved between two updates.
     */
    public static Location lastLocation;
    static android.widget.Button lineButton;
    /**
     * Listener currently registered with locationManager. loadGps and onStatusChanged replace it
     * with a new instance, and the removeUpdates calls act on whichever instance the field holds
     * at that moment.
     */
    private static GpsLocationListener locationListener;
    private static LocationManager locationManager;
    /**
     * preferences is the activity's private preference file, taken in onResume; prefs is the
     * default shared preference file holding region, consent and auto-location settings.
     */
    public static SharedPreferences preferences;
    public static SharedPreferences prefs;
    static android.widget.Button searchButton;
    /**
     * Region code resolved from "local_list_preference" through CommonFunction.getstrCID in
     * onCreate and updateLocal. It selects the STATION row, the line array for the line dialog,
     * and the region filter of every database query.
     */
    static String strCID;
    private static String strProvider;
    /**
     * Five rows of autocomplete entries. updateLocal assigns row 0, 1, 2, 3 or 4 for region codes
     * "1000", "3000", "4000", "5000" and "7000" respectively.
     */
    static final String[][] STATION = new String[][]{
            {"\uac00\ub2a5", "\uac00\uc0b0\ub514\uc9c0\ud138\ub2e8\uc9c0", "\uac04\uc11d",
            "\uac1c\ubd09", "\uad00\uc545", "\uad11\uba85", "\uad6c\ub85c", "\uad6c\uc77c", "\uad70\ud3ec",
            "\uae08\uc815", "\uae08\ucc9c\uad6c\uccad", "\ub0a8\uc601", "\ub178\ub7c9\uc9c4", "\ub179\uc591",
            "\ub179\ucc9c", "\ub2f9\uc815", "\ub300\ubc29", "\ub355\uacc4", "\ub355\uc815", "\ub3c4\ubd09",
            "\ub3c4\ubd09\uc0b0", "\ub3c4\uc6d0", "\ub3c4\ud654", "\ub3c5\uc0b0", "\ub3d9\ub300\ubb38",
            "\ub3d9\ub450\ucc9c", "\ub3d9\ub450\ucc9c\uc911\uc559", "\ub3d9\ubb18\uc55e", "\ub3d9\uc554",
            "\ub3d9\uc778\ucc9c", "\ub450\uc815", "\ub9dd\uc6d4\uc0ac", "\uba85\ud559", "\ubc29\ud559", "\ubc30\ubc29",
            "\ubc31\uc6b4", "\ubcd1\uc810", "\ubcf4\uc0b0", "\ubd09\uba85", "\ubd80\uac1c", "\ubd80\ucc9c",
            "\ubd80\ud3c9", "\uc11c\ub3d9\ud0c4", "\uc11c\uc6b8\uc5ed", "\uc11c\uc815\ub9ac", "\uc11d\uacc4",
            "\uc11d\uc218", "\uc131\uade0\uad00\ub300", "\uad11\uc6b4\ub300", "\uc131\ud658", "\uc138\ub958",
            "\uc138\ub9c8", "\uc18c\uc0ac", "\uc18c\uc694\uc0b0", "\uc1a1\ub0b4", "\uc1a1\ud0c4", "\uc218\uc6d0",
            "\uc2dc\uccad", "\uc2e0\uae38", "\uc2e0\ub3c4\ub9bc", "\uc2e0\uc124\ub3d9", "\uc2e0\uc774\ubb38",
            "\uc2e0\ucc3d", "\uc30d\uc6a9", "\uc544\uc0b0", "\uc548\uc591", "\uc591\uc8fc", "\uc5ed\uace1",
            "\uc601\ub4f1\ud3ec", "\uc624\ub958\ub3d9", "\uc624\uc0b0", "\uc624\uc0b0\ub300", "\uc628\uc218",
            "\uc628\uc591\uc628\ucc9c", "\uc678\ub300\uc55e", "\uc6a9\uc0b0", "\uc6d4\uacc4", "\uc758\uc655",
            "\uc758\uc815\ubd80", "\uc778\ucc9c", "\uc81c\uae30\ub3d9", "\uc81c\ubb3c\ud3ec", "\uc885\uac01",
            "\uc885\ub85c3\uac00", "\uc885\ub85c5\uac00", "\uc8fc\uc548", "\uc911\ub3d9", "\uc9c0\uc81c",
            "\uc9c0\ud589", "\uc9c1\uc0b0", "\uc9c4\uc704", "\ucc3d\ub3d9", "\ucc9c\uc548", "\uccad\ub7c9\ub9ac",
            "\ud0d5\uc815", "\ud3c9\ud0dd", "\ud48d\uae30", "\ud654\uc11c", "\ud68c\uae30", "\ud68c\ub8e1",
            "\uac15\ub0a8", "\uac15\ubcc0", "\uac74\ub300\uc785\uad6c", "\uad50\ub300",
            "\uad6c\ub85c\ub514\uc9c0\ud138\ub2e8\uc9c0", "\uad6c\uc758", "\uae4c\uce58\uc0b0", "\ub099\uc131\ub300",
            "\ub2f9\uc0b0", "\ub300\ub9bc", "\ub3c4\ub9bc\ucc9c",
            "\ub3d9\ub300\ubb38\uc5ed\uc0ac\ubb38\ud654\uacf5\uc6d0", "\ub69d\uc12c", "\ubb38\ub798", "\ubc29\ubc30",
            "\ubd09\ucc9c", "\uc0ac\ub2f9", "\uc0bc\uc131", "\uc0c1\uc655\uc2ed\ub9ac",
            "\uc11c\uc6b8\ub300\uc785\uad6c", "\uc11c\ucd08", "\uc120\ub989", "\uc131\uc218", "\uc2e0\ub2f5",
            "\uc2e0\ub2f9", "\uc2e0\ub300\ubc29", "\uc2e0\ub9bc", "\uc2e0\uc815\ub124\uac70\ub9ac",
            "\uc7a0\uc2e4\uc0c8\ub0b4", "\uc2e0\ucd0c", "\uc544\ud604", "\uc591\ucc9c\uad6c\uccad", "\uc5ed\uc0bc",
            "\uc601\ub4f1\ud3ec\uad6c\uccad", "\uc655\uc2ed\ub9ac", "\uc6a9\ub2f5", "\uc6a9\ub450",
            "\uc744\uc9c0\ub85c3\uac00", "\uc744\uc9c0\ub85c4\uac00", "\uc744\uc9c0\ub85c\uc785\uad6c", "\uc774\ub300",
            "\uc7a0\uc2e4", "\uc7a0\uc2e4\ub098\ub8e8", "\uc885\ud569\uc6b4\ub3d9\uc7a5", "\ucda9\uc815\ub85c",
            "\ud55c\uc591\ub300", "\ud569\uc815", "\ud64d\ub300\uc785\uad6c", "\uac00\ub77d\uc2dc\uc7a5",
            "\uacbd\ubcf5\uad81", "\uacbd\ucc30\ubcd1\uc6d0", "\uace0\uc18d\ud130\ubbf8\ub110", "\uad6c\ud30c\ubc1c",
            "\uae08\ud638", "\ub0a8\ubd80\ud130\ubbf8\ub110", "\ub179\ubc88", "\ub300\uace1", "\ub300\uccad",
            "\ub300\uce58", "\ub300\ud654", "\ub3c4\uace1", "\ub3c5\ub9bd\ubb38", "\ub3d9\ub300\uc785\uad6c",
            "\ub9c8\ub450", "\ub9e4\ubd09", "\ubb34\uc545\uc7ac", "\ubc31\uc11d", "\ubd88\uad11", "\uc0bc\uc1a1",
            "\uc218\uc11c", "\uc2e0\uc0ac", "\uc548\uad6d", "\uc555\uad6c\uc815", "\uc57d\uc218", "\uc591\uc7ac",
            "\uc5f0\uc2e0\ub0b4", "\uc624\uae08", "\uc625\uc218", "\uc6d0\ub2f9", "\uc77c\uc6d0", "\uc7a0\uc6d0",
            "\uc815\ubc1c\uc0b0", "\uc8fc\uc5fd", "\uc9c0\ucd95", "\ucda9\ubb34\ub85c", "\ud559\uc5ec\uc6b8",
            "\ud64d\uc81c", "\ud654\uc815", "\uacbd\ub9c8\uacf5\uc6d0", "\uace0\uc794", "\ucd08\uc9c0", "\uacfc\ucc9c",
            "\uae38\uc74c", "\ub0a8\ud0dc\ub839", "\ub178\uc6d0", "\ub2f9\uace0\uac1c", "\ub300\uacf5\uc6d0",
            "\ub300\uc57c\ubbf8", "\ub3d9\uc791", "\uba85\ub3d9", "\ubbf8\uc544", "\ubbf8\uc544\uc0ac\uac70\ub9ac",
            "\ubc18\uc6d4", "\ubc94\uacc4", "\uc0b0\ubcf8", "\uc0bc\uac01\uc9c0", "\uc0c1\uacc4", "\uc0c1\ub85d\uc218",
            "\uc120\ubc14\uc704", "\uc131\uc2e0\uc5ec\ub300\uc785\uad6c", "\uc218\ub9ac\uc0b0", "\uc218\uc720",
            "\uc219\ub300\uc785\uad6c", "\uc2e0\uae38\uc628\ucc9c", "\uc2e0\uc6a9\uc0b0", "\uc30d\ubb38",
            "\uc548\uc0b0", "\uc624\uc774\ub3c4", "\uc774\ucd0c", "\uc778\ub355\uc6d0",
            "\uc815\ubd80\uacfc\ucc9c\uccad\uc0ac", "\uc815\uc655", "\uc911\uc559", "\ucd1d\uc2e0\ub300\uc785\uad6c",
            "\ud3c9\ucd0c", "\ud55c\ub300\uc55e", "\ud55c\uc131\ub300\uc785\uad6c", "\ud61c\ud654", "\ud68c\ud604",
            "\uac15\ub3d9", "\uac1c\ub871", "\uac1c\ud654\uc0b0", "\uac70\uc5ec", "\uace0\ub355", "\uacf5\ub355",
            "\uad11\ub098\ub8e8", "\uad11\ud654\ubb38", "\uad70\uc790", "\uad7d\uc740\ub2e4\ub9ac", "\uae38\ub3d9",
            "\uae40\ud3ec\uacf5\ud56d", "\ub2f5\uc2ed\ub9ac", "\ub454\ucd0c\ub3d9", "\ub9c8\uace1", "\ub9c8\uc7a5",
            "\ub9c8\ucc9c", "\ub9c8\ud3ec", "\uba85\uc77c", "\ubaa9\ub3d9", "\ubbf8\uc0ac", "\ud558\ub0a8\ud48d\uc0b0",
            "\ud558\ub0a8\uc2dc\uccad(\ub355\ud48d.\uc2e0\uc7a5)", "\ud558\ub0a8\uac80\ub2e8\uc0b0", "\ubc1c\uc0b0",
            "\ubc29\uc774", "\ubc29\ud654", "\uc0c1\uc77c\ub3d9", "\uc11c\ub300\ubb38", "\uc1a1\uc815",
            "\uc2e0\uae08\ud638", "\uc2e0\uc815", "\uc544\ucc28\uc0b0", "\uc560\uc624\uac1c", "\uc591\ud3c9",
            "\uc5ec\uc758\ub098\ub8e8", "\uc5ec\uc758\ub3c4", "\uc601\ub4f1\ud3ec\uc2dc\uc7a5", "\uc624\ubaa9\uad50",
            "\uc62c\ub9bc\ud53d\uacf5\uc6d0", "\uc6b0\uc7a5\uc0b0", "\uc7a5\ud55c\ud3c9", "\ucc9c\ud638",
            "\uccad\uad6c", "\ud589\ub2f9", "\ud654\uace1", "\uace0\ub824\ub300", "\uad11\ud765\ucc3d", "\uad6c\uc0b0",
            "\ub179\uc0ac\ud3c9", "\ub300\ud765", "\ub3c5\ubc14\uc704", "\ub3cc\uacf6\uc774",
            "\ub514\uc9c0\ud138\ubbf8\ub514\uc5b4\uc2dc\ud2f0", "\ub9c8\ud3ec\uad6c\uccad", "\ub9dd\uc6d0",
            "\ubc84\ud2f0\uace0\uac1c", "\ubcf4\ubb38", "\ubd09\ud654\uc0b0", "\uc2e0\ub0b4", "\uc0c1\uc218",
            "\uc0c1\uc6d4\uace1", "\uc0c8\uc808", "\uc548\uc554", "\uc5ed\ucd0c", "\uc6d4\uace1",
            "\uc6d4\ub4dc\ucef5\uacbd\uae30\uc7a5", "\uc751\uc554", "\uc774\ud0dc\uc6d0", "\uc99d\uc0b0",
            "\ucc3d\uc2e0", "\ud0dc\ub989\uc785\uad6c", "\ud55c\uac15\uc9c4", "\ud654\ub791\ub300",
            "\ud6a8\ucc3d\uacf5\uc6d0\uc55e", "\uac15\ub0a8\uad6c\uccad", "\uacf5\ub989",
            "\uad11\uba85\uc0ac\uac70\ub9ac", "\uad74\ud3ec\ucc9c", "\uae4c\uce58\uc6b8", "\ub0a8\uad6c\ub85c",
            "\ub0a8\uc131", "\ub0b4\ubc29", "\ub17c\ud604", "\ub69d\uc12c\uc720\uc6d0\uc9c0", "\ub9c8\ub4e4",
            "\uba39\uace8", "\uba74\ubaa9", "\ubc18\ud3ec", "\ubcf4\ub77c\ub9e4", "\ubd80\ucc9c\uc2dc\uccad",
            "\ubd80\ucc9c\uc885\ud569\uc6b4\ub3d9\uc7a5", "\uc0ac\uac00\uc815", "\uc0bc\uc0b0\uccb4\uc721\uad00",
            "\uc0c1\ub3c4", "\uc0c1\ub3d9", "\uc0c1\ubd09", "\uc218\ub77d\uc0b0", "\uc22d\uc2e4\ub300\uc785\uad6c",
            "\uc2e0\ub0b4", "\uc2e0\ub300\ubc29\uc0bc\uac70\ub9ac", "\uc2e0\uc911\ub3d9", "\uc2e0\ud48d",
            "\uc5b4\ub9b0\uc774\ub300\uacf5\uc6d0", "\uc6a9\ub9c8\uc0b0", "\uc774\uc218", "\uc7a5\uc2b9\ubc30\uae30",
            "\uc7a5\uc554", "\uc911\uacc4", "\uc911\uace1", "\uc911\ud654", "\ucc9c\uc655", "\ucca0\uc0b0",
            "\uccad\ub2f4", "\ucd98\uc758", "\ud558\uacc4", "\ud559\ub3d9", "\uac15\ub3d9\uad6c\uccad",
            "\ub0a8\ud55c\uc0b0\uc131\uc785\uad6c", "\ub2e8\ub300\uc624\uac70\ub9ac", "\ubaa8\ub780",
            "\ubabd\ucd0c\ud1a0\uc131", "\ubb38\uc815", "\ubcf5\uc815", "\uc0b0\uc131", "\uc11d\ucd0c", "\uc1a1\ud30c",
            "\uc218\uc9c4", "\uc2e0\ud765", "\uc554\uc0ac", "\uc7a5\uc9c0", "\uac00\uc591", "\uac1c\ud654",
            "\uacf5\ud56d\uc2dc\uc7a5", "\uad6c\ubc18\ud3ec", "\uad6d\ud68c\uc758\uc0ac\ub2f9", "\ub178\ub4e4",
            "\ub4f1\ucd0c", "\ub9c8\uace1\ub098\ub8e8", "\ubd09\uc740\uc0ac", "\uc0ac\ud3c9",
            "\uc0bc\uc131\uc911\uc559", "\uc0db\uac15", "\uc120\uc720\ub3c4", "\uc2e0\ub17c\ud604",
            "\uc2e0\ubaa9\ub3d9", "\uc2e0\ubc18\ud3ec", "\uc2e0\ubc29\ud654", "\uc591\ucc9c\ud5a5\uad50",
            "\uc5b8\uc8fc", "\uc5fc\ucc3d", "\uc99d\ubbf8", "\ud751\uc11d", "\uac00\ucc9c\ub300", "\uac1c\ud3ec\ub3d9",
            "\uad6c\ub8e1", "\ub300\ubaa8\uc0b0\uc785\uad6c", "\ubbf8\uae08", "\ubcf4\uc815", "\uc11c\ud604",
            "\uc218\ub0b4", "\uc57c\ud0d1", "\uc624\ub9ac", "\uc774\ub9e4", "\uc815\uc790", "\uc8fd\uc804",
            "\ud0dc\ud3c9", "\ud55c\ud2f0", "\uac04\uc11d\uc624\uac70\ub9ac", "\uac08\uc0b0",
            "\uacbd\uc778\uad50\ub300\uc785\uad6c", "\uacc4\uc0b0", "\uacc4\uc591",
            "\uad6d\uc81c\uc5c5\ubb34\uc9c0\uad6c", "\uade4\ud604", "\ub3d9\ub9c9", "\ub3d9\uc218", "\ub3d9\ucd98",
            "\ubb38\ud559\uacbd\uae30\uc7a5", "\ubc15\ucd0c", "\ubd80\ud3c9\uad6c\uccad",
            "\ubd80\ud3c9\uc0bc\uac70\ub9ac", "\ubd80\ud3c9\uc2dc\uc7a5", "\uc120\ud559",
            "\uc13c\ud2b8\ub7f4\ud30c\ud06c", "\uc2e0\uc5f0\uc218", "\uc608\uc220\ud68c\uad00", "\uc6d0\uc778\uc7ac",
            "\uc778\ucc9c\ub300\uc785\uad6c", "\uc778\ucc9c\uc2dc\uccad", "\uc778\ucc9c\ud130\ubbf8\ub110",
            "\uc784\ud559", "\uc791\uc804", "\uc9c0\uc2dd\uc815\ubcf4\ub2e8\uc9c0", "\ucea0\ud37c\uc2a4\ud0c0\uc6b4",
            "\ud14c\ud06c\ub178\ud30c\ud06c", "\uad6c\ub9ac", "\uad6d\uc218", "\ub355\uc18c", "\ub3c4\ub18d",
            "\ub3c4\uc2ec", "\ub9dd\uc6b0", "\uc11c\ube59\uace0", "\uc2e0\uc6d0", "\uc544\uc2e0", "\uc57c\ub2f9",
            "\uc591\uc218", "\uc591\uc6d0", "\uc591\uc815", "\uc624\ube48", "\uc6a9\ubb38", "\uc6b4\uae38\uc0b0",
            "\uc6d0\ub355", "\uc751\ubd09", "\uc911\ub791", "\ud314\ub2f9", "\ud55c\ub0a8", "\uac00\uc88c",
            "\uac15\ub9e4", "\uace1\uc0b0", "\uae08\ub989", "\uae08\ucd0c", "\ub2a5\uace1", "\ubb38\uc0b0",
            "\ubc31\ub9c8", "\uc11c\uac15\ub300", "\uc218\uc0c9", "\uc6b4\uc815", "\uc6d4\ub871", "\uc77c\uc0b0",
            "\ud0c4\ud604", "\ud30c\uc8fc", "\ud48d\uc0b0", "\ud589\uc2e0", "\ud654\uc804", "\uac80\uc554",
            "\uc6b4\uc11c", "\uacf5\ud56d\ud654\ubb3c\uccad\uc0ac", "\uc778\ucc9c\uad6d\uc81c\uacf5\ud56d",
            "\uac00\ud3c9", "\uac08\ub9e4", "\uac15\ucd0c", "\uad74\ubd09\uc0b0", "\uae08\uace1", "\uae40\uc720\uc815",
            "\ub0a8\ucd98\ucc9c", "\ub300\uc131\ub9ac", "\ub9c8\uc11d", "\ubc31\uc591\ub9ac", "\ubcc4\ub0b4",
            "\uc0ac\ub989", "\uc0c1\ucc9c", "\uccad\ud3c9", "\ucd98\ucc9c", "\ud1f4\uacc4\uc6d0",
            "\ud3c9\ub0b4\ud638\ud3c9", "\uad6c\uc131", "\uae30\ud765", "\uc2e0\uac08", "\uc0c1\uac08", "\uccad\uba85",
            "\uc601\ud1b5", "\ub9dd\ud3ec", "\uacbd\uae30\ub3c4\uccad\ubd81\ubd80\uccad\uc0ac",
            "\uacbd\uc804\ucca0\uc758\uc815\ubd80", "\uace4\uc81c", "\ub3d9\uc624", "\ubc1c\uace1", "\ubc94\uace8",
            "\uc0c8\ub9d0", "\uc1a1\uc0b0", "\uc5b4\ub8e1", "\uc758\uc815\ubd80\uc2dc\uccad",
            "\uc758\uc815\ubd80\uc911\uc559", "\ud0d1\uc11d", "\ud6a8\uc790", "\ud765\uc120",
            "\ub0a8\ub3d9\uc778\ub354\uc2a4\ud30c\ud06c", "\uc18c\ub798\ud3ec\uad6c", "\uc1a1\ub3c4", "\uc5f0\uc218",
            "\uc6d4\uacf6", "\uc778\ucc9c\ub17c\ud604", "\ud638\uad6c\ud3ec", "\uc120\uc815\ub989",
            "\ucc9c\ub9c8\uc0b0", "\uc555\uad6c\uc815\ub85c\ub370\uc624", "\uc11c\uc6b8\uc232",
            "\uc591\uc7ac\uc2dc\ubbfc\uc758\uc232", "\uccad\uacc4\uc0b0\uc785\uad6c", "\ud310\uad50", "\ub3d9\ucc9c",
            "\uc218\uc9c0\uad6c\uccad", "\uc131\ubcf5", "\uc0c1\ud604", "\uad11\uad50\uc911\uc559", "\uad11\uad50",
            "\uc601\uc885", "\uccad\ub77c\uad6d\uc81c\ub3c4\uc2dc", "\uc6d0\ud765", "\ub2ec\uc6d4",
            "\uc778\ud558\ub300", "\uc22d\uc758", "\uc2e0\ud3ec", "\uc0bc\uc804", "\uc11d\ucd0c\uace0\ubd84",
            "\uc1a1\ud30c\ub098\ub8e8", "\ud55c\uc131\ubc31\uc81c", "\ub454\ucd0c\uc624\ub95c",
            "\uc911\uc559\ubcf4\ud6c8\ubcd1\uc6d0", "\uc0bc\ub3d9", "\uacbd\uae30\uad11\uc8fc", "\ucd08\uc6d4",
            "\uace4\uc9c0\uc554", "\uc2e0\ub454\ub3c4\uc608\ucd0c", "\uc774\ucc9c", "\ubd80\ubc1c",
            "\uc138\uc885\ub300\uc655\ub989", "\uc5ec\uc8fc", "\uac80\ub2e8\uc624\ub958", "\uc655\uae38",
            "\uac80\ub2e8\uc0ac\uac70\ub9ac", "\ub9c8\uc804", "\uc644\uc815", "\ub3c5\uc815", "\uac80\ubc14\uc704",
            "\uc544\uc2dc\uc544\ub4dc\uacbd\uae30\uc7a5", "\uc11c\uad6c\uccad", "\uac00\uc815",
            "\uac00\uc815\uc911\uc559\uc2dc\uc7a5", "\uc11d\ub0a8", "\uc11c\ubd80\uc5ec\uc131\ud68c\uad00",
            "\uc778\ucc9c\uac00\uc88c", "\uac00\uc7ac\uc6b8", "\uc8fc\uc548\uad6d\uac00\uc0b0\ub2e8",
            "\uc2dc\ubbfc\uacf5\uc6d0", "\uc11d\ubc14\uc704\uc2dc\uc7a5", "\uc11d\ucc9c\uc0ac\uac70\ub9ac",
            "\ubaa8\ub798\ub0b4\uc2dc\uc7a5", "\ub9cc\uc218", "\ub0a8\ub3d9\uad6c\uccad",
            "\uc778\ucc9c\ub300\uacf5\uc6d0", "\uc6b4\uc5f0", "\uc7a5\uae30\uc8fc\ucc28\uc7a5",
            "\ud569\ub3d9\uccad\uc0ac", "\ud30c\ub77c\ub2e4\uc774\uc2a4\uc2dc\ud2f0", "\uc6cc\ud130\ud30c\ud06c",
            "\uc6a9\uc720", "\uc9c0\ud3c9", "\ub9e4\ud0c4\uad8c\uc120", "\uc218\uc6d0\uc2dc\uccad", "\ub9e4\uad50",
            "\uc0ac\ub9ac", "\uc57c\ubaa9", "\uc5b4\ucc9c", "\uc624\ubaa9\ucc9c", "\uace0\uc0c9",
            "\ubcc4\ub0b4\ubcc4\uac00\ub78c", "\uc624\ub0a8", "\uc9c4\uc811",
            "\uc11c\uc6b8\uc9c0\ubc29\ubcd1\ubb34\uccad", "\ubcf4\ub77c\ub9e4\uacf5\uc6d0",
            "\ubcf4\ub77c\ub9e4\ubcd1\uc6d0", "\ub2f9\uace1", "\uc11c\uc6d0",
            "\uc11c\uc6b8\ub300\ubca4\ucc98\ud0c0\uc6b4", "\uad00\uc545\uc0b0(\uc11c\uc6b8\ub300)"},
            {"\ud310\uc554", "\uc2e0\ud765", "\ub300\ub3d9", "\ub300\uc804\uc5ed", "\uc911\uc559\ub85c",
            "\uc911\uad6c\uccad", "\uc11c\ub300\uc804\ub124\uac70\ub9ac", "\uc624\ub8e1", "\uc6a9\ubb38",
            "\ud0c4\ubc29", "\uc2dc\uccad", "\uc815\ubd80\uccad\uc0ac", "\uac08\ub9c8", "\uc6d4\ud3c9", "\uac11\ucc9c",
            "\uc720\uc131\uc628\ucc9c", "\uad6c\uc554", "\ud604\ucda9\uc6d0", "\uc6d4\ub4dc\ucef5\uacbd\uae30\uc7a5",
            "\ub178\uc740", "\uc9c0\uc871", "\ubc18\uc11d"},
            {"\uc124\ud654\uba85\uace1", "\ud654\uc6d0", "\ub300\uace1", "\uc9c4\ucc9c", "\uc6d4\ubc30", "\uc0c1\uc778",
            "\uc6d4\ucd0c", "\uc1a1\ud604", "\uc131\ub2f9\ubabb", "\ub300\uba85", "\uc548\uc9c0\ub791",
            "\ud604\ucda9\ub85c", "\uc601\ub300\ubcd1\uc6d0", "\uad50\ub300", "\uba85\ub355", "\ubc18\uc6d4\ub2f9",
            "\uc911\uc559\ub85c", "\uc548\uc2ec", "\uac01\uc0b0", "\ubc18\uc57c\uc6d4", "\uc2e0\uae30", "\uc728\ud558",
            "\uc6a9\uacc4", "\ubc29\ucd0c", "\ud574\uc548", "\ub3d9\ucd0c", "\uc544\uc591\uad50", "\ub3d9\uad6c\uccad",
            "\ub3d9\ub300\uad6c\uc5ed", "\uc2e0\ucc9c", "\uce60\uc131\uc2dc\uc7a5", "\ub300\uad6c\uc5ed",
            "\uc0ac\uc6d4", "\uc2e0\ub9e4", "\uace0\uc0b0", "\ub300\uacf5\uc6d0", "\uc5f0\ud638", "\ub2f4\ud2f0",
            "\ub9cc\ucd0c", "\uc218\uc131\uad6c\uccad", "\ubc94\uc5b4", "\ub300\uad6c\uc740\ud589",
            "\uacbd\ub300\ubcd1\uc6d0", "\uc2e0\ub0a8", "\ubc18\uace0\uac1c", "\ub0b4\ub2f9", "\ub450\ub958",
            "\uac10\uc0bc", "\uc8fd\uc804", "\uc6a9\uc0b0", "\uc774\uace1", "\uc131\uc11c\uc0b0\uc5c5\ub2e8\uc9c0",
            "\uacc4\uba85\ub300", "\uac15\ucc3d", "\ub300\uc2e4", "\ub2e4\uc0ac", "\ubb38\uc591", "\uc815\ud3c9",
            "\uc784\ub2f9", "\uc601\ub0a8\ub300", "\uce60\uace1\uacbd\ub300\ubcd1\uc6d0", "\ud559\uc815",
            "\ud314\uac70", "\ub3d9\ucc9c", "\uce60\uace1\uc6b4\uc554", "\uad6c\uc554", "\ud0dc\uc804", "\ub9e4\ucc9c",
            "\ub9e4\ucc9c\uc2dc\uc7a5", "\ud314\ub2ec", "\uacf5\ub2e8", "\ub9cc\ud3c9", "\ud314\ub2ec\uc2dc\uc7a5",
            "\uc6d0\ub300", "\ubd81\uad6c\uccad", "\ub2ec\uc131\uacf5\uc6d0", "\uc11c\ubb38\uc2dc\uc7a5",
            "\ub0a8\uc0b0", "\uac74\ub4e4\ubc14\uc704", "\ub300\ubd09\uad50", "\uc218\uc131\uc2dc\uc7a5",
            "\uc218\uc131\uad6c\ubbfc\uc6b4\ub3d9\uc7a5", "\uc5b4\ub9b0\uc774\ud68c\uad00", "\ud669\uae08",
            "\uc218\uc131\ubabb", "\uc9c0\uc0b0", "\ubc94\ubb3c", "\uc6a9\uc9c0"},
            {"\ub179\ub3d9", "\uc18c\ud0dc", "\ud559\ub3d9.\uc99d\uc2ec\uc0ac\uc785\uad6c", "\ub0a8\uad11\uc8fc",
            "\ubb38\ud654\uc804\ub2f9", "\uae08\ub0a8\ub85c4\uac00", "\uae08\ub0a8\ub85c5\uac00",
            "\uc591\ub3d9\uc2dc\uc7a5", "\ub3cc\uace0\uac1c", "\ub18d\uc131", "\ud654\uc815", "\uc30d\ucd0c",
            "\uc6b4\ucc9c", "\uc0c1\ubb34", "\uae40\ub300\uc911\ucee8\ubca4\uc158\uc13c\ud130", "\uacf5\ud56d",
            "\uc1a1\uc815\uacf5\uc6d0", "\uad11\uc8fc\uc1a1\uc815", "\ub3c4\uc0b0", "\ud3c9\ub3d9"},
            {"\uc2e0\ud3c9", "\ud558\ub2e8", "\ub2f9\ub9ac", "\uc0ac\ud558", "\uad34\uc815", "\ub300\ud2f0",
            "\uc11c\ub300\uc2e0", "\ub3d9\ub300\uc2e0", "\ud1a0\uc131", "\uc790\uac08\uce58", "\ub0a8\ud3ec",
            "\uc911\uc559", "\ubd80\uc0b0\uc5ed", "\ucd08\ub7c9", "\ubd80\uc0b0\uc9c4", "\uc88c\ucc9c", "\ubc94\uc77c",
            "\ubc94\ub0b4\uace8", "\uc11c\uba74", "\ubd80\uc804", "\uc591\uc815", "\uc2dc\uccad", "\uc5f0\uc0b0",
            "\uad50\ub300", "\ub3d9\ub798", "\uba85\ub95c", "\uc628\ucc9c\uc7a5", "\ubd80\uc0b0\ub300", "\uc7a5\uc804",
            "\uad6c\uc11c", "\ub450\uc2e4", "\ub0a8\uc0b0", "\ubc94\uc5b4\uc0ac", "\ub178\ud3ec", "\uc7a5\uc0b0",
            "\uc911\ub3d9", "\ud574\uc6b4\ub300", "\ub3d9\ubc31", "\ubca1\uc2a4\ucf54", "\uc13c\ud140\uc2dc\ud2f0",
            "\ubbfc\ub77d", "\uc218\uc601", "\uad11\uc548", "\uae08\ub828\uc0b0", "\ub0a8\ucc9c",
            "\uacbd\uc131\ub300.\ubd80\uacbd\ub300", "\ub300\uc5f0", "\ubabb\uace8", "\uc9c0\uac8c\uace8",
            "\ubb38\ud604", "\uad6d\uc81c\uae08\uc735\uc13c\ud130.\ubd80\uc0b0\uc740\ud589", "\uc804\ud3ec",
            "\ubd80\uc554", "\uac00\uc57c", "\ub3d9\uc758\ub300", "\uac1c\uae08", "\ub0c9\uc815", "\uc8fc\ub840",
            "\uac10\uc804", "\uc0ac\uc0c1", "\ub355\ud3ec", "\ubaa8\ub355", "\ubaa8\ub77c", "\uad6c\ub0a8",
            "\uad6c\uba85", "\ub355\ucc9c", "\uc218\uc815", "\ud654\uba85", "\uc728\ub9ac", "\ub3d9\uc6d0",
            "\uae08\uace1", "\ud638\ud3ec", "\ubd80\uc0b0\ub300\uc591\uc0b0\ucea0\ud37c\uc2a4", "\ub0a8\uc591\uc0b0",
            "\uc591\uc0b0", "\ub9dd\ubbf8", "\ubc30\uc0b0", "\ubb3c\ub9cc\uace8", "\uac70\uc81c",
            "\uc885\ud569\uc6b4\ub3d9\uc7a5", "\uc0ac\uc9c1", "\ubbf8\ub0a8", "\ub9cc\ub355", "\ub0a8\uc0b0\uc815",
            "\uc219\ub4f1", "\uad6c\ud3ec", "\uac15\uc11c\uad6c\uccad", "\uccb4\uc721\uacf5\uc6d0", "\ub300\uc800",
            "\uc218\uc548", "\ub099\ubbfc", "\ucda9\ub82c\uc0ac", "\uba85\uc7a5", "\uc11c\ub3d9", "\uae08\uc0ac",
            "\ubc18\uc5ec\ub18d\uc0b0\ubb3c\uc2dc\uc7a5", "\uc11d\ub300", "\uc601\uc0b0\ub300",
            "\ub3d9\ubd80\uc0b0\ub300\ud559", "\uace0\ucd0c", "\uc548\ud3c9", "\uacf5\ud56d",
            "\uad18\ubc95 \ub974\ub124\uc2dc\ub5bc", "\uae40\ud574\uc2dc\uccad", "\ub300\uc0ac", "\ub355\ub450",
            "\ub4f1\uad6c", "\ubc15\ubb3c\uad00", "\ubd09\ud669", "\ubd80\uc6d0", "\ubd88\uc554",
            "\uc11c\ubd80\uc0b0 \uc720\ud1b5\uc9c0\uad6c", "\uc218\ub85c\uc655\ub989", "\uc5f0\uc9c0\uacf5\uc6d0",
            "\uc9c0\ub0b4", "\ud3c9\uac15"}
    };

    /**
     * Host activity, stored in onCreate and used for system services, adapters, toasts and
     * LocalDBAdapter.open.
     */
    Context ctx;

    /**
     * Placeholder adapter over RecentStnContent.ITEMS, set on the list in onResume. Any fill
     * method later replaces it on the same android.R.id.list view.
     */
    private ListAdapter mAdapter;
    /**
     * Host callback set in onAttach and cleared in onDetach. onResume calls it last.
     */
    private ResumeCallbacks mCallbacks;
    private String mParam1;
    private String mParam2;
    private AbsListView mListView;
    /**
     * Scratch reference: the fill loops overwrite it per row, and onItemClick leaves the tapped
     * row in it.
     */
    StationInfo station;

    private String TAG = "StnInputFragment";
    ProgressDialog progressDialog = null;
    /**
     * Name source for the autocomplete dropdown, chosen by updateLocal from STATION.
     */
    String[] arrStationNames = null;
    /**
     * Backing list for the StationAdapter and LocalStationAdapter that fillData and
     * fillDataRecentStations create. fillDataGPSLocations also refills it before sorting, and the
     * delete context action reads rows from it.
     */
    ArrayList<StationInfo> arrStation = new ArrayList<StationInfo>();
    StationAdapter m_adapter = null;
    LocalStationAdapter m_localAdapter = null;

    /**
     * True while a location search still wants fixes. run() sets it. Movement under 300 m,
     * makeRecentStation, onPause, and the search, line and text-box touch handlers clear it.
     * onLocationChanged ignores fixes while it is false.
     */
    boolean bLocation = false;
    /**
     * Tracks which list is on screen. LIST_LINE means search or location results, LIST_FAVORITE
     * recent stations. The context menu and the options menu both read it.
     */
    int m_listId = 0;
    /**
     * Set by loadGps and by chkGpsService when the network provider is missing; doLocationSearch
     * resets it just before starting the worker thread. While it is true, onPause skips its
     * location cleanup.
     */
    boolean bNoneNetwork = false;
    String strTempProvider = "";
    /**
     * True after fillData or a non-automatic arrangeByDistance shows search results, false after
     * the recent list is loaded.
     */
    public boolean bSearch = false;
    /**
     * Mirrors "auto_location_checkbox_preference", read in onCreate and again in each onResume.
     * When true, arrangeByDistance opens the nearest station directly instead of showing the list.
     */
    boolean bAutoLocation = false; // default false

    Thread thread = null;
    /**
     * Job selector checked by run() and handleMessage. Only IConstant.JOB_LOCATION is ever
     * assigned here, in doLocationSearch.
     */
    int m_jobId = 0;

    /**
     * String-array resource holding line names, chosen by the line button from strCID. The line
     * dialog uses it for its items and reads it again in its click handler. If strCID matches none
     * of the five codes, the previous value stays.
     */
    int m_nLocalID = 0;
    int m_nLocalSequence = 0;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment. run()
     * posts here so that makeLocationStation, which touches views, runs on that thread and not on
     * the worker thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (m_jobId == IConstant.JOB_LOCATION) {
                makeLocationStation();
            }
        }
    };

    /**
     * Puts both strings in the arguments bundle, which the framework keeps across recreation;
     * onCreate reads them back.
     */
    public static StnInputFragment newInstance(String param1, String param2) {
        StnInputFragment fragment = new StnInputFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so data must go
     * through newInstance arguments and not through constructor parameters.
     */
    public StnInputFragment() {
        // Required empty public constructor
    }

    /**
     * Rebuilds the list from a station query with columns 0 = name, 1 = line, 2 = region. A new
     * StationAdapter replaces the old one on every call. An empty cursor hides the list and shows
     * the empty text view. The cursor is closed here.
     */
    private void fillData(Cursor mCursor) {

        // Clearing first matters because the adapter currently on screen may wrap this same list:
        // the rows vanish from the old adapter before the new one is set.
        arrStation.clear();

        hideDialog();
        String stationName;
        String line;
        String local;
        // moveToNext starts before the first row, so a fresh cursor visits each row once. A cursor
        // that was already advanced would lose its leading rows.
        while (mCursor.moveToNext()) {
            stationName = mCursor.getString(0);
            line = mCursor.getString(1);
            local = mCursor.getString(2);

            // The constructor takes line before name, while the cursor gives name in column 0 and
            // line in column 1, so the locals are swapped deliberately at this call.
            station = new StationInfo(line, stationName, local);
            arrStation.add(station);
        }
        m_adapter = new StationAdapter(ctx, R.layout.row,
                arrStation);
        // getView() is non-null only while the fragment has a view. Reaching this after the view
        // is destroyed throws a NullPointerException, which the callers' catch blocks print.
        ListView listview = (ListView) getView().findViewById(android.R.id.list);

        listview.setAdapter(m_adapter);
        // With LIST_LINE, onCreateContextMenu adds no delete entry and onPrepareOptionsMenu hides
        // the first options item.
        m_listId = IConstant.LIST_LINE;

        m_adapter.notifyDataSetChanged();

        // getCount is the total row count, independent of where the loop left the cursor, so zero
        // rows means the list is hidden and the empty text is shown.
        if (mCursor.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.empty)).setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.empty)).setVisibility(View.VISIBLE);
        }

        mCursor.close();
        // Marks that search results, not recent stations, are on screen.
        bSearch = true;
    }

    /**
     * Same as fillData, but for the local recent-stations table, which has a fourth column
     * (favourite flag) per row. It uses the localrow layout.
     */
    private void fillDataRecentStations(Cursor mCursor) {

        arrStation.clear();

        hideDialog();

        String stationName;
        String line;
        String local;
        String favorite;

        while (mCursor.moveToNext()) {
            stationName = mCursor.getString(0);
            line = mCursor.getString(1);
            local = mCursor.getString(2);
            // Column 3 carries the favourite flag that LocalStationAdapter receives through the
            // four-argument StationInfo constructor.
            favorite = mCursor.getString(3);

            station = new StationInfo(line, stationName, local, favorite);
            arrStation.add(station);

        }

        // localrow is the row layout for recent entries, where fillData uses row.
        m_localAdapter = new LocalStationAdapter(ctx, R.layout.localrow, arrStation);
        ListView listview = (ListView) getView().findViewById(android.R.id.list);
        listview.setAdapter(m_localAdapter);
        // LIST_FAVORITE enables the delete context menu and shows the first options item.
        m_listId = IConstant.LIST_FAVORITE;
        m_localAdapter.notifyDataSetChanged();

        if (mCursor.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.empty)).setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.empty)).setVisibility(View.VISIBLE);
        }

        mCursor.close();
        // Cleared because the list now shows recent stations and not search results.
        bSearch = false;
    }

    /**
     * Columns 0–4 are name, line, region, latitude, longitude, all held as strings. They are trimmed
     * before Double.parseDouble, which throws on text that is not a number; makeLocationStation
     * catches that.
     */
    private void fillDataGPSLocations(Cursor mCursor) {

        arrStation.clear();

        String stationName;
        String line;
        String local;
        while (mCursor.moveToNext()) {

            // Each of the five columns must be non-null: trim() on a null throws, and
            // makeLocationStation's catch then abandons the whole pass, leaving arrStation partly
            // filled.
            stationName = mCursor.getString(0).trim();
            line = mCursor.getString(1).trim();
            local = mCursor.getString(2).trim();

            String lati = mCursor.getString(3).trim();
            String longi = mCursor.getString(4).trim();

            // The provider tag on this temporary Location has no effect; distanceTo uses only the
            // latitude and longitude set next.
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(lati));
            location.setLongitude(Double.parseDouble(longi));

            // distanceTo returns metres, and currentLocation must already hold a fix. For example,
            // a station 9876.5 m away is kept and labelled "9876.50m", while one at 10000.0 m is
            // dropped because the test is strictly less than 10000. String.format uses the default
            // locale, so the decimal separator can differ between devices.
            float f = currentLocation.distanceTo(location);
            if (f < 10000) {

                station = new StationInfo(line, stationName, local, String.format("%.2f", f) + "m", location);
                arrStation.add(station);

            }
        }

        mCursor.close();

        // These static labels are bound in onResume, so this method needs a resumed view;
        // strTempProvider keeps its initial value because nothing here assigns it.
        TextViewProvider.setText("bestProvider : " + currentLocation.getProvider());
        TextViewLocation.setText("location : " + currentLocation.getLatitude() + ", " + currentLocation.getLongitude());
        TextViewbprovider.setText("provider : " + strTempProvider);

        // Set before the branch. When nothing is within range, makeRecentStation then overrides it
        // with LIST_FAVORITE.
        m_listId = IConstant.LIST_LINE;
        if (arrStation.size() <= 0) {
            Toast.makeText(ctx, "10km 이내의 검색 결과가 없습니다.", Toast.LENGTH_LONG).show();
            // Falls back to the recent list, which also hides the debug layout, clears bLocation
            // and removes location updates, so the search ends here.
            makeRecentStation();
        } else {
            // Reached only with at least one station within 10 km, which arrangeByDistance relies
            // on when it reads element 0.
            arrangeByDistance();
        }
        System.gc();
    }

    /**
     * Sorts arrStation with SortByCurrentLocation, keeps at most its first ten entries in a
     * separate list and shows them. When auto-location is on, it instead opens the first entry's
     * station screen at once. Its only caller passes a non-empty arrStation.
     */
    private void arrangeByDistance() {

        ArrayList<StationInfo> arrFindStation = new ArrayList<StationInfo>();

        // Fallback for a null currentLocation: the fix is taken from the launching intent's extras
        // under "MY CURRENT LOCATION". From fillDataGPSLocations this branch is not taken, since
        // that method has already measured distances with currentLocation.
        if (currentLocation == null) {
            Intent intent = getActivity().getIntent();
            Bundle bunble = intent.getExtras();
            currentLocation = (Location) bunble.getParcelable("MY CURRENT LOCATION");
        }

        // Collections.sort is a stable merge sort, so stations the comparator considers equal keep
        // their cursor order.
        Collections.sort(arrStation, new SortByCurrentLocation(currentLocation));

        // Caps the displayed list at ten: 23 stations give maxSize 10, and 7 stations give 7.
        int maxSize = arrStation.size();
        if (arrStation.size() > 10) {
            maxSize = 10;
        }
        for (int i = 0; i < maxSize; i++) {
            arrFindStation.add(arrStation.get(i));
        }

        // The adapter wraps the trimmed copy, not arrStation, so the list shows only these rows
        // while arrStation still holds all stations within 10 km. m_listId stays LIST_LINE from
        // the caller.
        m_adapter = new StationAdapter(ctx, R.layout.row,
                arrFindStation);

        ListView listview = (ListView) getView().findViewById(android.R.id.list);
        listview.setAdapter(m_adapter);

        if (bAutoLocation) // 자동으로 검색했을때만 사용.
        {
            // Region argument here is strCID, where onItemClick passes the row's own region value.
            // Only a true result opens StationTabActivity under ACTIVITY_CALL_CONF. In this branch
            // the list's visibility and bSearch are left as they were.
            if (CommonFunction.getStationData(arrFindStation.get(0).getStationName(),arrFindStation.get(0).getLine(),strCID)){
                Intent intent = new Intent(ctx, StationTabActivity.class);
                startActivityForResult(intent, ACTIVITY_CALL_CONF);
            } else {
                Toast.makeText(ctx, "데이터 조회를 실패하였습니다.", Toast.LENGTH_LONG).show();
            }
        } else {
            m_adapter.notifyDataSetChanged();
            // Shows the list when at least one row exists; otherwise it hides the list and shows
            // the empty text view.
            if (arrFindStation.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.empty)).setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                ((TextView) getView().findViewById(R.id.empty)).setVisibility(View.VISIBLE);
            }
            bSearch = true;
        }
    }

    /**
     * Ends any location search mode, then loads the recent stations stored for strCID through
     * LocalDBAdapter and hands the cursor to fillDataRecentStations. It runs twice in onResume, on
     * a configuration change, after a deletion, and when a location search finds nothing within 10
     * km.
     */
    public void makeRecentStation() {
        gpsDgbInfoLayout.setVisibility(View.GONE);
        bLocation = false;
        // Clearing bLocation already makes onLocationChanged ignore fixes; removing updates also
        // stops the provider from delivering more. Both null checks cover the case where loadGps
        // has never run.
        if (locationManager != null) {
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
        }
        try {
            // LocalDBAdapter.open takes the context while DBAdapter.open does not. An
            // IllegalStateException from any step below is dropped without a log; other exceptions
            // are printed.
            LocalDBAdapter.open(ctx);
            Cursor mCursor = LocalDBAdapter.select(strCID);
            fillDataRecentStations(mCursor);

            mCursor.close();
            LocalDBAdapter.close();
        } catch (IllegalStateException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the region preference, maps it to a region code and loads that region's name row into
     * the autocomplete. Any code other than the five handled leaves arrStationNames as it was, and
     * it starts out null.
     */
    public void updateLocal() {
        // Has no effect, because hideDialog has an empty body.
        hideDialog();
        // load preference

        if (prefs == null) {
            // prefs is static and normally already set by onCreate; this covers a call that
            // arrives first.
            prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        }

        // Falls back to the literal default region name when the key has never been saved;
        // getstrCID then turns the name into a region code.
        String strCIDName = prefs.getString("local_list_preference", "수도권");

        strCID = CommonFunction.getInstance().getstrCID(strCIDName);

        // compareTo returning 0 means the strings are equal. Codes outside the five listed leave
        // arrStationNames unchanged.
        if (strCID.compareTo("1000") == 0) {
            arrStationNames = STATION[0];
        } else if (strCID.compareTo("3000") == 0) {
            arrStationNames = STATION[1];
        } else if (strCID.compareTo("4000") == 0) {
            arrStationNames = STATION[2];
        } else if (strCID.compareTo("5000") == 0) {
            arrStationNames = STATION[3];
        } else if (strCID.compareTo("7000") == 0) {
            arrStationNames = STATION[4];
        }

        // A new adapter is built on each call, so a region changed in settings takes effect the
        // next time updateLocal runs, as in onResume.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,
                android.R.layout.simple_dropdown_item_1line, arrStationNames);
        edittext.setAdapter(adapter);
    }

    /**
     * Called only when the host activity handles configuration changes itself; otherwise the
     * activity is recreated and onResume does the same work. It reloads region names, clears the
     * box, and replaces whatever list was shown with the recent stations.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateLocal();
        edittext.setText("");
        makeRecentStation();
    }

    /**
     * Searches stations by the given text within strCID and shows them through fillData, then
     * clears the box and hides the keyboard. An empty string returns at once, leaving the list and
     * the box as they were.
     */
    public void SearchButton(String strTemp) {

        if (strTemp.compareTo("") == 0) {
            return;
        }
        // The test is greater than zero, not greater than or equal, so the suffix character is
        // removed only when it appears after the first character. For a name X followed by it,
        // indexOf returns X's length, and replace then removes every occurrence in the text, not
        // only the last one. Text that starts with the character is searched unchanged.
        if (strTemp.indexOf("역") > 0) {
            strTemp = strTemp.replace("역", "");
        }

        try {
            // close runs inside the try and again in finally, so a failure after open still
            // reaches close. An IllegalStateException is dropped silently; others are printed.
            DBAdapter.open();
            Cursor mCursor = DBAdapter.selectStationToName(strTemp, strCID);

            fillData(mCursor);
            mCursor.close();
            DBAdapter.close();
        } catch (IllegalStateException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBAdapter.close();
        }
        // Clearing happens even when the query failed. Because of this, the Enter handler's second
        // key event finds an empty box and returns early.
        edittext.setText("");

        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Loads every station of strCID with its coordinates through StationInfoDBAdapter and hands
     * the cursor to fillDataGPSLocations, which filters, sorts and shows the results. handler
     * calls it on the main thread, and onLocationChanged calls it on each accepted fix. Any
     * exception, including a coordinate that is not a number, is printed and leaves the current
     * list as it was.
     */
    public void makeLocationStation() {

        try {
            StationInfoDBAdapter.open();

            Cursor mCursor = StationInfoDBAdapter.selectStationToStationLine(strCID);

            fillDataGPSLocations(mCursor);
            mCursor.close();
            StationInfoDBAdapter.close();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-binds all static view fields and wires every handler on each resume, because the view may
     * be new. It then shows recent stations, re-reads the auto-location and region settings, and
     * calls the host back. getView() is non-null here because onCreateView has already run.
     */
    @Override
    public void onResume() {
        super.onResume();

        edittext = (AutoCompleteTextView) getView().findViewById(R.id.searchText);
        searchButton = (android.widget.Button) getView().findViewById(R.id.searchButton);
        lineButton = (android.widget.Button) getView().findViewById(R.id.lineButton);
        gpsLocationButton = (android.widget.Button) getView().findViewById(R.id.locationButton);
        TextViewProvider = (TextView) getView().findViewById(R.id.networkprovider);
        TextViewLocation = (TextView) getView().findViewById(R.id.location);
        TextViewbprovider = (TextView) getView().findViewById(R.id.provider);
        gpsDgbInfoLayout = (LinearLayout) getView().findViewById(R.id.locationLayout);

        // Only below Honeycomb: the hint is drawn in the normal text colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            edittext.setHintTextColor(edittext.getCurrentTextColor());
        }

        // Starts the list with the placeholder adapter; the makeRecentStation calls below replace
        // it.
        mListView = (AbsListView) getView().findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Long-pressing a row now calls onCreateContextMenu, which adds items only for the recent
        // list.
        registerForContextMenu(mListView);


        // The box cannot take focus until it is touched, so the keyboard does not come up on
        // resume. The touch handler below turns focus back on.
        edittext.setFocusableInTouchMode(false);

        edittext.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Touching the box ends location mode: it hides the debug layout and clears
                // bLocation.
                gpsDgbInfoLayout.setVisibility(View.GONE);
                bLocation = false;

                edittext.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) ctx
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false lets the view's own touch handling run after this, so the tap
                // still focuses the box.
                return false;
            }
        });

        // 엔터이용 검색 시
        edittext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key code is checked but not the action, so a hardware Enter press fires on
                // both down and up. The second call finds the box already cleared by SearchButton
                // and returns early.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {

                    String strSearch = edittext.getText().toString();
                    SearchButton(strSearch);
                    return true;
                }
                return false;
            }
        });

        edittext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Dropdown items come from arrStationNames, so toString() gives the selected name
                // directly.
                String strSearch = parent.getItemAtPosition(position).toString();
                SearchButton(strSearch);
            }
        });

        // 역 검색 시
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Starting a text search also ends location mode.
                gpsDgbInfoLayout.setVisibility(View.GONE);
                bLocation = false;

                String strSearch = edittext.getText().toString();
                SearchButton(strSearch);
            }
        });

        // 노선 검색 시
        lineButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gpsDgbInfoLayout.setVisibility(View.GONE);
                bLocation = false;

                // hide virtual keyboard
                InputMethodManager imm = (InputMethodManager) ctx
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Maps the region code to its line-name array. An unmatched code keeps the
                // previous m_nLocalID, which is 0 before any match.
                if (strCID.compareTo("1000") == 0) {
                    m_nLocalID = R.array.cid_1000;
                } else if (strCID.compareTo("7000") == 0) {
                    m_nLocalID = R.array.cid_7000;
                } else if (strCID.compareTo("5000") == 0) {
                    m_nLocalID = R.array.cid_5000;
                } else if (strCID.compareTo("4000") == 0) {
                    m_nLocalID = R.array.cid_4000;
                } else if (strCID.compareTo("3000") == 0) {
                    m_nLocalID = R.array.cid_3000;
                }
                hideDialog();
                // Alert picks the dialog by comparing this text with its string resources, so
                // passing the same resource string selects the line dialog.
                Alert(getString(R.string.mnu_stations_by_line));
            }
        });

        // 내 위치검색 시
        gpsLocationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LocationSearch();
            }
        });

        // Hides the debug layout on every resume so that no stale location data from an earlier
        // search stays visible.
        if (gpsDgbInfoLayout != null) {
            gpsDgbInfoLayout.setVisibility(View.GONE);
            bLocation = false;
        }
        setProgressBarIndeterminateVisibility(false);

        // Uses the activity's private preference file, separate from the default file held in
        // prefs.
        preferences = getActivity().getPreferences(Context.MODE_PRIVATE);

        InputMethodManager imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (edittext != null) {
            imm.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        //최근검색 기록 가져오고.
        makeRecentStation();

        //자동으로 위치검색할지 여부.
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Re-read on every resume so that a change made in the settings screen applies on return.
        bAutoLocation = prefs.getBoolean("auto_location_checkbox_preference", false);

        updateLocal(); // 리스트 변환..

        // Clears any text left in the box from before the pause.
        edittext.setText("");

        // This second load uses the strCID that updateLocal has just re-read, so a region changed
        // in settings shows that region's recent list; the earlier call used the previous code.
        makeRecentStation();

        // Copied into a local so that the null check and the call see the same reference; onDetach
        // sets the field to null.
        ResumeCallbacks callbacks = mCallbacks;
        if (callbacks != null) {
            callbacks.onResumedFragment();
        }
    }

    /**
     * Host contract: onAttach requires the activity to implement it, and onResumedFragment runs at
     * the end of each onResume.
     */
    public interface ResumeCallbacks {

        public void onResumedFragment();

    }

    /**
     * Stops location updates and hides the debug layout only when bNoneNetwork is false. Right
     * after loadGps, or after chkGpsService found no network provider, the listener stays
     * registered across the pause.
     */
    @Override
    public void onPause() {

        if (!bNoneNetwork) {
            if (gpsDgbInfoLayout != null) {
                gpsDgbInfoLayout.setVisibility(View.GONE);
                bLocation = false;

                if (locationManager != null) {
                    try {
                        // locationListener is null if loadGps never created one, and removeUpdates
                        // then throws; the catch prints it so the pause can continue.
                        locationManager.removeUpdates(locationListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            setProgressBarIndeterminateVisibility(false);
        }

        super.onPause();
    }

    /**
     * Reads the arguments, stores the host as ctx, and reads auto-location and region from default
     * preferences before any view exists. It also prepares the placeholder adapter that onResume
     * attaches. getActivity() is non-null here because onAttach has already run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        ctx = getActivity();

        // 자동으로 검색할지 여부 판단.
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        bAutoLocation = prefs.getBoolean("auto_location_checkbox_preference", false);

        //기본 지역 설정 가져오기.
        String strCIDName = prefs.getString("local_list_preference", "수도권");
        strCID = CommonFunction.getInstance().getstrCID(strCIDName);

        // Placeholder rows from RecentStnContent.ITEMS, shown until the first fill method swaps in
        // real data.
        mAdapter = new ArrayAdapter<>(ctx,
                android.R.layout.simple_list_item_1, android.R.id.text1,
                RecentStnContent.ITEMS);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_stn_input, container, false);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The delete entry exists only for the recent list. Item DELETE_ID must match the case in
        // onContextItemSelected.
        if (m_listId == IConstant.LIST_FAVORITE) {
            super.onCreateContextMenu(menu, v, menuInfo);
            menu.setHeaderTitle("최근 검색기록 삭제");
            menu.add(0, IConstant.DELETE_ID, 2, R.string.menu_delete);
        }
    }

    /**
     * Handles only DELETE_ID and passes other items to the superclass. The delete takes the row
     * from arrStation, removes it by name, line and region through LocalDBAdapter, then reloads
     * the recent list so the screen and arrStation match the table again.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case IConstant.DELETE_ID:
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                        .getMenuInfo();

                StationInfo station = arrStation.get((int) info.id);

                LocalDBAdapter.open(ctx);
                LocalDBAdapter.deleteItem(station.getStationName(),
                        station.getLine(), station.getStationLocal());
                LocalDBAdapter.close();

                // Reloading rebuilds arrStation and the adapter, so later positions line up with
                // the remaining rows.
                makeRecentStation();

                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Uses the first options item, so the menu must contain at least one item; it is visible only
     * while the recent list is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (m_listId == IConstant.LIST_LINE) {
            menu.getItem(0).setVisible(false);
        } else if (m_listId == IConstant.LIST_FAVORITE) {
            menu.getItem(0).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Casts the host once. A host without ResumeCallbacks fails here with a clearer message
     * instead of failing later in onResume.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (ResumeCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ResumeCallbacks.");
        }
    }

    /**
     * locationManager and the listener are static and the listener is an inner class holding this
     * fragment, so updates are removed here; otherwise fixes would keep arriving at a destroyed
     * fragment. Any failure is printed and destruction continues.
     */
    @Override
    public void onDestroy() {
        try {
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Clearing the callback stops onResume from calling a host that is no longer attached.
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Reads the row from the list's current adapter, not from arrStation, so it works for the
        // ten-row copy shown by arrangeByDistance as well. getStationData receives the row's own
        // region, and on true StationTabActivity opens under ACTIVITY_CALL_CONF.
        ListView lv = (ListView) getView().findViewById(android.R.id.list);
        station = (StationInfo) lv.getItemAtPosition(position);

        if (CommonFunction.getStationData(station.getStationName(),station.getLine(),station.getStationLocal())) {
            Intent intent = new Intent(ctx, StationTabActivity.class);
            startActivityForResult(intent, ACTIVITY_CALL_CONF);
        } else {
            Toast.makeText(ctx, "데이터 조회를 실패하였습니다.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Results arrive here because StationTabActivity was started with this fragment's
     * startActivityForResult. Request codes other than ACTIVITY_CALL_CONF are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case ACTIVITY_CALL_CONF:
                // ACTIVITY_RES_CONF from the station screen switches the main activity's
                // navigation drawer to its settings item.
                if (resultCode == ACTIVITY_RES_CONF) {
                    ((MainActivity) getActivity()).onNavigationDrawerItemSelected(IConstant.MNU_SETTING);
                }
        }
    }

    /**
     * Reads the comma-separated provider list from Settings.Secure.LOCATION_PROVIDERS_ALLOWED. It
     * returns true only when "network" appears in it as a substring. Otherwise it sets
     * bNoneNetwork, shows a dialog and returns false: a list with "gps" but no "network" gets the
     * wireless-network dialog, and a list with neither gets the GPS settings dialog.
     */
    private boolean chkGpsService() {

        String gps = android.provider.Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        Log.w(TAG, "위치정보 서비스 목록 : " + gps);

        if (!(gps.indexOf("network", 0) >= 0)) {
            bNoneNetwork = true;
            Log.w(TAG, "Network status : OFF");

            if (!(gps.indexOf("gps", 0) >= 0)) {
                Alert(getString(R.string.mnu_gps_setting));
            } else {
                Alert(getString(R.string.mnu_wireless_network));
            }
            return false;
        } else {
            Log.w(TAG, "Network status : ON");
        }
        return true;
    }

    /**
     * Location search needs stored consent under "location_info_use_preference". Without it, a
     * dialog asks, and its yes button saves consent and starts the search itself.
     */
    private void LocationSearch() {

        //set user data 이용여부..
        boolean confirm = prefs.getBoolean("location_info_use_preference", false);

        if (!confirm) {
            //setting 아직 안한 경우..
            Alert(getString(R.string.mnu_location_using_confirm));
        } else {
            doLocationSearch();
        }
    }

    /**
     * Starts a location search. loadGps must succeed, which needs an enabled provider. With no
     * cached fix and the network provider on, the code asks for updates every 500 ms. The worker
     * thread then runs JOB_LOCATION in run().
     */
    private void doLocationSearch() {
        if (loadGps()) {
            // getLocation returns a cached fix or null without waiting. A cached fix skips the
            // update request below.
            currentLocation = getLocation();
            if (currentLocation == null) {
                // The request is made only when chkGpsService finds the network provider listed;
                // otherwise a settings dialog is shown, but the worker thread still starts.
                if (chkGpsService()) {
                    strProvider = locationManager.getBestProvider(criteria, true);
                    try {
                        // Registers the same listener again with a 500 ms minimum interval and no
                        // minimum distance. LocationManager replaces the earlier request for an
                        // already registered listener.
                        locationManager.requestLocationUpdates(strProvider, 500, 0, locationListener);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reset even if chkGpsService set it, so onPause cleans up normally during the search.
            bNoneNetwork = false;
            setProgressBarIndeterminateVisibility(true);
            // m_jobId is assigned before start(). Thread.start makes earlier writes visible to the
            // new thread, so run() sees JOB_LOCATION.
            thread = new Thread(this);
            m_jobId = IConstant.JOB_LOCATION;
            try {
                thread.start();
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Inner class, so each instance keeps this fragment alive while registered. Its callbacks come
     * on the main Looper: the registrations are made from click handlers, and run() passes the
     * main Looper explicitly.
     */
    private class GpsLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Fixes that arrive while bLocation is false are ignored, which is how the rest of the
            // class ends a search without unregistering.
            if (bLocation) {
                Log.w(TAG, "onLocationChanged");

                // Shifts the current fix into lastLocation, then re-reads the cached fix through
                // getLocation instead of using the callback argument.
                lastLocation = currentLocation;
                currentLocation = getLocation();

                if (lastLocation == null || currentLocation == null) {
                    return;
                }

                // Movement under 300 m between the two fixes ends the search. For example, fixes
                // 120 m apart clear bLocation, so later fixes are ignored while the list still
                // refreshes once below. At 450 m apart, bLocation stays true and the list
                // refreshes on each fix.
                if (lastLocation.distanceTo(currentLocation) < 300) {
                    setProgressBarIndeterminateVisibility(false);
                    bLocation = false;
                }
                makeLocationStation();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.w(TAG, "onProviderDisabled");
            // A disabled "gps" switches requests to "network", and a disabled provider of any
            // other name switches them to "gps"; failures are printed and ignored.
            if (provider.equals("gps")) {
                strProvider = "network";
            } else {
                strProvider = "gps";
            }
            try {
                locationManager.requestLocationUpdates(strProvider,
                        500, 0, locationListener);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.w(TAG, "onProviderEnabled");
            // Uses the same mapping as onProviderDisabled: enabling "gps" requests "network"
            // updates, and enabling any other provider requests "gps" updates.
            if (provider.equals("gps")) {
                strProvider = "network";
            } else {
                strProvider = "gps";
            }
            try {
                locationManager.requestLocationUpdates(strProvider,
                        500, 0, locationListener);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Android 10 and later no longer call onStatusChanged, so there this re-registration
         * happens only through the other callbacks.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Unregisters the current listener, then registers a new listener instance under the
            // best enabled provider. Later removeUpdates calls act on this new instance, since the
            // static field now points to it.
            strProvider = locationManager.getBestProvider(criteria, true);
            locationManager.removeUpdates(locationListener);
            locationListener = new GpsLocationListener();
            try {
                locationManager.requestLocationUpdates(strProvider,
                        500, 0, locationListener);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Gets the location service, builds criteria with no accuracy or power requirement, and asks
     * for the best enabled provider. If none is enabled, it shows a settings dialog and returns
     * false. Otherwise it registers a new listener with no minimum time or distance, so every fix
     * is delivered, and returns true. bNoneNetwork stays true until doLocationSearch resets it.
     */
    public boolean loadGps() {
        Log.w(TAG, "loadGps");
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        bNoneNetwork = true;
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.NO_REQUIREMENT);
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        // With the second argument true, getBestProvider considers only enabled providers and
        // returns null when none is enabled.
        strProvider = locationManager.getBestProvider(criteria, true);
        Log.v(TAG, "Best provider: " + strProvider);

        if (strProvider == null) {
            chkGpsService();
            return false;
        }

        locationListener = new GpsLocationListener();
        try {
            locationManager.requestLocationUpdates(strProvider, 0, 0, locationListener);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns the cached fix of strProvider, falling back to the cached network fix. It returns
     * null when neither provider has one or when the lookup throws, for example without location
     * permission. It never waits for a new fix.
     */
    private Location getLocation() {

        Location l = null;
        try {
            l = locationManager.getLastKnownLocation(strProvider);
            if (l == null) {
                Log.w(TAG, "GPS 위치 수신 실패, 네트워크로 재시도");
                l = locationManager.getLastKnownLocation("network");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Runs on the worker thread started by doLocationSearch. It turns on bLocation and looks for a
     * cached fix. Without one, it registers for network updates on the main Looper. With one, it
     * posts to handler only when the cached network fix lies within 1000 m of it.
     */
    @Override
    public void run() {
        if (m_jobId == IConstant.JOB_LOCATION) {
            // Set before any fix can arrive, so that onLocationChanged accepts updates from this
            // search.
            bLocation = true;
            currentLocation = getLocation();
            if (currentLocation == null) {
                Log.w(TAG, "location is null");
                Criteria c = new Criteria();
                c.setAccuracy(Criteria.NO_REQUIREMENT);
                c.setPowerRequirement(Criteria.NO_REQUIREMENT);

                // strProvider is updated here, but the request below names "network" directly.
                strProvider = locationManager.getBestProvider(c, true);
                try {
                    // This worker thread has no Looper of its own. Passing the main Looper lets
                    // registration succeed and delivers the callbacks on the main thread.
                    locationManager.requestLocationUpdates("network",
                            500, 0, locationListener, Looper.getMainLooper());
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Location lastKnownLocation = null;
                try {
                    // If currentLocation itself came from the network fallback, this is the same
                    // cached fix, the distance is 0, and the message is always posted.
                    lastKnownLocation = locationManager.getLastKnownLocation("network");
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (lastKnownLocation != null) {
                    float distance = lastKnownLocation.distanceTo(currentLocation);
                    // Example: a cached fix 400 m from the network fix posts the message and
                    // makeLocationStation runs on the handler's thread. At 2000 m apart, or with
                    // no network fix, nothing is posted, and the list changes only when the
                    // listener later receives a fix.
                    if (distance < 1000) {
                        // The message value mirrors m_jobId. handleMessage checks only m_jobId.
                        handler.sendEmptyMessage(IConstant.JOB_LOCATION);
                    }
                }
            }
        }
    }

    /**
     * The default content for this Fragment has a TextView that is shown when
     * the list is empty. If you would like to change the text, call this method
     * to supply the text it should use.
     */
    public void setEmptyText(CharSequence emptyText) {
        // mListView is bound in onResume, so this needs a resumed view. An empty view that is null
        // or not a TextView leaves the text unchanged.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
        Alert("aa");
    }

    /**
     * Chooses a dialog by comparing the message text with four string resources; text that matches
     * none shows nothing. Each dialog is built on getActivity(), so the fragment must be attached.
     */
    private void Alert(String message) {

        if (message.compareTo(getString(R.string.mnu_stations_by_line)) == 0) {
            // Single-choice list over the m_nLocalID array with item 0 checked first. Tapping an
            // item queries that line at once and dismisses the dialog, without waiting for a
            // confirm button.
            AlertDialog alert = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.line_select)
                    .setSingleChoiceItems(m_nLocalID,
                            0,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Loads the same array the dialog displays, so which indexes
                                    // the tapped line name directly.
                                    String[] linenames = getResources().getStringArray(m_nLocalID);
                                    try {
                                        DBAdapter.open();
                                        // The cursor must have the name, line and region columns
                                        // in that order, because fillData reads columns 0 to 2.
                                        Cursor mCursor = DBAdapter.selectStationToLine(linenames[which], strCID);

                                        fillData(mCursor);
                                        mCursor.close();
                                        DBAdapter.close();

                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Dismissal sits in finally, so the dialog closes whether
                                        // or not the query succeeded.
                                        dialog.dismiss();
                                    }
                                }
                            })
                    .setNegativeButton(R.string.alert_dialog_cancle,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            alert.show();
        } else if (message.compareTo(getString(R.string.mnu_wireless_network)) == 0) {
            AlertDialog alert = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mnu_wireless_network)
                    .setMessage(R.string.msg_wireless_network)
                    .setPositiveButton(R.string.alert_dialog_yes,
                            new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Opens the system location settings without waiting for a
                                    // result, so the user must start the search again after
                                    // returning.
                                    Intent gpsOptionsIntent = new Intent(
                                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    gpsOptionsIntent
                                            .addCategory(Intent.CATEGORY_DEFAULT);
                                    startActivity(gpsOptionsIntent);

                                    dialog.dismiss();

                                }
                            })
                    .setNegativeButton(R.string.alert_dialog_no,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            alert.show();
        } else if (message.compareTo(getString(R.string.mnu_gps_setting)) == 0) {
            AlertDialog alert = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mnu_gps_setting)
                    .setMessage(R.string.msg_gps_setting)
                    .setPositiveButton(R.string.alert_dialog_yes,
                            new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    Intent gpsOptionsIntent = new Intent(
                                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    gpsOptionsIntent
                                            .addCategory(Intent.CATEGORY_DEFAULT);
                                    startActivity(gpsOptionsIntent);

                                    dialog.dismiss();

                                }
                            })
                    .setNegativeButton(R.string.alert_dialog_no,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            alert.show();
        } else if (message.compareTo(getString(R.string.mnu_location_using_confirm)) == 0) {
            AlertDialog alert = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mnu_location_using_confirm)
                    .setMessage(R.string.msg_anonymous_gps_data)
                    .setPositiveButton(R.string.alert_dialog_yes,
                            new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // commit() writes synchronously before returning, so consent
                                    // is stored before doLocationSearch runs, even if that search
                                    // then fails.
                                    prefs.edit().putBoolean("location_info_use_preference", true).commit();
                                    doLocationSearch();

                                    dialog.dismiss();

                                }
                            })
                    .setNegativeButton(R.string.alert_dialog_no,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            alert.show();
        }
    }

    /**
     * Has no body, so the calls from the fill methods, updateLocal and the line button change
     * nothing on screen.
     */
    void hideDialog() {
    }

    /**
     * Has no body, so the progress calls in the location code change nothing on screen.
     */
    void setProgressBarIndeterminateVisibility(boolean visible) {
    }

}
