/*
 * Runs ConnectedSyncManager jobs end to end against a running server. A test starts a job on a
 * fresh manager and waits for the broadcast the job reports with. It then checks the broadcast
 * extras, the local CircleDatabase rows, the preferences, and the SMS or service the job started.
 * The helper sent registers a receiver for one action before the job starts and returns the first
 * result. The failure tests run each job that reports by broadcast through eachEndsInFailure: once
 * with the API address aimed at a closed port, and once with a server that refuses the inputs.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.data.ChatMessage;
import app.data.Circle;
import app.data.SerializableUserProfile;
import app.data.UserRecord;
import com.qualavia.connected.R;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reusables.AppUtils;
import reusables.SpinnerDialog;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class ConnectedSyncManagerTest extends AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    final CircleDatabase db = new CircleDatabase(app);

    @Test
    public void circleSyncSavesTheMembersTheServerAnswers() throws Exception {
        // The next lines expect loggedInUser to leave the user's circle id in the default
        // preferences and a local circle row owned by that user.
        String ann = loggedInUser("sync.ann@x.org");
        String circle = PreferenceManager.getDefaultSharedPreferences(app).getString(AppUtils.circleIdKey, "");
        assertEquals(ann, ((Circle) db.getCircles("id", circle).get(0)).getOwnerId());

        // Bob joins Ann's circle on the server, from his own device
        String bob = registerOnServer("Bob Ray", "sync.bob@x.org", "+15550102");
        // Sends an invite from Ann to Bob, takes the invite id from the answer and accepts it, so
        // the server has Bob in Ann's circle while the local database does not yet.
        post("connectedAcceptInvite_", "invite_id", post("connectedSendInvite_", "user_id", ann, "circle_id", circle,
                "name", "Bob", "email", "sync.bob@x.org", "phone", "").getJSONObject("invite").getJSONObject("Invite").getString("id"));

        // The sync's broadcast carries type 0; the receiver in sent drops type 4 answers.
        Intent done = sent("com.qualavia.connected.LOCATION_LISTENER", m -> m.startCircleSync(circle, ann));
        assertEquals(0, done.getIntExtra("type", -1));
        List<UserRecord> members = db.getUsersInCircle(circle);
        // Names are sorted so the check does not depend on the order in which the sync saves
        // members.
        assertEquals("[Ann Lee, Bob Ray]", members.stream().map(UserRecord::getFullname).sorted().collect(Collectors.toList()).toString());
        // The asserts expect true for Ann, the circle's owner, and false for Bob, who joined by
        // invite.
        assertTrue(new ConnectedSyncManager(app).isMemberOfCircle(ann));
        assertFalse(new ConnectedSyncManager(app).isMemberOfCircle(bob));
    }

    @Test
    public void aUserWhoseOnlyCircleWasDeletedLogsIn() throws Exception {
        loggedInUser("sync.dan@x.org");
        // Deletes Dan's only circle on the server, then clears every local preference, so the
        // login starts with no stored user or circle.
        post("connectedDeletCircle_", "user_id", prefs().getString("user_id", ""), "circle_id", prefs().getString(AppUtils.circleIdKey, ""));
        prefs().edit().clear().commit();
        Intent done = sent("com.qualavia.connected.LOGIN_LISTENER", m -> m.startLogin("sync.dan@x.org", "secret", 1, 2, dialog()));
        // The broadcast's message is used as the assert text, so a refused login shows the
        // server's reason.
        assertTrue(done.getStringExtra("message"), done.getBooleanExtra("status", false));
        assertTrue(AppUtils.isLoggedIn(app));
    }

    @Test
    public void aPhotoUploadSavesTheChatTheServerAnswers() throws Exception {
        String ann = loggedInUser("sync.photo@x.org");
        String circle = prefs().getString(AppUtils.circleIdKey, "");
        // Posts a text message straight to the server so the chat already holds one message; the
        // accented text checks that such characters survive the round trip.
        post("syncUserMessage_", "user_id", ann, "fullname", "Ann Lee", "content", "Grüße aus Köln", "message_type", "2", "circle_id", circle, "type", "0");
        File photo = new File(app.getFilesDir(), "photo.png");
        // Three bytes are enough, since the upload is judged only by the chat rows saved
        // afterwards.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        AppUtils.fileUploadPending = true;
        new ConnectedSyncManager(app).startSyncMessage(photo.getPath(), ann, "Ann Lee", circle, "2", "0");
        // No broadcast is awaited here, so the test polls the database until both the posted text
        // and the photo message are saved.
        waitFor(() -> db.getMessages("circle_id", circle).size() == 2);
        List<ChatMessage> chat = db.getMessages("circle_id", circle);
        assertTrue(chat.stream().anyMatch(m -> m.content.equals("Grüße aus Köln")));
    }

    @Test
    public void deletingAPlaceHandsItToTheProximityService() throws Exception {
        String ann = loggedInUser("sync.place@x.org");
        String circle = prefs().getString(AppUtils.circleIdKey, "");
        // Creates the place on the server first, so the delete below refers to an id the server
        // knows.
        String gym = post("connectedAddplace_", "user_id", ann, "circle_id", circle, "name", "Gym", "latitude", "51.5", "longitude", "-0.1",
                "address", "Main St", "place_id", "").getJSONObject("place").getJSONObject("Place").getString("id");
        // Saves the same place locally, so removing the local row can be checked afterwards.
        db.savePlaces(new ArrayList<>(List.of(new SerializableUserProfile(gym, "Gym", circle, "51.5", "-0.1", "Main St"))));
        assertTrue(sent("com.qualavia.connected.PLACE_DELETED_BROADCAST_RECEIVER", m -> m.startDeletePlace(dialog(), gym)).getBooleanExtra("status", false));
        // The delete starts a service whose places extra lists the removed place; the test expects
        // its title to hold the place id.
        List<SerializableUserProfile> handed = (List) shadowOf(app).getNextStartedService().getSerializableExtra("places");
        assertEquals(gym, handed.get(0).getTitle());
        assertEquals(0, db.getPlaces("id", gym).size());
    }

    @Test
    public void aRequestThatFailsEndsInAFailureBroadcast() throws Exception {
        // The API address is static, so it is saved here and restored in the finally block for
        // later tests.
        String saved = AppUtils.apiUrl;
        // Port 0 lets the system pick a free loopback port; the socket closes at the end of this
        // try, so the URL points at a port where nothing listens and each request fails to
        // connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppUtils.apiUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/api/";
        }
        try {
            eachEndsInFailure();
        } finally {
            AppUtils.apiUrl = saved;
        }
    }

    @Test
    public void anAnswerWithStatusFalseEndsInAFailureBroadcast() {
        // Cy exists on the server, so the refusals below come from the job's inputs, not from an
        // unknown account.
        registerOnServer("Cy Dee", "sync.cy@x.org", "+15550103");
        eachEndsInFailure();
        // The failures leave the app logged out with no circles saved locally.
        assertFalse(AppUtils.isLoggedIn(app));
        assertEquals(0, db.getCircles("", "").size());
    }

    /** Every job that reports by broadcast, with inputs the server refuses (no one is logged in). */
    private void eachEndsInFailure() {
        // LinkedHashMap keeps insertion order, so the jobs run in the listed order and the first
        // assert that fails names its action.
        Map<String, Consumer<ConnectedSyncManager>> jobs = new LinkedHashMap<>();
        jobs.put("com.qualavia.connected.IS_LOGGED_IN", m -> m.startGcmRegistration("device", "reg"));
        jobs.put("com.qualavia.connected.LOGIN_LISTENER", m -> m.startLogin("sync.cy@x.org", "wrong", 1, 2, dialog()));
        jobs.put("com.qualavia.connected.REGISTRATION_BROADCAST",
                m -> m.startRegistration(1.0, 2.0, "Cy Dee", "sync.cy@x.org", "+15550103", "secret", "", "US", dialog(), false));
        jobs.put("com.qualavia.connected.RESET_PASSWORD_LISTENER", m -> m.startPasswordReset("sync.nobody@x.org", dialog()));
        jobs.put("com.qualavia.connected.CREATING_CIRCLE", m -> m.startCreateCircle(dialog(), "Work", "", false));
        jobs.put("com.qualavia.connected.CIRCLE_DELETED_BROADCAST_RECEIVER", m -> m.startDeleteCircle(dialog(), "c0"));
        jobs.put("com.qualavia.connected.LOCATION_LISTENER", m -> m.startCircleSync("c0", "u0"));
        jobs.put("com.qualavia.connected.SET_ADMIN", m -> m.startSetAdmin("u0", true));
        jobs.put("com.qualavia.connected.ADD_NEW_MEMBER", m -> m.startSendInvite("Dan", "dan@x.org", "+15550104", "US", dialog()));
        // Each action string must match what the job broadcasts exactly, including the two without
        // a dot before the suffix.
        jobs.put("com.qualavia.connectedACCEPT_INVITE", m -> m.startAcceptInvite("i0", dialog(), "1"));
        jobs.put("com.qualavia.connected.PLACE_ADDED_BROADCAST_RECEIVER", m -> m.startAddPlace(dialog(), "Gym", "c0", "1", "2", "Main St", ""));
        jobs.put("com.qualavia.connected.PLACE_DELETED_BROADCAST_RECEIVER", m -> m.startDeletePlace(dialog(), "p0"));
        jobs.put("com.qualavia.connected.FETCH_LOCATION_HISTORY", m -> m.startFetchHistory("u0", "2020-01-01"));
        jobs.put("com.qualavia.connected_UPDATE_ORDER_ON_SERVER", m -> m.startUpgrade(new ArrayList(), 1, dialog()));
        jobs.forEach((action, start) -> {
            Intent result = sent(action, start);
            // A default of true means a broadcast with no status extra fails too; each failure
            // must also carry a non-empty message.
            assertFalse(action, result.getBooleanExtra("status", true));
            assertFalse(action, TextUtils.isEmpty(result.getStringExtra("message")));
        });
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private SpinnerDialog dialog() {
        // A fresh progress dialog on the application context for each job that takes one.
        return new SpinnerDialog(app, R.drawable.user);
    }

    /** Starts the job on a new sync manager, as the app does, and returns the first broadcast of that action. */
    private Intent sent(String action, Consumer<ConnectedSyncManager> start) {
        List<Intent> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // a nearby search (type 4) that an earlier test's map started may still answer
                if (intent.getIntExtra("type", -1) != 4) got.add(intent);
            }
        };
        // Registered before the job starts, so a broadcast sent at once is not missed.
        app.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_EXPORTED);
        start.accept(new ConnectedSyncManager(app));
        // Blocks until a broadcast that is not a type 4 answer arrives; later ones are ignored
        // because only the first is returned.
        waitFor(() -> !got.isEmpty());
        // Unregistered so this receiver cannot catch broadcasts from the next job.
        app.unregisterReceiver(receiver);
        return got.get(0);
    }
}
