/*
 * Runs a server permission check before a chat message is kept for sending, and handles the result
 * on the main thread. Each public send method passes its own code to checkPermissionAndSend. That
 * method starts a worker thread that builds the check URL, performs a GET and parses the JSON
 * reply. It then posts a Message carrying the code in what, the server result in arg1, an error
 * kind in arg2, and a Pair of the chat message and the server description. The main-thread handler
 * then writes the message to the MessageStore when the result is 0, marks it failed when it is 8,
 * and otherwise shows a toast.
 */
package com.ss.android.essay.module_im.ui.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.ss.android.common.util.UrlBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.service.ChatServiceLocator;
import com.ss.android.chat.service.message.ChatMessage2;
import com.ss.android.chat.service.message.MessageStore;
import com.ss.android.chat.service.model.Version;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.module_im.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MessageSendChecker {
     public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Held weakly so a pending check does not keep the caller's Context reachable; by the time a
     * result arrives it may have been cleared.
     */
    private WeakReference<Context> contextRef;
    /**
     * Built once when the class loads. Each request wraps it in a new UrlBuilder, so parameters
     * from one check never carry into the next.
     */
    private final static String permissionCheckUrl = UrlBuilder.api("/message/permission_check");

    public MessageSendChecker(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Bound to the main looper, so every store write and toast triggered by a check result runs on
     * the UI thread, whichever worker posted it. Each case reads arg1 as the result: 0 passes, 8
     * means denied, and anything else, including the -1 from failed checks, shows an error picked
     * by arg2. Returning true marks every message as handled, including what values that match no
     * case.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
             // When a patch dispatch is supported for this method, the patched result is returned
             // and the body below is skipped; most methods in these files open with the same
             // guard.
             if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 9257, new Class[]{ Message.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 9257, new Class[]{ Message.class}, Boolean.TYPE);
        }
            // Read once per message. It is null once the Context has been collected, and
            // showSendError then shows nothing.
            Context context = (contextRef != null) ? contextRef.get() : null;
            switch (msg.what) {
                case MSG_SEND_TXT_AFTER_CHECK: {
                    Pair<ChatMessage2, String> pair = (Pair<ChatMessage2, String>) msg.obj;
                    if (msg.arg1 == 0) {
                        // Text and custom messages are inserted after a pass, while the image and
                        // video cases call update on the same store instead.
                        ChatServiceLocator.get(MessageStore.class).insert(pair.first);
                    } else {
                        // code == 8：没有发消息的权限
                        if (msg.arg1 == 8) {
                            Logger.w(TAG, "sendTxtMsg check permission deny");
                            markSendFailed(pair.first);
                        } else {
                            // On a server reply arg2 is 0, because the success branch never sets
                            // it and Message.obtain hands out cleared messages. A code such as 3
                            // therefore reaches the last branch of showSendError and toasts the
                            // server description or the generic server text.
                            showSendError(msg.arg2, pair.second, context);
                        }
                    }
                }
                break;
                case MSG_SEND_IMG_AFTER_CHECK: {
                    Pair<ChatMessage2, String> pair = (Pair<ChatMessage2, String>) msg.obj;
                    if (msg.arg1 == 0) {
                        //权限检查通过
                        ChatServiceLocator.get(MessageStore.class).update(pair.first);
                    } else {
                        if (msg.arg1 == 8) {
                            Logger.w(TAG, "sendImgMsg check permission deny");
                            markSendFailed(pair.first);
                        } else {
                            showSendError(msg.arg2, pair.second, context);
                        }
                    }
                }
                break;
                case MSG_SEND_VIDEO_AFTER_CHECK: {
                    Pair<ChatMessage2, String> pair = (Pair<ChatMessage2, String>) msg.obj;
                    if (msg.arg1 == 0) {
                        ChatServiceLocator.get(MessageStore.class).update(pair.first);
                    } else {
                        if (msg.arg1 == 8) {
                            Logger.w(TAG, "sendVideoMsg check permission deny");
                            markSendFailed(pair.first);
                        } else {
                            showSendError(msg.arg2, pair.second, context);
                        }
                    }
                }
                break;
                case MSG_SEND_CUSTOM_AFTER_CHECK: {
                    Pair<ChatMessage2, String> pair = (Pair<ChatMessage2, String>) msg.obj;
                    if (msg.arg1 == 0) {
                        ChatServiceLocator.get(MessageStore.class).insert(pair.first);
                    } else {
                        if (msg.arg1 == 8) {
                            Logger.w(TAG, "sendCustomMsg check permission deny");
                            markSendFailed(pair.first);
                        } else {
                            showSendError(msg.arg2, pair.second, context);
                        }
                    }
                }
                break;
            }
            return true;
        }
    });

    /**
     * 设置消息状态为发送失败
     */
    private void markSendFailed(ChatMessage2 msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 9262, new Class[]{ChatMessage2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 9262, new Class[]{ChatMessage2.class}, Void.TYPE);
        } else {
            // The payload becomes a fresh Version set to 1001, selected is set, and the send
            // status becomes 2. A single update afterwards persists all three changes, so update
            // must stay last.
            Version version = new Version();
            version.setVersion(1001);
            msg.setPayload(version);
            msg.selected = true;
            msg.setSendStatus(2);
            ChatServiceLocator.get(MessageStore.class).update(msg);
        }
    }

    /**
     * @param retCode 错误码，-1 和 -2 时显示客户端文案
     * @param retStr  如果是服务器端错误码，直接显示服务端返回的文案
     * @param context 上下文
     */
    private void showSendError(int retCode, String retStr, Context context) {
         if (PatchProxy.isSupport(new Object[]{new Integer(retCode), retStr, context}, this, changeQuickRedirect, false, 9263, new Class[]{int.class, String.class, Context.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(retCode), retStr, context}, this, changeQuickRedirect, false, 9263, new Class[]{int.class, String.class, Context.class}, void.class);
        } else if (retCode == -1 || retCode == -2) {
            // Codes -1 and -2 come only from checkPermissionAndSend: -1 when the reply's message
            // is not "success", -2 when the request or parsing threw. Both show the fixed
            // send_ms_error text.
            if (context != null)
                UIUtils.displayToast(context, context.getString(R.string.send_ms_error));
        } else {
            // Every other code, including 0 from a server reply, shows retStr when it is non-empty
            // and send_ms_svr_error otherwise.
            if (context != null)
                UIUtils.displayToast(context, TextUtils.isEmpty(retStr) ? context.getString(R.string.send_ms_svr_error) : retStr);
        }
    }

    /**
     * @param data 要发送的消息数据
     */
    public void sendText(ChatMessage2 data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 9266, new Class[]{ChatMessage2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 9266, new Class[]{ChatMessage2.class}, Void.TYPE);
        } else {
            // Returns at once; the outcome arrives later through the handler, so the text message
            // reaches the store only after the server allows it.
            checkPermissionAndSend(MSG_SEND_TXT_AFTER_CHECK, data);
        }
    }
    /**
     * @param data 要发送的消息数据
     */
    public void sendVideo(ChatMessage2 data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 9265, new Class[]{ChatMessage2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 9265, new Class[]{ChatMessage2.class}, Void.TYPE);
        } else {
            checkPermissionAndSend(MSG_SEND_VIDEO_AFTER_CHECK, data);
        }
    }
    /**
     * @param data 要发送的消息数据
     */
    public void sendImage(ChatMessage2 data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 9264, new Class[]{ChatMessage2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 9264, new Class[]{ChatMessage2.class}, Void.TYPE);
        } else {
            checkPermissionAndSend(MSG_SEND_IMG_AFTER_CHECK, data);
        }
    }
    /**
     * @param data 要发送的消息数据
     */
    public void sendCustom(ChatMessage2 data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 9267, new Class[]{ChatMessage2.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 9267, new Class[]{ChatMessage2.class}, Void.TYPE);
        } else {
            checkPermissionAndSend(MSG_SEND_CUSTOM_AFTER_CHECK, data);
        }
    }

    /**
     * @param what    检查权限召回的what
     * @param chatMsg 要发送的消息数据
     */
    private void checkPermissionAndSend(final int what, final ChatMessage2 chatMsg) {
         if (PatchProxy.isSupport(new Object[]{ new Integer(what),chatMsg}, this, changeQuickRedirect, false, 9268, new Class[]{ int.class,ChatMessage2.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{ new Integer(what),chatMsg}, this, changeQuickRedirect, false, 9268, new Class[]{ int.class,ChatMessage2.class}, void.class);
        } else {
            // A new thread starts on every call, so several checks can run at once and their
            // results may reach the handler in any order.
            ThreadPlus thread = new ThreadPlus(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[]{ }, this, changeQuickRedirect, false, 9275, new Class[]{  }, void.class)) {
            PatchProxy.accessDispatch(new Object[]{  }, this, changeQuickRedirect, false, 9275, new Class[]{  }, void.class);
        } else {
                        try {
                            //根据消息类型，查看权限
                            UrlBuilder urlBuilder = new UrlBuilder(permissionCheckUrl);
                            // type and to_id are taken from the chat message and added on every
                            // request.
                            urlBuilder.addParam("type", chatMsg.getMsgType());
                            urlBuilder.addParam("to_id", chatMsg.getToId());
                            // 类型 7 的消息需附带内容
                            if (chatMsg.getMsgType() == 7){
                                urlBuilder.addParam("content", chatMsg.getContent());
                            }
                            // Blocking GET on the worker thread. A network error or a body that is
                            // not JSON throws and lands in the catch below as the arg2 -2 case.
                            String response = NetworkUtils.executeGet(10 * 1024, urlBuilder.build());//检查有无发消息权限
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.optString("message");
                            // Only a top-level message of exactly "success" counts as a server
                            // answer. Then data.code becomes arg1 and data.description travels in
                            // the Pair for the toast. If data is absent, dataJson is null, optInt
                            // throws, and the catch turns it into the -2 case.
                            if ("success".equals(message)) {
                                JSONObject dataJson = jsonObject.optJSONObject("data");
                                Message msg = Message.obtain();
                                msg.what = what;
                                msg.arg1 = dataJson.optInt("code");//有无权限发送
                                msg.obj = new Pair<>(chatMsg, dataJson.optString("description"));
                                handler.sendMessage(msg);
                            } else {
                                // code==8 权限不足，code==0 正常发送
                                Message msg = Message.obtain();
                                msg.what = what;
                                // -1 is neither 0 nor 8, so the handler goes to showSendError,
                                // where arg2 -1 selects the client-side text.
                                msg.arg1 = -1;
                                msg.arg2 = -1;
                                msg.obj = new Pair<>(chatMsg, null);
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            Message msg = Message.obtain();
                            msg.what = what;
                            msg.arg1 = -1;
                            // -2 marks a thrown exception; showSendError treats it the same as -1.
                            msg.arg2 = -2;
                            msg.obj = new Pair<>(chatMsg, null);
                            handler.sendMessage(msg);
                        }
                    }
                }
            }, "thread-check-sendmsg-permission", false);
            thread.start();
        }
    }
    private static final String TAG = "IM";
    /**
     * Message what codes, one per send method, that route each check result to the matching
     * handler case.
     */
    private static final int MSG_SEND_TXT_AFTER_CHECK = 1001;
    private static final int MSG_SEND_IMG_AFTER_CHECK = 1002;
    private static final int MSG_SEND_VIDEO_AFTER_CHECK = 1003;
    private static final int MSG_SEND_CUSTOM_AFTER_CHECK = 1004;
}
