/*
 * Keeps the latest push registration result for each sender, persists the whole set through
 * PushSetting, and schedules uploads on a main-looper WeakHandler. recordSuccess and recordFailure
 * start background tasks. Each task puts one result into resultsBySender, saves all results, and
 * posts message 0 after RETRY_INTERVAL unless one is already pending. loadSavedResults restores
 * the saved set and posts message 1 after CHECK_INTERVAL. handleMsg turns either message into a
 * PostRegisterResultTask, and for message 1 skips the upload when nothing changed since the last
 * accepted one. Every access to resultsBySender in these classes holds the class lock.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.pushmanager.setting.PushSetting;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushRegisterResultHandler implements WeakHandler.HandlerCallback {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * 15 s wait after a change before uploading; further changes in that window join the same
     * upload because a pending message 0 is not posted again.
     */
    static final long RETRY_INTERVAL = 15000;
    /**
     * 2 min wait after loading saved results before the unchanged-check upload.
     */
    private static final long CHECK_INTERVAL = 120000;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PushRegisterResultHandler instance;

    /**
     * Array text of the last upload the server accepted, written by PostRegisterResultTask; while
     * null, message 1 always uploads.
     */
    String lastSentSenders;
    /**
     * Insertion-ordered map keyed by sender; a sender reporting again replaces its value in place,
     * so the uploaded array keeps a stable order.
     */
    Map<Integer, JSONObject> resultsBySender = new LinkedHashMap<Integer, JSONObject>();
    /**
     * Bound to the main looper, so handleMsg runs on the main thread whichever thread posted the
     * message.
     */
    WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    public static PushRegisterResultHandler getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, 250, new Class[0], PushRegisterResultHandler.class)) {
            return (PushRegisterResultHandler) PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, 250, new Class[0], PushRegisterResultHandler.class);
        }
        if (instance == null) {
            synchronized (PushRegisterResultHandler.class) {
                if (instance == null) {
                    instance = new PushRegisterResultHandler();
                }
            }
        }
        return instance;

    }

    private PushRegisterResultHandler() {
    }
    //注册成功进行记录
    public void recordSuccess(Context context, int sender, String deviceToken) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(sender), deviceToken}, this, patchRedirect, false, 251, new Class[]{Context.class, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(sender), deviceToken}, this, patchRedirect, false, 251, new Class[]{Context.class, Integer.TYPE, String.class}, Void.TYPE);
        } else if (context != null && !StringUtils.isEmpty(deviceToken)) {
            AsyncTaskUtils.executeAsyncTask(new RegisterSuccessTask(this, sender, deviceToken));
        }
    }

   //注册失败进行记录
    public void recordFailure(Context context, int sender, String errorMessage) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(sender), errorMessage}, this, patchRedirect, false, 252, new Class[]{Context.class, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(sender), errorMessage}, this, patchRedirect, false, 252, new Class[]{Context.class, Integer.TYPE, String.class}, Void.TYPE);
        } else if (context != null && !StringUtils.isEmpty(errorMessage)) {
            AsyncTaskUtils.executeAsyncTask(new RegisterFailureTask(this, sender, errorMessage));
        }
    }


    //加载已经保存的注册结果
    public void loadSavedResults(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 253, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 253, new Class[]{Context.class}, Void.TYPE);
        } else if (context != null) {
            try {
                // Holds the array text last written by RegisterSuccessTask or RegisterFailureTask.
                String resultsJson = PushSetting.getInstance().getPushRegisterResults();
                if (!StringUtils.isEmpty(resultsJson)) {
                    JSONArray array = new JSONArray(resultsJson);
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject obj = array.optJSONObject(i);
                        // Entries without a positive sender (missing defaults to -1) are skipped;
                        // a non-object element makes obj null, the call throws, and the catch
                        // keeps the entries read so far.
                        int sender = obj.optInt("sender", -1);
                        if (sender > 0) {
                            synchronized (PushRegisterResultHandler.class) {
                                resultsBySender.put(sender, obj);
                            }
                        }
                    }
                }
            } catch (Throwable e) {

            }
            // Posted even when nothing loaded; with an empty map, message 1 still uploads "[]"
            // unless lastSentSenders equals that text.
            handler.sendEmptyMessageDelayed(1, CHECK_INTERVAL);
        }
    }

    //将map结构转换为jsonArray结构
    JSONArray toJsonArray(Map<Integer, JSONObject> resultBySender) {
        if (PatchProxy.isSupport(new Object[]{resultBySender}, this, patchRedirect, false, 254, new Class[]{Map.class}, JSONArray.class)) {
            return (JSONArray) PatchProxy.accessDispatch(new Object[]{resultBySender}, this, patchRedirect, false, 254, new Class[]{Map.class}, JSONArray.class);
        }
        JSONArray jsonArray = new JSONArray();
        if (resultBySender != null && !resultBySender.isEmpty()) {
            try {
                Set<Map.Entry<Integer, JSONObject>> entries = resultBySender.entrySet();
                for (Map.Entry<Integer, JSONObject> entry : entries) {
                    jsonArray.put(entry.getValue());
                }
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
        return jsonArray;
    }


    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 255, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 255, new Class[]{Message.class}, Void.TYPE);
        } else if (msg != null) {
            switch (msg.what) {
                // Message 1 comes from loadSavedResults and message 0 from the register tasks;
                // both share the snapshot-and-upload path below.
                case 1: //加载保存结果后检查，与上次上报的结果相同则不再上报
                case 0: //注册结果有更新，上报服务器
                    JSONArray jsonArray = null;
                    synchronized (PushRegisterResultHandler.class) {
                        jsonArray = toJsonArray(resultsBySender);
                    }
                    if (jsonArray != null) {
                        if (msg.what == 1) {
                            // Only message 1 is skipped when the current array text equals the
                            // last accepted text; message 0 always uploads.
                            if (lastSentSenders != null && lastSentSenders.equals(jsonArray.toString())) {
                                return;
                            }
                        }
                        // Any pending message 0 is dropped, since this upload already carries
                        // every result gathered so far.
                        handler.removeMessages(0);
                        AsyncTaskUtils.executeAsyncTask(new PostRegisterResultTask(this, jsonArray));
                    }
                    break;
            }
        }
    }
}
