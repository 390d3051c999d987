/*
 * Hosts a navigation drawer whose items swap screens in frameArea through showFragment.
 * drawerOption records the last screen created. It is saved in the instance state and replayed by
 * onStart, so a recreated activity returns to that screen. The bus database is opened in onCreate
 * and onResume and closed in onDestroy. A connectivity receiver is kept in MyBusApp so that
 * onPause can unregister it and onResume can tell whether to register it again. Launch tracking
 * for the rate prompt and a background task also start in onCreate.
 */
package com.brineno.mybus.mtc;

import android.content.Context;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.ralrovik.MyBusApp;
import com.ralrovik.model.ContextBackgroundTask;
import com.ralrovik.model.database.BusDatabase;
import com.ralrovik.ui.fragments.AboutFragment;
import com.ralrovik.ui.fragments.NearestStop;
import com.ralrovik.ui.fragments.RouteInfoFragment;
import com.ralrovik.ui.fragments.RouteSearchFragment;
import com.ralrovik.ui.fragments.TimetableFragment;
import com.ralrovik.util.AppShareHelper;
import com.ralrovik.util.ConnectivityReceiver;
import com.brineno.rate.RateManager;

public class MyBusHome extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private BusDatabase dbHelper;
    /**
     * Bundle key under which drawerOption is saved and restored.
     */
    private final String FRAGMENT = "FRAGMENT_DIS";
    /**
     * Menu id of the screen to show on start. It stays 0 only until onCreate sets it.
     */
    private int drawerOption = 0;

    /**
     * Search, route info and nearest stop are only recreated when a different fragment is showing.
     * Reselecting one keeps its state, and drawerOption changes only when a new one is made. About
     * and timetable are always recreated and set drawerOption too. Share and rate run their action
     * and keep the current fragment.
     */
    private void showFragment(int menuId) {
        // The fragment now in frameArea, which may be null on first start. It is compared by type
        // to decide whether a new one is needed.
        Fragment newFragment = getSupportFragmentManager().findFragmentById(R.id.frameArea);
        String actionbarTitle = getResources().getString(R.string.app_name);

        if (menuId == R.id.nav_route_search) {
            log("HOME", " Od " + newFragment + "  " + (newFragment instanceof RouteSearchFragment));
            if (!(newFragment instanceof RouteSearchFragment)) {
                newFragment = new RouteSearchFragment();
                drawerOption = menuId;
            } else
                newFragment = null;

            actionbarTitle = "Search Route";
        } else if (menuId == R.id.nav_route_info) {

            if (!(newFragment instanceof RouteInfoFragment)) {
                newFragment = new RouteInfoFragment();
                drawerOption = menuId;
            } else
                newFragment = null;

            actionbarTitle = "Bus Route Info";
        } else if (menuId == R.id.nav_near_stop) {
            if (!(newFragment instanceof NearestStop)) {
                newFragment = new NearestStop();
                drawerOption = menuId;
            } else
                newFragment = null;

            actionbarTitle = "Nearest Stop";
        } else if (menuId == R.id.nav_share) {
            AppShareHelper shareHelper = new AppShareHelper(this);
            shareHelper.shareApp();
            newFragment = null;
        } else if (menuId == R.id.nav_rate_us) {
            AppShareHelper shareHelper = new AppShareHelper(this);
            shareHelper.rateApp();
            newFragment = null;
        } else if (menuId == R.id.nav_about) {
            newFragment = new AboutFragment();
            drawerOption = menuId;
            actionbarTitle = getResources().getString(R.string.app_name);
        } else if (menuId == R.id.nav_time_table) {
            newFragment = new TimetableFragment();
            drawerOption = menuId;
            actionbarTitle = "TimeTable";
        } else {
            // Unknown ids, including a drawerOption of 0, only close the drawer and reset the
            // title to the app name.
            newFragment = null;
        }

        // close drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);

        // Share and rate leave actionbarTitle at the app name, so the title changes even though
        // the shown fragment stays.
        setActionBarTitle(actionbarTitle);
        
        hideKeyboard();

        // Null means the current fragment is kept.
        if (newFragment != null) {
            replaceFragment(newFragment);
        }
    }

    private void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    private void log(String tag, String msg) {
        // logging is disabled
    }

    /**
     * Without addToBackStack, Back leaves the activity instead of returning to the previous
     * screen. commit() runs the swap asynchronously.
     */
    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction().replace(R.id.frameArea,
                        fragment)
                .commit();
    }

    /**
     * The receiver is stored in MyBusApp before registering so that onPause can find and
     * unregister the same instance.
     */
    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
        MyBusApp.setConnectivityReceiver(connectivityReceiver);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * Package-visible so that HomeDrawerToggle can call it when the drawer opens. When no view has
     * focus, getCurrentFocus returns null and the resulting exception is swallowed.
     */
    final void hideKeyboard() {
        final InputMethodManager inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        try {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * setSupportActionBar must run before setActionBarTitle, which uses getSupportActionBar.
     * syncState matches the toolbar icon to the drawer's current state.
     */
    private void setupDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new HomeDrawerToggle(this, this, drawer,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Returning true marks the tapped item as selected in the navigation view.
        showFragment(id);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the first Back press, and only a closed drawer lets the activity
        // handle it.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        log("MyBusHome", "onCreate ");

        // Restores the last screen after recreation. A fresh launch starts on route search.
        if (savedInstanceState != null) {
            drawerOption = savedInstanceState.getInt(FRAGMENT);
        } else
            drawerOption = R.id.nav_route_search;

        // The toolbar and drawer must exist before onStart calls showFragment, which sets the
        // title and closes the drawer.
        setupDrawer();

        dbHelper = BusDatabase.getInstance(getBaseContext());
        SQLiteDatabase db = dbHelper.openDatabase();
        dbHelper.isDatabaseValid(db);
        dbHelper.openDatabase();

        new ContextBackgroundTask(this).execute();

        // Counts this launch toward the rate prompt, with a threshold of 5 launches.
        RateManager.trackLaunch(this, 5);

        registerConnectivityReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.closeAll();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregisters only when a receiver is held, and clears it so that onResume registers a new
        // one.
        ConnectivityReceiver connectivityReceiver = MyBusApp
                .getConnectivityReceiver();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            MyBusApp.setConnectivityReceiver(null);
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        log("MyBusHome", "onResume ");
        dbHelper = BusDatabase.getInstance(getBaseContext());
        dbHelper.openDatabase();
        // onPause unregisters the receiver, so it is registered again here.
        if (MyBusApp.getConnectivityReceiver() == null)
            registerConnectivityReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        log("MyBusHome", "onSaveInstanceState " + outState);
        // Only the last created screen is saved, and onStart replays it through showFragment.
        outState.putInt(FRAGMENT, drawerOption);
    }

    @Override
    protected void onStart() {
        super.onStart();
        log("MyBusHome", "onStart ");
        // On every start, a route search, route info or nearest stop fragment already in frameArea
        // is kept, while about and timetable are rebuilt each time.
        showFragment(drawerOption);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
