/*
 * Keeps a local SQLite copy of circles, circle members, users, places, invitations, chat messages,
 * feedback and orders, and hands rows back as lists of the app's data objects. Each save method
 * works one object at a time: it queries for an existing row by a key, fills ContentValues from
 * the object, then inserts when the query found no row and updates the matching rows otherwise.
 * Each read method runs one query, builds one object per cursor row by looking up columns by name,
 * and closes the cursor. onCreate builds the schema for version 4, and onUpgrade drops and
 * rebuilds all eight tables, which getCircles also triggers when its query throws.
 */
package app.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import app.data.ChatMessage;
import app.data.Circle;
import app.data.FeedbackRecord;
import app.data.Invitation;
import app.data.OrderRecord;
import app.data.SerializableUserProfile;
import app.data.UserProfile;
import app.data.UserRecord;
import reusables.AppUtils;

/**
 * SQLiteOpenHelper subclass, so the database file is opened or created lazily on the first
 * getReadableDatabase or getWritableDatabase call, not in the constructor.
 */
public class CircleDatabase extends SQLiteOpenHelper {
	// Name of the database file
	private static final String DATABASE_NAME = AppUtils.dbName;

	/**
	 * Kept for the two side effects that need it: signing the user out after getCircles resets the
	 * tables, and sending the broadcast at the end of saveMessages.
	 */
	Context context;
	
	public CircleDatabase(Context context) {
		// Version 4 is compared with the version stored in the file; a lower stored version makes
		// the helper call onUpgrade, which wipes every table, so raising this number drops all
		// local data on existing installs.
		super(context, DATABASE_NAME, null, 4);
		this.context = context;
	}
	
