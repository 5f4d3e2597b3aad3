/*
 * Handles push messages delivered by the GCM library: onMessage parses the JSON string in the
 * "payload" extra and dispatches on its "type" field to one handler per kind. The handlers write
 * the parsed users, places, messages, invites or circle fields into local storage through
 * ConnectedSyncManager or CircleDatabase, and some start a circle sync or send an in-app
 * broadcast. Place deletion posts no notification, and an admin update posts one only when its
 * status is "1"; every other handler then posts a notification. Parsing sits in try blocks that
 * only log, so those handlers still notify after a malformed payload, using whatever text was read
 * before the failure. Each kind posts under its own notification id, so a newer notification
 * replaces only the earlier one of its kind.
 */
package com.qualavia.connected;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import app.data.ChatMessage;
import app.data.Invitation;
import app.data.SerializableUserProfile;
import app.data.UserRecord;
import app.sync.CircleDatabase;
import app.sync.ConnectedSyncManager;
import reusables.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Ids 10 and 20 (10 + 10) stay clear of the literal ids 0 to 4 used by the other handlers.
	 * Calling notify with an id that is already showing replaces that notification.
	 */
	int upgradeNotificationId = 10;
	int inviteNotificationId = upgradeNotificationId + 10;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * Deletes the place row whose id is the payload's place_id. No notification or broadcast
	 * follows.
	 */
	private void deletePlace(String id) {
		CircleDatabase database = new CircleDatabase(getApplicationContext());
		database.deleteRows("places", "id", id);
		database.close();
	}

	/**
	 * Saves the place from data.Place, starts a circle sync for its circle_id with the user_id
	 * kept in default preferences, then saves the accompanying chat message from messages.Message.
	 * The notification text is read before messages.Message, so a missing messages block still
	 * leaves the text set but skips the chat row. A missing data.Place leaves the text empty.
	 */
	private void showPlaceAdded(JSONObject jsonMessage) {
		String message = "";
		try {
			JSONObject jsonObject = jsonMessage.getJSONObject("data")
					.getJSONObject("Place");
			ArrayList places = new ArrayList();
			// SerializableUserProfile carries the place here, with its arguments in the order id,
			// name, circle_id, latitude, longitude, address.
			places.add(new SerializableUserProfile(jsonObject.getString("id"),
					jsonObject.getString("name"), jsonObject
					.getString("circle_id"),
					jsonObject.getString("latitude"), jsonObject
					.getString("longitude"), jsonObject
					.getString("address")));
			ConnectedSyncManager sync = new ConnectedSyncManager(
					getApplicationContext());
			sync.savePlaceRows(places);
			new ConnectedSyncManager(getApplicationContext()).startCircleSync(jsonObject.getString("circle_id"), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("user_id", ""));
			message = jsonMessage.getString("message");

			// save message
			JSONObject jsonMessages = jsonMessage.getJSONObject("messages")
					.getJSONObject("Message");
			ArrayList records = new ArrayList();
			// The seventh argument is the literal "1" in every ChatMessage this class builds. The
			// other arguments come from the payload in the order id, content, user_id, owner_name,
			// message_type_id, object_id, created, type.
			records.add(new ChatMessage(jsonMessages.getString("id"),
					jsonMessages.getString("content"), jsonMessages
					.getString("user_id"), jsonMessages
					.getString("owner_name"), jsonMessages
					.getString("message_type_id"), jsonMessages
					.getString("object_id"), "1", jsonMessages
					.getString("created"), jsonMessages.getString("type")));
			sync.saveMessageRows(records);

		} catch (Exception e) {
			AppUtils.log("notifyCircleUpdate", e.toString());
		}
		// bundled notification sound
		Uri sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification);

		// The sound is the app's own raw notification resource, addressed through an
		// android.resource URI, rather than Notification.DEFAULT_ALL.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Place Added")
				.setSound(sound)
				.setContentText(
						Html.fromHtml(message));
		builder.setAutoCancel(true);
		Intent resultIntent = new Intent(this, MainActivity.class);
		// NEW_TASK with CLEAR_TASK makes a tap start MainActivity in a fresh task, finishing any
		// activities the task already held.
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		TaskStackBuilder stackBuilder = TaskStackBuilder
				.create(this);
		// addParentStack places MainActivity's manifest-declared parent chain below the target
		// intent, so Back from the opened screen walks that chain.
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is kept
		// and its extras are replaced by these.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 belongs only to place-added notifications.
		notificationManager.notify(0, builder.build());
	}

	/**
	 * Saves every message in data.message, keeping the object_id and type of the last one as
	 * circleId and type, then starts a circle sync for that circle. The notification title and
	 * text come from the separate top-level message.Message. With an empty array, an empty list is
	 * saved and circleId is still null when the sync starts.
	 */
	private void handleUserMessage(JSONObject jsonMessage) {
		String lastMessage = "";
		String newSender = "";
		String circleId = null;
		String type = "";
		// store message
		ConnectedSyncManager sync = new ConnectedSyncManager(
				getApplicationContext());
		try {
			JSONArray jsonMessageArr = jsonMessage.getJSONObject("data")
					.getJSONArray("message");
			ArrayList records = new ArrayList();
			for (int i = 0; i < jsonMessageArr.length(); i++) {
				JSONObject jsonObject = jsonMessageArr.getJSONObject(i)
						.getJSONObject("Message");
				records.add(new ChatMessage(jsonObject.getString("id"),
						jsonObject.getString("content"), jsonObject
						.getString("user_id"), jsonObject
						.getString("owner_name"), jsonObject
						.getString("message_type_id"), jsonObject
						.getString("object_id"), "1", jsonObject
						.getString("created"), jsonObject.getString("type")));
				circleId = jsonObject.getString("object_id");
				type = jsonObject.getString("type");
			}
			sync.saveMessageRows(records);
			new ConnectedSyncManager(getApplicationContext()).startCircleSync(circleId, PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("user_id", ""));

			JSONObject jsonObject = jsonMessage.getJSONObject("message")
					.getJSONObject("Message");
			lastMessage = jsonObject.getString("content");
			newSender = jsonObject.getString("owner_name");
		} catch (Exception e) {
			AppUtils.log("jsonObject", e.toString());
		}
		// A separate try block, so the sender's user record is still attempted when message
		// parsing failed, along with an invite row tying that user to circleId with "yes" and the
		// admin flag. In that case circleId may be null.
		try {
			JSONObject jsonObject = jsonMessage.getJSONObject("user")
					.getJSONObject("User");
			sync.saveUserRecord(jsonObject.getString("fullname"), jsonObject
					.getString("id"), jsonObject.getString("country"),
					jsonObject.getString("email"), jsonObject
					.getString("phone"), jsonObject.getString("photo"),
					jsonObject.getString("photo"),
					jsonObject.getString("latitude"),
					jsonObject.getString("longitude"),
					jsonObject.getString("speed"),
					jsonObject.getString("distance"),
					jsonObject.getString("created"),
					jsonObject.getString("modified"));
			sync.saveInvite("", circleId, jsonObject.getString("id"), "yes",
					jsonObject.getString("email"), jsonObject.getString("admin"));
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtils.log("Saving User", e.toString());
		}

		// When the last message's type is "1", the notification reads "Photo" instead of the
		// message content.
		if (type.toString().equals("1"))
			lastMessage = "Photo";

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(newSender)
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentText(
						Html.fromHtml(lastMessage));
		builder.setAutoCancel(true);
		Intent resultIntent = new Intent(this, MainActivity.class);
		// The tab_key value of 1 rides on the intent that MainActivity receives when the
		// notification is tapped.
		resultIntent.putExtra("tab_key", 1);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		TaskStackBuilder stackBuilder = TaskStackBuilder
				.create(this);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before creating this
		// one, so the tap intent held by an older notification of this kind stops working.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(resultPendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 is shared by all user-message notifications, so only the newest message shows.
		notificationManager.notify(1, builder.build());
	}

	/**
	 * Saves the user from data.User, with speed and distance left empty and created or modified
	 * defaulting to empty when absent. It then saves the chat message from message.Message and
	 * broadcasts the PLACE_ADDED action with status true, limited to this package by setPackage.
	 * The broadcast goes out only if every step before it succeeded, but the notification is
	 * posted either way.
	 */
	private void handleUserLocation(JSONObject jsonMessage) {
		String message = "";
		String phone = "";
		try {
			JSONObject jsonObject = jsonMessage.getJSONObject("data")
					.getJSONObject("User");
			phone = jsonObject.getString("phone");
			ArrayList records = new ArrayList();
			records.add(new UserRecord(jsonObject.getString("fullname"),
					jsonObject.getString("id"),
					jsonObject.getString("country"),
					jsonObject.getString("email"), phone,
					jsonObject.getString("photo"),
					jsonObject.getString("photo"),
					jsonObject.getString("latitude"), jsonObject
					.getString("longitude"), "", "", jsonObject.optString("created",""),
					jsonObject.optString("modified","")));
			ConnectedSyncManager sync = new ConnectedSyncManager(
					getApplicationContext());
			sync.saveUserRows(records);
			// save message
			JSONObject jsonMessagess = jsonMessage.getJSONObject("message")
					.getJSONObject("Message");
			ArrayList recordMessages = new ArrayList();
			message = jsonMessagess.getString("content");
			recordMessages.add(new ChatMessage(jsonMessagess.getString("id"),
					message, jsonMessagess.getString("user_id"),
					jsonMessagess.getString("owner_name"), jsonMessagess
					.getString("message_type_id"), jsonMessagess
					.getString("object_id"), "1", jsonMessagess
					.getString("created"), jsonMessagess.getString("type")));
			sync.saveMessageRows(recordMessages);
			Intent broadcastIntent = new Intent("com.qualavia.connected.PLACE_ADDED_BROADCAST_RECEIVER");
			broadcastIntent.setPackage(getPackageName());
			broadcastIntent.putExtra("status", true);
			sendBroadcast(broadcastIntent);
		} catch (Exception e) {
			AppUtils.log("notifyUserLocation", e.toString());
		}
		// The notification offers two actions: "Send Messages" opens MainActivity with tab_key 1,
		// and "Call" opens the dialer with the user's phone.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("tab_key", 1);
		PendingIntent pIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

		// Both getActivity calls use request code 0, but one intent names a component and the
		// other an action with data, so they yield two distinct PendingIntents. FLAG_IMMUTABLE
		// stops either intent from being altered through fill-in when it is sent.
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + phone));
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, callIntent, PendingIntent.FLAG_IMMUTABLE);

		// Auto-cancel is off here, unlike every other kind, so this notification stays after a
		// tap.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentText(Html.fromHtml(message))
				.setAutoCancel(false)
				.addAction(R.drawable.tab_icon_message,
						"Send Messages", pIntent)
						.addAction(R.drawable.tab_icon_message, "Call",
								resultPendingIntent);
		Intent resultIntent = new Intent(this, MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder
				.create(this);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// Reassigning resultPendingIntent after the Call action was added leaves that action
		// pointing at the dial PendingIntent. The new value serves only as the content tap.
		resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 2 is used only for location notifications.
		notificationManager.notify(2, builder.build());
	}

	/**
	 * Saves the member from user.User, starts a circle sync for the top-level circle_id, and
	 * removes the pending invite for that member's email in that circle. It then stores a local
	 * chat message whose id is "0", message_type_id "2", object_id the circle and type "0",
	 * stamped with the current time.
	 */
	private void handleMemberUpdate(JSONObject jsonMessage) {
		String message = "";
		try {
			JSONObject jsonObject = jsonMessage.getJSONObject("user")
					.getJSONObject("User");

			ArrayList records = new ArrayList();
			records.add(new UserRecord(jsonObject.getString("fullname"),
					jsonObject.getString("id"), jsonObject
					.getString("country"), jsonObject
					.getString("email"), jsonObject.getString("phone"),
					jsonObject.getString("photo"), jsonObject
					.getString("photo"), jsonObject
					.getString("latitude"), jsonObject
					.getString("longitude"), jsonObject
					.getString("speed"), jsonObject
					.getString("distance"), jsonObject.optString("created",""),
					jsonObject.optString("modified","")));

			ConnectedSyncManager sync = new ConnectedSyncManager(
					getApplicationContext());
			sync.saveUserRows(records);

			message = jsonMessage.getString("message").toString();
			String circle_id = jsonMessage.getString("circle_id").toString();
			new ConnectedSyncManager(getApplicationContext()).startCircleSync(circle_id, PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("user_id", ""));
			// Runs only after the user row is saved and the sync has started. A missing message or
			// circle_id skips this step, the sync and the chat row together.
			sync.deleteInviteByEmail(jsonObject.getString("email"), circle_id);

			// store message
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			// Formats in the device's default time zone, with the same pattern handleCircleInvite
			// uses.
			String now = formatter.format(new Date());

			ArrayList messageRecord = new ArrayList();
			messageRecord.add(new ChatMessage("0", message, jsonObject
					.getString("id"), jsonObject.getString("fullname"), "2", circle_id, "1",
					now, "0"));
			sync.saveMessageRows(messageRecord);
		} catch (Exception e) {
			AppUtils.log("updateMember", e.toString());
		}

		// bundled notification sound
		Uri sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(getResources().getString(R.string.app_name))
		.setSound(sound)
		.setContentText(
				Html.fromHtml(message));
		builder.setAutoCancel(true);
		Intent resultIntent = new Intent(this, MainActivity.class);
		resultIntent.putExtra("tab_key", 1);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		TaskStackBuilder stackBuilder = TaskStackBuilder
				.create(this);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(3, builder.build());
	}

	/**
	 * Saves an invite row built from data with "yes" and its admin flag, then reads the top-level
	 * status. Only a status of exactly "1" broadcasts SET_ADMIN with the message and posts
	 * notification 4. Any parse failure leaves status false, though the invite row may already be
	 * saved.
	 */
	private void handleAdminUpdate(JSONObject jsonMessage) {
		String message = "";
		ConnectedSyncManager sync = new ConnectedSyncManager(
				getApplicationContext());
		boolean status = false;
		try {
			message = jsonMessage.getString("message");
			JSONObject jsonObject = jsonMessage.getJSONObject("data");

			sync.saveInvite(jsonObject.getString("id"), jsonObject
					.getString("circle_id"), jsonObject
					.getString("user_id"), "yes",
					jsonObject.getString("user_email"),
					jsonObject.getString("admin"));
			if (jsonMessage.getString("status").toString().equals("1"))
				status = true;
		} catch (Exception e) {
			AppUtils.log("updateMember", e.toString());
		}
		if (status) {
			Intent broadcastIntent = new Intent("com.qualavia.connected.SET_ADMIN");
			broadcastIntent.setPackage(getPackageName());
			broadcastIntent.putExtra("status", true);
			broadcastIntent.putExtra("message", message);
			sendBroadcast(broadcastIntent);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle(getResources().getString(R.string.app_name))
			.setDefaults(Notification.DEFAULT_ALL)
			.setContentText(
					Html.fromHtml(message));
			builder.setAutoCancel(true);
			Intent resultIntent = new Intent(this, MainActivity.class);
			resultIntent.putExtra("tab_key", 1);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);

			TaskStackBuilder stackBuilder = TaskStackBuilder
					.create(this);
			stackBuilder.addParentStack(MainActivity.class);
			stackBuilder.addNextIntent(resultIntent);
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(resultPendingIntent);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(4, builder.build());
		}

	}

	/**
	 * Copies Circle.subscription and Circle.expiry_date into the circles row whose id is the
	 * circle id stored under AppUtils.circleIdKey in default preferences, not an id taken from the
	 * payload. The two columns are written by separate updateRow calls, and the notification is
	 * posted even if parsing fails.
	 */
	private void handleUpgrade(JSONObject jsonMessage) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String message = "";
		try {
			CircleDatabase database = new CircleDatabase(
					getApplicationContext());

			message = jsonMessage.getString("message");
			JSONObject jsonObject = jsonMessage.getJSONObject("data");

			String type = jsonObject.getJSONObject("Circle").getString(
					"subscription");
			String expiry = jsonObject.getJSONObject("Circle").getString(
					"expiry_date");

			database.updateRow("circles", "subscription", type, "id",
					preferences.getString(AppUtils.circleIdKey, ""));
			database.updateRow("circles", "expiry_date", expiry, "id",
					preferences.getString(AppUtils.circleIdKey, ""));
			database.close();
		} catch (Exception e) {
			AppUtils.log("updateUpgrade_type", e.toString());
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_launcher).setContentTitle(getResources().getString(R.string.app_name) + " Subscription").setDefaults(Notification.DEFAULT_ALL)
		.setContentText(Html.fromHtml(message));
		builder.setAutoCancel(true);
		Intent resultIntent = new Intent(this, MainActivity.class);
		resultIntent.putExtra("tab_key", 1);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		TaskStackBuilder stackBuilder = TaskStackBuilder
				.create(this);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(upgradeNotificationId, builder.build());
	}

	/**
	 * Stores an incoming invitation. The fields are a local id made from the current time in
	 * milliseconds, the circle id, the inviting user's id, name and email, the server invite_id,
	 * the status "5" that AcceptInvite lists, the message, and the current local time. After
	 * saving, it broadcasts the action AcceptInvite registers for while resumed, and tapping the
	 * notification opens AcceptInvite.
	 */
	private void handleCircleInvite(JSONObject jsonMessage) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String message = "";
		try {
			JSONObject jsonObject = jsonMessage.getJSONObject("data");
			JSONObject circleJson = jsonObject.getJSONObject("circle");
			JSONObject userJson = jsonObject.getJSONObject("user");
			String inviteId = jsonObject.getString("invite_id");
			message = jsonMessage.getString("message");
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			String now = formatter.format(new Date());
			ArrayList invites = new ArrayList();
			invites.add(new Invitation(String.valueOf(System
					.currentTimeMillis()), circleJson.getJSONObject("Circle")
					.getString("id"), userJson.getJSONObject("User")
					.getString("id"), userJson.getJSONObject("User")
					.getString("fullname"), userJson.getJSONObject("User")
					.getString("email"), inviteId, "5", message, now));
			CircleDatabase database = new CircleDatabase(
					getApplicationContext());
			database.saveAcceptedInvites(invites);
			database.close();

			// This action string must stay identical to the IntentFilter in AcceptInvite.onResume,
			// or the broadcast goes unheard.
			Intent inviteIntent = new Intent("com.qualavia.connectedACCEPT_INVITE");
			inviteIntent.setPackage(getPackageName());
			sendBroadcast(inviteIntent);
		} catch (Exception e) {
			AppUtils.log("updateUpgrade_type", e.toString());
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_launcher).setContentTitle("Circle Invitation")
		.setContentText(
				Html.fromHtml(message));
		builder.setAutoCancel(true);
		// Unlike the other handlers, this tap opens AcceptInvite, with MainActivity's declared
		// parent chain stacked below it.
		Intent resultIntent = new Intent(this, AcceptInvite.class);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		TaskStackBuilder stackBuilder = TaskStackBuilder
				.create(this);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(inviteNotificationId, builder.build());
	}

	/**
	 * Reads the payload string, parses it, and compares type against eight values in turn; an
	 * unrecognised type is ignored. A JSONException from parsing or from a missing type only
	 * prints a stack trace.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		String jsonString;

		Bundle extras = intent.getExtras();
		jsonString = extras.getString("payload");
		try {
			JSONObject jsonMessage = new JSONObject(jsonString);

			if (jsonMessage.getString("type").toString()
					.equals("user_location")) {
				handleUserLocation(jsonMessage);
			} else if (jsonMessage.getString("type").toString()
					.equals("user_message")) {
				handleUserMessage(jsonMessage);
			} else if (jsonMessage.getString("type").toString()
					.equals("update_place")) {
				showPlaceAdded(jsonMessage);
			} else if (jsonMessage.getString("type").toString()
					.equals("update_members")) {
				handleMemberUpdate(jsonMessage);
			} else if (jsonMessage.getString("type").toString()
					.equals("update_admin")) {
				handleAdminUpdate(jsonMessage);
			} else if (jsonMessage.getString("type").toString()
					.equals("delete_place")) {
				// Place deletion reads its id from the top-level place_id field rather than from
				// data.
				deletePlace(jsonMessage.getString("place_id"));
			} else if (jsonMessage.getString("type").toString()
					.equals("upgrade_type")) {
				handleUpgrade(jsonMessage);
			} else if (jsonMessage.getString("type").toString()
					.equals("circle_invite")) {
				handleCircleInvite(jsonMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called on device unregistered.
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	/**
	 * Called on Error.
	 * */

	@Override
	public void onError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received error: " + errorId);

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i("GCMIntentService", "Received recoverable error: " + errorId);
		// Only logs, and leaves the decision to retry to the base class.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i("GCMIntentService", "Device registered: regId = "
				+ registrationId);
		ConnectedSyncManager sync = new ConnectedSyncManager(context);
		// The registration id is saved locally under PrefKeys.registrationKey before
		// startGcmRegistration is called with the device's Android id and the same registration
		// id.
		sync.saveRegistration(PrefKeys.registrationKey, registrationId);
		sync.startGcmRegistration(AppUtils.getAndroidId(context), registrationId);
	}

}
