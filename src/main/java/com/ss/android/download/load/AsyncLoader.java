package com.ss.android.download.load;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads values one key at a time on a background thread and hands each result back on the main
 * thread. A key asked for while it is still waiting is not queued twice. While paused, the queued
 * keys wait; resume() starts them again.
 *
 * @param <K> the key (e.g. an image url)
 * @param <P> the caller's item the value is for
 * @param <A> an argument of the load
 * @param <B> an argument of the delivery
 * @param <R> the loaded value
 */
public class AsyncLoader<K, P, A, B, R> {

    /** The work: load on the background thread, deliver on the main thread. */
    public interface LoaderProxy<K, P, A, B, R> {
        R doInBackground(K key, P param, A extra);

        void onLoaded(K key, P param, A extra, B extra2, R result);
    }

    private final LoaderProxy<K, P, A, B, R> proxy;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<K, Task> waiting = new LinkedHashMap<>();
    private boolean paused;

    public AsyncLoader(LoaderProxy<K, P, A, B, R> proxy) {
        this.proxy = proxy;
    }

    public synchronized void loadData(K key, P param, A extra, B extra2) {
        if (key == null || waiting.containsKey(key)) {
            return;
        }
        Task task = new Task(key, param, extra, extra2);
        waiting.put(key, task);
        if (!paused) {
            task.started = true;
            executor.execute(task);
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        for (Task task : waiting.values()) {
            if (!task.started) {
                task.started = true;
                executor.execute(task);
            }
        }
    }

    /** Drops what waits and ends the thread. */
    public synchronized void stop() {
        waiting.clear();
        executor.shutdownNow();
    }

    private final class Task implements Runnable {
        final K key;
        final P param;
        final A extra;
        final B extra2;
        boolean started;

        Task(K key, P param, A extra, B extra2) {
            this.key = key;
            this.param = param;
            this.extra = extra;
            this.extra2 = extra2;
        }

        @Override
        public void run() {
            final R result;
            try {
                result = proxy.doInBackground(key, param, extra);
            } catch (RuntimeException e) {
                synchronized (AsyncLoader.this) {
                    if (waiting.get(key) == Task.this) {
                        waiting.remove(key);
                    }
                }
                throw e;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (AsyncLoader.this) {
                        if (waiting.get(key) != Task.this) {
                            return;
                        }
                        waiting.remove(key);
                    }
                    proxy.onLoaded(key, param, extra, extra2, result);
                }
            });
        }
    }
}
