/*
 * Shows an overlay with a card that offers an app update and downloads it on request. show
 * rebuilds the card from its layout, fills in the texts and slides it up, but only when the
 * update-prompt setting is positive and tips are enabled. Tapping update fires an optional request
 * and starts an ApkDownloadThread, which posts messages through a WeakHandler to handleMsg;
 * handleMsg opens and later closes a ProgressDialog. The close and continue buttons slide the card
 * down and then hide the view, and the shown flag keeps slideDown from running twice.
 */
package com.alvabex.feature.fantasy.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.host.ImageHandle;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.model.ShareAddLifeResponse;
import com.alvabex.feature.fantasy.request.BaseRequest;
import com.alvabex.feature.fantasy.request.FantasyApi;
import com.alvabex.feature.fantasy.update.ApkDownloadThread;
import com.alvabex.feature.fantasy.utils.EventReporter;
import com.alvabex.feature.fantasy.utils.FantasyTipManager;
import com.alvabex.feature.fantasy.utils.FantasyToast;
import com.alvabex.feature.fantasy.widget.utils.AnimationEndListener;

import java.lang.ref.WeakReference;

public class UpdateView extends FrameLayout implements View.OnClickListener, WeakHandler.IHandler {
    /**
     * Context held weakly; most UI steps re-read it and are skipped when it has been cleared.
     */
    private WeakReference<Context> contextRef;
    private View cardView;
    private View closeView;
    private View continueWatchView;
    private TextView updateButton;
    private TextView titleView;
    private TextView descView;
    /**
     * Set by slideUp and by attachment, cleared by slideDown and by detachment; slideDown does
     * nothing while it is false.
     */
    private boolean shown;

    private ProgressDialog progressDialog;
    /**
     * Non-null while a download runs. startDownload does nothing while it is set, and dismissing
     * the progress dialog cancels the task and clears the field.
     */
    private ApkDownloadThread downloadTask;
    /**
     * Relays messages from the download thread to handleMsg; a new one is made on each download
     * attempt that finds a context.
     */
    private WeakHandler progressListener;

    public UpdateView(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
        // Inflated here so clicks and setContinueWatchVisible work before show is called; show
        // discards this card and builds a fresh one.
        inflateLayout(R.layout.fantasy_update_view);
    }

    public void show(final String title, final String desc, final String button) {
        if (FantasySettings.getInstance().updateVersionShow.isPositive() && FantasyTipManager.getInstance().isTipEnabled()) {
            // inflateLayout adds a new card on every call, so without this clear each repeated
            // show would stack another card on top.
            removeAllViews();
            inflateLayout(R.layout.fantasy_update_view);
            setTexts(title, desc, button);
            slideUp();
        }
    }

    private void inflateLayout(int layoutId) {
        Context context = null;
        if (contextRef != null) {
            context = contextRef.get();
        }

        if (context != null) {
            // attachToRoot is false so the card can be added explicitly and kept in cardView as
            // the target of the slide animations.
            cardView = LayoutInflater.from(context).inflate(layoutId, this, false);
            addView(cardView);

            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fantasy_black_50));
            closeView = findViewById(R.id.close);
            continueWatchView = findViewById(R.id.continue_watch);
            updateButton = (TextView) findViewById(R.id.update);
            updateButton.setOnClickListener(this);
            // The overlay is a click target with no branch in onClick, so taps outside the card
            // are consumed. Making the card clickable keeps taps on it from reaching the overlay.
            setOnClickListener(this);
            cardView.setClickable(true);
            closeView.setOnClickListener(this);
            continueWatchView.setOnClickListener(this);

            titleView = (TextView) findViewById(R.id.update_title);
            descView = (TextView) findViewById(R.id.update_desc);

            final ImageHandle avatarView = (ImageHandle) findViewById(R.id.avatar);
            avatarView.setPlaceHolderImage(R.drawable.fantasy_update_icon);
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatarView.setRoundAsCircle(true);

