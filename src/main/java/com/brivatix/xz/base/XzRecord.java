package com.brivatix.xz.base;

import com.brivatix.cpi.xz.AdXzParams;

import san.content.ContentType;
import util.math.ops.Arithmetic;

/**
 * A download record, kept in the download database.
 */
public class XzRecord {
    public enum Status {
        WAITING, PROCESSING, USER_PAUSE, AUTO_PAUSE, MOBILE_PAUSE, NO_ENOUGH_STORAGE, ERROR, COMPLETED
    }

    /**
     * Tables that map enum ordinals to case numbers for switches on ContentType and Status. An
     * entry of 0 matches no case.
     */
    static final int[] CONTENT_TYPE_CASES;
    private static int sequence;
    static final int[] STATUS_CASES;
    private static int nextSequence;

    static {
        sequence = 1;
        // Sized from values() at run time, so every ordinal of the loaded enum indexes inside the
        // array.
        CONTENT_TYPE_CASES = new int[ContentType.values().length];
        int i10 = 1;
        // NoSuchFieldError is thrown when the constant is absent from the enum at run time.
        // Catching it leaves that slot 0 instead of failing class initialization.
        try {
            // Only APP is mapped. Every other ContentType reads 0 and matches no case.
            CONTENT_TYPE_CASES[ContentType.APP.ordinal()] = 1;
            int i11 = nextSequence;
            int i12 = ((i11 ^ 0x67 | i11 & 0x67) << 1) - (~i11 & 0x67 | i11 & ~0x67);
            sequence = i12 % 128;
            int i13 = i12 % 2;
        } catch (NoSuchFieldError e) {
        }
        // Case numbers run 1 to 8 in the order below. A further Status case needs its own guarded
        // entry with the next unused number.
        STATUS_CASES = new int[XzRecord.Status.values().length];
        try {
            // Each assignment has its own try, so one absent constant does not skip the entries
            // after it.
            STATUS_CASES[XzRecord.Status.USER_PAUSE.ordinal()] = 1;
            int i11 = Arithmetic.add(sequence, 105, 1, 1);
            nextSequence = i11 % 128;
            int i12 = i11 % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            STATUS_CASES[XzRecord.Status.AUTO_PAUSE.ordinal()] = 2;
            int i11 = nextSequence;
            int i12 = i11 & 0x13;
            int i13 = -(-(i11 ^ 0x13 | i12));
            int i14 = (i12 ^ i13) + ((i13 & i12) << 1);
            sequence = i14 % 128;
            int i15 = i14 % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            STATUS_CASES[XzRecord.Status.MOBILE_PAUSE.ordinal()] = 3;
            int i11 = sequence;
            int i12 = i11 & 0x79;
            int i13 = (i11 | 0x79) & ~i12;
            int i14 = i12 << 1;
            int i15 = ((i13 | i14) << 1) - (i13 ^ i14);
            nextSequence = i15 % 128;
            int i16 = i15 % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            STATUS_CASES[XzRecord.Status.NO_ENOUGH_STORAGE.ordinal()] = 4;
            int i11 = sequence;
            int i12 = (i11 ^ 0x5d | i11 & 0x5d) << 1;
            int i13 = -(~i11 & 0x5d | i11 & ~0x5d);
            int i14 = ((i12 | i13) << 1) - (i13 ^ i12);
            nextSequence = i14 % 128;
            int i15 = i14 % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            STATUS_CASES[XzRecord.Status.COMPLETED.ordinal()] = 5;
            int i11 = nextSequence;
            int i12 = (i11 ^ 0x5c) + ((i11 & 0x5c) << 1) - 1;
            sequence = i12 % 128;
            int i13 = i12 % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            STATUS_CASES[XzRecord.Status.ERROR.ordinal()] = 6;
            int i11 = nextSequence;
            int i12 = i11 & 0x51;
            int i13 = -(-(i11 ^ 0x51 | i12));
            int i14 = (i12 ^ i13) + ((i13 & i12) << 1);
            sequence = i14 % 128;
            int i15 = i14 % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            STATUS_CASES[XzRecord.Status.WAITING.ordinal()] = 7;
            int i11 = sequence;
            int i12 = i11 & 0x21;
            int i13 = (i11 ^ 0x21 | i12) << 1;
            int i14 = -((i11 | 0x21) & ~i12);
            int i15 = (i13 ^ i14) + ((i14 & i13) << 1);
            nextSequence = i15 % 128;
            int i16 = i15 % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            STATUS_CASES[XzRecord.Status.PROCESSING.ordinal()] = 8;
            int i11 = nextSequence;
            int i12 = (i11 ^ 0x47 | i11 & 0x47) << 1;
            int i13 = -(~i11 & 0x47 | i11 & ~0x47);
            int i14 = (i12 ^ i13) + ((i13 & i12) << 1);
            sequence = i14 % 128;
            int i15 = i14 % 2;
        } catch (NoSuchFieldError e) {
        }
        int i11 = nextSequence;
        int i12 = i11 & 0x23;
        int i13 = i11 ^ 0x23 | i12;
        int i14 = (i12 & i13) + (i13 | i12);
        sequence = i14 % 128;
        if ((i14 % 2 != 0 ? 0 : i10) != 0) {
            int i15 = 52 / 0;
        }
    }

    public long id;
    public String url;
    public String packageName;
    public String name;
    public String source;
    public String filePath;
    public Status status = Status.WAITING;
    public long totalSize;
    public long completedSize;

    public XzRecord() {
    }

    public XzRecord(AdXzParams params) {
        url = params.mXzUrl;
        packageName = params.mPkgName;
        name = params.mName;
        source = params.mPortal;
        totalSize = params.mFileSize;
    }

    public String getFilePath() {
        return filePath;
    }
}
