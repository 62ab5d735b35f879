/*
 * Runs callables on their own background threads and lets a caller cancel them as a group.
 * createToken hands out a TaskExecutor whose key groups tasks. submit wraps a callable in a
 * FutureTask, records it under that key in the shared tasksByToken map, then starts a thread. When
 * the callable finishes, its result or exception is posted to a WeakHandler as a Message, unless
 * the task was cancelled first. cancel2 and cancel3 cancel and forget every recorded task of a
 * key, and every access to tasksByToken is synchronized on that map.
 */
package com.ss.android.essay.module_im_baseui.bubble;

import android.os.Message;
import android.util.SparseArray;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncTaskCanceller {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile AsyncTaskCanceller instance;
    /**
     * Maps a token key to the FutureTasks submitted under it that have not yet been cancelled or
     * pruned. It is guarded by synchronizing on the map itself, because SparseArray is not
     * thread-safe.
     */
    private final SparseArray<List<FutureTask>> tasksByToken = new SparseArray();
    /**
     * Source of token keys: addAndGet(1) makes the first key 1, and each later createToken call
     * gets the next one.
     */
    private final AtomicInteger tokenCounter = new AtomicInteger(0);

    public static class TaskExecutor {
        /**
         * Groups tasks in tasksByToken. Only createToken can set it, through the private
         * constructor.
         */
        private int key = 0;

        private TaskExecutor(int key) {
            this.key = key;
        }
    }

    private AsyncTaskCanceller() {
    }

    public static AsyncTaskCanceller getInstance() {
        // When a Robust patch is present for this method, the call is dispatched to it and the
        // code below is skipped. Every method in these files starts the same way.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10310, new Class[0], AsyncTaskCanceller.class)) {
            return (AsyncTaskCanceller) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10310, new Class[0], AsyncTaskCanceller.class);
        }
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (AsyncTaskCanceller.class) {
                if (instance == null) {
                    instance = new AsyncTaskCanceller();
                }
            }
        }
        return instance;
    }

    public TaskExecutor createToken() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10311, new Class[0], TaskExecutor.class)) {
            return (TaskExecutor) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10311, new Class[0], TaskExecutor.class);
        }
        // Example: the first call yields key 1 and the next yields key 2, so tasks from different
        // callers never share a list.
        return new TaskExecutor(this.tokenCounter.addAndGet(1));
    }

    /**
     * Runs the callable on a background thread and posts its result, or the thrown exception,
     * to the handler with the given message key.
     */
    public <T> void submit(final TaskExecutor executor, final WeakHandler handler, final Callable<T> callable, final int key) {
        if (PatchProxy.isSupport(new Object[]{executor, handler, callable, Integer.valueOf(key)}, this, changeQuickRedirect, false, 10312, new Class[]{TaskExecutor.class, WeakHandler.class, Callable.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{executor, handler, callable, Integer.valueOf(key)}, this, changeQuickRedirect, false, 10312, new Class[]{TaskExecutor.class, WeakHandler.class, Callable.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The inner callable needs its own FutureTask to check for cancellation, but that task
        // exists only after the callable is built. It is passed through this one-element array and
        // filled in below, before the thread starts.
        final FutureTask[] taskHolder = new FutureTask[1];
        FutureTask<T> futureTask = new FutureTask(new Callable<T>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public T call() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10279, new Class[0], Object.class)) {
                    return (T) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10279, new Class[0], Object.class);
                }
                T result = null;
                try {
                    // Without a handler, the callable runs only for its effects and the future
                    // yields null. With a handler, the result is posted as msg.obj under the given
                    // key.
                    if (handler == null) {
                        callable.call();
                    } else {
                        result = callable.call();
                        AsyncTaskCanceller.this.sendResultUnlessCancelled(taskHolder[0], handler, result, key);
                    }
                    return result;
                } catch (Exception e) {
                    // An exception is posted as msg.obj in place of a result, so the receiver must
                    // check the object's type. The future then yields null.
                    AsyncTaskCanceller.this.sendResultUnlessCancelled(taskHolder[0], handler, e, key);
                } finally {
                    // Runs after success or failure and prunes finished tasks of the same token.
                    // This task is still running at this point, so it stays listed until a later
                    // prune or cancel.
                    AsyncTaskCanceller.this.removeDoneTasks(executor);
                }
                return null;
            }
        });
        // Filled in before start(), so the new thread always sees the task when it checks for
        // cancellation.
        taskHolder[0] = futureTask;
        // Recorded before the thread starts, so a cancel issued right after submit already finds
        // it.
        addTask(executor, futureTask);
        new ThreadPlus(futureTask, null, true).start();
    }

    /**
     * Cancels with interruption: the thread of a callable that is still running receives an
     * interrupt, as FutureTask.cancel(true) does.
     */
    public void cancel3(TaskExecutor executor) {
        if (PatchProxy.isSupport(new Object[]{executor}, this, changeQuickRedirect, false, 10313, new Class[]{TaskExecutor.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{executor}, this, changeQuickRedirect, false, 10313, new Class[]{TaskExecutor.class}, Void.TYPE);
        } else {
            cancel2(true, executor);
        }
    }

    public void cancel2(boolean mayInterruptIfRunning, TaskExecutor executor) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(mayInterruptIfRunning ? (byte) 1 : (byte) 0), executor}, this, changeQuickRedirect, false, 10314, new Class[]{Boolean.TYPE, TaskExecutor.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(mayInterruptIfRunning ? (byte) 1 : (byte) 0), executor}, this, changeQuickRedirect, false, 10314, new Class[]{Boolean.TYPE, TaskExecutor.class}, Void.TYPE);
        } else if (executor != null) {
            // Each task is cancelled and removed in the same pass, so the key's list ends up
            // empty. A task that is already done ignores the cancel. A null executor does nothing.
            synchronized (this.tasksByToken) {
                List<FutureTask> tasks = (List) this.tasksByToken.get(executor.key);
                if (!CollectionUtils.isEmpty(tasks)) {
                    Iterator<FutureTask> it = tasks.iterator();
                    while (it.hasNext()) {
                        it.next().cancel(mayInterruptIfRunning);
                        it.remove();
                    }
                }
            }
        }
    }

    private void addTask(TaskExecutor executor, FutureTask task) {
        if (PatchProxy.isSupport(new Object[]{executor, task}, this, changeQuickRedirect, false, 10315, new Class[]{TaskExecutor.class, FutureTask.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{executor, task}, this, changeQuickRedirect, false, 10315, new Class[]{TaskExecutor.class, FutureTask.class}, Void.TYPE);
        } else if (executor != null) {
            synchronized (this.tasksByToken) {
                List<FutureTask> tasks = (List) this.tasksByToken.get(executor.key);
                // The list for a key is created when its first task arrives.
                if (tasks == null) {
                    tasks = new ArrayList();
                    this.tasksByToken.put(executor.key, tasks);
                }
                tasks.add(task);
            }
        }
    }

    private void removeDoneTasks(TaskExecutor executor) {
        if (PatchProxy.isSupport(new Object[]{executor}, this, changeQuickRedirect, false, 10316, new Class[]{TaskExecutor.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{executor}, this, changeQuickRedirect, false, 10316, new Class[]{TaskExecutor.class}, Void.TYPE);
        } else if (executor != null) {
            synchronized (this.tasksByToken) {
                List<FutureTask> tasks = (List) this.tasksByToken.get(executor.key);
                if (!CollectionUtils.isEmpty(tasks)) {
                    Iterator<FutureTask> it = tasks.iterator();
                    while (it.hasNext()) {
                        // Only finished tasks are dropped, whether they completed, failed or were
                        // cancelled. Running tasks stay listed and cancellable.
                        if (it.next().isDone()) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    private void sendResultUnlessCancelled(FutureTask task, WeakHandler handler, Object result, int key) {
        // Holding the same lock as cancel2 makes the cancel check and the send one step. A cancel
        // either lands first and the message is dropped, or it waits until the message has been
        // sent.
        synchronized (this.tasksByToken) {
            // A null task is treated as not cancelled.
            if (task == null || !task.isCancelled()) {
                sendResult(handler, result, key);
            }
        }
    }

    private void sendResult(WeakHandler handler, Object result, int key) {
        if (PatchProxy.isSupport(new Object[]{handler, result, Integer.valueOf(key)}, this, changeQuickRedirect, false, 10317, new Class[]{WeakHandler.class, Object.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{handler, result, Integer.valueOf(key)}, this, changeQuickRedirect, false, 10317, new Class[]{WeakHandler.class, Object.class, Integer.TYPE}, Void.TYPE);
        } else if (handler != null) {
            // The key becomes the message's what code, and the result or exception rides in obj.
            Message msg = handler.obtainMessage(key);
            msg.obj = result;
            msg.sendToTarget();
        }
    }
}
