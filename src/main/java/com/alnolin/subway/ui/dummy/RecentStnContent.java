package com.alnolin.subway.ui.dummy;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows StnInputFragment's list starts with, before makeRecentStation puts the recent stations in.
 */
public class RecentStnContent {
    public static final List<String> ITEMS = new ArrayList<String>();
}
