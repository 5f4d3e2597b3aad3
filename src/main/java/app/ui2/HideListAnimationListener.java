/*
 * Hides the member list only when its slide-out animation ends. toggleList attaches this listener
 * so the list stays visible while it slides away.
 */
package app.ui2;

import android.view.View;
import android.view.animation.Animation;

class HideListAnimationListener implements Animation.AnimationListener{
    final LocationMapFragment fragment;
    HideListAnimationListener(LocationMapFragment fragment){this.fragment=fragment;}
    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the hidden list no longer takes layout space.
        fragment.userList.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
