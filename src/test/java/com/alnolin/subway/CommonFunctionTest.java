/*
 * Robolectric tests of CommonFunction: parsing single timetable entries, taking first and last
 * trains from schedule blocks, and looking stations up into StationTabActivity's static fields.
 */
package com.alnolin.subway;

import com.alnolin.subway.common.CommonFunction;
import com.alnolin.subway.ui.StationTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CommonFunctionTest {

    @Test
    public void timetableEntriesParseWithTheirDestinations() {
        CommonFunction f = CommonFunction.getInstance();
        // The three-argument form returns {time, destination, train number}, and this case expects
        // the short destination expanded to the full name.
        assertArrayEquals(new String[]{"05:40", "성수", ""}, f.MakeSchedule("05:40(성)", "내선순환", 0));
        assertArrayEquals(new String[]{"24:12", "정자", "4101"}, f.MakeSchedule("24:12(정자-4101)", "광교", 0));
        // An entry with no parentheses takes the given default as its destination and an empty
        // train number.
        assertArrayEquals(new String[]{"05:35", "광교", ""}, f.MakeSchedule("05:35", "광교", 0));
        // An empty entry gives three nulls.
        assertArrayEquals(new String[3], f.MakeSchedule("", "광교", 0));
        // The two-argument form keeps the destination but drops the train number.
        assertEquals("24:12(정자)", f.MakeSchedule("24:12(정자-4101)", "광교"));
    }

    @Test
    public void scheduleBlocksGiveFirstAndLastTrainsOrNothing() {
        CommonFunction f = CommonFunction.getInstance();
        // Each block starts with a <...> header, lists comma-ended entries and ends with "/>".
        String html = "<평일>\n05:30,05:40(수서),\n06:00,24:10(성),/>\n<토요일>\n/>";
        String[] week = f.getSchedule2line("<평일>", html, "오금");
        // Slots 8 and 9 hold the first and last trains; the first entry has no destination, so it
        // takes the given "오금".
        assertEquals("첫차 - 05:30(오금)", week[8]);
        assertEquals("막차 - 24:10(성)", week[9]);
        assertNotNull(week[1]);
        // An empty block gives ten nulls, while a missing header gives null.
        assertArrayEquals(new String[10], f.getSchedule2line("<토요일>", html, "오금"));
        assertNull(f.getSchedule2line("<공휴일>", html, "오금"));
    }

    @Test
    public void stationDataIsFoundByNameWithoutItsSuffix() throws Exception {
        TestHost.startMain();
        assertTrue(CommonFunction.getStationData("남부터미널(예술의전당)", "3호선", "1000"));
        assertEquals("남부터미널(예술의전당)", StationTabActivity.strStationName);
        assertEquals("양재", StationTabActivity.strpreStation);
        assertEquals("오른쪽", StationTabActivity.strOpenDoorInfo);
        assertTrue(StationTabActivity.strForwardSchedule.startsWith("<평일>\n05:34,"));
        // A name not found on the given line, and an empty name, both return false.
        assertFalse(CommonFunction.getStationData("강남", "3호선", "1000"));
        assertFalse(CommonFunction.getStationData("", "3호선", "1000"));
    }
}
