/*
 * Keeps per-day counters of how long and how often the app is alive and in the foreground, and
 * reports finished days as ALIVE_INFO events. The counters live in a preference store under keys
 * prefixed with the day stamp. startSession must run first: it sets today's keys, opens the store,
 * counts one launch, restores stored durations and starts a timer on a background handler thread.
 * The timer saves alive time every 30 s in the foreground or every 5 min in the background, and
 * rolls the counters over when the date changes. Activity resume and pause callbacks add to the
 * active count and duration, and older days left in the store are reported and removed on the
 * first session of a new day.
 */
package san.au;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatix.ads.CommonActivityLifecycle;
import com.brivatix.core.StatsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import san.ah.SharedPrefsStore;
import san.log.Logger;
import san.util.AppContextHolder;

/**
 * 统计日活数据工具类
 * Alive 活跃度，Active 活跃度，
 */
public class AliveRecorder {

    /**
     * Guards startSession so that only the first call in the process sets up the store, timer and
     * callbacks.
     */
    private static final AtomicBoolean sessionStarted = new AtomicBoolean(false);
    private static AliveRecorder instance;
    /**
     * Set on pause when no resumed activity remains and cleared on resume; the timer uses it to
     * choose a 5 min or 30 s delay.
     */
    private boolean isBackground = false;
    /**
     * Resumed minus paused activities, clamped at zero on pause.
     */
    private int activityCount;
    private String sessionId;
    private String today;
    private String aliveDurKey;
    private String aliveTimesKey;
    private String activeDurKey;
    private String activeTimesKey;
    private String lastActivity;
    /**
     * Milliseconds alive today; sessionStartTime is kept so that now minus it equals this value,
     * including time restored from the store.
     */
    private static long aliveDuration = 0;
    private static long activeDuration = 0;
    private static long sessionStartTime;
    /**
     * lastActivePoint is when the latest resume happened; prevActivePoint is the start point
     * already added on the last counted pause, letting a repeated pause of the same interval be
     * skipped.
     */
    private static long lastActivePoint = 0;
    private static long prevActivePoint = 0;
    /**
     * Null until startSession(Context) runs; handleTimer checks for this before touching any
     * key.
     */
    private SharedPrefsStore store;
    /**
     * Day stamps are eight characters, which collectDays relies on when it cuts a day out of a
     * key.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private final Handler timerHandler;

    private AliveRecorder() {
        HandlerThread handlerThread = new HandlerThread("a_r");
        handlerThread.start();
        // Every message sent to this handler, whatever its content, runs handleTimer on the a_r
        // thread.
        timerHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                AliveRecorder.getInstance().handleTimer();
            }
        };
    }

    /**
     * 重置所有变量
     */
    private void resetSession() {
        sessionId = UUID.randomUUID().toString();
        Logger.debug("AliveRecorder",
                sessionId + "#resetPrimaryValue");
        Date date = new Date(System.currentTimeMillis());
        this.today = dateFormat.format(date);
        // Keys are the day stamp plus a suffix, so one day's four counters share a prefix and the
        // next day gets fresh keys.
        aliveDurKey = today + "alive_dur";
        aliveTimesKey = today + "alive_t";
        activeDurKey = today + "active_dur";
        activeTimesKey = today + "active_t";
        // Starts alive time from zero; startSession later moves this back by any stored duration.
        sessionStartTime = System.currentTimeMillis();
        aliveDuration = 0;
        activeDuration = 0;
    }

    /**
     * 检查今天是否已经打点上报过
     *
     */
    private synchronized void recordUploadedDay() {

        String string = store.getString("UPLOADED_DAY", "");
        assert string != null;
        // The value is a comma-separated list of day stamps with the newest first, so a prefix
        // match means today was already recorded.
        if (string.startsWith(today)) {
            Logger.debug("AliveRecorder",
                    sessionId + "#updateHistoryInfo has record");

        } else {
            /* 记录超过 90 个字符时只保留今天 */
            if (string.length() > 90) {
                // n stamps take 9n-1 characters, so 11 stamps (98) exceed 90 and the next new day
                // leaves only today in the list.
                string = today;
            } else {
                string = today + "," + string;
            }
            store.putString("UPLOADED_DAY", string);
            // Reports older days on the timer thread, only when today was not yet in the list.
            timerHandler.post(() -> triggerFlushOldDays(this));
        }
    }

