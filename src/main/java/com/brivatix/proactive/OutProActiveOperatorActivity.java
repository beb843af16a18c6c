/*
 * An invisible trampoline activity, reached from a notification or full-screen intent, that opens
 * a downloaded app and reports the outcome. onCreate cancels notification 100002 on newer API
 * levels, makes the window's system bars transparent, then calls handleIntent. handleIntent goes
 * on only when "source_key" is "source_fullscreen" and "intent_pkg" names an app that
 * findDownloadItem can match to a downloading record. A Task then opens the app, reports the start
 * result, tags the item with lock-screen and background extras and reports a result label. Its
 * callBack closes the activity, and every early exit also calls finish. Two static counters, state
 * and counter, are updated throughout, and their parity picks between paired branches.
 */
package com.brivatix.proactive;

import util.math.ops.Arithmetic;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.brivatix.ads.CommonActivityLifecycle;
import com.brivatix.ads.Task;
import com.brivatix.ads.TaskHelper;
import com.brivatix.core.AppStartHelper;
import com.brivatix.xz.base.XzRecord;

import java.util.Iterator;
import java.util.List;

import san.common.DownloadItemFactory;
import san.common.ErrorReporter;
import san.convert.UrlConverter;
import san.db.DownloadDatabase;
import san.download.DownloadItem;
import san.log.Logger;
import san.manager.DownloadInfo;
import san.manager.DownloadManagers;
import san.record.DownloadRecordUtils;
import san.report.ActionReporter;
import san.report.DownloadReporter;
import san.content.ContentType;
import san.util.AppContextHolder;
import san.util.DecodeState;
import san.util.ResourcesWrapper;

/**
 * Activity that performs the operations of proactive pop-ups shown outside the app
 * <p>
 * 应用外的主动弹出页面执行操作的activity
 */
public class OutProActiveOperatorActivity extends Activity {
    // Counters driving the flow checks in every method
    private static int state;
    /**
     * Shared by every instance and by the anonymous task. Most steps add a constant to one
     * counter, store the sum modulo 128 in the other, and branch on whether that sum is odd or
     * even.
     */
    private static int counter = 1;
    /**
     * The packageName of the downloaded app
     */
    private String pkgName;

