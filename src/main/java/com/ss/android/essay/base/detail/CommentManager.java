/*
 * Keeps one app-wide set of comments and subcomments written on this device, posts them to the
 * server one at a time, and reports their progress to registered listeners. queue builds a
 * placeholder CommentModel for each new CommentBean, stores the pair in mCommentBeans, saves, and
 * appends the bean to the mPendingBeans FIFO. tryPost hands the head of that queue to a
 * CommentPoster or SubcommentPoster unless a post is already running. When a post ends,
 * postStatusChange copies the bean's status onto its model, notifies listeners and clears
 * mIsPosting. Listener callbacks are posted to a main-looper Handler, and persistence goes through
 * CommentCacheStore and the load and save thread classes.
 */
package com.ss.android.essay.base.detail;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppContext;
import com.ss.android.essay.base.cache.CommentCacheStore;
import com.ss.android.essay.base.profile.comment.CommentModel;
import com.ss.android.image.ImageInfo;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.CommentItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an enum with one constant, INSTANCE is built once, on first use of the class, and that
 * construction already starts a load.
 */
public enum CommentManager
{
    INSTANCE;
    
    /**
     * Every public method first asks PatchProxy whether a replacement body is registered for it.
     * If one is, the call is forwarded through accessDispatch and the code below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Post status values shared by CommentBean.getPostStatus and CommentItem.mPostStatus: 0 while
     * queued or sending, 1 once accepted, 2 after a failure.
     */
    public static final int COMMENT_FAILED = 2;
    public static final int COMMENT_POSTING = 0;
    public static final int COMMENT_SUCCESS = 1;
    /**
     * Model of the bean most recently handed to a poster. Only tryPost sets it, and both remove
     * overloads read it to decide between cancelling the running post and dropping a queued bean.
     */
    private CommentModel mCurrentComment;
    /**
     * Set to true by tryPost and back to false by postStatusChange, so at most one poster is
     * started between status reports.
     */
    private boolean mIsPosting;
    private CommentPoster mPoster;
    /**
     * FIFO of beans waiting to be posted. queue appends to it, tryPost takes from the front, and
     * the remove overloads delete not-yet-started entries.
     */
    private LinkedList<CommentBean> mPendingBeans;
    boolean mIsInited;
    /**
     * Bound to the main looper, so every listener callback task runs on the UI thread in the order
     * it was posted, whichever thread changed the state.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    Set<CommentListener> mListeners = new HashSet<>();
    Set<SubcommentListener> mSubListeners = new HashSet<>();
    /**
     * Insertion-ordered, so createCommentList and createSubcommentList return models in the order
     * their beans were first queued. Lookups by bean rely on CommentBean's own key equality, while
     * reverse lookups by model compare references.
     */
    Map<CommentBean, CommentModel> mCommentBeans;
    Context mContext;

    CommentManager()
    {
        this.mContext = AppContext.getInstance();
        this.mCommentBeans = new LinkedHashMap<>();
        this.mPendingBeans = new LinkedList<>();
        // Runs inside the enum constructor, so the first access to INSTANCE also starts reading
        // persisted comments.
        load();
    }

