/*
 * Runs a Producer on one shared worker thread and passes its result to a Callback through a
 * handler built on the main Looper. execute builds a task and start submits it. run calls produce
 * on the worker and sends a message that carries the task itself, and handleMessage then calls
 * onResult with the stored result. The static executor is created on the first start and dropped
 * by shutdownExecutor, after which the next start creates a new one.
 */
package com.ss.android.chat.sdk.store.task;

import android.os.Looper;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.chat.sdk.util.MainHandler;
import com.ss.android.chat.sdk.util.MessageUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundTask<T> implements MainHandler.Callback, Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by every task; it is null until ensureExecutor runs and again after shutdownExecutor.
     */
    private static ExecutorService executor = null;

    public Producer<T> producer = null;
    private Callback<T> callback = null;

    /**
     * Written by run on the worker and read by handleMessage when the message arrives.
     */
    private T result;
    private MainHandler handler = null;

    public BackgroundTask(Producer producer, Callback callback) {
        this.producer = producer;
        this.callback = callback;

        // The handler is built on the main Looper regardless of which thread constructs the task.
        this.handler = new MainHandler(Looper.getMainLooper(), this);
    }

    public static <T> void execute(Producer<T> producer, Callback<T> callback) {
        if (PatchProxy.isSupport(new Object[]{producer, callback}, null, changeQuickRedirect, true, 10678, new Class[]{Producer.class, Callback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{producer, callback}, null, changeQuickRedirect, true, 10678, new Class[]{Producer.class, Callback.class}, Void.TYPE);
        } else if (producer != null) {
            BackgroundTask<T> task = new BackgroundTask<>(producer, callback);
            task.start();
        }
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10679, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10679, new Class[0], Void.TYPE);
            return;
        }
        result = null;
        if (producer != null) {
            // If produce throws, executor.submit keeps the exception in the Future it returns,
            // which is not kept, so no message is sent and the callback never runs.
            result = producer.produce();
        }

        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 100001;
            msg.obj = this;
            handler.sendMessage(msg);
        }
    }

    public void start() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10680, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10680, new Class[0], Void.TYPE);
            return;
        }
        // The thread check runs before the static executor is created or used.
        MessageUtils.assertMainThread();
        ensureExecutor();
        executor.submit(this);
    }

    public static void shutdownExecutor() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10681, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10681, new Class[0], Void.TYPE);
            return;
        }
        MessageUtils.assertMainThread();
        if (executor != null) {
            // shutdownNow interrupts the running task and drops queued ones, so their callbacks
            // never run.
            executor.shutdownNow();
            executor = null;
        }
    }

    private static void ensureExecutor() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10682, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10682, new Class[0], Void.TYPE);
        } else if (executor == null) {
            // A single worker, so tasks run one after another.
            executor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 10683, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 10683, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // The task comes from msg.obj rather than this; run puts the task itself there, and
        // messages with any other what value are ignored.
        if (msg.obj instanceof BackgroundTask) {
            BackgroundTask task = (BackgroundTask) msg.obj;

            switch (msg.what) {
                case 100001:
                    if (task.callback != null) {
                        task.callback.onResult(task.result);
                    }
                    break;
            }
        }
    }
}
