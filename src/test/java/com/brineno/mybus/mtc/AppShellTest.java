/*
 * Checks the home activity end to end under Robolectric, each test launching through AppDriver.
 * The tests cover what a launch sets up, drawer navigation and back handling, keeping the screen
 * across recreation, share and rate intents, the connectivity receiver across pause and resume,
 * the launch-counted rating prompt, the database version check, and the drawer arrow's drawing.
 * Launches inside one test share the application's preferences and files, which is how the rating
 * tests build up a count. shown reads back the current screen and barStarts reads back the arrow's
 * path.
 */
package com.brineno.mybus.mtc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.cardview.CardViewDimens;
import android.support.v7.cardview.CardViewStyles;
import android.support.v7.graphics.drawable.BarsToArrowDrawable;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenvinia.RouteFinder;
import com.ralrovik.MyBusApp;
import com.ralrovik.model.database.BusDatabase;
import com.ralrovik.ui.fragments.AboutFragment;
import com.ralrovik.ui.fragments.NearestStop;
import com.ralrovik.ui.fragments.RouteInfoFragment;
import com.ralrovik.ui.fragments.RouteSearchFragment;
import com.ralrovik.ui.fragments.TimetableFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /**
     * Gives the fragment now in the main content frame, found by the container id that the drawer
     * items fill.
     */
    private static Fragment shown(MyBusHome home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frameArea);
    }

    @Test
    public void launchUnpacksTheDatabaseBuildsTheGraphCountsAndShowsTheSearchScreen() throws Exception {
        MyBusHome home = AppDriver.launch();
        assertTrue(new File(home.getFilesDir(), "mtc.db").exists());
        assertTrue(ReflectionHelpers.getStaticField(RouteFinder.class, "instance") != null);
        // One launch in a fresh application leaves the count at 1. It is read as a long, so it
        // must be stored as one.
        assertEquals(1, home.getSharedPreferences("rate_app", 0).getLong("launch_count", 0));
        // The receiver is already registered for the connectivity broadcast after the first
        // launch.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertEquals("Search Route", home.getSupportActionBar().getTitle());
        assertTrue(shown(home) instanceof RouteSearchFragment);
    }

    @Test
    public void drawerItemsShowTheirScreenAndTitle() throws Exception {
        MyBusHome home = AppDriver.launch();
        // Each row gives the drawer item, the fragment it must show and the toolbar title. Ending
        // on route search also checks the return to the first screen.
        Object[][] items = {
                {R.id.nav_route_info, RouteInfoFragment.class, "Bus Route Info"},
                {R.id.nav_near_stop, NearestStop.class, "Nearest Stop"},
                {R.id.nav_time_table, TimetableFragment.class, "TimeTable"},
                {R.id.nav_about, AboutFragment.class, "My Bus Chennai"},
                {R.id.nav_route_search, RouteSearchFragment.class, "Search Route"},
        };
        for (Object[] item : items) {
            AppDriver.choose(home, (Integer) item[0]);
            assertEquals(item[1], shown(home).getClass());
            assertEquals(item[2], home.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void backClosesAnOpenDrawerWhichHidesTheKeyboardAndLeavesWhenItIsClosed() throws Exception {
        MyBusHome home = AppDriver.launch();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        EditText field = home.findViewById(R.id.txt_source);
        field.requestFocus();
        // Robolectric reports the focused view only as the test sets it.
        shadowOf(home).setCurrentFocus(field);
        InputMethodManager keyboard = (InputMethodManager) home.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard first so the test can see that opening the drawer hides it.
        keyboard.showSoftInput(field, 0);

        drawer.openDrawer(Gravity.START);
        animate(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // With the drawer open, back only closes it.
        home.onBackPressed();
        animate(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());

        // With the drawer closed, back falls through to the activity, which finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Steps 60 frames of 16 ms, about 960 ms of looper time. computeScroll, which drawing would
     * otherwise call, moves the drawer's settle animation forward each frame.
     */
    private static void animate(DrawerLayout drawer) {
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void aRecreatedOrRestartedHomeKeepsTheChosenScreenAndTitle() throws Exception {
        ActivityController<MyBusHome> controller = AppDriver.start();
        AppDriver.choose(controller.get(), R.id.nav_route_info);
        // recreate builds a new activity from saved state, so controller.get() is called again
        // afterwards to reach it.
        controller.recreate();
        AppDriver.settle();
        assertTrue(shown(controller.get()) instanceof RouteInfoFragment);
        assertEquals("Bus Route Info", controller.get().getSupportActionBar().getTitle());

        AppDriver.choose(controller.get(), R.id.nav_about);
        // A full stop and restart without recreation must also leave the about screen and its
        // title in place.
        controller.pause().stop().restart().resume();
        AppDriver.settle();
        assertTrue(shown(controller.get()) instanceof AboutFragment);
        assertEquals("My Bus Chennai", controller.get().getSupportActionBar().getTitle());
    }

    @Test
    public void shareAndRateSendTheirIntentsAndKeepTheScreen() throws Exception {
        MyBusHome home = AppDriver.launch();
        Fragment search = shown(home);
        AppDriver.choose(home, R.id.nav_share);
        // getNextStartedActivity takes intents in the order they were started. The share intent is
        // a chooser that wraps the real intent in EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("My Bus Chennai https://play.google.com/store/apps/details?id=com.brineno.mybus.mtc",
                share.getStringExtra(Intent.EXTRA_TEXT));

        AppDriver.choose(home, R.id.nav_rate_us);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.brineno.mybus.mtc", rate.getDataString());
        // The check compares identity, so the same search fragment must still be shown rather than
        // a new one.
        assertTrue(search == shown(home));
    }

    @Test
    public void aLostNetworkShowsTheOfflineNoticeAndPauseUnregistersTheReceiverUntilResume() throws Exception {
        ActivityController<MyBusHome> controller = AppDriver.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network is connected, so this first broadcast must not show
        // a toast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.settle();
        assertNull(ShadowToast.getLatestToast());

        // With no active network, the same broadcast now shows the offline text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.settle();
        assertEquals("You are offline", ShadowToast.getTextOfLatestToast());

        controller.pause();
        assertNull(MyBusApp.getConnectivityReceiver());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        // A second onPause, with the receiver already gone, must not throw, and the resume after
        // it must register exactly one receiver.
        controller.get().onPause();
        controller.resume();
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size());
    }

    /**
     * Opens the same preferences file the activity uses for its launch count and rating flag.
     */
    private static SharedPreferences rating() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rate_app", 0);
    }

    /**
     * Each call launches a fresh activity in the same application, so the counts add up. It
     * returns the last activity, or null when times is zero.
     */
    private static MyBusHome launchTimes(int times) throws Exception {
        MyBusHome home = null;
        for (int i = 0; i < times; i++) {
            home = AppDriver.launch();
        }
        return home;
    }

    @Test
    public void theFifthLaunchAsksForARatingAndRateNowStopsItForGood() throws Exception {
        launchTimes(4);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The fifth launch is the first to show the prompt.
        MyBusHome fifth = launchTimes(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate My Bus Chennai", shadowOf(dialog).getTitle());

        // The positive button is the rate-now choice: it must open the store link and set the
        // never-again flag.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals("market://details?id=com.brineno.mybus.mtc", shadowOf(fifth).getNextStartedActivity().getDataString());
        assertTrue(rating().getBoolean("dontshowagain", false));
        // Clears the recorded dialog so that the null check below sees only dialogs from the next
        // six launches.
        ShadowAlertDialog.reset();
        launchTimes(6);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateWithNoAppForTheStoreLinkNeitherCrashesNorLeavesTheDialogOpen() throws Exception {
        MyBusHome home = launchTimes(5);
        // checkActivities(true) makes starting an intent that no activity handles throw
        // ActivityNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        // Even with that failure, the dialog closes and the flag is set.
        assertFalse(dialog.isShowing());
        assertTrue(rating().getBoolean("dontshowagain", false));
        // The drawer's rate item meets the same failure and must leave the search screen shown.
        AppDriver.choose(home, R.id.nav_rate_us);
        assertTrue(shown(home) instanceof RouteSearchFragment);
    }

    @Test
    public void laterStartsTheCountAgain() throws Exception {
        launchTimes(5);
        // The neutral button is the later choice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppDriver.settle();
        // The default of -1 makes a missing key fail instead of passing as 0.
        assertEquals(0, rating().getLong("launch_count", -1));
        ShadowAlertDialog.reset();
        // The count restarts at 0, so four launches stay quiet and the fifth prompts again.
        launchTimes(4);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launchTimes(1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aStoredVersionOtherThanTenCopiesTheAssetAgain() throws Exception {
        MyBusHome home = AppDriver.launch();
        BusDatabase database = BusDatabase.getInstance(home);
        assertTrue(database.isDatabaseValid(database.openDatabase()));
        // Writes a version other than 10 straight into the open database so the check fails.
        database.openDatabase().execSQL("UPDATE VERSION SET VERSION = ?", new Object[]{"9"});
        assertFalse(database.isDatabaseValid(database.openDatabase()));
        // After the failed check, the next openDatabase gives a database whose version reads 10
        // again.
        assertEquals("10", database.openDatabase().compileStatement("SELECT VERSION FROM VERSION").simpleQueryForString());
    }

    @Test
    public void theDrawerArrowTakesItsSizesFromTheThemeAndTurnsTheBarsIntoAnArrow() throws Exception {
        MyBusHome home = AppDriver.launch();
        BarsToArrowDrawable arrow = new BarsToArrowDrawable(home);
        // Pixels per dp, used to turn the theme's dp sizes into the expected pixel sizes.
        float dp = home.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(24 * dp), arrow.getIntrinsicWidth());
        assertEquals(Math.round(24 * dp), arrow.getIntrinsicHeight());
        // The bounds only move the canvas, so the recorded points stay in the path's own
        // coordinates. At progress 0, with one pixel per dp, the shaft starts at −18 / 2 = −9 and
        // the outer bars sit 3 + 2 = 5 above and below it. At progress 1 the cut is (2 / 2) × cos
        // 45° ≈ 0.7071, which rounds to 1 for the shaft. A shaft of 16 therefore starts at −8 + 1
        // = −7, and the outer bars start at ∓0.7071, each past the centre line.
        arrow.setBounds(0, 0, 24, 24);

        // Three bars of barLength 18dp, a gap of 3dp and a stroke of 2dp apart.
        assertArrayEquals(new float[]{-9, 0, -9, 5, -9, -5}, barStarts(arrow, 0f, 2 * dp), 1e-4f);
        // The outer bars meet the shaft at the arrow's tip.
        assertArrayEquals(new float[]{-7, 0, -8, -0.7071f, -8, 0.7071f}, barStarts(arrow, 1f, 2 * dp), 1e-4f);

        // Checks by name that the fixed constant resolves to that dimension in the app's package.
        // The other lines compare each fixed constant with the generated R value, so the two must
        // stay equal.
        assertEquals("com.brineno.mybus.mtc:dimen/cardview_compat_inset_shadow",
                home.getResources().getResourceName(CardViewDimens.cardview_compat_inset_shadow));
        assertEquals(R.dimen.cardview_default_elevation, CardViewDimens.cardview_default_elevation);
        assertEquals(R.dimen.cardview_default_radius, CardViewDimens.cardview_default_radius);
        assertEquals(R.style.CardView, CardViewStyles.CardView);
        assertEquals(R.style.Base_CardView, CardViewStyles.Base_CardView);
        assertEquals(R.style.CardView_Dark, CardViewStyles.CardView_Dark);
        assertEquals(R.style.CardView_Light, CardViewStyles.CardView_Light);
    }

    /** Draws the arrow at a progress and gives where each of its bars starts. */
    private static float[] barStarts(BarsToArrowDrawable arrow, float progress, float stroke) {
        arrow.setProgress(progress);
        // A fresh canvas on each call limits the path history to this one draw, which the count
        // check relies on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888));
        arrow.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals(1, drawn.getPathPaintHistoryCount());
        // The stroke must match the theme's thickness in pixels.
        assertEquals(stroke, drawn.getDrawnPathPaint(0).getStrokeWidth(), 0);
        // Flattens the recorded points into x, y pairs, two floats per point.
        List<ShadowPath.Point> points = ((ShadowPath) Shadow.extract(drawn.getDrawnPath(0))).getPoints();
        float[] starts = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            starts[2 * i] = points.get(i).getX();
            starts[2 * i + 1] = points.get(i).getY();
        }
        return starts;
    }
}
