/*
 * Implements the IM Listener, keeping a context and a single-thread executor whose submitted tasks
 * run one at a time, in order.
 */
package com.ss.android.essay.module_im.provider;

import android.content.Context;


import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMBackgroundTasks implements com.ss.android.essay.module_im_baseui.ImManager.Listener {

    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Context context;

    public IMBackgroundTasks(Context context){
        this.context = context;
    }

}
