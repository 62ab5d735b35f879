/*
 * Shows a full-screen result card over the current activity, with an image, two texts, a share
 * button and four direct share targets. The constructor attaches the view, hidden, to the
 * activity's content root. Each showResult call rebuilds the card, binds new texts and an image,
 * and runs show, which slides the card down from above the screen. One onClick handles every tap:
 * share opens a lazily created ShareDialog, the four targets share directly, and anything else,
 * including the dim backdrop and the close button, runs dismiss. The shown flag keeps a running
 * hide animation from hiding a card that was shown again.
 */
package com.alvabex.feature.fantasy.feature.treasure;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.feature.share.ShareDialog;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.Question2;
import com.alvabex.feature.fantasy.utils.ShareHelper;
import com.alvabex.feature.fantasy.widget.FantasyImageWrapperView;
import com.alvabex.feature.fantasy.widget.utils.TensionInterpolator;

public class TreasureResultView extends FrameLayout implements View.OnClickListener {
    private TextView contentDesc;
    private TextView shareButton;
    private TextView beatTitle;
    private View shareContainer;
    private FantasyImageWrapperView topView;
    private Question2 treasureInfo;
    private Context context;
    /**
     * Slide-in start offset in pixels. It stays 0 when the context is not an Activity, so the card
     * then appears without sliding.
     */
    private int screenHeight;
    private View contentView;
    private ShareDialog shareDialog;
    private boolean shown;

    public TreasureResultView(Context context) {
        super(context);
        this.context = context;
        initView(R.layout.fantasy_treasure_result_view);
        attachToActivity(context);
    }

    public void showResult(String topDesc, String title, String content, String imageUrl) {
        if (context != null) {
            // removeAllViews followed by initView rebuilds the card each time, so the view fields
            // point at the new views and no text from the previous result remains.
            removeAllViews();
            initView(R.layout.fantasy_treasure_result_view);
            bindData(topDesc, title, content, imageUrl);
            show();
            treasureInfo = FantasyState.getInstance().getQuestion2();
        }
    }

    /**
     * Same flow as the URL overload, except the top image comes from a drawable resource id.
     */
    public void showResult(String topDesc, String title, String content, int resId) {
        if (context != null) {
            removeAllViews();
            initView(R.layout.fantasy_treasure_result_view);
            bindData(topDesc, title, content, resId);
            show();
            treasureInfo = FantasyState.getInstance().getQuestion2();
        }
    }

