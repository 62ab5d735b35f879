package com.bytedance.framwork.core.monitor.params;

import java.util.Map;

/** Gives the common params (device, app, version ids) that go with the monitor's records. */
public interface CommonParamsProvider {

    Map<String, String> getMonitorParams();
}
