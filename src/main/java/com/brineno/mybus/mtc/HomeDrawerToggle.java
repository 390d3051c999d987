package com.brineno.mybus.mtc;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Toggle tied to the home activity so it can hide the soft keyboard in onDrawerOpened(View) before
 * the base handling runs. MyBusHome passes itself as both home and activity.
 */
class HomeDrawerToggle extends ActionBarDrawerToggle {

    final MyBusHome home;

    HomeDrawerToggle(MyBusHome home, Activity activity,
                     DrawerLayout drawerLayout, Toolbar toolbar,
                     int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes,
                closeDrawerContentDescRes);
        this.home = home;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        home.hideKeyboard();
        super.onDrawerOpened(drawerView);
    }
}
