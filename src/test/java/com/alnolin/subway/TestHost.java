package com.alnolin.subway;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests, as a device and its user would do it: grants the permissions the
 * app asks for, mounts external storage, points the JVM's HTTP proxy at the stub server, starts
 * MainActivity and lets the first-start copy finish.
 */
public class TestHost {

    public static void grantAndMount() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int port = StubServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Starts the app, waits for the bundled data and closes the release note. */
    public static ActivityController<MainActivity> startMain() throws Exception {
        grantAndMount();
        ActivityController<MainActivity> controller = launch();
        Dialog note = dialogTitled(controller.get().getString(R.string.mnu_release_note));
        if (note != null) note.dismiss();
        idle();
        return controller;
    }

    /** Starts MainActivity and waits until the first-start copy is done. */
    public static ActivityController<MainActivity> launch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        File db = new File(Globals.getInstance().GetDB_Location(), "stationinfo.db");
        waitFor(() -> db.length() > 0 && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return controller;
    }

    /**
     * Waits until the arrival tab's worker is done: its handler then drops the thread it ran.
     */
    public static void settleArrivalTab(androidx.fragment.app.FragmentActivity station) throws Exception {
        java.lang.reflect.Field thread = com.alnolin.subway.ui.Tab1ArrivalInfoFragment.class.getDeclaredField("thread");
        thread.setAccessible(true);
        waitFor(() -> {
            for (androidx.fragment.app.Fragment f : station.getSupportFragmentManager().getFragments()) {
                try {
                    if (f instanceof com.alnolin.subway.ui.Tab1ArrivalInfoFragment && thread.get(f) != null) return false;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return true;
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /** The showing platform AlertDialog with this title, or null. */
    public static android.app.AlertDialog dialogTitled(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof android.app.AlertDialog && d.isShowing()
                    && title.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle())))
                return (android.app.AlertDialog) d;
        return null;
    }

    public static void click(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of one text view id in each row the list shows. */
    public static java.util.List<String> rows(ListView list, int id) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return rows;
    }
}