    /**
     * 收集过期天数的数据
     *
     */
    private void collectDays() {
        Map<String, ?> allMap = store.getAll();
        Set<String> dayList = new HashSet<>();
        for (Map.Entry<String, ?> one : allMap.entrySet()) {
            String key = one.getKey();
            // UPLOADED_DAY has no day prefix, so it is skipped along with today's keys.
            if (key.startsWith(today) || TextUtils.equals(key, "UPLOADED_DAY")) {
                //今天的不更新
                continue;
            }
            //年月日
            String day = key.substring(0, 8);
            // The set turns the four keys of one day into a single entry, so each past day is
            // reported once per flush.
            dayList.add(day);
        }
        Logger.debug("AliveRecorder",
                sessionId + "#updateHistoryInfo dayList = " + dayList);

        for (String day : dayList) {
            updateInfoByDay(day);
        }
    }


    /**
     * 定时任务，定期保存存活时长
     *
     */
    private synchronized void handleTimer() {
        // Reschedules itself every 30 s until the store exists.
        if (store == null) {
            Logger.debug("AliveRecorder",
                    sessionId + "#handleTimer sp = null");
            timerHandler.sendEmptyMessageDelayed(0, 30 * 1000L);
            return;
        }
        //判断日期是否变化
        String newDay = dateFormat.format(new Date(System.currentTimeMillis()));
        // On a date change the previous day is saved, reported and cleared before new keys are
        // made, and the new day's launch count starts at 1 because the app is already running.
        if (!TextUtils.equals(newDay, today)) {

            store.putLong(aliveDurKey, aliveDuration);

            store.putLong(activeDurKey, activeDuration);

            updateInfoByDay(today);

            resetSession();

            //重置活跃度次数
            store.putInt(aliveTimesKey, 1);

        }
        // Alive time is wall time since sessionStartTime, so it also grows while the app is in the
        // background.
        aliveDuration = System.currentTimeMillis() - sessionStartTime;
        store.putLong(aliveDurKey, aliveDuration);
        Logger.debug("AliveRecorder",
                sessionId + "#handleTimer aliveDuration = " + aliveDuration
                        + " isBackground = " + isBackground);
        //30秒，5分钟
        timerHandler.sendEmptyMessageDelayed(0, isBackground ? 5 * 60 * 1000L : 30 * 1000L);

    }

