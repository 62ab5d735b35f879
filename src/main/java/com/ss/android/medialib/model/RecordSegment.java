package com.ss.android.medialib.model;

/**
 * One recorded piece of a short video: its wall-clock length (ms) and the speed it was recorded at.
 * The piece lasts {@link #calculateDuration(long, double)} of that length in the video.
 */
public class RecordSegment {

    private final int recordedMs;
    private final double speed;

    public RecordSegment(int recordedMs, double speed) {
        this.recordedMs = recordedMs;
        this.speed = speed;
    }

    /** Length in the video of {@code recordedMs} recorded at {@code speed} (faster is shorter). */
    public static long calculateDuration(long recordedMs, double speed) {
        if (speed <= 0) {
            return recordedMs;
        }
        return (long) (recordedMs / speed);
    }

    public double getSpeed() {
        return speed;
    }

    /** This piece's length in the video, in ms. */
    public long getDuration() {
        return calculateDuration(recordedMs, speed);
    }
}
