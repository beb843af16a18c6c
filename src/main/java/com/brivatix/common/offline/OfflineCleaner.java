/*
 * Declares a single clean call that implementations use to run their offline cleanup.
 */
package com.brivatix.common.offline;

public interface OfflineCleaner {
    void clean();
}
