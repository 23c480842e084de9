/*
 * Tests PathFinder directly on a bare Activity. getMinTime and getMinTransfer return true for a
 * known pair, fill the vertex list and toast the route as names joined by " -> ", with "(환승)"
 * after each transfer station. They return false for an unknown station or for equal ends. The
 * cases cover a multi-vertex transfer station (신도림), a two-line junction (상봉), and a pair where
 * the fewest transfers differs from the fastest route.
 */
package com.alnolin.subway;

import android.app.Activity;

import com.alnolin.subway.common.PathFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.alnolin.subway.TestHost.idle;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PathFinderTest {

    @Test
    public void findsARouteWithItsTransferAndRefusesAnUnknownStation() {
        // A plain set-up Activity is enough as the finder's context; no app screen is needed.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PathFinder finder = new PathFinder(a);
        ArrayList<PathFinder.StnVertex> list = new ArrayList<>();

        // "1000" is the region key; the same list is reused and refilled by each call below.
        assertTrue(finder.getMinTime("종각", "강남", "1000", list));
        // The route toast is posted to the main looper, so it is drained before the latest toast
        // is read.
        idle();
        String path = ShadowToast.getTextOfLatestToast();
        assertTrue(path.startsWith("종각 -> ") && path.endsWith(" -> 강남"));
        assertTrue(path.contains("(환승)"));
        assertFalse(list.isEmpty());

        assertTrue(finder.getMinTransfer("종각", "강남", "1000", list));
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" -> 강남"));

        // 신도림's three vertices are joined by zeroed transfer edges: the walk must not go round them.
        assertTrue(finder.getMinTransfer("신도림", "수서", "1000", list));
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("신도림 -> "));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" -> 수서"));
        assertTrue(finder.getMinTime("신도림", "정자", "1000", list));
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" -> 정자"));

        // 상봉 joins its two lines
        assertTrue(finder.getMinTime("중랑", "중화", "1000", list));
        idle();
        // The whole text is checked here: one stop each side, and the middle station is marked as
        // a transfer.
        assertEquals("중랑 -> 상봉(환승) -> 중화", ShadowToast.getTextOfLatestToast());
        // 교대 is on line 2 with 시청: the fewest transfers is none, though a transfer is faster
        assertTrue(finder.getMinTransfer("시청", "교대", "1000", list));
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" -> 교대"));
        // No "(환승)" is allowed, because the minimum-transfer search must keep 시청 to 교대 on a single
        // line.
        assertFalse(ShadowToast.getTextOfLatestToast().contains("(환승)"));

        // An unknown departure makes getMinTime return false, and a route from a station to itself
        // makes getMinTransfer return false.
        assertFalse(finder.getMinTime("없는역", "강남", "1000", list));
        assertFalse(finder.getMinTransfer("종각", "종각", "1000", list));
    }
}
