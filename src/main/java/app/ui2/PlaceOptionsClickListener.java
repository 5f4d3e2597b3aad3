package app.ui2;

import android.content.DialogInterface;

class PlaceOptionsClickListener implements DialogInterface.OnClickListener {
    // click listener called by Dialog when selection occurs.

	private final PlaceDetailsFragment fragment;
	/**
	 * The same array shown in the dialog, so an index maps back to its label.
	 */
	private final String[] items;
	
	PlaceOptionsClickListener(PlaceDetailsFragment fragment, String[] items) {
		this.fragment=fragment;
		this.items=items;
	}

    /**
     * Labels must match the strings in showOptions; any other index does nothing.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int itemIndex) {
          // itemIndex is the index of the selected option
          if(items[itemIndex].toString()=="Edit place"){
        	  fragment.openEdit();
          }else if(items[itemIndex].toString()=="Delete place"){
        	  fragment.confirmDelete();
          }
         }
}
