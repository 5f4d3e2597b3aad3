// Stand-in for the support library's TaskStackBuilder (shortened name), handing on to android.app.TaskStackBuilder.
package android.support.v4.app;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

public class cb {
	private final TaskStackBuilder builder;

	private cb(Context context) {
		builder = TaskStackBuilder.create(context);
	}

	// create
	public static cb a(Context context) {
		return new cb(context);
	}

	// addParentStack
	public cb a(Class<?> activity) {
		builder.addParentStack(activity);
		return this;
	}

	// addNextIntent
	public cb a(Intent intent) {
		builder.addNextIntent(intent);
		return this;
	}

	// getPendingIntent; SDK 31+ needs a mutability flag, so an immutable one is given when the caller names none
	public PendingIntent a(int requestCode, int flags) {
		if ((flags & (PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_IMMUTABLE)) == 0)
			flags |= PendingIntent.FLAG_IMMUTABLE;
		return builder.getPendingIntent(requestCode, flags);
	}
}
