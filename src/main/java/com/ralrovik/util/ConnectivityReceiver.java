/*
 * Shows a short offline toast on each broadcast that arrives while no network is active and
 * connected. When connected, it does nothing.
 */
package com.ralrovik.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.brineno.mybus.mtc.R;

/**
 * Told of connectivity and Wi-Fi state changes; tells the user when no network is active.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline here.
        if (network == null || !network.isConnected()) {
            Toast.makeText(context, R.string.offline, Toast.LENGTH_SHORT).show();
        }
    }
}
