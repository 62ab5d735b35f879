package com.ss.android.essay.module_publish;

import android.content.Context;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.mi_publish.PublishConfig;
import com.ss.android.essay.mi_publish.PublishFeedView;
import com.ss.android.essay.mi_publish.PublishInfo;
import com.ss.android.essay.mi_publish.PublishService;
import com.ss.android.essay.module_publish.queue.PublishTaskManager;
import com.ss.android.essay.module_publish.ui.UgcPublishEssayActivity;

import java.util.List;

/**
 * Adapter from the PublishService interface onto PublishConfig, UgcPublishEssayActivity and the
 * PublishTaskManager singleton. It holds no state of its own, so every instance behaves the same.
 */
public class PublishServiceImpl implements PublishService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void registerCallbacks(PublishConfig.PublishConfigBuilder publishConfigBuilder) {
        if (PatchProxy.isSupport(new Object[]{publishConfigBuilder}, this, changeQuickRedirect, false, 5541, new Class[]{PublishConfig.PublishConfigBuilder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{publishConfigBuilder}, this, changeQuickRedirect, false, 5541, new Class[]{PublishConfig.PublishConfigBuilder.class}, Void.TYPE);
        } else {
            PublishConfig.configure(publishConfigBuilder);
        }
    }

    @Override
    public void startPublishActivity(Context context, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{context, bundle}, this, changeQuickRedirect, false, 5542, new Class[]{Context.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, bundle}, this, changeQuickRedirect, false, 5542, new Class[]{Context.class, Bundle.class}, Void.TYPE);
        } else {
            UgcPublishEssayActivity.launch(context, bundle);
        }
    }

    @Override
    public void addPublishTask(PublishFeedView publishFeedView) {
        if (PatchProxy.isSupport(new Object[]{publishFeedView}, this, changeQuickRedirect, false, 5543, new Class[]{PublishFeedView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{publishFeedView}, this, changeQuickRedirect, false, 5543, new Class[]{PublishFeedView.class}, Void.TYPE);
        } else {
            // The feed view is registered as a listener on the shared manager. Pair this with
            // removePublishTask on the same view.
            PublishTaskManager.getInstance().addListener(publishFeedView);
        }
    }

    @Override
    public void removePublishTask(PublishFeedView publishFeedView) {
        if (PatchProxy.isSupport(new Object[]{publishFeedView}, this, changeQuickRedirect, false, 5544, new Class[]{PublishFeedView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{publishFeedView}, this, changeQuickRedirect, false, 5544, new Class[]{PublishFeedView.class}, Void.TYPE);
        } else {
            PublishTaskManager.getInstance().removeListener(publishFeedView);
        }
    }

    @Override
    public PublishInfo createPublishInfo(FeedItem feedItem) {
        // Looks up the manager's existing entry for the feed item; no new PublishInfo is built
        // here. What comes back when nothing matches is decided by findItemByEssay.
        return PatchProxy.isSupport(new Object[]{feedItem}, this, changeQuickRedirect, false, 5545, new Class[]{FeedItem.class}, PublishInfo.class) ? (PublishInfo) PatchProxy.accessDispatch(new Object[]{feedItem}, this, changeQuickRedirect, false, 5545, new Class[]{FeedItem.class}, PublishInfo.class) : PublishTaskManager.getInstance().findItemByEssay(feedItem);
    }

    @Override
    public void clearPublishTasks() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5546, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5546, new Class[0], Void.TYPE);
        } else {
            // Delegates to cancelUpload on the shared manager.
            PublishTaskManager.getInstance().cancelUpload();
        }
    }

    @Override
    public void addFeedItem(FeedItem feedItem) {
        if (PatchProxy.isSupport(new Object[]{feedItem}, this, changeQuickRedirect, false, 5547, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{feedItem}, this, changeQuickRedirect, false, 5547, new Class[]{FeedItem.class}, Void.TYPE);
        } else {
            PublishTaskManager.getInstance().addEssay(feedItem);
        }
    }

    @Override
    public void addFeedItems(List<FeedItem> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 5548, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 5548, new Class[]{List.class}, Void.TYPE);
        } else {
            // The whole list is handed to extractFailedEssays in one call.
            PublishTaskManager.getInstance().extractFailedEssays(list);
        }
    }

    @Override
    public void updatePublishInfo(PublishInfo publishInfo) {
        if (PatchProxy.isSupport(new Object[]{publishInfo}, this, changeQuickRedirect, false, 5549, new Class[]{PublishInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{publishInfo}, this, changeQuickRedirect, false, 5549, new Class[]{PublishInfo.class}, Void.TYPE);
        } else {
            // Passes the given info to the manager's enqueue.
            PublishTaskManager.getInstance().enqueue(publishInfo);
        }
    }

    @Override
    public void retryPublishTasks() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5550, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5550, new Class[0], Void.TYPE);
        } else {
            // Delegates to clearAll on the shared manager; nothing is re-sent from this method.
            PublishTaskManager.getInstance().clearAll();
        }
    }
}
