/*
 * Runs an inline comment mode for items in the feed list. A long press opens a CommentDialog, and
 * its layout callback scrolls the list so the item lines up with the dialog's top. While the mode
 * is on, a drag on FpsListView past the touch slop closes the dialog. The dialog's dismiss
 * listener calls exitCommentMode, which scrolls the item back to where it was when pressed.
 * commentItem, savedLocation and scrolledToComment are shared by all these callbacks and are
 * cleared together. Lifecycle and visibility callbacks register or unregister the comment change
 * listener, and close any open dialog.
 */
package com.ss.android.essay.base.feed.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.adapter.multipart.bottombar.MultiPartFeedAdapter;
import com.ss.android.essay.base.widget.CommentDialog;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.base.widget.FpsListView;
import com.ss.android.essay.mi_comment.CommentManager2;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.data.CommentDetail;

import java.util.Iterator;
import java.util.List;

/**
 * 用于处理评论在Feed中的逻辑操作,用于继承
 */
public class FeedCommentFragment extends EssayBaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * Screen y of the dialog root's top, written only when adjustPopupPosition accepts the
     * position; it stays 0 until then and is not reset afterwards.
     */
    int dialogTop = 0;
    /**
     * 是否进入了评论
     */
    private boolean scrolledToComment;
    
    /** 当前评论的对象 */
    private FeedItem commentItem;
    /** 滑动的位置 */
    private int[] savedLocation;
    /** 评论的对话框 */
    private CommentDialog commentDialog;
    /**
     * Read lazily from the default display on the first adjustPopupPosition call, then kept.
     */
    private int screenHeight;
   
    /**
     * Raw screen coordinates of the last ACTION_DOWN, the origin for the touch slop test.
     */
    private int downY = 0;
    private int downX = 0;
    
    /**
     * Item whose bottom share was turned on by event 1 in onItemEvent; it is turned off again when
     * the fragment becomes invisible.
     */
    private FeedItem pendingItem;
    
    /**
     * Installed on FpsListView only after adjustPopupPosition has scrolled into comment mode, and
     * it removes itself on the first drag that passes the slop.
     */
    private FpsListView.TouchEventListener touchListener =
            new FpsListView.TouchEventListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDispatchTouch(MotionEvent e) {
                    // If PatchProxy reports a replacement registered through changeQuickRedirect,
                    // the call is handed to it and this body is skipped; most methods below open
                    // with the same guard.
                    if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 3491, new Class[]{MotionEvent.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 3491, new Class[]{MotionEvent.class}, void.class);
                        return;
                    }
                    if (!getLastEssayTime()) {
                        return;
                    }
                    // ACTION_DOWN records the origin, ACTION_MOVE goes on to the distance test,
                    // and every other action returns. A DOWN also reaches the test, but at zero
                    // distance it never triggers.
                    switch (e.getAction()) {
                             case MotionEvent.ACTION_DOWN:
                                 downY = (int)e.getRawY();
                                 downX = (int) e.getRawX();
                                 break;
                             case MotionEvent.ACTION_MOVE:
                                 break;
                             default:
                                 return;
                    }
                    // Example: with a slop of 24px, a down at y=500 and a move to y=530 gives 30 >
                    // 24, so the dialog is closed and the mode is left; a move to y=520 changes
                    // nothing.
                    if (Math.abs(e.getRawY() - downY) > ViewConfiguration.get(
                            getContext()).getScaledTouchSlop() || Math.abs(
                            e.getRawX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        if (commentDialog != null && commentDialog.isShowing()) {
                            commentDialog.dismiss();
                        }
                        if (listView instanceof FpsListView) {
                            ((FpsListView) listView).clearDispatchTouchListener();
                        }
                        if (commentItem != null && commentItem != null
                                && commentItem.data != null) {
                            // The quit event is logged here because this path leaves comment mode
                            // without going through exitCommentMode's own logging.
                            EventTracker.getInstance().onEvent(context,
                                    "out_comment",
                                    "quit",
                                    commentItem.data.mItemId,
                                    0L);
                        }
                        commentItem = null;
                        savedLocation = null;
                    }
                }
            };
            
    
    /**
     * Registered with the comment manager in onResume and when the fragment becomes visible;
     * unregistered in onPause and when it is hidden.
     */
    protected CommentManager2.ChangeListener commentListener =
            new CommentManager2.ChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onInvalidated() {
                }
                
                @Override
                public void onItemsUpdated(List<CommentDetail> list, boolean fromCache) {
                    if (PatchProxy.isSupport(new Object[]{ list, new Byte(fromCache ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 3515, new Class[]{List.class, boolean.class}, void.class)) {
                        PatchProxy.accessDispatch(new Object[]{ list, new Byte(fromCache ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 3515, new Class[]{List.class, boolean.class}, void.class);
                        return;
                    }
                    // Only fresh results are applied and cached lists are ignored. Each comment
                    // updates its own item in the adapter by group id.
                    if (!getLastEssayTime() || fromCache) {
                        return;
                    }
                    // Every comment in a fresh list is passed to the adapter, which must be a
                    // MultiPartFeedAdapter for the cast to hold.
                    Iterator<CommentDetail> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        CommentDetail comment = iterator.next();
                        ((MultiPartFeedAdapter)adapter).onCommentAdded(comment.groupId);
                    }
                }
                
                @Override
                public void onItemAdded(CommentDetail comment) {
                }
            };
    
    /**
     * Returns true only on API 17 (JELLY_BEAN_MR1) or above. Every comment-mode path checks it
     * first, so on older devices no dialog, scrolling or listener work runs.
     */
    boolean getLastEssayTime() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
    
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[]{ }, this, changeQuickRedirect, false, 3592, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{ }, this, changeQuickRedirect, false, 3592, new Class[]{}, void.class);
            return;
        }
        super.onResume();
        if (!getLastEssayTime()) {
            return;
        }
        // Closes a dialog left open while the fragment was paused, so the mode never resumes
        // half-shown.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        
        // If the service is absent, the listener is simply not registered and comment updates are
        // not applied.
        final CommentModuleService commentService = ServiceLocator.getService(CommentModuleService.class);
        if (commentService != null) {
            commentService.getCommentManager().registerChangeListener(commentListener);
        }
    }
    
    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[]{ }, this, changeQuickRedirect, false, 3593, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{ }, this, changeQuickRedirect, false, 3593, new Class[]{}, void.class);
            return;
        }
        super.onPause();
        if (!getLastEssayTime()) {
            return;
        }
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        final CommentModuleService commentService = ServiceLocator.getService(CommentModuleService.class);
        if (commentService != null) {
            // Mirrors the registration in onResume, so the manager holds no listener for a paused
            // fragment.
            commentService.getCommentManager().unregisterChangeListener(commentListener);
        }
    }
    
    @Override
    public void setUserVisibleHintCompat(boolean isVisibleToUser) {
        if (PatchProxy.isSupport(new Object[]{ new Byte(isVisibleToUser ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 3594, new Class[]{boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{ new Byte(isVisibleToUser ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 3594, new Class[]{boolean.class}, void.class);
            return;
        }
        super.setUserVisibleHintCompat(isVisibleToUser);
        // The bottom share is hidden before the API guard, so this part runs on every API level.
        if (!isVisibleToUser && pendingItem != null) {
            if (pendingItem.data.mIsVideo
                    && !pendingItem.data.isAd()
                    && !pendingItem.data.mIsGif
                    && !pendingItem.disabled
                    && stateManager.showBottomShare()
                    && !scrolledToComment) {
                pendingItem.setBottomShareVisible(false);
                ((MultiPartFeedAdapter) adapter).updateBottomShare(pendingItem, false);
            }
            pendingItem = null;
        }
        if (!getLastEssayTime()) {
            return;
        }
        final CommentModuleService commentService = ServiceLocator.getService(CommentModuleService.class);
        // If the views are not created yet, the visibility change leaves the listener registration
        // and the dialog as they are.
        if (commentService == null || adapter == null
                    || listView == null) {
            return;
        }
        if (isVisibleToUser) {
            commentService.getCommentManager().registerChangeListener(commentListener);
        } else {
            commentService.getCommentManager().unregisterChangeListener(commentListener);
        }
        // The dialog is closed on every visibility change, shown or hidden.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        
    }
    
    @Override
    public void onItemEvent(FeedItem item, int event, boolean fromUser) {
        if (PatchProxy.isSupport(new Object[]{item, new Integer(event), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3595, new Class[]{FeedItem.class, int.class, boolean.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{item, new Integer(event), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3595, new Class[]{FeedItem.class, int.class, boolean.class}, void.class);
            return;
        }
        // Event 1 turns on the bottom share for a plain video item on any API level, and remembers
        // the item so setUserVisibleHintCompat can turn it off later.
        if (event == 1) {
            if (item == null) {
                return;
            }
            
            if (item.essay.mIsVideo
                    && !item.essay.isAd()
                    && !item.essay.mIsGif && !item.disabled
                    && stateManager.showBottomShare()
                    && !scrolledToComment) {
                item.setBottomShareVisible(true);
                ((MultiPartFeedAdapter) adapter).updateBottomShare(item, true);
                pendingItem = item;
            }
        }
        
        if (!getLastEssayTime()) {
            return;
        }
        // Density converts dp to pixels, rounded by adding 0.5; at density 3, DP_10 is (int)(30 +
        // 0.5) = 30.
        float DENSITY = Resources.getSystem().getDisplayMetrics().density;
        switch (event) {
                 case 1:
                     // The inline comment box is shown only for a plain video item with autoplay
                     // off, the input box enabled, a user-caused event and no comment mode active.
                     if (item != null &&
                            !stateManager.getAutoPlayVideo() &&
                            item.essay.mIsVideo
                            && !item.essay.isAd() && !item.essay.mIsGif
                            && !item.disabled
                            && stateManager.getEnableCommentInputBox()
                            && fromUser
                            && !scrolledToComment) {
                         item.commentBoxShown = true;
                         View view = ((MultiPartFeedAdapter) adapter).findCommentBoxView(item);
                         if (view != null) {
                             ((MultiPartFeedAdapter) adapter).showCommentBox(item);
                             EventTracker.getInstance().onEvent(context,
                                     "out_comment",
                                     "show",
                                     item.essay.mItemId,
                                     0L);
                             int[] loc = new int[2];
                             int[] ret = new int[2];
                             listView.getLocationOnScreen(loc);
                             view.getLocationOnScreen(ret);
                             
                             // The box starts above the list's top edge. Example at density 2
                             // (DP_10 = 20) with the list at y=200, the box at y=150 and offset 0:
                             // smoothScrollBy(150 + 20 - 200 = -30, 100).
                             if (ret[1] < loc[1]) {
                                 int offset = 0;
                                 if (this instanceof ChannelEssayListFragment) {
                                     offset = ((ChannelEssayListFragment)this).getScrollOffset();
                                 }
                                 int DP_10 = (int)(10 * DENSITY + 0.5);
                                 listView.smoothScrollBy(ret[1] + DP_10
                                         - loc[1]
                                         - offset,
                                         100);
                             } else {
                                 int offset = 0;
                                 if (this instanceof ChannelEssayListFragment) {
                                     offset = ((ChannelEssayListFragment)this).getChannelType();
                                 }
                                 // Measures how far the box's bottom plus 51dp reaches past the
                                 // list's bottom. Example at density 2 (DP_51 = 102), list at
                                 // y=200 with height 1600, box at y=1700 with height 100, offset
                                 // 0: 1700 + 100 + 102 - 1800 = 102, so the list scrolls by 102.
                                 int DP_51 = (int)(51 * DENSITY + 0.5);
                                 offset = offset + (ret[1] + view.getHeight() + DP_51)
                                         - (loc[1]
                                         + listView.getHeight());
                                 // A zero or negative result means the box already fits, so no
                                 // scroll is made.
                                 if (offset > 0) {
                                     listView.smoothScrollBy(offset, 100);
                                 }
                             }
                         }
                     }    
                     break;
                 // Event 2 closes the dialog and forgets the item and its saved location;
                 // scrolledToComment is left for exitCommentMode to reset.
                 case 2:
                     if (commentDialog != null
                             && commentDialog.isShowing()) {
                         commentDialog.dismiss();
                     }
                     commentItem = null;
                     savedLocation = null;
                     break;
                 default:
                     break;
            
        }
    }
    
    @Override
    public void onItemLongClick(FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 3596, new Class[]{FeedItem.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 3596, new Class[]{FeedItem.class}, void.class);
            return;
        }
        if (!getLastEssayTime()) {
            return;
        }
        // The click event is logged only when an earlier commentItem exists, and it uses the new
        // item's id before the field is overwritten.
        if (commentItem != null) {
            EventTracker.getInstance().onEvent(context, "out_comment", "click", item.essay.mItemId, 0L);
        }
        commentItem = item;
        
        // A long press while the dialog is open closes it instead of opening a new one; the
        // CommentDialog is created once and reused.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        } else {
            if (commentDialog == null) {
                commentDialog = new CommentDialog(context);
            }
            // Each layout pass of the dialog's root calls adjustPopupPosition, so the position is
            // checked once the dialog is measured and on every later relayout.
            final ViewTreeObserver.OnGlobalLayoutListener layoutListener
                    = new ViewTreeObserver.OnGlobalLayoutListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onGlobalLayout() {
                            if (PatchProxy.isSupport(new Object[]{ }, this, changeQuickRedirect, false, 3499, new Class[]{}, void.class)) {
                                PatchProxy.accessDispatch(new Object[]{ }, this, changeQuickRedirect, false, 3499, new Class[]{}, void.class);
                                return;
                            }
                            adjustPopupPosition(commentDialog);
                        }
                    };
                    
            // If the item has no view, commentItem is still set, but no dialog is shown and no
            // listeners are attached.
            View view = ((MultiPartFeedAdapter) adapter).findItemView(commentItem);
            if (view != null) {
                int[] loc = new int[2];
                view.getLocationOnScreen(loc);
                // The location is taken before the dialog appears, so it reflects the item's
                // undisturbed position.
                savedLocation = loc;
                commentDialog.bindAndShow(commentItem, this);
                commentDialog.getRootView().getViewTreeObserver()
                        .addOnGlobalLayoutListener(layoutListener);
                // The dismiss listener is set again on every show, because the reused dialog must
                // remove the layout listener created for this show.
                commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (PatchProxy.isSupport(new Object[]{dialog}, this, changeQuickRedirect, false, 3590, new Class[]{DialogInterface.class}, void.class)) {
                            PatchProxy.accessDispatch(new Object[]{dialog}, this, changeQuickRedirect, false, 3590, new Class[]{DialogInterface.class}, void.class);
                            return;
                        }
                        // API 16 and above use removeOnGlobalLayoutListener; older versions only
                        // have removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            commentDialog
                                    .getRootView()
                                    .getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(layoutListener);
                        } else {
                            commentDialog
                                    .getRootView()
                                    .getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(layoutListener);
                        }
                        exitCommentMode();
                    }
                });
            }
        }
    }
    
    /**
     * 调整评论框的位置
     */
    private void adjustPopupPosition(Dialog dialog) {
        if (PatchProxy.isSupport(new Object[]{dialog}, this, changeQuickRedirect, false, 3597, new Class[]{Dialog.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{dialog}, this, changeQuickRedirect, false, 3597, new Class[]{Dialog.class}, void.class);
            return;
        }
        if (!getLastEssayTime()) {
            return;
        }
        // Zero means not yet read; once a non-zero height is stored, it is kept for later calls.
        if (screenHeight == 0) {
            screenHeight =
                    ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getHeight();
        }
        int[] ret = new int[2];
        ((CommentDialog)dialog).getRootView().getLocationOnScreen(ret);
        int top = ret[1];
        
        // The dialog counts as opened only once its top is above two thirds of the screen
        boolean ok = false;
        if (screenHeight / 3 * 2 > top) {
            dialogTop = top;
            ok = true;
        }
        // Integer division happens before the multiply. A 1920px screen gives 1920 / 3 * 2 = 1280,
        // so a top of 900 is accepted and a top of 1400 ends the mode at once.
        if (!ok) {
            exitCommentMode();
        } else if (!scrolledToComment) {
            scrolledToComment = true;
            if (commentItem == null) {
                savedLocation = null;
            } else if (dialogTop == 0) {
                commentItem = null;
                savedLocation = null;
            } else {
                // Example: with the item's top saved at y=300 and the dialog top at 900, offset is
                // 600 and the list scrolls by -600, moving the item's top down to 900.
                int topOffset = 0;
                int offset = dialogTop - savedLocation[1] - topOffset;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    listView.scrollListBy(-offset);
                } else {
                    listView.smoothScrollBy(-offset, 0);
                }
                
                // The drag-to-dismiss listener is attached only after this scroll, so touches
                // before it do not end the mode.
                if (listView instanceof FpsListView) {
                    ((FpsListView) listView).setDispatchTouchListener(touchListener);
                }
            }
        }
    }

    /**
     * Leaves comment mode. If the mode was entered with a saved item, it scrolls the item back,
     * logs the quit event, clears the shared state and closes the dialog. The touch listener is
     * removed in every case.
     */
    public void exitCommentMode() {
        if (PatchProxy.isSupport(new Object[]{ }, this, changeQuickRedirect, false, 3598, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{ }, this, changeQuickRedirect, false, 3598, new Class[]{}, void.class);
            return;
        }
        if (!getLastEssayTime()) {
            return;
        }
        if (scrolledToComment) {
            if (commentItem != null && savedLocation != null) {
                View view = ((MultiPartFeedAdapter) adapter).findItemView(commentItem);
                if (view != null) {
                    int[] loc = new int[2];
                    view.getLocationOnScreen(loc);
                    // Example: the item's top was saved at y=300 and is now at 900, so
                    // smoothScrollBy(600, 100) moves it back toward 300.
                    listView.smoothScrollBy(loc[1] - savedLocation[1], 100);
                }
                if (commentItem != null && commentItem.data != null) {
                    EventTracker.getInstance().onEvent(context,
                            "out_comment",
                            "quit",
                            commentItem.data.mItemId,
                            0L);
                }
                savedLocation = null;
                commentItem = null;
                
                // Dismissing triggers the dismiss listener, which calls this method again.
                // Whenever that runs, it finds commentItem null, so it does not scroll or log a
                // second time.
                if (commentDialog != null && commentDialog.isShowing()) {
                    commentDialog.dismiss();
                }
            }
            scrolledToComment = false;
        }
        // Runs even outside comment mode, so a stale touch listener is always removed.
        if (listView instanceof FpsListView) {
            ((FpsListView) listView).clearDispatchTouchListener();
        }
    }
    
    @Override
    public void onItemClick(FeedItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 3599, new Class[]{FeedItem.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 3599, new Class[]{FeedItem.class}, void.class);
            return;
        }
        if (!getLastEssayTime()) {
            return;
        }
        if (item == null) {
            return;
        }
        // commentItem is cleared before the dialog is dismissed, so the exitCommentMode run by the
        // dismiss listener neither scrolls back to the saved position nor logs a quit event.
        commentItem = null;
        if (scrolledToComment) {
            if (commentDialog != null && commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            View view = ((MultiPartFeedAdapter) adapter).findCommentBoxView(item);
            if (view != null) {
                int[] loc = new int[2];
                int[] ret = new int[2];
                listView.getLocationOnScreen(loc);
                view.getLocationOnScreen(ret);
                int offset = this instanceof ChannelEssayListFragment ?
                        ((ChannelEssayListFragment)this).getScrollOffset() : 0;
                int DP_10 = (int)UIUtils.dip2Px(getContext(), 10);
                // Example at density 2 (DP_10 = 20) with the list at y=200, offset 0 and the box
                // at y=150: 150 < 180, so the list scrolls by 20 + (150 - 200) = -30.
                if (ret[1] < (loc[1] + offset - DP_10)) {
                    listView.smoothScrollBy(DP_10
                            + (ret[1] - loc[1] - offset),
                            100);
                }
            }
        }
    }
}
