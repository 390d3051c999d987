package com.ralrovik.model.listing;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.ralrovik.model.database.BusDatabase;

class PlatformByRouteLoader extends AsyncTaskLoader {
    final CursorLoaderCallbacks outer;
    /**
     * Taken from WHERE_Val; it is matched against the bus_depo column.
     */
    final String busDepot;


    PlatformByRouteLoader(CursorLoaderCallbacks cursorLoaderCallbacks, Context context, String whereValue) {
        super(context);
        this.outer = cursorLoaderCallbacks;
        this.busDepot = whereValue ;
    }

    @Override
    public Object loadInBackground() {
        return queryPlatformByRoute();
    }

    public Cursor queryPlatformByRoute() {
        BusDatabase db = BusDatabase.getInstance(outer.context);
        db.openDatabase();
        // Selects route_id from plateform_info for rows whose bus_depo equals busDepot. An adapter
        // bound to this cursor can map only that column.
        return db.queryWithFilter(
                "plateform_info",
                new String[]{"route_id"},
                "bus_depo",
                busDepot,
                "route_id");
    }
}
