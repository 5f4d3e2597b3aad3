/*
 * Robolectric tests of the circle screens, each hosted in ActivityFragment and reached through
 * open, or through next for screens the app starts itself. Fixtures are created on the server
 * through post and registerOnServer, then the user logs in and the test usually forces the current
 * circle id into default preferences. Menus, dialogs, switches and list clicks are driven through
 * Robolectric shadows. Results are checked in three places: toasts, local CircleDatabase rows, and
 * server state read back by logging in again in serverCircle. Contacts fakes the phonebook, and
 * pushInvite delivers invite push messages to GCMIntentService.
 */
package app.ui2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import app.data.Circle;
import app.data.Invitation;
import app.sync.CircleDatabase;
import com.qualavia.connected.AcceptInvite;
import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.GCMIntentService;
import com.qualavia.connected.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import reusables.AppUtils;
import support.AppTest;

/** Circle jobs: circles, admins, create/rename/delete a circle, invites sent, pending and received. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest extends AppTest {

    /** The device's contacts provider: one contact with a number and an e-mail. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Picks columns and rows by the URI path alone, ignoring projection and selection. A path
         * ending in phones gives one contact row with contact_id 7 and no photo. One ending in
         * emails gives a single data1 row. Any other path gives an empty one-column cursor. The
         * name is stored lower case, yet the phonebook test expects "Carl Moss", so the screen
         * must capitalise it.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            String path = uri.getPath();
            MatrixCursor c = new MatrixCursor(path.endsWith("phones") ? new String[] {"display_name", "data1", "contact_id", "photo_uri"} : new String[] {"data1"});
            if (path.endsWith("phones")) c.addRow(new Object[] {"carl moss", "+15550177", "7", null});
            if (path.endsWith("emails")) c.addRow(new Object[] {"carl@x.org"});
            return c;
        }
        /**
         * No type is reported for any URI.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()); }
    /**
     * Each call opens a new CircleDatabase on the application context.
     */
    static CircleDatabase db() { return new CircleDatabase(RuntimeEnvironment.getApplication()); }
    /**
     * "" when no circle is current.
     */
    static String current() { return prefs().getString(AppUtils.circleIdKey, ""); }

    /** The screen this one started (the app staged its fragment in AppUtils.currentFragment). */
    static ActivityFragment next(Activity from) {
        // Consumes the next started-activity intent, so it must be called once per screen the app
        // opened, in order.
        return Robolectric.buildActivity(ActivityFragment.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static void menu(Activity screen, int id) {
        // Asserting the item first makes a missing menu entry fail clearly instead of clicking
        // nothing.
        assertNotNull(shadowOf(screen).getOptionsMenu().findItem(id));
        shadowOf(screen).clickMenuItem(id);
    }

    static String text(Activity screen, int id) { return ((TextView) screen.findViewById(id)).getText().toString(); }

    /**
     * Clicks a list item, by index, in the most recent alert dialog.
     */
    static void choose(int item) { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item); }

    /** The list row showing this name. */
    static View row(ListView list, String name) {
        // Only laid-out children are searched, matched on the R.id.name text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    /** A circle made on the server by its owner, with the member (if any) who joined it. */
    static String circle(String owner, String name, String memberEmail) throws Exception {
        // Creates the circle with an empty circle_id and reads the new id from circle.Circle.id.
        // If an email is given, the owner invites that address and the invite is accepted by id,
        // which makes the invitee a member.
        String id = post("createCircle_", "user_id", owner, "name", name, "circle_id", "").getJSONObject("circle").getJSONObject("Circle").getString("id");
        if (memberEmail != null) post("connectedAcceptInvite_", "invite_id", invite(owner, id, memberEmail).getString("id"));
        return id;
    }

    static JSONObject invite(String from, String circleId, String email) throws Exception {
        // The invitee name is always "Dan Poe" and the phone empty; the Invite object from the
        // response is returned.
        return post("connectedSendInvite_", "user_id", from, "circle_id", circleId, "name", "Dan Poe", "email", email, "phone", "")
                .getJSONObject("invite").getJSONObject("Invite");
    }

    /** The server's circle of this user with this name, or null. */
    static JSONObject serverCircle(String email, String name) throws Exception {
        // Logs in as the user and scans the circles in the login response, returning the first
        // circle whose name matches; tests use null to prove a circle is gone.
        JSONArray circles = post("connectedLogin_", "email", email, "password", "secret").getJSONObject("user").getJSONArray("Circle");
        for (int i = 0; i < circles.length(); i++) {
            JSONObject c = circles.getJSONObject(i).getJSONObject("Circle");
            if (c.getString("name").equals(name)) return c;
        }
        return null;
    }

    static String serverAdmin(String email, String circleId, String userId) throws Exception {
        // Members are read from the user's circle named "Work", then matched on both user and
        // circle id; the admin field is returned as its string, "1" or "0" in the test below.
        JSONArray users = serverCircle(email, "Work").getJSONArray("Users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject m = users.getJSONObject(i).getJSONObject("CirclesUser");
            if (m.getString("user_id").equals(userId) && m.getString("circle_id").equals(circleId)) return m.getString("admin");
        }
        return null;
    }

    @Test
    public void circlesScreenListsCirclesAndTheChosenOneBecomesCurrentWithItsMembers() throws Exception {
        String me = registerOnServer("Ann Lee", "c1@x.org", "+15550101");
        registerOnServer("Bob Roe", "c1b@x.org", "+15550102");
        // Bob joins only Work, so he must not be listed while the user's own circle is selected.
        String work = circle(me, "Work", "c1b@x.org");
        logIn("c1@x.org");
        ActivityFragment screen = open(new CircleOptionsFragment());
        Spinner spinner = screen.findViewById(R.id.circles);
        // The spinner starts on the user's own circle, with Work at position 1.
        assertEquals("Ann's circle", spinner.getSelectedItem().toString());
        assertFalse(visibleTexts(screen).contains("Bob Roe"));
        assertEquals("Work", spinner.getItemAtPosition(1).toString());
        // Selecting position 1 must make Work current in preferences and show both members.
        spinner.setSelection(1);
        waitFor(() -> work.equals(current()));
        assertTrue(visibleTexts(screen).containsAll(java.util.List.of("Ann Lee", "Bob Roe")));
    }

    @Test
    public void ownerTurnsAMembersAdminSwitchOnAndOff() throws Exception {
        String me = registerOnServer("Ann Lee", "c2@x.org", "+15550103");
        String bob = registerOnServer("Bob Roe", "c2b@x.org", "+15550104");
        String work = circle(me, "Work", "c2b@x.org");
        logIn("c2@x.org");
        // Makes Work current before the screen opens, so the member list is Work's.
        prefs().edit().putString(AppUtils.circleIdKey, work).commit();
        ActivityFragment screen = open(new CircleOptionsFragment());
        ListView list = screen.findViewById(R.id.member_lists);
        // The first pass turns the switch on and the second turns it off. With on true, the switch
        // starts unchecked, and after the click Bob has one local admin row, "1" on the server and
        // a checked switch.
        for (boolean on : new boolean[] {true, false}) {
            // A new adapter marks that the screen reloaded after the server answered.
            Object shown = list.getAdapter();
            Switch admin = row(list, "Bob Roe").findViewById(R.id.isadmin);
            assertEquals(View.VISIBLE, admin.getVisibility());
            assertEquals(!on, admin.isChecked());
            admin.performClick();
            waitFor(() -> list.getAdapter() != shown);
            assertEquals(on, db().getCircleAdmins(work, bob).size() == 1);
            assertEquals(on ? "1" : "0", serverAdmin("c2b@x.org", work, bob));
            assertEquals(on, ((Switch) row(list, "Bob Roe").findViewById(R.id.isadmin)).isChecked());
        }
    }

    @Test
    public void createCircleRefusesAnEmptyNameThenCreatesAndMakesItCurrent() throws Exception {
        loggedInUser("c3@x.org");
        ActivityFragment options = open(new CircleOptionsFragment());
        // Menu item 1 on the options screen opens the create form.
        menu(options, 1);
        ActivityFragment edit = next(options);
        // Saving an empty name keeps the form open and shows this message, with its two spaces.
        menu(edit, 1);
        assertTrue(visibleTexts(edit).contains("Please check  circle name"));
        EditText name = edit.findViewById(R.id.circle);
        name.setText("Book club");
        // The keyboard's send action saves just like the menu item does.
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(edit::isFinishing);
        assertEquals("Circle created", ShadowToast.getTextOfLatestToast());
        // The new circle becomes current under its server id and is stored locally with its name.
        assertEquals(serverCircle("c3@x.org", "Book club").getString("id"), current());
        assertEquals("Book club", ((Circle) db().getCircles("id", current()).get(0)).getName());
    }

    @Test
    public void adminRenamesTheCircleAndTheNewNameShows() throws Exception {
        loggedInUser("c4@x.org");
        // Staging the fragment and building the activity directly keeps the controller, so the
        // screen can be paused and resumed later.
        AppUtils.currentFragment = new CircleOptionsFragment();
        ActivityController<ActivityFragment> options = Robolectric.buildActivity(ActivityFragment.class).setup();
        menu(options.get(), 2);
        ActivityFragment edit = next(options.get());
        // Menu item 2 opens the form filled with the current circle's name.
        assertEquals("Ann's circle", text(edit, R.id.circle));
        ((EditText) edit.findViewById(R.id.circle)).setText("Family");
        menu(edit, 1);
        waitFor(edit::isFinishing);
        assertNotNull(serverCircle("c4@x.org", "Family"));
        // Pausing and resuming must reload the spinner so the new name shows.
        options.pause().resume();
        waitFor(() -> true);
        assertEquals("Family", ((Spinner) options.get().findViewById(R.id.circles)).getSelectedItem().toString());
    }

    @Test
    public void deleteAsksThenRemovesTheCircleOnServerAndItsLocalRows() throws Exception {
        String me = registerOnServer("Ann Lee", "c5@x.org", "+15550105");
        String trip = circle(me, "Trip", null);
        // A place is added on the server so that logging in stores one local place row, which
        // deletion must remove.
        post("connectedAddplace_", "user_id", me, "circle_id", trip, "name", "Hotel", "latitude", "51.5", "longitude", "-0.1", "address", "");
        logIn("c5@x.org");
        prefs().edit().putString(AppUtils.circleIdKey, trip).commit();
        ActivityFragment options = open(new CircleOptionsFragment());
        menu(options, 2);
        ActivityFragment edit = next(options);
        assertEquals(1, db().getPlaces("circle_id", trip).size());
        // Menu item 2 on the form asks for delete confirmation, accepted through the positive
        // button.
        menu(edit, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Circle Trip deleted", ShadowToast.getTextOfLatestToast());
        assertNull(serverCircle("c5@x.org", "Trip"));
        CircleDatabase db = db();
        // The circle, its members and its places must all be gone locally, so their counts add up
        // to zero.
        assertEquals(0, db.getCircles("id", trip).size() + db.getUsersInCircle(trip).size() + db.getPlaces("circle_id", trip).size());
    }

    @Test
    public void deleteByAnAdminWhoIsNotTheOwnerIsRefusedByTheServer() throws Exception {
        String ann = registerOnServer("Ann Lee", "c9@x.org", "+15550109");
        String bob = registerOnServer("Bob Roe", "c9b@x.org", "+15550110");
        String work = circle(ann, "Work", "c9b@x.org");
        // Bob is made admin on the server without being the owner.
        post("connectedMakeAdmin_", "status", "1", "user_id", bob, "circle_id", work);
        logIn("c9b@x.org");
        prefs().edit().putString(AppUtils.circleIdKey, work).commit();
        ActivityFragment options = open(new CircleOptionsFragment());
        // The "Admin" label is not shown on this member's screen.
        assertFalse(visibleTexts(options).contains("Admin"));
        menu(options, 2);
        ActivityFragment edit = next(options);
        menu(edit, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server's refusal is shown on the form, which stays open and keeps the local circle.
        waitFor(() -> visibleTexts(edit).contains("Only the owner of the circle can delete it"));
        assertFalse(edit.isFinishing());
        assertEquals(1, db().getCircles("id", work).size());
    }

    @Test
    public void phonebookContactOpensTheFilledFormAndSendInvitesOnTheServer() throws Exception {
        // The fake contacts provider must be registered before the phonebook screen queries it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        String me = loggedInUser("c6@x.org");
        ActivityFragment book = open(new PhonebookFragment());
        ListView list = book.findViewById(R.id.contact_list);
        assertTrue(visibleTexts(book).containsAll(java.util.List.of("Carl Moss", "+15550177")));
        // Picking a contact closes the phonebook and opens the invite form filled with name, email
        // and phone.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(book.isFinishing());
        ActivityFragment form = next(book);
        assertEquals("Carl Moss|carl@x.org|+15550177", text(form, R.id.fullname) + "|" + text(form, R.id.email) + "|" + text(form, R.id.phone));
        // Menu item 1 sends the invitation, then the form finishes with a toast.
        menu(form, 1);
        waitFor(form::isFinishing);
        assertEquals("Invitation sent to Carl Moss", ShadowToast.getTextOfLatestToast());
        Invitation sent = (Invitation) db().getInvites("").get(0);
        // Sending the same invite again must return the id stored locally, so the server reuses
        // the pending invite.
        assertEquals(sent.getId(), invite(me, current(), "carl@x.org").getString("id"));
    }

    @Test
    public void inviteFormRefusesMissingFieldsAndShowsTheServersRefusal() throws Exception {
        String me = registerOnServer("Ann Lee", "c10@x.org", "+15550111");
        registerOnServer("Bob Roe", "c10b@x.org", "+15550112");
        String work = circle(me, "Work", "c10b@x.org");
        logIn("c10@x.org");
        prefs().edit().putString(AppUtils.circleIdKey, work).commit();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ActivityFragment book = open(new PhonebookFragment());
        // Menu item 3 opens a blank invite form.
        menu(book, 3);
        ActivityFragment form = next(book);
        // Each step sets one field and, unless its message is empty, saves and expects that
        // message. "Bo" is too short for a full name, a full name without an email gives the email
        // error, and a phone without + and a country code gives the format message.
        String[][] steps = {{"fullname", "Bo", "Enter member fullname"}, {"fullname", "Bob Roe", "Invalid email address"},
                {"email", "c10b@x.org", ""}, {"phone", "5550112", "Invalid phone format. Please make sure you add the + sign and country code"}};
        for (String[] step : steps) {
            ((EditText) form.findViewById(form.getResources().getIdentifier(step[0], "id", form.getPackageName()))).setText(step[1]);
            if (step[2].isEmpty()) continue;
            menu(form, 1);
            assertTrue(visibleTexts(form).contains(step[2]));
        }
        // The form shows a hint containing " = +".
        assertTrue(text(form, R.id.textView22).contains(" = +"));
        ((EditText) form.findViewById(R.id.phone)).setText("+15550112");
        menu(form, 1);
        // With valid fields the server refuses because Bob is already a member; the form stays
        // open and nothing is stored.
        waitFor(() -> visibleTexts(form).contains("Bob Roe is already in this circle"));
        assertFalse(form.isFinishing());
        assertEquals(0, db().getInvites("").size());
    }

    @Test
    public void pendingInvitesResendAndDelete() throws Exception {
        String me = loggedInUser("c7@x.org");
        JSONObject i = invite(me, current(), "dan7@x.org");
        ArrayList<Invitation> sent = new ArrayList<>();
        // The server's invite is copied into the local table so the pending screen has a row.
        sent.add(new Invitation(i.getString("id"), i.getString("circle_id"), me, "Dan Poe", "dan7@x.org", "", i.getString("status"), "", i.getString("created")));
        db().saveInvites(sent);
        AddMemberFragment blank = new AddMemberFragment();
        Bundle args = new Bundle();
        // An empty phone argument opens the form blank.
        args.putString("phone", "");
        blank.setArguments(args);
        ActivityFragment form = open(blank);
        menu(form, 2);
        ActivityFragment pending = next(form);
        ListView list = pending.findViewById(R.id.member_lists);
        assertTrue(visibleTexts(pending).containsAll(java.util.List.of("Dan Poe", "dan7@x.org")));
        // A long click opens the resend or delete dialog. Item 0 resends and finishes the screen,
        // while item 1 deletes the row from the list and the database.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        choose(0);
        waitFor(pending::isFinishing);
        assertEquals("Invitation sent to Dan Poe", ShadowToast.getTextOfLatestToast());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        choose(1);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, db().getInvites("").size());
    }

    /** A circle_invite push message, as the push system delivers it to the app. */
    static void pushInvite(String circleId, String fromId, String inviteId, String circleName) throws Exception {
        // Builds the data object the invite handler reads: the invite id, the circle id, and the
        // sender's id, name and email.
        JSONObject data = new JSONObject().put("invite_id", inviteId)
                .put("circle", new JSONObject().put("Circle", new JSONObject().put("id", circleId)))
                .put("user", new JSONObject().put("User", new JSONObject().put("id", fromId).put("fullname", "Bob Roe").put("email", "c8b@x.org")));
        // The payload is the JSON string of type, message and data, sent under the payload extra
        // of a RECEIVE intent.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("payload", new JSONObject().put("type", "circle_invite").put("message", "Join " + circleName).put("data", data).toString());
        // The intent service handles the push synchronously on the test thread.
        Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
    }

    @Test
    public void receivedInvitationIsOfferedListedAcceptedKeptWhenRefusedOrDeleted() throws Exception {
        loggedInUser("c8@x.org");
        String bob = registerOnServer("Bob Roe", "c8b@x.org", "+15550108");
        String chess = circle(bob, "Chess club", null), books = circle(bob, "Books", null);
        // The first push arrives before the screen exists, so it must be stored as a local
        // invitation.
        pushInvite(chess, bob, invite(bob, chess, "c8@x.org").getString("id"), "Chess club");
        assertTrue(db().getInvites("5").size() > 0);
        // The screen is paused and resumed before the second push, which must appear while it is
        // open.
        AcceptInvite screen = Robolectric.buildActivity(AcceptInvite.class).setup().pause().resume().get();
        ListView list = screen.findViewById(R.id.member_lists);
        pushInvite(books, bob, invite(bob, books, "c8@x.org").getString("id"), "Books");
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Item 0 accepts, joining the circle on the server and removing the entry from the list.
        choose(0);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("You joined Chess club", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount()); // once, though the screen was paused and resumed
        assertNotNull(serverCircle("c8@x.org", "Chess club"));
        // Bob deletes Books on the server, so accepting it fails.
        post("connectedDeletCircle_", "user_id", bob, "circle_id", books);
        Object shown = list.getAdapter();
        list.performItemClick(list.getChildAt(0), 0, 0);
        choose(0);
        // A refused accept reloads the list but keeps the invitation.
        waitFor(() -> list.getAdapter() != shown);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Item 1 deletes the invitation from the list and the local table.
        choose(1);
        assertEquals(0, list.getAdapter().getCount() + db().getInvites("5").size());
    }
}
