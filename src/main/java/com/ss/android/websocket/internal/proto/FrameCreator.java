/*
 * Restores Frame objects sent across a Parcel. fromParcel reads the byte array written by
 * Frame.writeToParcel and decodes it with Frame.ADAPTER, wrapping any IOException in a
 * RuntimeException; newArray only allocates an empty typed array.
 */
package com.ss.android.websocket.internal.proto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

public final class FrameCreator implements Parcelable.Creator {
    FrameCreator() {
    }

    public Frame createFromParcel(Parcel in) {
        return this.fromParcel(in);
    }

    public Frame[] newArray(int size) {
        return this.newFrameArray(size);
    }

    public Frame fromParcel(Parcel parcel) {
        try {
            return Frame.ADAPTER.decode(parcel.createByteArray());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Frame[] newFrameArray(int size) {
        return new Frame[size];
    }
}
