/*
 * Maps a SignalImplType to an ISignalInterface by returning the getInstance() result of the
 * matching implementation class. The factory itself is a single shared instance.
 */
package com.bytedance.livestudio.rtc.signaling;

import com.bytedance.livestudio.rtc.signaling.impl.SelfNegotiation.SelfSignalImpl;
import com.bytedance.livestudio.rtc.signaling.impl.agora.AgoraSignalImpl;
import com.bytedance.livestudio.rtc.signaling.interfaces.ISignalInterface;

public class SignalFactory {

    private SignalFactory() {

    }
    /**
     * Created eagerly when the class is initialized, and the constructor is private, so
     * getInstance always returns this one object.
     */
    private static SignalFactory instance = new SignalFactory();

    public static SignalFactory getInstance() {
        return instance;
    }


    public ISignalInterface getSignalImpl(SignalImplType type) {
        return this.getSpecificImpl(type);
    }

    /**
     * A type matched by neither case leaves isi null, and that null is returned. A null type makes
     * the enum switch throw NullPointerException.
     */
    protected ISignalInterface getSpecificImpl(SignalImplType type) {
        ISignalInterface isi = null;
        switch (type) {
            case AGARO: {
                isi = AgoraSignalImpl.getInstance();
                break;
            }
            case SELF: {
                isi = SelfSignalImpl.getInstance();
                break;
            }
        }
        return isi;
    }
}
