/*
 * Opens a two-item choice dialog when the attach button is tapped, and passes each choice to an
 * AttachChoiceListener bound to the same ChatFragment.
 */
package app.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

class AttachClickListener implements View.OnClickListener {
    final ChatFragment fragment;
    AttachClickListener(ChatFragment messageFragment) {
        this.fragment = messageFragment;
    }
    @Override
    public void onClick (View v) {
        Dialog sendImage = new Dialog(fragment.getActivity());
        AlertDialog.Builder choiceDialog = new AlertDialog.Builder(fragment.getActivity());
        String[] choiceList = new String[2];
        choiceList[0] = "Take a Photo";
        choiceList[1] = "Select From Gallery";
        // The label order matters: AttachChoiceListener matches the text at index 0 to start the
        // camera, and it treats any other item as the gallery.
        choiceDialog.setItems(choiceList, new AttachChoiceListener(this,choiceList));
        AlertDialog theDialog = choiceDialog.create();
        theDialog.show();

    }
}
