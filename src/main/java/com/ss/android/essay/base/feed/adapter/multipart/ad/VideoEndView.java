package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.essay.base.feed.data.EssayAd;

/**
 * The ad shown over a video when it ends: the ad's first picture, with a count-down of the ad's
 * display time. When the count-down ends, or the viewer skips it, the listener hears onFinish.
 */
public class VideoEndView extends FrameLayout {
    public interface OnFinishListener {
        void onFinish();
    }

    private final SimpleDraweeView imageView;
    private final CountDownView countDownView;
    private OnFinishListener onFinishListener;
    private EssayAd ad;
    /** An ad is shown and its end has not been told yet. */
    private boolean active;

    public VideoEndView(Context context) {
        this(context, null);
    }

    public VideoEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new SimpleDraweeView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        countDownView = new CountDownView(context);
        addView(countDownView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        countDownView.setOnFinishListener(new CountDownView.OnFinishListener() {
            @Override
            public void onFinish(boolean canceled) {
                finish();
            }
        });
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    public EssayAd getAd() {
        return ad;
    }

    /**
     * Shows ad over a video of videoSize and starts the count-down. False (nothing shown) for an
     * ad without a display time or a picture.
     */
    public boolean bindAd(EssayAd ad, Rect videoSize) {
        if (ad == null || ad.mAdDisplayTime <= 0 || ad.mAdImageList == null || ad.mAdImageList.isEmpty()
                || ad.mAdImageList.get(0).url == null || ad.mAdImageList.get(0).url.length() == 0) {
            return false;
        }
        this.ad = ad;
        if (videoSize != null && videoSize.width() > 0 && videoSize.height() > 0) {
            setLayoutParams(new LayoutParams(videoSize.width(), videoSize.height()));
        }
        imageView.setImageURI(Uri.parse(ad.mAdImageList.get(0).url));
        setVisibility(View.VISIBLE);
        active = true;
        countDownView.startCountDown(ad.mAdDisplayTime * 1000L);
        return true;
    }

    private void finish() {
        if (!active) {
            return;
        }
        active = false;
        setVisibility(View.GONE);
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }

    /** Back to nothing shown; the running count-down no longer tells its end. */
    public void reset() {
        active = false;
        ad = null;
        setVisibility(View.GONE);
    }
}
