/*
 * Browser activity that shows a ranking page in a ChannelFragment, with an optional ChannelItem
 * taken from the "topic_object" extra. Its show and quit events use "rank_detail" with the topic
 * id when a topic exists, and "media_detail" otherwise. It is registered on the default EventBus
 * from onResume until onStop. An OpenEssayEvent then opens the publish screen with the topic and
 * closes this page. The back button closes the page and reopens the app's launch screen when this
 * page was the root of its task.
 */
package com.ss.android.essay.base.channel.ui;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.antispam.AntiSpamManager;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.event.OpenEssayEvent;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.mi_publish.PublishService;
import com.ss.android.essay.module.web.DownloadBrowserFragment;
import com.ss.android.essay.module.web.IESBrowserActivity;

import de.greenrobot.event.EventBus;

public class RankingListActivity extends IESBrowserActivity {
	public static ChangeQuickRedirect changeQuickRedirect;
    private ChannelItem topicItem = null;
    /**
     * Looked up once per instance; when it is null, onEvent skips opening the publish screen but
     * still uploads device info.
     */
    private PublishService publishNavigator = ServiceLocator.getService(PublishService.class);
    private ChannelFragment fragment;

    @Override
	public void init() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2321, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2321, new Class[0], Void.TYPE);
			return;
		}
		super.init();
		setScreenOrientation(1);
		// super.init may already have finished the activity; returning here leaves the close
		// button and intent untouched.
		if (isFinishing()) {
			return;
		}
		this.closeButton.setImageResource(R.drawable.ic_closeweb);
		Intent intent = getIntent();
		if (intent != null) {
			this.topicItem = ((ChannelItem) intent.getSerializableExtra("topic_object"));
			if (this.topicItem != null) {
				// The return keeps the media_detail event from also being sent for a topic page.
				EventTracker.getInstance().trackEvent(this, "rank_detail", "show", this.topicItem.id, 0L);
				return;
			}
			EventTracker.getInstance().trackEvent(this, "media_detail", "show");
		}
	}

    @Override
	public DownloadBrowserFragment createFragment() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2322, new Class[0], DownloadBrowserFragment.class)) {
			return (DownloadBrowserFragment) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2322, new Class[0], DownloadBrowserFragment.class);
		}
		ChannelFragment localF = new ChannelFragment();
		// Only the first fragment created is remembered, but each call still returns a new
		// ChannelFragment.
		if (this.fragment == null) {
			this.fragment = localF;
		}
		return localF;
	}

    @Override
	public void onBackBtnClick() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2323, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2323, new Class[0], Void.TYPE);
			return;
		}
		EventTracker.getInstance().trackEvent(this, "webview", "click_close");
		// Inside an existing task, finishing returns to the previous screen. As the task root, the
		// launch intent is fetched and started after finish, so the user lands in the app instead
		// of an empty task.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		Intent intent = DownloadFileUtils.getLaunchIntent(this, getPackageName());
		finish();
		if (intent != null) {
			startActivity(intent);
		}
	}

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2324, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2324, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // The check keeps a resume after a pause, with no stop in between, from registering this
        // activity a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2325, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2325, new Class[0], Void.TYPE);
            return;
        }
        super.onStop();
        // OpenEssayEvent is therefore handled only between onResume and onStop.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
	public void onDestroy() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2326, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2326, new Class[0], Void.TYPE);
			return;
		}
		super.onDestroy();
		// Mirrors the show event in init, so each page reports a quit under the same label and id.
		if (this.topicItem != null) {
			EventTracker.getInstance().trackEvent(this, "rank_detail", "quit", this.topicItem.id, 0L);
			return;
		}
		EventTracker.getInstance().trackEvent(this, "media_detail", "quit");
	}

    @SuppressWarnings("unused")
	public void onEvent(OpenEssayEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 2327, new Class[]{OpenEssayEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 2327, new Class[]{OpenEssayEvent.class}, Void.TYPE);
        } else if (event instanceof OpenEssayEvent) {
            if (publishNavigator != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("topic_object", topicItem);
                // The topic is passed as is, possibly null; bundle_reference is "bar" with a topic
                // and "home" without one, and live is always turned off.
                bundle.putString("bundle_reference", topicItem == null ? "home" : "bar");
                bundle.putBoolean("should_show_live", false);
                publishNavigator.startPublishActivity(this, bundle);
                // The page closes only when the publish screen was started; the device-info upload
                // runs in both cases.
                finish();
            }
            AntiSpamManager.getInstance().uploadDeviceInfo(this, "publish");
        }
    }
}