	/**
	 * Returns one UserRecord per circleusers row of the circle whose user_id has a matching users
	 * row; because this is an inner join, members with no users row are left out, and an unknown
	 * circle gives an empty list.
	 */
	public ArrayList getUsersInCircle(String circleId){
		ArrayList users = new ArrayList();
		String query = " SELECT * FROM circleusers JOIN users ON circleusers.user_id = users.id "
				+ "WHERE circleusers.circle_id = ?";
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		// String.valueOf on a null circleId yields the text "null", so a null id binds as that
		// string and matches no row instead of failing the bind.
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(circleId)});
        while (cursor.moveToNext()) {
        	// Columns are looked up by name, so the order of columns in the table does not matter,
        	// but the argument order must match the UserRecord constructor: fullname, id, country,
        	// email, phone, photo, photo_bm, latitude, longitude, speed, distance, created,
        	// modified.
        	users.add(new UserRecord(cursor.getString(cursor.getColumnIndex("fullname")), cursor.getString(cursor.getColumnIndex("id")), 
        			cursor.getString(cursor.getColumnIndex("country")), cursor.getString(cursor.getColumnIndex("email")), 
        			cursor.getString(cursor.getColumnIndex("phone")), cursor.getString(cursor.getColumnIndex("photo")), 
        			cursor.getString(cursor.getColumnIndex("photo_bm")), cursor.getString(cursor.getColumnIndex("latitude")), 
        			cursor.getString(cursor.getColumnIndex("longitude")), cursor.getString(cursor.getColumnIndex("speed")), 
        			cursor.getString(cursor.getColumnIndex("distance")), cursor.getString(cursor.getColumnIndex("created")), 
        			cursor.getString(cursor.getColumnIndex("modified"))));
        }
        // Only the cursor is closed; the database itself stays open inside the helper and is
        // reused by later calls.
        cursor.close();
        
		return users;
	}
	
	/**
	 * An empty column reads the whole circles table; otherwise only rows whose column equals
	 * value, e.g. getCircles("owner_id", "7") runs SELECT * FROM circles WHERE owner_id = ? with
	 * "7" bound.
	 */
	public ArrayList getCircles(String column, String value){
		ArrayList circles = new ArrayList();
		String query = "";
		// args stays null for the unfiltered query, which has no placeholder to bind.
		String[] args = null;
		if(!"".equals(column)){
			query = " SELECT * FROM circles WHERE "+column+ " = ?";
			args = new String[]{String.valueOf(value)};
		}else{
			query = " SELECT * FROM circles";
		}
		// The try covers opening the database, running the query and reading every row, so a
		// failure at any of these steps goes to the reset below.
		try{
			SQLiteDatabase db = this.getReadableDatabase();
			
			Cursor cursor = db.rawQuery(query, args);
	        while (cursor.moveToNext()) {
	        	circles.add(new Circle(cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("id"))
	        			, cursor.getString(cursor.getColumnIndex("owner_id")), cursor.getString(cursor.getColumnIndex("count")), 
	        			cursor.getString(cursor.getColumnIndex("created")), cursor.getString(cursor.getColumnIndex("subscription")), 
	        			cursor.getString(cursor.getColumnIndex("expiry_date"))));
	        }
	        cursor.close();
		}catch(Exception e){
			// Tables are missing or unreadable: drop any left and recreate them, then sign the user out
			onUpgrade(getWritableDatabase(), 4, 4);
			// After the reset, circles is returned with whatever rows were read before the
			// exception, usually none.
			AppUtils.logout(context);
		}
        
		return circles;
	}

	/**
	 * Deletes every row of table whose criteria column equals value, e.g. deleteRows("places",
	 * "circle_id", "12") runs DELETE FROM places WHERE circle_id = ? with "12"; no matching row
	 * means nothing changes.
	 */
	public void deleteRows(String table, String criteria, String value){
		String query = "DELETE FROM "+table+" WHERE "+criteria+" = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(query, new Object[]{String.valueOf(value)});
	}
	
	/**
	 * Sets one column to newVal on every row where criteria equals value; both values are bound as
	 * text, and a null newVal is stored as the string "null" because of String.valueOf.
	 */
	public void updateRow(String table, String col1, String newVal, String criteria, String value){
		String query = "Update "+table+" SET "+col1+" = ? where "+criteria+" = ?";
		// The logged text still holds the ? placeholders, not the bound values.
		Log.i("Query", query);
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(query, new Object[]{String.valueOf(newVal), String.valueOf(value)});
	}
	
	/**
	 * Writes latitude, longitude and modified in one statement, so a row never holds a new
	 * position with an old modified time, e.g. ("users", "1.2", "3.4", "id", "9", t) updates user
	 * 9 only.
	 */
	public void updateUserLocation(String table, String latitude, String longitude,
			String criteria, String value, String updated){
		String query = "UPDATE "+table+" SET latitude = ?, longitude = ?, " +
				"modified = ? WHERE "+criteria+" = ?";
		AppUtils.logDebug("Query Update", query);
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(query, new Object[]{String.valueOf(latitude), String.valueOf(longitude),
				String.valueOf(updated), String.valueOf(value)});
	}
	
	/**
	 * Upserts circles keyed by their id column; each element must be a Circle or the cast throws
	 * ClassCastException and the rest of the list is not saved.
	 */
	public void saveCircles(ArrayList circles){
		for(int i = 0; i < circles.size(); i++){
			String query = " SELECT * FROM circles WHERE id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			
			Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(((Circle) circles.get(i)).getId())});
	        int count = 0;
	        
	        ContentValues values = new ContentValues();
	        values.put("name", ((Circle) circles.get(i)).getName());
	        values.put("id", ((Circle) circles.get(i)).getId());
	        values.put("owner_id", ((Circle) circles.get(i)).getOwnerId());
	        values.put("count", ((Circle) circles.get(i)).getCount());
	        values.put("created", ((Circle) circles.get(i)).getCreated());
	        values.put("subscription", ((Circle) circles.get(i)).getSubscription());
	        values.put("expiry_date", ((Circle) circles.get(i)).getExpiryDate());
	        
	        // Any non-zero count, even 2 or more rows with the same id, takes the update branch,
	        // which rewrites all of them through id=?.
	        count += cursor.getCount();
			
			if(count == 0){
				// The second argument is SQLite's null-column hack and only matters when values is
				// empty, which never happens here; insert reports a failure by returning -1 rather
				// than throwing.
				getWritableDatabase().insert("circles", "id", values);
			}else{
				String[] args={((Circle) circles.get(i)).getId()};
				getWritableDatabase().update("circles", values, "id=?", args);
			}
			cursor.close();
		}
	}
	
	/**
	 * "5" reads only rows with status 5, the empty string reads every row except declined ones
	 * (status 2, set by markInviteDeclined), and any other value, null included, reads the whole
	 * table; rows whose status is NULL are also skipped by the <> '2' test, since comparing NULL
	 * is never true.
	 */
	public ArrayList getInvites(String status){
		ArrayList invites = new ArrayList();
		String query = "";
		if("5".equals(status)){
			query = " SELECT * FROM invites WHERE status = '5'";
		}else if("".equals(status)){
			query = " SELECT * FROM invites WHERE status <> '2'";
		}else{
			query = " SELECT * FROM invites";
		}
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
        	invites.add(new Invitation(cursor.getString(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("circle_id"))
        			, cursor.getString(cursor.getColumnIndex("user_id")), cursor.getString(cursor.getColumnIndex("name")), 
        			cursor.getString(cursor.getColumnIndex("email")), cursor.getString(cursor.getColumnIndex("invitee_id")), 
        			cursor.getString(cursor.getColumnIndex("status")), cursor.getString(cursor.getColumnIndex("phone")), 
        			cursor.getString(cursor.getColumnIndex("created"))));
        }
        cursor.close();
		return invites;
	}
	
	/**
	 * Returns the circleusers rows of one member of one circle that have admin '1', so the list is
	 * empty for a non-admin and may hold more than one row if the pair was stored twice.
	 */
	public ArrayList getCircleAdmins(String circle_id, String contact_id){
		ArrayList admins = new ArrayList();
		String query = " SELECT * FROM circleusers WHERE circle_id = ?"
						+" AND user_id = ? AND admin = '1'";
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(circle_id), String.valueOf(contact_id)});
        while (cursor.moveToNext()) {
        	// Fields go into UserProfile in the order id, circle_id, user_id, status, email,
        	// admin, which is the order saveCircleUsers reads back through getTitle, getSubtitle,
        	// getDetail, getNote, getUrl and getExtra.
        	admins.add(new UserProfile(cursor.getString(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("circle_id"))
        			, cursor.getString(cursor.getColumnIndex("user_id")), cursor.getString(cursor.getColumnIndex("status")),
        			cursor.getString(cursor.getColumnIndex("email")), cursor.getString(cursor.getColumnIndex("admin"))));
        }
        cursor.close();
		return admins;
	}
	
	/**
	 * Upserts memberships keyed by the pair circle_id (getSubtitle) and user_id (getDetail), not
	 * by id, so saving the same member of the same circle again overwrites its status, email and
	 * admin flag.
	 */
	public void saveCircleUsers(ArrayList users){
		for(int i = 0; i < users.size(); i++){
			String query = " SELECT * FROM circleusers WHERE circle_id = ?"+
					" AND user_id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			
			Cursor cursor = db.rawQuery(query, new String[]{
					String.valueOf(((UserProfile) users.get(i)).getSubtitle()),
					String.valueOf(((UserProfile) users.get(i)).getDetail())});
	        
	        ContentValues values = new ContentValues();
	        values.put("id", ((UserProfile) users.get(i)).getTitle());
	        values.put("circle_id", ((UserProfile) users.get(i)).getSubtitle());
	        values.put("user_id", ((UserProfile) users.get(i)).getDetail());
	        values.put("status", ((UserProfile) users.get(i)).getNote());
	        values.put("email", ((UserProfile) users.get(i)).getUrl());
	        values.put("admin", ((UserProfile) users.get(i)).getExtra());
	        
	        if(cursor.getCount() == 0){
				getWritableDatabase().insert("circleusers", "id", values);
				AppUtils.logDebug("INFO", "INSERTED");
			}else{
				String[] args={String.valueOf(((UserProfile) users.get(i)).getSubtitle()), String.valueOf(((UserProfile) users.get(i)).getDetail())};
				getWritableDatabase().update("circleusers", values, "circle_id=? AND user_id=?", args);
				AppUtils.logDebug("INFO", "UPDATED");
			}
	        // Logs the row id and admin flag after each write, whichever branch ran.
	        AppUtils.logDebug("INFO", ((UserProfile) users.get(i)).getTitle()+":::"+((UserProfile) users.get(i)).getExtra());
			cursor.close();
		}
	}
	
	/**
	 * Returns every users row whose column equals value, e.g. getUsers("email", "a@b") matches on
	 * email; an empty list means no match.
	 */
	public ArrayList getUsers(String column, String value){
		ArrayList users = new ArrayList();
		String query = " SELECT * FROM users WHERE "+column+ " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(value)});
        while (cursor.moveToNext()) {
        	users.add(new UserRecord(cursor.getString(cursor.getColumnIndex("fullname")), cursor.getString(cursor.getColumnIndex("id")), 
        			cursor.getString(cursor.getColumnIndex("country")), cursor.getString(cursor.getColumnIndex("email")), 
        			cursor.getString(cursor.getColumnIndex("phone")), cursor.getString(cursor.getColumnIndex("photo")), 
        			cursor.getString(cursor.getColumnIndex("photo_bm")), cursor.getString(cursor.getColumnIndex("latitude")), 
        			cursor.getString(cursor.getColumnIndex("longitude")), cursor.getString(cursor.getColumnIndex("speed")), 
        			cursor.getString(cursor.getColumnIndex("distance")), cursor.getString(cursor.getColumnIndex("created")), 
        			cursor.getString(cursor.getColumnIndex("modified"))));
        }
        cursor.close();
		return users;
	}
	
	/**
	 * Removes all rows but keeps the table; because _id is AUTOINCREMENT, SQLite keeps its counter
	 * in sqlite_sequence, so new rows continue from the old highest _id.
	 */
	public void clearTable(String table){
		String query = "DELETE FROM "+table;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(query);
	}
	
	/**
	 * Upserts users keyed by id; all thirteen columns are rewritten on update, so a UserRecord
	 * with a null field clears that column.
	 */
	public void saveUsers(ArrayList users){
		for(int i = 0; i < users.size(); i++){
			String query = " SELECT * FROM users WHERE id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			
			Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(((UserRecord) users.get(i)).getId())});
	        int count = 0;
	        
	        ContentValues values = new ContentValues();
	        values.put("fullname", ((UserRecord) users.get(i)).getFullname());
	        values.put("id", ((UserRecord) users.get(i)).getId());
	        values.put("country", ((UserRecord) users.get(i)).getCountry());
	        values.put("email", ((UserRecord) users.get(i)).getEmail());
	        values.put("phone",  ((UserRecord) users.get(i)).getPhone());
	        values.put("photo", ((UserRecord) users.get(i)).getPhoto());
	        values.put("photo_bm", ((UserRecord) users.get(i)).getPhotoBm());
	        values.put("latitude", ((UserRecord) users.get(i)).getLatitude());
	        values.put("longitude", ((UserRecord) users.get(i)).getLongitude());
	        values.put("speed", ((UserRecord) users.get(i)).getSpeed());
	        values.put("distance", ((UserRecord) users.get(i)).getDistance());
	        values.put("created", ((UserRecord) users.get(i)).getCreated());
	        values.put("modified", ((UserRecord) users.get(i)).getModified());
	        
	        // count is 0 for an unknown id and the number of stored copies otherwise.
	        count += cursor.getCount();
			
			if(count == 0){
				getWritableDatabase().insert("users", "id", values);
				AppUtils.logDebug("saveUser", "Created");
			}else{
				String[] args={((UserRecord) users.get(i)).getId()};
				getWritableDatabase().update("users", values, "id=?", args);
				AppUtils.logDebug("saveUser", "Updated");
				AppUtils.logDebug("saveUser_id", ((UserRecord) users.get(i)).getId());
			}
			cursor.close();
		}
	}
	
	/**
	 * Returns places whose column equals value, passing id, name, circle_id, latitude, longitude
	 * and address in that order; savePlaces reads them back through getTitle, getSubtitle,
	 * getDetail, getNote, getUrl and getExtra.
	 */
	public ArrayList getPlaces(String column, String value){
		ArrayList place = new ArrayList();
		String query = " SELECT * FROM places WHERE "+column+ " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(value)});
        while (cursor.moveToNext()) {
        	place.add(new SerializableUserProfile(cursor.getString(cursor.getColumnIndex("id")),
        			cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("circle_id"))
        			, cursor.getString(cursor.getColumnIndex("latitude")), cursor.getString(cursor.getColumnIndex("longitude")), 
        			cursor.getString(cursor.getColumnIndex("address"))));
        }
        cursor.close();
		return place;
	}
	
	/**
	 * Upserts places keyed by id, which is taken from getTitle.
	 */
	public void savePlaces(ArrayList places){
		for(int i = 0; i < places.size(); i++){
			String query = " SELECT * FROM places WHERE id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			
			Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(((SerializableUserProfile) places.get(i)).getTitle())});
	        int count = 0;
	        
	        ContentValues values = new ContentValues();
	        values.put("id", ((SerializableUserProfile) places.get(i)).getTitle());
	        values.put("name", ((SerializableUserProfile) places.get(i)).getSubtitle());
	        values.put("circle_id", ((SerializableUserProfile) places.get(i)).getDetail());
	        values.put("latitude", ((SerializableUserProfile) places.get(i)).getNote());
	        values.put("longitude", ((SerializableUserProfile) places.get(i)).getUrl());
	        values.put("address", ((SerializableUserProfile) places.get(i)).getExtra());
	        
	        count += cursor.getCount();
			
			if(count == 0){
				getWritableDatabase().insert("places", "id", values);
			}else{
				String[] args={((SerializableUserProfile) places.get(i)).getTitle()};
				getWritableDatabase().update("places", values, "id=?", args);
			}
			cursor.close();
		}
	}
	
	/**
	 * Returns chat messages whose column equals value, oldest first, e.g. getMessages("circle_id",
	 * "3") gives the conversation of circle 3.
	 */
	public ArrayList getMessages(String column, String value){
		ArrayList feedback = new ArrayList();
		// datetime() keeps the day and the time of created, so messages of one day come in the
		// order of their time. A created value SQLite cannot parse gives NULL, and NULLs sort
		// first in ascending order.
		String query = " SELECT * FROM messages WHERE "+column+ " = ? ORDER BY datetime(created) ASC";
		AppUtils.logDebug("Query", query);
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(value)});
        while (cursor.moveToNext()) {
        	feedback.add(new ChatMessage(cursor.getString(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("content")), cursor.getString(cursor.getColumnIndex("user_id")), 
        			cursor.getString(cursor.getColumnIndex("sender_name")), cursor.getString(cursor.getColumnIndex("message_type_id")), 
        			cursor.getString(cursor.getColumnIndex("circle_id")),
        			cursor.getString(cursor.getColumnIndex("status")), 
        			cursor.getString(cursor.getColumnIndex("created")), cursor.getString(cursor.getColumnIndex("type"))));
        }
        cursor.close();
		return feedback;
	}
	
	/**
	 * Upserts invitations keyed by the pair circle_id and email rather than by id, so inviting the
	 * same email to the same circle again overwrites the stored row, status included.
	 */
	public void saveInvites(ArrayList invites){
		for(int i = 0; i < invites.size(); i++){
			String query = " SELECT * FROM invites WHERE circle_id = ?"
					+" AND email = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			
			Cursor cursor = db.rawQuery(query, new String[]{
					String.valueOf(((Invitation) invites.get(i)).getCircleId()),
					String.valueOf(((Invitation) invites.get(i)).getEmail())});
	        
	        ContentValues values = new ContentValues();
	        values.put("id", ((Invitation) invites.get(i)).getId());
	        values.put("circle_id", ((Invitation) invites.get(i)).getCircleId());
	        values.put("user_id", ((Invitation) invites.get(i)).getUserId());
	        values.put("name", ((Invitation) invites.get(i)).getName());
	        values.put("email", ((Invitation) invites.get(i)).getEmail());
	        values.put("invitee_id", ((Invitation) invites.get(i)).getInviteeId());
	        values.put("status", ((Invitation) invites.get(i)).getStatus());
	        values.put("phone", ((Invitation) invites.get(i)).getPhone());
	        values.put("created", ((Invitation) invites.get(i)).getCreated());
	        
	        if(cursor.getCount() == 0){
				getWritableDatabase().insert("invites", "id", values);
			}else{
				String[] args={String.valueOf(((Invitation) invites.get(i)).getCircleId()), String.valueOf(((Invitation) invites.get(i)).getEmail())};
				getWritableDatabase().update("invites", values, "circle_id=? AND email=?", args);
			}
			cursor.close();
		}
	}
	
	/**
	 * Setting status to '2' makes getInvites("") hide this invitation; every row for that email
	 * and circle is changed.
	 */
	public void markInviteDeclined(String email, String circleId){
		String query = "UPDATE invites set status = '2' WHERE email = ? AND circle_id = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(query, new Object[]{String.valueOf(email), String.valueOf(circleId)});
	}
	
	/**
	 * Same as saveInvites, except the lookup and the update only match rows already at status '5';
	 * if the stored row for the pair has another status, say '1', the lookup finds nothing and a
	 * second row is inserted beside it.
	 */
	public void saveAcceptedInvites(ArrayList invites){
		for(int i = 0; i < invites.size(); i++){
			String query = " SELECT * FROM invites WHERE circle_id = ?"
					+" AND email = ? AND status ='5'";
			
			SQLiteDatabase db = this.getReadableDatabase();
			
			Cursor cursor = db.rawQuery(query, new String[]{
					String.valueOf(((Invitation) invites.get(i)).getCircleId()),
					String.valueOf(((Invitation) invites.get(i)).getEmail())});
	        
	        ContentValues values = new ContentValues();
	        values.put("id", ((Invitation) invites.get(i)).getId());
	        values.put("circle_id", ((Invitation) invites.get(i)).getCircleId());
	        values.put("user_id", ((Invitation) invites.get(i)).getUserId());
	        values.put("name", ((Invitation) invites.get(i)).getName());
	        values.put("email", ((Invitation) invites.get(i)).getEmail());
	        values.put("invitee_id", ((Invitation) invites.get(i)).getInviteeId());
	        values.put("status", ((Invitation) invites.get(i)).getStatus());
	        values.put("phone", ((Invitation) invites.get(i)).getPhone());
	        values.put("created", ((Invitation) invites.get(i)).getCreated());
	        
	        if(cursor.getCount() == 0){
				getWritableDatabase().insert("invites", "id", values);
			}else{
				String[] args={String.valueOf(((Invitation) invites.get(i)).getCircleId()), String.valueOf(((Invitation) invites.get(i)).getEmail())};
				getWritableDatabase().update("invites", values, "circle_id=? AND email=? AND status ='5'", args);
			}
			cursor.close();
		}
	}
	
	/**
	 * Upserts chat messages keyed by id, then sends one broadcast for the whole batch.
	 */
	public void saveMessages(ArrayList feedbacks){
		for(int i = 0; i < feedbacks.size(); i++){
			String query = " SELECT * FROM messages WHERE id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			
			Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(((ChatMessage) feedbacks.get(i)).getId())});
	        int count = 0;
	        
	        ContentValues values = new ContentValues();
	        values.put("id", ((ChatMessage) feedbacks.get(i)).getId());
	        values.put("content", ((ChatMessage) feedbacks.get(i)).getContent());
	        values.put("user_id", ((ChatMessage) feedbacks.get(i)).getUserId());
	        values.put("sender_name", ((ChatMessage) feedbacks.get(i)).getSenderName());
	        values.put("message_type_id", ((ChatMessage) feedbacks.get(i)).getMessageTypeId());
	        values.put("circle_id", ((ChatMessage) feedbacks.get(i)).getCircleId());
	        values.put("status", ((ChatMessage) feedbacks.get(i)).getStatus());
	        values.put("created", ((ChatMessage) feedbacks.get(i)).getCreated());
	        values.put("type", ((ChatMessage) feedbacks.get(i)).getType());
	        
	        count += cursor.getCount();
			
			if(count == 0){
				getWritableDatabase().insert("messages", "id", values);
			}else{
				String[] args={((ChatMessage) feedbacks.get(i)).getId()};
				getWritableDatabase().update("messages", values, "id=?", args);
			}
			cursor.close();
		}
		// Notify listeners that new messages were stored
		Intent chatintent = new Intent("com.qualavia.connected.NEW_MESSAGE");
		// The broadcast goes out after the loop even when the list was empty, and carries a status
		// extra of true.
		chatintent.putExtra("status", true);
		context.sendBroadcast(chatintent);
	}
	
	/**
	 * Upserts feedback keyed by its content text, not its id, so two entries with identical text
	 * share one row and the later one overwrites the first.
	 */
	public void saveFeedbacks(ArrayList feedbacks){
		for(int i = 0; i < feedbacks.size(); i++){
			String query = " SELECT * FROM feedbacks WHERE content = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			
			Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(((FeedbackRecord) feedbacks.get(i)).getContent())});
	        int count = 0;
	        
	        ContentValues values = new ContentValues();
	        values.put("content", ((FeedbackRecord) feedbacks.get(i)).getContent());
	        values.put("id", ((FeedbackRecord) feedbacks.get(i)).getId());
	        values.put("user_id", ((FeedbackRecord) feedbacks.get(i)).getUserId());
	        values.put("parent_id", ((FeedbackRecord) feedbacks.get(i)).getParentId());
	        values.put("modified",  ((FeedbackRecord) feedbacks.get(i)).getModified());
	        values.put("created", ((FeedbackRecord) feedbacks.get(i)).getCreated());
	        values.put("status", ((FeedbackRecord) feedbacks.get(i)).getStatus());
	        
	        count += cursor.getCount();
			
			if(count == 0){
				// content doubles as the null-column hack here because it is also the lookup key.
				getWritableDatabase().insert("feedbacks", "content", values);
			}else{
				String[] args={((FeedbackRecord) feedbacks.get(i)).getContent()};
				getWritableDatabase().update("feedbacks", values, "content=?", args);
			}
			cursor.close();
		}
	}
	
	/**
	 * Upserts orders keyed by order_id; saving the same order again overwrites its status and
	 * uploaded flag with the values of the new OrderRecord.
	 */
	public void saveOrders(ArrayList orders){
		for(int i = 0; i < orders.size(); i++){
			String query = " SELECT * FROM orders WHERE order_id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			
			Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(((OrderRecord) orders.get(i)).getOrderId())});
	        int count = 0;
	        
	        ContentValues values = new ContentValues();
	        values.put("order_id", ((OrderRecord) orders.get(i)).getOrderId());
	        values.put("product_id", ((OrderRecord) orders.get(i)).getProductId());
	        values.put("purchase_time",  ((OrderRecord) orders.get(i)).getPurchaseTime());
	        values.put("purchase_token", ((OrderRecord) orders.get(i)).getPurchaseToken());
	        values.put("status", ((OrderRecord) orders.get(i)).getStatus());
	        values.put("uploaded", ((OrderRecord) orders.get(i)).getUploaded());
	        
	        count += cursor.getCount();
			
			if(count == 0){
				getWritableDatabase().insert("orders", "order_id", values);
			}else{
				String[] args={((OrderRecord) orders.get(i)).getOrderId()};
				getWritableDatabase().update("orders", values, "order_id=?", args);
			}
			cursor.close();
		}
	}

	/**
	 * Runs once when the file has no schema yet, creating eight tables; each has its own integer
	 * _id key, separate from the text id columns the save methods match on, and none has a UNIQUE
	 * constraint, so keys stay unique only through the query-then-insert steps above.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE circles (_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
	            "name TEXT," +
	            "id TEXT," +
	            "owner_id TEXT," +
	            "count TEXT," +
	            "subscription TEXT,"+
	            "expiry_date TEXT," +
	            "created TEXT);");
		
		db.execSQL("CREATE TABLE circleusers (_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
	            "id TEXT," +
	            "circle_id TEXT," +
	            "user_id TEXT," + 
	            "status TEXT," +
	            "email TEXT," +
	            "admin TEXT"+");");
		
		db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
	            "fullname TEXT," +
	            "id TEXT," + 
	            "country TEXT," + 
	            "email TEXT," +
	            "phone TEXT," +
	            "photo TEXT," +
	            "photo_bm TEXT," +
	            "latitude TEXT," +
	            "longitude TEXT," +
	            "speed TEXT," +
	            "distance TEXT," +
	            "created TEXT," +
	            "modified TEXT);");
		
		db.execSQL("CREATE TABLE places (_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
	            "id TEXT," + 
	            "name TEXT," +
	            "circle_id TEXT," + 
	            "latitude TEXT,"+
	            "longitude TEXT," +
	            "address TEXT);");
		
		db.execSQL("CREATE TABLE invites (_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
	            "id TEXT," + 
	            "circle_id TEXT," +
	            "user_id TEXT," + 
	            "name TEXT,"+
	            "email TEXT," +
	            "invitee_id TEXT," +
	            "status TEXT," +
	            "phone TEXT," +
	            "created TEXT);");
		
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
	            "id TEXT," +
	            "content TEXT," + 
	            "user_id TEXT," + 
	            "sender_name TEXT,"+
	            "message_type_id TEXT," +
	            "circle_id TEXT," +
	            "status TEXT," +
	            "type TEXT," +
	            "created TEXT);");
		
		db.execSQL("CREATE TABLE feedbacks (_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
	            "content TEXT," +
	            "id TEXT," + 
	            "user_id TEXT," + 
	            "parent_id TEXT,"+
	            "modified TEXT," +
	            "created TEXT," +
	            "status TEXT);");
		
		db.execSQL("CREATE TABLE orders (_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
	            "order_id TEXT," +
	            "product_id TEXT," + 
	            "purchase_time TEXT," +
	            "purchase_token TEXT,"+
	            "status TEXT,"+
	            "uploaded TEXT);");
		
	}

	/**
	 * Drops all eight tables and rebuilds them, so every version change loses all local data;
	 * getCircles also calls it with 4 and 4 as a plain reset, and IF EXISTS lets the drops run
	 * when some tables are already gone.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(this.toString(), "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS circles");
		db.execSQL("DROP TABLE IF EXISTS circleusers");
		db.execSQL("DROP TABLE IF EXISTS users");
		db.execSQL("DROP TABLE IF EXISTS places");
		db.execSQL("DROP TABLE IF EXISTS invites");
		db.execSQL("DROP TABLE IF EXISTS messages");
		db.execSQL("DROP TABLE IF EXISTS feedbacks");
		db.execSQL("DROP TABLE IF EXISTS orders");
		// onCreate must come after every drop, because its plain CREATE TABLE statements fail if
		// any table still exists.
		onCreate(db);
	}

}
