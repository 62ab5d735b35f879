/*
 * Result of the device-info upload. nextInterval is filled from next_interval, while
 * DeviceInfoUploadCallable sets scene and duration after the request and
 * AntiSpamUploader.handleMsg reads them.
 */
package com.ss.android.essay.base.antispam;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 设备信息上传接口的返回数据
 */
public class DeviceInfoResponse {
  public static ChangeQuickRedirect changeQuickRedirect;
    String scene;

    @JSONField(name = "next_interval")
    int nextInterval;

    /**
     * Copied from the Long in the pair that ad.w returns.
     */
    long duration;

    DeviceInfoResponse() {}

    public int getNextInterval() {
        return nextInterval;
    }

    public void setNextInterval(int nextInterval) {
        this.nextInterval = nextInterval;
    }
}
