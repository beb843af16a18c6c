/*
 * Opens the app's one SQLite database through a lazily built helper and hands out its
 * DownloadRecordDao. The database name, the table-creation SQL and the log text all come from
 * decode. getDao builds the helper on its first call, and SQLiteOpenHelper calls onCreate on the
 * first open. getDao, onCreate and onUpgrade share the static slot counters: each call advances
 * them modulo 128, and the parity of the result picks the branch.
 */
package san.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import san.cipher.CipherState;
import san.core.AppContext;
import san.log.Logger;

/**
 * 数据库辅助类，继承自SQLiteOpenHelper，用于管理应用的数据库。
 * 采用单例模式，确保在应用中只有一个数据库实例。
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

    // 数据库版本号，用于数据库升级
    private static final int DB_VERSION = 1;
    /**
     * Scratch value set to slotCounter plus a constant, reduced modulo 128; the caller reads its
     * parity.
     */
    private static int slotIndex;

    private static DownloadDbHelper instance;
    // 下载记录数据访问对象实例
    private DownloadRecordDao dao;

    /**
     * 私有构造函数，用于初始化数据库辅助类。
     * 初始化DownloadRecordDao实例，用于后续的数据操作。
     *
     * @param context 上下文对象，用于访问应用相关的资源和执行数据库操作。
     */
    private DownloadDbHelper(Context context) {
        // The database name handed to the superclass is decoded text, interned, and no cursor
        // factory is used.
        super(context, decode("", 19 - (byte) KeyEvent.getModifierMetaStateMask()).intern(), null, DB_VERSION);
        dao = new DownloadRecordDao(this);
    }

    /**
     * 使用类 TEA 的 16 轮算法解密字符串。
     *
     * @param strSrc 加密文本
     * @param maxLength 结果字符串的长度
     * @return 解密后的字符串
     */
    private static String decode(String strSrc, int maxLength) {
        char[] data = strSrc != null ? strSrc.toCharArray() : null;
        synchronized (CipherState.lock) {
            // CipherState.index is a shared static cursor, so the whole loop holds
            // CipherState.lock; only the first maxLength decoded chars are returned, so maxLength
            // cannot exceed the input length.
            char[] tmp = new char[data.length];
            CipherState.index = 0;
            char[] v = new char[2];
            while (CipherState.index < data.length) {
                // 获取两个字符的值用于解密
                v[0] = data[CipherState.index];
                // Chars are read in pairs, so an odd-length input would index past the end.
                v[1] = data[CipherState.index + 1];
                int sum = 0xe370;
                // 进行 16 轮解密操作
                for (int round = 0; round < 16; round++) {
                    // Char arithmetic wraps at 16 bits; each round undoes one step with the four
                    // keys while sum falls by 0x9e37 from 0xe370.
                    v[1] -= (v[0] + sum) ^ ((v[0] << 4) + keyD) ^ ((v[0] >>> 5) + keyB);
                    v[0] -= (v[1] + sum) ^ ((v[1] << 4) + keyA) ^ ((v[1] >>> 5) + keyC);
                    sum -= 0x9e37;
                }
                // 将解密后的两个字符存入结果数组
                tmp[CipherState.index] = v[0];
                tmp[CipherState.index + 1] = v[1];
                // 移动到下一对字符
                CipherState.index += 2;
            }
            // 将解密结果数组转换为字符串并返回
            return new String(tmp, 0, maxLength);
        }
    }

    /**
     * Starts at 1, so a first getDao computes 1 + 63 = 64, which is even, and returns the DAO.
     */
    private static int slotCounter = 1;
    // 字符串解密密钥
    private static char keyA = 0x4874;
    private static char keyB = 0x266a;
    private static char keyC = 0x79f;
    private static char keyD = 0xdf66;

    /**
     * 获取DownloadDbHelper的实例。
     * 使用懒汉式单例模式，确保在应用中只有一个DownloadDbHelper实例。
     *
     * @return DownloadDbHelper的实例。
     */
    private static DownloadDbHelper getInstance() {
        if (instance == null) {
            // A second null check under the class lock keeps two threads from both building the
            // helper.
            synchronized (DownloadDbHelper.class) {
                if (instance == null) {
                    instance = new DownloadDbHelper(AppContext.get());
                }
            }
        }
        return instance;
    }

    /**
     * 当数据库首次被创建时调用此方法。
     * 主要负责执行创建数据库表的SQL语句。
     *
     * @param db 数据库操作对象，用于执行SQL语句。
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // With slotCounter at 1 this gives 46, and the end of the method sets slotCounter to 65.
        slotIndex = 45 + slotCounter;
        int slotMod = slotIndex % 2;
        slotIndex = slotIndex % 128;
        try {
            db.execSQL(decode("", MotionEvent.axisFromString("") + 240).intern());
            db.execSQL(decode("", 336 - KeyEvent.keyCodeFromString("")).intern());
        } catch (SQLException e) {
            // 记录异常
            Logger.error(decode("", View.resolveSize(0, 0) + 16).intern(), e);
            // Thrown on, so the creation is rolled back and tried again on the next open.
            throw e;
        }
        slotCounter = slotIndex + 19;
        slotMod = slotCounter % 2;
        slotCounter = slotCounter % 128;
    }

    /**
     * 获取DownloadRecordDao的实例。
     * 该方法通过调用DownloadDbHelper的单例实例来获取DownloadRecordDao的实例，
     * 从而确保该实例在整个应用程序中是唯一的。
     *
     * @return DownloadRecordDao的实例。
     */
    public static DownloadRecordDao getDao() {
        slotIndex = slotCounter + 63;
        int slotMod = slotIndex % 2;
        slotIndex = slotIndex % 128;

        // Only an even sum reaches this return; for example, slotCounter 65 gives 128.
        if (slotMod == 0) {
            return getInstance().dao;
        }
        // 仍会创建单例实例，随后抛出异常
        DownloadRecordDao dao = getInstance().dao;
        throw null;
    }

    /**
     * 当数据库需要升级时调用此方法。
     *
     * @param db 数据库操作对象，用于执行SQL语句。
     * @param oldVersion 旧版本号。
     * @param newVersion 新版本号。
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        slotIndex = slotCounter + 117;
        int slotMod = slotIndex % 2;
        slotIndex = slotIndex % 128;

        // With slotCounter at 1 the sum is 118, which is even, so the upgrade does nothing.
        if (slotMod == 0) {
            return;
        } else {
            throw null;
        }
    }
}
