// Stand-in for the support library's NotificationCompat.Builder, handing on to android.app.Notification.Builder (on a default channel).
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

public class NotificationCompat {
	public static class Builder {
		static final String CHANNEL = "default";
		private final Notification.Builder builder;

		public Builder(Context context) {
			// On SDK 26 and later this stub creates and uses a fixed "default" channel. The
			// support library's Builder(Context) creates no channel and leaves the channel id
			// unset.
			if (Build.VERSION.SDK_INT >= 26) {
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
						.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL);
			} else
				builder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setSound(Uri sound) {
			builder.setSound(sound);
			return this;
		}

		public Builder setDefaults(int defaults) {
			builder.setDefaults(defaults);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
			builder.addAction(icon, title, intent);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}
}
