/*
 * Tests the places features under Robolectric against the server reached through AppTest's
 * helpers: the places tab, adding, editing and deleting a place. Screens open by putting the
 * fragment in AppUtils.currentFragment and building ActivityFragment, which shows it. The Geo
 * shadow replaces every Geocoder with four fixed spots, so name searches, marker drags and device
 * fixes all resolve to known coordinates and addresses. Saves and deletes are checked both on the
 * server and in the local rows; several refusal tests check that the screen stays open.
 */
package app.ui2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.data.SerializableUserProfile;
import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.MainActivity;
import com.qualavia.connected.R;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import reusables.AppUtils;
import support.AppTest;

/** Places jobs: list, add, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesJobsTest.Geo.class)
public class PlacesJobsTest extends AppTest {

    /**
     * The device's geocoder, answering from a few known spots by name or by exact point (Robolectric's
     * ShadowGeocoder keeps its answers per instance, and the app makes a new Geocoder for each lookup).
     * Elsewhere it answers null, as a device's geocoder does without a match or a backend service.
     */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Each row holds a name, latitude, longitude and address line; the expected texts show the
         * line with a trailing comma, as in "10 Home Road,".
         */
        static final Object[][] SPOTS = {{"Home", 51.5, -0.12, "10 Home Road"}, {"Baker Street", 51.5237, -0.1585, "221B Baker Street"},
                {"Drag", 51.51, -0.13, "5 Drag Lane"}, {"School", 51.52, -0.1, "1 School Lane"}};

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // A name search matches the whole name exactly; "Nowhere" finds nothing and answers
            // null.
            for (Object[] s : SPOTS) if (s[0].equals(name)) return List.of(address(s));
            return null;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Reverse lookups match only exact doubles, so a dragged marker must land on a listed
            // spot; 51.6,-0.2 answers null, and the address field then clears.
            for (Object[] s : SPOTS) if ((double) s[1] == lat && (double) s[2] == lng) return List.of(address(s));
            return null;
        }

        private static Address address(Object[] s) {
            Address a = new Address(Locale.UK);
            a.setLatitude((double) s[1]);
            a.setLongitude((double) s[2]);
            a.setAddressLine(0, (String) s[3]);
            return a;
        }
    }

    /** A user whose circle has the place "School" on the server, logged in here; returns {user, circle, place} ids. */
    private static String[] userWithPlace(String email) throws Exception {
        String user = registerOnServer("Ann Lee", email, "+15550100");
        // The user's first circle on the server receives the place.
        String circle = serverCircle(email).getString("id");
        // The address already ends in a comma, matching the form the screens produce; the new
        // place's id is read from the server's answer.
        String place = post("connectedAddplace_", "user_id", user, "circle_id", circle, "name", "School", "latitude", "51.52",
                "longitude", "-0.1", "address", "1 School Lane,", "place_id", "").getJSONObject("place").getJSONObject("Place").getString("id");
        // Logging in on the device after the place exists lets the device receive it.
        logIn(email);
        return new String[] {user, circle, place};
    }

    /**
     * The server log-in is used only to read the user's first circle, including its places.
     */
    private static JSONObject serverCircle(String email) throws Exception {
        return post("connectedLogin_", "email", email, "password", "secret").getJSONObject("user").getJSONArray("Circle")
                .getJSONObject(0).getJSONObject("Circle");
    }

    /** The places of the user's first circle on the server, as "name|lat|lng|address". */
    private static String serverPlaces(String email) throws Exception {
        // Places are joined with no separator, so one place gives a single entry and none gives
        // "", which the delete tests expect.
        JSONArray places = serverCircle(email).getJSONArray("Places");
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i).getJSONObject("Place");
            all.append(p.getString("name") + "|" + p.getString("latitude") + "|" + p.getString("longitude") + "|" + p.getString("address"));
        }
        return all.toString();
    }

    /** The first local row matching, in the same form. */
    private static String localPlace(String column, String value) {
        // Set against serverPlaces, the row's subtitle, note, url and extra hold the name,
        // latitude, longitude and address; the result is "" when no row matches.
        List<SerializableUserProfile> rows = new CircleDatabase(RuntimeEnvironment.getApplication()).getPlaces(column, value);
        return rows.isEmpty() ? "" : rows.get(0).getSubtitle() + "|" + rows.get(0).getNote() + "|" + rows.get(0).getUrl() + "|" + rows.get(0).getExtra();
    }

    private static GoogleMap mapOf(android.app.Fragment screen) {
        // The map lives in a child SupportMapFragment with id map.
        return ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        return fix;
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void dragTo(GoogleMap map, double lat, double lng) {
        // The first marker is the only one the add and edit screens keep.
        Marker marker = map.getMarkers().get(0);
        // The map's drag listener is called by hand around the move, as a finger drag would
        // trigger it, so the app sees the new position at drag end.
        map.getOnMarkerDragListener().onMarkerDragStart(marker);
        marker.setPosition(new LatLng(lat, lng));
        map.getOnMarkerDragListener().onMarkerDragEnd(marker);
    }

    private static void waitForText(EditText field, String text) {
        // It polls until the field holds exactly the text, which is set after a background address
        // lookup.
        waitFor(() -> field.getText().toString().equals(text));
    }

    /** Opens the place's details as the places list does: the stored row as the "place" argument in ActivityFragment. */
    private static ActivityController<ActivityFragment> details(String placeId) {
        Bundle args = new Bundle();
        args.putSerializable("place", (SerializableUserProfile) new CircleDatabase(RuntimeEnvironment.getApplication()).getPlaces("id", placeId).get(0));
        // ActivityFragment is built with no intent and takes the fragment to show from
        // AppUtils.currentFragment, so that field must be set first.
        AppUtils.currentFragment = new PlaceDetailsFragment();
        AppUtils.currentFragment.setArguments(args);
        ActivityController<ActivityFragment> c = Robolectric.buildActivity(ActivityFragment.class).setup();
        // Idling runs the posted work, such as setting up the map, before any checks.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** The details' menu "options", then the chosen item of its list (0 "Edit place", 1 "Delete place"). */
    private static void chooseOption(ActivityFragment details, int item) {
        shadowOf(details).clickMenuItem(1);
        // The options item opens a list dialog, and clicking one of its items picks edit or
        // delete.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Another user on this device: the app's sign-out, then the log-in. */
    private static void logInAgain(String email) {
        AppUtils.logout(RuntimeEnvironment.getApplication());
        logIn(email);
    }

    private static void deviceAt(double lat, double lng) {
        // Setting the fix on every provider means any provider the app asks gives the same spot.
        for (String provider : locations().getAllProviders()) shadowOf(locations()).setLastKnownLocation(provider, fix(lat, lng));
    }

    @Test
    public void placesTabListsThePlacesAndARowOpensItsDetails() throws Exception {
        userWithPlace("list@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Places is tab 2.
        main.getActionBar().getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.places);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("School", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("1 School Lane,", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        // The row icon is the drawable that AppUtils picks for the place's name.
        assertEquals(AppUtils.getMarkerIcon("School"), shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        shadowOf(main).clickMenuItem(1); // "+place"
        assertTrue(AppUtils.currentFragment instanceof AddPlaceFragment);
        assertEquals(ActivityFragment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A row click starts ActivityFragment, which the test builds from the recorded intent to
        // show the details.
        list.performItemClick(row, 0, 0);
        ActivityFragment details = Robolectric.buildActivity(ActivityFragment.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 School Lane,", ((TextView) details.findViewById(R.id.details)).getText().toString());
        assertEquals("School", details.getActionBar().getTitle().toString());
        GoogleMap map = mapOf(AppUtils.currentFragment);
        assertEquals(new LatLng(51.52, -0.1), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(51.52, -0.1), map.getCircles().get(0).getCenter());
        // The details map draws a circle of radius 280 around the place, compared with no
        // tolerance.
        assertEquals(280.0, map.getCircles().get(0).getRadius(), 0);
    }

    @Test
    public void addPlaceSavesTheMarkersLastSpotAndCloses() throws Exception {
        loggedInUser("add@example.com");
        // A last known fix at Home gives the new marker its first position, and a reverse lookup
        // gives the address "10 Home Road,".
        deviceAt(51.5, -0.12);
        ActivityFragment screen = open(new AddPlaceFragment());
        AddPlaceFragment add = (AddPlaceFragment) AppUtils.currentFragment;
        GoogleMap map = mapOf(add);
        waitForText(add.addressInput, "10 Home Road,");
        assertEquals(new LatLng(51.5, -0.12), map.getMarkers().get(0).getPosition());
        assertTrue(map.getMarkers().get(0).isDraggable());

        // Dragging to Drag fills the field from that spot's address; searching Baker Street then
        // moves the same marker, and the map still holds one marker.
        dragTo(map, 51.51, -0.13);
        waitForText(add.addressInput, "5 Drag Lane,");
        add.addressInput.setText("Baker Street");
        screen.findViewById(R.id.search_image).performClick();
        waitForText(add.addressInput, "221B Baker Street,");
        assertEquals(new LatLng(51.5237, -0.1585), map.getMarkers().get(0).getPosition());
        assertEquals(1, map.getMarkers().size());

        EditText name = screen.findViewById(R.id.place_name);
        name.setText("Club");
        // The send action on the name field saves just as the menu item does, and the screen
        // finishes once the save is done.
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(screen::isFinishing);
        // Both the server and the local row hold the searched spot and address.
        assertEquals("Club|51.5237|-0.1585|221B Baker Street,", serverPlaces("add@example.com"));
        assertEquals("Club|51.5237|-0.1585|221B Baker Street,", localPlace("name", "Club"));
    }

    @Test
    public void aLateFixLeavesTheSearchedSpotToBeSaved() throws Exception {
        loggedInUser("late@example.com");
        ActivityFragment screen = open(new AddPlaceFragment());
        AddPlaceFragment add = (AddPlaceFragment) AppUtils.currentFragment;
        add.addressInput.setText("Baker Street");
        screen.findViewById(R.id.search_image).performClick();
        waitForText(add.addressInput, "221B Baker Street,");
        // A fix that arrives after a search leaves the marker at the searched spot, and that spot
        // is saved.
        shadowOf(locations()).simulateLocation(fix(51.5, -0.12));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(51.5237, -0.1585), mapOf(add).getMarkers().get(0).getPosition());
        add.nameInput.setText("Gym");
        shadowOf(screen).clickMenuItem(1);
        waitFor(screen::isFinishing);
        assertEquals("Gym|51.5237|-0.1585|221B Baker Street,", serverPlaces("late@example.com"));
    }

    @Test
    public void addPlaceWithLocationOffTakesTheSearchedAndDraggedSpot() throws Exception {
        loggedInUser("off@example.com");
        // With all providers off, the screen has no fix and shows no marker until a search finds
        // one.
        for (String provider : locations().getAllProviders()) shadowOf(locations()).setProviderEnabled(provider, false);
        ActivityFragment screen = open(new AddPlaceFragment());
        AddPlaceFragment add = (AddPlaceFragment) AppUtils.currentFragment;
        add.addressInput.setText("Nowhere");
        screen.findViewById(R.id.search_image).performClick();
        assertTrue(mapOf(add).getMarkers().isEmpty());
        add.addressInput.setText("Baker Street");
        screen.findViewById(R.id.search_image).performClick();
        waitForText(add.addressInput, "221B Baker Street,");
        dragTo(mapOf(add), 51.6, -0.2); // no address there
        waitForText(add.addressInput, "");
        // The saved spot is the last drag, not the earlier search.
        dragTo(mapOf(add), 51.51, -0.13);
        waitForText(add.addressInput, "5 Drag Lane,");
        add.nameInput.setText("Gym");
        shadowOf(screen).clickMenuItem(1);
        waitFor(screen::isFinishing);
        assertEquals("Gym|51.51|-0.13|5 Drag Lane,", serverPlaces("off@example.com"));
    }

    @Test
    public void addPlaceRefusesAShortNameOfflineAndWhatTheServerRefuses() throws Exception {
        String user = loggedInUser("refused@example.com");
        deviceAt(51.5, -0.12);
        ActivityFragment screen = open(new AddPlaceFragment());
        AddPlaceFragment add = (AddPlaceFragment) AppUtils.currentFragment;
        waitForText(add.addressInput, "10 Home Road,");
        // A two-letter name is refused with the fields message.
        add.nameInput.setText("Go");
        shadowOf(screen).clickMenuItem(1);
        assertTrue(visibleTexts(screen).contains("Please all fields are required"));

        add.nameInput.setText("Gym");
        ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network, saving shows the offline message; the network is restored
        // afterwards.
        shadowOf(net).setActiveNetworkInfo(null);
        shadowOf(screen).clickMenuItem(1);
        assertTrue(visibleTexts(screen).contains(AppUtils.offlineMessage));

        shadowOf(net).setActiveNetworkInfo(online);
        // Deleting the circle on the server makes the next save meet the server's refusal; the
        // screen stays open and no local row is added.
        post("connectedDeletCircle_", "user_id", user, "circle_id", serverCircle("refused@example.com").getString("id"));
        shadowOf(screen).clickMenuItem(1);
        waitFor(() -> visibleTexts(screen).contains("Not a member of this circle"));
        assertFalse(screen.isFinishing());
        assertEquals("", localPlace("name", "Gym"));
    }

    @Test
    public void editPlaceRenamesAndMovesTheSamePlace() throws Exception {
        String place = userWithPlace("edit@example.com")[2];
        // A device fix at Home shows that opening the edit form keeps the place's own spot
        // instead.
        deviceAt(51.5, -0.12);
        ActivityController<ActivityFragment> c = details(place);
        PlaceDetailsFragment details = (PlaceDetailsFragment) AppUtils.currentFragment;
        // Edit opens in a new ActivityFragment, built from the intent the details screen recorded.
        chooseOption(c.get(), 0);
        ActivityFragment screen = Robolectric.buildActivity(ActivityFragment.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        PlaceEditFragment edit = (PlaceEditFragment) AppUtils.currentFragment;
        // The form starts from the stored place: its name, its address and its marker.
        assertEquals("School", edit.nameInput.getText().toString());
        waitForText(edit.addressInput, "1 School Lane,");
        assertEquals(new LatLng(51.52, -0.1), mapOf(edit).getMarkers().get(0).getPosition());

        edit.addressInput.setText("Baker Street");
        screen.findViewById(R.id.search_image).performClick();
        waitForText(edit.addressInput, "221B Baker Street,");
        assertEquals(new LatLng(51.5237, -0.1585), mapOf(edit).getMarkers().get(0).getPosition());
        dragTo(mapOf(edit), 51.51, -0.13);
        waitForText(edit.addressInput, "5 Drag Lane,");
        shadowOf(locations()).simulateLocation(fix(51.5, -0.12)); // a fix while the user types
        shadowOf(Looper.getMainLooper()).idle();
        edit.nameInput.setText("Big School");
        // Menu item 1 saves; the saved values are the last drag, not the later fix.
        shadowOf(screen).clickMenuItem(1);
        waitFor(screen::isFinishing);
        assertEquals("Big School|51.51|-0.13|5 Drag Lane,", serverPlaces("edit@example.com"));
        assertEquals("Big School|51.51|-0.13|5 Drag Lane,", localPlace("id", place));

        // Pausing and resuming the details screen makes it show the edited place, and its map
        // still holds a single circle.
        c.pause().resume();
        assertEquals("Big School", c.get().getActionBar().getTitle().toString());
        assertEquals("5 Drag Lane,", ((TextView) c.get().findViewById(R.id.details)).getText().toString());
        assertEquals(new LatLng(51.51, -0.13), mapOf(details).getMarkers().get(0).getPosition());
        assertEquals(1, mapOf(details).getCircles().size());
    }

    @Test
    public void editShowsTheServersRefusalAndStays() throws Exception {
        String[] ids = userWithPlace("gone@example.com");
        ActivityController<ActivityFragment> c = details(ids[2]);
        chooseOption(c.get(), 0);
        ActivityFragment screen = Robolectric.buildActivity(ActivityFragment.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        // The place is deleted on the server after the form opened, so the save meets the server's
        // refusal and the screen stays.
        post("connectedDeletPlace_", "user_id", ids[0], "place_id", ids[2]);
        shadowOf(screen).clickMenuItem(1);
        waitFor(() -> visibleTexts(screen).contains("This place no longer exists"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theCreatorDeletesAPlace() throws Exception {
        String place = userWithPlace("delete@example.com")[2];
        ActivityFragment screen = details(place).get();
        // Delete asks for confirmation, naming the place and its circle; confirming deletes the
        // place on the server and locally, then closes the screen with a toast.
        chooseOption(screen, 1);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("School will be deleted from Ann's circle"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Place School deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("", serverPlaces("delete@example.com"));
        assertEquals("", localPlace("id", place));
    }

    @Test
    public void deleteIsRefusedToOthersAndWhenTheServerRefuses() throws Exception {
        String[] ids = userWithPlace("owner@example.com");
        // A second user joins the owner's circle by invite, then logs in on the device with that
        // circle saved as the current one.
        registerOnServer("Bo Chan", "member@example.com", "+15550101");
        String invite = post("connectedSendInvite_", "user_id", ids[0], "circle_id", ids[1], "email", "member@example.com", "name", "Bo")
                .getJSONObject("invite").getJSONObject("Invite").getString("id");
        post("connectedAcceptInvite_", "invite_id", invite);
        logInAgain("member@example.com");
        new ConnectedSyncManager(RuntimeEnvironment.getApplication()).saveCircleId(ids[1]);
        ActivityFragment screen = details(ids[2]).get();
        // For someone other than the creator the app refuses with a message, and the latest dialog
        // is still the options list, not a confirmation.
        chooseOption(screen, 1);
        assertTrue(visibleTexts(screen).contains("Only the creator can delete this place."));
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("confirm"));

        // Back as the owner, the place is first deleted on the server, so the confirmed delete is
        // refused and the local row stays.
        logInAgain("owner@example.com");
        post("connectedDeletPlace_", "user_id", ids[0], "place_id", ids[2]);
        ActivityFragment owners = details(ids[2]).get();
        chooseOption(owners, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> visibleTexts(owners).contains("This place can't be deleted"));
        assertFalse(owners.isFinishing());
        assertEquals("School|51.52|-0.1|1 School Lane,", localPlace("id", ids[2]));
    }
}
