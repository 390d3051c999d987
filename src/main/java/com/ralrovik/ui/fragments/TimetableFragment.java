/*
 * Shows two lists for a station picked in a spinner. Each pick restarts two cursor loads filtered
 * on the bus_depo column with the picked name: one fills the platform numbers list and the other
 * fills the routes list.
 */
package com.ralrovik.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.brineno.mybus.mtc.R;
import com.ralrovik.model.listing.CursorLoaderCallbacks;
import com.ralrovik.model.listing.ListCursorAdapter;

/**
 * The platform numbers and the routes of the chosen bus station.
 */
public class TimetableFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Kept in fields so every pick reuses the same callbacks and adapters.
     */
    private CursorLoaderCallbacks numberCallbacks;
    private CursorLoaderCallbacks routeCallbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timetable, container, false);
        numberCallbacks = new CursorLoaderCallbacks(getActivity(),
                listAdapter(view, R.id.list_platform_numbers, "plateform_number"));
        routeCallbacks = new CursorLoaderCallbacks(getActivity(),
                listAdapter(view, R.id.list_platform_routes, "route_id"));
        ((Spinner) view.findViewById(R.id.spinner_station)).setOnItemSelectedListener(this);
        return view;
    }

    /**
     * Attaches an adapter with no cursor, showing one column in the item's content view, to the
     * list with listId. It returns the adapter so the callbacks can fill it.
     */
    private ListCursorAdapter listAdapter(View view, int listId, String column) {
        ListCursorAdapter adapter = new ListCursorAdapter(getActivity(), R.layout.fragment_item, null,
                new String[]{column}, new int[]{R.id.content}, 0);
        ((ListView) view.findViewById(listId)).setAdapter(adapter);
        return adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        args.putString("WHERE", "bus_depo");
        // The picked item is cast to String, so the spinner's items must be strings.
        args.putString("WHERE_Val", (String) parent.getItemAtPosition(position));
        // restartLoader drops any load with the same id, so a new pick replaces the old results.
        // It also starts each loader on the first pick.
        getLoaderManager().restartLoader(3, args, numberCallbacks).forceLoad();
        getLoaderManager().restartLoader(2, args, routeCallbacks).forceLoad();
    }

    /**
     * With nothing picked, the lists keep their last contents.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
