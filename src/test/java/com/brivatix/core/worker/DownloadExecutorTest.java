package com.brivatix.core.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

public class DownloadExecutorTest {
    @Test
    public void poolSizeFollowsCoresAndThreadsAreNamed() throws Exception {
        int cores = Runtime.getRuntime().availableProcessors();
        assertEquals(Math.max(2, Math.min(cores - 1, 6)) * 3 + 1, DownloadExecutor.POOL_SIZE);
        assertTrue(DownloadExecutor.POOL_SIZE >= 7 && DownloadExecutor.POOL_SIZE <= 19);

        DownloadExecutor executor = new DownloadExecutor();
        String[] name = new String[1];
        boolean[] daemon = new boolean[]{true};
        executor.submit(() -> {
            name[0] = Thread.currentThread().getName();
            daemon[0] = Thread.currentThread().isDaemon();
        }).get(5, TimeUnit.SECONDS);
        executor.shutdown();
        assertTrue(name[0], name[0].matches("IO-\\d+-Thread-1"));
        assertFalse(daemon[0]);
    }
}
