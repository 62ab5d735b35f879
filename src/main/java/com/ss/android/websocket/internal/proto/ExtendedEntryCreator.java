/*
 * Rebuilds Frame.ExtendedEntry objects from a Parcel. It reads the single byte array that
 * ExtendedEntry.writeToParcel stores and decodes it with ExtendedEntry.ADAPTER, rethrowing any
 * IOException as an unchecked RuntimeException.
 */
package com.ss.android.websocket.internal.proto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

public final class ExtendedEntryCreator implements Parcelable.Creator {
    ExtendedEntryCreator() {
    }

    public Frame.ExtendedEntry createFromParcel(Parcel in) {
        return this.fromParcel(in);
    }

    public Frame.ExtendedEntry[] newArray(int size) {
        return this.newEntryArray(size);
    }

    /**
     * Reads exactly one byte array, so the parcel must be positioned at the entry's encoded bytes.
     */
    public Frame.ExtendedEntry fromParcel(Parcel parcel) {
        try {
            return Frame.ExtendedEntry.ADAPTER.decode(parcel.createByteArray());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Frame.ExtendedEntry[] newEntryArray(int size) {
        return new Frame.ExtendedEntry[size];
    }
}
