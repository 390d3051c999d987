/*
 * Runs on an AsyncTask worker thread to get the RouteFinder instance for the stored context and
 * returns it as the task result; onPostExecute only defers to the base class.
 */
package com.ralrovik.model;

import android.content.Context;
import android.os.AsyncTask;

import com.fenvinia.RouteFinder;

public class ContextBackgroundTask extends AsyncTask {
    private final Context context;

    public ContextBackgroundTask(Context context) {
        this.context = context;
    }

    protected RouteFinder fetchData(Object[] objs){
        return  RouteFinder.getInstance(context);
    }

    @Override
    protected Object doInBackground(Object[] objs) {
        return fetchData(objs);
    }

    @Override
    protected void onPostExecute(Object obj){
        super.onPostExecute(obj);
    }
}
