/*
 * Gson fills this class when the enclosing config is parsed; fields missing from the JSON keep
 * defaults of 3 crashes per 86,400,000 ms, one day.
 */
package com.cyratra.android.plus.core.kill_switch;

/**
 * Crash-loop block settings: a feature is blocked after maxCrashes crashes within periodMs.
 */
public class FrequentCrashBlockConfig {

    private int maxCrashes = 3;
    private long periodMs = 86400000L;

    public int getMaxCrashes() {
        return maxCrashes;
    }

    public long getPeriodMs() {
        return periodMs;
    }
}
