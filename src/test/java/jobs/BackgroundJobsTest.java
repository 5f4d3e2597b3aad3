package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.qualavia.connected.MainActivity;
import com.qualavia.connected.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reusables.AppUtils;
import services.LocationService;
import services.ProximityServices;
import receiver.SyncAlarmReceiver;
import app.sync.ConnectedSyncManager;
import reusables.SpinnerDialog;
import android.app.PendingIntent;
import services.GetUserLocationService;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.SystemClock;
import java.time.Duration;
import android.provider.ContactsContract;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import org.robolectric.shadows.ShadowAlarmManager;
import com.qualavia.connected.ActivityFragment;
import app.ui2.PhonebookFragment;
import services.SyncService;
import app.data.UserRecord;
import app.data.Circle;
import app.data.Invitation;
import com.qualavia.connected.AcceptInvite;
import com.qualavia.connected.GCMIntentService;
import com.google.android.gcm.GCMRegistrar;
import app.data.ChatMessage;
import app.sync.CircleDatabase;
import android.location.Location;
import android.location.LocationManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import support.AppTest;

/** Issue 13: location sharing tab, live location, periodic check, proximity alerts, sync service, push. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends AppTest {

    @Test
    public void locationTabSwitchTurnsPositionReportsOffAndOn() throws Exception {
        String ann = registerOnServer("Ann Lee", "tab-ann@example.com", "+15550101");
        String circle = circleOf("tab-ann@example.com");
        join(ann, circle, "Bob Ray", "tab-bob@example.com");
        logIn("tab-ann@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getActionBar().getTabAt(3).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.list);
        System.out.println(visibleTexts(main));
        Switch own = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            Switch s = list.getChildAt(i).findViewById(R.id.switch1);
            if (s.getVisibility() == View.VISIBLE) own = s;
        }
        assertTrue(own.isChecked());
        assertTrue(visibleTexts(main).contains("You are sharing your location with this circle."));
        own.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println(visibleTexts(main));
        assertFalse(prefs().getBoolean(AppUtils.sharingLocationAction, true));
        report("Ann Lee just arrived at Home");
        own.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println(visibleTexts(main));
        report("Ann Lee just left Home");
        waitFor(() -> "Ann Lee just left Home".equals(prefs().getString("connected_notified_last_message", "")));
        assertEquals(1, history(ann));
    }

    @Test
    public void liveLocationSavesTheFixSyncsTheCircleAndRedrawsTheMap() throws Exception {
        String ann = registerOnServer("Ann Lee", "live-ann@example.com", "+15550102");
        String circle = circleOf("live-ann@example.com");
        String bob = join(ann, circle, "Bob Ray", "live-bob@example.com");
        logIn("live-ann@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        post("syncUserInfo_", "user_id", bob, "latitude", "48.8566", "longitude", "2.3522", "message", "no", "circle_id", circle);
        runService(LocationService.class, started(LocationService.class));
        fix(51.5074, -0.1278);
        assertEquals("51.5074", prefs().getString("connected_latitude", ""));
        assertEquals("51.5074", ((UserRecord) new CircleDatabase(app()).getUsers("id", ann).get(0)).getLatitude());
        waitFor(() -> "48.8566".equals(((UserRecord) new CircleDatabase(app()).getUsers("id", bob).get(0)).getLatitude()));
        GoogleMap map = ((SupportMapFragment) main.e().a(R.id.pager).e().a(R.id.map)).getMap();
        waitFor(() -> { for (Marker m : map.getMarkers()) if (m.getPosition().latitude == 48.8566) return true; return false; });
    }

    @Test
    public void periodicCheckFromBootTellsTheCircleOnArrivalAndInvitesWhenAlone() throws Exception {
        String ann = registerOnServer("Ann Lee", "alarm-ann@example.com", "+15550103");
        String circle = circleOf("alarm-ann@example.com");
        place(ann, circle, "Home", "51.5074", "-0.1278");
        logIn("alarm-ann@example.com");
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(900000, alarm.interval);
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        runService(GetUserLocationService.class, started(GetUserLocationService.class));
        assertEquals(SystemClock.elapsedRealtime() + 900000, alarms.peekNextScheduledAlarm().triggerAtTime);
        Notification alone = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(app().getString(R.string.alone_user_title), alone.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(alone.extras.getString(Notification.EXTRA_TEXT).startsWith("Hi Ann Lee, "));
        Intent tap = shadowOf(alone.contentIntent).getSavedIntent();
        Robolectric.setupContentProvider(NoContacts.class, ContactsContract.AUTHORITY);
        ActivityFragment screen = Robolectric.buildActivity(ActivityFragment.class, tap).setup().get();
        assertTrue(screen.getFragmentManager().findFragmentById(10101010) instanceof PhonebookFragment);
        fix(51.5080, -0.1280);
        runService(SyncService.class, started(SyncService.class));
        waitFor(() -> "Ann Lee just arrived at Home".equals(prefs().getString("connected_notified_last_message", "")));
        assertTrue(circleMessages(ann, circle).contains("Ann Lee just arrived at Home"));
    }

    @Test
    public void proximityAlertPerPlaceSendsArrivalThroughTheSyncService() throws Exception {
        String ann = registerOnServer("Ann Lee", "near-ann@example.com", "+15550104");
        String circle = circleOf("near-ann@example.com");
        place(ann, circle, "Home", "51.5074", "-0.1278");
        place(ann, circle, "Work", "51.5155", "-0.0922");
        String gym = place(ann, circle, "Gym", "51.5200", "-0.1000");
        logIn("near-ann@example.com");
        new ConnectedSyncManager(app()).startDeletePlace(new SpinnerDialog(app(), R.drawable.ajax_loader), gym);
        Intent[] start = new Intent[1];
        waitFor(() -> (start[0] = shadowOf((android.app.Application) app()).getNextStartedService()) != null);
        runService(ProximityServices.class, start[0]);
        ShadowAlarmManager.ScheduledAlarm sync = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AppUtils.defaultRetries * 60000L, sync.interval);
        assertEquals(SyncAlarmReceiver.class.getName(), shadowOf(sync.operation).getSavedIntent().getComponent().getClassName());
        PendingIntent home = null;
        java.util.Set<String> watched = new java.util.TreeSet<>();
        for (int i = 0; i < 3; i++) {
            PendingIntent alert = PendingIntent.getBroadcast(app(), i, new Intent("receiver.ProximityReceiver"), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
            if (alert == null) continue;
            String name = shadowOf(alert).getSavedIntent().getStringExtra("place");
            watched.add(name);
            if (name.equals("Home")) home = alert;
        }
        assertEquals("[Home, Work]", watched.toString());
        home.send(app(), 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf((android.app.Application) app()).getAllStartedServices().size());
        runService(SyncService.class, started(SyncService.class));
        waitFor(() -> "Ann Lee just has arrived at Home".equals(prefs().getString("connected_notified_last_message", "")));
        assertTrue(circleMessages(ann, circle).contains("Ann Lee just has arrived at Home"));
        sync.operation.send();
        waitFor(() -> sent("com.qualavia.connected.LOCATION_LISTENER").size() == 1);
        assertNotNull(started(ProximityServices.class));
    }

    @Test
    public void syncServiceTakesEachJobToTheServer() throws Exception {
        String ann = loggedInUser("sync-ann@example.com");
        String circle = prefs().getString(AppUtils.circleIdKey, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.alert).performLongClick();
        runService(SyncService.class, started(SyncService.class));
        waitFor(() -> chat(circle).contains(app().getString(R.string.alert_message)));
        main.findViewById(R.id.checkin).performClick();
        runService(SyncService.class, started(SyncService.class));
        waitFor(() -> chat(circle).contains(app().getString(R.string.just_checkin_in)));
        main.getActionBar().getTabAt(1).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((TextView) main.findViewById(R.id.text)).setText("See you at six");
        main.findViewById(R.id.send).performClick();
        runService(SyncService.class, started(SyncService.class));
        waitFor(() -> chat(circle).contains("See you at six"));
        report("Ann Lee just arrived at Home");
        waitFor(() -> "Ann Lee just arrived at Home".equals(prefs().getString("connected_notified_last_message", "")));
        assertEquals(1, history(ann));
        runService(SyncService.class, new Intent(app(), SyncService.class).putExtra("synctype", 10030).putExtra("content", "Great app").putExtra("user_id", ann));
        waitFor(() -> sent(AppUtils.newFeedbackAction).size() == 1);
        assertTrue(sent(AppUtils.newFeedbackAction).get(0).getBooleanExtra("status", false));
    }

    @Test
    public void pushRegistrationFromTheMapTabSendsTheIdToTheServer() throws Exception {
        loggedInUser("push-ann@example.com");
        android.provider.Settings.Secure.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent registration = started(GCMIntentService.class);
        Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
        waitFor(() -> GCMRegistrar.isRegisteredOnServer(app()));
        JSONObject user = post("connectedLogin_", "email", "push-ann@example.com", "password", "secret").getJSONObject("user").getJSONObject("User");
        assertEquals(registration.getStringExtra("registration_id"), user.getString("regid"));
        assertEquals("9774d56d682e549c", user.getString("deviceid"));
    }

    @Test
    public void pushMessagesSaveWhatTheyCarryAndNotify() throws Exception {
        String ann = registerOnServer("Ann Lee", "pm-ann@example.com", "+15550105");
        String c = circleOf("pm-ann@example.com");
        String bob = join(ann, c, "Bob Ray", "pm-bob@example.com");
        String bobMember = post("getCircleUpdate_", "user_id", ann, "circle_id", c).getJSONArray("users").getJSONObject(1).getJSONObject("CirclesUser").getString("id");
        logIn("pm-ann@example.com");
        CircleDatabase db = new CircleDatabase(app());
        String bobUser = "'User':{'phone':'+15550199','fullname':'Bob Ray','id':'" + bob + "','country':'US','email':'pm-bob@example.com','photo':'','latitude':'40.4168','longitude':'-3.7038','speed':'0','distance':'0','created':'','modified':'','admin':'0'}";
        String msg = "{'Message':{'id':'%s','content':'%s','user_id':'" + bob + "','owner_name':'Bob Ray','message_type_id':'2','object_id':'" + c + "','created':'2024-05-01 10:00:00','type':'0'}}";

        Notification n = push(2, "{'type':'user_location','data':{" + bobUser + "},'message':" + String.format(msg, "9001", "Bob Ray just arrived at Gym") + "}");
        assertEquals("40.4168", ((UserRecord) db.getUsers("id", bob).get(0)).getLatitude());
        assertTrue(chat(c).contains("Bob Ray just arrived at Gym"));
        assertEquals(app().getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), tap(n.contentIntent).getComponent().getClassName());
        assertEquals(1, tap(n.actions[0].actionIntent).getIntExtra("tab_key", 0));
        assertEquals(Intent.ACTION_DIAL, tap(n.actions[1].actionIntent).getAction());

        n = push(1, "{'type':'user_message','data':{'message':[" + String.format(msg, "9002", "Dinner at 8") + "]},'message':" + String.format(msg, "9002", "Dinner at 8") + ",'user':{" + bobUser + "}}");
        assertTrue(chat(c).contains("Dinner at 8"));
        assertEquals("Bob Ray", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, tap(n.contentIntent).getIntExtra("tab_key", 0));

        n = push(0, "{'type':'update_place','message':'Bob Ray added School','data':{'Place':{'id':'7001','name':'School','circle_id':'" + c
                + "','latitude':'51.52','longitude':'-0.11','address':'2 School Rd'}},'messages':" + String.format(msg, "9003", "Bob Ray added School") + "}");
        assertEquals(1, db.getPlaces("id", "7001").size());
        assertTrue(chat(c).contains("Bob Ray added School"));
        assertEquals("Place Added", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("android.resource://com.qualavia.connected/" + R.raw.notification, n.sound.toString());
        assertEquals(MainActivity.class.getName(), tap(n.contentIntent).getComponent().getClassName());

        n = push(3, "{'type':'update_members','message':'Carl Poe joined the circle','circle_id':'" + c + "','user':{" + bobUser.replace("Bob Ray", "Carl Poe").replace(bob, "4242") + "}}");
        assertEquals("Carl Poe", ((UserRecord) db.getUsers("id", "4242").get(0)).getName());
        assertTrue(chat(c).contains("Carl Poe joined the circle"));
        assertEquals("android.resource://com.qualavia.connected/" + R.raw.notification, n.sound.toString());
        assertEquals(1, tap(n.contentIntent).getIntExtra("tab_key", 0));

        waitFor(() -> sent("com.qualavia.connected.LOCATION_LISTENER").size() == 3); // the circle syncs the pushes started
        n = push(4, "{'type':'update_admin','message':'Bob Ray is now an admin','status':'1','data':{'id':'" + bobMember + "','circle_id':'" + c + "','user_id':'" + bob + "','user_email':'pm-bob@example.com','admin':'1'}}");
        assertEquals(1, db.getCircleAdmins(c, bob).size());
        assertEquals("Bob Ray is now an admin", sent("com.qualavia.connected.SET_ADMIN").get(0).getStringExtra("message"));
        assertEquals(1, tap(n.contentIntent).getIntExtra("tab_key", 0));

        assertNull(push(5, "{'type':'delete_place','place_id':'7001'}"));
        assertEquals(0, db.getPlaces("id", "7001").size());

        n = push(10, "{'type':'upgrade_type','message':'Your circle is now Premium','data':{'Circle':{'subscription':'2','expiry_date':'2026-01-01'}}}");
        assertEquals("2026-01-01", ((Circle) db.getCircles("id", c).get(0)).getExpiryDate());
        assertEquals(app().getString(R.string.app_name) + " Subscription", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, tap(n.contentIntent).getIntExtra("tab_key", 0));

        n = push(20, "{'type':'circle_invite','message':'Dan Roe invites you','data':{'invite_id':'555','circle':{'Circle':{'id':'888'}},'user':{'User':{'id':'777','fullname':'Dan Roe','email':'dan@example.com'}}}}");
        assertEquals("888", ((Invitation) db.getInvites("5").get(0)).getCircleId());
        assertEquals(1, sent("com.qualavia.connectedACCEPT_INVITE").size());
        assertEquals("Circle Invitation", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AcceptInvite.class.getName(), tap(n.contentIntent).getComponent().getClassName());
    }

    /** A push message, delivered as the push system does; returns the notification with this id. */
    private static Notification push(int id, String payload) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(app(), GCMIntentService.class.getName());
        Robolectric.buildIntentService(GCMIntentService.class, message.putExtra("payload", payload.replace('\'', '"'))).create().handleIntent();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The screen a tap on the notification (or its action) opens: the last intent it starts. */
    private static Intent tap(PendingIntent tap) {
        Intent[] opened = shadowOf(tap).getSavedIntents();
        return opened[opened.length - 1];
    }

    /** The chat of the circle as this device keeps it (filled from the server's answers). */
    private static String chat(String circle) {
        StringBuilder all = new StringBuilder();
        for (Object m : new CircleDatabase(app()).getMessages("circle_id", circle)) all.append(((ChatMessage) m).getContent()).append('\n');
        return all.toString();
    }

    /** The broadcasts of this action sent so far. */
    private static java.util.List<Intent> sent(String action) {
        java.util.List<Intent> found = new java.util.ArrayList<>();
        for (Intent i : shadowOf((android.app.Application) app()).getBroadcastIntents()) if (action.equals(i.getAction())) found.add(i);
        return found;
    }

    /** The device's address book, empty. */
    public static class NoContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return new MatrixCursor(new String[] {"display_name", "data1", "contact_id", "photo_uri"});
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static String place(String user, String circle, String name, String lat, String lng) throws Exception {
        return post("connectedAddplace_", "user_id", user, "circle_id", circle, "name", name, "latitude", lat, "longitude", lng, "address", "1 High St").getJSONObject("place").getJSONObject("Place").getString("id");
    }

    /** The circle's chat as the server keeps it (read by posting a message as the user). */
    private static String circleMessages(String user, String circle) {
        return post("syncUserMessage_", "user_id", user, "circle_id", circle, "content", "?", "message_type", "2", "type", "0").toString();
    }

    private static void fix(double lat, double lng) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The next service the app started of this type (others started meanwhile are passed over). */
    private static Intent started(Class<?> type) {
        for (Intent i; (i = shadowOf((android.app.Application) app()).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(type.getName())) return i;
        throw new AssertionError(type + " not started");
    }

    private static void report(String message) {
        runService(SyncService.class, new Intent(app(), SyncService.class).putExtra("message", message).putExtra("place", "Home").putExtra("synctype", 10010));
    }

    private static Service runService(Class<? extends Service> type, Intent intent) {
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    private static int history(String user) {
        try {
            return post("connectedFetchHistory_", "user_id", user, "date", "").getJSONArray("history").length();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    private static String circleOf(String email) throws Exception {
        return post("connectedLogin_", "email", email, "password", "secret").getJSONObject("user").getJSONArray("Circle")
                .getJSONObject(0).getJSONObject("Circle").getString("id");
    }

    /** Another user joins the circle: invited by its member, accepting on the server. */
    private static String join(String by, String circle, String name, String email) throws Exception {
        String id = registerOnServer(name, email, "+15550199");
        String invite = post("connectedSendInvite_", "user_id", by, "circle_id", circle, "email", email, "name", name)
                .getJSONObject("invite").getJSONObject("Invite").getString("id");
        post("connectedAcceptInvite_", "invite_id", invite);
        return id;
    }

    private static Context app() { return RuntimeEnvironment.getApplication(); }

    private static SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(app()); }
}
