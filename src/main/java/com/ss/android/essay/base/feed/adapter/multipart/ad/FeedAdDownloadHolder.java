/*
 * Drives the download button of a feed ad card from download events. bindViews looks up the button
 * container and progress bar, and bindAd fills the card. After that, onStatusChanged, onProgress
 * and onDownloadInfo repaint the button, progress bar and percent text as status codes and byte
 * counts arrive. updateButtonStyle records the chosen look in displayMode, which
 * scheduleClickDelay reads: when a style 1 card shows the ready look, a delayed message 1 on the
 * weak handler later gives the button the solid look and turns colour on in the click listener.
 * setDownloadTracking(false) and onUnbind cancel that pending message.
 */
package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.download.DownloadManagerWrapper.DownloadTask2;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.EssayAdUtils;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.newmedia.BaseAppData;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Implements WeakHandler.IHandler so that the delayed message posted through the handler field
 * comes back to handleMsg on this holder.
 */
public class FeedAdDownloadHolder extends AdItemViewHolder implements WeakHandler.IHandler {

    /**
     * Robust hook: when PatchProxy.isSupport reports a patch for a method, the method hands its
     * arguments to accessDispatch and returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Both are protected so the subclass can reuse them; they are looked up in bindViews and used
     * by every status and progress callback.
     */
    protected View buttonHolder;
    protected ProgressBar progressBar;

    /**
     * These three views are looked up only when style is 1 and stay null otherwise, so every use
     * below is guarded by style == 1.
     */
    private TextView nameText;
    private TextView percentText;
    private View dividerView;
    
    /**
     * Carries only message what 1, the click-delay timer.
     */
    private WeakHandler handler = new WeakHandler(this);
    
    /**
     * Only the values 1 and 2 are tested anywhere in this class.
     */
    private int style = 1; //普通的下载样式

    public FeedAdDownloadHolder(Context context, View container, AdClickListener listener, int style, int color) {
        super(context, container, listener, color);
        this.style = style;
        if (this.style == 1) {
            // These look-ups happen in the constructor rather than in bindViews, and only for
            // style 1.
            this.dividerView = rootView.findViewById(R.id.ad_divider);
            this.nameText = (TextView)rootView.findViewById(R.id.ad_bottom_name);
            this.percentText = (TextView)rootView.findViewById(R.id.ad_download_percent);
        }
    }
    
