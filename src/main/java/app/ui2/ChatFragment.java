/*
 * Runs a circle's chat screen. It loads the stored messages into a list adapter and lets the user
 * send typed text, dictated text, a camera photo or a gallery image. onCreate reads preferences
 * and the database handle, onCreateView binds the views and the helper listeners, and onResume
 * reloads messages, listens for new-message broadcasts and clears notification 0. Outgoing
 * messages go to SyncService and are also appended to the shared messages list, with the adapter
 * notified. The listener classes in this package read and call the package-level fields and
 * methods directly, so they need the views to be bound first.
 */
package app.ui2;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.data.ChatMessage;
import app.sync.CircleDatabase;
import app.ui.ConversationAdapter;
import com.qualavia.connected.R;
import reusables.AppUtils;
import services.SyncService;

public class ChatFragment extends Fragment {
    /**
     * The adapter must wrap this exact list object. reloadMessages replaces it, while addMessage
     * and MessageReceiver change it in place.
     */
    ArrayList messages = new ArrayList();
    ListView messageList;
    TextView messageInput;
    ConversationAdapter adapter;
    SharedPreferences prefs;
    /**
     * Closed after each read, both in reloadMessages and in MessageReceiver.
     */
    CircleDatabase messageDatabase;
    ImageView  picturesButton;
    ImageView  sendButton;
    ImageView speakButton;
    Context context;

    /**
     * Request code of speech recognition, matched again in the result handler.
     */
    private final int speechRequestCode = 100; //Constant for the speech recognition operation
    /**
     * Static, so all instances share it. takePhoto overwrites it on each call, and the
     * request-code-0 result reads it back, so only the latest capture is found. It is kept in the
     * saved state too, so a result that comes after the process was restarted still finds it.
     */
    protected static Uri captureUri;

    /*
     * Fetch and render existing messages
     */
    private void reloadMessages() {
        // Fetch messages
        messages = messageDatabase.getMessages("circle_id",prefs.getString(AppUtils.circleIdKey, ""));
        // The handle is closed right after each fetch and is not kept open across reads.
        messageDatabase.close();
        // A new adapter is built because the fetch above replaced the list object, and the old
        // adapter would still point at the previous list.
        adapter = new ConversationAdapter(context, messages);
        messageList.setAdapter(adapter);
    }

    private void bindClickListeners() {
      // Must run after onCreateView has looked up the three buttons, or these calls hit null
      // fields.
      sendButton.setOnClickListener(new SendClickListener(this));
      picturesButton.setOnClickListener(new AttachClickListener(this));
      speakButton.setOnClickListener(new SpeakClickListener(this));
    }

