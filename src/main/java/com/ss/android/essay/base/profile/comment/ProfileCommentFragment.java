/*
 * Shows a profile's comment list and merges in comments that a shared comment manager reports,
 * where the manager comes from the service locator. onActivityCreated registers the fragment as
 * change and subcomment listener, and onDestroyView unregisters it. onItemsUpdated puts unseen
 * comments at the top of the list and also records them in pendingComments. onInvalidated removes
 * those pending rows, and reloadComments rebuilds the list from the data manager while keeping
 * pending comments that still lack a positive id. deleteComment removes a row locally and starts a
 * background batch delete. Every method first asks PatchProxy whether it supports the call and, if
 * so, dispatches there instead of running its own body.
 */
package com.ss.android.essay.base.profile.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.mi_comment.CommentManager2;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.data.CommentDetail;
import com.ss.android.sdk.app.BatchDeleteCommentThread;
import com.ss.android.sdk.data.CommentItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ProfileCommentFragment extends ProfileCommentFragment2 implements CommentManager2.ChangeListener, CommentManager2.SubcommentChangeListener {
    /**
     * Passed to every PatchProxy check in this class; when a check reports support, the method's
     * own body is skipped.
     */
    public static ChangeQuickRedirect changeRedirect;
    /**
     * Stays null when no CommentModuleService is registered, which is why each use is
     * null-checked.
     */
    private CommentManager2 commentManager;
    // Comments added locally through the comment manager that are not part of the loaded list.
    private List<CommentDetail> pendingComments = new ArrayList();

    @Override
    public ProfileCommentAdapter createAdapter(Context context, List<CommentDetail> list) {
        if (PatchProxy.isSupport(new Object[]{context, list}, this, changeRedirect, false, 2831, new Class[]{Context.class, List.class}, ProfileCommentAdapter.class)) {
            return (ProfileCommentAdapter) PatchProxy.accessDispatch(new Object[]{context, list}, this, changeRedirect, false, 2831, new Class[]{Context.class, List.class}, ProfileCommentAdapter.class);
        }
        ProfileCommentAdapter profileCommentAdapter = new ProfileCommentAdapter(context, list, this, this.listView);
        profileCommentAdapter.setShowDeleteButton(true);
        return profileCommentAdapter;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeRedirect, false, 2832, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeRedirect, false, 2832, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onActivityCreated(bundle);
        // The lookup may return null; the manager then stays unset and no listeners are
        // registered.
        CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
        if (commentModuleService != null) {
            this.commentManager = commentModuleService.getCommentManager();
        }
        if (this.commentManager != null) {
            // These registrations are paired with the unregister calls in onDestroyView, so the
            // two must stay balanced.
            this.commentManager.registerChangeListener(this);
            this.commentManager.registerSubcommentChangeListener(this);
        }
    }

    @Override
    public void onItemsUpdated(List<CommentDetail> list, boolean z) {
        if (PatchProxy.isSupport(new Object[]{list, new Byte(z ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 2833, new Class[]{List.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list, new Byte(z ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 2833, new Class[]{List.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Collects the ids already on screen so that reported comments are not shown twice. For
        // example, with ids {5, 7} shown and a report holding ids 7 and 9, only 9 is inserted.
        Set<Long> hashSet = new HashSet();
        for (CommentDetail commentDetail : this.comments) {
            if (commentDetail.comment != null) {
                hashSet.add(Long.valueOf(commentDetail.comment.mId));
            }
        }
        boolean added = false;
        for (CommentDetail commentDetail2 : list) {
            if (!hashSet.contains(Long.valueOf(commentDetail2.comment.mId))) {
                // Each new comment goes to index 0, so a batch [a, b] ends up shown as b, a at the
                // top.
                this.comments.add(0, commentDetail2);
                this.pendingComments.add(commentDetail2);
                added = true;
            }
        }
        // The adapter is only notified when at least one row was actually inserted.
        if (added) {
            this.commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onInvalidated() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 2834, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 2834, new Class[0], Void.TYPE);
        } else {
            boolean z = false;
            Iterator<CommentDetail> it = this.comments.iterator();
            while (it.hasNext()) {
                // Membership is decided by the list's contains check, so each row that matches a
                // pending entry is dropped from the shown list.
                if (this.pendingComments.contains(it.next())) {
                    it.remove();
                    z = true;
                }
            }
            if (z) {
                this.commentAdapter.notifyDataSetChanged();
            }
            // Pending entries are forgotten even when none of them was on screen.
            this.pendingComments.clear();
        }
    }

    @Override
    public void onItemAdded(CommentDetail commentDetail) {
        if (PatchProxy.isSupport(new Object[]{commentDetail}, this, changeRedirect, false, 2835, new Class[]{CommentDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{commentDetail}, this, changeRedirect, false, 2835, new Class[]{CommentDetail.class}, Void.TYPE);
        } else {
            // Hands the added comment to the adapter's refresh rather than changing the list here.
            this.commentAdapter.refreshComment(commentDetail);
        }
    }

    @Override
    public void reloadComments(boolean z, int i) {
        if (PatchProxy.isSupport(new Object[]{new Byte(z ? (byte) 1 : (byte) 0), new Integer(i)}, this, changeRedirect, false, 2836, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(z ? (byte) 1 : (byte) 0), new Integer(i)}, this, changeRedirect, false, 2836, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The shown list is rebuilt from the data manager's copy, then surviving pending comments
        // are put back on top.
        this.comments.clear();
        this.comments.addAll(this.commentDataManager.getComments());
        Iterator it = this.pendingComments.iterator();
        while (it.hasNext()) {
            CommentDetail commentDetail = (CommentDetail) it.next();
            // Comments without a server id are kept on top; the rest are now part of the loaded list.
            if (commentDetail.comment.mId <= 0) {
                this.comments.add(0, commentDetail);
            } else {
                // A pending comment with a positive id leaves the pending list and is also passed
                // to the manager's remove.
                it.remove();
                if (this.commentManager != null) {
                    this.commentManager.remove(commentDetail);
                }
            }
        }
        // z decides whether the adapter and scroll position are refreshed. i is accepted from 0 up
        // to the adapter count inclusive, so a count of 10 accepts 0 to 10, and a negative i skips
        // scrolling.
        if (z) {
            this.commentAdapter.notifyDataSetChanged();
            if (i >= 0 && i <= this.commentAdapter.getCount()) {
                this.listView.setSelection(i);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 2837, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 2837, new Class[0], Void.TYPE);
            return;
        }
        // The parent view teardown runs first, then the listeners are dropped so the manager stops
        // calling into this fragment.
        super.onDestroyView();
        if (this.commentManager != null) {
            this.commentManager.unregisterChangeListener(this);
            this.commentManager.unregisterSubcommentChangeListener(this);
        }
    }

    @Override
    public void deleteComment(CommentDetail commentDetail) {
        if (PatchProxy.isSupport(new Object[]{commentDetail}, this, changeRedirect, false, 2838, new Class[]{CommentDetail.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{commentDetail}, this, changeRedirect, false, 2838, new Class[]{CommentDetail.class}, Void.TYPE);
            return;
        }
        FragmentActivity activity = getActivity();
        // A detached fragment or a null detail does nothing.
        if (activity != null && commentDetail != null) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                // Deletion only proceeds when userId is 0 or less; with a positive userId nothing
                // happens after the network check.
                if (this.userId <= 0) {
                    onEvent("delete_button");
                    // Fake comments are removed directly from the manager, the pending list and
                    // the shown rows. Other comments go through the data manager's removeComment.
                    if (commentDetail.comment.isFake) {
                        if (this.commentManager != null) {
                            this.commentManager.remove(commentDetail);
                        }
                        this.pendingComments.remove(commentDetail);
                        if (this.comments.remove(commentDetail)) {
                            this.commentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        this.commentDataManager.removeComment(commentDetail);
                    }
                    List<Long> arrayList = new ArrayList();
                    List<CommentItem.ReplyIds> arrayList2 = new ArrayList();
                    // When both a comment and a second-level comment are present, the pair is sent
                    // as reply ids; otherwise only the comment id is sent. For example, comment 12
                    // with reply 34 gives ReplyIds(12, 34) and an empty id list.
                    if (commentDetail.secondLevelComment == null || commentDetail.comment == null) {
                        if (commentDetail.comment != null) {
                            arrayList.add(Long.valueOf(commentDetail.comment.mId));
                        }
                    } else {
                        arrayList2.add(new CommentItem.ReplyIds(commentDetail.comment.mId, commentDetail.secondLevelComment.mId));
                    }
                    // The network is checked again, and a comment whose id is 0 is never sent to
                    // the delete thread.
                    if (NetworkUtils.isNetworkAvailable(activity) && commentDetail.comment.mId != 0) {
                        new BatchDeleteCommentThread(activity, null, arrayList, arrayList2).start();
                    }
                    // Reports one deleted item, then shows the empty state once the adapter has no
                    // rows left.
                    notifyItemDeleted(1);
                    if (this.commentAdapter.isEmpty()) {
                        updateEmptyView(false);
                    }
                }
            } else {
                // Without a connection only a toast is shown and nothing is removed.
                UIUtils.displayToast(activity, R.string.ss_error_no_connections);
            }
        }
    }
}