    /**
     * The HashSet ignores a second registration of the same listener. Only once mIsInited is true
     * does a new non-null listener get a CommentListSyncTask posted for it alone, so it can catch
     * up with comments that existed before it registered.
     */
    public void registerChangeListener(CommentListener commentListener)
    {
        if (PatchProxy.isSupport(new Object[]{commentListener}, this, changeQuickRedirect, false, 932, new Class[]{CommentListener.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{commentListener}, this, changeQuickRedirect, false, 932, new Class[]{CommentListener.class}, Void.TYPE);
            return;
        }
        this.mListeners.add(commentListener);
        if ((this.mIsInited) && (commentListener != null)){
            this.mHandler.post(new CommentListSyncTask(this, commentListener));
        }

    }

    /**
     * Same pattern as registerChangeListener, but for the subcomment listener set and
     * SubcommentListSyncTask.
     */
    public void registerSubcommentChangeListener(SubcommentListener subcommentListener)
    {
        if (PatchProxy.isSupport(new Object[]{subcommentListener}, this, changeQuickRedirect, false, 933, new Class[]{SubcommentListener.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{subcommentListener}, this, changeQuickRedirect, false, 933, new Class[]{SubcommentListener.class}, Void.TYPE);
            return;
        }
        this.mSubListeners.add(subcommentListener);
        if ((this.mIsInited) && (subcommentListener != null)){
            this.mHandler.post(new SubcommentListSyncTask(this, subcommentListener));
        }


    }

    public void unregisterSubcommentChangeListener(SubcommentListener subcommentListener)
    {
        if (PatchProxy.isSupport(new Object[]{subcommentListener}, this, changeQuickRedirect, false, 934, new Class[]{SubcommentListener.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{subcommentListener}, this, changeQuickRedirect, false, 934, new Class[]{SubcommentListener.class}, Void.TYPE);
            return;
        }
        this.mSubListeners.remove(subcommentListener);
    }

    public void unregisterChangeListener(CommentListener commentListener)
    {
        if (PatchProxy.isSupport(new Object[]{commentListener}, this, changeQuickRedirect, false, 935, new Class[]{CommentListener.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{commentListener}, this, changeQuickRedirect, false, 935, new Class[]{CommentListener.class}, Void.TYPE);
            return;
        }
        this.mListeners.remove(commentListener);
    }

    /**
     * Does nothing when mContext is null. Otherwise it hands the loading work to a
     * LoadCommentsThread bound to this manager.
     */
    public void load()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 936, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 936, new Class[0], Void.TYPE);
            return;
        }
        if (this.mContext != null)
        {
            new LoadCommentsThread(this).start();
        }
    }

    /**
     * The list is built on the calling thread from the current map, so later changes to
     * mCommentBeans do not alter what this call passes to SaveCommentsThread. Entries with status
     * 1 are dropped: after a successful post, postStatusChange calls save, and that removes the
     * comment from the stored list.
     */
    public void save()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 937, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 937, new Class[0], Void.TYPE);
            return;
        }
        if (this.mContext != null)
        {
            // Only comments that have not been posted successfully are persisted
            List list = new ArrayList<>();
            Iterator iter = this.mCommentBeans.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry)iter.next();
                // The check reads the bean's own status, which
                // failAll and queue keep in step with the model's item.
                if ((entry.getKey() != null) && (((CommentBean)entry.getKey()).getPostStatus() != COMMENT_SUCCESS))
                list.add(((CommentBean)entry.getKey()).serialize());
            }

            new SaveCommentsThread(this, list).start();
        }
    }

    /**
     * Unlike save, this writes an empty list through CommentCacheStore directly on the calling
     * thread, then empties the in-memory map. Every non-null listener of both kinds gets a clear
     * task on the main thread.
     */
    public void clear()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 938, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 938, new Class[0], Void.TYPE);
        }
        else if (this.mContext != null)
        {
            CommentCacheStore.getInstance(mContext).saveComments(new ArrayList<>());
            this.mCommentBeans.clear();
            Iterator iter = this.mListeners.iterator();
            CommentListener listener;
            while (iter.hasNext())
            {
                listener = (CommentListener)iter.next();
                if (listener != null)
                    this.mHandler.post(new ClearCommentListenerTask(this, listener));
            }
            iter = this.mSubListeners.iterator();
            while (iter.hasNext())
            {
                SubcommentListener subListener = (SubcommentListener)iter.next();
                if (subListener != null)
                    this.mHandler.post(new ClearSubcommentListenerTask(this, subListener));
            }



        }
    }

    /**
     * Only cancels the running poster. mIsPosting and mCurrentComment keep their values until
     * postStatusChange runs.
     */
    public void stop()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 939, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 939, new Class[0], Void.TYPE);
        }
        else if (this.mPoster != null)
        {
            this.mPoster.cancel();
        }
    }

    /**
     * Marks every entry, whether queued, sending or already successful, as failed on both the bean
     * and its item. Neither listeners nor storage are updated here.
     */
    public void failAll()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 940, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 940, new Class[0], Void.TYPE);
            return;
        }
        Iterator iter = this.mCommentBeans.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            ((CommentBean)entry.getKey()).setPostStatus(COMMENT_FAILED);
            CommentModel model =(CommentModel) entry.getValue();
            model.item.mPostStatus = COMMENT_FAILED;
        }

    }

    /**
     * Finds the entry whose model is this exact instance. If that comment was still posting, it
     * either cancels the live post, when it is the current comment, or takes the bean out of the
     * pending queue. save runs even when no entry matched.
     */
    public void remove(CommentModel commentModel)
    {
        if (PatchProxy.isSupport(new Object[]{commentModel}, this, changeQuickRedirect, false, 941, new Class[]{CommentModel.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{commentModel}, this, changeQuickRedirect, false, 941, new Class[]{CommentModel.class}, Void.TYPE);
            return;
        }
        if (commentModel != null)
        {
            Iterator iter = this.mCommentBeans.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry)iter.next();
                if (entry.getValue() != commentModel)
                    continue;
                iter.remove();
                // Comments with status 1 or 2 have no poster or queue slot, so for them removing
                // the map entry is enough.
                if (commentModel.item.mPostStatus == COMMENT_POSTING)
                {
                    if (getCurrentComment() == commentModel)
                        stop();
                    else
                        this.mPendingBeans.remove(entry.getKey());
                }
                break;
            }
            save();
        }
    }

    /**
     * Same as the model overload, but matches on the item reference. The current comment is
     * checked through its item, so a null current comment falls through to the pending-queue
     * removal.
     */
    public void remove(CommentItem commentItem)
    {
        if (PatchProxy.isSupport(new Object[]{commentItem}, this, changeQuickRedirect, false, 942, new Class[]{CommentItem.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{commentItem}, this, changeQuickRedirect, false, 942, new Class[]{CommentItem.class}, Void.TYPE);
            return;
        }
        Iterator iter = this.mCommentBeans.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry<CommentBean,CommentModel> entry = (Map.Entry)iter.next();
            if (entry.getValue().item != commentItem)
                continue;
            iter.remove();
            if (commentItem.mPostStatus == COMMENT_POSTING)
            {
                // Here the item of the current comment, if any, is compared, unlike the model overload.
                if ((getCurrentComment() != null) && (getCurrentComment().item == commentItem))
                    stop();
                else
                    this.mPendingBeans.remove(entry.getKey());
            }
            break;
        }

        save();
    }

    /**
     * Returns a new list of the models whose keys are plain CommentBeans, in queue order. An empty
     * map gives an empty list.
     */
    public List<CommentModel> createCommentList()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 943, new Class[0], List.class))
            return (List)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 943, new Class[0], List.class);
        List<CommentModel> list = new ArrayList<>();
        Iterator iter = this.mCommentBeans.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry  entry = (Map.Entry)iter.next();
            if ((entry.getKey() instanceof SubcommentBean))
                continue;

            list.add((CommentModel)entry.getValue());
        }


        return list;
    }

    /**
     * The complement of createCommentList: only models keyed by a SubcommentBean, again in queue
     * order.
     */
    public List<CommentModel> createSubcommentList()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 944, new Class[0], List.class))
            return (List)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 944, new Class[0], List.class);
        List<CommentModel> list = new ArrayList<>();
        Iterator iter = this.mCommentBeans.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            if (!(entry.getKey() instanceof SubcommentBean))
                continue;

            list.add((CommentModel)entry.getValue());
        }


        return list;
    }

    /**
     * Builds the local placeholder shown before the server answers. Content, images, group and
     * time come from the bean, while author name, id, avatar, medals and pro flag come from the
     * signed-in account at the moment of queuing. Both item and model are flagged isFake.
     */
    final CommentModel createComment(CommentBean commentBean)
    {
        if (PatchProxy.isSupport(new Object[]{commentBean}, this, changeQuickRedirect, false, 945, new Class[]{CommentBean.class}, CommentModel.class))
            return (CommentModel)PatchProxy.accessDispatch(new Object[]{commentBean}, this, changeQuickRedirect, false, 945, new Class[]{CommentBean.class}, CommentModel.class);
        CommentItem item = new CommentItem();
        item.isFake = true;
        item.mContent = commentBean.getContent();
        setMultiImageInfo(commentBean, item);
        item.mGroupId = commentBean.getGroupId();
        item.mUserName = AccountManager.getInstance().getUserName();
        item.mUserId = AccountManager.getInstance().getUserId();
        item.isProUser = AccountManager.getInstance().isProUser();
        item.mPushlishTime = commentBean.getPublishTime();
        item.setMedals(AccountManager.getInstance().getMedals());
        item.mAvatar = AccountManager.getInstance().getAvatarUrl();
        if ((commentBean instanceof SubcommentBean))
        {
            SubcommentBean bean = (SubcommentBean)commentBean;
            // A reply target is attached only for a positive id. A subcomment with id 0 is shown
            // as a plain subcomment with no quoted parent.
            if (bean.getReplyToCommentId() > 0L)
            {
                item.mReplyToComment = new CommentItem();
                item.mReplyToComment.isFake = true;
                item.mReplyToComment.mId = bean.getReplyToCommentId();
                item.mReplyToComment.mUserName = bean.getReplyToUserName();
                item.mReplyToComment.mContent = bean.getReplyToContent();
            }
        }
        CommentModel model = new CommentModel();
        model.item = item;
        model.publishTime = commentBean.getPublishTime();
        model.userName = AccountManager.getInstance().getUserName();
        if (StringUtils.isEmpty(commentBean.getCategoryName()))
        {
            // Fall back to a category name derived from the group type
            if (commentBean.getGroupType() == 3)
                model.categoryName = this.mContext.getString(R.string.category_video);
            else if (commentBean.getGroupType() == 4)
                model.categoryName = this.mContext.getString(R.string.category_multi_pic);
            else if ((commentBean.getGroupType() == 2) || (commentBean.getGroupType() == 1))
                model.categoryName = this.mContext.getString(R.string.category_pic);
        }
        else
        {
            model.categoryName = commentBean.getCategoryName();
        }
        model.groupInfo = commentBean.getGroupInfo();
        model.isFake = true;
        model.avatarUrl = AccountManager.getInstance().getAvatarUrl();
        model.isProUser = AccountManager.getInstance().isProUser();
        model.groupExtra = commentBean.getGroupExtra();
        model.userId = AccountManager.getInstance().getUserId();
        return model;
    }

    private ImageInfo getImageInfo(String path, int targetSize)
    {
        if (PatchProxy.isSupport(new Object[]{path, new Integer(targetSize)}, this, changeQuickRedirect, false, 946, new Class[]{String.class, Integer.TYPE}, ImageInfo.class))
            return (ImageInfo)PatchProxy.accessDispatch(new Object[]{path, Integer.valueOf(targetSize)}, this, changeQuickRedirect, false, 946, new Class[]{String.class, Integer.TYPE}, ImageInfo.class);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("url", "file://" + path);
            array.put(0, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Doubles the sample size until half the width, scaled down, falls below the target size
        int sampleSize = 1;
        // Sampling happens only when the image is taller than the target. Example: a 2000x3000
        // image with target 500 starts at size 1000. 1000/1 and 1000/2 both reach 500, so
        // sampleSize becomes 4, then 1000/4=250 stops the loop, giving 500x750. A 400x300 image
        // with target 500 keeps sampleSize 1.
        if (targetSize < options.outHeight)
            for (int size = options.outWidth / 2; size / sampleSize >= targetSize; sampleSize *= 2);
        ImageInfo imageInfo = new ImageInfo("", array.toString(), options.outWidth / sampleSize, options.outHeight / sampleSize);
        // The GIF flag depends only on a lowercase .gif suffix. The file's content is not
        // inspected.
        if ((!StringUtils.isEmpty(path)) && (path.endsWith(".gif")))
            imageInfo.mIsGif = true;

        return imageInfo;
    }

    /**
     * Each path adds one entry to the large list, sized against the screen width, and one to the
     * thumbnail list, sized against 99dp. The two lists therefore stay index-aligned with the
     * bean's image paths.
     */
    private void setMultiImageInfo(CommentBean bean, CommentItem item)
    {
        if (PatchProxy.isSupport(new Object[]{bean, item}, this, changeQuickRedirect, false, 947, new Class[]{CommentBean.class, CommentItem.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{bean, item}, this, changeQuickRedirect, false, 947, new Class[]{CommentBean.class, CommentItem.class}, Void.TYPE);
            return;
        }
        if (bean != null)
        {
            String path;
            Iterator iterator = bean.getImagePaths().iterator();
            while (iterator.hasNext())
            {
                path = (String) iterator.next();
                item.mLargeImageInfos.add(getImageInfo(path, UIUtils.getScreenWidth(this.mContext)));
                item.mThumbImageInfos.add(getImageInfo(path, (int)UIUtils.dip2Px(this.mContext, 99.0F)));
            }
        }
    }

    /**
     * Called once a post has ended, with the bean already carrying its final status. mIsPosting is
     * cleared even when the bean is no longer in the map, for example after a remove during the
     * post.
     */
    public void postStatusChange(CommentBean bean)
    {
        if (PatchProxy.isSupport(new Object[]{bean}, this, changeQuickRedirect, false, 948, new Class[]{CommentBean.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{bean}, this, changeQuickRedirect, false, 948, new Class[]{CommentBean.class}, Void.TYPE);
            return;
        }
        if (bean != null)
        {
            CommentModel model = (CommentModel)this.mCommentBeans.get(bean);
            this.mIsPosting = false;
            if (model != null)
            {
                model.item.mPostStatus = bean.getPostStatus();
                // A save on success rewrites storage without this bean, because save skips status
                // 1.
                if (model.item.mPostStatus == COMMENT_SUCCESS)
                    save();
                Iterator iterator;
                if ((bean instanceof SubcommentBean))
                {
                    SubcommentListener listener;
                    iterator = this.mSubListeners.iterator();
                    while (iterator.hasNext())
                    {
                        listener = (SubcommentListener)iterator.next();
                        if (listener != null)
                            this.mHandler.post(new SubcommentStatusTask(this, listener, model));
                    }
                }
                else
                {
                    CommentListener commentListener;
                    iterator = this.mListeners.iterator();
                    while (iterator.hasNext())
                    {
                        commentListener = (CommentListener)iterator.next();
                        if (commentListener != null)
                            this.mHandler.post(new CommentStatusTask(this, commentListener, model));
                    }
                }
            }
            // Posted after the per-listener status tasks on the same main-looper handler, so it
            // runs only after all of them.
            this.mHandler.post(new PostStatusDoneTask(this));
        }
    }

    /**
     * A bean already in the map keeps its existing model, and no new save or added-callbacks
     * happen, which is the retry path for a failed comment. In both cases the bean is appended to
     * the pending queue and marked posting before tryPost runs.
     */
    public void queue(CommentBean bean)
    {
        if (PatchProxy.isSupport(new Object[]{bean}, this, changeQuickRedirect, false, 949, new Class[]{CommentBean.class}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{bean}, this, changeQuickRedirect, false, 949, new Class[]{CommentBean.class}, Void.TYPE);
            return;
        }
        if (bean != null)
        {
            CommentModel model = null;
            if (!this.mCommentBeans.containsKey(bean))
            {
                model = createComment(bean);
                this.mCommentBeans.put(bean, model);
                save();
                Iterator iterator;
                if ((bean instanceof SubcommentBean))
                {
                    SubcommentListener listener;
                    for (iterator = this.mSubListeners.iterator(); iterator.hasNext(); )
                    {
                        listener = (SubcommentListener)iterator.next();
                        if (listener != null)
                            this.mHandler.post(new SubcommentAddedTask(this, model, listener));
                    }
                }
                else
                {
                    CommentListener listener;
                    for (iterator = this.mListeners.iterator(); iterator.hasNext(); )
                    {
                        listener = (CommentListener)iterator.next();
                        if (listener != null)
                            this.mHandler.post(new CommentAddedTask(this, model, listener));
                    }
                }
            }
            this.mPendingBeans.add(bean);
            bean.setPostStatus(COMMENT_POSTING);
            // The model is read back from the map because the local variable is still null when
            // the bean was already present.
            model = (CommentModel)this.mCommentBeans.get(bean);
            model.item.mPostStatus = COMMENT_POSTING;
            tryPost();
        }
    }

    /**
     * Returns without doing anything while a post is running or the queue is empty. Otherwise it
     * removes the front bean, picks the poster class by bean type, starts it, and records the
     * matching model as current.
     */
    final void tryPost()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 950, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 950, new Class[0], Void.TYPE);
            return;
        }
        if ((this.mIsPosting) || (this.mPendingBeans.isEmpty()))
            return;
        CommentBean bean = (CommentBean)this.mPendingBeans.removeFirst();
        if ((bean instanceof SubcommentBean))
            this.mPoster = new SubcommentPoster((SubcommentBean)bean);
        else
            this.mPoster = new CommentPoster(bean);
        this.mPoster.start();
        this.mIsPosting = true;
        this.mCurrentComment = ((CommentModel)this.mCommentBeans.get(bean));
    }

    public CommentModel getCurrentComment()
    {
        return this.mCurrentComment;
    }

    /**
     * Reverse lookup by model reference, scanning in insertion order. Returns null when no entry
     * holds this exact model.
     */
    public CommentBean getBean(CommentModel model)
    {
        if (PatchProxy.isSupport(new Object[]{model}, this, changeQuickRedirect, false, 951, new Class[]{CommentModel.class}, CommentBean.class))
            return (CommentBean)PatchProxy.accessDispatch(new Object[]{model}, this, changeQuickRedirect, false, 951, new Class[]{CommentModel.class}, CommentBean.class);
        Iterator iterator = this.mCommentBeans.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            if (entry.getValue() != model)
                continue;
            return (CommentBean)entry.getKey();
        }

        return null;
    }

    /**
     * Stores the server-side id on the placeholder item of the bean's model. Nothing is saved or
     * sent to listeners, and an unknown bean is ignored.
     */
    public void updateComment(CommentBean bean, long id)
    {
        if (PatchProxy.isSupport(new Object[]{bean, new Long(id)}, this, changeQuickRedirect, false, 952, new Class[]{CommentBean.class, Long.TYPE}, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[]{bean, new Long(id)}, this, changeQuickRedirect, false, 952, new Class[]{CommentBean.class, Long.TYPE}, Void.TYPE);
            return;
        }
        CommentModel model = (CommentModel)this.mCommentBeans.get(bean);
        if (model != null)
            model.item.mId = id;
    }

    /**
     * Callbacks for subcomment entries, always delivered through the main-looper handler.
     */
    public static abstract interface SubcommentListener
    {
        public abstract void onSubcommentUpdated(CommentModel commentModel);

        public abstract void onSubcommentsLoaded(List<CommentModel> paramList, boolean paramBoolean);

        public abstract void onSubcommentsCleared();
    }

    /**
     * Callbacks for top-level comment entries. The manager posts the tasks that deliver them to
     * the main-looper handler.
     */
    public static abstract interface CommentListener
    {
        public abstract void onCommentUpdated(CommentModel commentModel);

        public abstract void onCommentsLoaded(List<CommentModel> paramList, boolean paramBoolean);

        public abstract void onCleared();
    }
}
