package com.ss.android.mobilelib.model;

/** The mobile number being verified and when its last code was sent (one flow at a time). */
public enum MobileStateModel {
    INSTANCE;

    private volatile String mobile;
    private volatile int retryTime;
    private volatile long lastSendTime;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /** Seconds to wait before another code may be asked for. */
    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    /** The seconds left before another code may be asked for (0: now). */
    public int getRemainingSeconds(long now) {
        long left = retryTime - (now - lastSendTime) / 1000;
        return left > 0 ? (int) left : 0;
    }
}
