/*
 * Static entry points that pass monitoring data straight to MonitorSender: reportEvent forwards a
 * status record with its logBase, and reportTimerEvent forwards timer and metric objects, with no
 * checks or changes of their own.
 */
package com.ss.android.ies.live.sdk.app;

import com.bytedance.framwork.core.monitor.MonitorSender;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

/**
 * 监控上传入口
 */
public class MonitorReporter {

  /**
   * Shared by the PatchProxy checks of both methods.
   */
  public static ChangeQuickRedirect changeQuickRedirect;


  /**
   * 上传状态监控
   * @param monitorGroup 统计组的名字
   */
  public static void reportEvent(String monitorGroup, int logBase, JSONObject jsonObject){
    // logBase is boxed into an Integer for the patch arguments, while its declared type stays int
    // through Integer.TYPE.
    if (PatchProxy.isSupport(new Object[]{monitorGroup, new Integer(logBase), jsonObject}, null, changeQuickRedirect, true, 7452, new Class[]{String.class, Integer.TYPE, JSONObject.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{monitorGroup, new Integer(logBase), jsonObject}, null, changeQuickRedirect, true, 7452, new Class[]{String.class, Integer.TYPE, JSONObject.class}, Void.TYPE);
      return;
    }
    MonitorSender.monitorStatus(monitorGroup, logBase, jsonObject);
  }


  /**
   * 上传 timer 监控
   * @param monitorGroup 总监控组
   */
  public static void reportTimerEvent(String monitorGroup, JSONObject timer, JSONObject metric) {
    if (PatchProxy.isSupport(new Object[]{monitorGroup, timer, metric}, null, changeQuickRedirect, true, 7453, new Class[]{String.class, JSONObject.class, JSONObject.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{monitorGroup, timer, metric}, null, changeQuickRedirect, true, 7453, new Class[]{String.class, JSONObject.class, JSONObject.class}, Void.TYPE);
      return;
    }
    // Arguments pass through unchanged, nulls included; handling them is left to MonitorSender.
    MonitorSender.monitorTimer(monitorGroup, timer, metric);
  }

}
