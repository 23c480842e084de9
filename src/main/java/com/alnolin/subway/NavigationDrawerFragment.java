/*
 * Row 0 is chosen in onCreate, before any view or drawer exists, so the host's callback fires once
 * at creation and DrawerHide does nothing then. Rows are then built from the parallel
 * MainActivity.mnu and mnuIconID arrays, and each tap goes through the same selectItem path. setUp
 * must be called by the host after its layout is inflated. Until then mDrawerLayout and
 * mDrawerToggle are null, so isDrawerOpen returns false, DrawerOpen does nothing and
 * onOptionsItemSelected falls back to default handling. The callback reference lives only between
 * onAttach and onDetach.
 */
package com.alnolin.subway;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The navigation drawer: one row per MainActivity.mnu entry, with the icon of the same index from
 * mnuIconID. A tapped row closes the drawer and goes to the host's callback; item 0 is selected
 * when the fragment is created.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * position is the tapped row's index, which is also its index into MainActivity.mnu.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Set in onAttach and nulled in onDetach; selectItem checks it, so a selection made while
     * detached reaches no one.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement NavigationDrawerCallbacks makes this cast throw
        // ClassCastException.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onOptionsItemSelected is not called, and the toggle never
        // sees the home-button press.
        setHasOptionsMenu(true);
        // onAttach has already run, so mCallbacks is set and the host is told about item 0 here.
        selectItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<NaviMenuItem> items = new ArrayList<NaviMenuItem>();
        // mnuIconID is indexed by the same i, so it needs at least as many entries as mnu.
        for (int i = 0; i < MainActivity.mnu.length; i++) {
            items.add(new NaviMenuItem(MainActivity.mnu[i], MainActivity.mnuIconID[i]));
        }
        // The list is created in code and is the fragment's whole view, so getView() returns this
        // ListView.
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new NaviMenuAdapter(getActivity(), R.layout.navi_menu_item, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return listView;
    }

    /**
     * Hooks the drawer to the action bar's home button.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // isDrawerOpen tests this view, so fragmentId must name the view that DrawerLayout treats
        // as the drawer.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The host must be an AppCompatActivity with a support action bar, which shows the home
        // button the toggle uses.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Makes the toggle's icon match whatever state the drawer already has.
        mDrawerToggle.syncState();
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp, which lets DrawerHide be called at any time.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Closes the drawer; true when it was open.
     */
    public boolean DrawerHide() {
        if (!isDrawerOpen()) return false;
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Does nothing before setUp.
     */
    public void DrawerOpen() {
        if (mDrawerLayout != null) mDrawerLayout.openDrawer(GravityCompat.START);
    }

    private void selectItem(int position) {
        // The drawer starts closing before the host reacts, so the chosen screen is not left
        // covered.
        DrawerHide();
        if (mCallbacks != null) mCallbacks.onNavigationDrawerItemSelected(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-button press to open or close the drawer; every other item
        // goes to the default handling.
        return (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host here keeps later selections from reaching an activity that is going
        // away.
        mCallbacks = null;
    }
}
