package com.brivatix.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import san.log.Logger;

/**
 * Runs tasks' execute() off the main thread, then their callback on it.
 */
public class TaskHelper {
    private static final TaskHelper INSTANCE = new TaskHelper();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskHelper getInstance() {
        return INSTANCE;
    }

    public void run(final Task task) {
        executor.execute(() -> {
            Exception error = null;
            try {
                task.execute();
            } catch (Exception e) {
                Logger.error("TaskHelper", task.getName() + " failed", e);
                error = e;
            }
            Exception result = error;
            new Handler(Looper.getMainLooper()).post(() -> task.callBack(result));
        });
    }
}
