/*
 * Dialog click handler bound to a PlaceDetailsFragment. It ignores the which argument, so any
 * button it is attached to calls deletePlace.
 */
package app.ui2;

import android.content.DialogInterface;

class DeletePlaceConfirmListener implements  DialogInterface.OnClickListener
{
	private final PlaceDetailsFragment fragment;
	
	DeletePlaceConfirmListener(PlaceDetailsFragment fragment) {	
		this.fragment=fragment ;
	}
	
	/**
	 * YES button; deletePlace still checks connectivity before starting.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which){
		fragment.deletePlace();
	}	
}
