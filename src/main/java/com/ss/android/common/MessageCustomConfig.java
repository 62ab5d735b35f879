/*
 * Holds process-wide push and logging switches as static fields that any class can read without an
 * instance. Constructing an instance overwrites every switch and copies the three log switches
 * onto AppLog. getShutPushType returns the stored type only while shutPushEnabled is on.
 */
package com.ss.android.common;

import com.ss.android.common.applog.AppLog;

public class MessageCustomConfig {
    
    public static boolean debugMode = false;
    public static boolean testMode = false;
    public static boolean logEnabled = true;
    public static boolean eventLogEnabled = true;
    public static boolean performanceLogEnabled = true;
    public static boolean pushEnabled = true;
    public static boolean shutPushEnabled = true;
    /**
     * Default is BACK_CONTROL, so getShutPushType gives BACK_CONTROL until something changes it.
     */
    private static SHUT_PUSH_TYPE shutPushType = SHUT_PUSH_TYPE.BACK_CONTROL;
    
    // Falls back to CLOSE_SERVICE while shutPushEnabled is off
    public static SHUT_PUSH_TYPE getShutPushType(){
        return shutPushEnabled ? shutPushType : SHUT_PUSH_TYPE.CLOSE_SERVICE;
    }
    
    public enum SHUT_PUSH_TYPE{
        BACK_CONTROL,
        CLOSE_SERVICE,
    }
    
    /**
     * Every assignment targets a static field, so each new instance replaces the settings for all
     * readers in the process; the object itself holds no state.
     */
    public MessageCustomConfig(boolean debugMode, boolean testMode, SHUT_PUSH_TYPE shutPushType, boolean logEnabled, 
                               boolean eventLogEnabled, boolean performanceLogEnabled, boolean pushEnabled, boolean shutPushEnabled) {
        this.debugMode = debugMode;
        this.testMode = testMode;
        this.shutPushType = shutPushType;
        this.logEnabled = logEnabled;
        this.eventLogEnabled = eventLogEnabled;
        this.performanceLogEnabled = performanceLogEnabled;
        this.pushEnabled = pushEnabled;
        this.shutPushEnabled = shutPushEnabled;
        AppLog.logEnabled = logEnabled;
        AppLog.eventLogEnabled = eventLogEnabled;
        AppLog.performanceLogEnabled = performanceLogEnabled;
    }

}
