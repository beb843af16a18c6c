package com.brivatix.xz.base;

/**
 * A download record.
 */
public class XzRecord {
    public enum Status {
        WAITING, PROCESSING, USER_PAUSE, AUTO_PAUSE, MOBILE_PAUSE, NO_ENOUGH_STORAGE, ERROR, COMPLETED
    }
}
