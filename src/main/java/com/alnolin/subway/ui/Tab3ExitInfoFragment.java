/*
 * Turns the exit text into list rows: each line is split at its first colon into number and
 * description, both trimmed, and shown through ExitInfoAdapter; for example "3 : City Hall"
 * becomes ("3", "City Hall").
 */
package com.alnolin.subway.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.ListFragment;

import com.alnolin.subway.R;
import com.alnolin.subway.common.CommonFunction;
import com.alnolin.subway.common.adapter.ExitInfoAdapter;
import com.alnolin.subway.common.adapter.StationExitInfo;

import java.util.ArrayList;

/**
 * Exit tab: StationTabActivity.strExitInfo holds one exit a line, as "number:what is there".
 */
public class Tab3ExitInfoFragment extends ListFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ArrayList<StationExitInfo> arExit = new ArrayList<StationExitInfo>();
		String[] arLine = CommonFunction.splitFunction(StationTabActivity.strExitInfo, "\n");
		// A null split result leaves the list empty rather than failing.
		if (arLine != null) {
			for (String strLine : arLine) {
				// The limit of 2 keeps any later colons in the description, so "2:Park:east"
				// becomes ("2", "Park:east").
				String[] arItem = strLine.split(":", 2);
				// A line with no colon is skipped.
				if (arItem.length == 2)
					arExit.add(new StationExitInfo(arItem[0].trim(), arItem[1].trim()));
			}
		}
		setListAdapter(new ExitInfoAdapter(getActivity(), R.layout.exitrow, arExit));
	}
}
