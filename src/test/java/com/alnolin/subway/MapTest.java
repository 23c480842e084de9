/*
 * Robolectric tests of the line-map screen: selecting its drawer entry shows a zoomable image
 * whose drawable follows the region preference. A one-finger drag moves the image matrix by the
 * finger's offset, and a two-finger spread scales it. The back key returns to the station input
 * fragment. The helpers open the map, build multi-pointer touch events and read the view's image
 * matrix back as nine floats.
 */
package com.alnolin.subway;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alnolin.subway.ui.StnInputFragment;
import com.alnolin.subway.util.ZoomImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alnolin.subway.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Runs the main looper after selecting the menu entry so the fragment change is committed
     * before the image view is looked up; without it findViewById would not yet find the map.
     */
    static ZoomImageView showMap(MainActivity a) {
        a.onNavigationDrawerItemSelected(IConstant.MNU_LINE_MAP);
        idle();
        return a.findViewById(R.id.sub_image);
    }

    /**
     * Builds one finger pointer per x,y pair, with ids 0 to n-1. n is xy.length / 2, so a trailing
     * odd value is ignored. For example, (200, 300, 400, 300) yields two pointers, 200 px apart on
     * one row.
     */
    static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /**
     * Copies the 3x3 image matrix into nine floats so the tests can index them with
     * Matrix.MTRANS_X, MSCALE_X and similar constants.
     */
    static float[] values(ZoomImageView map) {
        float[] v = new float[9];
        map.getImageMatrix().getValues(v);
        return v;
    }

    @Test
    public void theRegionsMapShowsAndZoomsAndDrags() throws Exception {
        MainActivity a = startMain().get();
        ZoomImageView map = showMap(a);
        assertEquals(R.drawable.metro, shadowOf(map.getDrawable()).getCreatedFromResId());
        assertEquals(MainActivity.mnu[IConstant.MNU_LINE_MAP], a.getSupportActionBar().getTitle());

        map.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        map.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 130));
        map.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 150, 130));
        // The drag runs from (100,100) to (150,130), so the assertions expect a translation of
        // 150−100 = 50 and 130−100 = 30, starting from zero.
        assertEquals(50f, values(map)[Matrix.MTRANS_X], 0.01f);
        assertEquals(30f, values(map)[Matrix.MTRANS_Y], 0.01f);

        map.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 300));
        // The pointer index 1 is shifted into the action bits, so this POINTER_DOWN reports the
        // second finger at (400,300).
        map.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 300, 400, 300));
        // Each step moves both fingers 50 px outward. The gap goes 200 → 300 → 400 → 500 → 600,
        // three times its start, and the assertion only needs the scale to pass 1.5.
        for (int step = 1; step <= 4; step++)
            map.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 200 - 50 * step, 300, 400 + 50 * step, 300));
        assertTrue(values(map)[Matrix.MSCALE_X] > 1.5f);

        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(StnInputFragment.class.getSimpleName()));
    }

    @Test
    public void theChosenRegionPicksTheMap() throws Exception {
        MainActivity a = startMain().get();
        // The commit is synchronous, so the new region is stored before showMap rebuilds the
        // screen and picks the drawable.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("local_list_preference", "부산").commit();
        assertEquals(R.drawable.busan, shadowOf(showMap(a).getDrawable()).getCreatedFromResId());
    }
}
