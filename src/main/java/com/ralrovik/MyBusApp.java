package com.ralrovik;

import android.app.Application;
import android.database.Cursor;

import com.ralrovik.util.ConnectivityReceiver;

/**
 * The application. Holds the stops cursor that AllCursorLoader hands over and the connectivity
 * receiver that MyBusHome registers and unregisters.
 */
public class MyBusApp extends Application {

    private static MyBusApp instance;
    private static ConnectivityReceiver connectivityReceiver;
    private Cursor cursor;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyBusApp getInstance() {
        return instance;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public static void setConnectivityReceiver(ConnectivityReceiver receiver) {
        connectivityReceiver = receiver;
    }

    public static ConnectivityReceiver getConnectivityReceiver() {
        return connectivityReceiver;
    }
}
