/*
 * Keeps the app's account, circles, places, invites, messages and location data in step with a
 * remote HTTP API, mirroring results into the local CircleDatabase and the default
 * SharedPreferences. Each public start method copies its arguments into instance fields, creates a
 * Handler on the calling thread and runs a task object on a new Thread; the matching protected
 * perform method reads those same fields back. A perform method posts a form, parses a JSON reply
 * carrying a boolean status and a message, persists data on success, and usually broadcasts an
 * Intent with status and message extras. The request fields are shared by every operation, so a
 * start call that overlaps another one can overwrite the inputs that the first operation has not
 * yet read.
 */
package app.sync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.ChatMessage;
import app.data.Circle;
import app.data.FeedbackRecord;
import app.data.Invitation;
import app.data.NearbyPlace;
import app.data.SerializableUserProfile;
import app.data.SimpleRecord;
import app.data.UserProfile;
import app.data.UserRecord;
import reusables.AppUtils;
import reusables.HttpUtil;
import reusables.SpinnerDialog;
import services.ProximityServices;

public class ConnectedSyncManager {
	/**
	 * Used to send result broadcasts, start ProximityServices, build SpinnerDialogs and record the
	 * GCM server registration.
	 */
	Context context;
	/**
	 * Both are created once in the constructor, and the editor is reused for every write. Any
	 * commit therefore also writes keys that another method put but had not yet committed.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Each start method overwrites one of these slots with its newest thread. Several operations
	 * share a slot: loginThread for login, password reset and set-admin; placesThread for nearby
	 * search, upgrade and history; messageThread for the feedback, message, user-info and circle
	 * syncs. Passing a slot to stopThread therefore reaches only the most recently started
	 * operation.
	 */
	Thread registerThread = null;
	Thread loginThread = null;
	Thread gcmThread = null;
	Thread placesThread = null;
	Thread messageThread = null;
	Thread deleteAccountThread = null;
	Thread circleThread = null;
	Thread locationThread = null;
	Thread inviteThread = null;
	Thread placeThread = null;
	/**
	 * The database helper is closed after most uses and reused by the next call.
	 */
	CircleDatabase dbHelper;
	/**
	 * These are request inputs that start methods set and perform methods read back, for example
	 * startLogin setting email and password for performLogin.
	 */
	public String fullName, phone, email, password, country, photo;
	String latitude, longitude;
	/**
	 * Holds the raw body of the last HTTP reply from whichever perform method ran last.
	 */
	private String response;
	/**
	 * performEditProfile, performDeleteAccount and performUpgradeOrder report through these
	 * fields. The first two report only here, with no broadcast, so a caller reads them after the
	 * task has run.
	 */
	boolean succeeded=false;
    String statusMessage = "";
	public String userId;
	String placeId, lastMessage, messageType;
	private String inviteId;
	/**
	 * Holds "1" or "0", set by startSetAdmin and sent by performSetAdmin as the status parameter.
	 */
	public String statusCode;
	String content;
	private String date, deleteReason, inviteRecordId;
    /**
     * Receives upgradePrice in startUpgrade. It is sent as upgrade_type and written to the
     * circle's subscription column on success.
     */
    int upgradeType;          // on upgrade selection
	String circleId; private String circleName; private String address; private String type;
	String placeName;
	public String deviceId, regId;
    /**
     * Static, so one value is shared by every instance. It is written by startRegistration and
     * startCreateCircle and read in performCreateCircle to decide whether to store the circle row.
     */
    static boolean skipCircleSetup = false;
    private ArrayList pendingUsers = new ArrayList();     // on upgrade picker
    /**
     * The search centre for performNearbySearch, set only by startPlacesSearch.
     */
    LatLng location;
    /**
     * Returns the suffix from the extension dot onward. For example, "/sdcard/pic.jpg" gives
     * ".jpg" and "/dir.v2/file" gives "" because the last '/' comes after the dot. A null uri
     * returns null.
     */
    public static String getExtension(String uri)
    {
        if (uri == null) {
            return null;
        }
        int dot =findExtensionIndex(uri);

        // Without an extension the result is empty
        return dot != -1 ? uri.substring(dot) : "";
    }
    /**
     * Stores the signed-in profile under fixed preference keys such as "user_id", "email" and
     * "connected_latitude", which other methods read back. It then writes the same person as a
     * UserRecord row, using photoUrl for both photo columns and the literal strings "speed",
     * "distance" and "created" for those columns.
     */
    private void saveLoggedInUser(String fullname, String loginEmail, String phone, String password, String photoUrl,
                                  String country, String userId, String latitude, String longitude, String modified) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fullname", fullname);
        editor.putString("email", loginEmail);
        editor.putString("password", password);
        editor.putString("phone", phone);
        editor.putString("country", country);
        editor.putString("profile_photo", photoUrl);
        editor.putString("connected_latitude", latitude);
        editor.putString("connected_longitude", longitude);
        editor.putString("user_id", userId);
        // commit writes synchronously, so the preference keys are in place before the database row
        // is written.
        editor.commit();
        saveUserRecord(fullname, userId, country, loginEmail, phone, photoUrl, photoUrl, String.valueOf(latitude), String.valueOf(longitude), "speed", "distance", "created", modified);
    }
    /**
     * Each array element must hold a "User" object and a "CirclesUser" object. Users are collected
     * into a list, while each membership is saved right away through saveInvite with status "yes".
     * A missing key throws an exception that ends the loop, but the users collected before it are
     * still saved below.
     */
    private void saveUsers(JSONArray usersArray) {
        ArrayList users = new ArrayList();
        try {
            for(int x=0; x < usersArray.length(); x++){
                // The single "photo" value fills both the photo and the thumbnail argument.
                JSONObject eachUser = usersArray.getJSONObject(x).getJSONObject("User");
                users.add(new UserRecord(
                        eachUser.getString("fullname"),
                        eachUser.getString("id"),
                        eachUser.getString("country"),
                        eachUser.getString("email"),
                        eachUser.getString("phone"),
                        eachUser.getString("photo"),
                        eachUser.getString("photo"),
                        eachUser.getString("latitude"),
                        eachUser.getString("longitude"),
                        eachUser.getString("speed"),
                        eachUser.getString("distance"),
                        eachUser.getString("created"),
                        eachUser.getString("modified")
                ));
                JSONObject eachCircleUser = usersArray.getJSONObject(x).getJSONObject("CirclesUser");
                // Each call opens and closes the database for one membership row, so membership
                // rows are written before the user batch at the end of the method.
                saveInvite(
                        eachCircleUser.getString("id"),
                        eachCircleUser.getString("circle_id"),
                        eachCircleUser.getString("user_id"),
                        "yes",
                        eachCircleUser.getString("user_email"),
                        eachCircleUser.getString("admin")
                );
            }
        } catch (Exception e){
            AppUtils.logDebug("saveUsers", e.toString());
        }
        // This runs after the try block, so it also runs when parsing stopped early. With an empty
        // array it saves an empty list.
        dbHelper.saveUsers(users);
        dbHelper.close();
    }

    /**
     * Returns the index of the last '.', or -1 when there is no dot or the last '/' comes after
     * it. For "a/b.c", dot=3 and sep=1, giving 3. For "a.b/c", dot=1 and sep=3, giving -1. With no
     * dot and no slash both are -1, so -1 is returned. A null uri also gives -1.
     */
    public static int findExtensionIndex(String uri)
    {
        if (uri == null) {
            return -1;
        }
        int dot = uri.lastIndexOf('.');
        int sep = uri.lastIndexOf('/');
        return sep > dot ? -1 : dot;
    }
	/**
	 * Maps each element's "Place" object to a SerializableUserProfile of id, name, circle_id,
	 * latitude, longitude and address. Places parsed before any JSON error are still saved after
	 * the try block.
	 */
	private void savePlaces(JSONArray placesArray) {
        ArrayList places = new ArrayList();
        try {
            for(int x=0; x < placesArray.length(); x++){
                JSONObject eachPlace = placesArray.getJSONObject(x).getJSONObject("Place");
                places.add(new SerializableUserProfile(
                        eachPlace.getString("id"),
                        eachPlace.getString("name"),
                        eachPlace.getString("circle_id"),
                        eachPlace.getString("latitude"),
                        eachPlace.getString("longitude"),
                        eachPlace.getString("address")
                ));
            }
        } catch (Exception e){
            AppUtils.logDebug("savePlaces", e.toString());
        }
        dbHelper.savePlaces(places);
        dbHelper.close();
    }
    /**
     * Posts the GCM registration id, the device id and the stored user_id to connectedUpdateIds_,
     * using fields set by startGcmRegistration. It always ends with one IS_LOGGED_IN broadcast
     * carrying a status extra and a message extra.
     */
    protected void checkLoggedIn(){
        boolean requestSuccessful = true;
        ArrayList getParameters = new ArrayList();
        getParameters.add(new BasicNameValuePair("regid", regId));
        getParameters.add(new BasicNameValuePair("deviceid", deviceId));
        getParameters.add(new BasicNameValuePair("user_id", prefs.getString("user_id", "")));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "connectedUpdateIds_", getParameters);
        } catch (Exception e){
            requestSuccessful = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        // The intent is built after the request so that a network failure still produces a
        // broadcast, in the else branch below.
        Intent intent = new Intent("com.qualavia.connected.IS_LOGGED_IN");
        if(requestSuccessful){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                // The server message is attached before status is checked, so both true and false
                // replies carry it. A JSONException replaces it with the exception text.
                intent.putExtra("message", result.getString("message"));
                if(status){
                    // GCMRegistrar records locally that the server now knows this registration id.
                    // It is only recorded when the server answers with status true.
                    GCMRegistrar.setRegisteredOnServer(context, true);
                    intent.putExtra("status",true);
                    // set user logged in
                    prefsEditor.putBoolean("com.qualavia.connected.IS_LOGGED_IN", true);
                    prefsEditor.commit();
                } else{
                    intent.putExtra("status",false);
                 }
            } catch (JSONException e) {
                intent.putExtra("status",false);
                intent.putExtra("message", "Something went wrong::" + e.toString());
            }
        } else{
            intent.putExtra("status",false);
            intent.putExtra("message", "Something went wrong");
        }
        context.sendBroadcast(intent);
    }
    /**
     * All database and preference handles are bound to the given Context.
     */
    public ConnectedSyncManager(Context context){
		 this.context = context;
         dbHelper = new CircleDatabase(context);
		 prefs = PreferenceManager.getDefaultSharedPreferences(context);
		 prefsEditor = prefs.edit();
	 }

    /**
     * Checks connectivity first. When offline, only a toast is shown and no thread starts. When
     * online, a spinner is shown and handed to the task along with an empty country.
     */
    public void sendInvite(Context context,Invitation invite) {
        if (AppUtils.isOnline(context)) {
            SpinnerDialog progressDialog = new SpinnerDialog(context, com.qualavia.connected.R.drawable.ajax_loader);
            progressDialog.show();
            startSendInvite(invite.getName(), invite.getEmail(), invite.getPhone(), "", progressDialog);
        }
        else {
            AppUtils.showToast(context, AppUtils.offlineMessage);
        }
    }
    /**
     * Stores the centre point; performNearbySearch reads location.latitude and location.longitude
     * from this field.
     */
    public void startPlacesSearch(LatLng location){
        this.location = location;
        // new Handler() binds to the calling thread's Looper, so every start method must be called
        // from a thread that has a Looper, such as the main thread. Otherwise Android throws a
        // RuntimeException.
        Handler handler = new Handler();
		placesThread =  new Thread(new NearbySearchTask(this, handler));
        placesThread.start();
    }
	/**
	 * The coordinates are turned into text with String.valueOf; for example, 51.5 becomes "51.5"
	 * and a null Double becomes "null". Strings passed through String.valueOf also turn null into
	 * the text "null", while photoUri is stored as given.
	 */
	public void startRegistration(Double latitude, Double longitude, String fullname, String email, String phone, String password, String photoUri, String countryCode, SpinnerDialog progressDialog, boolean singleMember) {
		this.latitude = String.valueOf(latitude);
		this.longitude = String.valueOf(longitude);
		this.fullName = String.valueOf(fullname);
		this.email = String.valueOf(email);
		this.phone = String.valueOf(phone);
		this.password = String.valueOf(password);
        this.photo = photoUri;
        // This writes the static field, so the choice also affects later circle creation from any
        // instance.
        this.skipCircleSetup = singleMember;
		this.country = String.valueOf(countryCode);
		Handler handler = new Handler();
		registerThread =  new Thread(new RegisterTask(this, handler, progressDialog));
		registerThread.start();
	}

    /**
     * Supplies regId and deviceId for the update-ids task, which posts them along with the stored
     * user id.
     */
    public void startGcmRegistration(String deviceId, String regId){

        this.regId = regId;
        this.deviceId = deviceId;
        Handler handler = new Handler();
        gcmThread =  new Thread(new UpdateIdsTask(this, handler));
        gcmThread.start();
    }
    /**
     * The doubles become strings here because performLogin sends every value as a form field.
     */
    public void startLogin(String email, String password, double latitude, double longitude, SpinnerDialog progressDialog) {
        this.email = String.valueOf(email);
        this.password = String.valueOf(password);
        this.latitude = String.valueOf(latitude);
        this.longitude = String.valueOf(longitude);
        Handler handler = new Handler();
        loginThread =  new Thread(new LoginTask(this, handler, progressDialog));
        loginThread.start();
    }

    /**
     * Loads every user of the circle and texts content to each one except the member whose id
     * equals userId. Members with a null or empty phone are skipped; TextUtils.equals and
     * TextUtils.isEmpty both accept null.
     */
    public void notifyCircleMembers(String circleId, String userId, String content) {

        ArrayList pendingMembers = new ArrayList();
        pendingMembers = dbHelper.getUsersInCircle(circleId);
        dbHelper.close();
        for (int x = 0; x< pendingMembers.size(); x++){
            if(!TextUtils.equals(((UserRecord)pendingMembers.get(x)).getId(), userId)){
                if(!TextUtils.isEmpty(((UserRecord)pendingMembers.get(x)).getPhone())){
                    AppUtils.sendSms(((UserRecord)pendingMembers.get(x)).getPhone(), content);
                }
            }
        }
    }
	/**
	 * Wraps one membership as a UserProfile and stores it through saveCircleUsers. Callers pass ""
	 * as the id when the server reply has none.
	 */
	public void saveInvite(String id, String circleId, String userId, String status, String userEmail, String admin){
        ArrayList invitations = new ArrayList();
        invitations.add(new UserProfile(
                id,
                circleId,
                userId,
                status,
                userEmail,
                admin
        ));
        dbHelper.saveCircleUsers(invitations);
        dbHelper.close();
	}

    /**
     * The parameter order differs from the Circle constructor, which takes name, id, userId, trial
     * and so on. The arguments are reordered here, so callers pass userId second and id fifth.
     */
    public void saveCircle(String name, String userId, String trial, String created, String id, String subscriptionId, String expiryDate) {
        ArrayList circles = new ArrayList();
        circles.add(new Circle(
            name, id, userId, trial, created, subscriptionId, expiryDate
        ));
        dbHelper.saveCircles(circles);
        dbHelper.close();
    }
    /**
     * Stores one UserRecord built from all thirteen values.
     */
    public void saveUserRecord(String fullname, String userId, String country, String loginEmail, String phone, String photoUrl,
                                  String photoUrlThumb, String latitude, String longitude, String speed, String distance, String created, String modified) {
        ArrayList singleUser = new ArrayList();
        singleUser.add(new UserRecord(fullname, userId, country, loginEmail, phone, photoUrl, photoUrlThumb, latitude, longitude, speed, distance, created, modified));
        dbHelper.saveUsers(singleUser);
        dbHelper.close();
    }
	/**
	 * Stages the invitee's details and the spinner for SendInviteTask, which leads to
	 * performSendInvite.
	 */
	public void startSendInvite(String fullname, String email, String phone, String country, SpinnerDialog progressDialog) {
		this.fullName = String.valueOf(fullname);
		this.email = String.valueOf(email);
		this.phone = String.valueOf(phone);
		this.country = String.valueOf(country);
		Handler handler = new Handler();
		inviteThread =  new Thread(new SendInviteTask(this, handler, progressDialog));
		inviteThread.start();
	}
	/**
	 * This shares loginThread with login and set-admin.
	 */
	public void startPasswordReset(String email, SpinnerDialog progressDialog){
        this.email = String.valueOf(email);
        Handler handler = new Handler();
        loginThread =  new Thread(new ResetPasswordTask(this, handler, progressDialog));
        loginThread.start();
	}

	/**
	 * inviteId is what the server accepts, while inviteRecordId is the local row that
	 * performAcceptInvite deletes after success.
	 */
	public void startAcceptInvite(String inviteId, SpinnerDialog progressDialog, String inviteRecordId) {
		this.inviteId = inviteId;
        this.inviteRecordId = inviteRecordId;
		Handler handler = new Handler();
		inviteThread =  new Thread(new AcceptInviteTask(this, handler, progressDialog));
		inviteThread.start();
	}

	/**
	 * Maps true to "1" and false to "0"; performSetAdmin sends that value as status.
	 */
	public void startSetAdmin(String userId, boolean status) {
		this.userId = String.valueOf(userId);
        if(status){
            this.statusCode = "1";
        } else {
            this.statusCode = "0";
        }
		Handler handler = new Handler();
		loginThread = new Thread(new SetAdminTask(this, handler));
		loginThread.start();
	}
	/**
	 * interrupt only sets the thread's interrupted flag or wakes a blocking wait; the running task
	 * decides whether to stop.
	 */
	public void stopThread(Thread selectedThread){
		selectedThread.interrupt();
	}

    /**
     * Saves the rows and then empties the caller's list, so the caller's list is empty after this
     * returns.
     */
    public void saveFeedbackRows(ArrayList items) {
        dbHelper.saveFeedbacks(items);
        dbHelper.close();
        items.clear();
    }
    /**
     * The price is kept as upgradeType; performUpgradeOrder sends it as upgrade_type.
     */
    public void startUpgrade(ArrayList checkedUsers, int upgradePrice, SpinnerDialog progressDialog) {
        // TODO: use the pending users variable
        this.pendingUsers = checkedUsers;
        this.upgradeType = upgradePrice;
        Handler handler = new Handler();
        placesThread =  new Thread(new UpgradeOrderTask(this, handler, progressDialog));
        placesThread.start();
    }
    /**
     * Stages the id that performDeletePlace sends and then removes locally.
     */
    public void startDeletePlace(SpinnerDialog progressDialog, String placeId){
        this.placeId = placeId;
        Handler handler = new Handler();
        placeThread =  new Thread(new DeletePlaceTask(this, handler, progressDialog));
        placeThread.start();
    }
    /**
     * circleId and placeId are stored as given, while the other values pass through
     * String.valueOf, which turns null into "null". performAddPlace sends all of them.
     */
    public void startAddPlace(SpinnerDialog progressDialog, String placeName, String circleId, String latitude, String longitude, String address, String placeId){
        this.circleId = circleId;
        this.placeName = String.valueOf(placeName);
        this.latitude = String.valueOf(latitude);
        this.longitude = String.valueOf(longitude);
        this.address = String.valueOf(address);
        this.placeId = placeId;
        Handler handler = new Handler();
        locationThread =  new Thread(new AddPlaceTask(this, handler, progressDialog));
        locationThread.start();
    }

    /**
     * Stages the name and id sent by performCreateCircle. singleMember sets the shared static skip
     * flag.
     */
    public void startCreateCircle(SpinnerDialog progressDialog, String circleName, String circleId, boolean singleMember) {
        this.circleName = circleName;
        this.circleId = circleId;
        this.skipCircleSetup = singleMember;
        Handler handler = new Handler();
        circleThread =  new Thread(new CreateCircleTask(this, handler, progressDialog));
        circleThread.start();
    }
    /**
     * Posts email, password and coordinates to connectedLogin_ and always broadcasts one
     * LOGIN_LISTENER intent. On success it rebuilds the local cache from the reply: the user
     * profile, then each circle with its places and members. It then marks the session logged in
     * and selects the first circle.
     */
    protected void performLogin() {
        // Here goes the Http POST request sent to the server
        boolean requestSuccessful = true;
        ArrayList getParameters = new ArrayList();                       //	Variable to hold POST parameters
        getParameters.add(new BasicNameValuePair("email",email));
        getParameters.add(new BasicNameValuePair("password",password));
        getParameters.add(new BasicNameValuePair("longitude", longitude));
        getParameters.add(new BasicNameValuePair("latitude", latitude));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "connectedLogin_", getParameters);
        } catch (Exception e){
            requestSuccessful = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        Intent intent = new Intent("com.qualavia.connected.LOGIN_LISTENER");
        if(requestSuccessful){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                intent.putExtra("message", result.getString("message"));
                if(status){
                    intent.putExtra("status",true);
                    // Expected shape: result.user.User holds the profile, and result.user.Circle
                    // is an array whose elements each wrap a "Circle" object.
                    JSONObject loggedInUser = result.getJSONObject("user").getJSONObject("User");
                    // Save account info to shared prefs to be used in the app
                    saveLoggedInUser(loggedInUser.getString("fullname"), loggedInUser.getString("email"),
                            loggedInUser.getString("phone"), loggedInUser.getString("password"),
                            loggedInUser.getString("photo"), loggedInUser.getString("country"),
                            loggedInUser.getString("id"), loggedInUser.getString("latitude"),
                            loggedInUser.getString("longitude"), loggedInUser.getString("modified"));
                    // Iterate through all the user's circles
                    JSONArray circles = result.getJSONObject("user").getJSONArray("Circle");
                    // A JSON error part-way through leaves the circles saved before it in the
                    // database. The catch then overwrites the status extra with false.
                    for(int index=0; index < circles.length(); index++){
                        // Save all the members and places in the circles
                        JSONObject eachCircle = circles.getJSONObject(index).getJSONObject("Circle");
                        saveCircle(eachCircle.getString("name"), eachCircle.getString("user_id"),
                                eachCircle.getString("trial"), eachCircle.getString("created"), eachCircle.getString("id"),
                                eachCircle.getString("subscription_id"), eachCircle.getString("expiry_date"));
                        savePlaces(eachCircle.getJSONArray("Places"));
                        saveUsers(eachCircle.getJSONArray("Users"));
                    }
                    // set user logged in
                    prefsEditor.putBoolean("com.qualavia.connected.IS_LOGGED_IN", true);
                    // With two circles, the current-circle key gets the id at index 0. With none,
                    // the key keeps its earlier value.
                    if(circles.length() > 0)
                        prefsEditor.putString(AppUtils.circleIdKey, circles.getJSONObject(0).getJSONObject("Circle").getString("id"));
                    // One commit writes both the logged-in flag and, when set, the circle id.
                    prefsEditor.commit();
                } else{
                    intent.putExtra("status",false);
                }
            } catch (JSONException e) {
                intent.putExtra("status",false);
                intent.putExtra("message", "Something went wrong::" + e.toString());
            }
        } else{
            intent.putExtra("status",false);
            intent.putExtra("message", "Something went wrong");
        }
        // Send results of request
        context.sendBroadcast(intent);
    }
    /**
     * Despite the field name, this stages content for SendFeedbackTask, which leads to
     * performSendFeedback.
     */
    public void startSendMessage(String content, String userId) {
        this.userId = String.valueOf(userId);
        this.content = String.valueOf(content);
        Handler handler = new Handler();
        messageThread = new Thread(new SendFeedbackTask(this, handler));
        messageThread.start();
    }

    /**
     * content is sent as message text by performSyncMessage and treated as a file path by
     * performUploadFile. String.valueOf turns a null message into "null".
     */
    public void startSyncMessage(String message, String userId, String fullname, String circleId, String messageType, String type) {
        this.fullName = String.valueOf(fullname);
        this.userId = String.valueOf(userId);
        this.messageType = String.valueOf(messageType);
        this.circleId = String.valueOf(circleId);
        this.content = String.valueOf(message);
        this.type = String.valueOf(type);
        Handler handler = new Handler();
        messageThread = new Thread(new SyncMessageTask(this, handler));
        messageThread.start();
    }
    /**
     * lastMessage and placeName are stored as given, without String.valueOf, unlike the other
     * values.
     */
    public void startSyncUserInfo(String userId, String fullname, String latitude, String longitude, String message, String circleId, String placeName) {
        this.fullName = String.valueOf(fullname);
        this.userId = String.valueOf(userId);
        this.latitude = String.valueOf(latitude);
        this.longitude = String.valueOf(longitude);
        this.lastMessage = message;
        this.circleId = String.valueOf(circleId);
        this.placeName = placeName;
        Handler handler = new Handler();
        messageThread = new Thread(new SyncUserInfoTask(this, handler));
        messageThread.start();
    }
    /**
     * Stages the reason sent by performDeleteAccount; the other profile values come from
     * preferences there.
     */
    public void startDeleteAccount(SpinnerDialog progressDialog, String reason){
        this.deleteReason = reason;
        Handler handler = new Handler();
        deleteAccountThread =  new Thread(new DeleteAccountTask(this, handler, progressDialog));
        deleteAccountThread.start();
    }
    /**
     * Saves and then clears the caller's list.
     */
    public void savePlaceRows(ArrayList items) {
        dbHelper.savePlaces(items);
        dbHelper.close();
        items.clear();
    }
    /**
     * Writes any string under any key, so a key used elsewhere, such as "user_id", is overwritten.
     */
    public void saveRegistration(String key, String value) {
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }
    /**
     * Sets the current circle that later requests read through AppUtils.circleIdKey.
     */
    public void saveCircleId(String circleId) {
        prefsEditor.putString(AppUtils.circleIdKey, circleId);
        prefsEditor.commit();
    }

    /**
     * Marks the invite declined for that circle, then deletes every row in invites whose email
     * matches, whatever its circle.
     */
    public void deleteInviteByEmail(String email, String circleId) {
        dbHelper.markInviteDeclined(email, circleId);
        dbHelper.deleteRows("invites", "email", email);
        dbHelper.close();
    }

    /**
     * This shares placeThread with startDeletePlace.
     */
    public void startDeleteCircle(SpinnerDialog progressDialog, String circleId) {
        this.circleId = circleId;
        Handler handler = new Handler();
        placeThread =  new Thread(new DeleteCircleTask(this, handler, progressDialog));
        placeThread.start();
    }
    /**
     * Posts the form fields, plus any stored user_id ("" when none), to connectedRegister_ and
     * always broadcasts one REGISTRATION_BROADCAST. On success it stores the profile from the
     * local fields, with only photo, id and modified taken from the reply. It also stores the new
     * circle and an owner membership row.
     */
    protected void performRegister() {
		// Here goes the Http POST request sent to the server
        boolean requestSuccessful = true;
        ArrayList getParameters = new ArrayList();                       //	Variable to hold POST parameters
        getParameters.add(new BasicNameValuePair("user_id",prefs.getString("user_id", "")));
        getParameters.add(new BasicNameValuePair("email",email));
        getParameters.add(new BasicNameValuePair("fullname",fullName));
        getParameters.add(new BasicNameValuePair("password",password));
        getParameters.add(new BasicNameValuePair("photo",photo));
        getParameters.add(new BasicNameValuePair("phone",phone));
        getParameters.add(new BasicNameValuePair("country",country));
        getParameters.add(new BasicNameValuePair("latitude", latitude));
        getParameters.add(new BasicNameValuePair("longitude", longitude));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl+"connectedRegister_", getParameters);
            AppUtils.logDebug("RETURNED", response);
        } catch (Exception e){
            requestSuccessful = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        Intent intent = new Intent("com.qualavia.connected.REGISTRATION_BROADCAST");
        if(requestSuccessful){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                intent.putExtra("message", result.getString("message"));
                if(status){
                    intent.putExtra("status",true);
                    // User found save fetched record
                    JSONObject loggedInUser = result.getJSONObject("user").getJSONObject("User");
                    JSONObject userCircle = result.getJSONObject("circle").getJSONObject("Circle");
                    // modified uses optString, so a reply without it stores "" instead of failing.
                    saveLoggedInUser(fullName, email, phone, password, loggedInUser.getString("photo"),
                            country, loggedInUser.getString("id"), latitude, longitude, loggedInUser.optString("modified", ""));
                    prefsEditor.putString(AppUtils.circleIdKey, userCircle.getString("id"));
                    // Registration leaves IS_LOGGED_IN false, whereas performLogin and
                    // performCreateCircle set it to true.
                    prefsEditor.putBoolean("com.qualavia.connected.IS_LOGGED_IN", false);
                    prefsEditor.commit();
                    // Save the profile's circle
                    saveCircle(userCircle.getString("name"), userCircle.getString("user_id"),
                            userCircle.optString("trial", "1"), userCircle.getString("created"), userCircle.getString("id"),
                            userCircle.getString("subscription_id"), userCircle.getString("expiry_date"));
                    // Save the profile as a circle member
                    saveInvite("", userCircle.getString("id"), userCircle.getString("user_id"),
                            "yes", loggedInUser.optString("email", ""), loggedInUser.optString("admin", ""));
                } else{
                    intent.putExtra("status",false);
                }
            } catch (JSONException e) {
                intent.putExtra("status",false);
                intent.putExtra("message", "Something went wrong::" + e.toString());
            }
        } else{
            intent.putExtra("status",false);
            intent.putExtra("message", "Something went wrong");
        }
        context.sendBroadcast(intent);
	}
    /**
     * Saves and then clears the caller's list.
     */
    public void saveMessageRows(ArrayList items) {
        dbHelper.saveMessages(items);
        dbHelper.close();
        items.clear();
    }
    /**
     * Stages the ids that performCircleUpdate posts to getCircleUpdate_.
     */
    public void startCircleSync(String circleId, String userId) {
        this.circleId = circleId;
        this.userId = userId;
        Handler handler = new Handler();
        messageThread = new Thread(new CircleUpdateTask(this, handler));
        messageThread.start();
    }
    public void saveUserRows(ArrayList items) {
        dbHelper.saveUsers(items);
        dbHelper.close();
        items.clear();
    }
    /**
     * Returns true when getCircleAdmins, called with the current circle id and this email, returns
     * at least one row. An empty list gives false.
     */
    public boolean isMemberOfCircle(String email){
        String circleId = prefs.getString(AppUtils.circleIdKey, "");
        ArrayList members = dbHelper.getCircleAdmins(circleId, email);
        if(members.size()>0){
            return true;
        }
        return false;
    }
	/**
	 * Sends the same fields as registration to connectedEditProfile_ but sends no broadcast. The
	 * outcome is left in succeeded and statusMessage. On status false the server message stays in
	 * statusMessage; on network or JSON failure it becomes AppUtils.errorMessage.
	 */
	protected void performEditProfile() {
		boolean chk = true;
		ArrayList getParameters = new ArrayList();                       //	Variable to hold POST parameters
        getParameters.add(new BasicNameValuePair("user_id",prefs.getString("user_id", "")));
        getParameters.add(new BasicNameValuePair("email",email));
		getParameters.add(new BasicNameValuePair("fullname",fullName));
		getParameters.add(new BasicNameValuePair("password",password));
		getParameters.add(new BasicNameValuePair("photo",photo));
		getParameters.add(new BasicNameValuePair("phone",phone));
		getParameters.add(new BasicNameValuePair("country",country));
        getParameters.add(new BasicNameValuePair("latitude", latitude));
        getParameters.add(new BasicNameValuePair("longitude", longitude));
		try{
			response = HttpUtil.postForm(AppUtils.apiUrl + "connectedEditProfile_", getParameters);
		} catch (Exception e){
			chk = false;
			AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
		}
		if(chk){
			try {
				JSONObject result = new JSONObject(response);
				boolean status = result.getBoolean("status");
				statusMessage = result.getString("message");
				if(status){
					succeeded = true;
					JSONObject userRecord = result.getJSONObject("user").getJSONObject("User");
                    // Only photo, id and modified come from the reply; the other values re-save
                    // what was sent.
                    saveLoggedInUser(fullName, email, phone, password, userRecord.getString("photo"),
                            country, userRecord.getString("id"), latitude, longitude, userRecord.optString("modified", ""));
				} else{
					succeeded = false;
				}
			} catch (JSONException e) {
				succeeded = false;
				statusMessage = AppUtils.errorMessage;
			}
		} else{
			succeeded = false;
			statusMessage = AppUtils.errorMessage;
		}
	}

	/**
	 * Stages the user and date posted by performFetchHistory.
	 */
	public void startFetchHistory(String userid, String date) {
		this.userId = userid;
		this.date = date;
		 Handler handler = new Handler();
		 placesThread =  new Thread(new FetchHistoryTask(this, handler));
		 placesThread.start();
	}
	/**
	 * Loads the circle whose id is the current-circle key and compares its owner id with the
	 * argument. When no circle matches, the result is false.
	 */
	public boolean isCircleOwner(String loggedInUserId){

        ArrayList circles = new ArrayList();
        String circleId = prefs.getString(AppUtils.circleIdKey, "");
        circles = dbHelper.getCircles("id", circleId);
        dbHelper.close();
        if(circles.size()>0 && (((Circle)circles.get(0)).getUserId().toString().equals(loggedInUserId))){
            return true;
        }
        return false;
	}
	/**
	 * Compares against the stored user_id, which defaults to "". So isCurrentUser("") returns true
	 * while no user is stored.
	 */
	public boolean isCurrentUser(String someUserId){
		String loggedInUserId = prefs.getString("user_id", "").toString();
		if(loggedInUserId.equals(someUserId)){
			return true;
		}
		return false;
	}

    /**
     * Posts the place to connectedAddplace_ and broadcasts PLACE_ADDED_BROADCAST_RECEIVER. On
     * success it stores one place row taking id, name and address from the reply and coordinates
     * from the local fields.
     */
    protected void performAddPlace() {
        boolean chk = true;
        ArrayList getParameters = new ArrayList();
        getParameters.add(new BasicNameValuePair("user_id",prefs.getString("user_id", "")));
        getParameters.add(new BasicNameValuePair("circle_id",circleId));
        getParameters.add(new BasicNameValuePair("name",placeName));
        getParameters.add(new BasicNameValuePair("latitude",latitude));
        getParameters.add(new BasicNameValuePair("longitude",longitude));
        getParameters.add(new BasicNameValuePair("address",address));
        getParameters.add(new BasicNameValuePair("place_id",placeId));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "connectedAddplace_", getParameters);
        } catch (Exception e){
            chk = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        Intent intent = new Intent("com.qualavia.connected.PLACE_ADDED_BROADCAST_RECEIVER");
        if(chk){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                intent.putExtra("message", result.getString("message"));
                if(status){
                    intent.putExtra("status",true);
                    JSONObject place = result.getJSONObject("place").getJSONObject("Place");

                    ArrayList items = new ArrayList();
                    items.add(new SerializableUserProfile(
                            place.getString("id"),
                            place.getString("name"),
                            prefs.getString(AppUtils.circleIdKey, ""),
                            latitude,
                            longitude,
                            place.getString("address"))
                    );
                    dbHelper.savePlaces(items);
                    dbHelper.close();
                } else{
                    intent.putExtra("status",false);
                }
            } catch (JSONException e) {
                intent.putExtra("status",false);
                // JSON errors carry the raw exception text as the message here, with no prefix.
                intent.putExtra("message", e.toString());
            }
        } else{
            intent.putExtra("status",false);
            intent.putExtra("message", AppUtils.errorMessage);
        }
        context.sendBroadcast(intent);
    }
    /**
     * Deletes the place on the server and, on success, removes it locally. It asks
     * ProximityServices to drop the place's alert and always ends with one PLACE_DELETED
     * broadcast.
     */
    protected void performDeletePlace() {
        boolean chk = true;
        ArrayList getParameters = new ArrayList();
        getParameters.add(new BasicNameValuePair("user_id",prefs.getString("user_id", "")));
        getParameters.add(new BasicNameValuePair("place_id",placeId));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "connectedDeletPlace_", getParameters);
        } catch (Exception e){
            chk = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        Intent intent = new Intent("com.qualavia.connected.PLACE_DELETED_BROADCAST_RECEIVER");
        if(chk){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                intent.putExtra("message", result.getString("message"));
                if(status) {
                    intent.putExtra("status", true);
                    // The rows are read before deleteRows so that their data can still be passed
                    // to ProximityServices afterwards.
                    ArrayList pendingPlaces = dbHelper.getPlaces("id", placeId);
                    dbHelper.deleteRows("places", "id", placeId);
                    // Remove proximity alert from the place.
                    Intent proximityAlertIntent = new Intent(context, ProximityServices.class);
                    proximityAlertIntent.putExtra("places", pendingPlaces);
                    // The service receives the action extra with a value that reuses the
                    // account-deletion action string.
                    proximityAlertIntent.putExtra("com.qualavia.connected.PROXIMITY_ALERT_ACTION", "com.qualavia.connected.DELETE_ACCOUNT");
                    context.startService(proximityAlertIntent);
                }
                else{
                    intent.putExtra("status",false);
                }
            } catch (JSONException e) {
                intent.putExtra("status",false);
                intent.putExtra("message", e.toString());
            }
        } else{
            intent.putExtra("status",false);
            intent.putExtra("message", AppUtils.errorMessage);
        }
        context.sendBroadcast(intent);
    }
	/**
	 * Posts the invitee's details with the stored user and current circle to connectedSendInvite_.
	 * It broadcasts ADD_NEW_MEMBER and, on success, stores the returned Invite row.
	 */
	protected void performSendInvite() {
		boolean chk = true;
		ArrayList getParameters = new ArrayList();
		getParameters.add(new BasicNameValuePair("user_id",prefs.getString("user_id", "")));
        getParameters.add(new BasicNameValuePair("circle_id",prefs.getString(AppUtils.circleIdKey, "")));
		getParameters.add(new BasicNameValuePair("name",fullName));
		getParameters.add(new BasicNameValuePair("phone",phone));
		getParameters.add(new BasicNameValuePair("email",email));
		getParameters.add(new BasicNameValuePair("country",country));
		try{
			response = HttpUtil.postForm(AppUtils.apiUrl + "connectedSendInvite_", getParameters);
		} catch (Exception e){
			chk = false;
			AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
		}
		Intent intent = new Intent("com.qualavia.connected.ADD_NEW_MEMBER");
		if(chk){
			try {
				JSONObject result = new JSONObject(response);
				boolean status = result.getBoolean("status");
				intent.putExtra("message", result.getString("message"));
				if(status) {
					intent.putExtra("status", true);
                    JSONObject invite = result.getJSONObject("invite").getJSONObject("Invite");
                    ArrayList invites = new ArrayList();
                    invites.add(new Invitation(invite.getString("id"), invite.getString("circle_id"), invite.getString("user_id"), invite.getString("name"),
                            invite.getString("email"), invite.optString("invitee_id", ""), invite.getString("status"), invite.getString("phone"), invite.getString("created")));
                    dbHelper.saveInvites(invites);
                    dbHelper.close();
				}
				else{
					intent.putExtra("status",false);
				}
			} catch (JSONException e) {
				intent.putExtra("status",false);
				intent.putExtra("message", e.toString());
			}
		} else{
			intent.putExtra("status",false);
			intent.putExtra("message", AppUtils.errorMessage);
		}
		context.sendBroadcast(intent);
	}

	/**
	 * Accepts the invite by its server id and, on success, deletes the local invite row identified
	 * by inviteRecordId. Receivers must register for the action string exactly as written below.
	 */
	protected void performAcceptInvite() {
        boolean requestSuccessful = true;
        ArrayList getParameters = new ArrayList();
        getParameters.add(new BasicNameValuePair("invite_id",inviteId));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "connectedAcceptInvite_", getParameters);
            AppUtils.logDebug("DATA RETURNED", response);
        } catch (Exception e){
            requestSuccessful = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        Intent intent = new Intent("com.qualavia.connectedACCEPT_INVITE");
        if(requestSuccessful){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                intent.putExtra("message", result.getString("message"));
                if(status) {
                    intent.putExtra("status", true);
                    dbHelper.deleteRows("invites", "id", inviteRecordId);
                    dbHelper.close();
                }
                else{
                    intent.putExtra("status",false);
                }
            } catch (JSONException e) {
                intent.putExtra("status",false);
                intent.putExtra("message", e.toString());
            }
        } else{
            intent.putExtra("status",false);
            intent.putExtra("message", AppUtils.errorMessage);
        }
        context.sendBroadcast(intent);
	}
    /**
     * Posts the member's position and last message to syncUserInfo_ and sends no broadcast.
     * Network and JSON failures are ignored, with only the network error logged.
     */
    protected void performSyncUserInfo() {
        boolean requestSuccessful = true;
        ArrayList getParameters = new ArrayList();                       //	Variable to hold POST parameters
        getParameters.add(new BasicNameValuePair("user_id",userId));
        getParameters.add(new BasicNameValuePair("fullname",fullName));
        getParameters.add(new BasicNameValuePair("latitude", latitude));
        getParameters.add(new BasicNameValuePair("longitude", longitude));
        getParameters.add(new BasicNameValuePair("message", lastMessage));
        getParameters.add(new BasicNameValuePair("circle_id", circleId));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "syncUserInfo_", getParameters);
        } catch (Exception e){
            requestSuccessful = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        if(requestSuccessful){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                if(status){
                    // Only messages longer than four characters are remembered. For example,
                    // "home" (length 4) is not stored, while "Arrived" (length 7) is stored
                    // together with placeName.
                    if(lastMessage.length()>4){
                        prefsEditor.putString("connected_notified_last_message", lastMessage);
                        prefsEditor.putString("connected_notified_last_place", placeName);
                        prefsEditor.commit();
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Treats content as a local file path and uploads it with PhotoUploader. The upload is named
     * "user_upload" plus the path's extension; for example, "/x/y.png" gives "user_upload.png",
     * and a path with no extension gives "user_upload". Only FileNotFoundException is caught here.
     */
    protected void performUploadFile() {
        try {
            File file = new File(content);
            String ext = getExtension(content);
            FileInputStream fis = new FileInputStream(file.getAbsolutePath());
            PhotoUploader uploader = new PhotoUploader(context, AppUtils.apiUrl + "syncUserMessage_", userId, fullName, messageType, circleId, type, "user_upload" + ext);
            uploader.upload(fis);
        } catch (FileNotFoundException e) {
            Log.i("FileNotFoundException", e.toString());
        }
    }
    /**
     * Posts a chat message to syncUserMessage_. On success the server returns a message list,
     * which is saved locally, and the current circle is set from it. Nothing is broadcast.
     */
    protected void performSyncMessage() {
        boolean requestSuccessful = true;
        ArrayList getParameters = new ArrayList();
        getParameters.add(new BasicNameValuePair("user_id",userId));
        getParameters.add(new BasicNameValuePair("fullname",fullName));
        getParameters.add(new BasicNameValuePair("content",content));
        getParameters.add(new BasicNameValuePair("message_type",messageType));
        getParameters.add(new BasicNameValuePair("circle_id",circleId));
        getParameters.add(new BasicNameValuePair("type",type));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "syncUserMessage_", getParameters);
            AppUtils.logDebug("RETURNED from google", response);
        } catch (Exception e){
            requestSuccessful = false;
            AppUtils.logDebug("FETCHING DATA ERROR syncUserMessageToserver", e.toString());
        }
        if(requestSuccessful){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                if(status){
                    // Expected shape: result.message.message is an array whose elements each wrap
                    // a "Message" object.
                    JSONArray messages = result.getJSONObject("message").getJSONArray("message");
                    ArrayList messagesToSave = new ArrayList();
                    for(int x=0; x < messages.length(); x++){
                        JSONObject eachMessage = messages.getJSONObject(x).getJSONObject("Message");
                        messagesToSave.add(new ChatMessage(
                            eachMessage.getString("id"),
                            eachMessage.getString("content"),
                            eachMessage.getString("user_id"),
                            eachMessage.getString("owner_name"),
                            eachMessage.getString("message_type_id"),
                            eachMessage.getString("object_id"),
                            "1",
                            eachMessage.getString("created"),
                            eachMessage.getString("type")
                        ));
                        // Each iteration overwrites circleId, so the saved current circle becomes
                        // the object_id of the last message. With an empty array, circleId keeps
                        // the value that was sent and is still saved.
                        circleId = eachMessage.getString("object_id");
                    }
                    saveMessageRows(messagesToSave);
                    saveCircleId(circleId);
                }
            } catch (JSONException e) {
                AppUtils.logDebug("syncUserMessage_", e.toString());
            }
        } else{
            AppUtils.logDebug("Something went wrong", response);
        }
    }

    /**
     * Posts feedback text to connectedFeedback_ and broadcasts AppUtils.newFeedbackAction. On
     * success it stores a local FeedbackRecord whose text is the server's reply message, not the
     * text that was sent.
     */
    protected void performSendFeedback() {
        boolean chk = true;
        ArrayList getParameters = new ArrayList();
        getParameters.add(new BasicNameValuePair("user_id",userId));
        getParameters.add(new BasicNameValuePair("content",content));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "connectedFeedback_", getParameters);
        } catch (Exception e){
            chk = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        Intent intent = new Intent(AppUtils.newFeedbackAction);
        if(chk){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                intent.putExtra("message", result.getString("message"));
                if(status){
                    // The timestamp uses the pattern "yyyy-MM-dd HH:mm:ss" in the device's default
                    // time zone and serves as both the created and the modified value.
                    String createdString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    ArrayList messagesToSave = new ArrayList();
                    messagesToSave.add(new FeedbackRecord(
                            result.getString("message"),
                            "0",
                            "0",
                            "0",
                            createdString,
                            createdString,
                            "0"
                    ));
                    // saveFeedbackRows also clears messagesToSave after saving it.
                    saveFeedbackRows(messagesToSave);
                    intent.putExtra("status", true);
                } else{
                    intent.putExtra("status",false);
                }
            } catch (JSONException e) {
                intent.putExtra("status",false);
                intent.putExtra("message", e.toString());
                AppUtils.logDebug("syncUserFeedbackToserver", e.toString());
            }
        } else{
            intent.putExtra("status",false);
            intent.putExtra("message", AppUtils.errorMessage);
        }
        context.sendBroadcast(intent);
    }
    /**
     * Returns the rows of the circle whose id is the current-circle key; the list is empty when
     * none match.
     */
    public ArrayList getCurrentCircles() {

        ArrayList circles = new ArrayList();
        String circleId = prefs.getString(AppUtils.circleIdKey, "");
        circles = dbHelper.getCircles("id", circleId);
        dbHelper.close();
        return circles;
    }

    /**
     * Sends the whole stored profile from preferences with the reason to connectedDeleteAccount_.
     * The outcome is only recorded in succeeded and statusMessage; no local data is removed and
     * nothing is broadcast here.
     */
    protected void performDeleteAccount() {
        boolean chk = true;
        ArrayList getParameters = new ArrayList();
        getParameters.add(new BasicNameValuePair("user_id",prefs.getString("user_id", "")));
        getParameters.add(new BasicNameValuePair("email",prefs.getString("email", "")));
        getParameters.add(new BasicNameValuePair("reason",deleteReason));
        getParameters.add(new BasicNameValuePair("fullname",prefs.getString("fullname", "")));
        getParameters.add(new BasicNameValuePair("password",prefs.getString("password", "")));
        getParameters.add(new BasicNameValuePair("photo",prefs.getString("profile_photo", "")));
        getParameters.add(new BasicNameValuePair("phone",prefs.getString("phone", "")));
        getParameters.add(new BasicNameValuePair("country",prefs.getString("country", "")));
        getParameters.add(new BasicNameValuePair("latitude", prefs.getString("connected_latitude", "")));
        getParameters.add(new BasicNameValuePair("longitude", prefs.getString("connected_longitude", "")));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "connectedDeleteAccount_", getParameters);
        } catch (Exception e){
            chk = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        if(chk){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                statusMessage = result.getString("message");
                if(status){
                    succeeded=true;
                }
                else{
                    succeeded=false;
                }

            } catch (JSONException e) {
                succeeded=false;
                statusMessage = "Something went wrong::" + e.toString();
            }
        } else{
            succeeded=false;
            statusMessage = AppUtils.errorMessage;
        }
    }
    /**
     * Posts the circle name and id with fromphone "yes" to createCircle_ and broadcasts
     * CREATING_CIRCLE. On success the returned circle becomes current and the session is marked
     * logged in. The circle row is stored unless skipCircleSetup is set, and an owner membership
     * row is stored in both cases.
     */
    protected void performCreateCircle() {
        boolean requestSuccessful = true;
        ArrayList getParameters = new ArrayList();                       //	Variable to hold POST parameters
        getParameters.add(new BasicNameValuePair("user_id",prefs.getString("user_id", "")));
        getParameters.add(new BasicNameValuePair("name",circleName));
        getParameters.add(new BasicNameValuePair("fromphone","yes"));
        getParameters.add(new BasicNameValuePair("circle_id",circleId));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "createCircle_", getParameters);
        } catch (Exception e){
            requestSuccessful = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        Intent intent = new Intent("com.qualavia.connected.CREATING_CIRCLE");
        if(requestSuccessful){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                intent.putExtra("message", result.getString("message"));
                if(status){
                    intent.putExtra("status",true);
                    JSONObject circle = result.getJSONObject("circle").getJSONObject("Circle");
                    // set user logged in
                    prefsEditor.putString(AppUtils.circleIdKey, circle.getString("id"));
                    prefsEditor.putBoolean("com.qualavia.connected.IS_LOGGED_IN", true);
                    prefsEditor.commit();
                    if(!skipCircleSetup){
                        saveCircle(circle.getString("name"), circle.getString("user_id"), circle.getString("trial"),
                                circle.getString("created"), circle.getString("id"), circle.getString("subscription_id"),
                                circle.getString("expiry_date"));
                    }
                    saveInvite("", circle.getString("id"), circle.getString("user_id"),
                            "yes", "", circle.optString("admin", "1"));
                } else{
                    intent.putExtra("status",false);
                }
            } catch (JSONException e) {
                intent.putExtra("status",false);
                intent.putExtra("message", "Something went wrong::" + e.toString());
            }
        } else{
            intent.putExtra("status",false);
            intent.putExtra("message", "Something went wrong");
        }
        context.sendBroadcast(intent);
    }
    /**
     * On success removes the circle locally in three steps: the circle row, then its rows in
     * circleusers, then its places, closing the helper after each step. It always broadcasts
     * CIRCLE_DELETED_BROADCAST_RECEIVER.
     */
    protected void performDeleteCircle() {
        boolean chk = true;
        ArrayList getParameters = new ArrayList();
        getParameters.add(new BasicNameValuePair("user_id",prefs.getString("user_id", "")));
        getParameters.add(new BasicNameValuePair("circle_id",circleId));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "connectedDeletCircle_", getParameters);
        } catch (Exception e){
            chk = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        Intent intent = new Intent("com.qualavia.connected.CIRCLE_DELETED_BROADCAST_RECEIVER");
        if(chk){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                intent.putExtra("message", result.getString("message"));
                if(status){
                    intent.putExtra("status", true);
                    dbHelper.deleteRows("circles", "id", circleId);
                    dbHelper.close();


                    dbHelper.deleteRows("circleusers", "circle_id", circleId);
                    dbHelper.close();

                    dbHelper.deleteRows("places", "circle_id", circleId);
                    dbHelper.close();
                } else{
                    intent.putExtra("status",false);
                }
            } catch (JSONException e) {
                intent.putExtra("status",false);
                intent.putExtra("message", e.toString());
            }
        } else{
            intent.putExtra("status",false);
            intent.putExtra("message", AppUtils.errorMessage);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Fetches the circle's members from getCircleUpdate_ and stores them through saveUsers. It
     * always broadcasts LOCATION_LISTENER with type 0 and the stored coordinates.
     */
    protected void performCircleUpdate() {
        Intent intent = new Intent("com.qualavia.connected.LOCATION_LISTENER");
        intent.putExtra("type", 0);          // update
        // The coordinates are parsed before the try block, so a stored value that is not numeric,
        // such as "null", throws NumberFormatException and no request is made. A missing key
        // parses its default "0.0".
        intent.putExtra("latitude", Double.parseDouble(prefs.getString("connected_latitude", "0.0")));
        intent.putExtra("longitude", Double.parseDouble(prefs.getString("connected_longitude", "0.0")));
        boolean requestSuccessful = true;
        ArrayList getParameters = new ArrayList();
        getParameters.add(new BasicNameValuePair("user_id",userId));
        getParameters.add(new BasicNameValuePair("circle_id",circleId));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "getCircleUpdate_", getParameters);
        } catch (Exception e){
            requestSuccessful = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        if(requestSuccessful){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                intent.putExtra("message", result.getString("message"));
                // On success the intent gets no status extra, only the message; the false branches
                // add status false.
                if(status){
                    JSONArray users = result.getJSONArray("users");
                    // saveUsers expects each element of "users" to hold both a User and a
                    // CirclesUser object.
                    saveUsers((users));
                } else{
                    intent.putExtra("status",false);
                }
            } catch (JSONException e) {
                intent.putExtra("status",false);
                intent.putExtra("message", e.toString());
            }
        } else{
            intent.putExtra("status",false);
            intent.putExtra("message", AppUtils.errorMessage);
        }
        context.sendBroadcast(intent);
    }
    /**
     * Asks connectedForgetpassword_ to reset the password for the staged email. It passes the
     * server's status and message straight into the RESET_PASSWORD_LISTENER broadcast.
     */
    protected void performResetPassword() {
        // Here goes the Http POST request sent to the server
        boolean requestSuccessful = true;
        Intent intent = new Intent("com.qualavia.connected.RESET_PASSWORD_LISTENER");
        ArrayList getParameters = new ArrayList();                       //	Variable to hold POST parameters
        getParameters.add(new BasicNameValuePair("email",email));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "connectedForgetpassword_", getParameters);
        } catch (Exception e){
            requestSuccessful = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        if(requestSuccessful){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                String message = result.getString("message");
                intent.putExtra("status", status);
                intent.putExtra("message", message);
            } catch (JSONException e) {
                intent.putExtra("status",false);
                intent.putExtra("message", e.toString());
            }
        } else{
            intent.putExtra("status",false);
            intent.putExtra("message", "Somethign went wrong. Please try again later");
        }
        context.sendBroadcast(intent);
    }
    /**
     * Sends the admin flag for userId in the current circle to connectedMakeAdmin_. On success it
     * stores the returned circle_user record through saveInvite, then broadcasts SET_ADMIN with
     * the server's status and message.
     */
    protected void performSetAdmin() {
        // Here goes the Http POST request sent to the server
        boolean requestSuccessful = true;
        Intent intent = new Intent("com.qualavia.connected.SET_ADMIN");
        ArrayList getParameters = new ArrayList();                       //	Variable to hold POST parameters
        getParameters.add(new BasicNameValuePair("status",statusCode));
        getParameters.add(new BasicNameValuePair("user_id",userId));
        getParameters.add(new BasicNameValuePair("circle_id",prefs.getString(AppUtils.circleIdKey, "")));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "connectedMakeAdmin_", getParameters);
        } catch (Exception e){
            requestSuccessful = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        if(requestSuccessful){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                String message = result.getString("message");
                intent.putExtra("status", status);
                intent.putExtra("message", message);
                if(status){
                    JSONObject record = result.getJSONObject("circle_user");

                    saveInvite(
                            record.getString("id"),
                            record.getString("circle_id"),
                            record.getString("user_id"),
                            record.getString("status"),
                            record.getString("user_email"),
                            record.getString("admin")
                    );
                }
            } catch (JSONException e) {
                intent.putExtra("status",false);
                intent.putExtra("message", e.toString());
            }
        } else{
            intent.putExtra("status",false);
            intent.putExtra("message", "Somethign went wrong. Please try again later");
        }
        context.sendBroadcast(intent);
    }
    /**
     * Fetches one user's location history for the given date and broadcasts
     * FETCH_LOCATION_HISTORY. Each history entry becomes a SimpleRecord in the location_history
     * list.
     */
    protected void performFetchHistory() {
        Intent intent = new Intent("com.qualavia.connected.FETCH_LOCATION_HISTORY");
        boolean requestSuccessful = true;
        ArrayList getParameters = new ArrayList();
        getParameters.add(new BasicNameValuePair("user_id",userId));
        getParameters.add(new BasicNameValuePair("date",date));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "connectedFetchHistory_", getParameters);
        } catch (Exception e){
            // The network error is swallowed without logging; the broadcast below reports failure.
            requestSuccessful = false;
        }
        if(requestSuccessful){
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("status");
                // When status is false an empty array is used, so a parsed reply always yields a
                // location_history extra, which may be an empty list.
                JSONArray locations = status ? result.getJSONArray("history") : new JSONArray();
                String message = result.getString("message");
                intent.putExtra("status", status);
                intent.putExtra("message", message);
                ArrayList items = new ArrayList();
                for(int x=0; x<locations.length(); x++){
                    JSONObject record = locations.getJSONObject(x).getJSONObject("UserHistory");
                    items.add(new SimpleRecord(
                            record.getString("user_id"),
                            record.getString("latitude"),
                            record.getString("longitude"),
                            record.getString("created")
                    ));
                }
                intent.putExtra("location_history", items);
            } catch (JSONException e) {
                intent.putExtra("status",false);
                intent.putExtra("message", e.toString());
            }
        } else{
            intent.putExtra("status",false);
            intent.putExtra("message", "Somethign went wrong. Please try again later");
        }
        context.sendBroadcast(intent);
    }
    /**
     * Submits the upgrade for the current circle to _submitGoogleOrder, reading a "success" key
     * instead of "status". On success it updates the circle's subscription and the order's
     * uploaded flag. It always broadcasts an UPDATE_ORDER_ON_SERVER intent.
     */
    protected void performUpgradeOrder() {
        Intent intent = new Intent("com.qualavia.connected_UPDATE_ORDER_ON_SERVER");
        boolean requestSucceeded = true;
        ArrayList postVariables = new ArrayList();                       //	Variable to hold POST parameters
        postVariables.add(new BasicNameValuePair("upgrade_type",String.valueOf(upgradeType)));
        postVariables.add(new BasicNameValuePair("circle_id",prefs.getString(AppUtils.circleIdKey, "")));
        postVariables.add(new BasicNameValuePair("user_id",prefs.getString("user_id", "")));
        try{
            response = HttpUtil.postForm(AppUtils.apiUrl + "_submitGoogleOrder", postVariables);
        } catch (Exception e){
            requestSucceeded = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        if(requestSucceeded){
            // Reset before parsing, so a JSONException leaves succeeded false.
            succeeded = false;
            try {
                JSONObject result = new JSONObject(response);
                boolean status = result.getBoolean("success");
                String message = result.optString("message");
                if(status){
                    // Sets the circle's subscription column to the staged upgradeType, for the row
                    // whose id is the current-circle key.
                    dbHelper.updateRow("circles", "subscription", String.valueOf(upgradeType), "id", prefs.getString(AppUtils.circleIdKey, ""));
                    dbHelper.close();
                    // Mark the order as uploaded in the local db
                    String orderId = result.optString("order_id");
                    // optString returns "" when order_id is missing, in which case the update
                    // matches only an orders row whose order_id is "".
                    dbHelper.updateRow("orders", "uploaded", "1", "order_id", orderId);

                    dbHelper.close();
                }
                succeeded = status;
                intent.putExtra("status",status);
                intent.putExtra("message", message);
            } catch (JSONException e) {
                intent.putExtra("status",false);
                intent.putExtra("message", e.toString());
            }
        } else{
            intent.putExtra("status",false);
            intent.putExtra("message", AppUtils.errorMessage);
        }
        context.sendBroadcast(intent);
    }
    /**
     * Queries the Places nearby-search path for hospitals, police and fire stations within radius
     * 2000 of location. It turns each result into a NearbyPlace and always broadcasts
     * LOCATION_LISTENER with type 4.
     */
    protected void performNearbySearch() {
        boolean requestSuccessful = true;
        Intent intent = new Intent("com.qualavia.connected.LOCATION_LISTENER");
        intent.putExtra("type", 4);
        ArrayList getParameters = new ArrayList();
        getParameters.add(new BasicNameValuePair("user_id",userId));
        getParameters.add(new BasicNameValuePair("circle_id",circleId));
        try{
            String lat = prefs.getString("connected_latitude", "0.0");
            String lng = prefs.getString("connected_longitude", "0.0");
            // URLEncoder turns each "|" in the type list into "%7C". If location was never set,
            // the null access throws inside this try and is reported as a failed request.
            response = HttpUtil.postForm(AppUtils.baseUrl + "maps/api/place/nearbysearch/json?location=" + String.valueOf(location.latitude) + "," + String.valueOf(location.longitude) + "&radius=2000&types=" + URLEncoder.encode("hospital|police|fire_station", "UTF-8") + "&key=YOUR_PLACES_API_KEY", getParameters);
            AppUtils.writeDumpFile(response, "Places");
        } catch (Exception e){
            requestSuccessful = false;
            AppUtils.logDebug("FETCHING DATA ERROR", e.toString());
        }
        if(requestSuccessful){
            try {
                ArrayList searchResults = new ArrayList();
                JSONObject results = new JSONObject(response);
                JSONArray googlePlaces = results.getJSONArray("results");
                for(int x=0; x<googlePlaces.length(); x++){
                    JSONObject eachPlace = googlePlaces.getJSONObject(x);
                    searchResults.add(new NearbyPlace(
                            eachPlace.getString("name"),
                            eachPlace.getString("place_id"),
                            eachPlace.getJSONObject("geometry").getJSONObject("location").getString("lat"),
                            eachPlace.getJSONObject("geometry").getJSONObject("location").getString("lng"),
                            eachPlace.getString("id"),
                            eachPlace.getJSONArray("types").getString(0),
                            eachPlace.getString("icon")
                    ));
                }
                intent.putExtra("places", searchResults);
            } catch (JSONException e) {
                // A JSON error is only printed. The broadcast still goes out, with neither places
                // nor status extras.
                e.printStackTrace();
            }
        } else{
            intent.putExtra("status",false);
            intent.putExtra("message", AppUtils.errorMessage);
        }
        context.sendBroadcast(intent);
    }

}
