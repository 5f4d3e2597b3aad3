/*
 * Runs the account flows through the app's screens: the introduction pager, sign-up, onboarding
 * from the first place to the invite screen, log-in, forgotten password, Google account prefill,
 * profile editing, photo picking and GPS notices. Each test builds activities with Robolectric,
 * drives their views and menu items, and follows started activities and services by hand. It then
 * checks toasts, visible texts, the local CircleDatabase and what the server returns to post.
 * Fragment screens are hosted in ActivityFragment, and AppUtils.currentFragment is polled to see
 * which fragment is showing. The nested Contacts provider supplies a one-entry address book, and
 * the private helpers open screens from the intro, feed location fixes and fill the sign-up form.
 */
package app.ui2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.Introduction;
import com.qualavia.connected.MainActivity;
import com.qualavia.connected.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.SerializableUserProfile;
import app.data.UserRecord;
import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;
import reusables.AppUtils;
import reusables.CountryList;
import reusables.GoogleAuthTask;
import reusables.SpinnerDialog;
import services.LocationService;
import support.AppTest;

/** The account jobs, from where the app starts each one, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends AppTest {

    @Test
    public void introSwipesAndSkipsToTheSignInButtons() {
        Introduction intro = Robolectric.buildActivity(Introduction.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.pager);
        // The page indicator shows on the first page, which greets with Welcome!.
        assertEquals(View.VISIBLE, intro.findViewById(R.id.indicator).getVisibility());
        assertTrue(visibleTexts(intro).contains("Welcome!"));
        // All three events share one down time; the move and up events follow 20 and 40 ms later
        // and drag from x 600 to x 100, a 500-pixel leftward swipe.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
        // The swipe lands on the second page, index 1, where the sign-up buttons are not yet
        // visible.
        assertEquals(1, pager.getCurrentItem());
        assertFalse(visibleTexts(intro).contains("Sign up"));
        // Skip jumps to the adapter's last page and hides itself, and only then are the three
        // sign-in buttons visible.
        intro.findViewById(R.id.skip).performClick();
        waitFor(() -> true);
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        assertEquals(View.GONE, intro.findViewById(R.id.skip).getVisibility());
        assertTrue(visibleTexts(intro).containsAll(Arrays.asList("Sign in with Google", "Sign up", "Log in")));
    }

    @Test
    public void signUpRegistersAndOpensTheFirstPlaceScreen() throws Exception {
        // The connectedify button opens the sign-up form.
        ActivityFragment form = openFromIntro(R.id.connectedify);
        // The form started LocationService; feeding it this fix sets the coordinates the server
        // later returns as 51.51 and -0.13.
        runLocationService(51.51, -0.13);
        fill(form, "Bea Stone", "bea@signup.test", "+447700900123", "secret1");
        ((Spinner) form.findViewById(R.id.countrycode)).setSelection(new CountryList().getCountryNames().indexOf("United Kingdom"));
        // Menu item 1 submits the form; success shows as AddPlaceFragment becoming the current
        // fragment.
        shadowOf(form).clickMenuItem(1);
        waitFor(() -> AppUtils.currentFragment instanceof AddPlaceFragment);
        assertEquals("Welcome, Bea Stone", ShadowToast.getTextOfLatestToast());
        // The next screen is another ActivityFragment, opened by the form.
        assertEquals(ActivityFragment.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(form);
        // Sign-up stores the new user's id and the id of the circle created with it in the default
        // preferences.
        String userId = prefs.getString("user_id", ""), circleId = prefs.getString(AppUtils.circleIdKey, "");
        CircleDatabase db = new CircleDatabase(form);
        assertEquals(1, db.getCircles("id", circleId).size());
        // The new circle's first member row must belong to the new user.
        assertEquals(userId, ((UserRecord) db.getUsersInCircle(circleId).get(0)).getId());
        db.close();
        // Logging in through the API returns the stored profile, which shows the fix and the
        // country picked in the spinner reached the server.
        JSONObject user = post("connectedLogin_", "email", "bea@signup.test", "password", "secret1").getJSONObject("user").getJSONObject("User");
        assertEquals(userId, user.getString("id"));
        assertEquals("51.51", user.getString("latitude"));
        assertEquals("-0.13", user.getString("longitude"));
        assertEquals("United Kingdom", user.getString("country"));
    }

    @Test
    public void onboardingRunsFromTheFirstPlaceToTheMainScreen() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Registration is started on the manager directly rather than through the form; the wait
        // ends once a circle id is stored.
        new ConnectedSyncManager(RuntimeEnvironment.getApplication()).startRegistration(51.5, -0.12, "Cy Dale", "cy@onboard.test",
                "+15550101", "secret", "", "United States", new SpinnerDialog(RuntimeEnvironment.getApplication(), R.drawable.user), false);
        waitFor(() -> !prefs.getString(AppUtils.circleIdKey, "").isEmpty());
        // Opens AddPlaceFragment on its own host screen.
        ActivityFragment place = open(new AddPlaceFragment());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        // The fix is given to the place screen's LocationManager, and the poll waits until the
        // fragment's latitude holds it.
        shadowOf((LocationManager) place.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> ((AddPlaceFragment) AppUtils.currentFragment).latitude == 51.5);
        ((EditText) place.findViewById(R.id.place_name)).setText("Home");
        // Submitting the named place moves on to InviteFragment and saves the place locally under
        // the stored circle.
        shadowOf(place).clickMenuItem(1);
        waitFor(() -> AppUtils.currentFragment instanceof InviteFragment);
        assertEquals("Place added successfully", ShadowToast.getTextOfLatestToast());
        CircleDatabase db = new CircleDatabase(place);
        assertEquals("Home", ((SerializableUserProfile) db.getPlaces("circle_id", prefs.getString(AppUtils.circleIdKey, "")).get(0)).getSubtitle());
        db.close();
        // Registers the nested Contacts provider under the contacts authority, so the invite
        // screen lists its one contact.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ActivityFragment invite = Robolectric.buildActivity(ActivityFragment.class, shadowOf(place).getNextStartedActivity()).setup().get();
        // The provider stores the name in lower case, but the screen must show it as Dan Ray.
        assertTrue(visibleTexts(invite).contains("Dan Ray"));
        // Clicking the first row selects the contact to invite.
        shadowOf((ListView) invite.findViewById(R.id.contact_list)).performItemClick(0);
        // The SMS record is cleared first, so the destination read below can only come from this
        // send.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        shadowOf(invite).clickMenuItem(1);
        waitFor(() -> "Messages sent".equals(ShadowToast.getTextOfLatestToast()));
        // The invite SMS goes to the number from the provider's row.
        assertEquals("+15550102", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        // After sending, the screen opens MainActivity and the user counts as logged in.
        assertEquals(MainActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppUtils.isLoggedIn(invite));
        // Cleared again, so the null check at the end proves the skip path sends no SMS.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        ActivityFragment skip = open(new InviteFragment());
        // Menu item 2 skips the invites: it opens MainActivity and finishes the screen.
        shadowOf(skip).clickMenuItem(2);
        assertEquals(MainActivity.class.getName(), shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skip.isFinishing());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
    }

    @Test
    public void logInOpensTheMainScreenWithTheUsersCircle() throws Exception {
        // The owner, a second member who accepts an invite, and a place are all set up on the
        // server, so the login below must download each of them.
        JSONObject owner = post("connectedRegister_", "fullname", "Eve Moss", "email", "eve@login.test", "password", "secret",
                "phone", "+15550103", "country", "United States", "latitude", "51.5", "longitude", "-0.12", "photo", "");
        String ownerId = owner.getJSONObject("user").getJSONObject("User").getString("id");
        String circleId = owner.getJSONObject("circle").getJSONObject("Circle").getString("id");
        registerOnServer("Fay Moss", "fay@login.test", "+15550104");
        String inviteId = post("connectedSendInvite_", "user_id", ownerId, "circle_id", circleId, "email", "fay@login.test",
                "name", "Fay").getJSONObject("invite").getJSONObject("Invite").getString("id");
        post("connectedAcceptInvite_", "invite_id", inviteId);
        post("connectedAddplace_", "user_id", ownerId, "circle_id", circleId, "name", "School", "latitude", "51.6",
                "longitude", "-0.1", "address", "1 High St", "place_id", "");
        ActivityFragment login = openFromIntro(R.id.connectedify_login);
        ((EditText) login.findViewById(R.id.email)).setText("eve@login.test");
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        // A wrong password first: the form shows the error, starts no activity and stays open.
        login.findViewById(R.id.login).performClick();
        waitFor(() -> visibleTexts(login).contains("Wrong e-mail or password"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login).performClick();
        // With the right password the login screen finishes and opens MainActivity.
        waitFor(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        CircleDatabase db = new CircleDatabase(login);
        assertEquals(1, db.getCircles("id", circleId).size());
        assertEquals("School", ((SerializableUserProfile) db.getPlaces("circle_id", circleId).get(0)).getSubtitle());
        // Two members: the owner and Fay.
        assertEquals(2, db.getUsersInCircle(circleId).size());
        db.close();
    }

    @Test
    public void forgotPasswordNeedsAnEmailAndClosesOnTheServersAnswer() {
        registerOnServer("Gil Ross", "gil@forgot.test", "+15550105");
        ActivityFragment login = openFromIntro(R.id.connectedify_login);
        login.findViewById(R.id.forgot_password).performClick();
        // The forgot-password link starts another ActivityFragment, built here from the started
        // intent.
        ActivityFragment forgot = Robolectric.buildActivity(ActivityFragment.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Submitting with the field empty shows an inline error and no toast.
        shadowOf(forgot).clickMenuItem(1);
        waitFor(() -> true);
        assertTrue(visibleTexts(forgot).contains("Please enter your email"));
        assertNull(ShadowToast.getLatestToast());
        EditText email = forgot.findViewById(R.id.email);
        email.setText("nobody@forgot.test");
        // The keyboard's send action submits the address, just as the menu item does.
        email.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // An unknown address is toasted by name and the screen stays open.
        assertEquals("No account uses the e-mail nobody@forgot.test", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());
        email.setText("gil@forgot.test");
        email.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A known address closes the screen, and the toast names where the reset steps went.
        waitFor(() -> forgot.isFinishing());
        assertEquals("We sent the steps to reset your password to gil@forgot.test", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleAccountFillsTheSignUpFormFromItsProfile() {
        Introduction intro = Robolectric.buildActivity(Introduction.class).setup().get();
        intro.findViewById(R.id.skip).performClick();
        waitFor(() -> true);
        // With no Google account on the device the button only toasts.
        intro.findViewById(R.id.google).performClick();
        assertEquals("No Google Account Sync!", ShadowToast.getTextOfLatestToast());
        // Adds a Google account, so the next click shows an account chooser.
        shadowOf(AccountManager.get(intro)).addAccount(new Account("hal.king@gmail.com", "com.google"));
        intro.findViewById(R.id.google).performClick();
        // Picking the first account starts the sign-up form, which the test then builds from the
        // started intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        ActivityFragment form = Robolectric.buildActivity(ActivityFragment.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        // The form arrives filled with the account's profile name and the account's address.
        assertEquals("King Hal", ((EditText) form.findViewById(R.id.fullname)).getText().toString());
        assertEquals("hal.king@gmail.com", ((EditText) form.findViewById(R.id.email)).getText().toString());
        ImageView photo = form.findViewById(R.id.photo);
        // The profile photo loads asynchronously; the poll waits until the image holds a bitmap 96
        // pixels wide.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 96);
    }

    @Test
    public void googleAccountWithoutATokenAsksTheServerNothing() throws Exception {
        List<String> errors = new ArrayList<>();
        // The subclass returns no token and records every error message it reports.
        new GoogleAuthTask(RuntimeEnvironment.getApplication(), "hal.king@gmail.com", "oauth2:https://www.googleapis.com/auth/userinfo.profile") {
            @Override protected String getToken() { return null; } // as when the user must first grant consent
            @Override protected void onError(String msg, Exception e) { errors.add(msg); }
        }.execute().get();
        // A missing token must end quietly, with no error reported.
        assertEquals(List.of(), errors);
    }

    @Test
    public void editProfileSavesTheNewValuesAndShowsTheOutcome() throws Exception {
        loggedInUser("ivy@edit.test");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Tab index 4 shows the logged-in user's profile, named Ann Lee by loggedInUser.
        main.get().getActionBar().getTabAt(4).select();
        waitFor(() -> visibleTexts(main.get()).contains("Ann Lee"));
        // imageView1 on that tab opens the edit form, prefilled with the saved name and phone.
        main.get().findViewById(R.id.imageView1).performClick();
        ActivityFragment form = Robolectric.buildActivity(ActivityFragment.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        EditText name = form.findViewById(R.id.fullname);
        assertEquals("Ann Lee", name.getText().toString());
        assertEquals("+15550100", ((EditText) form.findViewById(R.id.phone)).getText().toString());
        // In edit mode the e-mail field is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.email).getVisibility());
        name.setText("Ann Park");
        ((EditText) form.findViewById(R.id.password)).setText("secret");
        // Menu item 1 saves; the toast confirms the server accepted the change.
        shadowOf(form).clickMenuItem(1);
        waitFor(() -> "Your profile was updated".equals(ShadowToast.getTextOfLatestToast()));
        // Logging in again shows the new name on the server with the stored latitude of 51.5.
        JSONObject saved = post("connectedLogin_", "email", "ivy@edit.test", "password", "secret").getJSONObject("user").getJSONObject("User");
        assertEquals("Ann Park", saved.getString("fullname"));
        assertEquals("51.5", saved.getString("latitude"));
        // Pausing and resuming the main screen reloads the profile tab, which must then show the
        // new name.
        main.pause().resume();
        waitFor(() -> visibleTexts(main.get()).contains("Ann Park"));
    }

    @Test
    public void aPickedPhotoShowsRoundAndIsSentWithTheProfile() throws Exception {
        ActivityFragment form = openFromIntro(R.id.connectedify);
        form.findViewById(R.id.addimage).performClick();
        // Item 0 of the photo dialog; returning an empty result from the started activity ends in
        // the crop-app toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("Can not find image crop app", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.addimage).performClick();
        // Item 1 returns the picked bitmap in the data extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A solid blue 40 by 40 bitmap makes the rounding visible.
        Bitmap picked = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        Bitmap avatar = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.photo)).getDrawable()).getBitmap();
        // The centre pixel stays blue while corner (0,0) is transparent, so the avatar was cut
        // round.
        assertEquals(Color.BLUE, avatar.getPixel(20, 20));
        assertEquals(Color.TRANSPARENT, avatar.getPixel(0, 0));
        fill(form, "Jon Best", "jon@photo.test", "+15550106", "secret");
        shadowOf(form).clickMenuItem(1);
        waitFor(() -> AppUtils.currentFragment instanceof AddPlaceFragment);
        String photo = post("connectedLogin_", "email", "jon@photo.test", "password", "secret").getJSONObject("user").getJSONObject("User").getString("photo");
        // The uploaded photo is stored under baseUrl plus uploads/.
        assertTrue(photo, photo.startsWith(AppUtils.baseUrl + "uploads/"));
    }

    @Test
    public void signUpRefusesBadInputOfflineAndTheServersNo() throws Exception {
        registerOnServer("Kim Lane", "kim@taken.test", "+15550107");
        ActivityFragment form = openFromIntro(R.id.connectedify);
        // Each fill below breaks one rule, and the matching message is checked right after submit
        // without polling.
        fill(form, "Kim", "kim@new.test", "+15550108", "secret");
        shadowOf(form).clickMenuItem(1);
        // A one-word name fails the full-name check.
        assertTrue(visibleTexts(form).contains("Enter your fullname"));
        fill(form, "Kim Lane", "kim-at-new.test", "+15550108", "secret");
        shadowOf(form).clickMenuItem(1);
        assertTrue(visibleTexts(form).contains("Invalid email address"));
        // The phone without a leading plus sign is refused.
        fill(form, "Kim Lane", "kim@new.test", "15550108", "secret");
        shadowOf(form).clickMenuItem(1);
        assertTrue(visibleTexts(form).contains("Invalid phone format. Please make sure you add the + sign and country code"));
        // A three-letter password is refused while the six-letter one used elsewhere passes.
        fill(form, "Kim Lane", "kim@new.test", "+15550108", "sec");
        shadowOf(form).clickMenuItem(1);
        assertTrue(visibleTexts(form).contains("Enter password"));
        ConnectivityManager net = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the active network, then removes it so the form sees no connection.
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        fill(form, "Kim Lane", "kim@new.test", "+15550108", "secret");
        shadowOf(form).clickMenuItem(1);
        // Offline, the form shows AppUtils.offlineMessage, and the failed API login shows no
        // account was created.
        assertTrue(visibleTexts(form).contains(AppUtils.offlineMessage));
        assertFalse(post("connectedLogin_", "email", "kim@new.test", "password", "secret").getBoolean("status"));
        // Restores the network, so the next attempt reaches the server.
        shadowOf(net).setActiveNetworkInfo(online);
        fill(form, "Kim Lane", "kim@taken.test", "+15550108", "secret");
        shadowOf(form).clickMenuItem(1);
        // The server's refusal of a taken address is shown on the form, which stays editable and
        // does not move on.
        waitFor(() -> visibleTexts(form).contains("The e-mail kim@taken.test is already registered"));
        assertTrue(form.findViewById(R.id.fullname).isEnabled());
        assertFalse(AppUtils.currentFragment instanceof AddPlaceFragment);
    }

    @Test
    public void editProfileShowsTheServersRefusalAndKeepsTheSavedProfile() {
        String id = loggedInUser("lou@edit.test");
        // Deletes the account on the server while it stays logged in locally, so the edit below is
        // refused.
        post("connectedDeleteAccount_", "user_id", id, "password", "secret");
        CreateAccountFragment edit = new CreateAccountFragment();
        Bundle args = new Bundle();
        // The edit flag opens CreateAccountFragment as the profile editor.
        args.putBoolean("edit", true);
        edit.setArguments(args);
        ActivityFragment form = open(edit);
        ((EditText) form.findViewById(R.id.fullname)).setText("Lou Hart");
        ((EditText) form.findViewById(R.id.password)).setText("secret");
        shadowOf(form).clickMenuItem(1);
        // The refusal is toasted, and the stored full name stays Ann Lee, the name loggedInUser
        // saved.
        waitFor(() -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ann Lee", PreferenceManager.getDefaultSharedPreferences(form).getString("fullname", ""));
    }

    @Test
    public void theFormTellsWhenTheGpsGoesOffAndComesBack() {
        ActivityFragment form = openFromIntro(R.id.connectedify);
        runLocationService(51.5, -0.12);
        LocationManager lm = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
        // Turning the GPS provider off and on again makes the form show a notice each time.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        waitFor(() -> visibleTexts(form).contains("GPS is turned off, please turn on"));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        waitFor(() -> visibleTexts(form).contains("Yepee!!! GPS is back"));
    }

    /** The device's address book, with one contact. */
    public static class Contacts extends ContentProvider {
        /**
         * Every query returns the same one-row cursor whatever the uri, projection, selection or
         * sort: a lower-case name, a number and contact id 7.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID});
            c.addRow(new Object[] {"dan ray", "+15550102", "7"});
            return c;
        }
        /**
         * Returning true marks the provider as loaded; the other methods do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Skips the intro and clicks one of its buttons; returns the screen it opens. */
    private static ActivityFragment openFromIntro(int button) {
        Introduction intro = Robolectric.buildActivity(Introduction.class).setup().get();
        intro.findViewById(R.id.skip).performClick();
        // Idles the main looper so the skip's page change completes and the sign-in buttons show
        // before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(button).performClick();
        // The button starts an activity rather than changing this screen, so its intent is taken
        // from the shadow and built by hand.
        Intent next = shadowOf(intro).getNextStartedActivity();
        ActivityFragment screen = Robolectric.buildActivity(ActivityFragment.class, next).setup().get();
        // Idles again so work the new screen posted during setup runs before the caller uses it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Runs the location service the screen started, and feeds it a fix as the device would. */
    private static void runLocationService(double lat, double lng) {
        // The next started service must be LocationService, which the caller's screen must have
        // started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // create, then startCommand with flags 0 and start id 1, runs the service as the system
        // would.
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        // Waits until the fix reaches the form's latitude; the cast requires CreateAccountFragment
        // to be the current fragment.
        waitFor(() -> ((CreateAccountFragment) AppUtils.currentFragment).latitude == lat);
    }

    /**
     * Sets all four sign-up fields, replacing earlier text, so each call describes one complete
     * attempt.
     */
    private static void fill(Activity form, String name, String email, String phone, String password) {
        ((EditText) form.findViewById(R.id.fullname)).setText(name);
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.phone)).setText(phone);
        ((EditText) form.findViewById(R.id.password)).setText(password);
    }
}
