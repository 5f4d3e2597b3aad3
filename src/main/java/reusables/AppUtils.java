/*
 * Gathers the app's shared constants, process-wide mutable state and static helpers, and every
 * method is static. Preference keys declared here are read by screens and receivers elsewhere,
 * such as the circle id that the periodic sync passes on. Each menu builder returns a new list on
 * each call, so callers may change it freely. Screens hand a prepared fragment to the shared host
 * activity through currentFragment. They show feedback through showError, which falls back to a
 * toast when it has no view group to draw in.
 */
package reusables;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.Tracker;
import com.qualavia.connected.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import app.data.AlertSetting;
import app.data.FeedbackReason;
import app.data.PlaceEntry;
import app.sync.CircleDatabase;

/**
 * Settings, keys, messages and small helpers shared by the whole app. Preferences are the default
 * shared preferences.
 */
public class AppUtils {
    // The server is a setting, so a run can point the app at any host.
    public static String baseUrl = System.getProperty("connected.server", "http://localhost:8080/");
    /**
     * Built once when the class loads, from baseUrl followed by "api/", so assigning baseUrl later
     * leaves apiUrl on the old host.
     */
    public static String apiUrl = baseUrl + "api/";
    public static final String dbName = "connected.db";

    /**
     * Keys into the default shared preferences; logout clears every key at once, so none of these
     * survive a sign-out.
     */
    public static final String circleIdKey = "connected_circle_id";
    public static final String sharingLocationKey = "connected_sharing_location";
    public static final String panicSmsKey = "connected_panic_sms";
    public static final String panicEmailKey = "connected_panic_email";
    public static final String panicPushKey = "connected_panic_push";
    public static final String updateIntervalKey = "connected_update_interval";
    public static final String internetSyncCountKey = "connected_internet_sync_count";
    public static String newFeedbackAction = "com.qualavia.connected.NEW_FEEDBACK";

    public static final String errorMessage = "Something went wrong. Please try again later.";
    public static final String offlineMessage = "No internet connection. Please check your network and try again.";
    public static final String yearlyPrice = "$9.99 per year";

    // Banner colours; the number is the opacity in percent.
    public static final int colorRed65 = 0xA6D32F2F;
    public static final int colorRed85 = 0xD9D32F2F;
    public static final int colorGreen65 = 0xA6388E3C;
    public static final int colorOrange65 = 0xA6EF6C00;

    /**
     * Set by list click handlers just before they start ActivityFragment, with its arguments
     * already attached; it is one shared slot, so each assignment replaces the previous fragment.
     */
    public static android.app.Fragment currentFragment;
    public static Uri sampleProfilePicUri;
    public static String lastResetEmail;
    public static String lastImagePath;
    /**
     * These plain statics last only as long as the process and are never saved, so a restart
     * brings back their initial values.
     */
    public static int syncIntervalMinutes = 30;
    public static boolean fileUploadPending = false;
    public static boolean hideActionBarOnLoad = false;

    private static final String IS_LOGGED_IN = "com.qualavia.connected.IS_LOGGED_IN";
    /**
     * Marks a banner added by showError, so the next call can find and remove it.
     */
    private static final String BANNER = "reusables.AppUtils.banner";

