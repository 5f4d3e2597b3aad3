// Stand-in for the support library's TaskStackBuilder, handing on to android.app.TaskStackBuilder.
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TaskStackBuilder {
	private final android.app.TaskStackBuilder builder;

	private TaskStackBuilder(Context context) {
		builder = android.app.TaskStackBuilder.create(context);
	}

	public static TaskStackBuilder create(Context context) {
		return new TaskStackBuilder(context);
	}

	public TaskStackBuilder addParentStack(Class<?> activity) {
		builder.addParentStack(activity);
		return this;
	}

	public TaskStackBuilder addNextIntent(Intent intent) {
		builder.addNextIntent(intent);
		return this;
	}

	// SDK 31+ needs a mutability flag, so an immutable one is given when the caller names none
	public PendingIntent getPendingIntent(int requestCode, int flags) {
		if ((flags & (PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_IMMUTABLE)) == 0)
			flags |= PendingIntent.FLAG_IMMUTABLE;
		return builder.getPendingIntent(requestCode, flags);
	}
}
