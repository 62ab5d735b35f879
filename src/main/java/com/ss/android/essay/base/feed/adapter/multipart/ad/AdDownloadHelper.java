/*
 * Tracks the open or download state of one app ad and reports it through DownloadCallback. It also
 * stores the current download record in the shared AdClickListener so clicks act on it. The
 * constructor creates exactly one backend, chosen by isAppDownloaderEnable: an AdFeedHolder fed by
 * DownloadResultAdapter, or an AdDownloadHelper2 fed by managerListener. The other methods read
 * that flag again to pick which field to use. bindAd clears the old state, reports either the open
 * text or the button text, and starts a download lookup when the app did not open. Each
 * EmptyMarker event from EventBus repeats the open-or-download check until unregisterEvents is
 * called.
 */
package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.EssayAdUtils;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.model.EmptyMarker;
import com.ss.android.download.DownloadManagerWrapper.DownloadTask2;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import de.greenrobot.event.EventBus;

public class AdDownloadHelper {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Package-private so DownloadResultAdapter can pass it to DownloadManagerWrapper.
     */
    Context context;
    /**
     * Non-null only when isAppDownloaderEnable was true at construction.
     */
    private AdDownloadHelper2 downloadManager;
    /**
     * Non-null only when isAppDownloaderEnable was false at construction; DownloadResultAdapter
     * reads its click info.
     */
    AdFeedHolder legacyDownloader;
    /**
     * Shared with the view holder. Both download listeners write the current record into it so
     * later clicks use that record.
     */
    AdClickListener adClickListener;
    /**
     * Null until bindAd receives a non-null ad; onEvent does nothing while it is null.
     */
    private EssayAd ad;

    /**
     * Created for every instance but only handed to AdFeedHolder. It reads this helper's
     * package-private fields when results arrive.
     */
    private AdFeedHolder.DownloadResultListener downloadListener = new DownloadResultAdapter(this);

