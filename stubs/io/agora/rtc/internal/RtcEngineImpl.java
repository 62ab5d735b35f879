package io.agora.rtc.internal;

/**
 * Stands in for the Agora RTC engine of the custom build the app was made with (not served). Its
 * native libraries are not here, so loading them reports false; the live entry only logs it.
 */
public class RtcEngineImpl {

    public static boolean loadNativeLibsExternel() {
        return false;
    }
}
