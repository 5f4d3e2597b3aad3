/*
 * Robolectric tests for the settings tab of the main screen and the screens it leads to: help
 * pages, contact links, live chat, logout, account deletion, panic alert settings and subscription
 * purchase. Most tests log a user in through the shared AppTest helpers, drive the UI by tapping
 * list rows or menu items, and then check the next started intent, AppUtils.currentFragment,
 * toasts, stored preferences, the local circle database and the server's answers. Helpers below
 * open the settings tab, follow a started ActivityFragment, walk the account deletion flow and
 * simulate the store's purchase result. Several tests change static AppUtils fields and set them
 * back so later tests start from known values.
 */
package app.ui2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gcm.GCMRegistrar;
import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.MainActivity;
import com.qualavia.connected.R;
import com.qualavia.connected.Subscription;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.Circle;
import app.data.FeedbackReason;
import app.sync.CircleDatabase;
import reusables.AppUtils;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    /**
     * Runs the whole activity lifecycle with setup(), selects the tab at index 4 and waits until
     * the logged-in user's name is shown, so the rows are in place before any tap.
     */
    private static MainActivity settingsTab(String email) {
        loggedInUser(email);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getActionBar().getTabAt(4).select();
        waitFor(() -> visibleTexts(main).contains("Ann Lee"));
        return main;
    }

    private static void tap(Activity activity, int position) {
        // Clicks the row at the given position in the activity's R.id.list ListView; positions
        // count from zero and exclude the name header.
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(position);
    }

    /** Logs in again to fetch what changed on the server (logIn waits for this flag). */
    private static void logInAgain(String email) {
        // commit() rather than apply() writes the flag synchronously, so logIn already sees it
        // cleared.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("com.qualavia.connected.IS_LOGGED_IN", false).commit();
        logIn(email);
    }

    /** Opens the ActivityFragment the screen started, as the system would. */
    private static ActivityFragment follow(Activity from) {
        // getNextStartedActivity consumes the intent, so a second call only sees activities
        // started after this one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityFragment.class.getName(), next.getComponent().getClassName());
        ActivityFragment opened = Robolectric.buildActivity(ActivityFragment.class, next).setup().get();
        waitFor(() -> true);
        return opened;
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void settingsTabListsOptionsAndRoutesEachRow() {
        // The visible texts start with the user's name and end with Logout. The subList end index
        // gets +1 because subList excludes its end.
        MainActivity main = settingsTab("set1@x.example");
        java.util.List<String> texts = visibleTexts(main);
        assertEquals(Arrays.asList("Ann Lee", "Help", "Contact Us", "Subscription", "Account", "Circle options", "Panic Alert",
                "Chat with us now", "Logout"), texts.subList(texts.indexOf("Ann Lee"), texts.indexOf("Logout") + 1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_pics).getVisibility());
        // Index i holds the fragment class that row i should open. null marks the Subscription row
        // (row 2), which starts the Subscription activity directly. Row 7, Logout, is left to its
        // own test.
        Class<?>[] opens = {HelpFragment.class, ContactUsFragment.class, null, AccountFragment.class,
                CircleOptionsFragment.class, PanicAlertFragment.class, WebPageFragment.class};
        for (int row = 0; row < opens.length; row++) {
            tap(main, row);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (opens[row] == null) {
                assertEquals(Subscription.class.getName(), next.getComponent().getClassName());
                // Subscription is not hosted in ActivityFragment, so no fragment is recorded for
                // that row.
                assertNull(AppUtils.currentFragment);
            } else {
                assertEquals(ActivityFragment.class.getName(), next.getComponent().getClassName());
                assertEquals(opens[row], AppUtils.currentFragment.getClass());
            }
        }
    }

    @Test
    public void logoutClearsTheUserAndOpensLogIn() {
        MainActivity main = settingsTab("set2@x.example");
        // Marking the device as registered first makes the check after logout show that logout
        // itself cleared the flag.
        GCMRegistrar.setRegisteredOnServer(main, true);
        tap(main, 7);
        assertFalse(GCMRegistrar.isRegisteredOnServer(main));
        assertTrue(main.isFinishing());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("user_id", ""));
        assertTrue(new CircleDatabase(main).getCircles("", "").isEmpty());
        // peek leaves the intent queued so follow can still open it. The two flags together start
        // log-in as a new task with the old one cleared, so Back cannot return to the logged-out
        // screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(main).peekNextStartedActivity().getFlags());
        assertTrue(visibleTexts(follow(main)).contains("Forgot password?"));
        // Null here shows logout started exactly one activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Account, "Delete my account", a reason, Continue and YES; returns the reason screen. */
    private static ActivityFragment deleteWith(int reason) {
        // Row 1 of the account list is the delete entry. Menu item 1 is Continue, and the positive
        // dialog button is YES. The reason index chooses which row of R.id.settings is picked.
        ActivityFragment account = open(new AccountFragment());
        tap(account, 1);
        ActivityFragment screen = follow(account);
        shadowOf((ListView) screen.findViewById(R.id.settings)).performItemClick(reason);
        shadowOf(screen).clickMenuItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return screen;
    }

    @Test
    public void deleteAccountDeletesOnTheServerAndOpensLogIn() {
        loggedInUser("set3@x.example");
        SecurityManager before = System.getSecurityManager();
        // Every permission is allowed except exit. System.exit(status) becomes a SecurityException
        // whose message carries the status, so a successful deletion surfaces here as "exit 0"
        // instead of stopping the test JVM.
        System.setSecurityManager(new SecurityManager() { // the code ends the process on success: the test can't let it
            @Override public void checkPermission(java.security.Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            deleteWith(2);
            // This condition never holds, so the try block is expected to end through the exit
            // exception, not through waitFor returning.
            waitFor(() -> false);
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restoring in finally puts the previous manager back even when the assertion above
            // fails.
            System.setSecurityManager(before);
        }
        assertEquals("Your account was deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("email", ""));
        assertTrue(AppUtils.currentFragment instanceof LoginFragment);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityFragment.class.getName(), next.getComponent().getClassName());
        // The server refuses the old credentials, which shows the account was removed there and
        // not only on the device.
        assertFalse(post("connectedLogin_", "email", "set3@x.example", "password", "secret").optBoolean("status"));
    }

    @Test
    public void deleteAccountKeepsTheUserWhenRefusedOrOnFeedback() {
        loggedInUser("set4@x.example");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ActivityFragment feedback = deleteWith(4); // "Send feedback": YES sends nothing
        waitFor(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        // A wrong stored password makes the later real delete request fail, so the test can check
        // that a refusal keeps the user.
        prefs.edit().putString("password", "wrong").commit();
        DeleteAccountFragment reasons = (DeleteAccountFragment) AppUtils.currentFragment;
        // Replacing row 4 with an equal but distinct String checks that the feedback row is
        // recognised by its text, not by object identity. If it were compared by reference, YES
        // would start a request and show a progress dialog.
        reasons.feedbackReasons.set(4, new FeedbackReason(new String("Send feedback"), R.drawable.selected_menu)); // same text, another String
        shadowOf(feedback).clickMenuItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertNull(reasons.progressDialog);
        // Reason 0 is an ordinary reason, so YES sends the delete request with the wrong password.
        ActivityFragment screen = deleteWith(0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unknown user or wrong password", ShadowToast.getTextOfLatestToast());
        // Even when the server refuses, user_id stays stored, the screen stays open and the server
        // login still works.
        assertNotEquals("", prefs.getString("user_id", ""));
        assertFalse(screen.isFinishing());
        assertTrue(post("connectedLogin_", "email", "set4@x.example", "password", "secret").optBoolean("status"));
    }

    @Test
    public void helpOpensPagesInsideWithProgressAndContactUs() {
        // Turning this static flag off keeps the help page's action bar visible after loading,
        // which the check further down relies on.
        AppUtils.hideActionBarOnLoad = false;
        ActivityFragment help = open(new HelpFragment());
        // Row 2 opens the privacy page and row 1 the FAQ page, both in an in-app WebView.
        tap(help, 2);
        ActivityFragment page = follow(help);
        WebView web = page.findViewById(R.id.webView1);
        assertEquals("http://www.appsite.example/PrivacyPolicy", shadowOf(web).getLastLoadedUrl());
        tap(help, 1);
        web = follow(help).findViewById(R.id.webView1);
        assertEquals("http://appsite.example/faqs", shadowOf(web).getLastLoadedUrl());
        // Returning true means the WebView client handles the link itself; the next check shows it
        // loads the link in the same view instead of leaving for a browser.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://appsite.example/faqs/2"));
        assertEquals("http://appsite.example/faqs/2", shadowOf(web).getLastLoadedUrl());
        // The progress bar is a sibling of the WebView, so it is found through the WebView's
        // parent.
        ProgressBar bar = ((View) web.getParent()).findViewById(R.id.progressBar1);
        // Progress below 100, here 40, shows the bar with that value. At 100 the bar is hidden
        // with GONE.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(((Activity) web.getContext()).getActionBar().isShowing());
        tap(help, 0);
        follow(help);
        assertTrue(AppUtils.currentFragment instanceof ContactUsFragment);
    }

    @Test
    public void contactUsHandsLinksToTheBrowserAndMailToAChooser() {
        ContactUsFragment options = new ContactUsFragment();
        ActivityFragment contact = open(options);
        // Rows 0 to 3 each start an ACTION_VIEW intent for the link at the same index; the last
        // row uses AppUtils.baseUrl.
        String[] links = {"https://www.facebook.com/exampleapp", "https://twitter.com/exampleapp",
                "https://plus.google.com/communities/100000000000000000000", AppUtils.baseUrl};
        for (int row = 0; row < links.length; row++) {
            tap(contact, row);
            Intent view = shadowOf(contact).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[row], view.getDataString());
        }
        // As with the feedback row, an equal but distinct String must still map row 0 to its link,
        // so the match is by text.
        options.items.set(0, new FeedbackReason(new String("Facebook"), R.drawable.selected_menu)); // same text, another String
        tap(contact, 0);
        assertEquals(links[0], shadowOf(contact).getNextStartedActivity().getDataString());
        // Row 4 builds an e-mail intent typed message/rfc822 and wraps it in a chooser.
        tap(contact, 4);
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("info@exampleapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // With checkActivities on, Robolectric refuses to start an intent that no installed
        // activity can handle. The app then answers with an alert dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no mail app on the device
        tap(contact, 4);
        assertEquals("There are no email clients installed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void liveChatHidesTheActionBarOnceLoaded() {
        MainActivity main = settingsTab("set5@x.example");
        // Row 6 opens live chat in an ActivityFragment WebView.
        tap(main, 6);
        ActivityFragment chat = follow(main);
        WebView web = chat.findViewById(R.id.webView1);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://v2.zopim.com/widget/livechat.html"));
        assertTrue(chat.getActionBar().isShowing());
        // Full progress hides the action bar on this screen.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(chat.getActionBar().isShowing());
        // Opening chat leaves the static flag on, so it is reset here before later tests run.
        AppUtils.hideActionBarOnLoad = false;
    }

    @Test
    public void panicSettingsAreKeptAndThePanicAlertFollowsThem() throws Exception {
        String me = loggedInUser("set6@x.example");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        String circle = prefs.getString(AppUtils.circleIdKey, "");
        // A second account is registered, invited into the first user's circle and accepted, so
        // the circle has a member with a phone number the SMS alert can reach.
        registerOnServer("Bo Kim", "set6b@x.example", "+15550166");
        String invite = post("connectedSendInvite_", "circle_id", circle, "user_id", me, "email", "set6b@x.example", "name", "Bo")
                .getJSONObject("invite").getJSONObject("Invite").getString("id");
        post("connectedAcceptInvite_", "invite_id", invite);
        // Logging in again reloads the circle with its new member.
        logInAgain("set6@x.example");
        AppUtils.currentFragment = new PanicAlertFragment();
        // No intent is passed; the screen shows the fragment stored in AppUtils.currentFragment
        // just before.
        org.robolectric.android.controller.ActivityController<ActivityFragment> screen = Robolectric.buildActivity(ActivityFragment.class).setup();
        ListView list = screen.get().findViewById(R.id.settings);
        // One tap on each of the first three rows toggles SMS, e-mail and push alerts.
        for (int row = 0; row < 3; row++) shadowOf(list).performItemClick(row); // SMS on, e-mail and push off
        // The settings are asserted after pause, so they must be stored by then.
        screen.pause();
        assertTrue(prefs.getBoolean(AppUtils.panicSmsKey, false));
        // The default of true for both reads means a key that was never written fails the test, so
        // both must be stored as false.
        assertFalse(prefs.getBoolean(AppUtils.panicEmailKey, true) || prefs.getBoolean(AppUtils.panicPushKey, true));
        // The intent starts a SyncService command for a panic alert from this user in this circle.
        Intent panic = new Intent().putExtra("synctype", 10011).putExtra("user_id", me).putExtra("circle_id", circle)
                .putExtra("fullname", "Ann Lee").putExtra("message_type", "3").putExtra("type", "0");
        Robolectric.buildService(services.SyncService.class, panic).create().startCommand(0, 1);
        waitFor(() -> true);
        // The SMS goes to the phone number given to the second member at registration.
        assertEquals("+15550166", shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        org.json.JSONArray messages = post("syncUserMessage_", "user_id", me, "circle_id", circle, "content", "probe").getJSONObject("message").getJSONArray("message");
        // The probe posted just now is the only message, so the alert created none.
        assertEquals(1, messages.length()); // only the probe: the alert went by SMS alone
    }

    private static String serverPlan(String email) throws Exception {
        // Logs in on the server with the fixed test password and reads the subscription_id of the
        // first circle, which the tests compare to "0" and "2".
        return post("connectedLogin_", "email", email, "password", "secret").getJSONObject("user").getJSONArray("Circle")
                .getJSONObject(0).getJSONObject("Circle").getString("subscription_id");
    }

    /** The store's answer to a purchase the test set. */
    private static void bought(Subscription screen, String orderId) {
        // Delivers a successful purchase result with purchaseRequestCode, carrying purchase data
        // JSON built by string joining. orderId is inserted raw, so it must not contain quotes.
        shadowOf(screen).callOnActivityResult(Subscription.purchaseRequestCode, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"orderId\":\"" + orderId + "\",\"productId\":\"connectedify_yearly_premium\",\"purchaseTime\":\"1\",\"purchaseToken\":\"t\"}"));
    }

    @Test
    public void subscriptionBuysOnlyBehindTheBillingCheck() throws Exception {
        loggedInUser("set7@x.example");
        Subscription screen = Robolectric.buildActivity(Subscription.class).setup().get();
        waitFor(() -> true);
        assertTrue(visibleTexts(screen).containsAll(Arrays.asList("set7@x.example", "Freemium", "Start free trial")));
        screen.findViewById(R.id.premium).performClick();
        // With no purchase PendingIntent set, the store answers unpaid: no intent sender starts
        // and the server plan stays "0".
        screen.findViewById(R.id.google_wallet).performClick(); // the store answers unpaid
        assertNull(shadowOf(screen).getLastIntentSenderRequest());
        assertEquals("0", serverPlan("set7@x.example"));
        // Once setPurchaseForTest gets a PendingIntent, the same click starts it with
        // purchaseRequestCode.
        com.a.a.a.b_2.setPurchaseForTest(PendingIntent.getActivity(screen, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
        screen.findViewById(R.id.google_wallet).performClick();
        assertEquals(Subscription.purchaseRequestCode, shadowOf(screen).getLastIntentSenderRequest().requestCode);
        // The successful result updates the plan on the server and locally and stores the order;
        // the screen finishes afterwards, which waitFor checks.
        bought(screen, "GPA.1");
        waitFor(screen::isFinishing);
        assertEquals("Your circle's plan was updated", ShadowToast.getTextOfLatestToast());
        assertEquals("2", serverPlan("set7@x.example"));
        CircleDatabase db = new CircleDatabase(screen);
        assertEquals("2", ((Circle) db.getCircles("", "").get(0)).getSubscriptionType());
        // The order row is looked up by its order id in the orders table and must record the
        // bought product.
        android.database.Cursor order = db.getReadableDatabase().rawQuery("SELECT product_id FROM orders WHERE order_id = ?", new String[]{"GPA.1"});
        assertTrue(order.moveToFirst());
        assertEquals("connectedify_yearly_premium", order.getString(0));
        order.close();
    }

    @Test
    public void subscriptionKeepsThePlanWhenTheOrderFailsAndShowsAPlanBoughtElsewhere() throws Exception {
        loggedInUser("set8@x.example");
        Subscription screen = Robolectric.buildActivity(Subscription.class).setup().get();
        waitFor(() -> true);
        com.a.a.a.b_2.setPurchaseForTest(PendingIntent.getActivity(screen, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
        screen.findViewById(R.id.free_trial).performClick();
        String api = AppUtils.apiUrl;
        // Port 1 on the loopback address should refuse connections, so submitting the order fails
        // and the app shows AppUtils.errorMessage.
        AppUtils.apiUrl = "http://127.0.0.1:1/api/"; // the server can't be reached
        try {
            bought(screen, "GPA.2");
            waitFor(() -> AppUtils.errorMessage.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restoring in finally keeps the unreachable URL from leaking into later tests, even
            // if the wait fails.
            AppUtils.apiUrl = api;
        }
        assertFalse(screen.isFinishing());
        // A failed submission leaves the screen open and the local plan at "0".
        assertEquals("0", ((Circle) new CircleDatabase(screen).getCircles("", "").get(0)).getSubscriptionType());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        // The plan is upgraded straight on the server, as if bought on another device. Logging in
        // again then brings it to this device, and a new Subscription screen shows the bought plan
        // and no trial offer.
        post("_submitGoogleOrder", "upgrade_type", "2", "circle_id", prefs.getString(AppUtils.circleIdKey, ""), "user_id", prefs.getString("user_id", ""));
        logInAgain("set8@x.example");
        Subscription again = Robolectric.buildActivity(Subscription.class).setup().get();
        assertTrue(visibleTexts(again).contains("Premium Yearly"));
        assertFalse(visibleTexts(again).contains("Start free trial"));
    }
}
