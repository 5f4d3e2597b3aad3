/*
 * Checks CircleDatabase in the Robolectric application context. Each test writes rows through the
 * save methods and reads them back through the getters. The tests cover the membership join,
 * resaves under the same key, keeping each circle's rows apart, invite status filters, deleting
 * rows, and the path taken after a failed circle read. Helpers at the end build records with fixed
 * values, so each test spells out only the fields it checks.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import app.data.ChatMessage;
import app.data.Circle;
import app.data.Invitation;
import app.data.SerializableUserProfile;
import app.data.UserProfile;
import app.data.UserRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reusables.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class CircleDatabaseTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * One handle per test instance; every test writes and reads through it.
     */
    final CircleDatabase db = new CircleDatabase(app);

    @Test
    public void circleMembersAreTheCircleusersRowsJoinedToTheirUsers() {
        // Three users are saved, but only u1 and u2 get membership rows in c1.
        db.saveUsers(list(user("u1", "Ann Lee", "+15550101"), user("u2", "Bob Ray", "+15550102"), user("u3", "Cy Dee", "+15550103")));
        // m3 belongs to c2 and m4 points at u9, a user that was never saved, so the join in
        // getUsersInCircle must drop both and return only u1 and u2.
        db.saveCircleUsers(list(member("m1", "c1", "u1", "1"), member("m2", "c1", "u2", "0"),
                member("m3", "c2", "u3", "1"), member("m4", "c1", "u9", "0")));
        List<UserRecord> members = db.getUsersInCircle("c1");
        // The expected string also fixes the order as u1 then u2.
        assertEquals("[u1 Ann Lee, u2 Bob Ray]", members.stream().map(u -> u.getId() + " " + u.getFullname()).collect(Collectors.toList()).toString());

        // the panic SMS goes through that join to every other member of the circle
        new ConnectedSyncManager(app).notifyCircleMembers("c1", "u1", "Help me");
        // u1 is the sender, so the only other c1 member with a user row is u2, and u2's number is
        // the last SMS destination.
        assertEquals("+15550102", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
    }

    @Test
    public void savingARecordAgainUpdatesItsRow() {
        // Each pair below saves a record twice under the same key with one field changed; the
        // asserts expect the second save to replace the row rather than add one.
        db.saveUsers(list(user("u1", "Ann Lee", "+1555")));
        db.saveUsers(list(user("u1", "Ann Smith", "+1555")));
        db.saveCircles(list(new Circle("Home", "c1", "u1", "1", "", "0", "")));
        db.saveCircles(list(new Circle("Family", "c1", "u1", "1", "", "0", "")));
        db.savePlaces(list(new SerializableUserProfile("p1", "Gym", "c1", "1", "2", "")));
        db.savePlaces(list(new SerializableUserProfile("p1", "Pool", "c1", "1", "2", "")));
        db.saveMessages(list(message("g1", "Hi")));
        db.saveMessages(list(message("g1", "Hello")));
        db.saveCircleUsers(list(member("m1", "c1", "u1", "0")));
        // m1's admin flag goes from 0 to 1, so getCircleAdmins finds an admin only if the resave
        // took effect.
        db.saveCircleUsers(list(member("m1", "c1", "u1", "1")));

        assertEquals("Ann Smith", ((UserRecord) db.getUsers("id", "u1").get(0)).getFullname());
        assertEquals(1, db.getUsers("id", "u1").size());
        // An empty column and value read every circle; a list holding only Family shows the rename
        // replaced Home.
        assertEquals("[Family]", db.getCircles("", "").toString());
        // single fails unless exactly one row came back, which rules out a duplicate before the
        // subtitle is read.
        assertEquals("Pool", ((SerializableUserProfile) single(db.getPlaces("circle_id", "c1"))).getSubtitle());
        assertEquals("Hello", ((ChatMessage) single(db.getMessages("circle_id", "c1"))).content);
        assertEquals(1, db.getCircleAdmins("c1", "u1").size());
    }

    @Test
    public void savingARowOfOneCircleLeavesTheOtherCirclesRows() {
        // a new or renamed circle saves its owner's membership under the empty id
        db.saveCircleUsers(list(member("", "c2", "u1", "1"), member("", "c3", "u1", "1")));
        // Resaving c2's row must leave c3's row, though both share the empty id and the same user.
        db.saveCircleUsers(list(member("", "c2", "u1", "1")));
        assertEquals(1, db.getCircleAdmins("c3", "u1").size());
        assertEquals(1, db.getCircleAdmins("c2", "u1").size());

        // the same e-mail invited to two circles, then again to the first
        db.saveInvites(list(invite("c1", "bo@x.org", "Bo", "0"), invite("c2", "bo@x.org", "Bo", "0")));
        // The invite id is built from circle and name, so this one is ic1Bobby, not ic1Bo; the old
        // row is still replaced, which means a match on circle and e-mail.
        db.saveInvites(list(invite("c1", "bo@x.org", "Bobby", "0")));
        db.saveAcceptedInvites(list(invite("c1", "ann@x.org", "Ann", "5"), invite("c2", "ann@x.org", "Ann", "5")));
        db.saveAcceptedInvites(list(invite("c1", "ann@x.org", "Ann Lee", "5")));
        // The empty status lists pending (0) and accepted (5) invites, and each circle keeps its
        // own row for the same e-mail.
        assertEquals("[c1 Bobby 0, c2 Bo 0, c1 Ann Lee 5, c2 Ann 5]", invites(""));
    }

    @Test
    public void invitesAreListedByStatus() {
        db.saveInvites(list(invite("c1", "bo@x.org", "Bo", "0"), invite("c1", "cy@x.org", "Cy", "0")));
        db.saveAcceptedInvites(list(invite("c2", "ann@x.org", "Ann", "5")));
        // Declining Cy's c1 invite leaves the row in place with status 2, as the all listing
        // shows.
        db.markInviteDeclined("cy@x.org", "c1");
        assertEquals("[c2 Ann 5]", invites("5"));
        assertEquals("[c1 Bo 0, c2 Ann 5]", invites(""));
        // Only all includes declined invites; the empty status skips them.
        assertEquals("[c1 Bo 0, c1 Cy 2, c2 Ann 5]", invites("all"));
        // String.valueOf(5) builds a new String equal to the literal, so this holds only if the
        // status is compared by value.
        assertEquals("[c2 Ann 5]", invites(String.valueOf(5)));
    }

    @Test
    public void aFailedCircleReadRebuildsTheTablesAndLogsOut() {
        // Sets the logged-in flag first, so the assertFalse below passes only if the failure path
        // cleared it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("com.qualavia.connected.IS_LOGGED_IN", true).commit();
        db.saveCircles(list(new Circle("Home", "c1", "u1", "1", "", "0", "")));
        // The test expects this read by circle_id to fail and return no rows even though c1 was
        // just saved.
        assertEquals(0, db.getCircles("circle_id", "c1").size());
        assertFalse(AppUtils.isLoggedIn(app));
        // After the rebuild even an unfiltered read finds nothing, so the saved circle went with
        // the old tables.
        assertEquals(0, db.getCircles("", "").size());
    }

    @Test
    public void deleteRowsRemovesOnlyTheMatchingRows() {
        // p1 and p2 are in c1, and p3 is in c2.
        db.savePlaces(list(new SerializableUserProfile("p1", "Gym", "c1", "1", "2", ""),
                new SerializableUserProfile("p2", "Pool", "c1", "1", "2", ""), new SerializableUserProfile("p3", "Park", "c2", "1", "2", "")));
        // deleteRows takes table, column and value; deleting by id removes p1 and leaves p2.
        db.deleteRows("places", "id", "p1");
        assertEquals(1, db.getPlaces("circle_id", "c1").size());
        // Deleting by circle_id then removes p2 as well, while p3 in c2 survives.
        db.deleteRows("places", "circle_id", "c1");
        assertEquals(0, db.getPlaces("circle_id", "c1").size());
        assertEquals(1, db.getPlaces("circle_id", "c2").size());
    }

    /**
     * Renders each invite as circle, name and status in the order getInvites returns them, so one
     * string compare checks both content and order.
     */
    private String invites(String status) {
        List<Invitation> all = db.getInvites(status);
        return all.stream().map(i -> i.circleId + " " + i.name + " " + i.status).collect(Collectors.toList()).toString();
    }

    private static Object single(List<?> rows) {
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        // Copies into a new ArrayList, which unlike the fixed-size list from Arrays.asList can
        // grow.
        return new ArrayList<>(Arrays.asList(items));
    }

    private static UserRecord user(String id, String name, String phone) {
        // The e-mail is derived from the id so each user's is distinct; the remaining arguments
        // are fixed.
        return new UserRecord(name, id, "US", id + "@x.org", phone, "", "", "1", "2", "0", "0", "2020-01-01 00:00:00", "2020-01-01 00:00:00");
    }

    private static UserProfile member(String id, String circle, String user, String admin) {
        // The last argument is the admin flag, which the tests set to 1 or 0.
        return new UserProfile(id, circle, user, "yes", user + "@x.org", admin);
    }

    private static Invitation invite(String circle, String email, String name, String status) {
        // The id concatenates i, circle and name, so for example circle c2 with name Bo gives
        // ic2Bo.
        return new Invitation("i" + circle + name, circle, "u1", name, email, "", status, "", "2020-01-01 00:00:00");
    }

    private static ChatMessage message(String id, String content) {
        // Every message goes to circle c1, which the reads by circle_id c1 rely on.
        return new ChatMessage(id, content, "u1", "Ann", "2", "c1", "1", "2020-01-01 00:00:00", "0");
    }
}
