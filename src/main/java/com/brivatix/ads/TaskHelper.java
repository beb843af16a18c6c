package com.brivatix.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import san.log.Logger;

/**
 * Runs tasks' execute() off the main thread, then their UI callback on it.
 */
public class TaskHelper {
    private static final TaskHelper INSTANCE = new TaskHelper();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskHelper getInstance() {
        return INSTANCE;
    }

    public void run(final Task task) {
        executor.execute(() -> {
            try {
                task.execute();
            } catch (Exception e) {
                Logger.error("TaskHelper", task.getName() + " failed", e);
            }
            if (task instanceof Task.UICallBackTask) {
                new Handler(Looper.getMainLooper()).post(((Task.UICallBackTask) task)::callBackOnUIThread);
            }
        });
    }
}
