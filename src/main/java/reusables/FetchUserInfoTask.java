/*
 * Background task that gets an OAuth token from the subclass, requests the account's profile from
 * the userinfo endpoint under AppUtils.baseUrl, and on HTTP 200 stores the JSON fields and the
 * email in default shared preferences. After a successful commit it sets an account-creation
 * fragment as AppUtils.currentFragment and starts ActivityFragment with a slide-in animation. A
 * 401 invalidates the token, while other codes and I/O or JSON failures go to onError. The raw
 * response body is kept in the static lastResponse.
 */
package reusables;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;
import com.google.android.gms.auth.GoogleAuthUtil;

import app.ui2.CreateAccountFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class FetchUserInfoTask extends AsyncTask<Void, Void, Void> {

    protected Context context;
    protected String scope;
    protected String email;
    protected int requestCode;

    /**
     * This field is shared by all instances; it starts as a placeholder text and then holds the
     * last successful response body.
     */
    public static String lastResponse = "No_data";

    FetchUserInfoTask(Context context, String email, String scope) {
        this.context = context;
        this.scope = scope;
        this.email = email;
    }

    /**
     * Reads until read returns -1, then decodes all bytes as UTF-8 at once, so multibyte
     * characters split across 2048-byte chunks stay intact.
     */
    private static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int bytesRead;
        while ((bytesRead = is.read(buffer, 0, buffer.length)) >= 0) {
            bo.write(buffer, 0, bytesRead);
        }
        return new String(bo.toByteArray(), "UTF-8");
    }

    /**
     * The subclass returns the access token, or null when it could not get one and has already
     * dealt with the failure.
     */
    abstract protected String getToken() throws IOException;

    private void fetchUserInfo() throws IOException, JSONException {
        String token = getToken();
        // No token (the failure is already handled in getToken): nothing to ask the server.
        if (token == null) return;
        URL url = new URL(AppUtils.baseUrl + "oauth2/v1/userinfo?access_token=" + token);
        HttpURLConnection con;
        con = (HttpURLConnection) url.openConnection();
        // getResponseCode sends the request, and the code picks one of three branches: 200, 401,
        // or any other code.
        int sc = con.getResponseCode();
        if (sc == 200) {
            InputStream is = con.getInputStream();
            try {
                lastResponse = readStream(is);
            } finally {
                is.close();
            }
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor ed = sp.edit();
            try{
                // optString returns an empty string for a missing key, so absent profile fields
                // are stored as empty values instead of failing.
                JSONObject user = new JSONObject(lastResponse);
                ed.putString("com.qualavia.connected_USER_ID", user.optString("id"));
                ed.putString("com.qualavia.connected_USER_NAME", user.optString("name"));
                ed.putString("com.qualavia.connected_USER_GIVEN_NAME", user.optString("given_name"));
                ed.putString("com.qualavia.connected_USER_FAMILY_NAME", user.optString("family_name"));
                ed.putString("com.qualavia.connected_USER_LINK", user.optString("link"));
                ed.putString("com.qualavia.connected_USER_PICTURE", user.optString("picture"));
                ed.putString("com.qualavia.connected_USER_GENDER", user.optString("gender"));
                ed.putString("com.qualavia.connected_USER_EMAIL", email);

                // commit writes synchronously and reports success; navigation happens only when
                // the values were saved.
                if (ed.commit()){

                    AppUtils.currentFragment = new CreateAccountFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("edit", false);
                    args.putBoolean("from_google", true);
                    AppUtils.currentFragment.setArguments(args);

                    Intent i = new Intent(context, ActivityFragment.class);
                    context.startActivity(i);
                    ((Activity)context).overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
                }
            }catch(Exception ex) {
                AppUtils.logDebug("fetchNameFromProfileServer", ex.toString());
            }

        } else if (sc == 401) {
            // Invalidating the rejected token keeps the next token request from returning the same
            // cached value.
            GoogleAuthUtil.invalidateToken(context, token);
            onError("Server auth error, please try again.",null);
        } else {
            onError("Server returned the following error code: " + sc,null);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            fetchUserInfo();
        } catch (IOException ex) {
            onError("Following Error occured, please try again. "
                    + ex.getMessage(), ex);
        } catch (JSONException e) {
            onError("Bad response: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * The default handler logs only when an exception is given, so message-only errors such as the
     * 401 case print nothing unless a subclass overrides this.
     */
    protected void onError(String msg, Exception e) {
        if (e != null) {
            Log.e("TokenInfoTask", "Exception: ", e);
        }
    }
}
