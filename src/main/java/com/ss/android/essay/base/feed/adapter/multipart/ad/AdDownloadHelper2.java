/*
 * Works out the label of an ad's download button from the app downloader's state and reports it
 * through DownloadStatusCallback. queryDownloadInfo starts a QueryDownloadTask that looks up the
 * package's DownloadInfo off the main thread. Its applyInfo then picks the first label, calls
 * onButtonTextChanged and registers a DownloadStateListener for that download id. Each later
 * download event goes through refreshButton, which works out the label again and calls
 * onStatusUpdated. downloadInfo and downloadListener hold the current binding, and reset cancels
 * an unfinished query and unregisters the listener before the helper is reused.
 */
package com.ss.android.essay.base.feed.adapter.multipart.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.module.ad.AdLinkInfo;
import com.ss.android.socialbase.appdownloader.AppDownloadStatus;
import com.ss.android.socialbase.appdownloader.AppDownloaderHolder;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

public class AdDownloadHelper2
{
    public static ChangeQuickRedirect quickRedirect;
    private QueryDownloadTask queryTask;
    private Context context;
    private Handler handler;
    /**
     * The download the listener is registered for; applyInfo and refreshButton set it, and reset
     * reads its id to unregister.
     */
    private DownloadInfo downloadInfo;
    /**
     * Replaced by a new instance on each applyInfo that is not cancelled; only reset clears it.
     */
    private DownloadStateListener downloadListener;
    private String extraLabel;
    private String buttonText;
    private DownloadStatusCallback statusCallback;
    /**
     * Compared against fixed codes (1001, 2, 7, 8) to choose between the detail_ label strings and
     * the feed label strings.
     */
    private int adType;

    public AdDownloadHelper2(Context context, DownloadStatusCallback statusCallback, int type)
    {
        this.context = context;
        this.statusCallback = statusCallback;
        this.adType = type;
        handler = new Handler();
    }

