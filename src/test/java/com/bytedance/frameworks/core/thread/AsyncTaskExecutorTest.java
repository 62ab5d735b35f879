/*
 * Checks the order in which AsyncTask's serial executor runs queued work. While one task blocks,
 * three more are queued; once it is released, the rest must run one at a time, highest priority
 * first and, for equal priorities, in submission order. The task helper wraps a Callable that may
 * wait on a latch and then appends its name to a shared list, so the list records the run order.
 */
package com.bytedance.frameworks.core.thread;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskExecutorTest {

    private static PriorityFutureTask<Void> task(final List<String> order, final String name,
                                                 TTPriority.Priority priority, final CountDownLatch waitFor) {
        return new PriorityFutureTask<Void>(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (waitFor != null) {
                    // Blocks for up to 20 s until released, which keeps the executor busy while
                    // the other tasks queue behind it; if the wait times out, the task simply
                    // continues.
                    waitFor.await(20, TimeUnit.SECONDS);
                }
                order.add(name);
                return null;
            }
        }, priority, TTPriority.ThreadType.DEFAULT);
    }

    @Test
    public void queuedTasksRunOneAtATimeHighestPriorityFirst() throws Exception {
        // Copy-on-write because tasks append from executor threads while the test thread reads the
        // result.
        List<String> order = new CopyOnWriteArrayList<>();
        CountDownLatch release = new CountDownLatch(1);
        PriorityFutureTask<Void> first = task(order, "first", TTPriority.Priority.NORMAL, release);
        PriorityFutureTask<Void> low = task(order, "low", TTPriority.Priority.LOW, null);
        PriorityFutureTask<Void> high = task(order, "high", TTPriority.Priority.HIGH, null);
        PriorityFutureTask<Void> high2 = task(order, "high2", TTPriority.Priority.HIGH, null);

        AsyncTask.serialExecutor.execute(first);
        AsyncTask.serialExecutor.execute(low);
        AsyncTask.serialExecutor.execute(high);
        AsyncTask.serialExecutor.execute(high2);
        // Released only after all four are queued, so the order of low, high and high2 is set by
        // priority rather than by when they were submitted.
        release.countDown();
        // low is expected to run last, so once it finishes all four tasks are done and order is
        // complete.
        low.get(20, TimeUnit.SECONDS);

        // Both HIGH tasks come before LOW, and the two HIGH tasks run in the order they were
        // submitted.
        assertEquals(Arrays.asList("first", "high", "high2", "low"), order);
    }
}
