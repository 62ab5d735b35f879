package com.ss.sys.ces.out;

/** The device-security SDK as the app uses it. */
public interface SecuritySdk {

    /** Whose device this is (server device id, install id); starts the periodic reports. */
    void setParams(String deviceId, String installId);

    /** Sends a report now, for the given reason (e.g. "install"). */
    void reportNow(String reason);
}
