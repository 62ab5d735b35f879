/*
 * Runs a protobuf-nano POST on its own background thread and hands the outcome back on the main
 * looper. requestWithCallback serialises the message and posts it through the host delegate to the
 * API domain plus the given path. It parses the reply into responseMessage and passes it to
 * callback.onResponse on the worker thread. The outcome then reaches either the per-call
 * ResultListener, through a posted Runnable, or the instance listener, through a success or error
 * message that handleMsg routes.
 */
package com.alvabex.feature.fantasy.request;

import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.google.protobuf.nano.MessageNano;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.utils.CollectionUtils;
import com.alvabex.feature.fantasy.utils.ProtoUtils;

public abstract class BaseRequest implements WeakHandler.IHandler {
    /**
     * Private message codes: handleMsg maps 32 to listener.onResult and 64 to listener.onEmpty.
     */
    private final int successWhat = 32;
    private final int errorWhat = 64;
    /**
     * Bound to the main looper, so every listener call runs on the main thread, never on the
     * request thread.
     */
    protected WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    protected ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    //匹配URL
    private static String buildUrl(String path) {
        return "https://" + FantasySettings.getInstance().getApiDomain() + path;

    }

    /**
     * @param <R> 请求的io
     * @param <S> 返回值io
     */
    protected <R extends MessageNano, S extends MessageNano> void request(String url, R message, S responseMessage, final ResultCallback callback) {
        requestWithCallback(url, message, responseMessage, callback, null);
    }

    /**
     * <R>发送的请求Nano， <S>要返回的Nano， <D>requestWithCallback中回调的参数类型
     */
    protected <R extends MessageNano, S extends MessageNano, D> void requestWithCallback(
            final String url, final R message, final S responseMessage, final ResultCallback callback, final ResultListener<D> requestWithCallback) {
        // Checked on the caller's thread before any thread starts.
        if (null == callback) {
            throw new NullPointerException("javaResponse must not null");
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String realUrl;
                try {
                    // If the URL cannot be built, the request ends with only a stack trace, and
                    // neither listener hears about it.
                    realUrl = buildUrl(url);
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    byte[] requestBytes;
                    byte[] responseBytes;
                    MessageNano javaResponse = null;
                    try {
                        requestBytes = MessageNano.toByteArray(message);
                        //具体的请求
                        responseBytes = FantasyHost.getHostDelegate()
                                .postBytes(realUrl, requestBytes, FantasyLiveManager.getExtraHeaders());
                        if (CollectionUtils.isEmpty(responseBytes)) {
                            if (null != requestWithCallback) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestWithCallback.onEmpty();
                                    }
                                });
                            } else {
                                handler.obtainMessage(errorWhat).sendToTarget();
                            }
                            return;
                        } else if (null != responseMessage) {
                            // pb转模型
                            javaResponse = ProtoUtils.parseNano(responseBytes, responseMessage);
                        }
                    } catch (Throwable e) {
                        // ignored.
                    }
                    if (null == javaResponse) {
                        if (null != requestWithCallback) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    requestWithCallback.onEmpty();
                                }
                            });
                        } else {
                            handler.obtainMessage(errorWhat).sendToTarget();
                        }
                        return;
                    }
                    // Fills the callback on the worker thread. The callback object itself, not the
                    // parsed message, is then delivered as the listener's result; if the per-call
                    // onResult throws, onEmpty is called instead.
                    callback.onResponse(javaResponse);
                    if (null != requestWithCallback) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    requestWithCallback.onResult((D) callback);
                                } catch (Throwable t) {
                                    requestWithCallback.onEmpty();
                                }
                            }
                        });
                    } else {
                        handler.obtainMessage(successWhat, callback).sendToTarget();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };

        ThreadPlus threadPlus = new ThreadPlus(runnable, "SuperModel-Thread", true);
        threadPlus.start();
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case successWhat:
                if (null != listener) {
                    listener.onResult(msg.obj);
                }
                break;
            case errorWhat:
                if (null != listener) {
                    listener.onEmpty();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drops queued success and error messages and the instance listener. Runnables already posted
     * for a per-call listener stay queued, and a running request thread carries on.
     */
    public void release() {
        if (null != handler) {
            handler.removeMessages(successWhat);
            handler.removeMessages(errorWhat);
        }
        listener = null;
    }

    public interface ResultListener<T> {
        void onResult(T response);

        void onEmpty();
    }

    public interface ResultCallback<T extends MessageNano> {
        void onResponse(T response);
    }
}
