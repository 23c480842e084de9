/*
 * Tests the realtime arrival part of StationTabActivity. The realtime preference is stored, the
 * station is loaded through CommonFunction.getStationData, and the screen is built without an
 * intent. The test then waits until the arrival tab's worker has finished. startMain routes HTTP
 * through the stub server, so arrivals come from its replies. The cases cover two trains shown
 * each way, the receive error for a station the service does not know, the prompt shown when the
 * setting is off, and a region with no realtime part.
 */
package com.alnolin.subway.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.alnolin.subway.R;
import com.alnolin.subway.common.CommonFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.alnolin.subway.TestHost.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RealtimeTest {

    /**
     * The preference is committed before the screen is built, because the screen reads it during
     * setup. The screen gets no intent, so it depends on the station data loaded just before,
     * which must load successfully.
     */
    static StationTabActivity open(String name, String line, String cid, boolean realtime) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("realtime_checkbox_preference", realtime).commit();
        assertTrue(CommonFunction.getStationData(name, line, cid));
        StationTabActivity s = Robolectric.buildActivity(StationTabActivity.class).setup().get();
        settleArrivalTab(s);
        return s;
    }

    @Test
    public void arrivalsOfTwoTrainsEachWayAreShown() throws Exception {
        // startMain is needed for the bundled data and the HTTP proxy, even though its activity is
        // not used.
        startMain();
        StationTabActivity s = open("강남", "2호선", "1000", true);
        assertEquals(View.VISIBLE, s.findViewById(R.id.LinearLayoutRealtime).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.TextRealMsg).getVisibility());
        // line 2: 내선 on the left, 외선 on the right
        assertTrue(text(s, R.id.TextRealTitleL1).matches("내선순환\\(2\\d{3}\\)"));
        assertTrue(text(s, R.id.TextRealTitleL2).matches("내선순환\\(2\\d{3}\\)"));
        assertTrue(text(s, R.id.TextRealTitleR1).matches("외선순환\\(2\\d{3}\\)"));
        // A time reads either as minutes until arrival or as arriving at this station.
        assertTrue(text(s, R.id.TextRealTimeL1).matches("\\d+분 후|당역 도착"));
        assertTrue(text(s, R.id.TextRealTimeR2).matches("\\d+분 후|당역 도착"));

        // elsewhere 상행 goes right and 하행 left
        s = open("양재", "3호선", "1000", true);
        assertTrue(text(s, R.id.TextRealTitleR1).matches("대화\\(3\\d{3}\\)"));
        assertTrue(text(s, R.id.TextRealTitleL1).matches("오금\\(3\\d{3}\\)"));
    }

    @Test
    public void aStationTheServiceDoesNotKnowGivesTheReceiveError() throws Exception {
        startMain();
        StationTabActivity s = open("대림", "2호선", "1000", true);
        // For 대림 the message tells the user to pull the screen to retry, and the arrival rows stay
        // hidden.
        assertEquals("수신 오류 또는 미지원역.\n화면을 아래서 당겨서 재조회 해주세요.", text(s, R.id.TextRealMsg));
        assertEquals(View.GONE, s.findViewById(R.id.LinearLayoutRealtime).getVisibility());
    }

    @Test
    public void settingOffAsksForItAndOtherRegionsShowNoRealtimePart() throws Exception {
        startMain();
        StationTabActivity s = open("강남", "2호선", "1000", false);
        // With realtime off, the message asks the user to turn on the data setting instead of
        // showing arrivals.
        assertEquals(s.getString(R.string.msg_data_comm_setting), text(s, R.id.TextRealMsg));
        assertEquals(View.GONE, s.findViewById(R.id.LinearLayoutRealtime).getVisibility());

        s = open("서면", "1호선", "7000", true);
        // For region 7000 both the title row and the message are hidden, so no realtime part is
        // shown at all.
        assertEquals(View.GONE, s.findViewById(R.id.LinearLayoutRealtimeTitle).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.TextRealMsg).getVisibility());
    }
}
