/*
 * Creates one of four database loaders by id and feeds each finished cursor into a
 * SimpleCursorAdapter. onCreateLoader reads optional WHERE and WHERE_Val strings from the args
 * into fields and passes whereValue to the two platform loaders. Those loaders read the shared
 * context field through their outer reference. onLoadFinished casts the result to Cursor and swaps
 * it into the adapter, and onLoaderReset clears it.
 */
package com.ralrovik.model.listing;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.widget.SimpleCursorAdapter;

public class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final Context context;
    private SimpleCursorAdapter adapter;
    private String where;
    private String whereValue;
    private String TAG = "Initialising";

    public CursorLoaderCallbacks(Context ctx, SimpleCursorAdapter listCursorAdapter) {
        this.context = ctx;
        this.adapter = listCursorAdapter;
    }

    private void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public Loader onCreateLoader(int i, Bundle args) {
        // With null args the earlier where and whereValue are kept, so a later load with id 2 or 3
        // reuses the last filter.
        if(args != null){
            where =  args.getString("WHERE");
            whereValue =  args.getString("WHERE_Val");

            log(TAG, " Where "+ where + ", "  + whereValue);
        }

        AsyncTaskLoader cursorLoader = null;

        log(TAG, " Loader :: Starting Loading");

        // Ids map as follows: 0 loads all stops, 1 loads route_info, 2 loads route ids by depot,
        // and 3 loads platform numbers by depot. Any other id returns null.
        switch (i) {
            case 0:
                log(TAG, " Loader :: Starting Loading");
                cursorLoader =  new AllCursorLoader(this, context);
                break;
            case 1:
                cursorLoader = new RouteInfoLoader(this, context);
                break;

            case 2:
                       cursorLoader =  new PlatformByRouteLoader(this, context, whereValue);
                 break;

            case 3:
                cursorLoader = new PlatformByNumberLoader(this, context, whereValue);
                 break;
        }

       return cursorLoader;
    }


    @Override
    public void onLoaderReset(Loader cursorLoader) {
        log("dataLoader ", " onLoaderReset");
        // Drops the adapter's hold on the old cursor when the loader resets, and closes it.
        adapter.changeCursor(null);
    }

    public void updateCursor(Loader loader, Cursor cursor) {
        // The cursor swapped out is closed.
        adapter.changeCursor(cursor);
        log("DataLoader ", "onLoadfinished");

    }

    @Override
    public void onLoadFinished(Loader cursorLoader, Object o) {
        updateCursor(cursorLoader, (Cursor) o);
    }
}
