package san.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivatix.xz.base.XzRecord;

import java.util.ArrayList;
import java.util.List;

import san.content.ContentType;
import san.data.DataManager;
import san.util.AppContextHolder;

/**
 * The download database: one row per download record.
 */
public class DownloadDatabase extends SQLiteOpenHelper implements DataManager {
    private static final String TABLE = "xz_record";
    private static volatile DownloadDatabase instance;

    private DownloadDatabase(Context context) {
        super(context, "san_download.db", null, 1);
    }

    /** The database of the SDK's context ({@link AppContextHolder}). */
    public static DownloadDatabase getInstance() {
        if (instance == null) {
            synchronized (DownloadDatabase.class) {
                if (instance == null) {
                    instance = new DownloadDatabase(AppContextHolder.getAppContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, pkg TEXT,"
                + " name TEXT, source TEXT, file_path TEXT, status TEXT, total_size INTEGER, completed_size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(XzRecord record) {
        record.id = getWritableDatabase().insert(TABLE, null, toValues(record));
    }

    public synchronized void update(XzRecord record) {
        getWritableDatabase().update(TABLE, toValues(record), "id = ?", new String[]{String.valueOf(record.id)});
    }

    /** Records not yet completed, oldest first. Only apps are downloaded, so every type has them all. */
    public List<XzRecord> getDownloadingList(ContentType type) {
        return query("status != ?", XzRecord.Status.COMPLETED.name());
    }

    public List<XzRecord> getDownloadedList(ContentType type) {
        return query("status = ?", XzRecord.Status.COMPLETED.name());
    }

    @Override
    public long getLastId() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(id) FROM " + TABLE, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        }
    }

    private synchronized List<XzRecord> query(String where, String arg) {
        List<XzRecord> records = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, where, new String[]{arg}, null, null, "id")) {
            while (cursor.moveToNext()) {
                XzRecord record = new XzRecord();
                record.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                record.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                record.packageName = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));
                record.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                record.source = cursor.getString(cursor.getColumnIndexOrThrow("source"));
                record.filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
                record.status = XzRecord.Status.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                record.totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                record.completedSize = cursor.getLong(cursor.getColumnIndexOrThrow("completed_size"));
                records.add(record);
            }
        }
        return records;
    }

    private static ContentValues toValues(XzRecord record) {
        ContentValues values = new ContentValues();
        values.put("url", record.url);
        values.put("pkg", record.packageName);
        values.put("name", record.name);
        values.put("source", record.source);
        values.put("file_path", record.filePath);
        values.put("status", record.status.name());
        values.put("total_size", record.totalSize);
        values.put("completed_size", record.completedSize);
        return values;
    }
}