    final void startSpeechRecognition() {
        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Passes the device locale as a language tag, for example "en-US".
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            // Where no app handles speech recognition, a short toast is shown and nothing else
            // happens.
            startActivityForResult(speechIntent, speechRequestCode);
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(context,getString(R.string.speech_not_supported),Toast.LENGTH_SHORT).show();
        }
    }

    final void takePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each call picks a new file in external storage named tmp_avatar_<current millis>.jpg.
        // The camera app writes the photo there through EXTRA_OUTPUT.
        captureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        try {
            cameraIntent.putExtra("return-data", true);
            // Request code 0 is routed to the captured-photo branch in onActivityResult.
            startActivityForResult(cameraIntent, 0);
        }catch (ActivityNotFoundException anfe){
            anfe.printStackTrace();
        }
    }

    final void pickPhoto() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            galleryIntent.putExtra("return-data", true);
            // Request code 1 is routed to the gallery branch in onActivityResult.
            startActivityForResult(galleryIntent, 1);

        }catch (ActivityNotFoundException anfe){

        }
    }

    /**
     * Content-scheme URIs are resolved through the MediaStore DATA column, or null when the
     * provider gives no row or no path there. Any other URI returns its own path.
     */
    private String getFilePath(Uri uri) {

        String filePath;

        if (uri != null && "content".equals(uri.getScheme())) {
            // Asks the content provider for the image's file path column.
            Cursor cursor = context.getContentResolver().query(uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
            filePath = null;
            if (cursor != null) {
                try {
                    // Only the first row is read. An empty cursor leaves filePath null.
                    if (cursor.moveToFirst())
                        filePath = cursor.getString(0);
                } finally {
                    cursor.close();
                }
            }
        } else {
            filePath = uri.getPath();
        }

        return filePath;

    }

    private void sendImage(String title) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date now = new Date();
        String dateStamp = formatter.format(now);
        // The content is the local image path. Compared with a typed message from
        // SendClickListener, the id is "0" and the seventh and ninth arguments are "1" instead of
        // "0".
        ChatMessage imageMessage = new ChatMessage("0",title,prefs.getString("user_id",""),prefs.getString("fullname",""),"2",prefs.getString(AppUtils.circleIdKey, ""),"1",dateStamp,"1");
        // addMessage puts the message into the list
        addMessage(imageMessage,true);
    }

    /*
     * Create and send a new message
     */
    void addMessage(ChatMessage message, boolean withTracking) {

        startSyncService(message,withTracking);
        String messageContent = message.getContent();
        if(withTracking) {
            AppUtils.showToast(context,"Uploading please wait...");
           messageContent = "file:///"+message.getContent();
        }
        message.setContent(messageContent);

        // The list is updated right away, before any sync result arrives, and the adapter is told
        // to redraw.
        messages.add(message);
        adapter.notifyDataSetChanged();
    }

    protected void showKeyboard() {
        // Toggle the soft keyboard
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED with a toggle hides the keyboard when it is already shown and shows it
        // otherwise.
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    protected boolean hasText() {
        // Any single character, whitespace included, counts as text.
        return messageInput.getText().toString().length() >= 1;
    }

    protected void toggleSendButton(boolean show) {
        // true means the input is empty: the attach button is shown and send is hidden. With text,
        // send replaces attach.
        if (show) {
            picturesButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            picturesButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    protected void cancelNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        // Removes only the notification posted with id 0 and no tag.
        mNotificationManager.cancel(0);
    }

    protected void startSyncService(ChatMessage message, boolean assetUpload) {
        // Hand the message to the sync service
        Intent syncIntent = new Intent(context, SyncService.class);
        // Written to a static flag, so the last call wins for everything reading
        // AppUtils.fileUploadPending. message_type and synctype are fixed for every message.
        AppUtils.fileUploadPending = assetUpload;
        syncIntent.putExtra("content", message.getContent());
        syncIntent.putExtra("type", message.getType());
        syncIntent.putExtra("user_id", prefs.getString("user_id",""));
        syncIntent.putExtra("fullname", prefs.getString("fullname",""));
        syncIntent.putExtra("circle_id", prefs.getString(AppUtils.circleIdKey, ""));
        syncIntent.putExtra("message_type", "2");
        syncIntent.putExtra("synctype",10020);
        // One intent is sent per message, and the message fields travel as extras.
        context.startService(syncIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set context
        context = getActivity();

        // Init prefs
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        messageDatabase = new CircleDatabase(context);

        // Restores the pending camera file after the fragment is recreated, so the request-code-0
        // result can still find it.
        if (savedInstanceState != null)
            captureUri = savedInstanceState.getParcelable("captureUri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate(), since the camera may outlive this process.
        outState.putParcelable("captureUri", captureUri);
    }


    /*
     * Inflate views and assign them to class variables
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);

        sendButton = (ImageView) rootView.findViewById(R.id.send);
        speakButton = (ImageView) rootView.findViewById(R.id.speak);
        picturesButton = (ImageView) rootView.findViewById(R.id.pictures);
        messageInput = (TextView) rootView.findViewById(R.id.text);
        messageList = (ListView) rootView.findViewById(R.id.list);
        // Each edit runs the watcher, which swaps the attach and send buttons.
        messageInput.addTextChangedListener(textWatcher);

        bindClickListeners();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that are not RESULT_OK, such as a cancelled camera or picker, are ignored for
        // every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case speechRequestCode:
                    if(resultCode == Activity.RESULT_OK && null != data){
                        ArrayList<String> words = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        // Only the first result is used, which is the recognizer's top-ranked
                        // match. It replaces the input text instead of adding to it.
                        messageInput.setText(words.get(0));
                    }
                    break;
                case 0:
                    // captureUri comes from the last takePhoto call or from the restored state.
                    // isFile tells whether the camera actually wrote the image.
                    File capturedFileInfo = new File(captureUri.getPath());
                    if(capturedFileInfo.isFile()){
                        AppUtils.lastImagePath =  captureUri.getPath();
                        sendImage(AppUtils.lastImagePath);
                    }else {
                        AppUtils.showToast(context,getResources().getString(R.string.invalid_photo));
                    }
                    break;
                case 1:
                    // A null data URI clears AppUtils.lastImagePath and sends nothing.
                    if(data.getData()!=null) {
                        String picPath = getFilePath(data.getData());
                        // A null path becomes an empty path, which fails isFile and shows the
                        // invalid-photo toast.
                        File fileInfo = new File(picPath != null ? picPath : "");
                        if(fileInfo.isFile()) {
                            AppUtils.lastImagePath = picPath;
                            sendImage(AppUtils.lastImagePath);
                        }else {
                            AppUtils.showToast(context,getResources().getString(R.string.invalid_photo));
                        }
                    }
                    else
                        AppUtils.lastImagePath = "";
                    break;
            }
        }
    }

    /**
     * Both callbacks toggle, so the buttons follow the text after each edit.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            toggleSendButton(!hasText());
        }
        @Override
        public void afterTextChanged(Editable s) {
            toggleSendButton(!hasText());
        }
    };

    /**
     * Reloads the messages when a new message broadcast arrives
     */
    public final BroadcastReceiver newMessageReceiver = new MessageReceiver(this);


    /*
     * Refresh feeds when we return to the fragment
     */
    @Override
    public void onResume() {
        super.onResume();

        // Refresh feed
        reloadMessages();

        // Listen for new messages
        context.registerReceiver(newMessageReceiver, new IntentFilter("com.qualavia.connected.NEW_MESSAGE"));

        // Also hide the notification
        cancelNotification();

        // Track
        AppUtils.initTracker(getActivity()).trackScreen("Messages");

    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws when the receiver is not registered, for example after a
        // failed onResume. The exception is swallowed so pausing goes on.
        try{
           context.unregisterReceiver(newMessageReceiver);
        }catch (Exception e){}
    }
}
