/*
 * Starts speech recognition on the owning ChatFragment when the speak button is tapped.
 */
package app.ui2;

import android.view.View;

class SpeakClickListener implements View.OnClickListener {
    final ChatFragment fragment;

    SpeakClickListener(ChatFragment messageFragment) {
        this.fragment = messageFragment;
    }
     @Override
    public void onClick (View v) {
        fragment.startSpeechRecognition();
    }
}
