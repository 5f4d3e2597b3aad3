/*
 * Checks the static helpers of AppUtils: email and phone checks, relative times, rounding,
 * splitting, name formatting, JPEG encoding, the timed error banner, and the panic settings read
 * from preferences. The last test opens the options screen, clicks each item in order, and expects
 * the final one to sign out and clear the stored user, circle and local data.
 */
package reusables;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.data.AlertSetting;
import app.sync.CircleDatabase;
import app.ui2.AccountFragment;
import app.ui2.CircleOptionsFragment;
import app.ui2.ContactUsFragment;
import app.ui2.HelpFragment;
import app.ui2.LoginFragment;
import app.ui2.OptionsFragment;
import app.ui2.PanicAlertFragment;
import app.ui2.WebPageFragment;
import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;
import com.qualavia.connected.Subscription;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest extends AppTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void checksAndFormats() {
        assertTrue(AppUtils.isValidEmail(" ann.lee@x.org "));
        // A domain without a top-level part, a space, or null each fail.
        assertFalse(AppUtils.isValidEmail("ann.lee@x") || AppUtils.isValidEmail("ann lee@x.org") || AppUtils.isValidEmail(null));
        assertTrue(AppUtils.isValidPhone("+1 555-010-0100"));
        // A phone must start with '+', have a non-zero first digit after it, and be long enough;
        // null fails.
        assertFalse(AppUtils.isValidPhone("5550100100") || AppUtils.isValidPhone("+0555010010") || AppUtils.isValidPhone("+15550") || AppUtils.isValidPhone(null));

        long now = System.currentTimeMillis();
        // 20 s gives "just now", 90 s rounds down to "1 minute", 3 h 1 min gives "3 hours" and 50
        // h gives "2 days". A string that is not a date comes back unchanged, and null gives "".
        assertEquals("just now", AppUtils.timeAgo(at(now - 20000)));
        assertEquals("1 minute ago", AppUtils.timeAgo(at(now - 90000)));
        assertEquals("3 hours ago", AppUtils.timeAgo(at(now - 3 * 3600000L - 60000)));
        assertEquals("2 days ago", AppUtils.timeAgo(at(now - 50 * 3600000L)));
        assertEquals("yesterday", AppUtils.timeAgo("yesterday"));
        assertEquals("", AppUtils.timeAgo(null));

        // 2.3456 rounds to 2.35 and 1.004 to 1.0, and a delta of 0 demands exact equality.
        assertEquals(2.35, AppUtils.roundToTwoDecimals(2.3456), 0);
        assertEquals(1.0, AppUtils.roundToTwoDecimals(1.004), 0);
        assertEquals(Arrays.asList("user", "3"), AppUtils.splitToList("user,3", ","));
        // The separator "." is matched as text, not as a pattern.
        assertEquals(Arrays.asList("a", "b"), AppUtils.splitToList("a.b", "."));
        assertEquals("Ann Lee", AppUtils.capitalize("ann lee"));
        // Surrounding spaces are dropped, and only the first word is kept.
        assertEquals("Ann", AppUtils.getShortName(" Ann Lee "));
        assertEquals("", AppUtils.getShortName(null));

        assertEquals("", AppUtils.encodeBitmap(null));
        Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The encoding is the Base64 of a JPEG at quality 90, and the MIME decoder accepts line
        // breaks in it.
        assertArrayEquals(jpeg.toByteArray(), Base64.getMimeDecoder().decode(AppUtils.encodeBitmap(photo)));
    }

    @Test
    public void anErrorBannerShowsForItsTimeThenGoes() {
        LinearLayout root = new LinearLayout(app);
        root.addView(new TextView(app));
        // A second banner replaces the first at index 0, so the layout still holds the banner and
        // the original view. It is still there after 4 s and gone after 6 s, which matches its 5 s
        // time.
        AppUtils.showError(app, root, "First", 5, AppUtils.colorRed65);
        AppUtils.showError(app, root, "Oops", 5, AppUtils.colorRed65);
        assertEquals(2, root.getChildCount());
        assertEquals("Oops", ((TextView) root.getChildAt(0)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, root.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void panicSettingsFollowTheirKeys() {
        // Email is not set and reads as enabled, SMS is set on, and Push is set off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(AppUtils.panicSmsKey, true).putBoolean(AppUtils.panicPushKey, false).commit();
        List<AlertSetting> settings = AppUtils.getNotificationSettings(app);
        assertEquals("SMS E-mail Push", settings.get(0).getName() + " " + settings.get(1).getName() + " " + settings.get(2).getName());
        assertTrue(settings.get(0).isEnabled() && settings.get(1).isEnabled());
        assertFalse(settings.get(2).isEnabled());
    }

    @Test
    public void eachSettingsOptionOpensItsScreenAndLogoutSignsOut() {
        String id = loggedInUser("utils.ann@x.org");
        assertTrue(AppUtils.isLoggedIn(app));
        ActivityFragment activity = open(new OptionsFragment());
        waitFor(() -> "Ann Lee".equals(((TextView) activity.findViewById(R.id.name)).getText().toString()));
        // The order matches the list positions 0 to 7. Subscription starts an activity and leaves
        // currentFragment null; the other items set it, and the last item signs out.
        Class<?>[] screens = {HelpFragment.class, ContactUsFragment.class, Subscription.class, AccountFragment.class,
                CircleOptionsFragment.class, PanicAlertFragment.class, WebPageFragment.class, LoginFragment.class};
        for (int i = 0; i < screens.length; i++) {
            click(activity, i);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (screens[i] == Subscription.class) {
                assertEquals(Subscription.class.getName(), started.getComponent().getClassName());
                assertNull(AppUtils.currentFragment);
            } else {
                assertEquals(screens[i], AppUtils.currentFragment.getClass());
            }
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(AppUtils.isLoggedIn(app));
        // Both preferences must be empty for the joined string to be empty.
        assertEquals("", prefs.getString("user_id", "") + prefs.getString(AppUtils.circleIdKey, ""));
        CircleDatabase db = new CircleDatabase(app);
        assertEquals(0, db.getCircles("", "").size() + db.getUsers("id", id).size());
        AppUtils.newFeedbackAction = "com.qualavia.connected.NEW_FEEDBACK";
    }

    private static void click(ActivityFragment activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        // A fresh row view is passed for the clicked position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String at(long millis) {
        // This format gives the timestamp text that timeAgo reads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
