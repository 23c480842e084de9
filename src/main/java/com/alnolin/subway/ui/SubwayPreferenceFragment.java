package com.alnolin.subway.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.alnolin.subway.R;

/**
 * Settings screen shown in MainActivity's container: region, real-time/data network, auto location
 * and auto backup, stored in the default shared preferences that the screens read.
 */
public class SubwayPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
