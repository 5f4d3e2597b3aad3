package app.ui2;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.qualavia.connected.R;
import reusables.SpinnerDialog;

/**
 * These fields are static, so every instance shares them and each run of d overwrites them.
 */
public class ActionBarFragment extends Fragment {
    ActionBar actionBar;
    static Context appContext;
    static SharedPreferences prefs;
    static SpinnerDialog circleBackground;

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);
    }

    @Override
    public boolean a(MenuItem item) {
        switch (item.getItemId()) {
            // The home button finishes the host activity with the bottom_down/bottom_up animation.
            // Other items go straight to the superclass.
            case android.R.id.home:
                c().finish();
                c().overridePendingTransition(R.anim.bottom_down, R.anim.bottom_up);
                break;
        }
        return super.a(item);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        b(true);
        appContext = c();
        actionBar = c().getActionBar();
        actionBar.setBackgroundDrawable(d().getDrawable(R.color.majorcolor1));
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        circleBackground = new SpinnerDialog(c(),R.drawable.unselected_circle);
    }


}
