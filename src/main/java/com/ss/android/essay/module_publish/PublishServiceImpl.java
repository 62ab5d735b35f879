/*
 * Lets other modules drive publishing through the PublishService interface. Each method first asks
 * PatchProxy.isSupport and, when it answers yes, returns the dispatched result in place of its own
 * body. Otherwise it makes exactly one forwarding call. Queue and feed-item calls all reach the
 * one PublishManager2 singleton, so any number of instances act on the same shared queue and
 * listener set.
 */
package com.ss.android.essay.module_publish;

import android.content.Context;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.mi_publish.PublishConfig2;
import com.ss.android.essay.mi_publish.PublishFeedView;
import com.ss.android.essay.mi_publish.UploadTask;
import com.ss.android.essay.mi_publish.PublishService;
import com.ss.android.essay.module_publish.queue.PublishManager2;
import com.ss.android.essay.module_publish.ui.UgcPublishEssayActivity;

import java.util.List;

/**
 * Adapter from the PublishService interface onto PublishConfig2, UgcPublishEssayActivity and the
 * queue's PublishManager2 singleton. It holds no state of its own, so every instance behaves the same.
 */
public class PublishServiceImpl implements PublishService {
    /**
     * Passed to every PatchProxy.isSupport check in this class; being static, whatever it holds
     * applies to all instances at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Forwards the builder unchanged to PublishConfig2.configure, which decides what is read from
     * it and when.
     */
    @Override
    public void registerCallbacks(PublishConfig2.PublishConfigBuilder publishConfigBuilder) {
        if (PatchProxy.isSupport(new Object[]{publishConfigBuilder}, this, changeQuickRedirect, false, 5541, new Class[]{PublishConfig2.PublishConfigBuilder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{publishConfigBuilder}, this, changeQuickRedirect, false, 5541, new Class[]{PublishConfig2.PublishConfigBuilder.class}, Void.TYPE);
        } else {
            PublishConfig2.configure(publishConfigBuilder);
        }
    }

    /**
     * Launch is delegated entirely to UgcPublishEssayActivity.launch, so the keys the bundle must
     * carry are defined there, not here.
     */
    @Override
    public void startPublishActivity(Context context, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{context, bundle}, this, changeQuickRedirect, false, 5542, new Class[]{Context.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, bundle}, this, changeQuickRedirect, false, 5542, new Class[]{Context.class, Bundle.class}, Void.TYPE);
        } else {
            UgcPublishEssayActivity.launch(context, bundle);
        }
    }

    /**
     * Registers the view through PublishManager2.addListener; removePublishTask is the matching
     * call that passes the same view to removeListener.
     */
    @Override
    public void addPublishTask(PublishFeedView publishFeedView) {
        if (PatchProxy.isSupport(new Object[]{publishFeedView}, this, changeQuickRedirect, false, 5543, new Class[]{PublishFeedView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{publishFeedView}, this, changeQuickRedirect, false, 5543, new Class[]{PublishFeedView.class}, Void.TYPE);
        } else {
            PublishManager2.getInstance().addListener(publishFeedView);
        }
    }

    @Override
    public void removePublishTask(PublishFeedView publishFeedView) {
        if (PatchProxy.isSupport(new Object[]{publishFeedView}, this, changeQuickRedirect, false, 5544, new Class[]{PublishFeedView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{publishFeedView}, this, changeQuickRedirect, false, 5544, new Class[]{PublishFeedView.class}, Void.TYPE);
        } else {
            PublishManager2.getInstance().removeListener(publishFeedView);
        }
    }

    @Override
    public UploadTask createUploadTask(FeedItem feedItem) {
        // Looks up the manager's existing entry for the feed item; no new UploadTask is built
        // here. What comes back when nothing matches is decided by findItemByEssay.
        return PatchProxy.isSupport(new Object[]{feedItem}, this, changeQuickRedirect, false, 5545, new Class[]{FeedItem.class}, UploadTask.class) ? (UploadTask) PatchProxy.accessDispatch(new Object[]{feedItem}, this, changeQuickRedirect, false, 5545, new Class[]{FeedItem.class}, UploadTask.class) : PublishManager2.getInstance().findItemByEssay(feedItem);
    }

    /**
     * Delegates to PublishManager2.cancelUpload; what is stopped or dropped is decided there.
     */
    @Override
    public void clearPublishTasks() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5546, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5546, new Class[0], Void.TYPE);
        } else {
            PublishManager2.getInstance().cancelUpload();
        }
    }

    /**
     * Passes one feed item straight to PublishManager2.addEssay.
     */
    @Override
    public void addFeedItem(FeedItem feedItem) {
        if (PatchProxy.isSupport(new Object[]{feedItem}, this, changeQuickRedirect, false, 5547, new Class[]{FeedItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{feedItem}, this, changeQuickRedirect, false, 5547, new Class[]{FeedItem.class}, Void.TYPE);
        } else {
            PublishManager2.getInstance().addEssay(feedItem);
        }
    }

    /**
     * The whole list goes to PublishManager2.extractFailedEssays rather than to addEssay item by
     * item, so which entries are kept is decided by that method.
     */
    @Override
    public void addFeedItems(List<FeedItem> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 5548, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 5548, new Class[]{List.class}, Void.TYPE);
        } else {
            PublishManager2.getInstance().extractFailedEssays(list);
        }
    }

    /**
     * Hands the given task object to PublishManager2.enqueue, so an update here means queuing that
     * object.
     */
    @Override
    public void updateUploadTask(UploadTask publishInfo) {
        if (PatchProxy.isSupport(new Object[]{publishInfo}, this, changeQuickRedirect, false, 5549, new Class[]{UploadTask.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{publishInfo}, this, changeQuickRedirect, false, 5549, new Class[]{UploadTask.class}, Void.TYPE);
        } else {
            PublishManager2.getInstance().enqueue(publishInfo);
        }
    }

    /**
     * Delegates to PublishManager2.clearAll; no retry logic of its own runs in this class.
     */
    @Override
    public void retryPublishTasks() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 5550, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 5550, new Class[0], Void.TYPE);
        } else {
            PublishManager2.getInstance().clearAll();
        }
    }
}
