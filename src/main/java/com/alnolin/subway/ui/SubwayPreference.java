package com.alnolin.subway.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.alnolin.subway.R;

/**
 * The same settings as SubwayPreferenceFragment, as an activity for devices without fragments.
 */
public class SubwayPreference extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
