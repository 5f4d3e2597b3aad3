package app.ui2;

import android.content.DialogInterface;

class DeleteConfirmListener2 implements  DialogInterface.OnClickListener
{
	private final PlaceDetailsFragment fragment;
	
	DeleteConfirmListener2(PlaceDetailsFragment fragment) {	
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
