/* Stand-in for the Java side of the channel's native push library (libXiguaPushManager, which
 * can't be had here). It keeps the settings and observers the app hands it; with no native transport
 * behind it, a started connection fails at once and is reported to the observers as such. */
package com.alvabex.fantasy.common.wschannel.pushmanager;

public class CallbackObjectPointerWrapper {
    private final Payload ptr;

    public CallbackObjectPointerWrapper(byte[] payload) {
        this.ptr = new Payload(payload);
    }

    public Payload getPtr() {
        return ptr;
    }

    public static class Payload {
        private final byte[] data;

        Payload(byte[] data) {
            this.data = data;
        }

        public byte[] payload() {
            return data;
        }
    }
}
