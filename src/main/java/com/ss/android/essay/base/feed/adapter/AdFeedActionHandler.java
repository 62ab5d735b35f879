/*
 * Passes download progress from an ad's download button into the embedded video presenter of the
 * AdFeedViewHolder that created it.
 */
package com.ss.android.essay.base.feed.adapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.EssayAdUtils;

public class AdFeedActionHandler implements AdFeedViewHolder.AdActionListener {
    public static ChangeQuickRedirect patchRedirect; // patch包

    /**
     * The holder's package-private videoPresenter and context are read on each call, so this
     * object always uses the presenter the holder has at that moment.
     */
    final AdFeedViewHolder adapter;

	AdFeedActionHandler(AdFeedViewHolder adapter){
		this.adapter = adapter;
	}

	@Override
	public void onAction(int percent) {
	    if(PatchProxy.isSupport(new Object[]{percent}, this, patchRedirect, false, 3666,
                new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{percent}, this, patchRedirect, false, 3666,
                    new Class[]{int.class}, void.class);
        } else {
            // Nothing happens when the holder has no video presenter. Otherwise the same percent
            // goes to formatDuration and to getDownloadButtonText, which builds the button label
            // shown with the download icon.
            if(adapter.videoPresenter != null){
                int defaultRes = R.drawable.ic_video_download;
                String defaultText = EssayAdUtils.getDownloadButtonText(adapter.context, percent);
                adapter.videoPresenter.formatDuration(percent);
                adapter.videoPresenter.updateFuncButton(defaultRes, defaultText);
            }
        }
	}}
