package app.ui2;

import android.content.DialogInterface;

class AttachChoiceListener implements DialogInterface.OnClickListener {
    final AttachClickListener attachFragment;
    private final String[] choices;

    AttachChoiceListener(AttachClickListener messageFragment, String[] choiceList) {
        this.attachFragment = messageFragment;
        this.choices = choiceList;
    }

     @Override
    public void onClick(DialogInterface dialog, int which) {
        String selection = choices[which].toString();
        // Only the "Take a Photo" label opens the camera. Every other choice opens the gallery.
        if(selection=="Take a Photo"){
            attachFragment.fragment.takePhoto();
        }else {
            attachFragment.fragment.pickPhoto();
        }
    }
}
