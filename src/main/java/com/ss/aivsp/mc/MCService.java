package com.ss.aivsp.mc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the colour format tests in a process of its own (a crashing encoder takes only this
 * service down): testColorFormats gives the index of the test frame the encoder kept intact.
 */
public class MCService extends Service {

    private final MCServiceImpl.Stub binder = new MCServiceImpl.Stub() {
        @Override
        public int testColorFormats(int format, String mime) {
            return MCDetector.testColorFormat(format, mime);
        }

        /** The tests are over: this service's process is no longer needed. */
        @Override
        public void stopTest() {
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
