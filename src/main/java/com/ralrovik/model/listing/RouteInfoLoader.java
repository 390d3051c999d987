/*
 * Loads the route_id and operator columns of route_info on a loader thread, opening BusDatabase
 * through the callbacks' context. It is created for loader id 1 and takes no filter.
 */
package com.ralrovik.model.listing;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.ralrovik.model.database.BusDatabase;

class RouteInfoLoader extends AsyncTaskLoader {
    final CursorLoaderCallbacks outer;

    RouteInfoLoader(CursorLoaderCallbacks cursorLoaderCallbacks, Context context) {
        super(context);
        this.outer= cursorLoaderCallbacks;
    }

    @Override
    public Object loadInBackground() {
        return queryRouteInfo();
    }

    public Cursor queryRouteInfo() {
        BusDatabase db = BusDatabase.getInstance(outer.context);
        db.openDatabase();
        return db.getColumnData(
                "route_info",
                new String[]{
                        "route_id",
                        "operator"
                });
    }

}
