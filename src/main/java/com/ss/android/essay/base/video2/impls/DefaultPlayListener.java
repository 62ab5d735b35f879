/*
 * Reacts to one feed item's player lifecycle and keeps that item's list views in step with it. On
 * prepare it reports a video play through an EssayDiggBar helper, except in gif mode. On start it
 * adds one to the item's play count and shows the new count. On release it shows the play button
 * again and hides the progress bar; for items that are neither in gif mode nor an EssayAd, it also
 * shows the video info view. Views are held through weak references, so each callback checks that
 * the view still exists before touching it.
 */
package com.ss.android.essay.base.video2.impls;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EssayDiggBar;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.mi_videoplay.callback.IPlayListener;

import java.lang.ref.WeakReference;

public class DefaultPlayListener implements IPlayListener {
    private static final String TAG = "MediaPlay_DefaultPlayListener";
    private EssayDiggBar mActionHelper;
    private Context mContext;

    private WeakReference<TextView> mPlayTimesView;
    private WeakReference<View> mPlayBtnView;
    private WeakReference<View> mVideoInfoView;
    private WeakReference<View> mProgressBar;

    private Essay mEssay;

    private boolean mGifMode;
    private String mEventId;

    public DefaultPlayListener(Essay essay, Context context,
                               TextView playView, View playBtn, View videoInfo, View progressBar, String enterFrom, boolean gifMode) {
        mEssay = essay;
        // Only the application context is kept, so a passed-in Activity context is not retained.
        // The context argument must be non-null, or this line throws.
        mContext = context.getApplicationContext();
        mPlayTimesView = new WeakReference<TextView>(playView);
        mPlayBtnView = new WeakReference<View>(playBtn);
        mVideoInfoView = new WeakReference<View>(videoInfo);
        mProgressBar = new WeakReference<View>(progressBar);
        mEventId = enterFrom;
        mGifMode = gifMode;
        // The helper is built with enterFrom as its event id and otherwise empty arguments; this
        // class uses it only to report plays in onPrepare.
        mActionHelper = new EssayDiggBar(mContext, AppData.inst(), null, null, null, null,
                false, mEventId, -1, null);
    }

    @Override
    public void onPrepare() {
        Logger.d(TAG, "onPrepare() called");

        if (!mGifMode) {
            // The auto-play setting is read fresh at each prepare, not cached when the listener is
            // built.
            mActionHelper.onVideoPlay(mEssay, AppData.inst().getAutoPlayVideo());
        }
    }

    @Override
    public void onStart() {
        Logger.d(TAG, "onStart() called");
        if (mEssay != null) {
            // The counter goes up on every start, so replays of the same item each count once.
            // With a null essay, neither the count nor the text view changes.
            mEssay.mPlayTimes++;
            if (mPlayTimesView != null) {
                TextView tv = mPlayTimesView.get();
                if (tv != null) {
                    tv.setText(String.valueOf(mEssay.mPlayTimes));
                }
            }
        }
    }

    @Override
    public void onRelease() {
        Logger.d(TAG, "onRelease() called");

        if (mPlayBtnView != null) {
            View view = mPlayBtnView.get();
            if (view != null) {
                Logger.d(TAG, "mPlayBtnView Visible");
                view.setVisibility(View.VISIBLE);
            }
        }

        if (mProgressBar != null) {
            View view = mProgressBar.get();
            if (view != null) {
                Logger.d(TAG, "mProgressBar.setVisibility(View.GONE);");
                view.setVisibility(View.GONE);
            }
        }

        // instanceof is false for a null essay, so a null essay still gets the info view restored.
        // Ad items and gif mode never do.
        if (!mGifMode && mVideoInfoView != null && !(mEssay instanceof EssayAd)) {
            View view = mVideoInfoView.get();
            if (view != null) {
                Logger.d(TAG, "mVideoInfoView visible");

                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
