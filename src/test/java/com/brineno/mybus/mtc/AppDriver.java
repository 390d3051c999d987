package com.brineno.mybus.mtc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvinia.RouteFinder;
import com.ralrovik.model.database.BusDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a user would under Robolectric and waits for its main looper and background
 * threads.
 */
final class AppDriver {

    private AppDriver() {
    }

    /** The app's singletons outlive a test's application, so each start begins without them. */
    static void forgetSingletons() {
        ReflectionHelpers.setStaticField(BusDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(RouteFinder.class, "instance", null);
    }

    /** Grants the manifest's permissions, as an install at targetSdk 22 does. */
    static void grantManifestPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
    }

    static ActivityController<MyBusHome> start() throws Exception {
        forgetSingletons();
        grantManifestPermissions();
        ActivityController<MyBusHome> controller = Robolectric.buildActivity(MyBusHome.class).setup();
        await(() -> ReflectionHelpers.getStaticField(RouteFinder.class, "instance") != null);
        settle();
        return controller;
    }

    static MyBusHome launch() throws Exception {
        return start().get();
    }

    /** Picks a drawer item as a user does. */
    static void choose(MyBusHome home, int item) throws InterruptedException {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Runs the main looper for a while so that the work started so far can finish. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The texts (or else the hints) of the shown text views under root, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView) {
            TextView view = (TextView) root;
            CharSequence text = view.getText().length() > 0 ? view.getText() : view.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
