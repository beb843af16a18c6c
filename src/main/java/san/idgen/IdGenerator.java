/*
 * Hands out increasing long IDs from one shared counter, which starts at -1 and must be seeded by
 * resetCounter before nextId is called. The seed is the data manager's last ID, else the ID saved
 * in IdStore, else a value built from the current UTC time. saveLastId writes the data manager's
 * last ID back to IdStore.
 */
package san.idgen;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import san.data.DataManager;
import san.debug.DebugMode;
import san.util.Checks;
import san.util.IdStore;

/**
 * ID 的生成管理中心
 */
public final class IdGenerator {
    private static long counter = -1L;

    public static long nextId() {
        if (DebugMode.isEnabled()) {
            Checks.check(counter >= 0L);
        }
        synchronized (IdGenerator.class) {
            // Returns the current value and then advances it, and the lock gives concurrent
            // callers distinct IDs.
            return counter++;
        }
    }

    /**
     * 根据已存储的 ID 重置计数器
     *
     * @param dbm 数据管理中心
     */
    public static void resetCounter(DataManager dbm) {
        synchronized (IdGenerator.class) {
            long initialId = dbm.getLastId();
            if (initialId == 0L) {
                // 如果不存在则使用已保存的 ID
                initialId = IdStore.getSavedId();
                if (initialId == 0L) {
                    // 如果仍为 0 则根据当前时间生成（格式为 1yMMddHHmmss0000000）
                    initialId = generateInitialId();
                }
            }
            // Adding one makes the first new ID follow the stored one, so a last ID of 500 gives
            // 501.
            counter = initialId + 1L;
        }
    }

    public static void saveLastId(DataManager dbm) {
        long initialId = dbm.getLastId();
        Checks.check(initialId >= 0L);
        // Zero means the data manager holds no ID yet, so the ID already saved is kept.
        if (initialId == 0L) {
            return;
        }
        IdStore.saveId(initialId);
    }

    private static long generateInitialId() {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        Locale locale = Locale.US;
        Calendar calendar = Calendar.getInstance(timeZone, locale);
        // Year 2024, month field 2, day 15 and 09:05:07 give 1402150905070000000, which has 19
        // digits.
        String resultIdNumber = String.format(locale, "1%01d%02d%02d%02d%02d%02d0000000",
                calendar.get(Calendar.YEAR) % 10,
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
        try {
            return Long.parseLong(resultIdNumber);
        } catch (Exception e) {
            return 1000000000000000000L;
        }
    }
}
