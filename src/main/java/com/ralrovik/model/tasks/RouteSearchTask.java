/*
 * Runs a route search between two stop names off the UI thread and shows the outcome on a
 * RouteResults card. doInBackground passes its string arguments to searchRoutes, which asks the
 * shared RouteFinder for routes of this task's routeType. onPostExecute hands the resulting list,
 * or null, to the card, and the card shows a no-route message when the list is null or empty.
 */
package com.ralrovik.model.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.fenvinia.RouteFinder;
import com.fenvinia.RouteNotFoundException;
import com.ralrovik.ui.RouteResults;

import java.util.ArrayList;

public class RouteSearchTask extends AsyncTask {

    RouteResults routeCard;
    Context context;
    String routeType;
    final private boolean cancelFlag = false;

    public RouteSearchTask(Context context, RouteResults card, String routeType) {
        this.context = context;
        this.routeCard = card;
        this.routeType = routeType;
    }

    private void logDebug(String tag, String msg) {
    }

    /**
     * params[0] is the source and params[1] the destination. Returns null when cancelled before
     * starting or when no route is found.
     */
    protected ArrayList searchRoutes(String... params) {
        ArrayList results = null;
        if (!isCancelled()) {
            RouteFinder search = RouteFinder.getInstance(context);
            try {
                String source = params[0];
                String destination = params[1];
                results = search.findRoute(source, destination, routeType);
            } catch (RouteNotFoundException e) {
                e.printStackTrace();
            }
        }

        return results;
    }

    protected void showResults(ArrayList routes) {
        routeCard.showResults(routes);
    }


    protected void logProgress(Integer... progress) {
        // Only the first progress value is passed on.
        logDebug("SearchRouteTask ", progress[0] + "");
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return searchRoutes((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        showResults((ArrayList) o);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        logProgress((Integer[]) values);
    }
}
