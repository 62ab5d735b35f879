/*
 * Shows a full-screen overlay offering the player an extra life for sharing. show2 slides the card
 * in from above and records the relive-share time in FantasyState. The four direct buttons share
 * through ShareHelper, and the action button opens a ShareDialog whose callbacks report back
 * through this view. A successful share sets the shared flag, which requestRelive needs before
 * asking the server for a life, and it asks at most once per view because requested is never
 * reset. Any other tap, the dimmed backdrop included, hides the card with a shrink-and-fade.
 */
package com.alvabex.feature.fantasy.feature;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.ShareAddLifeResponse;
import com.alvabex.feature.fantasy.model.UserInfo2;
import com.alvabex.feature.fantasy.request.BaseRequest;
import com.alvabex.feature.fantasy.request.FantasyApi;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.feature.share.ShareDialog;
import com.alvabex.feature.fantasy.utils.ShareHelper;
import com.alvabex.feature.fantasy.widget.utils.TensionInterpolator;

public class ReliveTaskView extends FrameLayout implements View.OnClickListener, ShareDialog.ShareCallback {
    private boolean showing;
    private View contentView;
    private int screenHeight;
    private View closeView;
    private TextView activeButton;
    private TextView titleView;
    private TextView contentText;
    private View shareContainer;
    private ShareDialog shareDialog;
    /**
     * Set when the life request is sent so that later requestRelive calls return early.
     */
    private boolean requested = false;
    /**
     * Set only by a share that succeeded, either directly or through a ShareDialog callback.
     */
    private boolean shared = false;

    public ReliveTaskView(Context context) {
        super(context);
        initView(context);
    }

    public ReliveTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReliveTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ReliveTaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        screenHeight = UIUtils.getScreenHeight(context);
        // Semi-transparent black backdrop behind the card.
        setBackgroundColor(Color.parseColor("#88000000"));
        // Inflates without attaching and then adds the view explicitly, so findViewById on this
        // view can reach the share buttons inside the layout.
        contentView = LayoutInflater.from(context).inflate(R.layout.fantasy_view_relive_task, this, false);
        addView(contentView);

