/*
 * Drives the app's background work end to end under Robolectric, against the server that the
 * AppTest helpers post to. Users, circles and places are created with server posts, and the device
 * is logged in. The tests then trigger services, alarms, location fixes, proximity alerts and push
 * messages by hand, while `idle` advances the main looper. Started services do not run on their
 * own: each test pulls the next started intent with `started` or `runNext` and runs it, so the
 * order of calls follows the app's chain from fix to check or alert, then to SyncService, then to
 * the server. Outcomes are read from shared preferences, the local CircleDatabase, Robolectric
 * shadows, and the server through a separate connection.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.location.*;
import android.net.Uri;
import android.os.*;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.*;
import app.data.*;
import app.sync.*;
import app.ui2.PhonebookFragment;
import com.google.android.gcm.GCMRegistrar;
import com.qualavia.connected.*;
import java.io.OutputStream;
import java.net.*;
import java.time.Duration;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import receiver.SyncAlarmReceiver;
import reusables.*;
import services.*;
import support.AppTest;

/** Background jobs: location sharing tab, live location, periodic check, proximity alerts, sync service, push. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends AppTest {
    /**
     * MAP is the broadcast action the tests count to see that a circle sync finished. ARRIVED is
     * the message told when Ann's fix lands at Home. SHARING is the location tab's text while
     * sharing is on.
     */
    static final String MAP = "com.qualavia.connected.LOCATION_LISTENER", ARRIVED = "Ann Lee just arrived at Home", SHARING = "You are sharing your location with this circle.";

    /**
     * Tab 3 is the location tab. The report made while the switch is off must not reach the
     * server, so the history count at the end is one, not two.
     */
    @Test
    public void locationTabSwitchTurnsPositionReportsOffAndOn() throws Exception {
        String ann = registerOnServer("Ann Lee", "tab-ann@example.com", "+15550101");
        join(ann, circleOf("tab-ann@example.com"), "Bob Ray", "tab-bob@example.com");
        logIn("tab-ann@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getActionBar().getTabAt(3).select();
        idle(Duration.ZERO);
        assertTrue(visibleTexts(main).containsAll(List.of("Ann Lee", SHARING, "Bob Ray", "Last update: just now")));
        ListView members = main.findViewById(R.id.list);
        // Row 0's view is passed as convertView for row 1, so Bob's row must show its address line
        // even when it is drawn into a recycled view.
        View annsRowForBob = members.getAdapter().getView(1, members.getAdapter().getView(0, null, members), members);
        assertEquals(View.VISIBLE, annsRowForBob.findViewById(R.id.address).getVisibility());
        // Ann's own row is the first child, and its switch turns her sharing off and back on.
        View own = ((ListView) main.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.switch1);
        own.performClick();
        idle(Duration.ofSeconds(1));
        assertTrue(visibleTexts(main).contains("Location sharing off"));
        // This arrival is reported while sharing is off; the final history count of 1 shows it was
        // not stored.
        report(ARRIVED);
        own.performClick();
        idle(Duration.ofSeconds(1));
        assertTrue(visibleTexts(main).contains(SHARING));
        report("Ann Lee just left Home");
        // Waiting until the last told message changes makes sure the second report has gone
        // through before the server history is read.
        waitFor(() -> "Ann Lee just left Home".equals(lastTold()));
        assertEquals(1, history(ann));
    }

    @Test
    public void liveLocationSavesTheFixSyncsTheCircleAndRedrawsTheMap() throws Exception {
        String ann = registerOnServer("Ann Lee", "live-ann@example.com", "+15550102");
        String circle = circleOf("live-ann@example.com");
        String bob = join(ann, circle, "Bob Ray", "live-bob@example.com");
        logIn("live-ann@example.com");
        // Bob's position is put on the server first, so the circle sync that Ann's fix starts has
        // to bring it down; the last assert checks it.
        post("syncUserInfo_", "user_id", bob, "latitude", "48.8566", "longitude", "2.3522", "message", "no", "circle_id", circle);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Running the LocationService that MainActivity started registers its listener, so the
        // following fix reaches it.
        runNext(LocationService.class);
        fix(51.5074, -0.1278);
        // The fix is kept both as a string preference and on Ann's user row.
        assertEquals("51.5074", prefs().getString("connected_latitude", ""));
        assertEquals("51.5074", user(ann).getLatitude());
        waitFor(() -> sent(MAP).size() == 1);
        assertEquals(0, sent(MAP).get(0).getIntExtra("type", -1));
        assertEquals("48.8566", user(bob).getLatitude());
    }

    /**
     * Ann is alone in her circle with one place, Home.
     */
    @Test
    public void periodicCheckFromBootTellsTheCircleOnArrivalAndInvitesWhenAlone() throws Exception {
        String ann = annAtHome("alarm-ann@example.com");
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // After boot, the check alarm repeats every 900000 ms, which is 15 minutes.
        var alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        idle(Duration.ofMinutes(15));
        var alarm = alarms.peekNextScheduledAlarm();
        assertEquals(900000, alarm.interval);
        // Firing the alarm starts GetUserLocationService. After it runs, the next trigger is now
        // plus 900000, so the alarm is set again from the current clock.
        alarm.operation.send();
        idle(Duration.ZERO);
        runNext(GetUserLocationService.class);
        assertEquals(SystemClock.elapsedRealtime() + 900000, alarms.peekNextScheduledAlarm().triggerAtTime);
        // Because Ann has no one else in her circle, the first run posts notice 0 inviting others.
        Notification alone = notification(0);
        assertEquals(app().getString(R.string.alone_user_title), alone.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(alone.extras.getString(Notification.EXTRA_TEXT).startsWith("Hi Ann Lee, "));
        // An empty address book is installed so that the phonebook screen opened by the tap has a
        // provider to query.
        Robolectric.setupContentProvider(NoContacts.class, ContactsContract.AUTHORITY);
        ActivityFragment screen = Robolectric.buildActivity(ActivityFragment.class, tap(alone.contentIntent)).setup().get();
        assertTrue(screen.getFragmentManager().findFragmentById(10101010) instanceof PhonebookFragment);
        // This fix at 51.5080, -0.1280 lies a few tens of metres from Home at 51.5074, -0.1278, so
        // the check reports an arrival through SyncService.
        fix(51.5080, -0.1280);
        runNext(SyncService.class);
        waitFor(() -> ARRIVED.equals(lastTold()));
        assertTrue(serverChat(ann).contains(ARRIVED));
    }

    @Test
    public void periodicCheckTellsOnceLeavesOnceAndSendsThePositionEveryFourthCheck() throws Exception {
        String ann = annAtHome("four-ann@example.com");
        runService(GetUserLocationService.class, new Intent(app(), GetUserLocationService.class));
        runService(GetUserLocationService.class, new Intent(app(), GetUserLocationService.class)); // the next alarm
        // The first fix near Home is reported as an arrival.
        fix(51.5080, -0.1280);
        runNext(SyncService.class);
        waitFor(() -> ARRIVED.equals(lastTold()));
        fix(51.5081, -0.1281);
        fix(51.5082, -0.1282);
        // The second and third fixes near Home start no service: the same arrival is not told
        // again, and the position is not yet due.
        assertNull(shadowOf(app()).getNextStartedService());
        // On the fourth fix, the position is sent with message "no"; together with the arrival,
        // this makes two history entries.
        fix(51.5083, -0.1283);
        Intent position = started(SyncService.class);
        assertEquals("no", position.getStringExtra("message"));
        runService(SyncService.class, position);
        waitFor(() -> history(ann) == 2);
        // Latitude 51.5300 is about 0.0226 degrees, roughly 2.5 km, north of Home, so the check
        // reports leaving it.
        fix(51.5300, -0.1283);
        runNext(SyncService.class);
        waitFor(() -> "Ann Lee just left Home".equals(lastTold()));
    }

    @Test
    public void locationServicesKeepOneListenerEachFreeItWhenDestroyedAndStartWithEveryProviderOff() {
        // Two start commands on LocationService still leave one listener, and
        // GetUserLocationService adds one more, for two in all; destroying both services frees
        // both.
        var locations = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        var live = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).startCommand(0, 2);
        var check = Robolectric.buildService(GetUserLocationService.class).create().startCommand(0, 1);
        assertEquals(2, locations.getLocationUpdateListeners().size());
        live.destroy();
        check.destroy();
        assertEquals(0, locations.getLocationUpdateListeners().size());
        // With location turned off, neither service registers a listener.
        locations.setLocationEnabled(false);
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        Robolectric.buildService(GetUserLocationService.class).create().startCommand(0, 1);
        assertEquals(0, locations.getLocationUpdateListeners().size());
    }

    @Test
    public void aloneNoticeComesEverySixthRunAndOnlyWhileAlone() throws Exception {
        String ann = registerOnServer("Ann Lee", "six-ann@example.com", "+15550106");
        String circle = circleOf("six-ann@example.com");
        logIn("six-ann@example.com");
        NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // One service instance is started 13 times, and cancelAll after each run lets notice 0
        // show only what that run posted.
        var service = Robolectric.buildService(GetUserLocationService.class).create();
        List<Integer> noticed = new ArrayList<>();
        for (int run = 1; run <= 13; run++) {
            // Before run 8, Bob joins on the server and a sync pulls him into the local database.
            // Runs 1 and 7 notice, but run 13, the next sixth run, does not because Ann is no
            // longer alone.
            if (run == 8) {
                join(ann, circle, "Bob Ray", "six-bob@example.com");
                app().sendBroadcast(new Intent(app(), SyncAlarmReceiver.class));
                waitFor(() -> new CircleDatabase(app()).getUsersInCircle(circle).size() == 2);
            }
            service.startCommand(0, run);
            if (notification(0) != null) noticed.add(run);
            notices.cancelAll();
        }
        assertEquals(List.of(1, 7), noticed);
    }

    @Test
    public void proximityAlertPerPlaceSendsArrivalThroughTheSyncService() throws Exception {
        // Places are Home at 51.5074, Work at 51.5174 and Gym at 51.5274, all at the same
        // longitude.
        String ann = annAtHome("near-ann@example.com", "Work", "Gym");
        // The third stored place is taken as Gym, so its title, not a guessed name, is passed to
        // the delete.
        String gym = ((SerializableUserProfile) new CircleDatabase(app()).getPlaces("circle_id", circle()).get(2)).getTitle();
        runService(ProximityServices.class, new Intent(app(), ProximityServices.class));
        // The alert map is keyed by place name and sorted, so the order is alphabetical.
        assertEquals("[Gym, Home, Work]", alerts().keySet().toString());
        // Deleting a place on the server starts a service that sets the alerts again without Gym.
        new ConnectedSyncManager(app()).startDeletePlace(new SpinnerDialog(app(), R.drawable.ajax_loader), gym);
        Intent[] start = new Intent[1];
        waitFor(() -> (start[0] = shadowOf(app()).getNextStartedService()) != null);
        runService(ProximityServices.class, start[0]);
        var sync = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // Setting the alerts also schedules the repeating sync alarm, with an interval of
        // syncIntervalMinutes times 60000 ms, aimed at SyncAlarmReceiver.
        assertEquals(AppUtils.syncIntervalMinutes * 60000L, sync.interval);
        assertEquals(SyncAlarmReceiver.class.getName(), shadowOf(sync.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("[Home, Work]", alerts().keySet().toString());
        // Entering Home starts exactly one service, SyncService. The proximity wording "just has
        // arrived" differs from the periodic check's "just arrived".
        cross(alerts().get("Home"), true);
        assertEquals(1, shadowOf(app()).getAllStartedServices().size());
        runNext(SyncService.class);
        waitFor(() -> "Ann Lee just has arrived at Home".equals(lastTold()));
        assertTrue(serverChat(ann).contains("Ann Lee just has arrived at Home"));
        // Firing the sync alarm syncs the circle, which is seen through the MAP broadcast, and
        // starts ProximityServices again.
        sync.operation.send();
        waitFor(() -> sent(MAP).size() == 1);
        assertNotNull(started(ProximityServices.class));
    }

    @Test
    public void monthlySyncAlarmComesEveryTwentyEightDays() {
        // "monthly" gives 28 × 24 × 3600000 = 2419200000 ms.
        prefs().edit().putString("connected_download_interval", "monthly").commit();
        int kept = AppUtils.syncIntervalMinutes;
        // The interval is a static, so it is restored in finally; otherwise a value set during
        // this run could carry into later tests in the same JVM.
        try {
            runService(ProximityServices.class, new Intent(app(), ProximityServices.class));
            assertEquals(28 * 24 * 3600000L, shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().interval);
        } finally {
            AppUtils.syncIntervalMinutes = kept;
        }
    }

    @Test
    public void proximityTellsLeavingButNotTheSameArrivalTwice() throws Exception {
        annAtHome("leave-ann@example.com");
        // MainActivity starts ProximityServices, and the sync broadcast starts it a second time.
        // Both are run, so the alerts seen below are the ones set last.
        Robolectric.buildActivity(MainActivity.class).setup();
        runNext(ProximityServices.class);
        app().sendBroadcast(new Intent(app(), SyncAlarmReceiver.class)); // the alerts are set again
        waitFor(() -> sent(MAP).size() == 1);
        runNext(ProximityServices.class);
        PendingIntent home = alerts().get("Home");
        cross(home, true);
        assertEquals(1, shadowOf(app()).getAllStartedServices().size());
        runNext(SyncService.class);
        waitFor(() -> "Ann Lee just has arrived at Home".equals(lastTold()));
        // A second entry into Home starts nothing, while leaving starts SyncService with the "has
        // left" message.
        cross(home, true);
        assertNull(shadowOf(app()).getNextStartedService());
        cross(home, false);
        assertEquals("Ann Lee has left Home", started(SyncService.class).getStringExtra("message"));
    }

    @Test
    public void syncServiceTakesEachJobToTheServer() throws Exception {
        // Each action is run through SyncService in turn, and the test waits for its result before
        // the next. Long-pressing alert sends the panic message, check-in sends its text, and tab
        // 1 is the chat.
        String ann = loggedInUser("sync-ann@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.alert).performLongClick();
        runNext(SyncService.class);
        waitFor(() -> chat().contains(app().getString(R.string.alert_message)));
        main.findViewById(R.id.checkin).performClick();
        runNext(SyncService.class);
        waitFor(() -> chat().contains(app().getString(R.string.just_checkin_in)));
        main.getActionBar().getTabAt(1).select();
        idle(Duration.ZERO);
        ((TextView) main.findViewById(R.id.text)).setText("See you at six");
        main.findViewById(R.id.send).performClick();
        runNext(SyncService.class);
        waitFor(() -> chat().contains("See you at six"));
        report(ARRIVED);
        waitFor(() -> ARRIVED.equals(lastTold()));
        assertEquals(1, history(ann));
        // Synctype 10030 is the feedback job, and its result comes back as a newFeedbackAction
        // broadcast whose status is true.
        runService(SyncService.class, new Intent(app(), SyncService.class).putExtra("synctype", 10030).putExtra("content", "Great app").putExtra("user_id", ann));
        waitFor(() -> sent(AppUtils.newFeedbackAction).size() == 1);
        assertTrue(sent(AppUtils.newFeedbackAction).get(0).getBooleanExtra("status", false));
    }

    @Test
    public void panicBySmsOnlyTextsTheOtherMembers() throws Exception {
        String ann = registerOnServer("Ann Lee", "sms-ann@example.com", "+15550107");
        join(ann, circleOf("sms-ann@example.com"), "Bob Ray", "sms-bob@example.com");
        logIn("sms-ann@example.com");
        // Only SMS is on, so the panic goes by text to Bob's number, +15550199, which join
        // registers. Ann's own number gets nothing, and the local chat stays empty.
        prefs().edit().putBoolean(AppUtils.panicSmsKey, true).putBoolean(AppUtils.panicEmailKey, false).putBoolean(AppUtils.panicPushKey, false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.alert).performLongClick();
        runNext(SyncService.class);
        var sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("+15550199", sms.getDestinationAddress());
        assertTrue(sms.getParts().get(0).startsWith(app().getString(R.string.alert_message)));
        assertEquals("", chat());
    }

    @Test
    public void pushRegistrationFromTheMapTabSendsTheIdToTheServer() throws Exception {
        loggedInUser("push-ann@example.com");
        // The device id set here is expected back from the server as the user's deviceid.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity starts GCMIntentService with a registration intent, and handling it sends
        // the registration id to the server, where login returns it as regid.
        Intent registration = started(GCMIntentService.class);
        Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
        waitFor(() -> GCMRegistrar.isRegisteredOnServer(app()));
        JSONObject user = post("connectedLogin_", "email", "push-ann@example.com", "password", "secret").getJSONObject("user").getJSONObject("User");
        assertEquals(registration.getStringExtra("registration_id"), user.getString("regid"));
        assertEquals("9774d56d682e549c", user.getString("deviceid"));
    }

    @Test
    public void pushRegistrationRefusedByTheServerIsRetriedWithTheKeptId() throws Exception {
        loggedInUser("gone-ann@example.com");
        // The account is deleted on the server, so the registration sent next is refused.
        post("connectedDeleteAccount_", "user_id", prefs().getString("user_id", ""), "password", "secret", "reason", "test");
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildIntentService(GCMIntentService.class, started(GCMIntentService.class)).create().handleIntent();
        waitFor(() -> sent("com.qualavia.connected.IS_LOGGED_IN").size() == 1);
        // The refusal shows as an IS_LOGGED_IN broadcast with status false, and the device is not
        // marked registered on the server.
        assertFalse(sent("com.qualavia.connected.IS_LOGGED_IN").get(0).getBooleanExtra("status", true));
        assertFalse(GCMRegistrar.isRegisteredOnServer(app()));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> sent("com.qualavia.connected.IS_LOGGED_IN").size() == 2);
        // The second launch repeats the login check but starts no GCMIntentService, so the retry
        // goes out with the id kept from the first run.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) assertFalse(i.getComponent().getClassName().endsWith("GCMIntentService"));
    }

    @Test
    public void pushMessagesSaveWhatTheyCarryAndNotify() throws Exception {
        String ann = registerOnServer("Ann Lee", "pm-ann@example.com", "+15550105");
        String c = circleOf("pm-ann@example.com");
        String bob = join(ann, c, "Bob Ray", "pm-bob@example.com");
        // Bob's CirclesUser row id is the second entry in the circle's users, after Ann; the admin
        // push refers to it.
        String bobMember = post("getCircleUpdate_", "user_id", ann, "circle_id", c).getJSONArray("users").getJSONObject(1).getJSONObject("CirclesUser").getString("id");
        logIn("pm-ann@example.com");
        CircleDatabase db = new CircleDatabase(app());
        String sound = "android.resource://com.qualavia.connected/" + R.raw.notification;
        // The payloads are written with single quotes, and push swaps them for double quotes
        // before delivery.
        String bobUser = "'User':{'phone':'+15550199','fullname':'Bob Ray','id':'" + bob + "','country':'US','email':'pm-bob@example.com','photo':'','latitude':'40.4168','longitude':'-3.7038','speed':'0','distance':'0','created':'','modified':'','admin':'0'}";
        String msg = "{'Message':{'id':'%s','content':'%s','user_id':'" + bob + "','owner_name':'Bob Ray','message_type_id':'2','object_id':'" + c + "','created':'2024-05-01 10:00:00','type':'0'}}";

        // A location push updates Bob's stored position and adds the message to the chat. Its
        // notice opens MainActivity, its first action opens tab 1, and its second action dials
        // Bob's number.
        Notification n = push(2, "{'type':'user_location','data':{" + bobUser + "},'message':" + String.format(msg, "9001", "Bob Ray just arrived at Gym") + "}");
        assertEquals("40.4168", user(bob).getLatitude());
        assertTrue(chat().contains("Bob Ray just arrived at Gym"));
        assertEquals(app().getString(R.string.app_name), title(n));
        assertEquals(MainActivity.class.getName(), tap(n.contentIntent).getComponent().getClassName());
        assertEquals(1, tap(n.actions[0].actionIntent).getIntExtra("tab_key", 0));
        assertEquals(Intent.ACTION_DIAL, tap(n.actions[1].actionIntent).getAction());
        assertEquals("tel:+15550199", tap(n.actions[1].actionIntent).getDataString());

        n = push(1, "{'type':'user_message','data':{'message':[" + String.format(msg, "9002", "Dinner at 8") + "]},'message':" + String.format(msg, "9002", "Dinner at 8") + ",'user':{" + bobUser + "}}");
        assertTrue(chat().contains("Dinner at 8"));
        assertEquals("Bob Ray", title(n));
        assertEquals(1, tab(n));

        // A place push stores the place by id and plays the app's raw notification sound.
        n = push(0, "{'type':'update_place','message':'Bob Ray added School','data':{'Place':{'id':'7001','name':'School','circle_id':'" + c
                + "','latitude':'51.52','longitude':'-0.11','address':'2 School Rd'}},'messages':" + String.format(msg, "9003", "Bob Ray added School") + "}");
        assertEquals(1, db.getPlaces("id", "7001").size());
        assertTrue(chat().contains("Bob Ray added School"));
        assertEquals("Place Added", title(n));
        assertEquals(sound, n.sound.toString());
        assertEquals(MainActivity.class.getName(), tap(n.contentIntent).getComponent().getClassName());

        // A member push saves the new user, here id 4242, who is built from Bob's record with the
        // name and id replaced.
        n = push(3, "{'type':'update_members','message':'Carl Poe joined the circle','circle_id':'" + c + "','user':{" + bobUser.replace("Bob Ray", "Carl Poe").replace(bob, "4242") + "}}");
        assertEquals("Carl Poe", user("4242").getName());
        assertTrue(chat().contains("Carl Poe joined the circle"));
        assertEquals(sound, n.sound.toString());
        assertEquals(1, tab(n));

        // The three pushes above each started a circle sync; all three must finish before the
        // admin push, so later syncs do not overwrite its change.
        waitFor(() -> sent(MAP).size() == 3); // the circle syncs the pushes started
        // An admin push records Bob as admin and rebroadcasts the message as SET_ADMIN.
        n = push(4, "{'type':'update_admin','message':'Bob Ray is now an admin','status':'1','data':{'id':'" + bobMember + "','circle_id':'" + c + "','user_id':'" + bob + "','user_email':'pm-bob@example.com','admin':'1'}}");
        assertEquals(1, db.getCircleAdmins(c, bob).size());
        assertEquals("Bob Ray is now an admin", sent("com.qualavia.connected.SET_ADMIN").get(0).getStringExtra("message"));
        assertEquals(1, tab(n));

        // A place deletion posts no notice and removes the stored place.
        assertNull(push(5, "{'type':'delete_place','place_id':'7001'}"));
        assertEquals(0, db.getPlaces("id", "7001").size());

        n = push(10, "{'type':'upgrade_type','message':'Your circle is now Premium','data':{'Circle':{'subscription':'2','expiry_date':'2026-01-01'}}}");
        assertEquals("2026-01-01", ((Circle) db.getCircles("id", c).get(0)).getExpiryDate());
        assertEquals(app().getString(R.string.app_name) + " Subscription", title(n));
        assertEquals(1, tab(n));

        // An invite push stores the invitation, broadcasts ACCEPT_INVITE, and its notice opens
        // AcceptInvite.
        n = push(20, "{'type':'circle_invite','message':'Dan Roe invites you','data':{'invite_id':'555','circle':{'Circle':{'id':'888'}},'user':{'User':{'id':'777','fullname':'Dan Roe','email':'dan@example.com'}}}}");
        assertEquals("888", ((Invitation) db.getInvites("5").get(0)).getCircleId());
        assertEquals(1, sent("com.qualavia.connectedACCEPT_INVITE").size());
        assertEquals("Circle Invitation", title(n));
        assertEquals(AcceptInvite.class.getName(), tap(n.contentIntent).getComponent().getClassName());
    }

    /** Ann (her id), alone in her circle with the place Home and these, logged in here. */
    private static String annAtHome(String email, String... places) throws Exception {
        // Each extra place lies 0.01 degrees of latitude further north: the first at 51.5174, the
        // second at 51.5274.
        String ann = registerOnServer("Ann Lee", email, "+15550103");
        place(ann, circleOf(email), "Home", "51.5074", "-0.1278");
        for (int i = 0; i < places.length; i++) place(ann, circleOf(email), places[i], String.valueOf(51.5174 + i * 0.01), "-0.1278");
        // Logging in last lets the device load every place created above.
        logIn(email);
        return ann;
    }

    /** A push message as the push system delivers it; the notification with this id. */
    private static Notification push(int id, String payload) {
        // The explicit component makes GCMIntentService handle the message directly; idling then
        // runs any work it posted, and the result is null if no notice with that id was posted.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(app(), GCMIntentService.class.getName());
        Robolectric.buildIntentService(GCMIntentService.class, message.putExtra("payload", payload.replace('\'', '"'))).create().handleIntent();
        idle(Duration.ZERO);
        return notification(id);
    }

    private static Notification notification(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String title(Notification n) {
        return n.extras.getString(Notification.EXTRA_TITLE);
    }

    private static int tab(Notification n) {
        return tap(n.contentIntent).getIntExtra("tab_key", 0);
    }

    /** What a tap opens: the last intent the PendingIntent starts. */
    private static Intent tap(PendingIntent tap) {
        // A PendingIntent can hold several intents, and the screen that ends up in front is the
        // last one.
        Intent[] opened = shadowOf(tap).getSavedIntents();
        return opened[opened.length - 1];
    }

    /** The device crosses the edge of an alert's place, as the system tells it. */
    private static void cross(PendingIntent alert, boolean entering) throws Exception {
        // The fill-in intent carries the entering flag, the same way LocationManager reports a
        // proximity crossing.
        alert.send(app(), 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, entering));
        idle(Duration.ZERO);
    }

    /** The proximity alerts set, by place. */
    private static Map<String, PendingIntent> alerts() {
        // Request codes 0 to 2 cover the at most three places used here. FLAG_NO_CREATE returns
        // null for a code with no alert, so only alerts that are set are listed, and the TreeMap
        // sorts them by place name.
        Map<String, PendingIntent> found = new TreeMap<>();
        for (int i = 0; i < 3; i++) {
            PendingIntent alert = PendingIntent.getBroadcast(app(), i, new Intent("receiver.ProximityReceiver"), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
            if (alert != null) found.put(shadowOf(alert).getSavedIntent().getStringExtra("place"), alert);
        }
        return found;
    }

    /** The current circle's chat on this device (filled from the server's answers). */
    private static String chat() {
        StringBuilder all = new StringBuilder();
        // Each stored message takes one line, so contains checks match whole texts.
        for (Object m : new CircleDatabase(app()).getMessages("circle_id", circle())) all.append(((ChatMessage) m).getContent()).append('\n');
        return all.toString();
    }

    private static UserRecord user(String id) {
        // The first row with this id is returned, and get(0) throws if the user is not stored.
        return (UserRecord) new CircleDatabase(app()).getUsers("id", id).get(0);
    }

    /** The broadcasts of this action sent so far. */
    private static List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        // Every broadcast sent so far is counted, so counts only grow within a test.
        for (Intent i : shadowOf(app()).getBroadcastIntents()) if (action.equals(i.getAction())) found.add(i);
        return found;
    }

    /** The device's address book, empty. */
    public static class NoContacts extends ContentProvider {
        /**
         * The cursor has the columns of a contacts query and no rows.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[] {"display_name", "data1", "contact_id", "photo_uri"}); }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static String place(String user, String circle, String name, String lat, String lng) throws Exception {
        // The id of the new place is returned from the server's answer.
        return post("connectedAddplace_", "user_id", user, "circle_id", circle, "name", name, "latitude", lat, "longitude", lng, "address", "1 High St")
                .getJSONObject("place").getJSONObject("Place").getString("id");
    }

    /** A device fix, a little later than the last one. */
    private static void fix(double lat, double lng) {
        // Two seconds pass first, so each fix carries a later wall time and elapsed time than the
        // one before.
        idle(Duration.ofSeconds(2));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle(Duration.ZERO);
    }

    private static void idle(Duration time) {
        // Advances the looper clock by this time and runs the tasks that fall due; with zero, only
        // what is already due runs.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The next service of this type the app started (others are passed over). */
    private static Intent started(Class<?> type) {
        // Started intents of other types are taken off the queue and dropped, so a later call will
        // not see them.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(type.getName())) return i;
        throw new AssertionError(type + " not started");
    }

    /** A position report as GetUserLocationService and ProximityReceiver start it. */
    private static void report(String message) {
        // Synctype 10010 with place Home is the position report job.
        runService(SyncService.class, new Intent(app(), SyncService.class).putExtra("message", message).putExtra("place", "Home").putExtra("synctype", 10010));
    }

    /** Runs the next service of this type the app started. */
    private static void runNext(Class<? extends Service> type) {
        runService(type, started(type));
    }

    private static void runService(Class<? extends Service> type, Intent intent) {
        // The service is created and given one start command with start id 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private static String circle() {
        return prefs().getString(AppUtils.circleIdKey, "");
    }

    private static String lastTold() {
        // SyncService keeps here the last message it told the circle, which the waits above poll.
        return prefs().getString("connected_notified_last_message", "");
    }

    private static int history(String user) {
        // Counts the server's history entries for the user.
        return read("connectedFetchHistory_", "user_id", user, "date", "").optJSONArray("history").length();
    }

    /** The circle's chat as the server keeps it (read by posting a message as the user). */
    private static String serverChat(String user) {
        // The posted "?" becomes part of the chat, and the server answers with the circle's
        // messages.
        return read("syncUserMessage_", "user_id", user, "circle_id", circle(), "content", "?", "message_type", "2", "type", "0").toString();
    }

    /** Reads the server on a connection of its own (the app's one client takes one request at a time). */
    private static JSONObject read(String endpoint, String... keysAndValues) {
      try {
        // The fields are sent form-encoded in the request body, and the leading '&' is dropped
        // before writing.
        HttpURLConnection http = (HttpURLConnection) new URL(AppUtils.apiUrl + endpoint).openConnection();
        http.setDoOutput(true);
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) form.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        try (OutputStream out = http.getOutputStream()) { out.write(form.substring(1).getBytes("UTF-8")); }
        return new JSONObject(new String(http.getInputStream().readAllBytes(), "UTF-8"));
      } catch (Exception e) { throw new RuntimeException(e); }
    }

    private static String circleOf(String email) throws Exception {
        // Logs the user in on the server and takes the id of the first circle in the answer.
        return post("connectedLogin_", "email", email, "password", "secret").getJSONObject("user").getJSONArray("Circle")
                .getJSONObject(0).getJSONObject("Circle").getString("id");
    }

    /** Another user joins the circle on the server. */
    private static String join(String by, String circle, String name, String email) throws Exception {
        // Each joining user gets the phone number +15550199, which the SMS test expects as the
        // destination.
        String id = registerOnServer(name, email, "+15550199");
        String invite = post("connectedSendInvite_", "user_id", by, "circle_id", circle, "email", email, "name", name)
                .getJSONObject("invite").getJSONObject("Invite").getString("id");
        post("connectedAcceptInvite_", "invite_id", invite);
        return id;
    }

    private static Application app() { return RuntimeEnvironment.getApplication(); }

    private static SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(app()); }
}
