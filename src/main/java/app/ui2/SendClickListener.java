/*
 * Builds a text message from the composer and hands it to ChatFragment.addMessage without upload
 * tracking. The composer is cleared, the keyboard toggled and the list refreshed on every tap.
 */
package app.ui2;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import app.data.ChatMessage;
import reusables.AppUtils;

/* Sends the typed message */
class SendClickListener implements View.OnClickListener {
    final ChatFragment fragment;

    SendClickListener(ChatFragment messageFragment) {
        this.fragment = messageFragment;
    }
     @Override
    public void onClick (View v) {

        Random generatorId = new Random();
        // Any int can come out, negatives included, and two messages can get the same id.
        int msgId = generatorId.nextInt();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date now = new Date();
        String dateStamp = formatter.format(now);
        // With an empty composer nothing is sent, but the clear, keyboard toggle and list refresh
        // below still run.
        if (fragment.hasText()) {
            // Use content from text box
            ChatMessage message = new ChatMessage(String.valueOf(msgId),fragment.messageInput.getText().toString(),fragment.prefs.getString("user_id",""),fragment.prefs.getString("fullname",""),"2",fragment.prefs.getString(AppUtils.circleIdKey, ""),"0",dateStamp,"0");
            // false leaves the content unchanged and shows no upload toast.
            fragment.addMessage(message, false);
        }
        // Clear the message composer
        fragment.messageInput.setText("");

        // Toggle the keyboard after sending
        fragment.showKeyboard();

        // Update list
        fragment.adapter.notifyDataSetChanged();
    }
}
