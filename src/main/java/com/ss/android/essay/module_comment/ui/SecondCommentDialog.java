/*
 * Runs a reply dialog for comments: it records which comment is being answered, keeps a separate
 * unsent draft for each reply target, and on submit checks the input and queues a SubcommentRecord
 * on CommentManager.INSTANCE. onReplyTo or onReply must set the target ids first, because
 * afterTextChanged, updateHint and submitComment all derive the draft key from them. The
 * CommentSheetController host holds two item lists. The right list feeds the floating image strip
 * that showImagePanel attaches to the window. The left list is sent with the comment and decides
 * whether an empty text may still be posted.
 */
package com.ss.android.essay.module_comment.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.baseview.feed.widget.SelectedImagePreview;
import com.ss.android.essay.mi_comment.CommentManager2;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.delegate.CommentViewDelegate;
import com.ss.android.essay.mi_comment.dialog.CommentReplyDialog;
import com.ss.android.essay.mi_comment.dialog.CommentSheetController;
import com.ss.android.essay.mi_comment.data.SubcommentRecord;
import com.ss.android.essay.module_comment.R;
import com.ss.android.essay.module_comment.utils.AppLogHelper;
import com.ss.android.essay.module_comment.utils.CommentConfigHelper;
import com.ss.android.essay.module_comment.utils.CommentManager;
import com.ss.android.sdk.activity.LoginActivity;
import com.ss.android.sdk.data.CommentItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply-to-comment dialog built on CommentDialog2, using the base class's editor, submit button,
 * user manager and hint fields.
 */
