/*
 * Builds publish drafts from text and media paths, keeps them in DraftStore under an int key, and
 * converts them into upload form. createTask chooses the draft subclass through buildTask and
 * saves the result. toPublishInfo flattens a draft into an mi_publish UploadTask. createController
 * wraps that in an upload-package UploadTask tied to a PublishSource whose id is the essay post
 * URL. Every draft lookup and removal goes through the DraftStore singleton, so this class holds
 * no drafts itself.
 */
package com.ss.android.essay.module_publish.queue;

import android.content.Context;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.io.FileUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.api.EssayApiUrls;
import com.ss.android.essay.mi_publish.ChannelSummary;
import com.ss.android.essay.mi_publish.UploadTask;
import com.ss.android.essay.module_publish.draft.DraftStore;
import com.ss.android.essay.module_publish.draft.GifPublishItem;
import com.ss.android.essay.module_publish.draft.ImageListPublishItem;
import com.ss.android.essay.module_publish.draft.PublishItem;
import com.ss.android.essay.module_publish.draft.SingleImagePublishItem;
import com.ss.android.essay.module_publish.draft.TextPublishItem;
import com.ss.android.essay.module_publish.draft.VideoPublishItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Given to PublishSource as its third constructor argument, which fills the id field.
     */
    private static final String channelName = EssayApiUrls.essayPostUrl;
    /**
     * Created lazily by getInstance; the method is synchronized on the class, so concurrent first
     * calls still produce one instance.
     */
    private static PublishManager instance;

    private PublishManager() {
    }

    public static synchronized PublishManager getInstance() {
        PublishManager publishManager;
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 5581, new Class[0], PublishManager.class)) {
            publishManager = (PublishManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 5581, new Class[0], PublishManager.class);
        } else {
            if (instance == null) {
                instance = new PublishManager();
            }
            publishManager = instance;
        }
        return publishManager;
    }

    /**
     * The int is the DraftStore key; PublishResultHandler removes a draft the same way, using the
     * task's getVideoHeight value after a successful publish.
     */
    public void removeTask(int videoHeight) {
        if (PatchProxy.isSupport(new Object[]{new Integer(videoHeight)}, this, changeQuickRedirect, false, 5582, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(videoHeight)}, this, changeQuickRedirect, false, 5582, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            DraftStore.getInstance().removeCategory(videoHeight);
        }
    }

    /**
     * Returns whatever DraftStore holds under the key, without building anything.
     */
    public PublishItem getTask(int videoHeight) {
        return PatchProxy.isSupport(new Object[]{new Integer(videoHeight)}, this, changeQuickRedirect, false, 5583, new Class[]{Integer.TYPE}, PublishItem.class) ? (PublishItem) PatchProxy.accessDispatch(new Object[]{new Integer(videoHeight)}, this, changeQuickRedirect, false, 5583, new Class[]{Integer.TYPE}, PublishItem.class) : DraftStore.getInstance().getCategory(videoHeight);
    }

    /**
     * Arguments are re-slotted on the way to buildTask: topic goes into its visibility parameter
     * and topicId into its topic parameter, while visibility here serves only as the DraftStore
     * key. Example: createTask(t, paths, false, 0, 5, "n", 7, 2, 3) builds with visibility 2 and
     * topic 3, and saves under key 7.
     */
    public PublishItem createTask(String text, List<ChannelSummary> filePaths, boolean isSingleVideo, int videoCoverDelay, int category, String categoryName, int visibility, int topic, int topicId) {
        PublishItem publishItem;
        if (PatchProxy.isSupport(new Object[]{text, filePaths, new Byte(isSingleVideo ? (byte) 1 : (byte) 0), new Integer(videoCoverDelay), new Integer(category), categoryName, new Integer(visibility), new Integer(topic), new Integer(topicId)}, this, changeQuickRedirect, false, 5584, new Class[]{String.class, List.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, PublishItem.class)) {
            return (PublishItem) PatchProxy.accessDispatch(new Object[]{text, filePaths, new Byte(isSingleVideo ? (byte) 1 : (byte) 0), new Integer(videoCoverDelay), new Integer(category), categoryName, new Integer(visibility), new Integer(topic), new Integer(topicId)}, this, changeQuickRedirect, false, 5584, new Class[]{String.class, List.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, PublishItem.class);
        }
        PublishItem image = buildTask(text, isSingleVideo, videoCoverDelay, filePaths, category, categoryName, topic, topicId);
        if (image != null) {
            // The built item is stored as a draft under the given key.
            DraftStore.getInstance().saveCategory(visibility, image);
        }
        return image;
    }

    /**
     * The order of checks matters. Empty paths always yield a text item, even when isVideo is set.
     * A video uses only the first path and ignores the rest. More than one path gives an image
     * list. A single path becomes a GIF or single-image item depending on its originPath. Example:
     * isVideo false with three paths gives ImageListPublishItem.
     */
    public static PublishItem buildTask(String title, boolean isVideo, int videoCoverDelay, List<ChannelSummary> filePaths, int categoryId, String categoryName, int visibility, int topic) {
        PublishItem singleImage;
        if (PatchProxy.isSupport(new Object[]{title, new Byte(isVideo ? (byte) 1 : (byte) 0), new Integer(videoCoverDelay), filePaths, new Integer(categoryId), categoryName, new Integer(visibility), new Integer(topic)}, null, changeQuickRedirect, true, 5585, new Class[]{String.class, Boolean.TYPE, Integer.TYPE, List.class, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE}, PublishItem.class)) {
            return (PublishItem) PatchProxy.accessDispatch(new Object[]{title, new Byte(isVideo ? (byte) 1 : (byte) 0), new Integer(videoCoverDelay), filePaths, new Integer(categoryId), categoryName, new Integer(visibility), new Integer(topic)}, null, changeQuickRedirect, true, 5585, new Class[]{String.class, Boolean.TYPE, Integer.TYPE, List.class, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE}, PublishItem.class);
        } else if (CollectionUtils.isEmpty(filePaths)) {
            singleImage = new TextPublishItem(title, categoryId, categoryName, visibility, topic);
        } else if (isVideo) {
            singleImage = new VideoPublishItem(title, filePaths.get(0), videoCoverDelay, categoryId, categoryName, visibility, topic);
        } else if (filePaths.size() > 1) {
            singleImage = new ImageListPublishItem(title, filePaths, categoryId, categoryName, visibility, topic);
        } else {
            ChannelSummary channelSummary = filePaths.get(0);
            // The GIF decision comes from FileUtils.isGif on originPath, not from any flag the
            // caller passes.
            if (FileUtils.isGif(new File(channelSummary.originPath))) {
                singleImage = new GifPublishItem(title, channelSummary, categoryId, categoryName, visibility, topic);
            } else {
                singleImage = new SingleImagePublishItem(title, channelSummary, categoryId, categoryName, visibility, topic);
            }
        }
        return singleImage;
    }

    /**
     * Only three draft kinds contribute fields: a text item supplies the title, a video item
     * supplies path, cover delay and title, and an image list supplies its paths. An item that
     * fails all three instanceof checks goes out with an empty title, empty file path, zero
     * seconds and an empty list. It then carries only the channel, rule and topic fields common to
     * PublishItem.
     */
    public static UploadTask toPublishInfo(PublishItem task, int topicId, int status, String from) {
        if (PatchProxy.isSupport(new Object[]{task, new Integer(topicId), new Integer(status), from}, null, changeQuickRedirect, true, 5586, new Class[]{PublishItem.class, Integer.TYPE, Integer.TYPE, String.class}, UploadTask.class)) {
            return (UploadTask) PatchProxy.accessDispatch(new Object[]{task, new Integer(topicId), new Integer(status), from}, null, changeQuickRedirect, true, 5586, new Class[]{PublishItem.class, Integer.TYPE, Integer.TYPE, String.class}, UploadTask.class);
        }
        String title = "";
        if (task instanceof TextPublishItem) {
            title = ((TextPublishItem) task).getText();
        }
        String filePath = "";
        int videoSec = 0;
        // Checked after the text case, so if an item passes both checks, the video's text is the
        // title used.
        if (task instanceof VideoPublishItem) {
            VideoPublishItem video = (VideoPublishItem) task;
            filePath = video.getMediaPath();
            videoSec = video.getVideoCoverDelay();
            title = video.getText();
        }
        List<String> fileList = new ArrayList();
        if (task instanceof ImageListPublishItem) {
            fileList.addAll(((ImageListPublishItem) task).getMediaPaths());
        }
        return new UploadTask(filePath, fileList, title, videoSec, task.getChannelId(), topicId, status, task.getChannelName(), task.getRuleId(), task.getTopicType(), from);
    }

    /**
     * Returns the upload-package UploadTask, a different type from the mi_publish UploadTask it
     * takes as input. The source is named "joke", with an empty extra and the post URL as id, so
     * hasId on it is true whenever that URL is non-empty.
     */
    public static com.ss.android.essay.module_publish.upload.UploadTask createController(Context context, UploadTask publishData) {
        return PatchProxy.isSupport(new Object[]{context, publishData}, null, changeQuickRedirect, true, 5587, new Class[]{Context.class, UploadTask.class}, com.ss.android.essay.module_publish.upload.UploadTask.class) ? (com.ss.android.essay.module_publish.upload.UploadTask) PatchProxy.accessDispatch(new Object[]{context, publishData}, null, changeQuickRedirect, true, 5587, new Class[]{Context.class, UploadTask.class}, com.ss.android.essay.module_publish.upload.UploadTask.class) : com.ss.android.essay.module_publish.upload.UploadTask.create(context, publishData, new PublishSource("joke", "", channelName));
    }
}
