/*
 * Start times are kept in a static map keyed by tag. end removes the entry and logs the elapsed
 * time as a mixed-unit string.
 */
package com.cymetro.common.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 输出一段代码的运行耗时。
 * 在逻辑代码前后调用一对begin/end，可以在logcat中查看方法运行时间，方便优化。
 * @see #enabled
 */
public class TimeTrace {
    public static boolean enabled = false;
    /**
     * Created lazily on the first begin. Reusing a tag before its end replaces the earlier start.
     */
    private static Map<String,TimeTrace> timers;
    private static String[] UNITS = new String[]{"毫秒","秒","分","时","天"};
    private static int[] UNIT_STEPS = new int[]{1000,60,60,24};
    private long startTime;
    public static synchronized void begin(String tag){
        if(timers == null)
            timers = new HashMap<String, TimeTrace>();
        TimeTrace trace = new TimeTrace();
        timers.put(tag, trace);
        log(String.format("begin.%s:",tag));
        // The start time is read after logging, so the cost of the begin log is not measured.
        trace.startTime = SystemClock.elapsedRealtime();
    }
    public static synchronized void end(String tag){
        long endTime = SystemClock.elapsedRealtime();
        // Removing the entry means each begin matches at most one end; a second end logs that the
        // tag is missing.
        TimeTrace trace = timers == null ? null : timers.remove(tag);
        if(trace == null){
            log("end.tag(" + tag + ") no exists");
        }else{
            String elapsed = formatElapsed(trace.startTime, endTime, 2);
            log(String.format("end.%s:%s", tag, elapsed));
        }
    }

    private static void log(String text){
        LogUtils.print("TimeTrace",Log.ERROR,enabled,5,text);
    }

    public static String formatElapsed(long begin,long end,int maxUnit){
        // A maxUnit outside 0..4 falls back to 2, which makes minutes the largest unit.
        return formatElapsedRecursive(end - begin, 0, maxUnit > UNITS.length -1 || maxUnit < 0 ? 2:maxUnit);
    }

    /**
     * Divides by each unit step in turn and puts larger units first. Example: 3723004 ms with
     * maxUnit 3 gives "1时2分3秒4毫秒". Leading zero units are dropped, inner zeros are kept, and 0 ms
     * gives "0毫秒".
     */
    private static String formatElapsedRecursive(long elapsed,int uintIndex,int maxUnit){
        if(elapsed == 0)return uintIndex == 0 ? "0" + UNITS[0] : "";
        if(uintIndex < maxUnit){
            return formatElapsedRecursive(elapsed/UNIT_STEPS[uintIndex],uintIndex+1,maxUnit) + (elapsed % UNIT_STEPS[uintIndex]) + UNITS[uintIndex];
        }else{
            return elapsed + UNITS[uintIndex];
        }
    }
}
