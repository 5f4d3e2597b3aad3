package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavia.connected.ActivityFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import server.StubServer;

import android.content.Context;
import android.preference.PreferenceManager;

import app.sync.ConnectedSyncManager;
import com.qualavia.connected.R;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import reusables.AppUtils;
import reusables.HttpUtil;
import reusables.SpinnerDialog;

/** Base of the app's tests: starts the server stand-in, and waits for the app's worker threads. */
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Runs the main looper until the condition holds (worker threads post back to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Posts a form straight to the server stand-in (a fixture: the other side's doing, not the app's). */
    public static JSONObject post(String endpoint, String... keysAndValues) {
        ArrayList<BasicNameValuePair> form = new ArrayList<>();
        for (int i = 0; i < keysAndValues.length; i += 2) form.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
        try {
            return new JSONObject(HttpUtil.postForm(AppUtils.apiUrl + endpoint, form));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers a user on the server (its id is returned), as another device would. */
    public static String registerOnServer(String name, String email, String phone) {
        try {
            return post("connectedRegister_", "fullname", name, "email", email, "password", "secret", "phone", phone,
                    "country", "United States", "latitude", "51.5", "longitude", "-0.12", "photo", "")
                    .getJSONObject("user").getJSONObject("User").getString("id");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs this device in through the app's own sync manager, as the log-in screen does. */
    public static void logIn(String email) {
        Context app = RuntimeEnvironment.getApplication();
        new ConnectedSyncManager(app).startLogin(email, "secret", 51.5, -0.12, new SpinnerDialog(app, R.drawable.user));
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("com.qualavia.connected.IS_LOGGED_IN", false));
    }

    /** A new user registered on the server and logged in on this device; returns the user's id. */
    public static String loggedInUser(String email) {
        String id = registerOnServer("Ann Lee", email, "+15550100");
        logIn(email);
        return id;
    }

    /** Shows a screen the way the app does: as AppUtils.currentFragment in ActivityFragment. */
    public static ActivityFragment open(android.app.Fragment fragment) {
        reusables.AppUtils.currentFragment = fragment;
        ActivityFragment activity = Robolectric.buildActivity(ActivityFragment.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts the screen shows, in order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