    @Override
    public void bindViews() {
        // Patch dispatch as described for changeQuickRedirect; the same guard opens every method
        // below.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3812, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3812, new Class[0], Void.TYPE);
            return;
        }
        super.bindViews();
        buttonHolder = rootView.findViewById(R.id.ad_btn_holder);
        progressBar = (ProgressBar)rootView.findViewById(R.id.ad_download_progress);
    }

    @Override
    public void bindAd(EssayAd ad) {
        if (PatchProxy.isSupport(new Object[]{ad}, this, changeQuickRedirect, false, 3813, new Class[]{EssayAd.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ad}, this, changeQuickRedirect, false, 3813, new Class[]{EssayAd.class}, Void.TYPE);
            return;
        }
        
        // A null ad hides the whole card and returns before super.bindAd, so nothing about the
        // previous ad is reset.
        if (null == ad) {
            rootView.setVisibility(View.GONE);
            return;
        }
        
        // The steps below read this.ad rather than the parameter.
        super.bindAd(ad);
        
        buttonHolder.setVisibility(View.VISIBLE);
        if (style == 1) {
            nameText.setText(this.ad.mAdAuthorName);
            // The divider is hidden when enabled is set and shown otherwise.
            if (this.enabled) {
                dividerView.setVisibility(View.GONE);
            }else {
                dividerView.setVisibility(View.VISIBLE);
            }

        }
    }
    
    public void setDownloadTracking(boolean track) {
        if (PatchProxy.isSupport(new Object[]{new Byte(track ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3814, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(track ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3814, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // true binds the download helper to the current ad, so its callbacks reach this holder;
        // false only cancels the pending click-delay message and leaves the helper bound.
        if (track) {
            this.downloadHelper.bindAd(this.ad);
        } else {
            handler.removeMessages(1);
        }
    }

    private void scheduleClickDelay() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3815, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3815, new Class[0], Void.TYPE);
            return;
        }
        // Only style 1 uses the click delay, so a style 2 holder never posts the message from
        // here.
        if (style == 1) {
            long delay = this.ad.mClickDelay;
            // Removing first means repeated status callbacks restart the timer instead of stacking
            // several messages.
            handler.removeMessages(1);
            // mClickDelay is in seconds, for example 3 becomes a 3000 ms delay. Zero or a negative
            // value posts nothing, and nothing is posted unless the last repaint chose the ready
            // look.
            if (delay > 0 && displayMode == 1) {
                handler.sendEmptyMessageDelayed(1, delay * 1000);
            }
        }
    }
    
    @Override
    public void onStatusChanged(int status, int subStatus, String msg) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(status), Integer.valueOf(subStatus), msg}, this, changeQuickRedirect, false, 3816, new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(status), Integer.valueOf(subStatus), msg}, this, changeQuickRedirect, false, 3816, new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        // There are two status-code tables, chosen by the downloader flag; each has the same
        // three-way split into the in-progress, done and ready looks.
        if (!BaseAppData.inst().isAppDownloaderEnable()) {
            // Codes 1, 2 and 4, or subStatus 1 or 2, give the in-progress look with the progress
            // bar, and for style 1 the percent text, shown.
            if (status == 4 || status == 1 || status == 2 || subStatus == 1 || subStatus == 2) {
                updateButtonStyle(2);
                this.actionButton.setText(msg);
                progressBar.setVisibility(View.VISIBLE);
                if (style == 1) {
                    this.percentText.setVisibility(View.VISIBLE);
                }
            } else if (status == 8 || status == 1002) {
                updateButtonStyle(3);
                this.actionButton.setText(msg);
                progressBar.setVisibility(View.GONE);
                if (style == 1 && status == 1002) {
                    this.percentText.setVisibility(View.GONE);
                }
            } else {
                updateButtonStyle(1);
                this.actionButton.setText(msg);
                if (style == 1) {
                    this.percentText.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);
                scheduleClickDelay();
            }
            // Colour is turned off on every status change, so an earlier timer firing is undone
            // until the timer fires again.
            clickListener.setIsColor(false);
            if (feedAdapter != null) {
                // The adapter gets an action code derived from the same status pair; this step is
                // skipped when there is no adapter.
                int buttonAction = EssayAdUtils.getDownloadAction(context, this.ad, status, subStatus);
                feedAdapter.onAction(buttonAction);
            }
        } else {
            // With the flag on, codes 3, 5 and -2 also count as in progress.
            if (status == 1 || status == 2 || status == 3 || status == 4 || status == 5
                    || subStatus == 1 || status == -2 || subStatus == 2) {
                updateButtonStyle(2);
                this.actionButton.setText(msg);
                progressBar.setVisibility(View.VISIBLE);
                if (style == 1) {
                    this.percentText.setVisibility(View.VISIBLE);
                }
            } else if (status == -3 || status == 1002) {
                updateButtonStyle(3);
                this.actionButton.setText(msg);
                progressBar.setVisibility(View.GONE);
                if (style == 1 && status == 1002) {
                    this.percentText.setVisibility(View.GONE);
                }
            } else {
                updateButtonStyle(1);
                this.actionButton.setText(msg);
                if (style == 1) {
                    this.percentText.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);
                scheduleClickDelay();
            }
            clickListener.setIsColor(false);
            if (feedAdapter != null) {
                // The action code here comes from getAdActionStatus instead of getDownloadAction.
                int buttonAction = EssayAdUtils.getAdActionStatus(context, this.ad, status, subStatus);
                feedAdapter.onAction(buttonAction);
            }
        }
    }
    
    /**
     * 下载按钮重绘，type: 1 待下载，2 下载中，3 完成
     */
    private void updateButtonStyle(int type) {
        if (PatchProxy.isSupport(new Object[]{type}, this, changeQuickRedirect, false, 3817, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type}, this, changeQuickRedirect, false, 3817, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // The type is stored before repainting, because scheduleClickDelay posts only while
        // displayMode is 1.
        displayMode = type;
        // Style 2 paints the action button itself; any other style paints the holder behind it and
        // only changes the button text colour.
        if (type == 1) {
            //准备下载
            if (style == 2) {
                actionButton.setBackgroundResource(R.drawable.detail_download_bg);
                actionButton.setTextColor(context.getResources().getColor(R.color.s8));
            } else {
                buttonHolder.setBackgroundResource(R.drawable.bg_ad_feed_button);
                actionButton.setTextColor(context.getResources().getColor(R.color.s4));
            }
        } else if (type == 2) {
            if (style == 2) {
                //显示进度
                actionButton.setBackgroundResource(0);
                actionButton.setTextColor(context.getResources().getColor(R.color.s8));
            } else {
                buttonHolder.setBackgroundResource(R.drawable.bg_ad_feed_button);
                actionButton.setTextColor(context.getResources().getColor(R.color.s8));
            }
        } else if (type == 3) {
            //完成
            if (style == 2) {
                actionButton.setBackgroundResource(R.drawable.detail_download_success_bg);
                actionButton.setTextColor(context.getResources().getColor(R.color.s8));
            } else {
                buttonHolder.setBackgroundResource(R.drawable.bg_ad_feed_button_solid);
                actionButton.setTextColor(context.getResources().getColor(R.color.s8));
            }
        }
    }
    
    @Override
    public void onProgress(DownloadTask2 task, long total, long current) {
        if (PatchProxy.isSupport(new Object[]{task, Long.valueOf(total), Long.valueOf(current)}, this, changeQuickRedirect, false, 3818, new Class[]{DownloadTask2.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{task, Long.valueOf(total), Long.valueOf(current)}, this, changeQuickRedirect, false, 3818, new Class[]{DownloadTask2.class, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // The value is multiplied before dividing to keep integer precision: 512 of 2048 bytes
        // gives 51200 / 2048 = 25. A total of 0 or less resets the bar and clears the text.
        if (total > 0) {
            int percent = (int)(current * 100 / total);
            progressBar.setProgress(percent);
            if (style == 1) {
                // The text comes from formatProgress(task), not from the computed percent.
                percentText.setText(this.formatProgress(task));
            }
        } else {
            progressBar.setProgress(0);
            if (style == 1) {
                percentText.setText("");
            }
        }
    }
    
    @Override
    public void onDownloadInfo(DownloadInfo task) {
        if (PatchProxy.isSupport(new Object[]{task}, this, changeQuickRedirect, false, 3819, new Class[]{DownloadInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{task}, this, changeQuickRedirect, false, 3819, new Class[]{DownloadInfo.class}, Void.TYPE);
            return;
        }
        // A null task is ignored and the views keep their state.
        if (task != null) {
            if (task.getTotalBytes() > 0) {
                // Same formula as onProgress, using the byte counts carried by the DownloadInfo.
                int percent = (int)(task.getCurBytes() * 100 / task.getTotalBytes());
                progressBar.setProgress(percent);
                if (style == 1) {
                    percentText.setText(formatDownloadProgress(task));
                }
            } else {
                progressBar.setProgress(0);
                if (style == 1) {
                    percentText.setText("");
                }
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3820, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 3820, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Message 1 is the click-delay timer firing: the button takes the done look, which also
        // sets displayMode to 3, and colour is turned on in the click listener.
        if (msg.what == 1) {
            updateButtonStyle(3);
            clickListener.setIsColor(true);
        }
    }

    @Override
    public void onUnbind() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3821, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3821, new Class[0], Void.TYPE);
            return;
        }
        super.onUnbind();
        // After super.onUnbind, the pending timer is cancelled and colour reset, so a recycled
        // holder does not change its look for an ad it no longer shows.
        handler.removeMessages(1);
        clickListener.setIsColor(false);
    }

}
