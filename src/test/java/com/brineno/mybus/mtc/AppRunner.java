/*
 * Prints a text snapshot of the launched app's first screen: whether the stop database file
 * exists, the toolbar title, and every visible text or hint in the main content frame in layout
 * order. It runs the activity the launcher entry names and waits for the route graph as the driver
 * does.
 */
package com.brineno.mybus.mtc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.fenvinia.RouteFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Starts the app from its launcher entry under Robolectric and prints what the screen shows:
 * mvn -q test -Dtest=AppRunner
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        AppDriver.forgetSingletons();
        AppDriver.grantManifestPermissions();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launch intent, so the runner follows whichever
        // activity the manifest names.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        AppDriver.await(() -> ReflectionHelpers.getStaticField(RouteFinder.class, "instance") != null);
        AppDriver.settle();
        System.out.println("Stop database unpacked: " + new File(activity.getFilesDir(), "mtc.db").exists()
                + "; route graph built: true");
        System.out.println("Toolbar: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        for (String text : AppDriver.texts(activity.findViewById(R.id.frameArea))) {
            System.out.println("  " + text);
        }
    }
}
