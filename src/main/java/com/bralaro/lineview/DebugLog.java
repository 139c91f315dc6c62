package com.bralaro.lineview;

import android.util.Log;

/**
 * Debug output of the line view package, on one logcat line.
 */
class DebugLog {
    static void log(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append(arg);
        }
        Log.d("LineView", sb.toString());
    }
}
