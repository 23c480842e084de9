/*
 * Robolectric tests of MainActivity's start-up, drawer, back key, dialogs and menus. Dialogs and
 * toasts that appear after work off the main thread are polled for with waitFor. The stub.version
 * and stub.message properties set by the version tests are cleared after every test, so one test's
 * served version never reaches the next.
 */
package com.alnolin.subway;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alnolin.subway.ui.StnInputFragment;
import com.alnolin.subway.ui.SubwayPreferenceFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.alnolin.subway.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void resetVersion() {
        // Clears the served version and message after each test.
        System.clearProperty("stub.version");
        System.clearProperty("stub.message");
    }

    @Test
    public void startShowsStationSearchAndTheDrawer() throws Exception {
        MainActivity a = startMain().get();
        // StnInputFragment is looked up by its simple class name, used as its tag.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(StnInputFragment.class.getSimpleName()));
        assertNotNull(a.findViewById(R.id.searchText));

        NavigationDrawerFragment drawer = (NavigationDrawerFragment) a.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        ListView rows = (ListView) drawer.getView();
        // The drawer rows show mnu's labels in order, seven in all.
        assertEquals(Arrays.asList(MainActivity.mnu), TestHost.rows(rows, R.id.navi_menu_text));
        assertEquals(7, rows.getCount());
    }

    @Test
    public void releaseNoteShowsUntilClosed() throws Exception {
        grantAndMount();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        String title = a.getString(R.string.mnu_release_note);
        // The release note dialog comes up after start-up work, so the test waits for it before
        // pressing OK.
        waitFor(() -> dialogTitled(title) != null);
        click(dialogTitled(title), AlertDialog.BUTTON_POSITIVE);
        assertNull(dialogTitled(title));

        // the bundled data of this version is in place: the next start copies nothing
        java.io.File db = new java.io.File(Globals.getInstance().GetDB_Location(), "subway.db");
        // A modified time of 0 marks the file: if the next launch copied the database again, this
        // time would change.
        assertTrue(db.setLastModified(0));
        launch();
        assertNull(dialogTitled(title));
        assertEquals(0, db.lastModified());
    }

    @Test
    public void backClosesTheDrawerThenExitsOnTheSecondPress() throws Exception {
        MainActivity a = startMain().get();
        DrawerLayout layout = a.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once.
        layout.openDrawer(GravityCompat.START, false);

        // The first back press closes the drawer and is consumed.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        // About 100 frames of 16 ms let the close animation finish.
        for (int i = 0; i < 100; i++) {
            layout.computeScroll();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        assertFalse(layout.isDrawerOpen(GravityCompat.START));
        assertFalse(a.isFinishing());

        // The second press only shows the exit-retry toast; a third press right after it finishes
        // the activity.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        idle();
        assertEquals(a.getString(R.string.msg_exit_retry), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutStorageTheWarningEndsTheApp() throws Exception {
        grantAndMount();
        // With storage removed, the warning dialog's OK button ends the app.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        String title = a.getString(R.string.mnu_warn_sdcard);
        waitFor(() -> dialogTitled(title) != null);
        click(dialogTitled(title), AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFailedCopySaysSo() throws Exception {
        grantAndMount();
        // a folder where the copy writes stationinfo.db makes it fail
        new java.io.File(RuntimeEnvironment.getApplication().getDir("repo", 0), "stationinfo.db").mkdirs();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.msg_db_update_fail), ShadowToast.getTextOfLatestToast());
        assertNull(dialogTitled(a.getString(R.string.mnu_release_note)));
    }

    @Test
    public void deniedPermissionsAreListedAndEndTheApp() throws Exception {
        grantAndMount();
        // The denied permission is named in the error message, and OK ends the app.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> dialogTitled("권한 오류") != null);
        AlertDialog error = dialogTitled("권한 오류");
        // Each denied permission name comes first, followed by a blank line and the fixed text.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION + "\n\n앱 실행에 필요한 권한이 없습니다.", shadowOf(error).getMessage().toString());
        click(error, AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void newerServedVersionShowsTheUpdateNotice() throws Exception {
        // A served 1.8.200 is newer than the app's 1.8.157, which the about dialog below shows, so
        // the notice appears with the served message.
        System.setProperty("stub.version", "1.8.200");
        System.setProperty("stub.message", "노선도가 바뀌었습니다.");
        MainActivity a = startMain().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.mnu_app_updated), shadowOf(notice).getTitle().toString());
        assertEquals("노선도가 바뀌었습니다.", shadowOf(notice).getMessage().toString());
    }

    @Test
    public void sameServedVersionShowsNoNotice() throws Exception {
        MainActivity a = startMain().get();
        // Waits for the version-check thread to end, so a notice could no longer appear after the
        // check.
        waitFor(() -> !a.thread.isAlive());
        assertNull(dialogTitled(a.getString(R.string.mnu_app_updated)));
    }

    @Test
    public void menusOpenSettingsCheckPermissionsAndShowAboutAndExit() throws Exception {
        MainActivity a = startMain().get();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        idle();
        // Settings go into the platform fragment manager while StnInputFragment lives in the
        // support one; back returns to the station search.
        assertTrue(a.getFragmentManager().findFragmentByTag(SubwayPreferenceFragment.class.getSimpleName()) != null);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(StnInputFragment.class.getSimpleName()));

        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_permission));
        // The first press requests the permissions still missing; once READ_PHONE_STATE is
        // granted, the second press reports that all permissions are held.
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_permission));
        assertEquals(a.getString(R.string.msg_all_permission_ok), ShadowToast.getTextOfLatestToast());

        a.onNavigationDrawerItemSelected(IConstant.MNU_ABOUT);
        idle();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        // The about dialog shows the app's version name.
        assertEquals("1.8.157", ((android.widget.TextView) about.findViewById(R.id.AppVersion)).getText().toString());

        a.onNavigationDrawerItemSelected(IConstant.MNU_EXIT);
        idle();
        // Confirming the exit dialog finishes the activity.
        click(dialogTitled(a.getString(R.string.mnu_exit)), AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }
}