    public static void logDebug(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void showToast(Context context, Object message) {
        Toast.makeText(context, String.valueOf(message), Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    /**
     * Shows the message as a coloured banner at the top of root for the given seconds. A new
     * banner replaces the one still showing.
     */
    public static void showError(Context context, View root, String message, int seconds, int color) {
        // Without a ViewGroup there is nowhere to insert a banner, so the message falls back to a
        // long toast and the seconds and colour are ignored.
        if (!(root instanceof ViewGroup)) {
            showToast(context, message);
            return;
        }
        final ViewGroup group = (ViewGroup) root;
        // findViewWithTag searches root and all its descendants, so the old banner may sit in a
        // nested group; it is removed from its own parent rather than from root.
        View old = group.findViewWithTag(BANNER);
        if (old != null) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        final TextView banner = new TextView(context);
        banner.setTag(BANNER);
        banner.setText(message);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(color);
        banner.setGravity(Gravity.CENTER);
        banner.setPadding(16, 16, 16, 16);
        banner.setElevation(50f);
        // In a LinearLayout, index 0 puts the banner above the other children at the top. Other
        // groups get -1, which appends it so it is drawn last over the existing content, and the
        // elevation lifts it above raised views.
        group.addView(banner, group instanceof LinearLayout ? 0 : -1,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The removal runs on the main thread after seconds times 1000 ms, so 20 gives 20000 ms,
        // and the long factor keeps large values from overflowing int. If a newer banner already
        // removed this one, removeView finds no such child and changes nothing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                group.removeView(banner);
            }
        }, seconds * 1000L);
    }

    public static void showAlertDialog(Context context, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton("OK", null).show();
    }

    public static void showNotification(Context context, String message, String title, int id, Class<?> target) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // From API 26 a notification without a channel is not shown. Creating a channel whose id
        // already exists leaves it as it is, so this call keeps one alerts channel however often
        // it runs.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("alerts", "Alerts", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("alerts");
        }
        // FLAG_ACTIVITY_NEW_TASK lets the tap start target even when context is a service or
        // receiver rather than an activity.
        Intent intent = new Intent(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id doubles as the request code, so notifications with different ids get separate
        // pending intents, while a repeated id updates the existing one. FLAG_IMMUTABLE is
        // required for pending intents from API 31.
        builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message)).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Posting with an id already on screen replaces that notification instead of adding a
        // second one.
        manager.notify(id, builder.build());
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give false, and a network that is still
        // connecting also counts as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    public static boolean isLoggedIn(Context context) {
        // Reads a flag that logout wipes with the rest of the preferences, so after logout this
        // gives false until the flag is written again.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_LOGGED_IN, false);
    }

    /**
     * Signs the user out: drops the stored account and settings, and the push id's on-server flag so
     * that the next log-in sends the id again, and empties the local tables.
     */
    public static void logout(Context context) {
        // commit writes synchronously, so code that runs right after logout already sees empty
        // preferences, including circleIdKey and the logged-in flag.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        GCMRegistrar.setRegisteredOnServer(context, false);
        CircleDatabase database = new CircleDatabase(context);
        // Each listed table is emptied through clearTable, and the connection opened above is
        // closed once all eight are done.
        for (String table : new String[]{"circles", "circleusers", "users", "places", "invites", "messages", "feedbacks", "orders"}) {
            database.clearTable(table);
        }
        database.close();
    }

    public static Tracker initTracker(Context context) {
        return new Tracker(context);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as a distance from now; text that is no such date comes back as it is.
     */
    public static String timeAgo(String date) {
        long minutes;
        try {
            // Counts whole minutes since the date, truncated, so 2 hours 59 minutes ago gives 179
            // minutes and shows as 2 hours. A future date gives a negative count, which lands in
            // the just-now case. Locale.US keeps parsing independent of the device language, and
            // the pattern has no zone, so the text is read in the device's default time zone.
            minutes = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime()) / 60000;
        } catch (Exception e) {
            // A null date throws inside parse and is caught here, giving an empty string; any
            // other unparseable text comes back unchanged.
            return date == null ? "" : date;
        }
        if (minutes < 1) return "just now";
        if (minutes < 60) return ago(minutes, "minute");
        if (minutes < 1440) return ago(minutes / 60, "hour");
        // The thresholds are in minutes: 1440 is one day, 43200 thirty days and 525600 a 365-day
        // year. For example, 64800 minutes is 45 days, and 64800 / 43200 = 1 gives "1 month ago".
        if (minutes < 43200) return ago(minutes / 1440, "day");
        if (minutes < 525600) return ago(minutes / 43200, "month");
        return ago(minutes / 525600, "year");
    }

    private static String ago(long count, String unit) {
        // Adds a plural s unless the count is exactly 1, so 1 gives "1 hour ago" and 3 gives "3
        // hours ago".
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }

    public static double roundToTwoDecimals(double value) {
        // Scales by 100, rounds to the nearest whole number and scales back, so 1.237 becomes
        // 123.7, then 124, then 1.24. The result is still a double, so printing it may show fewer
        // digits, such as 1.2.
        return Math.round(value * 100) / 100.0;
    }

    public static String getCurrentTimestamp() {
        // Uses the same pattern that timeAgo parses, so its output can be stored and later shown
        // as a relative time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Appends the text to a debug file named after name in the temporary directory.
     */
    public static void writeDumpFile(String content, String name) {
        try {
            // The true argument opens the file in append mode, so each call adds one line after
            // what earlier calls wrote; a failure is only logged, never thrown.
            FileWriter writer = new FileWriter(new File(System.getProperty("java.io.tmpdir"), "connected_" + name + ".txt"), true);
            writer.write(content + "\n");
            writer.close();
        } catch (IOException e) {
            logDebug("writeDumpFile", e.toString());
        }
    }

    public static ArrayList<String> splitToList(String text, String separator) {
        // Pattern.quote makes the separator literal, so "." splits on dots rather than on every
        // character. String.split drops trailing empty parts, so "a,b,," gives [a, b], and empty
        // text gives one empty string. Copying into an ArrayList makes the result resizable.
        return new ArrayList<String>(Arrays.asList(text.split(Pattern.quote(separator))));
    }

    /**
     * Sends the text in parts of at most 153 characters, the size of one part of a long SMS.
     */
    public static void sendSms(String phone, String text) {
        ArrayList<String> parts = new ArrayList<String>();
        // Cuts the text at fixed offsets, so 400 characters give parts 0-152, 153-305 and 306-399,
        // three in all; empty text yields no parts.
        for (int start = 0; start < text.length(); start += 153) {
            parts.add(text.substring(start, Math.min(text.length(), start + 153)));
        }
        SmsManager.getDefault().sendMultipartTextMessage(phone, null, parts, null, null);
    }

    public static ArrayList<FeedbackReason> getCircleOptions() {
        return new ArrayList<FeedbackReason>(Arrays.asList(
                new FeedbackReason("Help", R.drawable.selected_menu),
                new FeedbackReason("Contact Us", R.drawable.tab_icon_message),
                new FeedbackReason("Subscription", R.drawable.selected_menu),
                new FeedbackReason("Account", R.drawable.user),
                new FeedbackReason("Circle options", R.drawable.unselected_circle),
                new FeedbackReason("Panic Alert", R.drawable.alert),
                new FeedbackReason("Chat with us now", R.drawable.tab_icon_message),
                new FeedbackReason("Logout", R.drawable.selected_menu)));
    }

    public static ArrayList<FeedbackReason> getAccountOptions() {
        return new ArrayList<FeedbackReason>(Arrays.asList(
                new FeedbackReason("Privacy", R.drawable.selected_menu),
                new FeedbackReason("Delete my account", R.drawable.user)));
    }

    public static ArrayList<FeedbackReason> getPrivacyOptions() {
        return new ArrayList<FeedbackReason>(Arrays.asList(
                new FeedbackReason("Contact us", R.drawable.tab_icon_message),
                new FeedbackReason("FAQ", R.drawable.selected_menu),
                new FeedbackReason("Privacy Policy", R.drawable.selected_menu)));
    }

    public static ArrayList<FeedbackReason> getShareOptions() {
        return new ArrayList<FeedbackReason>(Arrays.asList(
                new FeedbackReason("Facebook", R.drawable.selected_menu),
                new FeedbackReason("Twitter", R.drawable.selected_menu),
                new FeedbackReason("Google Plus", R.drawable.selected_menu),
                new FeedbackReason("Our Website", R.drawable.selected_menu),
                new FeedbackReason("E-mail Us!", R.drawable.tab_icon_message)));
    }

    /**
     * Reasons for deleting the account; the last one sends feedback instead.
     */
    public static ArrayList<FeedbackReason> getReportReasons() {
        return new ArrayList<FeedbackReason>(Arrays.asList(
                new FeedbackReason("I no longer need it", R.drawable.selected_menu),
                new FeedbackReason("It uses too much battery", R.drawable.selected_menu),
                new FeedbackReason("I have privacy concerns", R.drawable.selected_menu),
                new FeedbackReason("It does not work well for me", R.drawable.selected_menu),
                new FeedbackReason("Send feedback", R.drawable.selected_menu)));
    }

    /**
     * The panic alert channels in list order SMS, e-mail, push, each on from its preference.
     */
    public static ArrayList<AlertSetting> getNotificationSettings(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<AlertSetting> settings = new ArrayList<AlertSetting>();
        // The defaults differ: SMS stays off until the user turns it on, while e-mail and push
        // count as on when no value is saved.
        settings.add(new AlertSetting("SMS", "Text the alert to the phones of your circle", 0, prefs.getBoolean(panicSmsKey, false)));
        settings.add(new AlertSetting("E-mail", "E-mail the alert to your circle", 0, prefs.getBoolean(panicEmailKey, true)));
        settings.add(new AlertSetting("Push", "Send the alert to your circle as a notification", 0, prefs.getBoolean(panicPushKey, true)));
        return settings;
    }

    /**
     * The intro slides; the last one is the sign-in slide.
     */
    public static ArrayList<PlaceEntry> getOnboardingPages() {
        return new ArrayList<PlaceEntry>(Arrays.asList(
                new PlaceEntry(R.drawable.ic_launcher, "Welcome!", "Stay close to the people who matter to you, wherever they are.", false),
                new PlaceEntry(R.drawable.map_icon, "Your circle on the map", "Share your location with your circle and see theirs on one map.", false),
                new PlaceEntry(R.drawable.tab_icon_places, "Places", "Save the places you care about and know when your circle gets there.", false),
                new PlaceEntry(R.drawable.alert, "Panic alert", "Hold the alert button to send your position to your whole circle.", false),
                new PlaceEntry(R.drawable.ic_launcher, "Get started", "Sign in with Google, create an account or log in.", true)));
    }

    /**
     * The map icon for a place, chosen by its name.
     */
    public static int getMarkerIcon(String placeName) {
        // A null name becomes empty and matches none of the checks, so it gets the blue default
        // marker; lower-casing with Locale.US makes the match ignore case.
        String name = placeName == null ? "" : placeName.toLowerCase(Locale.US);
        // The checks run in order, so "Police and Fire Hall" gets the police marker, and any name
        // containing fire, even inside a longer word, gets the fire-station one.
        if (name.contains("hospital")) return R.drawable.marker_hospital;
        if (name.contains("police")) return R.drawable.marker_police;
        if (name.contains("fire")) return R.drawable.marker_fire_station;
        return R.drawable.small_custom_marker_blue;
    }

    /**
     * The first name, for the label under a member's marker.
     */
    public static String getShortName(String fullName) {
        if (fullName == null) return "";
        String trimmed = fullName.trim();
        int space = trimmed.indexOf(' ');
        // Only a space character ends the first name, and trim drops leading spaces first. So "
        // Ann Lee" gives "Ann", a single word comes back whole, and empty text stays empty.
        return space > 0 ? trimmed.substring(0, space) : trimmed;
    }

    public static Bitmap viewToBitmap(Context context, View view) {
        // UNSPECIFIED lets the view take the size it wants, and that size becomes the bitmap size,
        // so the view never needs to be attached to a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Bitmap.createBitmap rejects a width or height of zero, so an empty view still yields a 1
        // by 1 bitmap.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The picture cut to a circle with a border of the given width and colour, and the text, if
     * any, in its middle.
     */
    public static Bitmap createCircleAvatar(Context context, Bitmap source, int border, int color, String text) {
        if (source == null) return null;
        // Crops the centred square on the shorter side: a 200 by 100 picture gives size 100,
        // starting at x 50 and y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = size / 2f;
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The picture fills only the circle inside the border, whose radius is radius minus
        // border.
        canvas.drawCircle(radius, radius, radius - border, paint);
        paint.setShader(null);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        // A stroke is centred on its path, so a circle at radius minus half the border, drawn
        // border wide, spans from radius minus border out to the bitmap edge. It meets the picture
        // with no gap.
        canvas.drawCircle(radius, radius, radius - border / 2f, paint);
        if (text != null && text.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(size / 4f);
            // The text is drawn in the border colour at a quarter of the size, and y is the text
            // baseline, so the text sits just above the true centre.
            canvas.drawText(text, radius, radius, paint);
        }
        return avatar;
    }

    /**
     * The picture as Base64 JPEG text; no picture gives "".
     */
    public static String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            Base64OutputStream encoder = new Base64OutputStream(bytes, 1);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, encoder);
            // The bytes are read only after the encoder is closed, so anything it still held has
            // been written out before toString runs.
            encoder.close();
        } catch (IOException e) {
            return "";
        }
        // toString uses the default charset; Base64 output is plain ASCII, so the text reads the
        // same under any common charset.
        return bytes.toString();
    }

    public static Bitmap loadContactPhoto(String contactId, Context context) {
        // The id must be numeric, since Long.parseLong throws NumberFormatException otherwise; a
        // contact without a photo yields null rather than a bitmap.
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
        InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contact);
        return photo == null ? null : BitmapFactory.decodeStream(photo);
    }

    /**
     * The contact's first e-mail address, or "".
     */
    public static String getContactEmail(Context context, String contactId) {
        String email = "";
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS},
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (cursor != null) {
            // Only the first row is read and no sort order is given, so which address counts as
            // first is up to the contacts provider. A null cursor or a null address leaves the
            // empty string.
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                email = cursor.getString(0);
            }
            cursor.close();
        }
        return email;
    }

    public static Typeface loadFont(Context context, String name) {
        // Expects the asset at fonts/<name>.ttf, so the name is passed without its extension.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
    }

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A missing vibrator service is skipped with no error.
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Each word starts with a capital letter.
     */
    public static String capitalize(String text) {
        if (text == null) return null;
        StringBuilder result = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            result.append(start ? Character.toUpperCase(c) : c);
            // Upper-cases the first character and any character after whitespace, leaving all
            // others as they are. So "mary  o'neil" becomes "Mary  O'neil", and "mcDONALD" keeps
            // its inner capitals as "McDONALD".
            start = Character.isWhitespace(c);
        }
        return result.toString();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A "+", a country code and the number: 7 to 15 digits, spaces and dashes allowed.
     */
    public static boolean isValidPhone(String phone) {
        // After spaces and dashes are removed, the text must be a plus, a first digit from 1 to 9
        // and 6 to 14 more digits. So "+1 555-123-4567" becomes "+15551234567", 11 digits, and
        // passes, while a number without the plus fails.
        return phone != null && phone.trim().replaceAll("[ -]", "").matches("\\+[1-9][0-9]{6,14}");
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
