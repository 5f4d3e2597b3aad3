/*
 * One click handler shared by the three buttons on a login slide, told apart by view id. The
 * Google button opens the account picker, sign-up opens CreateAccountFragment with "edit" set to
 * false, and log-in opens LoginFragment. Both screens are opened through the shared
 * AppUtils.currentFragment slot.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;

import reusables.AppUtils;

class LoginButtonClickListener implements View.OnClickListener {
    final LoginSliderFragment fragment;

    LoginButtonClickListener(LoginSliderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.google) {
            fragment.showAccountPicker();


        }
        else if (view.getId() == R.id.connectedify){
            AppUtils.currentFragment = new CreateAccountFragment();
            Bundle bd = new Bundle();
            bd.putBoolean("edit", false);
            AppUtils.currentFragment.setArguments(bd);
            // fragment.context is the activity captured in LoginSliderFragment.onCreate, so the
            // cast to Activity for the transition holds.
            fragment.startActivity(new Intent(fragment.context,
                    ActivityFragment.class));
            ((Activity)fragment.context).overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);

        }
        else if (view.getId() == R.id.connectedify_login){
            AppUtils.currentFragment = new LoginFragment();
            fragment.startActivity(new Intent(fragment.context,
                    ActivityFragment.class));
            ((Activity)fragment.context).overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);

        }
    }
}
