package com.ss.android.essay.media.widget;

import android.os.Parcel;
import android.os.Parcelable;

/** Makes the music list's saved state back from its parcel. */
class SaveStateCreator implements Parcelable.Creator<BGMListView.SaveState> {
    @Override
    public BGMListView.SaveState createFromParcel(Parcel in) {
        return new BGMListView.SaveState(in);
    }

    @Override
    public BGMListView.SaveState[] newArray(int size) {
        return new BGMListView.SaveState[size];
    }
}
