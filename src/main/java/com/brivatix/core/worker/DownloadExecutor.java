/*
 * Runs tasks on a pool whose core size comes from the processor count and whose threads come from
 * NamedThreadFactory. The direct-handoff queue gives each task to an idle thread or to a newly
 * started one, and threads above the core count end after sixty idle seconds.
 */
package com.brivatix.core.worker;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadExecutor extends ThreadPoolExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Processor count minus one, clamped to 2..6, times three plus one: eight processors give
     * min(7,6)=6, so 19; one processor gives max(2,0)=2, so 7.
     */
    public static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 6)) * 3 + 1;

    public DownloadExecutor() {
        super(POOL_SIZE, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), new NamedThreadFactory("IO"));
    }

    public static class NamedThreadFactory implements ThreadFactory {
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

        public NamedThreadFactory(String prefix) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // POOL_NUMBER is static, so each factory takes the next number; the first factory made
            // with "IO" names its threads IO-1-Thread-1, IO-1-Thread-2 and so on.
            namePrefix = prefix + "-" + POOL_NUMBER.getAndIncrement() + "-Thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L);
            // New threads inherit daemon status and priority from the creating thread. Both are
            // reset here so pool threads are non-daemon at normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