    // Adds this view, hidden, on top of the activity's content view.
    private void attachToActivity(Context context) {
        // Any exception here is swallowed; screenHeight is set only after the view has been added.
        try {
            if (context instanceof Activity) {
                ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
                UIUtils.setViewVisibility(this, GONE);
                // Detaches from any earlier parent first, because addView throws if the view
                // already has one.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(this);
                }
                content.addView(this);
                screenHeight = UIUtils.getScreenHeight(context);
            }
        } catch (Exception e) {
        }
    }

    private void initView(int layoutId) {
        // Inflated with attachToRoot false so the card keeps its own layout params, then added
        // explicitly.
        contentView = LayoutInflater.from(context).inflate(layoutId, this, false);
        addView(contentView);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fantasy_black_50));
        View closeView = findViewById(R.id.close);
        shareButton = (TextView) findViewById(R.id.share);
        shareContainer = findViewById(R.id.share_container);
        topView = (FantasyImageWrapperView) findViewById(R.id.top_view);
        beatTitle = (TextView) findViewById(R.id.beat_title);
        contentDesc = (TextView) findViewById(R.id.content_desc);
        shareButton.setOnClickListener(this);
        // The root takes clicks so a tap on the dim backdrop reaches onClick and dismisses. Making
        // the card clickable stops taps on its empty areas from falling through to the root.
        setOnClickListener(this);
        contentView.setClickable(true);
        closeView.setOnClickListener(this);
        findViewById(R.id.moment).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.qzone).setOnClickListener(this);
        UIUtils.setViewVisibility(shareContainer, VISIBLE);
    }


    /**
     * The third argument becomes the share button's label, and that label is later used as the
     * share text when the share button is tapped.
     */
    private void bindData(String topDesc, String title, String content, int resId) {
        UIUtils.setText(beatTitle, topDesc);
        UIUtils.setText(contentDesc, title);
        UIUtils.setText(shareButton, content);
        if (topView != null && context != null) {
            topView.setImageResource(resId);
        }
    }

    private void bindData(String topDesc, String title, String content, String image) {
        UIUtils.setText(beatTitle, topDesc);
        UIUtils.setText(contentDesc, title);
        UIUtils.setText(shareButton, content);
        if (topView != null && context != null) {
            topView.setUrl(image);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Share content is built on every click, including taps that only dismiss.
        FantasyShareContent shareContent = FantasyShareContent
                .create(FantasyShareContent.ShareStyle.TREASURE_BOX);
        if (v.getId() == R.id.share) {
            // The dialog is created once, on the first share tap, and only when the context is an
            // Activity; otherwise the tap does nothing.
            if (shareDialog == null && getContext() instanceof Activity) {
                shareDialog = new ShareDialog((Activity) getContext());
            }
            if (shareDialog != null && shareContent != null) {
                shareContent.setShareText(shareButton.getText().toString());
                shareDialog.setShareContent(shareContent);
                shareDialog.show();
            }
        } else if (viewId == R.id.moment) {
            // Direct shares report only when the host bridge exists and the helper returns true;
            // each target passes its own number to reportShare.
            if (FantasyHost.getHostBridge() != null && shareContent != null && ShareHelper.shareToSession(shareContent, null)) {
                FantasyShareContent.reportShare(8, true);
            }
        } else if (viewId == R.id.wechat) {
            if (FantasyHost.getHostBridge() != null && shareContent != null && ShareHelper.shareToTimeline(shareContent, null)) {
                FantasyShareContent.reportShare(16, true);
            }
        } else if (viewId == R.id.qq) {
            if (FantasyHost.getHostBridge() != null && shareContent != null && ShareHelper.shareToDirectImage(shareContent, null)) {
                FantasyShareContent.reportShare(32, true);
            }
        } else if (viewId == R.id.qzone) {
            if (FantasyHost.getHostBridge() != null && shareContent != null && ShareHelper.shareToOther(shareContent, null)) {
                FantasyShareContent.reportShare(64, true);
            }
        } else {
            dismiss();
        }
    }

    public void show() {
        // Set first so that a dismiss animation still running sees shown as true when it ends and
        // leaves the view visible.
        shown = true;
        setVisibility(View.VISIBLE);
        // Cancels any backdrop fade still running from dismiss and restores the full alpha and
        // scale that dismiss animates toward 0 and 0.5.
        animate().cancel();
        setAlpha(1.f);

        contentView.setAlpha(1);
        contentView.setScaleX(1.f);
        contentView.setScaleY(1.f);
        // The card starts one screen height above its place and slides to 0 over 400 ms.
        // setListener(null) keeps dismiss's end listener off this animation.
        contentView.setTranslationY(-screenHeight);
        contentView.animate().translationY(0.f).setInterpolator(new TensionInterpolator(1.4f))
                .setDuration(400L).setListener(null).start();
    }


    private void dismiss() {
        // Taps while the card is hidden or already hiding do nothing.
        if (shown) {
            shown = false;
            // The card shrinks to half size while the whole overlay fades out, both over 400 ms.
            // The view is set to GONE only when the card animation ends, unless shown again by then.
            contentView.animate().scaleX(0.5f).scaleY(0.5f).setInterpolator(new TensionInterpolator(1.4f))
                    .setDuration(400L)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (!shown) {
                                setVisibility(View.GONE);
                            }
                        }
                    }).start();
            animate().alpha(0.f).setInterpolator(new TensionInterpolator(1.4f))
                    .setDuration(400L).start();
        }
    }

}
