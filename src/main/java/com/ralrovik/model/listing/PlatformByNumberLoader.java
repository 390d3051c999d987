/*
 * Loads the platform numbers of one bus depot off the main thread. The depot comes from
 * CursorLoaderCallbacks' whereValue when loader id 3 is created, and the query reads BusDatabase
 * through the callbacks' context.
 */
package com.ralrovik.model.listing;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.ralrovik.model.database.BusDatabase;

class PlatformByNumberLoader extends AsyncTaskLoader {
    final CursorLoaderCallbacks outer;
    /**
     * Is null if no WHERE_Val was ever supplied, and is passed unchanged as the filter value.
     */
    final String busDepot;

    PlatformByNumberLoader(CursorLoaderCallbacks cursorLoaderCallbacks, Context context, String whereValue) {
        super(context);
        this.outer = cursorLoaderCallbacks;
        this.busDepot = whereValue ;
    }

    @Override
    public Object loadInBackground() {
        return queryPlatformByNumber();
    }

    public Cursor queryPlatformByNumber() {
        BusDatabase db = BusDatabase.getInstance(outer.context);
        db.openDatabase();
        // Selects plateform_number from plateform_info for rows whose bus_depo equals
        // busDepot. Only that column is available for binding.
        return db.queryWithFilter(
                "plateform_info",
                new String[]{"plateform_number"},
                "bus_depo",
                busDepot,
                "plateform_number");
    }
}