        closeView = contentView.findViewById(R.id.close);
        activeButton = (TextView) contentView.findViewById(R.id.active_btn);
        titleView = (TextView) contentView.findViewById(R.id.title);
        contentText = (TextView) contentView.findViewById(R.id.content);
        shareContainer = findViewById(R.id.share_container);
        findViewById(R.id.moment).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.qzone).setOnClickListener(this);
        activeButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // A click on the backdrop reaches onClick with an unmatched id and hides the overlay.
        setOnClickListener(this);
    }

    public void show2() {
        showing = true;
        setVisibility(VISIBLE);
        // Resets the alpha and scale that hide animates to 0 and 0.5; without the reset a second
        // showing would stay invisible and shrunk.
        setAlpha(1);
        UIUtils.setViewVisibility(contentText, VISIBLE);
        UIUtils.setViewVisibility(activeButton, VISIBLE);
        UIUtils.setViewVisibility(shareContainer, VISIBLE);
        titleView.setText(getResources().getString(R.string.fantasy_relive_task_title));
        FantasyState.getInstance().recordReliveTime();
        contentView.setAlpha(1);
        contentView.setScaleX(1);
        contentView.setScaleY(1);
        // Starts the card one full screen height above its place, then animates it down to 0.
        contentView.setTranslationY(-screenHeight);
        contentView
                .animate()
                .translationY(0)
                .setInterpolator(new TensionInterpolator(1.4f))
                .setDuration(400)
                .setListener(null)
                .start();
    }

    private void hide() {
        // Hides only once per showing. The content shrinks, and the whole view fades out in
        // parallel; the view is set to GONE when the shrink ends.
        if (showing) {
            showing = false;
            contentView
                    .animate()
                    .scaleX(0.5f)
                    .scaleY(0.5f)
                    .setInterpolator(new TensionInterpolator(1.4f))
                    .setDuration(400)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setVisibility(GONE);
                        }
                    })
                    .start();
            animate()
                    .alpha(0)
                    .setInterpolator(new TensionInterpolator(1.4f))
                    .setDuration(400)
                    .start();
        }
    }

    private ReliveListener reliveListener;

    public void setReliveListener(ReliveListener reliveListener) {
        this.reliveListener = reliveListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each direct share needs a host bridge. It is reported and marks shared only when
        // ShareHelper returns true.
        if (id == R.id.moment) {
            if (FantasyHost.getHostBridge() != null)
                if (ShareHelper.shareToSession(FantasyShareContent.create(FantasyShareContent.ShareStyle.SHARE_RELIVE_TASK), null)) {
                    FantasyShareContent.reportShare(8, true);
                    shared = true;
                }
        } else if (id == R.id.wechat) {
            if (FantasyHost.getHostBridge() != null)
                if (ShareHelper.shareToTimeline(FantasyShareContent.create(FantasyShareContent.ShareStyle.SHARE_RELIVE_TASK), null)) {
                    FantasyShareContent.reportShare(16, true);
                    shared = true;
                }
        } else if (id == R.id.qq) {
            if (FantasyHost.getHostBridge() != null)
                if (ShareHelper.shareToDirectImage(FantasyShareContent.create(FantasyShareContent.ShareStyle.SHARE_RELIVE_TASK), null)) {
                    FantasyShareContent.reportShare(32, true);
                    shared = true;
                }
        } else if (id == R.id.qzone) {
            if (FantasyHost.getHostBridge() != null)
                if (ShareHelper.shareToOther(FantasyShareContent.create(FantasyShareContent.ShareStyle.SHARE_RELIVE_TASK), null)) {
                    FantasyShareContent.reportShare(64, true);
                    shared = true;
                }
        } else if (id == R.id.active_btn) {
            // The dialog is created lazily, and only when the context is an Activity; otherwise
            // the action button does nothing.
            if (shareDialog == null && getContext() instanceof Activity) {
                shareDialog = new ShareDialog((Activity) getContext());
                shareDialog.setShareCallback(this);
            }
            if (shareDialog != null) {
                FantasyShareContent content = FantasyShareContent.create(FantasyShareContent.ShareStyle.SHARE_RELIVE_TASK);
                // The shared text is overridden with the action button's current label.
                content.setShareText(activeButton.getText().toString());
                shareDialog.setShareContent(content);
                shareDialog.show();
            }
        } else {
            hide();
        }
    }

    public void requestRelive() {
        // Does nothing when the overlay is not visible, when a request was already sent, or when
        // no share has succeeded.
        if (!UIUtils.isViewVisible(this) || requested || !shared) {
            return;
        }
        requested = true;
        FantasyApi api = new FantasyApi();
        api.shareAddLife(new BaseRequest.ResultListener<ShareAddLifeResponse>() {
            @Override
            public void onResult(ShareAddLifeResponse data) {
                // The overlay closes on every answer. Only errNo 0 adds one life to the cached
                // user and notifies the listener.
                hide();
                if (data.errNo == 0) {
                    if (FantasyState.getInstance().getUserInfo() != null) {
                        UserInfo2 userInfo2 = FantasyState.getInstance().getUserInfo();
                        userInfo2.lifes = userInfo2.lifes + 1;
                    }
                    if (reliveListener != null) {
                        reliveListener.onReliveComplete();
                    }
                }
            }

            @Override
            public void onEmpty() {
                hide();
            }
        });
    }

    //完成复活
    public interface ReliveListener {
        void onReliveComplete();
    }

    /**
     * The ShareDialog callbacks mark shared for every channel alike.
     */
    @Override
    public void onMomentShare() {
        shared = true;
    }

    @Override
    public void onWechatShare() {
        shared = true;
    }

    @Override
    public void onQqShare() {
        shared = true;
    }

    @Override
    public void onQzoneShare() {
        shared = true;
    }

    /**
     * Turns false as soon as hide starts, while the fade may still be running.
     */
    public boolean isShowing2() {
        return showing;
    }
}
