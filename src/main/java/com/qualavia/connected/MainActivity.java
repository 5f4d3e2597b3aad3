package com.qualavia.connected;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.aa;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import app.data.Circle;
import app.sync.ConnectedSyncManager;

import java.util.ArrayList;

public class MainActivity extends ActionBarBaseActivity implements
        android.support.v7.a.f {
    ViewPager pager;
    static Context appContext;
    android.support.v7.a.a_2 actionBar;
    Bundle extras;
    String pendingTitle = "";

    private void afterSetup() {
    }

    MainPagerAdapter pagerAdapter;

    @Override
    public void a(android.support.v7.a.e tab, aa ft) {
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager.

        pager.setCurrentItem(tab.a());
    }

    @Override
    public void b(android.support.v7.a.e tab, aa ft) {
    }

    @Override
    public void c(android.support.v7.a.e tab, aa ft) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
        } catch (Exception e) {
            throw e;
        }
        setContentView(R.layout.activity_main);
        appContext = getApplicationContext();
        ArrayList<Integer> tabicons = new ArrayList<Integer>();
        tabicons.add(R.drawable.tab_icon_map);
        tabicons.add(R.drawable.tab_icon_message);
        tabicons.add(R.drawable.tab_icon_places);
        tabicons.add(R.drawable.tab_icon_location);
        tabicons.add(R.drawable.tab_icon_menu);
        actionBar = f();
        actionBar.c(2);
        actionBar.a(getResources().getDrawable(
                R.color.majorcolor1));
        actionBar.a(R.drawable.ic_launcher);
        pagerAdapter = new MainPagerAdapter(MainActivity.this, getFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new MainPageChangeListener(
                MainActivity.this));

        // one tab per page, each showing its icon
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            actionBar.a(
                    actionBar
                            .b()
                            .a(tabicons.get(i).intValue())
                            .a(MainActivity.this), false);
        }
        int count = 0;
        try {
            extras = getIntent().getExtras();
            count = extras.getInt("tab_key");
        } catch (Exception e) {
        }
        if (String.valueOf(count).equals("1")) {

            actionBar.b(count);
        }
        afterSetup();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        boolean eventProcessed = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            new android.app.AlertDialog.Builder(MainActivity.this)
                    .setMessage("Want to exit the app?")
                    .setPositiveButton("YES", new ExitConfirmListener(this))
                    .setNegativeButton("NO", null)

                    .show();
            eventProcessed = true;
            break;

        default:
            break;
        }

        return eventProcessed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<Circle> circles = new ConnectedSyncManager(
                getApplicationContext()).getCircleUsers();
        if (circles.size() > 0) {
            getActionBar().setTitle(
                    Html.fromHtml("<font color='#FFFFFF'><b>"
                            + circles.get(0).getName() + "</b></font>"));
            this.invalidateOptionsMenu();
        } else
            getActionBar().setTitle(getResources().getString(R.string.app_name));
        getActionBar().setDisplayHomeAsUpEnabled(false);

    }
}
