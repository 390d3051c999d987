/*
 * Loads the full stop list on a loader background thread. It opens the BusDatabase reached through
 * the callbacks' context, takes the cursor from getStopsList, hands that same cursor to MyBusApp,
 * and returns it to CursorLoaderCallbacks.
 */
package com.ralrovik.model.listing;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.ralrovik.MyBusApp;
import com.ralrovik.model.database.BusDatabase;

class AllCursorLoader extends AsyncTaskLoader {
    final CursorLoaderCallbacks outer;

    AllCursorLoader(CursorLoaderCallbacks cursorLoaderCallbacks, Context ctx) {
        super(ctx);
        this.outer = cursorLoaderCallbacks;
    }

    @Override
    public Object loadInBackground() {
        return queryAll();
    }

    public Cursor queryAll(){
        BusDatabase db = BusDatabase.getInstance(outer.context);
        db.openDatabase();
        Cursor cursor = db.getStopsList();
        MyBusApp.getInstance().setCursor(cursor);
        return cursor;
    }
}