public class SecondCommentDialog extends CommentDialog2 implements CommentReplyDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private CommentSheetController host;
    private Context context2;
    /**
     * Draft text per reply target, keyed by replyId2 or, when that is -1, by rootCommentId.
     * afterTextChanged writes it, updateHint reads it back, and a successful submit stores null
     * for the key. Because the map lives as long as the dialog, reopening on the same target
     * brings back its draft.
     */
    private Map<Long, String> drafts = new HashMap();
    private CommentModuleService commentService;
    private long rootCommentId;
    /**
     * -1 means the reply goes to the root comment itself; in that case replyUserId is also -1 and
     * replyComment2 is null.
     */
    private long replyId2;
    private long replyUserId;
    private int groupId;
    private Essay essay;
    private SelectedImagePreview imageStrip;
    /**
     * Set true when an image is deleted from the strip and reset to false by every picker click.
     * While it is true, the animateTo callback skips its strip refresh.
     */
    public boolean imageEdited = false;
    private CommentItem replyComment2;
    private CommentItemCallback listener;

    /**
     * Instantiates a new second comment dialog.
     *
     * @param context the context
     * @param host    the controller of the selected images
     * @param groupId the group id used for logging
     * @param essay   the essay being commented on
     */
    public SecondCommentDialog(Context context, CommentSheetController host, int groupId, Essay essay) {
        super(context);
        this.context2 = context;
        this.host = host;
        this.groupId = groupId;
        this.essay = essay;
        // May be null. submitComment checks for that before using it, and onCreate looks the
        // service up again on its own.
        commentService = ServiceLocator.getService(CommentModuleService.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_second_comment_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When PatchProxy.isSupport reports a redirect for this method, accessDispatch runs that
        // instead and the body is skipped. Most methods here, including those in the anonymous
        // listeners, open with this same guard.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6150, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6150, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);

        View post_img = findViewById(R.id.iv_post_img);
        // The picture button is shown only when CommentConfigHelper enables it, and the gif button
        // only when the service, its manager and getGifVisibleState all allow it. Otherwise each
        // button is GONE and takes no space.
        post_img.setVisibility(CommentConfigHelper.isEnabled() ? View.VISIBLE : View.GONE);
        post_img.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6208, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6208, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // The picture button calls host.reset() and the gif button calls host.open(). The
                // strip's item click below picks between the same two calls based on the tapped
                // item's URI scheme.
                host.reset();
                imageEdited = false;

                // Picture clicks are logged only for a positive groupId. A groupId of 0 or less,
                // as the constructor may receive, logs nothing.
                if (groupId > 0) {
                    AppLogHelper.logDurationEvent(context2, "sub_comment", "pic_click", groupId, 0);
                }
            }
        });

        View gif = findViewById(R.id.iv_post_gif);
        CommentManager2 commentManager2 = null;
        CommentModuleService ms = ServiceLocator.getService(CommentModuleService.class);
        if (ms != null) {
            commentManager2 = ms.getCommentManager();
        }
        gif.setVisibility(commentManager2 != null && commentManager2.getGifVisibleState() ? View.VISIBLE : View.GONE);
        gif.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6240, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6240, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                host.open();

                imageEdited = false;
                // The gif click is logged against the essay's item id, and the log is skipped when
                // no essay was passed in.
                if (essay != null)
                    AppLogHelper.logDurationEvent(context2, "second_comment_gif", "click", essay.mItemId, 0);
            }
        });

        findViewById(R.id.v_blank).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6206, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6206, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                SecondCommentDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onReplyTo(CommentItem item, CommentItem target) {
        if (PatchProxy.isSupport(new Object[]{item, target}, this, changeQuickRedirect, false, 6151, new Class[]{CommentItem.class, CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, target}, this, changeQuickRedirect, false, 6151, new Class[]{CommentItem.class, CommentItem.class}, Void.TYPE);
            return;
        }
        // With no target, the reply goes to the root item itself. Both reply ids become -1, which
        // makes the draft key fall back to rootCommentId. replyComment2 is cleared on this
        // path.
        rootCommentId = item.mId;
        // the post goes as the dialog's item: the base dialog closes instead of opening without one
        if (target != null) {
            replyId2 = target.mId;
            replyUserId = target.mUserId;
            replyComment2 = target;
            super.showReplyToComment(essay, target);
        } else {
            replyId2 = -1;
            replyUserId = -1;
            replyComment2 = null;
            super.showReplyToComment(essay, item);
        }

        // The strip is created or reattached only after the dialog has been shown for the new
        // target, since showImagePanel works on this dialog's window.
        showImagePanel();
    }

    @Override
    public void onReply(long rootCommentId, CommentItem replyTo) {
        if (PatchProxy.isSupport(new Object[]{new Long(rootCommentId), replyTo}, this, changeQuickRedirect, false, 6152, new Class[]{Long.TYPE, CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(rootCommentId), replyTo}, this, changeQuickRedirect, false, 6152, new Class[]{Long.TYPE, CommentItem.class}, Void.TYPE);
            return;
        }
        // A null replyTo leaves all of the earlier target state and the dialog untouched. This
        // differs from onReplyTo, which falls back to the root item.
        if (replyTo != null) {
            this.rootCommentId = rootCommentId;
            replyId2 = replyTo.mId;
            replyUserId = replyTo.mUserId;
            replyComment2 = replyTo;
            super.showReplyToComment(essay, replyTo);

            showImagePanel();
        }
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(CommentItemCallback listener) {
        this.listener = listener;
    }

    @Override
    public void submitComment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6153, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6153, new Class[0], Void.TYPE);
            return;
        }
        CommentViewDelegate commentViewDelegate = null;
        if (commentService != null) {
            commentViewDelegate = commentService.getCommentView();
        }
        // Submission stops here, before anything is logged, when no view delegate is available or
        // canOpenLink returns true for the "second_comment" context.
        if (commentViewDelegate == null || commentViewDelegate.canOpenLink(context2, "second_comment")) {
            return;
        }

        AppLogHelper.logDurationEvent(context2, "comment_detail", "write_confirm", rootCommentId, replyId2);
        if (!userManager.isLogin()) { //非登录态
            Intent intent = new Intent(context2, LoginActivity.class);
            context2.startActivity(intent);
            ToastHelper.showToast(context2, R.string.login_first);
            return;
        }

        // A text that is empty after trimming may still be sent if the host has left items, which
        // is the same rule updateSendButton uses for the button colour.
        String content = commentEditor.getText().toString().trim();
        if (content.length() == 0 && CollectionUtils.isEmpty(host.getLeftItems())) {
            return;
        }
        // The limit applies to the trimmed text. 401 characters of text shows the toast, while 400
        // characters plus surrounding spaces passes.
        if (content.length() > 400) {
            UIUtils.displayToast(context2, R.string.comment_exceed_length_limit);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context2)) {
            UIUtils.displayToast(context2, R.string.ss_comment_error_no_network, Gravity.CENTER);
            return;
        }

        // Same key rule as in updateHint and afterTextChanged. After onReplyTo(item id 10, null)
        // the key is 10; after replying to target id 25 it is 25.
        long replyId = -1;
        if (replyId2 == -1) {
            replyId = rootCommentId;
        } else {
            replyId = replyId2;
        }
        // Only the current target's draft is dropped; drafts for other targets stay in the map.
        drafts.put(replyId, null);
        if (replyComment2 != null) {

            // The record carries the target's user name and content when a specific comment is
            // being answered, and nulls for a root reply. The timestamp is in whole seconds,
            // truncated, so 1500 ms becomes 1.
            CommentManager.INSTANCE.queue(new SubcommentRecord(content, rootCommentId,
                    replyId2, replyUserId, host.getLeftItems(), replyComment2.mUserName,
                    replyComment2.mContent, (long) (System.currentTimeMillis() / 1000.0)));
        } else {
            CommentManager.INSTANCE.queue(new SubcommentRecord(content, rootCommentId,
                    replyId2, replyUserId, host.getLeftItems(), null,
                    null, (long) (System.currentTimeMillis() / 1000.0)));
        }

        // The picture-send event is logged once per submit, and only when groupId is positive and
        // there are left items.
        if (groupId > 0 && CollectionUtils.isNotEmpty(host.getLeftItems())) {
            AppLogHelper.logDurationEvent(context2, "sub_comment", "pic_send", groupId, 0);

            // Log a gif send once if any selected item is not a local file
            if (essay != null)
                for (String url : host.getLeftItems()) {
                    // A URI with a "file" scheme counts as a local picture. The first item with
                    // any other scheme, including none, logs one gif send and ends the loop, so
                    // three remote items still log once.
                    if ("file".equals(Uri.parse(url).getScheme()))
                        continue;
                    AppLogHelper.logDurationEvent(context2, "second_comment_gif", "send", essay.mItemId, 0);
                    break;
                }
        }
        // The host is closed before the dialog is dismissed, and this happens only after the
        // record has been queued.
        host.close();
        dismiss();
    }

    @Override
    public void updateHint() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6154, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6154, new Class[0], Void.TYPE);
            return;
        }
        long replyId = -1;
        if (replyId2 == -1) {
            replyId = rootCommentId;
        } else {
            replyId = replyId2;
        }

        // The editor is refilled from the target's stored draft with the cursor placed at its end.
        // Otherwise it is cleared, so text typed for one target never carries over to another.
        String content = drafts.get(replyId);
        if (!StringUtils.isEmpty(content)) {
            commentEditor.setText(content);
            commentEditor.setSelection(content.length());
        } else {
            commentEditor.setText("");
        }
        // Hint priority: an explicit hintText first, then "reply to" with replyUserName, then the
        // generic share hint.
        if (hintText != null) {
            commentEditor.setHint(hintText);
        } else if (replyUserName != null) {
            commentEditor.setHint(context2.getString(R.string.reply_to, replyUserName));
        } else {
            commentEditor.setHint(context2.getString(R.string.ss_share_hint));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 6155, new Class[]{Editable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, 6155, new Class[]{Editable.class}, Void.TYPE);
            return;
        }
        // The button colour is refreshed before the draft is saved. Each edit then overwrites the
        // whole draft stored for the current target.
        updateSendButton(s);

        long replyId = -1;
        if (replyId2 == -1) {
            replyId = rootCommentId;
        } else {
            replyId = replyId2;
        }
        drafts.put(replyId, s.toString());
    }

    private void updateSendButton(Editable s) {
        if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 6156, new Class[]{Editable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, 6156, new Class[]{Editable.class}, Void.TYPE);
            return;
        }
        // Highlighted when there is non-blank text or at least one left item; otherwise the s3
        // colour signals that submitComment would do nothing.
        if (s.toString().trim().length() > 0 || CollectionUtils.isNotEmpty(host.getLeftItems())) {
            submitButton.setTextColor(context2.getResources().getColor(R.color.publish_cursor));
        } else {
            submitButton.setTextColor(context2.getResources().getColor(R.color.s3));
        }
    }

    @Override
    public void onImeShown() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6157, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6157, new Class[0], Void.TYPE);
        } else {
            // Both keyboard callbacks rerun refreshImagePanel, which realigns the strip to
            // write_btn or hides it. They rely on imageStrip already existing, and only
            // showImagePanel creates it.
            refreshImagePanel();
        }
    }

    @Override
    public void onImeHidden() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6158, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6158, new Class[0], Void.TYPE);
        } else {
            refreshImagePanel();
        }
    }

    /** The picker came back with images: the strip shows them. */
    public void onImagesSelected() {
        showImagePanel();
    }

    /**
     * Creates the strip lazily on the first call, wiring its click, delete and animation callbacks
     * once. On every call it makes sure the strip sits in this window's decor view, then schedules
     * a refresh.
     */
    private void showImagePanel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6159, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6159, new Class[0], Void.TYPE);
            return;
        }
        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        // The strip keeps a reference to host.getRightItems(), which later updates pass back in.
        if (this.imageStrip == null) {
            this.imageStrip = new SelectedImagePreview(context2, host.getRightItems());
            this.imageStrip.setImageClickListener(new AdapterView.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (PatchProxy.isSupport(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 6236, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 6236, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
                        return;
                    }
                    imageEdited = false;
                    String uri = host.getRightItems().get(position);
                    // Tapping a local "file" image calls reset, as the picture button does.
                    // Tapping any other URI calls open, as the gif button does.
                    if ("file".equals(Uri.parse(uri).getScheme())) {
                        host.reset();
                    } else {
                        host.open();
                    }

                    if (groupId > 0) {
                        AppLogHelper.logDurationEvent(context2, "sub_comment", "pic_click", groupId, 0);
                    }
                }
            });
            this.imageStrip.setDeleteListener(new SelectedImagePreview.OnDeleteListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDelete(int position) {
                    if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6195, new Class[]{Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6195, new Class[]{Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    // The order matters. The host gets the position first, then the strip removes
                    // that entry from the host's right list, and only then is the host refreshed.
                    // Setting imageEdited stops a pending animateTo callback from redrawing the
                    // strip over the deletion.
                    host.setItemCount(position);
                    imageStrip.removeImageAt(host.getRightItems(), position);
                    host.refresh();
                    imageEdited = true;
                }
            });

            // Registered only once, when the strip is created. The callback refreshes the strip
            // only if nothing was deleted and always resyncs the send button with the current
            // text.
            this.host.animateTo(this.imageStrip, new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6229, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6229, new Class[0], Void.TYPE);
                        return;
                    }
                    if (!imageEdited)
                        refreshImagePanel();

                    updateSendButton(commentEditor.getText());
                }
            });
        }
        // A view can have only one parent, so the strip is first removed from any other ViewGroup.
        // Otherwise addView would throw IllegalStateException.
        ViewParent parent = imageStrip.getParent();
        if (parent != root) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this.imageStrip);
            }
            root.addView(this.imageStrip);
        }

        // Posted rather than run directly, so the strip is already attached when refreshImagePanel
        // positions it against write_btn.
        root.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6203, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6203, new Class[0], Void.TYPE);
                    return;
                }
                refreshImagePanel();
            }
        });
    }

    private void refreshImagePanel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6160, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6160, new Class[0], Void.TYPE);
            return;
        }
        // INVISIBLE rather than GONE, so an empty strip stays attached and keeps its size.
        // Non-empty content is updated and aligned before the strip is made visible.
        if (CollectionUtils.isEmpty(host.getRightItems()))
            imageStrip.setVisibility(View.INVISIBLE);
        else {
            imageStrip.updateImages(host.getRightItems());
            imageStrip.alignToWindowAnchor(findViewById(R.id.write_btn));
            imageStrip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the soft keyboard for the comment editor once it has been laid out.
     */
    @Override
    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6161, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6161, new Class[0], Void.TYPE);
            return;
        }
        // The request goes through the editor's message queue, so it runs after work already
        // posted to the main thread. SHOW_FORCED keeps the keyboard open until the user closes it
        // explicitly.
        commentEditor.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6068, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6068, new Class[0], Void.TYPE);
                    return;
                }
                InputMethodManager imm = (InputMethodManager) context2.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentEditor, InputMethodManager.SHOW_FORCED);
            }
        });
    }

}
