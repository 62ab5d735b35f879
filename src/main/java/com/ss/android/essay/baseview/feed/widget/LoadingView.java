/*
 * ImageView that can run its drawable as a frame animation tied to visibility. The three-argument
 * constructor reads the useAnimation attribute and turns it off when the current drawable is not
 * an AnimationDrawable; setVisibility then starts the animation on VISIBLE and stops it for any
 * other value. The flag is written into a SavedState parcel alongside the ImageView state and read
 * back on restore, so it survives view state save and restore. Every method first checks
 * PatchProxy against patchRedirect and returns through the delegated call when it reports support.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.R;

/**
 * 加载提示控件<br>
 * 开启useAnimation且图片为AnimationDrawable时，随可见性启动或停止动画。<br>
 */

public class LoadingView extends ImageView {

    public static ChangeQuickRedirect patchRedirect;

    /**
     * This constructor skips attribute parsing, so useAnimation stays false and visibility changes
     * never touch the drawable.
     */
    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the LoadingView styleable set; useAnimation defaults to false when the attribute
        // is absent, and the TypedArray is recycled straight after.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingView);
        useAnimation = typedArray.getBoolean(R.styleable.LoadingView_useAnimation, false);
        typedArray.recycle();
        Drawable drawable = getDrawable();
        // A null drawable leaves the flag as read from attributes; only a drawable of another type
        // forces it off.
        if (drawable != null && !(drawable instanceof AnimationDrawable)){
            useAnimation = false;
        }
    }

    public LoadingView(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0 so XML inflation also reads useAnimation.
        this(context, attrs, 0);
    }

    /**
     * Field initializers run right after super() and before any constructor body, so this false
     * default is set before the attribute value is written and does not overwrite it.
     */
    private boolean useAnimation = false;

    @Override
    public void setVisibility(int visibility) {
        if(PatchProxy.isSupport(new Object[]{new Integer(visibility)}, this, patchRedirect, false, 11004, new Class[]{int.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Integer(visibility)}, this, patchRedirect, false, 11004, new Class[]{int.class}, Void.TYPE);
            return;
        }
        // super runs first so the view's visibility is already updated when the animation is
        // started or stopped.
        super.setVisibility(visibility);
        if(useAnimation){
            if (visibility == View.VISIBLE){
                startDrawableAnimation();
            } else{
                stopDrawableAnimation();
            }
        }
    }

    public void stopDrawableAnimation() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11005, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11005, new Class[0], Void.TYPE);
            return;
        }
        // The cast relies on the drawable still being an AnimationDrawable; its type is only
        // checked in the constructor, so an image set later must keep that type while useAnimation
        // is true.
        if(useAnimation) ((AnimationDrawable)getDrawable()).stop();
    }

    public void startDrawableAnimation() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11006, new Class[0], Void.TYPE)){
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11006, new Class[0], Void.TYPE);
            return;
        }
        if(useAnimation) ((AnimationDrawable)getDrawable()).start();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        if(PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 11007, new Class[0], Parcelable.class)){
            return (Parcelable)PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 11007, new Class[0], Parcelable.class);
        }
        // Force our ancestor class to save its state
        Parcelable superState = super.onSaveInstanceState();
        // Wrapping superState lets onRestoreInstanceState hand ImageView its own state back before
        // reading the flag.
        SavedState ss = new SavedState(superState);
        ss.useAnimation = useAnimation;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(PatchProxy.isSupport(new Object[]{state}, this, patchRedirect, false, 11008, new Class[]{Parcelable.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{state}, this, patchRedirect, false, 11008, new Class[]{Parcelable.class}, Void.TYPE);
            return;
        }
        // Any other Parcelable goes to super unchanged and the flag keeps its current value.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState)state;
        // The wrapped super state must be given back to ImageView before the flag is restored.
        super.onRestoreInstanceState(ss.getSuperState());
        useAnimation = ss.useAnimation;
    }

    /**
     * Parcels ImageView state followed by one int for the flag; writeToParcel and the Parcel
     * constructor must keep this same order.
     */
    private static class SavedState extends View.BaseSavedState {
        public static ChangeQuickRedirect changeQuickRedirect;
        private boolean useAnimation;
        /**
         * Constructor called from {@link LoadingView#onSaveInstanceState()}
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        public SavedState(Parcel in) {
            super(in);
            // Any positive int reads as true, matching the 1 written in writeToParcel.
            useAnimation = in.readInt() > 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            if(PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, changeQuickRedirect, false, 10947, new Class[]{Parcel.class, int.class}, Void.TYPE)){
                PatchProxy.accessDispatch(new Object[]{out, new Integer(flags)}, this, changeQuickRedirect, false, 10947, new Class[]{Parcel.class, int.class}, Void.TYPE);
                return;
            }
            super.writeToParcel(out, flags);
            out.writeInt(useAnimation?1:0);
        }

        /**
         * Android's Parcelable contract looks up this static CREATOR to rebuild SavedState from a
         * Parcel.
         */
        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public SavedState createFromParcel(Parcel in) {
                if(PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 10930, new Class[]{Parcel.class}, SavedState.class)){
                    return (SavedState)PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 10930, new Class[]{Parcel.class}, SavedState.class);
                }
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                // Returns an array of nulls of the requested size, as Creator requires.
                return new SavedState[size];
            }
        };
    }

}