    private AdDownloadHelper2.DownloadStatusCallback managerListener = new AdDownloadHelper2.DownloadStatusCallback() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void onButtonTextChanged(DownloadInfo info, String text) {
            if (PatchProxy.isSupport(new Object[]{info, text}, this, patchRedirect, false, 3829, new Class[]{DownloadInfo.class, String.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{info, text}, this, patchRedirect, false, 3829, new Class[]{DownloadInfo.class, String.class}, Void.TYPE);
                return;
            }
            // Stores the record and the manager's listener in the click listener before reporting.
            // The report is 1001 with the text when the info is null, has id 0, or the downloader
            // says it succeeded but the file is gone. Any other info reports its own status and is
            // passed on.
            adClickListener.setDownloadInfo(info);
            adClickListener.setDownloadStatusListener(downloadManager.getDownloadListener());
            if (info == null || info.getId() == 0 || Downloader.getInstance(context).isDownloadSuccessAndFileNotExist(info)) {
                if (callback != null) {
                    callback.onStatusChanged(1001, -1, text);
                }
            } else {
                if (callback != null) {
                    callback.onStatusChanged(info.getStatus(), -1, text);
                    callback.onDownloadInfo(info);
                }
            }
        }

        @Override
        public void onStatusUpdated(String value, int status, DownloadInfo info) {
            if (PatchProxy.isSupport(new Object[]{value, new Integer(status), info}, this, patchRedirect, false, 3830, new Class[]{String.class, Integer.TYPE, DownloadInfo.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{value, new Integer(status), info}, this, patchRedirect, false, 3830, new Class[]{String.class, Integer.TYPE, DownloadInfo.class}, Void.TYPE);
                return;
            }
            adClickListener.setDownloadInfo(info);
            if (callback != null) {
                callback.onStatusChanged(info.getStatus(), status, value);
                callback.onDownloadInfo(info);
            }
        }
    };

    /**
     * Progress is -1 whenever no value is known; the int status is either a backend status or 1001
     * or 1002 from this class.
     */
    public interface DownloadCallback {
        void onStatusChanged(int status, int progress, String text);

        void onProgress(DownloadTask2 task, long totalBytes, long currentBytes);

        void onDownloadInfo(DownloadInfo info);
    }

    /**
     * May be null; every report checks it first, so the backends still run without a receiver.
     */
    DownloadCallback callback;

    public AdDownloadHelper(Context context, AdClickListener clickListener, int position) {
        this.context = context;
        adClickListener = clickListener;
        // The backend is fixed here, so a later change of the flag would make the other methods
        // use a field that is null.
        if (!BaseAppData.inst().isAppDownloaderEnable()) {
            legacyDownloader = new AdFeedHolder(context, downloadListener, position);
        } else {
            downloadManager = new AdDownloadHelper2(context, managerListener, position);
        }
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * A null ad is ignored and leaves the previous ad and its state in place.
     */
    public void bindAd(EssayAd essayAd) {
        if (PatchProxy.isSupport(new Object[]{essayAd}, this, patchRedirect, false, 3711, new Class[]{EssayAd.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{essayAd}, this, patchRedirect, false, 3711, new Class[]{EssayAd.class}, Void.TYPE);
            return;
        } else if (essayAd == null) {
            return;
        }
        ad = essayAd;
        // Runs before the new ad is used so the click listener and backend keep nothing from the
        // ad bound before.
        resetDownloader();
        if (!BaseAppData.inst().isAppDownloaderEnable()) {
            if (EssayAd.TYPE_APP.equals(ad.mAdType)) {
                legacyDownloader.setPackageName(ad.mAdPackage);
                legacyDownloader.setButtonText(EssayAdUtils.getButtonText(context, ad));
                // When openSchemeOrUrl returns true, 1002 is reported with the
                // detail_download_open string and no download lookup starts.
                if (AppDownloadUtils.openSchemeOrUrl(context, ad.mAdPackage, ad.mAdOpenUrl)) {
                    // open app
                    if (callback != null) {
                        callback.onStatusChanged(1002, -1, context.getString(R.string.detail_download_open));
                    }
                } else {
                    // download app
                    if (callback != null) {
                        callback.onStatusChanged(1001, -1, EssayAdUtils.getButtonText(context, ad));
                    }
                    legacyDownloader.startDownload(ad.mLogExtra, ad.mAdId, ad.mAdDownloadUrl);
                }

                // Registration happens only for app ads and is guarded, so binding again does not
                // register twice.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else if (callback != null) {
                callback.onStatusChanged(1001, -1, EssayAdUtils.getButtonText(context, ad));
            }
        } else {
            if (EssayAd.TYPE_APP.equals(ad.mAdType)) {
                downloadManager.setExtraLabel(ad.mAdPackage);
                downloadManager.setButtonText(EssayAdUtils.getButtonText(context, ad));
                if (AppDownloadUtils.openSchemeOrUrl(context, ad.mAdPackage, ad.mAdOpenUrl)) {
                    // open app
                    if (callback != null) {
                        callback.onStatusChanged(1002, -1, context.getString(R.string.detail_download_open));
                    }
                } else {
                    // download app
                    if (callback != null) {
                        callback.onStatusChanged(1001, -1, EssayAdUtils.getButtonText(context, ad));
                    }
                    // Unlike the legacy branch, the ad source is passed as well.
                    downloadManager.queryDownloadInfo(ad.mLogExtra, ad.mAdId, ad.mAdDownloadUrl, ad.mAdSource);
                }

                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            } else if (callback != null) {
                callback.onStatusChanged(1001, -1, EssayAdUtils.getButtonText(context, ad));
            }
        }
    }

    /**
     * Must be called when the holder is unbound, because a registered helper keeps receiving
     * EmptyMarker events.
     */
    public void unregisterEvents() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3712, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3712, new Class[0], Void.TYPE);
            return;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Clears the backend, the matching record in the click listener, and the package or label set
     * by bindAd.
     */
    private void resetDownloader() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3713, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3713, new Class[0], Void.TYPE);
            return;
        } else if (!BaseAppData.inst().isAppDownloaderEnable()) {
            legacyDownloader.reset();
            adClickListener.setDownloadModel(null);
            legacyDownloader.setPackageName(null);
        } else {
            downloadManager.reset();
            adClickListener.setDownloadInfo(null);
            downloadManager.setExtraLabel(null);
        }
    }

    /**
     * EventBus delivers EmptyMarker to this method by its onEvent name. It re-runs the open check
     * for the current ad.
     */
    public void onEvent(EmptyMarker marker) {
        if (PatchProxy.isSupport(new Object[]{marker}, this, patchRedirect, false, 3714, new Class[]{EmptyMarker.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{marker}, this, patchRedirect, false, 3714, new Class[]{EmptyMarker.class}, Void.TYPE);
            return;
        }
        // Returns when the backend for the current flag value is missing or no ad has been bound.
        if (legacyDownloader == null && !BaseAppData.inst().isAppDownloaderEnable()
                || (downloadManager == null && BaseAppData.inst().isAppDownloaderEnable())
                || ad == null) {
            return;
        }
        // Non-app ads produce no report on this event.
        if (EssayAd.TYPE_APP.equals(ad.mAdType)) {
            // open app
            if (AppDownloadUtils.openSchemeOrUrl(context, ad.mAdPackage, ad.mAdOpenUrl)) {
                if (callback != null) {
                    callback.onStatusChanged(1002, -1, context.getString(R.string.detail_download_open));
                }
            } else {
                // download app
                if (!BaseAppData.inst().isAppDownloaderEnable()) {
                    // The backend is reset before the restart so the new lookup does not start
                    // from the previous record.
                    legacyDownloader.reset();
                    legacyDownloader.startDownload(ad.mLogExtra, ad.mAdId, ad.mAdDownloadUrl);
                } else {
                    downloadManager.reset();
                    downloadManager.queryDownloadInfo(ad.mLogExtra, ad.mAdId, ad.mAdDownloadUrl, ad.mAdSource);
                }
            }
        }
    }
}
