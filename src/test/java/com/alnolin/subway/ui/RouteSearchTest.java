/*
 * Tests route search. RouteInputFragment runs RouteSearch.SearchPath on a worker thread and opens
 * RouteInfoActivity with the result. That screen shows each leg, the transfer, the duration and
 * the fare, and can search again with the stations swapped or from a picked time. Recent routes
 * can be starred and reused. Each error code of SearchPath maps to its toast, a result arriving
 * after the user has left the screen is dropped, and the data-setting dialog appears when the
 * setting is off.
 */
package com.alnolin.subway.ui;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.alnolin.subway.IConstant;
import com.alnolin.subway.MainActivity;
import com.alnolin.subway.R;
import com.alnolin.subway.common.LocalDBAdapter;
import com.alnolin.subway.common.RouteSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static com.alnolin.subway.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteSearchTest {

    /**
     * The realtime preference is set before the screen opens; false leads to the data-use dialog
     * instead of a search.
     */
    static RouteInputFragment routeScreen(MainActivity a, boolean dataOn) {
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("realtime_checkbox_preference", dataOn).commit();
        a.onNavigationDrawerItemSelected(IConstant.MNU_SEARCH_PATH);
        idle();
        return (RouteInputFragment) a.getSupportFragmentManager().findFragmentByTag(RouteInputFragment.class.getSimpleName());
    }

    /**
     * Waits on f.thread, so it relies on the click having started the fragment's worker thread.
     */
    static void search(MainActivity a, RouteInputFragment f, String from, String to, int button) throws Exception {
        ((AutoCompleteTextView) a.findViewById(R.id.searchDpt)).setText(from);
        ((AutoCompleteTextView) a.findViewById(R.id.searchArr)).setText(to);
        a.findViewById(button).performClick();
        waitFor(() -> !f.thread.isAlive());
    }

    @Test
    public void aFoundRouteIsShownWithItsTransferAndJoinsTheRecentRoutes() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MainActivity a = main.get();
        RouteInputFragment f = routeScreen(a, true);
        search(a, f, "강남", "고속터미널", R.id.btnTime);
        // The found route is handed over in the intent of the started RouteInfoActivity, which is
        // built from it below.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(RouteInfoActivity.class.getName(), intent.getComponent().getClassName());

        RouteInfoActivity r = Robolectric.buildActivity(RouteInfoActivity.class, intent).setup().get();
        assertEquals("2호선", text(r, R.id.Tr1Ln));
        assertEquals("강남", text(r, R.id.Tr1DptStn));
        assertEquals("교대", text(r, R.id.Tr1ArrStn));
        assertEquals("1개 역", text(r, R.id.Tr1StopCnt));
        assertEquals("빠른환승 문 : 3-2", text(r, R.id.Trnfr1Door));
        assertEquals("약 3분", text(r, R.id.Trnfr1DurTm));
        assertEquals("3호선", text(r, R.id.Tr2Ln));
        assertEquals("고속터미널", text(r, R.id.Tr2ArrStn));
        assertEquals("대화 행", text(r, R.id.Tr2Direction));
        assertEquals(View.VISIBLE, r.findViewById(R.id.Trnfr1).getVisibility());
        // With one transfer, the second transfer and the third leg are hidden.
        assertEquals(View.GONE, r.findViewById(R.id.Trnfr2).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.Tr3).getVisibility());
        assertEquals("7분", text(r, R.id.TextDurTime));
        assertEquals("카드 1400원, 현금 1500원", text(r, R.id.TextFare));

        // Resuming the main screen reloads the recent routes, now holding the searched pair.
        main.pause().resume();
        idle();
        ListView recent = a.findViewById(android.R.id.list);
        assertEquals(Collections.singletonList("강남 ~ 고속터미널"), rows(recent, R.id.pathText));
        // The first star click marks the path as a favourite, as both lookups confirm. The next
        // click, on a freshly bound row, clears it.
        recent.getAdapter().getView(0, null, recent).findViewById(R.id.favorite).performClick();
        LocalDBAdapter.open(a);
        assertEquals(1, LocalDBAdapter.selectIsFavoritePath("강남", "고속터미널", "1000"));
        android.database.Cursor favourite = LocalDBAdapter.selectFavoritePath("강남", "고속터미널", "1000");
        assertEquals(1, favourite.getCount());
        favourite.close();
        LocalDBAdapter.close();
        // the row bound again clears it
        recent.getAdapter().getView(0, null, recent).findViewById(R.id.favorite).performClick();
        LocalDBAdapter.open(a);
        assertEquals(0, LocalDBAdapter.selectIsFavoritePath("강남", "고속터미널", "1000"));
        LocalDBAdapter.close();

        ((AutoCompleteTextView) a.findViewById(R.id.searchDpt)).setText("");
        // Clicking a recent route fills both the departure and the arrival field, even after the
        // departure field was emptied.
        recent.performItemClick(recent.getChildAt(0), 0, 0);
        assertEquals("강남", ((AutoCompleteTextView) a.findViewById(R.id.searchDpt)).getText().toString());
        assertEquals("고속터미널", ((AutoCompleteTextView) a.findViewById(R.id.searchArr)).getText().toString());
    }

    @Test
    public void theRouteScreenSearchesAgainSwappedAndFromAPickedTime() throws Exception {
        MainActivity a = startMain().get();
        RouteInputFragment f = routeScreen(a, true);
        search(a, f, "역삼", "양재", R.id.btnTransfer);
        RouteInfoActivity r = Robolectric.buildActivity(RouteInfoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("양재", text(r, R.id.Tr2ArrStn));

        // The swap searches again on the screen's own thread. The start is then 양재, and 역삼 is the
        // last arrival: the second leg if it is shown, otherwise the first.
        r.findViewById(R.id.btnExchange).performClick();
        waitFor(() -> !r.thread.isAlive());
        assertEquals("양재", text(r, R.id.Tr1DptStn));
        assertEquals("역삼", text(r, r.findViewById(R.id.Tr2).getVisibility() == View.VISIBLE ? R.id.Tr2ArrStn : R.id.Tr1ArrStn));

        r.findViewById(R.id.btnTimeChange).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ((RouteInfoActivity.TimePickerFragment)
                r.getSupportFragmentManager().findFragmentByTag("timePicker")).getDialog();
        // Confirming 09:05 in the time picker searches again from that time, and both the leg's
        // departure and the header show it.
        picker.updateTime(9, 5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(() -> !r.thread.isAlive());
        assertEquals("출발 09:05", text(r, R.id.Tr1RealDptTm));
        assertEquals("09:05", text(r, R.id.textDptTime));
    }

    @Test
    public void searchPathCodes() throws Exception {
        MainActivity a = startMain().get();
        ArrayList<RouteData> route = new ArrayList<>();
        RouteDataSummary summary = new RouteDataSummary();
        // Return codes: 6 for a blank departure, 1 for an unknown departure, 2 for an unknown
        // arrival, 3 for the same station, and 4 for 서면 to 강남 in region 1000. No leg is added and
        // no path is saved.
        assertEquals(6, RouteSearch.SearchPath(a, " ", "교대", "1000", "", true, route, summary));
        assertEquals(1, RouteSearch.SearchPath(a, "없는역", "교대", "1000", "", true, route, summary));
        assertEquals(2, RouteSearch.SearchPath(a, "교대", "없는역", "1000", "", true, route, summary));
        assertEquals(3, RouteSearch.SearchPath(a, "교대", "교대", "1000", "", true, route, summary));
        assertEquals(4, RouteSearch.SearchPath(a, "서면", "강남", "1000", "", true, route, summary));
        assertTrue(route.isEmpty());
        LocalDBAdapter.open(a);
        assertEquals(0, LocalDBAdapter.selectPath("1000").getCount());
        LocalDBAdapter.close();

        // With a departure time string given, the search returns 0 with one leg on 신분당선 departing
        // at 0800, and the summary reports isMinTm as false.
        assertEquals(0, RouteSearch.SearchPath(a, "강남", "양재", "1000", "20261218080000", false, route, summary));
        assertEquals(1, route.size());
        assertEquals("신분당선", route.get(0).getLineNm());
        assertEquals("0800", route.get(0).getDptTm());
        assertFalse(summary.isMinTm());
    }

    @Test
    public void eachErrorCodeHasItsMessage() throws Exception {
        MainActivity a = startMain().get();
        RouteInputFragment f = routeScreen(a, true);
        String[][] cases = {{"없는역", "교대", "msg_dpt_stn_fail"}, {"교대", "없는역", "msg_arr_stn_fail"},
                {"교대", "교대", "msg_dpt_arr_same"}, {"", "", "msg_invalid_param"}, {"서면", "강남", "msg_list_call_fail"}};
        for (String[] c : cases) {
            search(a, f, c[0], c[1], R.id.btnTime);
            idle();
            // The expected toast is found from the string resource's name, so each case names its
            // message key.
            assertEquals(a.getString(a.getResources().getIdentifier(c[2], "string", a.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
        // No error case may start the route screen.
        assertNull(shadowOf(a).getNextStartedActivity());

        // a result that comes after the user has left the screen is dropped
        ((AutoCompleteTextView) a.findViewById(R.id.searchDpt)).setText("강남");
        ((AutoCompleteTextView) a.findViewById(R.id.searchArr)).setText("고속터미널");
        a.findViewById(R.id.btnTime).performClick();
        // Switching to drawer entry 0 and running its transaction removes the route screen before
        // the worker ends, so its result must not start an activity.
        a.onNavigationDrawerItemSelected(0);
        a.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> !f.thread.isAlive());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withTheDataSettingOffItsDialogShows() throws Exception {
        MainActivity a = startMain().get();
        routeScreen(a, false);
        ((AutoCompleteTextView) a.findViewById(R.id.searchDpt)).setText("강남");
        ((AutoCompleteTextView) a.findViewById(R.id.searchArr)).setText("교대");
        a.findViewById(R.id.btnTime).performClick();
        idle();
        // With the data setting off, the search button only shows the data-use dialog.
        assertNotNull(dialogTitled(a.getString(R.string.mnu_data_comm_use)));
    }
}