    /**
     * 用于单例模式
     *
     * @return 单例
     */
    public static AliveRecorder getInstance() {
        // Double-checked locking so the constructor, which starts a thread, runs once.
        if (instance == null) {
            synchronized (AliveRecorder.class) {
                if (instance == null) {
                    instance = new AliveRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * 开始统计会话，只生效一次
     */
    public void startSession(Context appContext) {
        //防止重入
        if (!sessionStarted.compareAndSet(false, true)) {
            Logger.debug("AliveRecorder",
                    sessionId + "#startSession AGAIN");
            return;
        }
        // resetSession must come first: it sets today and the keys that the store calls below use.
        resetSession();

        //初始化变量
        store = new SharedPrefsStore(appContext, "san_a_r");
        recordUploadedDay();
        //打开次数
        store.putInt(aliveTimesKey,
                store.getInt(aliveTimesKey, 0) + 1);
        aliveDuration = store.getLong(aliveDurKey, 0L);
        activeDuration = store.getLong(activeDurKey, 0L);
        // Example: 120000 ms restored from the store puts sessionStartTime 120000 ms in the past,
        // so a tick 30000 ms later stores 150000.
        sessionStartTime = System.currentTimeMillis() - aliveDuration;
        if (Logger.isDebugEnabled()) {
            Logger.debug("AliveRecorder",
                    sessionId + "#startSession" + "[" + today + "], " + "savedAliveTimes "
                            + store.getInt(aliveTimesKey, 0) + ", " + "savedAliveDuration "
                            + aliveDuration / 1000 + ", " + "savedActiveTimes "
                            + store.getInt(activeTimesKey, 0) + ", " + "savedActiveDuration "
                            + activeDuration / 1000);
        }
        // First tick after 30 s; handleTimer reschedules itself from then on.
        timerHandler.sendEmptyMessageDelayed(0, 30 * 1000);
        CommonActivityLifecycle.getInstance()
                .addActivityStatsCallBack(new CommonActivityLifecycle.ActivityStatsCallBack() {
                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {
                        Logger.debug("AliveRecorder", sessionId + "#onActivityPaused " + activity
                                + ", lastAct = " + lastActivity);
                        activityCount--;
                        // Clamping keeps a pause without a matching resume from pushing the count
                        // below zero.
                        if (activityCount <= 0) {
                            isBackground = true;

                            activityCount = 0;
                        }
                        // Skips a pause of the activity resumed last when its start point was
                        // already added.
                        if (TextUtils.equals(activity.toString(), lastActivity)
                                && prevActivePoint == lastActivePoint) {
                            return;
                        }
                        if (lastActivePoint == 0) {
                            /* 未记录恢复时间时以当前时间为准 */
                            lastActivePoint = System.currentTimeMillis();
                        }
                        // 计算时长
                        if (TextUtils.isEmpty(lastActivity)) {
                            //resume 计数
                            int activeTimes = store.getInt(activeTimesKey, 0);
                            // A pause with no resumed activity on record also counts as an active
                            // time.
                            store.putInt(activeTimesKey, activeTimes + 1);
                        }
                        // Clearing lastActivity and copying the start point marks this interval as
                        // counted.
                        lastActivity = "";
                        prevActivePoint = lastActivePoint;
                        // Example: resumed at 1000 ms and paused at 6000 ms adds 5000 ms.
                        activeDuration += System.currentTimeMillis() - lastActivePoint;

                        //事件汇总
                        store.putLong(activeDurKey, activeDuration);
                        Logger.debug("AliveRecorder",
                                sessionId + "#onActivityPaused activeDuration = "
                                        + activeDuration + "; " +
                                        "lastActivePoint = "
                                        + lastActivePoint);

                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                        Logger.debug("AliveRecorder",
                                sessionId + "#onActivityResumed lastActivePoint = "
                                        + AliveRecorder.lastActivePoint);

                        // Start point for the next pause's interval. A resumed activity puts the
                        // app back in the foreground, so the timer returns to 30 s.
                        lastActivePoint = System.currentTimeMillis();
                        // toString serves as the activity's identity for the check in
                        // onActivityPaused.
                        lastActivity = activity.toString();
                        activityCount++;
                        isBackground = false;

                        //resume 计数
                        int activeTimes = store.getInt(activeTimesKey, 0);
                        // Every resume adds one active time for today.
                        store.putInt(activeTimesKey, activeTimes + 1);

                    }

                    @Override
                    public void onActivityCreated(@NonNull Activity activity,
                                                  @Nullable Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {

                    }
                });
    }

    /**
     * 汇总单天的数据
     *
     * @param day sp中对应的每天的key
     */
    private synchronized void updateInfoByDay(String day) {
        // Presence of the alive_t key marks a day that still has data to report.
        if (!store.contains(day + "alive_t")) {
            Logger.debug("AliveRecorder",
                    sessionId + "#updateInfoByDay has no record[" + day + "]");
            return;
        }
        //汇总当天数据
        final int old_alive_t = store.getInt(day + "alive_t", 0);
        // Durations are reported in whole seconds; 125400 ms becomes 125.
        final long old_a_d = store.getLong(day + "alive_dur", 0L) / 1000L;
        final int old_active_t = store.getInt(day + "active_t", 0);
        final long old_act_d = store.getLong(day + "active_dur", 0L) / 1000L;

        // Keys are removed before the event is sent, so a later flush finds nothing and does not
        // report the day again.
        store.remove(day + "alive_t");
        store.remove(day + "alive_dur");
        store.remove(day + "active_t");
        store.remove(day + "active_dur");
        //上报数据
        final HashMap<String, String> map = new LinkedHashMap<>();
        map.put("day", day);
        map.put("y_a_t", String.valueOf(old_alive_t));
        map.put("y_a_d", String.valueOf(old_a_d));
        map.put("y_act_t", String.valueOf(old_active_t));
        map.put("y_act_d", String.valueOf(old_act_d));
        if (Logger.isDebugEnabled()) {
            Logger.debug("AliveRecorder", sessionId + "#ALIVE_INFO" + map.toString());
        }
        // The event uses the context from AppContextHolder, not the one passed to startSession.
        StatsHelper.onEvent(AppContextHolder.getAppContext(), "ALIVE_INFO", map);
    }

    /**
     * 处理历史日期的数据
     */
    public static void triggerFlushOldDays(AliveRecorder instance) {
        // Needs startSession(Context) to have run first, because collectDays uses store and
        // today without a null check.
        instance.collectDays();
    }
}
