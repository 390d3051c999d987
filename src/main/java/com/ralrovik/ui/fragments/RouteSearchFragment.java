/*
 * Builds the route search screen. Both stop fields share one suggestion adapter filled by a
 * background cursor load. The search button turns the two texts and the chosen search table into a
 * result card and a background route search. Each search adds its card above the earlier ones.
 */
package com.ralrovik.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.brineno.mybus.BaseSearchFragment;
import com.brineno.mybus.database.DbAdapter;
import com.brineno.mybus.mtc.R;
import com.ralrovik.model.listing.CursorLoaderCallbacks;
import com.ralrovik.model.listing.SearchCursorAdapter;
import com.ralrovik.model.tasks.RouteSearchTask;
import com.ralrovik.ui.RouteResults;

/**
 * Source and destination stop fields with suggestions, the search type, and the result cards.
 */
public class RouteSearchFragment extends BaseSearchFragment implements View.OnClickListener {

    private AutoCompleteTextView sourceField;
    private AutoCompleteTextView destinationField;
    private LinearLayout resultArea;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_search, container, false);
        sourceField = view.findViewById(R.id.txt_source);
        destinationField = view.findViewById(R.id.txt_destination);
        resultArea = view.findViewById(R.id.search_results);

        // The cursor starts null, and loader 0 below supplies it.
        SearchCursorAdapter adapter = new SearchCursorAdapter(getActivity(), R.layout.fragment_item,
                null, new String[]{"stop_name"}, new int[]{R.id.content}, 0,
                DbAdapter.getTableNames(), null, "stop_name");
        adapter.installFilter();
        // Column 1 of the stops cursors holds the stop name that a picked suggestion puts in.
        adapter.setStringConversionColumn(1);
        sourceField.setAdapter(adapter);
        // One adapter serves both fields, so they offer the same suggestions.
        destinationField.setAdapter(adapter);
        getLoaderManager().initLoader(0, null, new CursorLoaderCallbacks(getActivity(), adapter)).forceLoad();

        view.findViewById(R.id.btn_search).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View button) {
        // The texts are read as typed, and empty fields are passed on unchanged.
        String source = sourceField.getText().toString();
        String destination = destinationField.getText().toString();
        // The table is taken from the fragment's current view at click time, so a changed choice
        // applies to the next search.
        String table = getSearchTable(getView());
        RouteResults results = new RouteResults(getActivity(), source, destination, table);
        CardView card = results.createSearchCard();
        // Index 0 puts the newest card first, and the card is added before the search task starts.
        resultArea.addView(card, 0);
        // The list of stops starts at the first name that RouteSearchTask hands to findRoute.
        new RouteSearchTask(getActivity(), results, table).execute((Object[]) new String[]{source, destination});
    }
}
