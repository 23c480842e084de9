package com.alnolin.subway.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tabbed route screen, started by RouteInputFragment only while its bUseTab is set.
 */
public class RouteInfoTabActivity extends AppCompatActivity {
}
