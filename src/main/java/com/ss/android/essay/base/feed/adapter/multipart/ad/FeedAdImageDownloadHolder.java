/*
 * Shows a feed ad download card with a status icon beside the button, always built with style 2.
 * It reuses the parent's button holder and progress bar, binds its own divider, percent text and
 * status icon, and paints the button holder with colours instead of drawables. onStatusChanged
 * picks a button look and an icon from the status code, then restarts a click-delay timer on its
 * own weak handler. When message 1 arrives, handleMsg shows the done look and icon and turns
 * colour on in the click listener. The progress callbacks write a plain "N%" into the percent
 * text.
 */
package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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

public class FeedAdImageDownloadHolder extends FeedAdDownloadHolder {

    /**
     * This class has its own Robust hook, hiding the parent's static field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These are bound in bindViews, because the parent constructor binds its divider and percent
     * views only for style 1, which never happens here.
     */
    private View dividerView2;
    private TextView percentText2;
    protected ImageView statusImage;
    
    /**
     * This is a separate handler because the parent's scheduleClickDelay is private and posts only
     * for style 1; both handlers deliver to this holder's handleMsg.
     */
    private WeakHandler handler2 = new WeakHandler(this);

    public FeedAdImageDownloadHolder(Context context, View container, AdClickListener listener, int style, int color) {
        // The style argument is ignored and 2 is always passed up.
        super(context, container, listener, 2, color);
    }

