package app.ui2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Hands the route from the device's stored position (left out when unknown) to the shown member
 * to a maps app.
 */
class GetDirectionsClickListener implements View.OnClickListener {
	final UserDetailsFragment fragment;

	GetDirectionsClickListener(UserDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String from = (fragment.deviceLatitude != 0 && fragment.deviceLongitude != 0)
				? "saddr=" + fragment.deviceLatitude + "," + fragment.deviceLongitude + "&" : "";
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?"
				+ from + "daddr=" + fragment.memberLatitude + "," + fragment.memberLongitude)));
	}
}
