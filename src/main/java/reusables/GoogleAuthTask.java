package reusables;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

public class GoogleAuthTask extends FetchUserInfoTask {

    public GoogleAuthTask(Context context, String email, String scopes) {
		super(context, email, scopes);
    }

	@Override
	protected String getToken() throws IOException {
		  // Every caught failure ends in null, so callers must treat null as no token. The
		  // recoverable case casts context to Activity and passes requestCode with the recovery intent.
		  try {
			  return GoogleAuthUtil.getToken(context, email,
                      scope);
		  } catch (com.google.android.gms.auth.GooglePlayServicesAvailabilityException ignored) {
		    // ignored: no token is returned
		  } catch (UserRecoverableAuthException userRecoverableException) {
		    // let the user resolve the problem; the result comes back to the activity
		    ((Activity)context).startActivityForResult(userRecoverableException.getIntent(), requestCode);
		  } catch (com.google.android.gms.auth.GoogleAuthException fatalException) {
		    onError("Unrecoverable error " + fatalException.getMessage(), fatalException);
		  }
		return null;
	}

}
