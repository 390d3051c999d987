/*
 * Lists every route with its operator by loading a cursor in the background into an adapter that
 * starts with no cursor.
 */
package com.ralrovik.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brineno.mybus.mtc.R;
import com.ralrovik.model.listing.CursorLoaderCallbacks;
import com.ralrovik.model.listing.ListCursorAdapter;

/**
 * Every route with its operator.
 */
public class RouteInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_info, container, false);
        // Columns and view ids pair by position: route_id fills txt_route_id and operator fills
        // txt_operator.
        ListCursorAdapter adapter = new ListCursorAdapter(getActivity(), R.layout.row_route_info, null,
                new String[]{"route_id", "operator"}, new int[]{R.id.txt_route_id, R.id.txt_operator}, 0);
        ((ListView) view.findViewById(R.id.list_route_info)).setAdapter(adapter);
        // Loader 1 with the callbacks fills the adapter, and forceLoad starts the query at once.
        getLoaderManager().initLoader(1, null, new CursorLoaderCallbacks(getActivity(), adapter)).forceLoad();
        return view;
    }
}
