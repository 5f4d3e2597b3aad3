/*
 * Opens the page behind a tapped help row: the contact form, the FAQ or the privacy policy. Each
 * case stores a new fragment in AppUtils.currentFragment and starts ActivityFragment. The two web
 * pages pass their address to WebPageFragment as the "url" argument.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;

import app.data.FeedbackReason;
import reusables.AppUtils;

class HelpItemClickListener implements AdapterView.OnItemClickListener {
    final HelpFragment fragment;

    HelpItemClickListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {

        // The label comes from the row's FeedbackReason; a row with any other label does nothing.
        String name = ((FeedbackReason) fragment.items.get(position)).getLabel();

        if (name == "Contact us"){
            //Contact Developers
            AppUtils.currentFragment = new ContactUsFragment();
            Intent i = new Intent(fragment.getActivity(), ActivityFragment.class);
            fragment.startActivity(i);
            fragment.getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);

        }
        else if(name == "FAQ"){
            AppUtils.currentFragment = new WebPageFragment();
            Bundle bd = new Bundle();
            bd.putString("url", "http://appsite.example/faqs");
            // setArguments is called while the new fragment is still unattached, which the
            // framework requires.
            AppUtils.currentFragment.setArguments(bd);
            Intent i = new Intent(fragment.getActivity(), ActivityFragment.class);
            // This branch does not override the transition, unlike the other two, so the default
            // activity animation plays.
            fragment.startActivity(i);

        }
        else if(name == "Privacy Policy"){

            AppUtils.currentFragment = new WebPageFragment();
            Bundle bd = new Bundle();
            bd.putString("url", "http://www.appsite.example/PrivacyPolicy");
            AppUtils.currentFragment.setArguments(bd);
            Intent i = new Intent(fragment.getActivity(), ActivityFragment.class);
            fragment.startActivity(i);

            fragment.getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
        }


    }
}
