/*
 * Lets the parcel system rebuild HeaderStickListView.SavedState objects by passing the parcel to
 * SavedState's parcel constructor.
 */
package com.ss.android.essay.base.widget;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads HeaderStickListView's saved header tops back from a parcel. */
class SavedStateCreator implements Parcelable.Creator<HeaderStickListView.SavedState> {
    @Override
    public HeaderStickListView.SavedState createFromParcel(Parcel source) {
        return new HeaderStickListView.SavedState(source);
    }

    @Override
    public HeaderStickListView.SavedState[] newArray(int size) {
        // Returns an array of the given size with every slot null.
        return new HeaderStickListView.SavedState[size];
    }
}
