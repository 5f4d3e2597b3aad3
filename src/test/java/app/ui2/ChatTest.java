/*
 * Robolectric tests that drive the chat tab of the main activity, opened with the extra tab_key
 * set to 1, and check its list rows, toasts and started intents. Messages reach the screen in one
 * of two ways: save writes them into the local database through the sync manager, or post puts
 * them on the server. Sending is checked in two steps. The app only starts a SyncService intent,
 * and runSyncService replays that intent on a real service instance and waits for its worker
 * threads. stored then reads back the rows of the current circle. Gallery stands in for the media
 * provider when a picture is picked from the gallery.
 */
package app.ui2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.data.ChatMessage;
import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.MainActivity;
import com.qualavia.connected.R;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import reusables.AppUtils;
import reusables.ZoomImage;
import services.SyncService;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTest {
    /**
     * Application context shared by every helper for databases, preferences and string resources.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheCirclesMessagesAndRefreshesOnNewMessage() {
        // The returned id is reused as a sender id below, so that message counts as the device
        // user's own.
        String me = loggedInUser("read@chat.test");
        // The first message's sender is the logged-in id and the second's is another id, so one
        // row must render on the right and one on the left. Both carry the current time, which the
        // rows show as "just now". The last argument is "0" for text here and "1" in the image
        // tests, where the content is a URL shown as a picture.
        save(new ChatMessage("901", "Hello all", me, "Ann Lee", "2", circle(), "1", AppUtils.getCurrentTimestamp(), "0"),
                new ChatMessage("902", "Hi Ann", "999", "Bob Roe", "2", circle(), "1", AppUtils.getCurrentTimestamp(), "0"));
        MainActivity main = chat();
        ListView list = main.findViewById(R.id.list);
        // row matches either the left or the right body text, so each lookup finds the row
        // whatever side it sits on.
        View mine = row(list, "Hello all"), theirs = row(list, "Hi Ann");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.right_layout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.left_layout).getVisibility());
        // An own row still shows the sender name stored in the message, read from the right-hand
        // sender field.
        assertEquals("Ann Lee", text(mine, R.id.sender_right));
        assertEquals("just now", text(mine, R.id.date_right));
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.left_layout).getVisibility());
        assertEquals("Bob Roe", text(theirs, R.id.sender));
        assertEquals("just now", text(theirs, R.id.date));

        // The adapter is captured so the test can prove a new message refreshes the existing
        // adapter and does not replace it.
        Object adapter = list.getAdapter();
        save(new ChatMessage("903", "Running late", "999", "Bob Roe", "2", circle(), "1", AppUtils.getCurrentTimestamp(), "0"));
        // The message is saved while the screen is open, so the list can only reach three rows if
        // the screen observes new rows.
        waitFor(() -> list.getCount() == 3);
        assertSame(adapter, list.getAdapter());
        assertTrue(visibleTexts(main).contains("Running late"));
    }

    @Test
    public void ownPhotoShowsWithTheOwnAvatarAndWithoutTheSendersRecord() {
        String me = loggedInUser("ownphoto@chat.test");
        String avatar = AppUtils.baseUrl + "avatars/own.png", photo = AppUtils.baseUrl + "avatars/sent.png";
        // Gives the device user an avatar URL in the local users table, which the right-hand
        // contact image must load.
        new CircleDatabase(app).updateRow("users", "photo", avatar, "id", me);
        save(new ChatMessage("907", photo, me, "Ann Lee", "2", circle(), "1", AppUtils.getCurrentTimestamp(), "1"));
        ListView list = chat().findViewById(R.id.list);
        // Both images load asynchronously, so the check polls; shows is false until each view
        // holds the bitmap cached for its URL.
        waitFor(() -> shows(list.getChildAt(0), R.id.img_contact_right, avatar) && shows(list.getChildAt(0), R.id.body_image_right, photo));

        // After the user's own record is deleted, a rebuilt chat must still render the own photo,
        // with no avatar lookup to lean on.
        new CircleDatabase(app).deleteRows("users", "id", me);
        ListView again = chat().findViewById(R.id.list);
        waitFor(() -> shows(again.getChildAt(0), R.id.body_image_right, photo));
    }

    @Test
    public void sendsTypedTextThroughSyncService() {
        String me = loggedInUser("send@chat.test");
        // Bob is registered and joined to the current circle on the server, so his message below
        // is accepted there.
        String bob = member("bob.send@chat.test", me);
        // The message exists only on the server until the sync runs, so the list starts without
        // it.
        post("syncUserMessage_", "user_id", bob, "fullname", "Bob Roe", "content", "Hi Ann", "message_type", "2", "circle_id", circle(), "type", "0");
        MainActivity main = chat();
        EditText input = main.findViewById(R.id.text);
        input.setText("On my way");
        main.findViewById(R.id.send).performClick();
        // Sending clears the input at once, before any sync.
        assertEquals("", input.getText().toString());
        // The typed text shows in the list before the service has run.
        waitFor(() -> visibleTexts(main).contains("On my way"));

        // One sync both uploads the typed message and downloads Bob's, giving the two stored
        // contents in the order asserted next.
        runSyncService();
        assertEquals(Arrays.asList("Hi Ann", "On my way"), contents(stored()));
        ListView list = main.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 2 && visibleTexts(main).contains("Hi Ann"));
        // Once the message is stored, its right-hand progress bar is hidden; compare the refused
        // send in the last test, where it stays visible.
        assertEquals(View.GONE, row(list, "On my way").findViewById(R.id.progressBar1_right).getVisibility());
    }

    @Test
    public void sendsACameraPhotoAndShowsTheServersImage() throws Exception {
        loggedInUser("photo@chat.test");
        MainActivity main = chat();
        main.findViewById(R.id.pictures).performClick();
        // Item 0 of the picture dialog is the camera, which must be started for a result with
        // EXTRA_OUTPUT naming the file to fill.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = new URL(AppUtils.baseUrl + "avatars/camera.png").openStream().readAllBytes();
        // Plays the camera's part by writing real image bytes to the file the app asked for.
        Files.write(new File(output.getPath()).toPath(), photo);
        // A null data intent matches a camera that wrote to EXTRA_OUTPUT, so the app has to find
        // the photo by that path alone.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("Uploading please wait...", ShadowToast.getTextOfLatestToast());

        runSyncService();
        String url = stored().get(0).getContent();
        // After upload, the stored content is no longer the local path but a server URL under
        // uploads/, whose bytes must equal the photo's.
        assertTrue(url, url.startsWith(AppUtils.baseUrl + "uploads/"));
        assertArrayEquals(photo, new URL(url).openStream().readAllBytes());
        ListView list = main.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 1 && shows(list.getChildAt(0), R.id.body_image_right, url));
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.body_image_holder_right).getVisibility());
        // An image row shows the picture holder and leaves its text body empty.
        assertEquals("", text(row, R.id.body_right));
    }

    @Test
    public void aCameraPhotoTakenBeforeTheProcessRestartIsStillSent() throws Exception {
        loggedInUser("restart@chat.test");
        Intent start = new Intent(app, MainActivity.class).putExtra("tab_key", 1);
        // The controller is kept so the activity can be taken through pause, save, stop and
        // destroy, as when the system kills the process.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, start).setup();
        first.get().findViewById(R.id.pictures).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(first.get()).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bundle state = new Bundle();
        // The state saved here is the only thing the rebuilt activity gets, so the capture path
        // must travel in the saved instance state.
        first.pause().saveInstanceState(state).stop().destroy();
        ChatFragment.captureUri = null; // the process is gone, and its statics with it
        Files.write(new File(output.getPath()).toPath(), new URL(AppUtils.baseUrl + "avatars/camera.png").openStream().readAllBytes());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, start).setup(state).get();
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
        // The result reaches a fresh activity, yet the sync intent must still carry the file path
        // chosen before the restart.
        assertEquals(output.getPath(), syncIntent().getStringExtra("content"));
    }

    @Test
    public void tappingAnImageOpensItLargeAndZoomable() {
        loggedInUser("large@chat.test");
        String url = AppUtils.baseUrl + "avatars/large.png";
        save(new ChatMessage("904", url, "999", "Bob Roe", "2", circle(), "1", AppUtils.getCurrentTimestamp(), "1"));
        MainActivity main = chat();
        ListView list = main.findViewById(R.id.list);
        // body_image is the left-hand image view, used because the message comes from another
        // sender.
        list.getChildAt(0).findViewById(R.id.body_image).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The started intent is replayed into ActivityFragment, which shows the fragment the app
        // staged in AppUtils.currentFragment.
        ActivityFragment screen = Robolectric.buildActivity(ActivityFragment.class, open).setup().get();
        assertTrue(AppUtils.currentFragment instanceof LargeImageFragment);
        ZoomImage image = screen.findViewById(R.id.largeimage);
        // The full image loads asynchronously, so the test polls until the zoom view holds a
        // bitmap.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(url, ((LargeImageFragment) AppUtils.currentFragment).imageUrl);
        assertEquals(app.getString(R.string.app_name), screen.getActionBar().getTitle());
    }

    @Test
    public void speechFillsTheInputAndIsNotSent() {
        loggedInUser("voice@chat.test");
        MainActivity main = chat();
        main.findViewById(R.id.speak).performClick();
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("see you at six", "sea you at six"))));
        assertEquals("see you at six", ((EditText) main.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.send).getVisibility());
        // Recognised speech is only placed in the input, so no sync intent is started and the list
        // stays empty.
        assertNull(syncIntent());
        assertEquals(0, ((ListView) main.findViewById(R.id.list)).getCount());
    }

    @Test
    public void galleryPhotoIsSentFromItsMediaStorePath() throws Exception {
        loggedInUser("gallery@chat.test");
        File picked = new File(app.getFilesDir(), "picked.png");
        // A real file is written so the path the provider reports points at image bytes that can
        // be uploaded.
        Files.write(picked.toPath(), new URL(AppUtils.baseUrl + "avatars/gallery.png").openStream().readAllBytes());
        Gallery.path = picked.getPath();
        // Registers Gallery under the media authority, so the content URI returned below resolves
        // to it and the app's DATA query gets the path set above.
        Robolectric.setupContentProvider(Gallery.class, "media");
        MainActivity main = chat();
        main.findViewById(R.id.pictures).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent sync = runSyncService();
        // The sync intent carries the resolved file path as content, with type "1" for an image.
        assertEquals(picked.getPath(), sync.getStringExtra("content"));
        assertEquals("1", sync.getStringExtra("type"));
        assertTrue(stored().get(0).getContent().startsWith(AppUtils.baseUrl + "uploads/"));
    }

    @Test
    public void aGalleryImageWithNoFilePathIsRefused() {
        loggedInUser("cloud@chat.test");
        // With a null path, Gallery answers the DATA query with a single row holding null.
        Gallery.path = null; // e.g. a cloud provider: no file behind the image
        Robolectric.setupContentProvider(Gallery.class, "media");
        MainActivity main = chat();
        main.findViewById(R.id.pictures).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        // A missing file path produces the invalid_photo toast and no sync intent.
        assertEquals(app.getString(R.string.invalid_photo), ShadowToast.getTextOfLatestToast());
        assertNull(syncIntent());
    }

    @Test
    public void noPhotoNoRecogniserOrACancelSendsNothing() {
        loggedInUser("nothing@chat.test");
        MainActivity main = chat();
        main.findViewById(R.id.pictures).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled camera result is ignored silently, with no toast.
        shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        // An OK result with nothing written to the output file is refused with invalid_photo.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.invalid_photo), ShadowToast.getTextOfLatestToast());

        // With checkActivities on, starting an activity that nothing resolves fails, so the speech
        // button finds no recogniser and shows speech_not_supported.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.speak).performClick();
        assertEquals(app.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
        assertNull(syncIntent());
        assertEquals(0, ((ListView) main.findViewById(R.id.list)).getCount());
    }

    @Test
    public void aMessageTheServerRefusesIsNotSaved() {
        String me = loggedInUser("refused@chat.test");
        // The circle is deleted on the server before the send, so the server refuses the message.
        post("connectedDeletCircle_", "user_id", me, "circle_id", circle());
        MainActivity main = chat();
        ((EditText) main.findViewById(R.id.text)).setText("Anyone there?");
        main.findViewById(R.id.send).performClick();
        runSyncService();
        // A refused message is not stored locally.
        assertTrue(stored().isEmpty());
        View row = row(main.findViewById(R.id.list), "Anyone there?");
        // Its row stays on screen with the progress bar still visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.progressBar1_right).getVisibility());
    }

    /** The device's gallery: answers the picked image's file path in MediaStore's DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by a test before the provider is registered; null gives a row whose DATA value is
         * null.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Builds a cursor with whatever columns were asked for, and adds a row only when the
         * projection is exactly DATA. For example, {DATA} yields one row holding path, while
         * {DATA, _ID} yields an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (Arrays.asList(columns).equals(Arrays.asList(MediaStore.Images.ImageColumns.DATA))) cursor.addRow(new Object[] {path});
            return cursor;
        }
        /**
         * Every URI reports image/png, whatever it names.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * Decides whether a row's image view shows the image loaded from url by comparing bitmap
     * identity with the bitmaps ImageLoader's memory cache holds for that URL. A placeholder or
     * another image gives false. A null row, such as a list not yet laid out, also gives false, so
     * the method can be polled inside waitFor.
     */
    private boolean shows(View row, int id, String url) {
        if (row == null) return false;
        ImageView view = row.findViewById(id);
        return view.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache())
                .contains(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private String circle() {
        // Gives the current circle id from default preferences, or "" when none is set; it is read
        // fresh on each call.
        return PreferenceManager.getDefaultSharedPreferences(app).getString(AppUtils.circleIdKey, "");
    }

    /** Another user registered and joined to this device user's circle on the server; returns the id. */
    private String member(String email, String me) {
        // The invite is sent by the device user and then accepted with the id read from the
        // response's invite.Invite.id.
        String id = registerOnServer("Bob Roe", email, "+15550101");
        try {
            post("connectedAcceptInvite_", "invite_id", post("connectedSendInvite_", "user_id", me, "circle_id", circle(), "email", email, "name", "Bob")
                    .getJSONObject("invite").getJSONObject("Invite").getString("id"));
        } catch (Exception e) {
            // JSON parsing throws checked exceptions, which are wrapped so callers need not
            // declare them.
            throw new RuntimeException(e);
        }
        return id;
    }

    private void save(ChatMessage... messages) {
        // Goes through the same saveMessageRows path the sync manager uses; the varargs are copied
        // into a mutable list.
        new ConnectedSyncManager(app).saveMessageRows(new ArrayList<>(Arrays.asList(messages)));
    }

    private List<ChatMessage> stored() {
        // Returns the local message rows of whatever circle is current at the time of the call.
        return new CircleDatabase(app).getMessages("circle_id", circle());
    }

    private static List<String> contents(List<ChatMessage> messages) {
        List<String> contents = new ArrayList<>();
        for (ChatMessage m : messages) contents.add(m.getContent());
        return contents;
    }

    private MainActivity chat() {
        // tab_key 1 opens the activity on its chat tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab_key", 1)).setup().get();
        // The condition is already true, so any effect comes only from waitFor's own waiting,
        // letting the new screen settle before it is inspected.
        waitFor(() -> true);
        return main;
    }

    /** Runs the sync service with the intent the app started, as the system would. */
    private Intent runSyncService() {
        Intent intent = syncIntent();
        // Checks that the app asked for this particular sync type before replaying its intent.
        assertEquals(10020, intent.getIntExtra("synctype", 0));
        // Snapshots the live threads so that only threads started by the service are waited for.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
        for (Thread worker : Thread.getAllStackTraces().keySet()) {
            // Joins each new thread with the default Thread- name prefix, for at most ten seconds
            // each. For example, a worker named Thread-7 created by startCommand is absent from
            // the snapshot and is joined, while threads from earlier tests are skipped.
            try { if (!before.contains(worker) && worker.getName().startsWith("Thread-")) worker.join(10000); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        waitFor(() -> true);
        return intent;
    }

    /** The next SyncService intent the app started (the push registration's service is skipped), or null. */
    private static Intent syncIntent() {
        Intent intent;
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (intent != null && !intent.getComponent().getClassName().equals(SyncService.class.getName()));
        return intent;
    }

    private static View row(ListView list, String text) {
        // Only the children laid out at the time are searched, matching the left or the right body
        // text.
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.body).equals(text) || text(list.getChildAt(i), R.id.body_right).equals(text)) return list.getChildAt(i);
        // When no laid-out row matches, an AssertionError names the missing text.
        throw new AssertionError("no row shows " + text);
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