            // A setting value of 2 removes the close button; any other value shows it.
            if (FantasySettings.getInstance().updateVersionShow.getValue().intValue() == 2) {
                UIUtils.setViewVisibility(closeView, GONE);
            } else {
                UIUtils.setViewVisibility(closeView, VISIBLE);
            }
        }
    }

    private void setTexts(String title, String desc, String button) {
        UIUtils.setText(titleView, title);
        UIUtils.setText(descView, desc);
        UIUtils.setText(updateButton, button);
    }

    private void slideUp() {
        Context context = getContext();
        // The weak reference is used only when getContext yields null.
        if (context == null && contextRef != null) {
            context = contextRef.get();
        }

        if (context != null) {
            shown = true;
            setVisibility(VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fantasy_card_slide_up_in);
            animation.setInterpolator(new DecelerateInterpolator());
            // Only the card animates; the overlay becomes visible at once.
            cardView.startAnimation(animation);
        }
    }

    private void slideDown() {
        // Stops a second tap or a detached view from replaying the exit animation.
        if (!shown) {
            return;
        }

        Context context = getContext();
        if (context == null && contextRef != null) {
            context = contextRef.get();
        }

        if (context != null) {
            shown = false;

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fantasy_card_slide_down_out);
            animation.setInterpolator(new DecelerateInterpolator());
            // The view is hidden only when the slide ends, so the card stays visible while it
            // moves out.
            animation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    UpdateView.this.setVisibility(GONE);
                }
            });
            cardView.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update) {
            // The request is not awaited; the download starts in the same tap.
            fetchUpdateInfo();
            startDownload();
        } else if (v.getId() == R.id.continue_watch) {
            slideDown();
            reportContinueEvent();
        } else if (v.getId() == R.id.close) {
            slideDown();
        }
    }

    // Hides the continue button when true, shows it otherwise.
    public void setContinueWatchVisible(boolean enabled) {
        // Null only when the constructor found no context, and then the call has no effect.
        if (continueWatchView != null) {
            if (enabled) {
                UIUtils.setViewVisibility(continueWatchView, GONE);
            } else {
                UIUtils.setViewVisibility(continueWatchView, VISIBLE);
            }
        }
    }

    private void fetchUpdateInfo() {
        if (FantasySettings.getInstance().updateVersionSend.isPositive()) {
            // The response is only logged and an empty result is ignored; neither affects the
            // download.
            new FantasyApi().shareAddLifeSdk(new BaseRequest.ResultListener<ShareAddLifeResponse>() {
                @Override
                public void onEmpty() {

                }

                @Override
                public void onResult(ShareAddLifeResponse result) {
                    Logger.d("UpdateView", result.errTips);
                }
            });
        }
    }

    public void startDownload() {
        if (downloadTask == null) {
            Context context = null;
            if (contextRef != null) {
                context = contextRef.get();
            }

            if (context != null) {
                progressListener = new WeakHandler(this);
                // With no link configured, a hint toast appears and no task is created, so the
                // next tap tries again.
                if (TextUtils.isEmpty((CharSequence) FantasySettings.getInstance().updateSdkLink.getValue())) {
                    FantasyToast.show(context, R.string.fantasy_update_hint);
                } else {
                    downloadTask = new ApkDownloadThread(context, FantasySettings.getInstance().updateSdkLink.getValue(), progressListener);
                    // The dialog is only prepared here; handleMsg shows it when the thread posts
                    // message 1.
                    downloadTask.start();
                    if (null == progressDialog) {
                        progressDialog = new ProgressDialog(context);
                        // Touches outside cannot dismiss it, because dismissing also cancels the
                        // download.
                        progressDialog.setCanceledOnTouchOutside(false);
                    }
                    // Re-set on each download. For example, dismissing the dialog mid-download
                    // cancels the task and nulls it, so the next tap can start over.
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                            if (downloadTask != null) {
                                downloadTask.cancel();
                                downloadTask = null;
                            }
                        }
                    });
                }
            }
        }
    }

    private void reportContinueEvent() {
        EventReporter.onEventV3("million_bound_continue");
    }

    @Override
    public void handleMsg(final Message msg) {
        Context context = null;
        switch (msg.what) {
            // Message 1 shows the dialog with the starting text; any exception from showing it is
            // swallowed.
            case 1:
                if (contextRef != null) {
                    context = contextRef.get();
                }

                if (context != null) {
                    try {
                        progressDialog.show();
                        progressDialog.setMessage(context.getString(R.string.fantasy_update_start_down));
                    } catch (final Exception ex) {
                    }
                }
                break;
            // Message 2 closes the dialog and drops it, so the next download builds a new one.
            // Dismissing also runs the listener that cancels the task and clears downloadTask.
            case 2:
                if (progressDialog != null) {
                    if (contextRef != null) {
                        context = contextRef.get();
                    }
                    if (context != null) {
                        try {
                            progressDialog.dismiss();
                            progressDialog = null;
                        } catch (Exception ex) {
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attachment marks the card as shown, so a close tap can animate it out even if show was
        // never called.
        shown = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shown = false;
    }
}
