package san.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储特定属性的地方
 */
public class AppContextHolder {
    /**
     * Every access to this map locks on the map itself.
     */
    private static final Map<String, Object> values = new HashMap<>();
    @SuppressLint("StaticFieldLeak")
    private static volatile Context appContext = null;

    public static void init(Context applicationCtx) {
        if (appContext == null && applicationCtx != null) {
            // Only the first non-null argument is kept, and later calls change nothing. It keeps
            // the application context, not the one passed in, so this static field holds nothing
            // shorter-lived.
            appContext = applicationCtx.getApplicationContext();
        }
    }

    /**
     * 在字符串映射中获取对象的值并将其删除。
     *
     * @param key 键
     * @return 返回值，如果未找到则返回 null
     */
    public static Object removeValue(String key) {
        // The removed value is returned, so only one caller can take a given value.
        Checks.checkNotNull(key);
        synchronized (values) {
            return values.remove(key);
        }
    }


    /**
     * 获取在映射中存储的任何值。
     *
     * @param key 键
     * @return 在映射中查找的值，如果未找到则为 null
     */
    public static Object getValue(String key) {
        Checks.checkNotNull(key);
        synchronized (values) {
            return values.get(key);
        }
    }

    /**
     * 将值存储在映射中.
     *
     * @param key   键
     * @param value 值
     */
    public static void putValue(String key, Object value) {
        synchronized (values) {
            values.put(key, value);
        }
    }


    /**
     * 获取应用的 {@link Context}, 在以非 null 参数调用 {@link #init(Context)} 后不为 null.
     *
     * @return a {@link Context} 对象
     */
    public static Context getAppContext() {
        return appContext;
    }
}
