package com.bytedance.ies.geckoclient;

/** One piece of work of the gecko client, run on its worker thread. */
public abstract class Task implements Runnable {

    private final GeckoContext context;

    protected Task(GeckoContext context) {
        this.context = context;
    }

    protected GeckoContext getContext() {
        return context;
    }
}
