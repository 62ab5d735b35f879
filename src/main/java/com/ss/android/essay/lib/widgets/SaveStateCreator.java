/*
 * Builds saved zoom-and-rotate states by handing the parcel to SaveState's own parcel constructor,
 * and makes the typed arrays the parcel framework asks for.
 */
package com.ss.android.essay.lib.widgets;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Restores ZoomRotateImageView's saved zoom, rotation and offsets from a parcel.
 */
class SaveStateCreator implements Parcelable.Creator<ZoomRotateImageView.SaveState> {

    @Override
    public ZoomRotateImageView.SaveState createFromParcel(Parcel source) {
        return new ZoomRotateImageView.SaveState(source);
    }

    @Override
    public ZoomRotateImageView.SaveState[] newArray(int size) {
        return new ZoomRotateImageView.SaveState[size];
    }
}
