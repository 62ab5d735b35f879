/*
 * Holds one trackable impression: a key prefixed with its type, an id, a value, two optional named
 * extras and a duration, plus a package-private resume timestamp that ImpressionRecorder sets on
 * resume and clears on pause.
 */
package com.ss.android.sdk.app;

public class ImpressionItem {
    public int type;
    public String id;
    public String key;
    public String value;
    public String extraName;
    public long extraLongValue;
    public String extraName2;
    public int extraIntValue;
    public long duration;

    /**
     * Elapsed-realtime millis of the current resume; 0 means not running, and ImpressionRecorder
     * skips a pause while it is 0.
     */
    long resumeTime;

    public void initImpression(int type, String key) {
        initImpression(type, key, "");

    }

    public void initImpression(int type, String key, String value) {
        // The raw key doubles as the id, so type 3 with key "a" gives key "3_a" and id "a".
        initImpression(type, key, key, value, null, 0, null, 0, 0);
    }

    public void initImpression(int type, String key, String id, String value,
            String extraName, long extraLongValue, String extraName2,
            int extraIntValue, long duration) {
        this.type = type;
        this.key = type + "_" + key;
        this.id = id;
        this.value = value;
        this.extraName = extraName;
        this.extraLongValue = extraLongValue;
        this.extraName2 = extraName2;
        this.extraIntValue = extraIntValue;
        this.duration = duration;
    }

    /**
     * Clears all fields, including the resume time.
     */
    public void reset() {
        resumeTime = 0;
        this.type = 0;
        this.id = null;
        this.key = null;
        this.value = null;
        this.extraName = null;
        this.extraLongValue = 0;
        this.extraName2 = null;
        this.extraIntValue = 0;
        this.duration = 0;
    }

}
