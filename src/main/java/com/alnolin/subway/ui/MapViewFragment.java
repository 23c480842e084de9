/*
 * Shows one region's route-map image as a page chosen by menu number. newInstance stores the menu
 * number and region code in the arguments bundle, and onAttach, onCreateView and onResume each
 * read them back, so the fragment must be built through newInstance. onCreateView inflates the map
 * layout only for the map menu with a known region code. For an unknown code it returns null, and
 * for any other menu it returns the main layout. onResume then finds the zoomable image view
 * through the activity and sets the drawable for that region code.
 */
package com.alnolin.subway.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alnolin.subway.IConstant;
import com.alnolin.subway.MainActivity;
import com.alnolin.subway.R;
import com.alnolin.subway.util.ZoomImageView;

/**
 * Route-map page. Only menu number MNU_LINE_MAP shows the map, and the image is picked by the
 * region code cid.
 */
public class MapViewFragment extends Fragment {

    private String TAG = "MapViewFragment";
    private static final String ARG_SECTION_NUMBER = "section_subway_number";
    private static final String ARG_CID = "cid";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static MapViewFragment newInstance(int sectionNumber, String cid) {
        MapViewFragment fragment = new MapViewFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(ARG_CID, cid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // getArguments() is null unless newInstance set the bundle, so this read throws on a
        // fragment created any other way.
        int menuNumber = getArguments().getInt(ARG_SECTION_NUMBER);
        String cid = getArguments().getString(ARG_CID);

        if( menuNumber == IConstant.MNU_LINE_MAP )
        {
            // The view is looked up through the activity's hierarchy. If it is not found, the
            // method returns without setting any image.
            ZoomImageView iv = (ZoomImageView) getActivity().findViewById(R.id.sub_image);

            if ( iv == null) return;

            // compareTo returning 0 means an exact string match, and cid must be non-null here.
            // For example, "4000" picks the daegu drawable, while any unlisted code leaves the
            // image as the layout set it.
            if(cid.compareTo("1000") == 0) {
                iv.setImageResource(R.drawable.metro);
            }
            else if( cid.compareTo("3000") == 0 ){
                iv.setImageResource(R.drawable.daejeon);
            }
            else if( cid.compareTo("4000") == 0 ){
                iv.setImageResource(R.drawable.daegu);
            }
            else if( cid.compareTo("5000") == 0 ){
                iv.setImageResource(R.drawable.gwangju);
            }
            else if( cid.compareTo("7000") == 0 ){
                iv.setImageResource(R.drawable.busan);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;

        int menuNumber = getArguments().getInt(ARG_SECTION_NUMBER);
        String cid = getArguments().getString(ARG_CID);

        // Every accepted region code inflates the same layout. Only the drawable chosen later in
        // onResume differs by region.
        if( menuNumber == IConstant.MNU_LINE_MAP )           //  노선도 보기
        {
            if(cid.compareTo("1000") == 0) {
                rootView = inflater.inflate(R.layout.fragment_map_view, container, false);
            }
            else if( cid.compareTo("3000") == 0 ){
                rootView = inflater.inflate(R.layout.fragment_map_view, container, false);
            }
            else if( cid.compareTo("4000") == 0 ){
                rootView = inflater.inflate(R.layout.fragment_map_view, container, false);
            }
            else if( cid.compareTo("5000") == 0 ){
                rootView = inflater.inflate(R.layout.fragment_map_view, container, false);
            }
            else if( cid.compareTo("7000") == 0 ){
                rootView = inflater.inflate(R.layout.fragment_map_view, container, false);
            }
            else{
                // An unrecognised region code leaves rootView null, so the fragment is shown with
                // no view of its own.
                Log.w( TAG, "노선도 지역코드 오류 : " + cid );
            }
        }
        else {
            Log.w( TAG, String.format("잘못된 메뉴 인덱스 : %d", menuNumber) );

            // Menu numbers other than the map menu fall back to the main layout rather than a null
            // view.
            rootView = inflater.inflate(R.layout.main, container, false);
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // After the base attach, the host is cast to MainActivity to report the menu number, so
        // attaching to any other activity type throws ClassCastException.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(
                getArguments().getInt(ARG_SECTION_NUMBER));
    }
}
