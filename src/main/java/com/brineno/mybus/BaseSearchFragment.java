/*
 * Maps the checked search-type radio button in a view to the table that searches should read, and
 * keeps the result in routeTable for subclasses to use.
 */
package com.brineno.mybus;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.brineno.mybus.mtc.R;

public abstract class BaseSearchFragment extends Fragment {

	protected String routeTable = "route_stops";

	public String getSearchTable(View view) {
		int table = ((RadioGroup) view
				.findViewById(R.id.radioGroup_search_type))
				.getCheckedRadioButtonId();

		// Resetting first means that a checked id matching neither case, or no checked button
		// (-1), gives route_stops rather than an earlier choice.
		routeTable = "route_stops";
		switch (table) {
		case R.id.search_type_best:
			routeTable = "route_stops";
			break;
		case R.id.search_type_nmmt:
			routeTable = "route_info_local";
			break;
		}
		return routeTable;
	}

}
