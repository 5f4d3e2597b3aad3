/*
 * Turns the item picked in the attach dialog into either a camera capture or a gallery pick on the
 * owning ChatFragment.
 */
package app.ui2;

import android.content.DialogInterface;

class AttachChoiceListener implements DialogInterface.OnClickListener {
    final AttachClickListener attachListener;
    private final String[] choices;

    AttachChoiceListener(AttachClickListener attachListener, String[] choiceList) {
        this.attachListener = attachListener;
        this.choices = choiceList;
    }

     @Override
    public void onClick(DialogInterface dialog, int which) {
        String selection = choices[which].toString();
        // Compared by reference, so only the exact string object of the literal matches. The array
        // from AttachClickListener holds that object at index 0, so that index opens the camera
        // and any other opens the gallery.
        if(selection=="Take a Photo"){
            attachListener.fragment.takePhoto();
        }else {
            attachListener.fragment.pickPhoto();
        }
    }
}
