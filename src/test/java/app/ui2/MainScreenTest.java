/*
 * Drives the app's main screen under Robolectric against the server reached through the AppTest
 * helpers. It covers the tabs and exit prompt, the map's member and place markers with their info
 * windows, the member list, member details and history, check-in, panic alerts, nearby help and
 * the map menu. Most tests first build a three-member circle on the server with circleOfThree, log
 * Ann in, start MainActivity, and then wait on the main looper or on background threads. The
 * Streets shadow replaces every Geocoder, so each address reads "Street <latitude>" and each
 * lookup is counted. Robolectric only records the services the app starts, so tests fetch the
 * intent with started and run the service themselves.
 */
package app.ui2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import app.data.UserRecord;
import app.sync.CircleDatabase;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.qualavia.connected.AcceptInvite;
import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.MainActivity;
import com.qualavia.connected.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import reusables.AppUtils;
import services.LocationService;
import services.SyncService;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTest.Streets.class)
public class MainScreenTest extends AppTest {
    /** The device's geocoder: one street line per position, or null (no geocoder service) while none is set. */
    @Implements(Geocoder.class)
    public static class Streets {
        /**
         * A test sets this to make every lookup answer null; it is volatile because lookups may
         * run on threads other than the test's.
         */
        static volatile boolean none;
        /**
         * It counts every call across all tests and threads and is never reset, so lookUps works
         * from the difference before and after a step.
         */
        static final AtomicInteger asked = new AtomicInteger();
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            asked.incrementAndGet();
            // The flag is checked after counting, so a null answer still counts as a lookup.
            if (none) return null;
            Address a = new Address(Locale.UK);
            // The address line carries the latitude, so tests tell positions apart by text: Bob at
            // 51.5101 reads "Street 51.5101", which the expected texts show with a trailing comma.
            a.setAddressLine(0, "Street " + lat);
            return Arrays.asList(a);
        }
    }

    /**
     * It matches relative update times such as "just now", "1 minute ago" or "12 minutes ago"; the
     * member list check wraps it in a larger pattern.
     */
    static final String RECENT = "just now|\\d+ minutes? ago";
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * The nanosecond tag makes every email unique per run, so server accounts never clash with
     * earlier runs; ann, bob and circle hold the server ids that circleOfThree fills in.
     */
    String ann, bob, circle, tag = "m" + System.nanoTime();

    /** The map is static in the app and only dropped when its view goes; each test starts a new screen. */
    @Before
    public void noMapYet() {
        LocationMapFragment.map = null;
    }

    /** Ann's circle: Ann, Cid (no position, no phone), Bob (a position), and the place Home; Ann logged in. */
    void circleOfThree() throws Exception {
        ann = registerOnServer("Ann Lee", tag + "a@x.com", "+15550100");
        // Logging in on the server answers Ann's user with her circles; the first one receives
        // every later invite and place.
        circle = post("connectedLogin_", "email", tag + "a@x.com", "password", "secret").getJSONObject("user")
                .getJSONArray("Circle").getJSONObject(0).getJSONObject("Circle").getString("id");
        // Cid registers with empty phone and position fields, which gives the member list a row
        // with no address and gives the map nothing to show for him.
        post("connectedRegister_", "fullname", "Cid Moe", "email", tag + "c@x.com", "password", "secret", "phone", "",
                "country", "", "latitude", "", "longitude", "", "photo", "");
        join(tag + "c@x.com");
        bob = registerOnServer("Bob Ray", tag + "b@x.com", "+15550101");
        join(tag + "b@x.com");
        // Only Bob gets a position. It lies about 1.49 km from the device's own position
        // 51.5,-0.12 that the directions test expects: 0.0101° of latitude is about 1.12 km,
        // 0.0142° of longitude at 51.5° north is about 0.98 km, and sqrt(1.12² + 0.98²) ≈ 1.49.
        moveBob("51.5101", "-0.1342");
        post("connectedAddplace_", "user_id", ann, "circle_id", circle, "name", "Home", "latitude", "51.4901",
                "longitude", "-0.1101", "address", "1 Home Rd");
        // The device log-in comes last, after every member and the place exist on the server, so
        // what the device receives at log-in can include them.
        logIn(tag + "a@x.com");
    }

    void join(String email) throws Exception {
        // Ann invites by email, and accepting that invite's id adds the member, so members join in
        // the order Cid, then Bob.
        String invite = post("connectedSendInvite_", "user_id", ann, "circle_id", circle, "email", email)
                .getJSONObject("invite").getJSONObject("Invite").getString("id");
        post("connectedAcceptInvite_", "invite_id", invite);
    }

    void moveBob(String lat, String lng) {
        // Only the server's copy of Bob's position changes here; the tests then wait for the app
        // to show it.
        post("syncUserInfo_", "user_id", bob, "latitude", lat, "longitude", lng, "circle_id", circle, "message", "no");
    }

    static MainActivity startMain() {
        // setup runs the activity through create, start and resume, and idling the main looper
        // then runs whatever those steps posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static Fragment page(MainActivity main) {
        // The current tab's page is the fragment in the pager container, so the answer changes
        // when another tab is selected.
        return main.getFragmentManager().findFragmentById(R.id.pager);
    }

    static Marker marker(String title) {
        // It searches the static map of the current screen and answers null when no marker has the
        // title, which the waitFor polls rely on.
        for (Marker m : LocationMapFragment.map.getMarkers()) if (m.getTitle().equals(title)) return m;
        return null;
    }

    static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) all.add(((TextView) view).getText().toString());
        // Texts are collected depth-first in child order, so their positions follow the layout, as
        // the list row checks with indexes 0 to 2 expect.
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return all;
    }

    /** Runs the step and waits for the threads it starts; answers how often the geocoder was asked meanwhile. */
    static int lookUps(Runnable step) throws InterruptedException {
        // Threads alive before the step are remembered, so only the threads the step starts are
        // waited for.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        int asked = Streets.asked.get();
        step.run();
        // Each new thread is joined for at most 5 seconds, so a stuck thread delays the test but
        // cannot hang it.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (!before.contains(t)) t.join(5000);
        return Streets.asked.get() - asked;
    }

    /** The next started service of the class (the app starts several). */
    static Intent started(Class<?> service) {
        // The one-element array lets the lambda hand its result out.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll drains every recorded start. Intents for other services are dropped, and
            // if several match, the last one drained wins.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
                if (i.getComponent().getClassName().equals(service.getName())) found[0] = i;
            // waitFor keeps polling until a matching start has been seen.
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void mainScreenShowsTabsTitleAndAsksBeforeExit() {
        loggedInUser(tag + "@x.com");
        MainActivity main = startMain();
        // The action bar holds five tabs: index 0 shows the map page, and index 2 shows the places
        // page with its subtitle.
        assertEquals("Ann's circle", main.getActionBar().getTitle().toString());
        assertEquals(5, main.getActionBar().getTabCount());
        assertTrue(page(main) instanceof LocationMapFragment);
        main.getActionBar().getTabAt(2).select();
        assertTrue(page(main) instanceof PlacesFragment);
        assertEquals("Places", main.getActionBar().getSubtitle());
        // Back on the main screen asks first instead of leaving at once; the prompt is the latest
        // dialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Want to exit the app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A fresh activity started with tab_key 1 opens on the chat page at tab index 1.
        MainActivity messages = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tab_key", 1)).setup().get();
        assertTrue(page(messages) instanceof ChatFragment);
    }

    @Test
    public void mapShowsMembersAndPlacesAndFollowsLocationEvents() throws Exception {
        circleOfThree();
        MainActivity main = startMain();
        // Markers are found by title: members by full name, places by place name.
        Marker bobMarker = marker("Bob Ray"), home = marker("Home");
        assertEquals(new LatLng(51.5101, -0.1342), bobMarker.getPosition());
        // Bob's icon is a generated bitmap, while the place uses a fixed drawable resource.
        assertNotNull(bobMarker.getIcon().bitmap);
        assertEquals(R.drawable.small_custom_marker_blue, home.getIcon().resourceId);
        // The first circle drawn on the map is centred on Home, the only place.
        assertEquals(new LatLng(51.4901, -0.1101), LocationMapFragment.map.getCircles().get(0).getCenter());
        bobMarker.showInfoWindow();
        View window = LocationMapFragment.map.getInfoWindow();
        // The window's address arrives after a lookup, so the test waits for the shadow's line
        // before checking the rest.
        waitFor(() -> texts(window).contains("Street 51.5101,"));
        // "1.49 Km away" is Bob's distance from the device's own position, worked out in
        // circleOfThree.
        assertTrue(texts(window).containsAll(Arrays.asList("Bob Ray", "1.49 Km away")));
        assertTrue(texts(window).stream().anyMatch(t -> t.matches(RECENT)));
        home.showInfoWindow();
        View placeWindow = LocationMapFragment.map.getInfoWindow();
        waitFor(() -> texts(placeWindow).contains("Street 51.4901,"));
        assertTrue(texts(placeWindow).contains("Home"));
        // Index 2 of the fragment's users is Bob (Ann, Cid, Bob in join order). Waiting for his
        // address means his lookup has ended before the geocoder is silenced.
        waitFor(() -> "Street 51.5101,".equals(((UserRecord) ((LocationMapFragment) page(main)).users.get(2)).getAddress()));
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on other threads go to the default handler; collecting them lets the test
        // assert that a geocoder answering null crashes nothing.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        Streets.none = true;
        try {
            // lookUps waits for the threads the info window starts, so any crash lands before the
            // handler is restored.
            lookUps(home::showInfoWindow);
        } finally {
            // These are reset in finally, so a failure here cannot leave the geocoder silent or
            // the handler swapped for later tests.
            Streets.none = false;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(new ArrayList<>(), crashes);

        // The app only asked for the location service to start; the test runs it from that intent
        // so location events reach the app.
        Intent tracking = started(LocationService.class);
        Robolectric.buildService(LocationService.class, tracking).create().startCommand(0, 1);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Bob moves on the server first, so the wait below checks that a device location fix leads
        // the map to show the server's new position.
        moveBob("51.5202", "-0.1443");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5033);
        fix.setLongitude(-0.1196);
        shadowOf(lm).simulateLocation(fix);
        waitFor(() -> new LatLng(51.5202, -0.1443).equals(marker("Bob Ray").getPosition()));
        // Turning GPS off and on should each show a message once the posted work runs.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTexts(main).contains("GPS is turned off, please turn on"));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTexts(main).contains("Yipee!!! GPS is back"));
    }

    @Test
    public void membersListFocusesCallsAndOpensAMember() throws Exception {
        circleOfThree();
        MainActivity main = startMain();
        LocationMapFragment map = (LocationMapFragment) page(main);
        // The swap button shows the member list instead of the map.
        map.swapButton.performClick();
        assertEquals(View.VISIBLE, map.userList.getVisibility());
        waitFor(() -> "Street 51.5101,".equals(((UserRecord) map.users.get(2)).getAddress()));
        ListView list = map.userList;
        // Rows are built straight from the adapter: position 2 is Bob, and position 1 is Cid, who
        // has no address and so shows "Updating...".
        View bobRow = list.getAdapter().getView(2, null, list), cidRow = list.getAdapter().getView(1, null, list);
        assertEquals(Arrays.asList("Bob Ray", "Street 51.5101,"), texts(bobRow).subList(0, 2));
        assertTrue(texts(bobRow).get(2).matches("Last update: (" + RECENT + ")"));
        assertEquals("Updating...", texts(cidRow).get(1));
        // view_on_map for Bob opens his info window; for Cid, who has no position, it shows a
        // toast instead.
        bobRow.findViewById(R.id.view_on_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(LocationMapFragment.map.getInfoWindow()).contains("Bob Ray"));
        cidRow.findViewById(R.id.view_on_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("User not here yet", ShadowToast.getTextOfLatestToast());
        // ACTION_DIAL only opens the dialer with Bob's number, so the user still places the call.
        bobRow.findViewById(R.id.phone_call).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550101", dial.getDataString());
        // A row click opens ActivityFragment, and the fragment it shows is handed over in
        // AppUtils.currentFragment with the member under "user".
        list.performItemClick(bobRow, 2, 0);
        assertEquals(ActivityFragment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Bob Ray", ((UserRecord) AppUtils.currentFragment.getArguments().getSerializable("user")).getName());
    }

    /**
     * It builds the details fragment with the member as its "user" argument, the same argument the
     * list click sets.
     */
    static UserDetailsFragment details(UserRecord user) {
        UserDetailsFragment details = new UserDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        details.setArguments(args);
        return details;
    }

    UserRecord member(String name) {
        // It reads the members stored on the device for the current circle and answers the first
        // one with exactly that name, or null.
        for (Object u : new CircleDatabase(app).getUsersInCircle(circle))
            if (((UserRecord) u).getName().equals(name)) return (UserRecord) u;
        return null;
    }

    void circleMessagesSaved() {
        // It waits until exactly one circle message is stored on the device: the test's own
        // check-in or panic message.
        waitFor(() -> new CircleDatabase(app).getMessages("circle_id", circle).size() == 1);
    }

    void loggedInAlone() {
        loggedInUser(tag + "@x.com");
        // The circle id comes from the device's saved preferences, because no circle was built on
        // the server here.
        circle = PreferenceManager.getDefaultSharedPreferences(app).getString(AppUtils.circleIdKey, "");
    }

    @Test
    public void memberDetailsGiveDirectionsHistoryAndOwnEdit() throws Exception {
        circleOfThree();
        // The address on the screen fills in after a lookup, hence the wait.
        ActivityFragment screen = open(details(member("Bob Ray")));
        waitFor(() -> visibleTexts(screen).contains("Street 51.5101,"));
        assertTrue(visibleTexts(screen).containsAll(Arrays.asList("Bob Ray", tag + "b@x.com", "1.49 Km away")));
        assertTrue(((TextView) screen.findViewById(R.id.updated)).getText().toString().matches(RECENT));
        screen.findViewById(R.id.getdirection).performClick();
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // Directions run from the device's position 51.5,-0.12 to Bob's 51.5101,-0.1342 as a maps
        // URL.
        assertEquals("http://maps.google.com/maps?saddr=51.5,-0.12&daddr=51.5101,-0.1342", route.getDataString());
        screen.findViewById(R.id.location_history).performClick();
        assertEquals(ActivityFragment.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The history screen is handed over in AppUtils.currentFragment, and the test opens it
        // itself.
        LocationHistoryFragment history = (LocationHistoryFragment) AppUtils.currentFragment;
        ActivityFragment historyScreen = open(history);
        // The history map appears once loaded, with one marker for Bob's single recorded position.
        waitFor(() -> history.map != null && history.map.getMarkers().size() == 1);
        assertEquals(new LatLng(51.5101, -0.1342), history.map.getMarkers().get(0).getPosition());
        // Opening that marker's window asks the geocoder exactly once.
        assertEquals(1, lookUps(history.map.getMarkers().get(0)::showInfoWindow));
        assertEquals("Bob Ray", historyScreen.getActionBar().getTitle());

        // On the logged-in user's own details the screen offers EDIT, and menu item 1 opens
        // account editing with "edit" set.
        ActivityFragment own = open(details(member("Ann Lee")));
        assertTrue(visibleTexts(own).contains("EDIT"));
        shadowOf(own).clickMenuItem(1);
        assertTrue(AppUtils.currentFragment instanceof CreateAccountFragment);
        assertTrue(AppUtils.currentFragment.getArguments().getBoolean("edit"));
    }

    @Test
    public void checkInIsSentAndShowsInMessages() throws Exception {
        circleOfThree();
        MainActivity main = startMain();
        // Check-in shows a toast at once and asks SyncService to run with sync type 10012, which
        // the test then runs itself.
        main.findViewById(R.id.checkin).performClick();
        assertEquals("Checking in\u2026", ShadowToast.getTextOfLatestToast());
        Intent sync = started(SyncService.class);
        assertEquals(10012, sync.getIntExtra("synctype", 0));
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        // Once the message is stored on the device, the server's answer to a message from Bob must
        // contain the check-in text, which shows it reached the server.
        circleMessagesSaved();
        assertTrue(post("syncUserMessage_", "user_id", bob, "circle_id", circle, "content", "ok").toString()
                .contains("I just checked in here."));
        main.getActionBar().getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(visibleTexts(main).contains("I just checked in here. I am here"));
    }

    @Test
    public void panicAlertHoldsVibratesAndGoesByServerAndSms() throws Exception {
        circleOfThree();
        // SMS alerts are switched on in preferences; a later test checks that they are off by
        // default.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(AppUtils.panicSmsKey, true).commit();
        MainActivity main = startMain();
        View alert = main.findViewById(R.id.alert);
        // A short tap only hints; the long press below sends the alert and vibrates for 100 ms.
        alert.performClick();
        assertEquals("Hold down to send panic alert", ShadowToast.getTextOfLatestToast());
        alert.performLongClick();
        assertEquals("Panic alert sent.", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Intent sync = started(SyncService.class);
        assertEquals(10011, sync.getIntExtra("synctype", 0));
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        // The alert's SMS went last to Bob's number; Cid has no phone.
        assertEquals("+15550101", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        circleMessagesSaved();
        assertTrue(post("syncUserMessage_", "user_id", bob, "circle_id", circle, "content", "ok").toString()
                .contains("Panic alert! I need help."));
    }

    @Test
    public void nearbyHelpShowsWhenTheCameraSettles() throws Exception {
        loggedInUser(tag + "@x.com");
        startMain();
        // After the camera moves and settles, the app adds nearby help markers, each with a
        // drawable for its kind.
        LocationMapFragment.map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(40.7580, -73.9855), 14f));
        waitFor(() -> marker("Engine 27 Fire Station") != null);
        assertEquals(R.drawable.marker_fire_station, marker("Engine 27 Fire Station").getIcon().resourceId);
        assertEquals(R.drawable.marker_police, marker("Precinct 9 Police Station").getIcon().resourceId);
        assertEquals(R.drawable.marker_hospital, marker("Midtown Community Hospital").getIcon().resourceId);
    }

    @Test
    public void mapMenuOpensCirclesAndInviteAndOffersWaitingInvitations() throws Exception {
        loggedInUser(tag + "@x.com");
        // A waiting invitation stored on the device before start makes the main screen offer it in
        // a dialog at once.
        new CircleDatabase(app).saveAcceptedInvites(new ArrayList<>(Arrays.asList(new app.data.Invitation(
                "7", "99", "98", "Dan Poe", "dan@x.com", "97", "5", "Join us", "2024-01-01 10:00:00"))));
        MainActivity main = startMain();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have 1 circle invitaton.", shadowOf(offer).getMessage().toString());
        // Accepting the offer opens AcceptInvite.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AcceptInvite.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(visibleTexts(main).containsAll(Arrays.asList("Circles", "+Member")));
        // Menu item 1 opens circle options, and item 2 opens the phonebook through
        // ActivityFragment.
        shadowOf(main).clickMenuItem(1);
        assertTrue(AppUtils.currentFragment instanceof CircleOptionsFragment);
        shadowOf(main).clickMenuItem(2);
        assertTrue(AppUtils.currentFragment instanceof PhonebookFragment);
        assertEquals(ActivityFragment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void panicHintPausesAfterAnAlertAndSmsStaysOffByDefault() throws Exception {
        loggedInAlone();
        // Clearing first means a null below can only mean no SMS was sent during this test.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        View alert = startMain().findViewById(R.id.alert);
        alert.performLongClick();
        // A tap right after an alert keeps the sent toast; after two seconds of looper time, a tap
        // hints again.
        alert.performClick();
        assertEquals("Panic alert sent.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        alert.performClick();
        assertEquals("Hold down to send panic alert", ShadowToast.getTextOfLatestToast());
        Robolectric.buildService(SyncService.class, started(SyncService.class)).create().startCommand(0, 1);
        // With the preference never set, the alert sends no SMS, but its message is still stored.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
        circleMessagesSaved();
    }

    @Test
    public void detailsWithoutOwnPositionAndHistoryRefusedOrOffline() throws Exception {
        loggedInAlone();
        // Removing the stored latitude leaves no own position, so the directions URL carries only
        // a destination.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("connected_latitude").commit();
        UserRecord stranger = member("Ann Lee");
        // Ann's record, given id "0", is a user the server does not know, and her position
        // 51.5,-0.12 becomes the destination.
        stranger.id = "0";
        ActivityFragment screen = open(details(stranger));
        screen.findViewById(R.id.getdirection).performClick();
        assertEquals("http://maps.google.com/maps?daddr=51.5,-0.12", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.location_history).performClick();
        ActivityFragment refused = open(AppUtils.currentFragment);
        // The server refuses history for that id with "Unknown user".
        waitFor(() -> visibleTexts(refused).contains("Unknown user"));
        // With no active network, history shows the app's offline message.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.location_history).performClick();
        assertTrue(visibleTexts(open(AppUtils.currentFragment)).contains(AppUtils.offlineMessage));
    }
}
