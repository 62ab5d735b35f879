/*
 * Holds the length and speed of one recorded segment, plus helpers that divide a time by a speed;
 * a speed of 0 gives the type's maximum value.
 */
package com.ss.android.essay.module_sysrecorder;

public class RatioValue {
    int duration; //一段录制的时长
    double speed; //录制速度

    public RatioValue(int duration , double speed) {
        this.duration = duration;
        this.speed = speed;
    }

    public int getDuration() {
        return duration;
    }

    public double getSpeed() {
        return speed;
    }

    public static long scaleLong(long data , double speed) {
        return (long) (1.0 * data / speed);
    }

    public static int scaleInt(int data , double speed) {
        return (int) (1.0 * data / speed);
    }
}