    @Override
    public void bindViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3768, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3768, new Class[0], Void.TYPE);
            return;
        }
        super.bindViews();
        this.dividerView2 = rootView.findViewById(R.id.ad_divider);
        this.percentText2 = (TextView)rootView.findViewById(R.id.ad_download_percent);
        this.statusImage = (ImageView)rootView.findViewById(R.id.ad_download_status);
        // The whole button holder is clickable and shares the button's click listener.
        buttonHolder.setOnClickListener(clickListener);
    }
    
    @Override
    public void bindAd(EssayAd ad) {
        if (PatchProxy.isSupport(new Object[]{ad}, this, changeQuickRedirect, false, 3769, new Class[]{EssayAd.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ad}, this, changeQuickRedirect, false, 3769, new Class[]{EssayAd.class}, Void.TYPE);
            return;
        }
        if (null == ad) {
            rootView.setVisibility(View.GONE);
            return;
        }
        
        super.bindAd(ad);
        
        // The divider is hidden when enabled is set and shown otherwise.
        if (this.enabled) {
            dividerView2.setVisibility(View.GONE);
        }else {
            dividerView2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the parent, this has no style check and runs after every status branch. Each call
     * removes any pending message and posts a new one only when the look just chosen is ready, so
     * entering the in-progress or done look cancels the timer.
     */
    private void scheduleClickDelay() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3770, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3770, new Class[0], Void.TYPE);
            return;
        }
        handler2.removeMessages(1);
        long delay = this.ad.mClickDelay;
        // For example, an mClickDelay of 5 seconds posts message 1 after 5000 ms.
        if (delay > 0 && displayMode == 1) {
            handler2.sendEmptyMessageDelayed(1, delay * 1000);
        }
    }
    
    @Override
    public void setDownloadTracking(boolean track) {
        if (PatchProxy.isSupport(new Object[]{new Byte(track ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3771, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(track ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3771, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
         }
        // true does nothing here, because the parent method is not called and so the download
        // helper is not bound; false cancels only handler2's message.
        if (!track) {
            handler2.removeMessages(1);
        }
    }
    
    @Override
    public void onStatusChanged(int status, int subStatus, String msg) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(status), Integer.valueOf(subStatus), msg}, this, changeQuickRedirect, false, 3772, new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(status), Integer.valueOf(subStatus), msg}, this, changeQuickRedirect, false, 3772, new Class[]{Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        // The status sets match the parent's legacy table.
        if (!BaseAppData.inst().isAppDownloaderEnable()) {
            if (status == 4 || status == 1 || status == 2 || subStatus == 1 || subStatus == 2) {
                updateButtonStyle(2, true);
                this.actionButton.setText(msg);
                progressBar.setVisibility(View.VISIBLE);
                percentText2.setVisibility(View.VISIBLE);
            } else if (status == 8 || status == 1002) {
                updateButtonStyle(3, true);
                this.actionButton.setText(msg);
                progressBar.setVisibility(View.GONE);
                percentText2.setVisibility(View.GONE);
            } else {
                updateButtonStyle(1, true);
                this.actionButton.setText(msg);
                percentText2.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
            // Runs after every branch, so a pending timer from an earlier ready state is dropped
            // once the status moves on.
            scheduleClickDelay();
            // The icon is chosen from the raw status, not from the button look, so the two can
            // differ: legacy status 4 shows the download icon while the button has the in-progress
            // look.
            updateStatusIcon(status);
            // Colour is reset on every status change and turned on again only by handleMsg.
            clickListener.setIsColor(false);
            if (feedAdapter != null) {
                int buttonAction = EssayAdUtils.getDownloadAction(context, this.ad, status, subStatus);
                feedAdapter.onAction(buttonAction);
            }
        } else {
            // This table is used when the app downloader flag is on, and it adds codes 3, 5 and -2
            // to the in-progress set.
            if (status == 1 || status == 2 || status == 3 || status == 4 || status == 5
                    || subStatus == 1 || status == -2 || subStatus == 2) {
                updateButtonStyle(2, true);
                this.actionButton.setText(msg);
                progressBar.setVisibility(View.VISIBLE);
                percentText2.setVisibility(View.VISIBLE);
            } else if (status == -3 || status == 1002) {
                updateButtonStyle(3, true);
                this.actionButton.setText(msg);
                progressBar.setVisibility(View.GONE);
                percentText2.setVisibility(View.GONE);
            } else {
                updateButtonStyle(1, true);
                this.actionButton.setText(msg);
                percentText2.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
            scheduleClickDelay();
            updateStatusIcon(status);
            clickListener.setIsColor(false);
            if (feedAdapter != null) {
                // The adapter is notified only when one is attached, with the code from
                // getAdActionStatus.
                int buttonAction = EssayAdUtils.getAdActionStatus(context, this.ad, status, subStatus);
                feedAdapter.onAction(buttonAction);
            }
        }
    }
    
    /**
     * Only the status code is passed in, so a case that counts as in progress because of subStatus
     * alone falls to the default pink arrow.
     */
    private void updateStatusIcon(int displayType) {
        if (PatchProxy.isSupport(new Object[]{displayType}, this, changeQuickRedirect, false, 3773, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{displayType}, this, changeQuickRedirect, false, 3773, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Legacy table: 1 and 2 show the pause icon, 4 the download icon, 8 and 1002 the arrow,
        // and anything else the pink arrow.
        if (!BaseAppData.inst().isAppDownloaderEnable()) {
            switch (displayType) {
                case 1:
                case 2:
                    statusImage.setImageResource(R.drawable.icon_pause_download);
                    break;
                case 4:
                    statusImage.setImageResource(R.drawable.icon_download);
                    break;
                case 8:
                case 1002:
                    statusImage.setImageResource(R.drawable.arrow);
                    break;
                default:
                    statusImage.setImageResource(R.drawable.arrow_pink);
                    break;
                }
        } else {
            // Downloader table: -3 and 1002 show the arrow, -2 the download icon, 1 to 5 the pause
            // icon, and anything else the pink arrow.
            switch (displayType) {
                case -3:
                case 1002:
                    statusImage.setImageResource(R.drawable.arrow);
                    break;
                case -2:
                    statusImage.setImageResource(R.drawable.icon_download);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    statusImage.setImageResource(R.drawable.icon_pause_download);
                    break;
                default:
                    statusImage.setImageResource(R.drawable.arrow_pink);
                    break;
            }
        }
    }
    
    /**
     * 下载按钮重绘，type: 1 待下载，2 下载中，3 完成；notifyType 为 true 时记录当前状态
     */
    private void updateButtonStyle(int type, boolean notifyType) {
        if (PatchProxy.isSupport(new Object[]{type, new Byte(notifyType ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3774, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type, new Byte(notifyType ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3774, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // With notifyType false, displayMode is left as it was; handleMsg passes false, so
        // displayMode stays 1 after the timer fires.
        if (notifyType) {
            displayMode = type;
        }
        // Types 1 and 2 paint the same colours, s8 behind ad_bottom_pink text, and type 3 swaps
        // them; any other type leaves the colours unchanged.
        if (type == 1) {
            //准备下载
            buttonHolder.setBackgroundColor(context.getResources().getColor(R.color.s8));
            actionButton.setTextColor(context.getResources().getColor(R.color.ad_bottom_pink));
            percentText2.setTextColor(context.getResources().getColor(R.color.ad_bottom_pink));
        } else if (type == 2) {
            //显示进度
            buttonHolder.setBackgroundColor(context.getResources().getColor(R.color.s8));
            actionButton.setTextColor(context.getResources().getColor(R.color.ad_bottom_pink));
            percentText2.setTextColor(context.getResources().getColor(R.color.ad_bottom_pink));
        } else if (type == 3) {
            //完成
            buttonHolder.setBackgroundColor(context.getResources().getColor(R.color.ad_bottom_pink));
            actionButton.setTextColor(context.getResources().getColor(R.color.s8));
            percentText2.setTextColor(context.getResources().getColor(R.color.s8));
        }
    }
    
    @Override
    public void onProgress(DownloadTask2 task, long total, long current) {
        if (PatchProxy.isSupport(new Object[]{task, Long.valueOf(total), Long.valueOf(current)}, this, changeQuickRedirect, false, 3775, new Class[]{DownloadTask2.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{task, Long.valueOf(total), Long.valueOf(current)}, this, changeQuickRedirect, false, 3775, new Class[]{DownloadTask2.class, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // 300 of 1200 bytes gives 30000 / 1200 = 25, which is shown as "25%"; a total of 0 or less
        // resets the bar and clears the text.
        if (total > 0) {
            int percent = (int)(current * 100 / total);
            progressBar.setProgress(percent);
            percentText2.setText(percent + "%");
        } else {
            progressBar.setProgress(0);
            percentText2.setText("");
        }
    }
    
    @Override
    public void onDownloadInfo(DownloadInfo task) {
        if (PatchProxy.isSupport(new Object[]{task}, this, changeQuickRedirect, false, 3776, new Class[]{DownloadInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{task}, this, changeQuickRedirect, false, 3776, new Class[]{DownloadInfo.class}, Void.TYPE);
            return;
        }
        
        if (task.getTotalBytes() > 0) {
            // Same formula as onProgress, using the byte counts carried by the DownloadInfo.
            int percent = (int)(task.getCurBytes() * 100 / task.getTotalBytes());
            progressBar.setProgress(percent);
            percentText2.setText(percent + "%");
        } else {
            progressBar.setProgress(0);
            percentText2.setText("");
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 3777, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 3777, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Message 1 is the click-delay timer firing: the button gets the done colours without
        // changing displayMode.
        if (msg.what == 1) {
            updateButtonStyle(3, false);
            if (!BaseAppData.inst().isAppDownloaderEnable()) {
                // 8 and -3 are the codes that map to the arrow icon in the legacy table and the
                // downloader table respectively.
                updateStatusIcon(8);
            } else {
                updateStatusIcon(-3);
            }
            clickListener.setIsColor(true);
        }
    }
    
    @Override
    public void onUnbind() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3778, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3778, new Class[0], Void.TYPE);
            return;
        }
        // Only the parent's onUnbind runs, which cancels the parent handler's message and resets
        // colour in the click listener.
        super.onUnbind();
    }
    

}
