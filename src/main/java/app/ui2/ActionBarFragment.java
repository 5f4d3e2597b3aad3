/*
 * A fragment base that turns on its options menu, colors the host activity's action bar and fills
 * static shared state when created. That state is the host activity as a context, its default
 * shared preferences and a spinner dialog. Tapping the home item closes the host activity with a
 * slide animation.
 */
package app.ui2;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.qualavia.connected.R;
import reusables.SpinnerDialog;

/**
 * These fields are static, so every instance shares them and each run of onCreate overwrites them.
 */
public class ActionBarFragment extends Fragment {
    ActionBar actionBar;
    static Context appContext;
    static SharedPreferences prefs;
    static SpinnerDialog circleSpinner;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home case does not return early. After finishing, the item still goes to the
                // superclass handler, and its result is the one returned.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.bottom_down, R.anim.bottom_up);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The static fields keep a reference to the activity that created the most recent
        // instance.
        appContext = getActivity();
        actionBar = getActivity().getActionBar();
        // The color resource is loaded as a drawable to fill the bar's background.
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.majorcolor1));
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        circleSpinner = new SpinnerDialog(getActivity(),R.drawable.unselected_circle);
    }


}
