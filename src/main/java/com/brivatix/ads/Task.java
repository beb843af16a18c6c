package com.brivatix.ads;

/**
 * Work that {@link TaskHelper} runs off the main thread.
 */
public abstract class Task {
    private final String name;

    public Task() {
        this("Task");
    }

    public Task(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void execute();

    /** Runs on the main thread after execute(), with what execute() threw, or null. */
    public void callBack(Exception e) {
    }

    /** A task whose {@link #callBackOnUIThread()} runs on the main thread after execute(). */
    public abstract static class UICallBackTask extends Task {
        public abstract void callBackOnUIThread();

        @Override
        public void callBack(Exception e) {
            callBackOnUIThread();
        }
    }
}
