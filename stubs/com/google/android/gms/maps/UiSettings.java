/*
 * Stand-in for Google Maps' UiSettings; Google Maps is a renderer that can't run here. The map's
 * controls that a(), b() and c() switch on do not exist on its plain view.
 */
package com.google.android.gms.maps;

public class UiSettings {

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }
}
