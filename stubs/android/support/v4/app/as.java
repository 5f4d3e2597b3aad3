// Stand-in for the support library's NotificationCompat.Builder (shortened name), handing on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

public class as {
	static final String CHANNEL = "default";
	private final Notification.Builder builder;

	public as(Context context) {
		if (Build.VERSION.SDK_INT >= 26) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else
			builder = new Notification.Builder(context);
	}

	// setSmallIcon
	public as a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	// setContentTitle
	public as a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	// setContentText
	public as b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	// setSound
	public as a(Uri sound) {
		builder.setSound(sound);
		return this;
	}

	// setDefaults
	public as b(int defaults) {
		builder.setDefaults(defaults);
		return this;
	}

	// setAutoCancel
	public as a(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
		return this;
	}

	// addAction
	public as a(int icon, CharSequence title, PendingIntent intent) {
		builder.addAction(icon, title, intent);
		return this;
	}

	// setContentIntent
	public as a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	// build
	public Notification a() {
		return builder.build();
	}
}
