package com.brivatix.bridge;

import android.content.Context;

import san.db.DownloadDatabase;
import san.util.AppContextHolder;

/**
 * Joins the SDK to its download side: the context, and the download database opened once.
 */
public class DownloadBridge {
    private static volatile boolean initialized;

    public static void register(Context context) {
        AppContextHolder.init(context);
    }

    public static synchronized void init() {
        if (!initialized) {
            DownloadDatabase.getInstance().getWritableDatabase();
            initialized = true;
        }
    }
}
