/*
 * Keeps one partial wake lock holder per tag in a static map, so callers using the same tag share
 * acquire and release state. getInstance maps a null or empty tag to "default" and creates missing
 * instances under a class lock. acquire creates the lock lazily and takes it with a timeout only
 * when it is not held. release drops the lock so the next acquire builds a new one. Errors in both
 * methods are swallowed.
 */
package san.power;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按标签管理的唤醒锁，每个标签对应一个实例
 */
public class WakeLockManager {
    private final String tag;
    private PowerManager.WakeLock wakeLock;
    private static final ConcurrentHashMap<String, WakeLockManager> instances = new ConcurrentHashMap<>();

    private WakeLockManager(@NonNull String tag) {
        this.tag = tag;
        // Registering here is how later getInstance calls find this object; the creating call
        // returns it directly.
        instances.put(tag, this);
    }

    public static WakeLockManager getInstance(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag = "default";
        }
        if (!instances.containsKey(tag)) {
            synchronized (WakeLockManager.class) {
                if (!instances.containsKey(tag)) {
                    return new WakeLockManager(tag);
                }
            }
        }
        return instances.get(tag);
    }

    /**
     * 释放唤醒锁
     */
    public void release() {
        PowerManager.WakeLock lock = wakeLock;
        if (lock == null) {
            return;
        }
        try {
            // Once the timeout has expired the lock is no longer held, so it is only discarded.
            if (lock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        } catch (Throwable ignored) {
        }
    }

    /**
     * 获取唤醒锁，timeout 为超时毫秒数
     */
    public void acquire(Context context, long timeout) {
        PowerManager.WakeLock lock = wakeLock;
        try {
            if (lock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
            }

            // Skipping the call while the lock is held means a second acquire does not extend the
            // running timeout.
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire(timeout);
            }
        } catch (Throwable ignored) {
        }
    }

    public void acquire(Context context) {
        // 10 * 60 * 1000 = 600,000 ms, which is 10 minutes.
        acquire(context, 10 * 60 * 1000);
    }
}
