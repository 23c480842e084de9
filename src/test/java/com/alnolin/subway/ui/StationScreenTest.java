/*
 * Robolectric tests that open the station screen for real stations and check what its tabs show
 * and where its taps lead. Each test first starts the main activity, then has
 * CommonFunction.getStationData load a station before StationTabActivity is built, either bare
 * through open() or from the intent the search list starts. The arrival checks read the wall
 * clock, so which rows they demand depends on the hour the test runs.
 */
package com.alnolin.subway.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.alnolin.subway.MainActivity;
import com.alnolin.subway.R;
import com.alnolin.subway.common.CommonFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Calendar;

import static com.alnolin.subway.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StationScreenTest {

    /** Opens the station screen the way the search list does, and waits for the arrival tab. */
    static StationTabActivity open(String name, String line, String cid) throws Exception {
        // The station comes from this call rather than from an intent, because the activity below
        // is built bare, so a false result stops the test before any screen exists.
        assertTrue(CommonFunction.getStationData(name, line, cid));
        StationTabActivity s = Robolectric.buildActivity(StationTabActivity.class).setup().get();
        settleArrivalTab(s);
        return s;
    }

    static int minutes(String hhmm) {
        // Expects "HH:MM" with the colon at index 2: "05:32" gives 332, and "24:20" gives 1460, so
        // times past midnight still sort after late evening ones.
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    @Test
    public void arrivalTabShowsTheNextTrainsEachWayAndTheStationsInfo() throws Exception {
        startMain();
        StationTabActivity s = open("강남", "2호선", "1000");
        assertEquals("강남", text(s, R.id.TextStationName));
        assertEquals("< 교대", text(s, R.id.TextPreStation));
        assertEquals("역삼 >", text(s, R.id.TextNextStation));
        assertEquals("첫차 - 05:32(내선순환)", text(s, R.id.TextFirstForSchedule));
        assertEquals("첫차 - 05:32(외선순환)", text(s, R.id.TextFirstBackSchedule));
        assertTrue(text(s, R.id.TextLastForSchedule).startsWith("막차 - 24:2"));
        assertEquals("환승역 : 신분당선", text(s, R.id.TextTransfer));
        assertEquals("신분당선 환승 : 4-1, 7-4", text(s, R.id.quicktransferinfo));
        assertEquals("내리는 문 : 왼쪽", text(s, R.id.TextOpenDoor));

        // four consecutive trains of today's timetable each way (fewer are left near midnight)
        Calendar now = Calendar.getInstance();
        int nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // From 23:30 up to 00:59 fewer than four trains may be left, so only the first row each
        // way is checked; at 23:45, nowMin is 1425, which is at least 1410, so shown is 1.
        int shown = nowMin >= 23 * 60 + 30 || nowMin < 60 ? 1 : 4;
        int[] forIds = {R.id.TextFor1, R.id.TextFor2, R.id.TextFor3, R.id.TextFor4};
        int[] forDest = {R.id.TextScheduleForward1, R.id.TextScheduleForward2, R.id.TextScheduleForward3, R.id.TextScheduleForward4};
        int[] backIds = {R.id.TextBack1, R.id.TextBack2, R.id.TextBack3, R.id.TextBack4};
        for (int i = 0; i < shown; i++) {
            assertTrue(text(s, forIds[i]).matches("\\d\\d:\\d\\d 도착예정"));
            assertTrue(text(s, backIds[i]).matches("\\d\\d:\\d\\d 도착예정"));
            // A forward train may run either the full circle or only as far as 성수, so either name
            // is accepted as its destination.
            assertTrue(text(s, forDest[i]).matches("(내선순환|성수)행"));
        }
        // The headway check below compares the second row with the first and the fourth with the
        // third, so it needs all four rows.
        if (shown < 4) return;
        int headway = minutes(text(s, R.id.TextFor2)) - minutes(text(s, R.id.TextFor1));
        // The gap between the first two forward trains must be 5, 7 or 8 minutes and must equal
        // the gap between the last two, so 08:05 and 08:10 give 5, and the fourth must then come 5
        // minutes after the third.
        assertTrue(Arrays.asList(5, 7, 8).contains(headway));
        assertEquals(headway, minutes(text(s, R.id.TextFor4)) - minutes(text(s, R.id.TextFor3)));

        // and the minutes to the next one
        if (nowMin >= 6 * 60) {
            // Checked only from 06:00. The countdown must lie between 0 and one headway, and the
            // first train's time less now must match it within a minute, allowing for the clock
            // turning over between reading it here and on screen: at 08:03 with a train at 08:05,
            // the wait is 2.
            int wait = Integer.parseInt(text(s, R.id.TextForScheduleTime));
            assertTrue(wait >= 0 && wait <= headway);
            assertTrue(Math.abs(minutes(text(s, R.id.TextFor1)) - nowMin - wait) <= 1);
            assertEquals("분 후", text(s, R.id.TextBackScheduleText2));
        }
    }

    @Test
    public void timetableTabHasThreeDayPagesTodayFirst() throws Exception {
        startMain();
        // The day name comes wrapped in angle brackets, as in "<평일>"; they are stripped so it can
        // be compared with the bare page title.
        String today = CommonFunction.getInstance().getstrDayOftheWeek().replace("<", "").replace(">", "");
        // as on a later day than the one the class was loaded on
        Tab2ScheduleFragment.strDayOftheWeek = today.equals("평일") ? "<토요일>" : "<평일>";
        // The screen is opened only after the stale day is set, so it has to work out today afresh
        // when it builds its pages.
        StationTabActivity s = open("강남", "2호선", "1000");
        // The Sunday list is filled last, so waiting for its adapter means every day page is
        // filled before any is read.
        waitFor(() -> ((ListView) s.findViewById(R.id.sunday)).getAdapter() != null);
        assertEquals(today, text(s, R.id.Week1));
        assertEquals("외선순환", text(s, R.id.Backward1));
        assertEquals("내선순환", text(s, R.id.Forward1));

        ListView weekday = s.findViewById(R.id.weekday);
        // One row per service hour, starting with hours 5 and 6 because the first train leaves at
        // 05:32.
        assertEquals(20, weekday.getAdapter().getCount());
        assertEquals(Arrays.asList("5", "6"), rows(weekday, R.id.scheduletimetext).subList(0, 2));
        assertTrue(rows(weekday, R.id.rightscheduletext).get(0).startsWith("05:32\n05:37\n05:42(성)"));
        assertEquals(20, ((ListView) s.findViewById(R.id.saturday)).getAdapter().getCount());

        String[] pages = {"평일", "토요일", "공휴일"};
        // indexOf gives 0 for 평일, 1 for 토요일 and 2 for 공휴일. The first two pages step right to the
        // next one, and the last steps left back to 토요일: if today is 토요일, a right tap should show
        // 공휴일.
        int shown = Arrays.asList(pages).indexOf(today);
        s.findViewById(shown < 2 ? R.id.rightimagebutton : R.id.leftimagebutton).performClick();
        assertEquals(pages[shown < 2 ? shown + 1 : 1], text(s, R.id.Week1));
    }

    @Test
    public void exitTabListsOneRowAnExit() throws Exception {
        startMain();
        StationTabActivity s = open("강남", "2호선", "1000");
        ((ViewPager) s.findViewById(R.id.pager)).setCurrentItem(2);
        // Switching the pager to the exit tab loads new content, so the screen is settled again
        // before the list is read.
        settleArrivalTab(s);
        ListView exits = s.findViewById(android.R.id.list);
        // Exit numbers appear in numeric order; a text sort would put 10 and 11 before 2.
        assertEquals(Arrays.asList("1", "2", "10", "11"), rows(exits, R.id.exitnumbertext));
        assertEquals("강남대로, 서초동", rows(exits, R.id.exittext).get(0));
    }

    @Test
    public void tappingANeighbourOrTheTransferLineMovesThere() throws Exception {
        startMain();
        StationTabActivity s = open("강남", "2호선", "1000");
        s.findViewById(R.id.TextNextStation).performClick();
        settleArrivalTab(s);
        assertEquals("역삼", text(s, R.id.TextStationName));
        // After moving to 역삼, the station just left must appear as its previous station.
        assertEquals("< 강남", text(s, R.id.TextPreStation));

        s.findViewById(R.id.TextPreStation).performClick();
        settleArrivalTab(s);
        // Back at 강남, a tap on the transfer line switches to 신분당선 at the same station, so the
        // transfer label then names 2호선 and forward trains head for 신사.
        s.findViewById(R.id.TextTransfer).performClick();
        settleArrivalTab(s);
        assertEquals("강남", text(s, R.id.TextStationName));
        assertEquals("환승역 : 2호선", text(s, R.id.TextTransfer));
        assertTrue(text(s, R.id.TextScheduleForward1).matches("신사행"));
    }

    @Test
    public void aNeighbourOfTwoNamesIsPicked() throws Exception {
        startMain();
        StationTabActivity s = open("신도림", "2호선", "1000");
        // A neighbour with two names is shown joined by a comma, and tapping it opens a picker
        // instead of moving at once.
        assertEquals("대림,도림천 >", text(s, R.id.TextNextStation));
        s.findViewById(R.id.TextNextStation).performClick();
        idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("도림천", picker.getListView().getAdapter().getItem(1).toString());
        // Choosing the first item, 대림, should both move the screen there and close the picker.
        shadowOf(picker).clickOnItem(0);
        settleArrivalTab(s);
        assertEquals("대림", text(s, R.id.TextStationName));
        assertFalse(picker.isShowing());
    }

    @Test
    public void withNoLogFileTheArrivalTabSaysTheDataFailed() throws Exception {
        startMain();
        assertTrue(CommonFunction.getStationData("강남", "2호선", "1000"));
        // the screen comes back on its own, and a folder stands where its log would be written
        java.io.File log = new java.io.File(com.alnolin.subway.Globals.getInstance().GetDB_Location(), "log.txt");
        // Both steps must succeed: a folder now stands where log.txt was, so the log cannot be
        // opened as a file, and the arrival tab is expected to report the failure in a toast.
        assertTrue(log.delete() && log.mkdir());
        MainActivity.buf_writer = null;
        Robolectric.buildActivity(StationTabActivity.class).setup();
        idle();
        assertEquals("데이터 조회를 실패하였습니다.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsActionReturnsToTheMainScreensSettings() throws Exception {
        MainActivity a = startMain().get();
        assertTrue(CommonFunction.getStationData("강남", "2호선", "1000"));
        ((android.widget.AutoCompleteTextView) a.findViewById(R.id.searchText)).setText("강남");
        a.findViewById(R.id.searchButton).performClick();
        idle();
        ListView list = a.findViewById(android.R.id.list);
        // Tapping the first search result makes the main activity start the station screen, and
        // that intent is captured here so the screen can be built from it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();

        ActivityController<StationTabActivity> station = Robolectric.buildActivity(StationTabActivity.class, intent).setup();
        settleArrivalTab(station.get());
        StationTabActivity s = station.get();
        shadowOf(s).clickMenuItem(R.id.action_settings);
        assertTrue(s.isFinishing());
        // The settings action closes the station screen with result code 1.
        assertEquals(1, shadowOf(s).getResultCode());

        // Handing that result back to the main activity should make it show its settings, found by
        // the fragment's class name used as its tag.
        shadowOf(a).receiveResult(intent, 1, null);
        idle();
        assertNotNull(a.getFragmentManager().findFragmentByTag(SubwayPreferenceFragment.class.getSimpleName()));
    }
}