    public void reset()
    {
        if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3823, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3823, new Class[0], Void.TYPE);
            return;
        }
        // A finished task stays in queryTask; only a pending or running one is cancelled and
        // dropped, so its result is not applied.
        if ((queryTask != null) && (queryTask.getStatus() != AsyncTask.Status.FINISHED))
        {
            queryTask.cancel(true);
            queryTask = null;
        }
        if (downloadInfo != null)
        {
            // Unregisters by the stored id so events for this download stop reaching
            // refreshButton; when applyInfo found no usable download, downloadInfo is null and
            // nothing was registered.
            Downloader.getInstance(context).removeTaskMainListener(downloadInfo.getId());
            downloadInfo = null;
        }
        downloadListener = null;
    }

    public void queryDownloadInfo(String logExtra, long adId, String packageName, String appName)
    {
        if(PatchProxy.isSupport(new Object[]{logExtra, Long.valueOf(adId), packageName, appName}, 
        		this, quickRedirect, false, 3824, new Class[]{String.class,long.class,String.class,String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{logExtra, Long.valueOf(adId), packageName, appName},
            		this, quickRedirect, false, 3824, new Class[]{String.class,long.class,String.class,String.class}, Void.TYPE);
            return;
        }
        // The previous queryTask is replaced here without being cancelled; only reset cancels it.
        // logExtra and adId stay in the task for the event parameters built in applyInfo.
        queryTask = new QueryDownloadTask(logExtra, adId);
        AsyncTaskUtils.executeAsyncTask(queryTask, new String[] {
                packageName
        });
    }

    public void setExtraLabel(String extraLabel)
    {
        this.extraLabel = extraLabel;
    }

    public void setButtonText(String buttonText)
    {
        this.buttonText = buttonText;
    }

    public String getButtonText()
    {
    	if(PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3825, new Class[0], String.class)) {
    		return (String)PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3825, new Class[0], String.class);
    	}
        // Falls back to the detail_download string when no text was set or it is empty; this
        // default is also the label for unmatched statuses in applyInfo and refreshButton.
        return !TextUtils.isEmpty(buttonText) ? buttonText : context.getString(R.string.detail_download);
    }

    public DownloadStateListener getDownloadListener()
    {
        return downloadListener;
    }

    private void refreshButton(DownloadInfo info)
    {
    	if(PatchProxy.isSupport(new Object[]{info}, this, quickRedirect, false, 3827, new Class[]{DownloadInfo.class}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{info}, this, quickRedirect, false, 3827, new Class[]{DownloadInfo.class}, Void.TYPE);
    		return;
    	}
    	
        // A null info is ignored, so the last label stays.
        if(info == null) {
        	return;
        }
        int mProgress;
        int status = info.getStatus();
        // The raw status is folded into a group: 1 takes the downloading labels, 2 the paused
        // labels, 3 is checked further against raw statuses, and any other group keeps the default
        // text.
        mProgress = AppDownloadStatus.getStatusGroup(status);

        // Keeps downloadInfo at the latest event's info, so reset unregisters that id.
        downloadInfo = info;

        int feedAdBottomType = AppData.inst().getFeedAdBottomType();
        String text = getButtonText();
        
        if(mProgress == 1){ // 正在下载
        	
        	// Example: adType 2 while downloading shows detail_pause_download; adType 7 takes the
        	// else branch and shows ad_downloading when getFeedAdBottomType() is 1, otherwise
        	// ad_pause. When paused, adType 7 and 8 join 1001 and 2 in showing
        	// detail_resume_download.
        	if (adType == 1001 || adType == 2) {
        		text = context.getResources().getString(R.string.detail_pause_download);
			}else {
				text = feedAdBottomType == 1 ? context.getResources().getString(R.string.ad_downloading) : context.getResources().getString(R.string.ad_pause);
			}
        }else if(mProgress == 2){// 已暂停
        	if (adType == 1001 || adType == 2 || adType == 7 || adType == 8) {
        		text = context.getResources().getString(R.string.detail_resume_download);
			}else {
				text = feedAdBottomType == 1 ? context.getResources().getString(R.string.ad_pause_new) : context.getResources().getString(R.string.ad_resume);
			}
        }else if(mProgress == 3){
 			// Within group 3, statuses -1 and -4 show the restart label, and -3 shows open if
 			// DownloadFileUtils.canOpen accepts the target file path, else install; any other
 			// status keeps the default text.
 			if(status == -1 || status == -4){
 				text = context.getResources().getString(R.string.detail_download_restart);
 			}else if(status == -3){
 				boolean installed = DownloadFileUtils.canOpen(context, info.getTargetFilePath());
 				if(installed){

 					text = context.getResources().getString(R.string.detail_download_open);
 				}else{
 					text = context.getResources().getString(R.string.detail_download_install);
 				}
 			}
        }
        // The progress argument passed on is the status group number, not a percentage.
        statusCallback.onStatusUpdated(text, mProgress, info); // 用interface 更新 ui
    }

    /**
     * onButtonTextChanged is called once per applied query, with null info when no usable download
     * exists; onStatusUpdated is called for each later download event.
     */
    public static interface DownloadStatusCallback
    {
		void onButtonTextChanged(DownloadInfo downInfo, String text);
		void onStatusUpdated(String text, int progress, DownloadInfo info);
    }

    /**
     * 广告下载监听，由QueryDownloadTask创建
     */
    public class DownloadStateListener extends AbsDownloadListener
    {
        public static ChangeQuickRedirect quickRedirect;

        public DownloadStateListener()
        {
        }

        /**
         * Each callback of this inner listener (prepare, start, progress, pause, cancel, success
         * and failure) hands its info to the enclosing helper's refreshButton, so every event
         * works out the label the same way.
         */
        @Override
        public void onPrepare(DownloadInfo info)
        {
        	if(PatchProxy.isSupport(new Object[]{info}, this, quickRedirect, false, 3795, new Class[]{DownloadInfo.class}, Void.TYPE)) {
        		PatchProxy.accessDispatch(new Object[]{info}, this, quickRedirect, false, 3795, new Class[]{DownloadInfo.class}, Void.TYPE);
        		return;
        	}
            refreshButton(info); // 跟新界面
        }

        @Override
        public void onStart(DownloadInfo info)
        {
        	if(PatchProxy.isSupport(new Object[]{info}, this, quickRedirect, false, 3796, new Class[]{DownloadInfo.class}, Void.TYPE)) {
        		PatchProxy.accessDispatch(new Object[]{info}, this, quickRedirect, false, 3796, new Class[]{DownloadInfo.class}, Void.TYPE);
        		return;
        	}
            refreshButton(info);
        }

        @Override
        public void onProgress(DownloadInfo info)
        {
        	if(PatchProxy.isSupport(new Object[]{info}, this, quickRedirect, false, 3797, new Class[]{DownloadInfo.class}, Void.TYPE)) {
        		PatchProxy.accessDispatch(new Object[]{info}, this, quickRedirect, false, 3797, new Class[]{DownloadInfo.class}, Void.TYPE);
        		return;
        	}
            refreshButton(info);
        }

        @Override
        public void onPause(DownloadInfo info)
        {
        	if(PatchProxy.isSupport(new Object[]{info}, this, quickRedirect, false, 3798, new Class[]{DownloadInfo.class}, Void.TYPE)) {
        		PatchProxy.accessDispatch(new Object[]{info}, this, quickRedirect, false, 3798, new Class[]{DownloadInfo.class}, Void.TYPE);
        		return;
        	}
            refreshButton(info);
        }

        @Override
        public void onCanceled(DownloadInfo info)
        {
        	if(PatchProxy.isSupport(new Object[]{info}, this, quickRedirect, false, 3799, new Class[]{DownloadInfo.class}, Void.TYPE)) {
        		PatchProxy.accessDispatch(new Object[]{info}, this, quickRedirect, false, 3799, new Class[]{DownloadInfo.class}, Void.TYPE);
        		return;
        	}
            refreshButton(info);
        }

        @Override
        public void onSuccessed(DownloadInfo info)
        {
        	if(PatchProxy.isSupport(new Object[]{info}, this, quickRedirect, false, 3800, new Class[]{DownloadInfo.class}, Void.TYPE)) {
        		PatchProxy.accessDispatch(new Object[]{info}, this, quickRedirect, false, 3800, new Class[]{DownloadInfo.class}, Void.TYPE);
        		return;
        	}
            refreshButton(info);
        }

        @Override
        public void onFailed(DownloadInfo info, Exception ee)
        {
        	if(PatchProxy.isSupport(new Object[]{info, ee}, this, quickRedirect, false, 3801, new Class[]{DownloadInfo.class, Exception.class}, Void.TYPE)) {
        		PatchProxy.accessDispatch(new Object[]{info, ee}, this, quickRedirect, false, 3801, new Class[]{DownloadInfo.class, Exception.class}, Void.TYPE);
        		return;
        	}
            // The exception is not used; the label depends only on the status in info.
            refreshButton(info);
        }
    }

    /**
     * 后台执行 queryInfo, 在UI线程中调用applyInfo(result)  用DownloadStateListener
     */
    class QueryDownloadTask extends AsyncTask{

        private String logExtra;
        private long adId;
        public static ChangeQuickRedirect quickRedirect;

        public QueryDownloadTask(String logExtra, long adId){
            this.logExtra = logExtra;
            this.adId = adId;
        }

		/**
		 * doInBackground runs queryInfo off the main thread and onPostExecute hands its result to
		 * applyInfo on the main thread; the cast to String[] holds because queryDownloadInfo
		 * passes a String array.
		 */
		@Override
		public Object doInBackground(Object... params) {
			return queryInfo((String[]) params);		}
		
		@Override
		public void onPostExecute(Object result) {
			applyInfo((DownloadInfo)result);
		}

		/**
		 * 获取此包名应用的下载信息
		 */
        public DownloadInfo queryInfo(String... podNames)
        {
        	if(PatchProxy.isSupport(new Object[]{podNames}, this, quickRedirect, false, 3697, new Class[]{String[].class}, DownloadInfo.class)) {
        		return (DownloadInfo)PatchProxy.accessDispatch(new Object[]{podNames}, this, quickRedirect, false, 3697, new Class[]{String[].class}, DownloadInfo.class);
        	}
            // Returns null for a missing or empty array, an empty first name or no context;
            // applyInfo treats null as no download and shows the default label.
            if (podNames == null|| podNames.length < 1 || TextUtils.isEmpty(podNames[0]) || context == null){
            	return null;
            }
            String packageName = podNames[0];
            // Only the first package name is looked up.
            return AppDownloaderHolder.getInstance().getDownloadInfo(context,packageName); // 获取应用的下载状态
        }

        public void applyInfo(DownloadInfo info)
        {
        	if(PatchProxy.isSupport(new Object[]{info}, this, quickRedirect, false, 3698, new Class[]{DownloadInfo.class}, Void.TYPE)) {
        		PatchProxy.accessDispatch(new Object[]{info}, this, quickRedirect, false, 3698, new Class[]{DownloadInfo.class}, Void.TYPE);
        		return;
        	}
            super.onPostExecute(info);
            // A task cancelled by reset stops here, so its result never reaches the helper's
            // fields.
            if(!isCancelled()) { // 没有被取消
                JSONObject downloadLogs = null; // 日志相关
                try {
                    // is_ad_event is always "1" and log_extra is added only when non-empty; if
                    // building the JSON throws, null is passed on instead.
                    downloadLogs = new JSONObject();
                    downloadLogs.put("is_ad_event", "1");
                    if (!StringUtils.isEmpty(logExtra)) {
                        downloadLogs.put("log_extra", logExtra);
                    }
                }catch (Exception e){
                    downloadLogs = null;
                }

                AdLinkInfo.buildEventParams(adId, adType, downloadLogs,null,null);
                try {
                    downloadInfo = info;
                    // A new listener is made on each applied query, before it is known whether
                    // there is a download to attach it to.
                    downloadListener = new DownloadStateListener(); // 单个广告的下载监听
                    String text;
                    // No record, an id of 0, or a download the Downloader reports as succeeded
                    // with its file missing all count as not downloaded: downloadInfo is cleared,
                    // the default label is used and no listener is registered.
                    if(downloadInfo == null || downloadInfo.getId() == 0 || Downloader.getInstance(context).isDownloadSuccessAndFileNotExist(info)){
                        downloadInfo = null;
                        text = getButtonText();
                    }else{
                        int status = downloadInfo.getStatus();
                        int feedAdBottomType = AppData.inst().getFeedAdBottomType();
                        // These raw statuses match refreshButton's groups: 1 to 5 take the
                        // downloading labels, -2 the paused labels, -1 and -4 restart, and -3 open
                        // or install; anything else keeps the default.
                        switch (status){
                            case -4:
                            case -1:
                                text = context.getResources().getString(R.string.detail_download_restart);
                                break;
                            case -3:
                                boolean installed = DownloadFileUtils.canOpen(context, info.getTargetFilePath());
                                if (installed) {

                                    text = context.getResources().getString(R.string.detail_download_open);
                                }else{
                                    text = context.getResources().getString(R.string.detail_download_install);
                                }
                                break;
                            case -2:
                            	if (adType == 1001 || adType == 2 || adType == 8 || adType == 7) {
					        		text = context.getResources().getString(R.string.detail_resume_download);
								}else {
									text = feedAdBottomType == 1 ? context.getResources().getString(R.string.ad_pause_new) : context.getResources().getString(R.string.ad_resume);
								}
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            	if (adType == 1001 || adType == 2) {
					        		text = context.getResources().getString(R.string.detail_pause_download);
								}else {
									text = feedAdBottomType == 1 ? context.getResources().getString(R.string.ad_downloading) : context.getResources().getString(R.string.ad_pause);
								}
                                break;
                            default:
                                text = getButtonText();
                        }
                    }
                    if(downloadInfo != null){
                        // Registering by id routes this download's later events to
                        // downloadListener and so to refreshButton.
                        Downloader.getInstance(context).setMainThreadListener(downloadInfo.getId(),downloadListener); // 设置下载的监听, 和downloadListener 交互
                    }
                    // Also called when downloadInfo was cleared, so the callback gets null info
                    // with the default label.
                    statusCallback.onButtonTextChanged(downloadInfo,text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


    }

}
