/*
 * Tests the station search screen held by StnInputFragment. Stations are found by name through the
 * search button, the Enter key or an autocomplete row, and a line is picked through the line
 * dialog. Recent stations are listed with favourites first, then by use count, and can be starred,
 * deleted one by one or cleared. A region change alters both search results and the lines offered.
 * The helpers set the search text and click, and find the list and the fragment by their id and
 * tag.
 */
package com.alnolin.subway;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.alnolin.subway.common.LocalDBAdapter;
import com.alnolin.subway.ui.StationTabActivity;
import com.alnolin.subway.ui.StnInputFragment;
import com.alnolin.subway.ui.SubwayPreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import static com.alnolin.subway.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StationSearchTest {

    /**
     * Runs the main looper after the click so the list is refreshed before the rows are read.
     */
    private static void search(MainActivity a, String name) {
        ((AutoCompleteTextView) a.findViewById(R.id.searchText)).setText(name);
        a.findViewById(R.id.searchButton).performClick();
        idle();
    }

    private static ListView list(MainActivity a) {
        return a.findViewById(android.R.id.list);
    }

    private static StnInputFragment fragment(MainActivity a) {
        // The fragment is looked up by its simple class name, the tag it is added under.
        return (StnInputFragment) a.getSupportFragmentManager().findFragmentByTag(StnInputFragment.class.getSimpleName());
    }

    @Test
    public void searchByNameListsEveryStationHoldingIt() throws Exception {
        MainActivity a = startMain().get();
        search(a, "강남");
        // A station on two lines gives two rows with the same name, one per line.
        assertEquals(Arrays.asList("강남", "강남"), rows(list(a), R.id.bottomtext));
        assertEquals(Arrays.asList("2호선", "신분당선"), rows(list(a), R.id.toptext));

        // With a trailing 역 the search returns the same two rows as the bare name.
        search(a, "강남역");
        assertEquals(Arrays.asList("강남", "강남"), rows(list(a), R.id.bottomtext));

        search(a, "역삼");
        assertEquals(Collections.singletonList("역삼"), rows(list(a), R.id.bottomtext));

        search(a, "없는역");
        // When nothing matches, the list's empty view is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void enterKeyAndAutocompleteRowSearchToo() throws Exception {
        MainActivity a = startMain().get();
        AutoCompleteTextView field = a.findViewById(R.id.searchText);
        field.setText("교대");
        // The Enter key runs the search at once, without idling. The field is cleared afterwards,
        // as the next assertion checks.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(Arrays.asList("2호선", "3호선"), rows(list(a), R.id.toptext));
        assertEquals("", field.getText().toString());

        // A ListView holding only 양재 is passed to the field's item-click listener, so the listener
        // reads the station name from the parent's adapter at the clicked position.
        ListView dropDown = new ListView(a);
        dropDown.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[]{"양재"}));
        field.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertEquals(Arrays.asList("3호선", "신분당선"), rows(list(a), R.id.toptext));
    }

    @Test
    public void emptyFieldSearchesNothing() throws Exception {
        MainActivity a = startMain().get();
        search(a, "");
        // An empty field starts no search, so bSearch stays false.
        assertFalse(fragment(a).bSearch);
    }

    @Test
    public void lineDialogListsTheRegionsLinesAndTheChosenLinesStations() throws Exception {
        MainActivity a = startMain().get();
        a.findViewById(R.id.lineButton).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists exactly the string array cid_1000, in order.
        assertEquals(Arrays.asList(a.getResources().getStringArray(R.array.cid_1000)), itemsOf(dialog));
        // Choosing the third line (index 2) lists its stations, in the order shown below.
        shadowOf(dialog).clickOnItem(2);
        idle();
        assertEquals(Arrays.asList("고속터미널", "교대", "남부터미널(예술의전당)", "양재"), rows(list(a), R.id.bottomtext));
    }

    /**
     * Reads each dialog row through its adapter item's toString.
     */
    private static java.util.List<String> itemsOf(AlertDialog dialog) {
        java.util.List<String> items = new java.util.ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++)
            items.add(dialog.getListView().getAdapter().getItem(i).toString());
        return items;
    }

    @Test
    public void openingAStationRecordsItAmongTheRecentOnes() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MainActivity a = main.get();
        search(a, "역삼");
        // Opening the first row starts StationTabActivity, whose intent is then replayed to build
        // that screen.
        list(a).performItemClick(list(a).getChildAt(0), 0, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(StationTabActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<StationTabActivity> station = Robolectric.buildActivity(StationTabActivity.class, intent).setup();
        // Waits for the arrival tab's worker to finish before reading the name and destroying the
        // screen.
        settleArrivalTab(station.get());
        assertEquals("역삼", text(station.get(), R.id.TextStationName));
        station.pause().stop().destroy();

        // Pausing and resuming the main screen refreshes it, and bSearch false means it shows
        // recent stations again rather than search results.
        main.pause().resume();
        idle();
        assertFalse(fragment(a).bSearch);
        assertEquals(Collections.singletonList("역삼"), rows(list(a), R.id.bottomtext));
    }

    @Test
    public void recentStationsFavouritesFirstThenByUseStarToggleAndDeletes() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MainActivity a = main.get();
        // The rows are written straight into the local database. 강남 is written twice, so it has
        // the higher use count, and 서면 belongs to region 7000, so it is not in this region's list.
        LocalDBAdapter.open(a);
        LocalDBAdapter.insertItem("강남", "2호선", "1000");
        LocalDBAdapter.insertItem("강남", "2호선", "1000");
        LocalDBAdapter.insertItem("교대", "3호선", "1000");
        LocalDBAdapter.insertItem("양재", "3호선", "1000");
        LocalDBAdapter.insertItem("서면", "1호선", "7000");
        LocalDBAdapter.close();
        fragment(a).makeRecentStation();
        // Only region 1000 appears: 강남 first with two uses, then 교대 and 양재.
        assertEquals(Arrays.asList("강남", "교대", "양재"), rows(list(a), R.id.bottomtext));

        // the star of 양재 makes it a favourite: it comes first; its row bound again clears it
        list(a).getAdapter().getView(2, null, list(a)).findViewById(R.id.favorite).performClick();
        list(a).getAdapter().getView(2, null, list(a)).findViewById(R.id.favorite).performClick();
        LocalDBAdapter.open(a);
        assertEquals(0, LocalDBAdapter.selectFavorite("양재", "3호선", "1000"));
        LocalDBAdapter.close();
        // A third click sets the star again, so the rebuilt list puts 양재 first.
        list(a).getAdapter().getView(2, null, list(a)).findViewById(R.id.favorite).performClick();
        fragment(a).makeRecentStation();
        assertEquals(Arrays.asList("양재", "강남", "교대"), rows(list(a), R.id.bottomtext));
        LocalDBAdapter.open(a);
        android.database.Cursor favourite = LocalDBAdapter.selectFavoriteStation("양재", "3호선", "1000");
        assertEquals(1, favourite.getCount());
        favourite.close();
        LocalDBAdapter.close();

        // long-press 교대: delete
        idle();
        // After the reorder, index 2 holds 교대.
        View row = list(a).getChildAt(2);
        // A long press opens a dialog menu whose first item is delete.
        assertTrue(list(a).showContextMenuForChild(row));
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.menu_delete), menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        idle();
        assertEquals(Arrays.asList("양재", "강남"), rows(list(a), R.id.bottomtext));

        // the drawer's delete-all keeps the favourites of the region, and other regions
        a.onNavigationDrawerItemSelected(IConstant.MNU_SEARCH_HISTORY_DELETE_ALL);
        idle();
        click(dialogTitled(a.getString(R.string.mnu_search_history_delete_all)), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("양재"), rows(list(a), R.id.bottomtext));
        LocalDBAdapter.open(a);
        android.database.Cursor busan = LocalDBAdapter.select("7000");
        assertEquals(1, busan.getCount());
        busan.close();
        LocalDBAdapter.close();
    }

    @Test
    public void anotherRegionChangesSearchAndLines() throws Exception {
        MainActivity a = startMain().get();
        a.onNavigationDrawerItemSelected(IConstant.MNU_SETTING);
        idle();
        SubwayPreferenceFragment settings = (SubwayPreferenceFragment) a.getFragmentManager()
                .findFragmentByTag(SubwayPreferenceFragment.class.getSimpleName());
        ((ListPreference) settings.findPreference("local_list_preference")).setValue("부산");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle();

        search(a, "서면");
        // 서면 is found on its two lines in the new region, while 강남 of the other region gives no
        // rows.
        assertEquals(Arrays.asList("1호선", "2호선"), rows(list(a), R.id.toptext));
        search(a, "강남");
        assertEquals(0, list(a).getAdapter().getCount());

        a.findViewById(R.id.lineButton).performClick();
        idle();
        // The line dialog now lists the cid_7000 array.
        assertEquals(Arrays.asList(a.getResources().getStringArray(R.array.cid_7000)),
                itemsOf(ShadowAlertDialog.getLatestAlertDialog()));
    }
}
