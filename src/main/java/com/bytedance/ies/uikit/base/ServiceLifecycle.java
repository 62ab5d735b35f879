package com.bytedance.ies.uikit.base;

import android.app.Service;

/** One process-wide observer of service creation (null while none is set). */
public class ServiceLifecycle {

    public interface Observer {
        void onServiceCreate(Service service);
    }

    private static volatile Observer sObserver;

    public static void setObserver(Observer observer) {
        sObserver = observer;
    }

    public static Observer getObserver() {
        return sObserver;
    }
}
