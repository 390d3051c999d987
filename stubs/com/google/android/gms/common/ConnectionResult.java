/*
 * Stand-in for Google Play services' ConnectionResult, which can't run here (its client libraries
 * only talk to the Google Play services app). Nothing fails to connect here, so nothing makes one.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
