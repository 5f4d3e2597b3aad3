/*
 * Hosts the app's main five-page screen: a ViewPager fed by MainPagerAdapter, with one action-bar
 * tab per page. Tab and pager stay in sync both ways, because selecting a tab moves the pager and
 * MainPageChangeListener selects the tab for a swiped page. onCreate builds this and can open the
 * second page from the launching intent. onResume titles the bar with the first current circle's
 * name. The back key asks for confirmation before ExitConfirmListener ends the process.
 */
package com.qualavia.connected;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import app.data.Circle;
import app.sync.ConnectedSyncManager;

import java.util.ArrayList;

public class MainActivity extends ActionBarBaseActivity implements
        ActionBar.TabListener {
    ViewPager pager;
    /**
     * Set in onCreate to the application context; because it is static, it outlives any single
     * activity instance.
     */
    static Context appContext;
    ActionBar actionBar;
    Bundle extras;
    String pendingTitle = "";

    private void afterSetup() {
    }

    MainPagerAdapter pagerAdapter;

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // When the given tab is selected, switch to the corresponding page in
        // the ViewPager.

        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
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
        // Icons in tab order, where index i labels page i, so this list needs at least
        // pagerAdapter.getCount() entries (five).
        ArrayList<Integer> tabicons = new ArrayList<Integer>();
        tabicons.add(R.drawable.tab_icon_map);
        tabicons.add(R.drawable.tab_icon_message);
        tabicons.add(R.drawable.tab_icon_places);
        tabicons.add(R.drawable.tab_icon_location);
        tabicons.add(R.drawable.tab_icon_menu);
        actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setBackgroundDrawable(getResources().getDrawable(
                R.color.majorcolor1));
        actionBar.setIcon(R.drawable.ic_launcher);
        pagerAdapter = new MainPagerAdapter(MainActivity.this, getFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new MainPageChangeListener(
                MainActivity.this));

        // one tab per page, each showing its icon
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Passing false stops addTab from selecting each new tab as it is added.
            actionBar.addTab(
                    actionBar
                            .newTab()
                            .setIcon(tabicons.get(i))
                            .setTabListener(MainActivity.this), false);
        }
        // Stays 0 when the intent has no extras: getExtras() then returns null, the getInt call
        // throws, and the empty catch leaves the default.
        int tabPosition = 0;
        try {
            extras = getIntent().getExtras();
            tabPosition = extras.getInt("tab_key");
        } catch (Exception e) {
        }
        // Only a tab_key of 1 switches tabs; for example, tab_key 3 leaves the first page showing.
        // Selecting tab 1 fires onTabSelected, which moves the pager.
        if (String.valueOf(tabPosition).equals("1")) {

            actionBar.setSelectedNavigationItem(tabPosition);
        }
        afterSetup();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        // Only the back key is reported as handled, and it shows the exit prompt in place of the
        // default back behaviour because super.onKeyDown is never called.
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
        // Read again on every resume so the title follows circle changes made on other screens;
        // with no current circle, the title falls back to app_name.
        ArrayList<Circle> circles = new ConnectedSyncManager(
                getApplicationContext()).getCurrentCircles();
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
