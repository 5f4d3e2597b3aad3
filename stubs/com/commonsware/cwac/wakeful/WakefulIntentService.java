// Stand-in for cwac-wakeful's WakefulIntentService: sendWakefulWork holds a partial wake lock and starts the service; a subclass's work runs under it and releases it.
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {
	private static PowerManager.WakeLock lock;

	public WakefulIntentService(String name) {
		super(name);
	}

	private static synchronized PowerManager.WakeLock lock(Context context) {
		if (lock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cwac:wakeful");
			lock.setReferenceCounted(true);
		}
		return lock;
	}

	public static void sendWakefulWork(Context context, Class<?> service) {
		lock(context).acquire();
		context.startService(new Intent(context, service));
	}

	protected abstract void doWakefulWork(Intent intent);

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			PowerManager.WakeLock l = lock(this);
			if (l.isHeld())
				l.release();
		}
	}
}
