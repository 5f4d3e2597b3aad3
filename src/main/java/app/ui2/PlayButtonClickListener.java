/*
 * When the play button on the welcome slide is tapped, opens a fixed intro video through
 * LoginSliderFragment.openYoutube.
 */
package app.ui2;

import android.view.View;

class PlayButtonClickListener implements View.OnClickListener {
    final LoginSliderFragment fragment;

    PlayButtonClickListener(LoginSliderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        fragment.openYoutube("gofFaCThjGQ");


    }
}
