/*
 * Hands out increasing sequence numbers from one lazily created instance, starting from a random
 * value below 1,000,000 chosen at construction.
 */
package com.ss.android.chat.sdk.queue;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Random;

public class SequenceGenerator {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static SequenceGenerator instance = null;
    private long sequence = 0;

    private SequenceGenerator() {
        initSequence();
    }

    public static SequenceGenerator getInstance() {
        if (PatchProxy.isSupport(new Object[0], (Object) null, changeQuickRedirect, true, 10618, new Class[0], SequenceGenerator.class)) {
            return (SequenceGenerator) PatchProxy.accessDispatch(new Object[0], (Object) null, changeQuickRedirect, true, 10618, new Class[0], SequenceGenerator.class);
        }
        if (instance == null) {
            synchronized (SequenceGenerator.class) {
                if (instance == null) {
                    instance = new SequenceGenerator();
                }
            }
        }
        return instance;
    }

    private void initSequence() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 10619, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 10619, new Class[0], Void.TYPE);
        } else if (this.sequence == 0) {
            // nextInt may return 0, which nextSequence then replaces with 1.
            this.sequence = (long) new Random().nextInt(1000000);
        }
    }

    /**
     * Synchronized so concurrent callers get distinct values. It returns the current value and
     * then advances, for example 42 and then 43. A value of zero or below, including a wrap after
     * overflow, restarts at 1, so no caller receives zero or a negative number.
     */
    public synchronized long nextSequence() {
        if (this.sequence <= 0) {
            this.sequence = 1;
        }
        long current = this.sequence;
        this.sequence = 1 + current;
        return current;
    }
}
