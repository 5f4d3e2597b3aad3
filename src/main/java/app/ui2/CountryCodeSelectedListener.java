/*
 * Keeps the phone hint under the add-member form in step with the country spinner, showing the
 * chosen country name and its dial code in bold.
 */
package app.ui2;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qualavia.connected.R;

class CountryCodeSelectedListener implements AdapterView.OnItemSelectedListener {
    final AddMemberFragment fragment;

    CountryCodeSelectedListener(AddMemberFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The position is read from the fragment's spinner rather than from the i argument, and both
     * parallel lists are indexed by it. The HTML built here is the same text validateInvite writes
     * when the phone is bad.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        ((TextView)fragment.rootView.findViewById(R.id.textView22)).setText(Html.fromHtml(fragment.appContext.getString(R.string.phonei) +  " <b> " + fragment.countryNames.get(fragment.countrySpinner.getSelectedItemPosition()) +
                " = +" + fragment.dialCodes.get(fragment.countrySpinner.getSelectedItemPosition())+ "</b>"));


    }

    /**
     * When nothing is selected, the hint keeps its last text.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