    /**
     * Adds the lock screen and background state to the item.
     */
    static void callAddScreenState(DownloadItem item) {
        // The bitwise expressions below add 0x2f to counter. For example, with counter at 1 the
        // sum is 48, so state becomes 48.
        int value = counter;
        int i = (value ^ 0x2f | value & 0x2f) << 1;
        int i1 = -(~value & 0x2f | value & ~0x2f);
        int i2 = ((i | i1) << 1) - (i1 ^ i);
        state = i2 % 128;
        int i3 = i2 % 2;
        // Only this call does real work. The arithmetic around it only moves the counters.
        addScreenState(item);
        int value1 = counter;
        int i4 = (value1 ^ 0x73 | value1 & 0x73) << 1;
        int i5 = -(~value1 & 0x73 | value1 & ~0x73);
        // This adds 0x73 to counter. An odd sum returns here, so this branch is the normal exit.
        int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
        state = i6 % 128;
        if ((i6 % 2 != 0 ? 94 : 36) != 94) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the activity's pkgName field, which handleIntent filled in before starting the task.
     * The pkgName is returned when the sum stored in counter is odd.
     */
    static String getPkgName(OutProActiveOperatorActivity activity) {
        int value = counter;
        int i = value & 0x4b;
        int i1 = -(-(value ^ 0x4b | i));
        int i2 = (i ^ i1) + ((i1 & i) << 1);
        int i3 = i2 % 128;
        state = i3;
        int i4 = i2 % 2;
        String pkgName = activity.pkgName;
        int i5 = Arithmetic.subtract((i3 | 0x46) << 1, i3 ^ 0x46, 0, 1);
        counter = i5 % 128;
        if ((i5 % 2 != 0 ? 1 : 0) == 1) {
            return pkgName;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Marks the item with the current lock screen and background state.
     */
    private static void addScreenState(DownloadItem item) {
        // This adds 0x2f to state and stores the sum in counter. An odd sum leads into the branch
        // that writes the extras.
        int i = state;
        int i1 = i ^ 0x2f;
        int i2 = -(-((i & 0x2f) << 1));
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        int i4 = i3 % 128;
        counter = i4;
        if ((i3 % 2 == 0 ? 94 : 85) != 94) {
            int i5 = 0;
            // A null item gets nothing written, and the method returns without touching the
            // keyguard or the lifecycle.
            if (item == null) {
                int i6 = (i4 & 0x69) + (i4 | 0x69);
                state = i6 % 128;
                if ((i6 % 2 == 0 ? 1 : i5) == 1) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            try {
                // The keyguard service is fetched from the application context rather than the
                // activity, so this static method needs no activity reference.
                KeyguardManager keyguardManager = (KeyguardManager) AppContextHolder.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager != null) {
                    int value = counter;
                    int i6 = value & 0x37;
                    int i7 = i6 - ~-(-(value ^ 0x37 | i6)) - 1;
                    state = i7 % 128;
                    int i8 = i7 % 2;
                    // This is true while the keyguard is showing. Only then is "lock_screen" set
                    // to true, so when the device is unlocked the extra is simply left out, not
                    // set to false.
                    if (keyguardManager.inKeyguardRestrictedInputMode()) {
                        int value1 = counter;
                        int i9 = value1 & 0xb;
                        int i10 = value1 | 0xb;
                        int i11 = ((i9 | i10) << 1) - (i10 ^ i9);
                        state = i11 % 128;
                        item.putExtra("lock_screen", true);
                    }
                }
                // This runs whether or not a keyguard manager was found. Any exception from either
                // lookup skips the remaining extras but is not rethrown.
                item.putExtra("is_background", CommonActivityLifecycle.getInstance().isAppInBackground());
                int value = counter;
                int i6 = (value ^ 0x3d) + ((value & 0x3d) << 1);
                state = i6 % 128;
                int i7 = i6 % 2;
            } catch (Exception e) {
                // the state extras are optional
            }
            // This adds 0x31 to state. An odd sum returns normally.
            int i6 = state;
            int i7 = ((i6 | 0x31) << 1) - (i6 ^ 0x31);
            counter = i7 % 128;
            if ((i7 % 2 == 0 ? 1 : i5) != 1) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Parses the passed intent; for a full screen pop-up it finds the app's download item and runs a task
     * that opens the app and reports the result
     */
    private void handleIntent() {
        // This adds 0x27 to state. Whatever the parity, the log call and intent parsing that
        // follow always run.
        int i = state;
        int i1 = 1;
        int i2 = (i ^ 0x27) + ((i & 0x27) << 1);
        counter = i2 % 128;
        int i3 = i2 % 2;
        Logger.log("OutProActiveOperatorActivity", "#execFullScreenPop");
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("source_key");
        // An empty or missing "source_key" skips the whole block and falls through to the finish
        // call at the end of this method.
        int i4 = TextUtils.isEmpty(stringExtra) ? 41 : 40;
        int i5 = 0;
        if (i4 != 41) {
            if (!"source_fullscreen".equals(stringExtra)) {
                int i6 = state;
                int i7 = i6 & 0x31;
                int i8 = i7 - ~-(-(i6 ^ 0x31 | i7)) - 1;
                counter = i8 % 128;
                int i9 = i8 % 2;
                // Any source other than the full-screen one has nothing to do here, so the
                // activity closes like every other exit path.
                finish();
                return;
            }
            // This must be set before findDownloadItem runs, because that lookup compares each
            // record against this field.
            this.pkgName = intent.getStringExtra("intent_pkg");
            // Both parity branches finish the activity and log the same message, so an empty
            // package name always ends the flow here.
            if (TextUtils.isEmpty(this.pkgName)) {
                int value = counter;
                int i6 = ((value | 0x65) << 1) - (value ^ 0x65);
                state = i6 % 128;
                if ((i6 % 2 == 0 ? 0 : i1) != 0) {
                    finish();
                    Logger.log("OutProActiveOperatorActivity", "return for mPkgName is null");
                    try {
                        int i7 = 88 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    finish();
                    Logger.log("OutProActiveOperatorActivity", "return for mPkgName is null");
                }
                return;
            }
            // A null result means no downloading app record matched pkgName, or the database
            // lookup failed. Either way the activity closes without reporting anything.
            DownloadItem findDownloadItem = findDownloadItem();
            if (findDownloadItem == null) {
                int i6 = state;
                int i7 = i6 & 0x3d;
                int i8 = (i6 ^ 0x3d | i7) << 1;
                int i9 = -((i6 | 0x3d) & ~i7);
                int i10 = (i8 ^ i9) + ((i9 & i8) << 1);
                counter = i10 % 128;
                int i11 = i10 % 2;
                finish();
                Logger.log("OutProActiveOperatorActivity", "return for appItem is null");
                int i12 = counter + 42 - 1;
                state = i12 % 128;
                int i13 = i12 % 2;
                return;
            }
            // The action is reported before the task starts, so it is recorded even if opening the
            // app later fails.
            ActionReporter.report("out_fullScreenIntent", this.pkgName, "fullScreen_button");
            // The task captures findDownloadItem and the outer activity. The activity stays open
            // until callBack calls finish.
            TaskHelper.getInstance().run(new Task() {
                // These offsets and tables feed only decode. Indexes into byteData are formed by
                // adding dataOffset to the start argument.
                private static int dataOffset = -2073069893;
                private static int taskState;
                private static int taskCounter = 1;
                private static int charOffset = -2111284725;
                private static short[] shortData;
                private static int lengthOffset = 114;
                private static byte[] byteData = {-92, -46, 35, -34, -110, 119, -39, -54, 54, -38, -120,
                        106, 32, 36, -49, -102, 117, -54, 39, 34, -46, -101, -96, 9, 7, 11, 9, -25, 11, 29, -30, 11, 24,
                        -28, 8, 29, -7, -14, -10, 29};

                // Decodes a string from the embedded data
                private static String decode(int charBase, byte key, short shift, int start, int length) {
                    // The whole decode runs under DecodeState.LOCK, because its working values
                    // live in shared static fields of DecodeState.
                    String result;
                    synchronized (DecodeState.LOCK) {
                        StringBuilder builder = new StringBuilder();
                        int lengthBase = lengthOffset;
                        // The requested length is shifted by lengthOffset. A result of -1 means
                        // the real length is read from the table entry at the start position.
                        int count = length + lengthBase;
                        int i4 = 0;
                        int fromData;
                        if (count == -1) {
                            fromData = 1;
                        } else {
                            fromData = 0;
                        }
                        if (fromData != 0) {
                            byte[] bytes = byteData;
                            if (bytes != null) {
                                // When the length comes from the table, it is cast to byte (or to
                                // short for the shortData table), so it can come out negative.
                                count = (byte) (bytes[dataOffset + start] + lengthBase);
                            } else {
                                count = (short) (shortData[dataOffset + start] + lengthBase);
                            }
                        }
                        // A count of zero or less yields an empty string, because no characters
                        // are appended.
                        if (count > 0) {
                            // The index points at the last table entry of this string, and the
                            // loop below walks it backwards. One more slot is skipped when the
                            // length came from the table.
                            DecodeState.index = start + count - 2 + dataOffset + (fromData != 0 ? 1 : i4);
                            DecodeState.key = key;
                            // The first character comes from charBase plus charOffset and does not
                            // read the table.
                            builder.append(DecodeState.current = (char) (charBase + charOffset));
                            DecodeState.previous = DecodeState.current;
                            DecodeState.position = 1;
                            while (DecodeState.position < count) {
                                byte[] bytes = byteData;
                                if (bytes != null) {
                                    byte b2 = bytes[DecodeState.index--];
                                    // Each later character is the previous character plus the
                                    // table byte, shifted by shift and then XORed with key.
                                    // Because each step builds on the previous one, characters
                                    // must be produced strictly in order.
                                    DecodeState.current = (char) (DecodeState.previous
                                            + ((byte) (b2 + shift) ^ DecodeState.key));
                                } else {
                                    short s2 = shortData[DecodeState.index--];
                                    DecodeState.current = (char) (DecodeState.previous
                                            + ((short) (s2 + shift) ^ DecodeState.key));
                                }
                                builder.append(DecodeState.current);
                                DecodeState.previous = DecodeState.current;
                                DecodeState.position++;
                            }
                        }
                        result = builder.toString();
                    }
                    return result;
                }

                @Override
                public void execute() {
                    // This adds 63 to taskCounter and stores the sum modulo 128 in taskState. The
                    // parity is computed but not used.
                    int i14 = taskCounter + 63;
                    taskState = i14 % 128;
                    int i15 = i14 % 2;
                    Logger.log("OutProActiveOperatorActivity", "#exec start app operate");
                    Context context = AppContextHolder.getAppContext();
                    // The app is opened through the application context, because this code runs
                    // inside the task and not directly on the activity.
                    boolean opened = AppStartHelper.openApp(context,
                            OutProActiveOperatorActivity.getPkgName(OutProActiveOperatorActivity.this));
                    int i16 = 1;
                    // Only a failed open calls ErrorReporter.trackReportShow and writes an extra
                    // log line. The log text is produced by decode.
                    if ((opened ? 0 : 1) != 1) {
                        ErrorReporter.trackReportShow();
                        int i17 = 2111284759 - TextUtils.indexOf("", '0', 0, 0);
                        byte b1 = (byte) (-37 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
                        float complexToFloat = TypedValue.complexToFloat(0);
                        short s = (short) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                        int i18 = TextUtils.lastIndexOf("", '0', 0, 0) + 2073069894;
                        float complexToFloat1 = TypedValue.complexToFloat(0);
                        Logger.log("OutProActiveOperatorActivity",
                                decode(i17, b1, s, i18,
                                        -115 - (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1)).intern());
                    }
                    // The start result is reported first, and the screen extras are added after
                    // it. This means only DownloadReporter.report, called below, sees the
                    // "lock_screen" and "is_background" extras.
                    OutProActiveOperatorActivity.callReportStartResult(context, findDownloadItem, opened);
                    OutProActiveOperatorActivity.callAddScreenState(findDownloadItem);
                    String result;
                    // A successful open reports a label produced by decode. A failed one reports
                    // the literal "open_error".
                    if ((!opened ? 0 : i16) != 0) {
                        result = decode(2111284822 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                (byte) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 9),
                                (short) Gravity.getAbsoluteGravity(0, 0), Gravity.getAbsoluteGravity(0, 0) + 2073069915,
                                View.combineMeasuredStates(0, 0) - 115).intern();
                    } else {
                        int i17 = taskCounter + 123;
                        taskState = i17 % 128;
                        int i18 = i17 % 2;
                        result = "open_error";
                    }
                    DownloadReporter.report(findDownloadItem, result);
                }

                @Override
                public void callBack(Exception e) {
                    // This adds 73 to taskState. An odd sum finishes the activity and then returns
                    // when taskState plus 111 is odd.
                    int i = taskState + 73;
                    taskCounter = i % 128;
                    if ((i % 2 == 0 ? 0 : 1) == 1) {
                        OutProActiveOperatorActivity.this.finish();
                        int i1 = taskState + 111;
                        taskCounter = i1 % 128;
                        if ((i1 % 2 == 0 ? 75 : 97) == 97) {
                            return;
                        }
                        try {
                            throw null;
                        } catch (Throwable e1) {
                            throw e1;
                        }
                    }
                    // Both branches call finish before anything else, so the activity is closed
                    // however the task ended.
                    OutProActiveOperatorActivity.this.finish();
                    try {
                        throw null;
                    } catch (Throwable e1) {
                        throw e1;
                    }
                }
            });
            // This adds 0x75 to state. An odd sum returns after the task has been handed to
            // TaskHelper.
            int i6 = state;
            int i7 = i6 ^ 0x75;
            int i8 = ((i6 & 0x75 | i7) << 1) - i7;
            counter = i8 % 128;
            if ((i8 % 2 != 0 ? 1 : i5) == 1) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        int i6 = state;
        // This adds 0x6f to state. Reached only when "source_key" is empty; finish runs before the
        // parity check.
        int i7 = (i6 & 0x6f) + (i6 | 0x6f);
        counter = i7 % 128;
        int i8 = i7 % 2 != 0 ? 0 : i1;
        finish();
        if (i8 == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Reports whether the app could be started
     */
    private static void reportStartResult(Context context, DownloadItem downLoadItem, boolean opened) {
        // The item must be non-null, because getPackageName is called on it with no check.
        // handleIntent guarantees this by returning early on null.
        int value = counter;
        int i = (value ^ 0x35) + ((value & 0x35) << 1);
        state = i % 128;
        int i1 = i % 2;
        // When the download manager has no entry for this package, the reported match class falls
        // back to an empty string.
        DownloadInfo list = DownloadManagers.getManager(context).getList(downLoadItem.getPackageName());
        String packageName = downLoadItem.getPackageName();
        String matchClazz;
        if ((list != null ? 0 : 1) != 0) {
            int value1 = counter;
            int i2 = (value1 ^ 0x63) + ((value1 & 0x63) << 1);
            state = i2 % 128;
            int i3 = i2 % 2;
            matchClazz = "";
        } else {
            int value1 = counter;
            int i2 = ((value1 ^ 0x63 | value1 & 0x63) << 1)
                    - ~-(~value1 & 0x63 | value1 & ~0x63) - 1;
            state = i2 % 128;
            if ((i2 % 2 != 0 ? 1 : 0) != 0) {
                String ignored = list.matchClazz;
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            matchClazz = list.matchClazz;
        }
        String failReason;
        // A failed open is reported with the reason "foreground_start_activity_fail". A successful
        // one is reported with an empty reason.
        if ((opened ? 1 : 0) != 1) {
            int value1 = counter;
            int i2 = (value1 | 0xd) << 1;
            int i3 = -(~value1 & 0xd | value1 & ~0xd);
            int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
            state = i4 % 128;
            int i5 = i4 % 2;
            failReason = "foreground_start_activity_fail";
        } else {
            int value1 = counter;
            int i2 = value1 & 0x31;
            int i3 = value1 ^ 0x31 | i2;
            int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
            state = i4 % 128;
            if ((i4 % 2 != 0 ? 0 : 89) != 89) {
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            failReason = "";
        }
        // This passes the activity's simple name as the caller tag, along with the package, the
        // match class, the outcome and the reason.
        AppStartHelper.reportStartResult(context, packageName, matchClazz, opened, failReason, "OutProActiveOperatorActivity");
        int value1 = counter;
        int i2 = value1 & 0x41;
        // This adds 0x41 to counter and stores the sum in state. An even sum returns normally.
        int i3 = ((value1 ^ 0x41 | i2) << 1) - ((value1 | 0x41) & ~i2);
        state = i3 % 128;
        if ((i3 % 2 != 0 ? 57 : 32) != 32) {
            try {
                int i4 = 51 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This adds 0x6f to counter. The parity of that sum picks between two branches that differ
        // only in the API-level cutoff for cancelling the notification.
        int value = counter;
        int i = (value & 0x6f) + (value | 0x6f);
        state = i % 128;
        cancelNotification: {
            if ((i % 2 != 0 ? 1 : 0) != 1) {
                super.onCreate(savedInstanceState);
                // On API 28 and below, notification 100002 is left alone. This branch goes
                // straight to window setup.
                if (Build.VERSION.SDK_INT <= 28) {
                    break cancelNotification;
                }
            } else {
                super.onCreate(savedInstanceState);
                if (Build.VERSION.SDK_INT <= 40) {
                    break cancelNotification;
                }
            }
            // This adds 110 to state through Arithmetic.add. The parity of the result picks
            // between the two identical cancel calls below.
            int i1 = Arithmetic.add(state, 110, 0, 1);
            counter = i1 % 128;
            if ((i1 % 2 == 0 ? 68 : 29) != 68) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                try {
                    // This dismisses notification 100002. If cancel throws, the rest of this block
                    // is skipped and setup still continues.
                    notificationManager.cancel(100002);
                } catch (Exception e) {
                    break cancelNotification;
                }
                int i2 = state;
                int i3 = ((i2 | 0x4f) << 1) - (~i2 & 0x4f | i2 & ~0x4f);
                counter = i3 % 128;
                int i4 = i3 % 2;
            } else {
                NotificationManager notificationManager2 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                try {
                    notificationManager2.cancel(100002);
                } catch (Exception e) {
                    break cancelNotification;
                }
                try {
                    throw null;
                } catch (Exception e) {
                    // swallowed
                }
            }
        }
        // The window is styled before handleIntent runs, because handleIntent may finish the
        // activity at once.
        setupWindow(this);
        handleIntent();
        int i5 = state + 42 - 1;
        counter = i5 % 128;
        if ((i5 % 2 == 0 ? 52 : 30) != 52) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Makes the status and navigation bars transparent, or translucent before API 22
     */
    private void setupWindow(Activity activity) {
        // This adds 0x69 to state. Only the even branch checks the API level, so the pre-22
        // translucent path is taken only on that branch.
        int i = state;
        int i1 = i | 0x69;
        int i2 = i1 << 1;
        int i3 = -(~(i & 0x69) & i1);
        int i4 = (i2 & i3) + (i3 | i2);
        counter = i4 % 128;
        int i5 = i4 % 2 == 0 ? 68 : 53;
        int i6 = 1;
        Window window;
        if (i5 != 68) {
            window = activity.getWindow();
        } else {
            window = activity.getWindow();
            // Below API 22, the bars are made translucent with window flags. The method then
            // returns, skipping the transparent-colour setup below.
            if ((Build.VERSION.SDK_INT >= 22 ? 0 : 1) == 1) {
                int i7 = state + 84 - 1;
                counter = i7 % 128;
                int i8 = i7 % 2;
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                int i9 = state;
                int i10 = i9 & 0x6b;
                int i11 = (i9 | 0x6b) & ~i10;
                int i12 = i10 << 1;
                int i13 = ((i11 | i12) << 1) - (i11 ^ i12);
                counter = i13 % 128;
                int i14 = i13 % 2;
                int i15 = state;
                int i16 = ((i15 ^ 0x39 | i15 & 0x39) << 1) - (~i15 & 0x39 | i15 & ~0x39);
                counter = i16 % 128;
                if ((i16 % 2 == 0 ? 50 : 32) == 32) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        int i7 = state;
        int i8 = (i7 & 0x2b) + (i7 | 0x2b);
        counter = i8 % 128;
        int i9 = i8 % 2;
        // This removes exactly the two translucent flags set in the pre-22 branch.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // These flags lay out the content behind the status and navigation bars while keeping the
        // bars visible.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // This flag lets the window draw the bar backgrounds. Without it, the transparent colours
        // set below take no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A colour of 0 is fully transparent in ARGB, so both bars show whatever is drawn behind
        // them.
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        int i10 = state;
        // This adds 0x71 to state. An odd sum returns normally.
        int i11 = ((i10 | 0x71) << 1) - (i10 ^ 0x71);
        counter = i11 % 128;
        if ((i11 % 2 == 0 ? 0 : i6) != 0) {
            return;
        }
        try {
            int i12 = 13 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * A static entry point for the anonymous task. It only moves the counters and delegates to
     * reportStartResult.
     */
    static void callReportStartResult(Context context, DownloadItem item, boolean opened) {
        int i = state;
        int i1 = i & 0x65;
        int i2 = (i ^ 0x65 | i1) << 1;
        int i3 = -((i | 0x65) & ~i1);
        int i4 = (i2 & i3) + (i3 | i2);
        counter = i4 % 128;
        int i5 = i4 % 2;
        reportStartResult(context, item, opened);
        int value = counter;
        int i6 = (value ^ 9) + ((value & 9) << 1);
        state = i6 % 128;
        int i7 = i6 % 2;
    }

    /**
     * Finds the downloadItem by packName
     * <p>
     * 根据pkgname查找下载项
     */
    private DownloadItem findDownloadItem() {
        // This adds 0x2b to state. Both parity branches load the same list of app records that are
        // still downloading.
        int i = state;
        int i1 = (i & 0x2b) + (i | 0x2b);
        counter = i1 % 128;
        int i2 = i1 % 2 == 0 ? 41 : 50;
        int i3 = 1;
        failed: {
            notFound: {
                List<XzRecord> downloadingList;
                listFound: {
                    try {
                        if (i2 != 41) {
                            downloadingList = DownloadDatabase.getInstance().getDownloadingList(ContentType.APP);
                            if (downloadingList == null) {
                                // A null list gives a null result through the notFound exit.
                                break notFound;
                            }
                            break listFound;
                        }
                        downloadingList = DownloadDatabase.getInstance().getDownloadingList(ContentType.APP);
                    } catch (Exception e) {
                        break failed;
                    }
                    int i4;
                    try {
                        int i5 = 42 / 0;
                        i4 = downloadingList != null ? 0 : 1;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (i4 != 0) {
                        break notFound;
                    }
                }
                int value = counter;
                int i4 = ((value | 0x55) << 1) - (value ^ 0x55);
                state = i4 % 128;
                int i5 = i4 % 2;
                notEmpty: {
                    empty: {
                        int size;
                        try {
                            if ((i5 != 0 ? 51 : 17) == 17) {
                                // An empty list also gives null, before any iterator is created.
                                if (downloadingList.size() == 0) {
                                    break empty;
                                }
                                break notEmpty;
                            }
                            size = downloadingList.size();
                        } catch (Exception e) {
                            break failed;
                        }
                        try {
                            int i6 = 7 / 0;
                        } catch (Exception e) {
                            break failed;
                        }
                        if (size != 0) {
                            break notEmpty;
                        }
                    }
                    int i6 = state;
                    int i7 = i6 & 5;
                    int i8 = i6 ^ 5 | i7;
                    int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
                    counter = i9 % 128;
                    int i10 = i9 % 2;
                    break notFound;
                }
                Iterator<XzRecord> iterator;
                try {
                    iterator = downloadingList.iterator();
                } catch (Exception e) {
                    break failed;
                }
                int value1 = counter;
                int i6 = (value1 | 0x45) << 1;
                int i7 = -(~value1 & 0x45 | value1 & ~0x45);
                int i8 = (i6 & i7) + (i7 | i6);
                state = i8 % 128;
                int i9 = i8 % 2;
                // Records are scanned in list order. Any exception while iterating ends the scan
                // and makes the method return null.
                while (true) {
                    try {
                        if (!iterator.hasNext()) {
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                    int value2 = counter;
                    int i10 = ((value2 | 0x5d) << 1) - (value2 ^ 0x5d);
                    state = i10 % 128;
                    int i11 = i10 % 2;
                    XzRecord xzRecord;
                    try {
                        xzRecord = iterator.next();
                        String packageName = DownloadRecordUtils.getPackageName(xzRecord);
                        // pkgName was checked non-empty by handleIntent. A record whose package
                        // name is null never matches, since equals is called on pkgName.
                        if (!pkgName.equals(packageName)) {
                            continue;
                        }
                    } catch (Exception e) {
                        break;
                    }
                    int value3 = counter;
                    int i12 = (value3 & 0x3c) + (value3 | 0x3c);
                    int i13 = ~i12 + ((i12 & ~0) << 1);
                    state = i13 % 128;
                    int i14 = i13 % 2;
                    DownloadItem item;
                    created: {
                        try {
                            if ((i14 != 0 ? 56 : 73) != 56) {
                                // The item is built from the matching record's file path after
                                // UrlConverter.convert. If that conversion or creation throws, the
                                // scan ends and null is returned.
                                item = DownloadItemFactory
                                        .create(UrlConverter.convert(xzRecord.getFilePath()));
                                break created;
                            }
                            DownloadItemFactory.create(UrlConverter.convert(xzRecord.getFilePath()));
                        } catch (Exception e) {
                            break;
                        }
                        try {
                            throw null;
                        } catch (Exception e) {
                            break;
                        }
                    }
                    int i15 = counter + 21 - 1;
                    int i16 = ((i15 | 0xffffffff) << 1) - ~i15;
                    state = i16 % 128;
                    int i17 = i16 % 2;
                    // Only the first record whose package matches is used. Any later duplicates
                    // for the same package are never looked at.
                    return item;
                }
                break failed;
            }
            int value = counter;
            int i4 = value | 0xd;
            int i5 = (i4 << 1) - (~(value & 0xd) & i4);
            state = i5 % 128;
            int i6 = i5 % 2;
            // This is the exit for a null or empty list. The value is the same null that the
            // failure exit below returns.
            return null;
        }
        // Reached after an exception or after a scan that found no match. The lookup yields null
        // either way.
        int i4 = Arithmetic.add(counter, 9, 1, 1);
        state = i4 % 128;
        if ((i4 % 2 == 0 ? 0 : i3) != 0) {
            try {
                int i5 = 74 / 0;
                return null;
            } catch (Throwable e) {
                throw e;
            }
        }
        return null;
    }

    @Override
    public Resources getResources() {
        // Every resource lookup made by this activity goes through ResourcesWrapper.wrap around
        // the framework resources.
        return ResourcesWrapper.wrap(super.getResources());
    }
}
