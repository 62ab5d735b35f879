/*
 * Names the thread ("ApiThread" when no name is given) and sets its priority from the enum, NORMAL
 * when none is given.
 */
package com.bytedance.ies.util.thread;

/** A named worker thread of an API call, with a priority. */
public class ApiThread extends Thread {

    public enum Priority {
        /**
         * HIGH is 7: Thread.NORM_PRIORITY (5) plus 2, still below MAX_PRIORITY (10).
         */
        LOW(Thread.MIN_PRIORITY), NORMAL(Thread.NORM_PRIORITY), HIGH(Thread.NORM_PRIORITY + 2),
        IMMEDIATE(Thread.MAX_PRIORITY);

        final int threadPriority;

        Priority(int threadPriority) {
            this.threadPriority = threadPriority;
        }
    }

    public ApiThread(String name, Priority priority) {
        super(name == null ? "ApiThread" : name);
        setPriority((priority == null ? Priority.NORMAL : priority).threadPriority);
    }
}
