package reusables;

import android.content.Context;
import android.os.PowerManager;

/**
 * One partial wake lock kept across calls, so a receiver can keep the CPU awake while it works.
 */
public class WakeLockHelper {
    private static PowerManager.WakeLock wakeLock;

    public static void acquireWakeLock(Context context) {
        releaseWakeLock();
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "connected:WakeLockHelper");
        wakeLock.acquire();
    }

    public static void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
