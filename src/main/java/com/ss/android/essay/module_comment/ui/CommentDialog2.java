/*
 * Provides a bottom-anchored dialog for writing a comment on a feed item, or a reply to a user or
 * to an existing comment. One of the show methods stores the target and opens the dialog, and
 * onStart then clears the editor and picks a hint. The submit button runs submitComment, which
 * checks login, length and network before starting a PostCommentThread that reports back through a
 * WeakHandler. handleMsg then either posts the new comment on the EventBus and closes the dialog,
 * shows an error, or routes to a login flow that resubmits on success. Every method first lets
 * PatchProxy dispatch to an installed patch and skips its own body when one is found.
 */
package com.ss.android.essay.module_comment.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog2;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.baseview.feed.widget.ImeFrameLayout;
import com.ss.android.essay.baseview.feed.widget.LoadingDialog;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.delegate.CommentViewDelegate;
import com.ss.android.essay.module_comment.R;
import com.ss.android.essay.module_comment.network.PostCommentThread;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.CommentItem;

import de.greenrobot.event.EventBus;

public class CommentDialog2 extends BaseDialog2 implements TextWatcher, ImeFrameLayout.ImeEventListener, WeakHandler.IHandler {
    /**
     * Checked by PatchProxy at the start of each method, here and in the anonymous listeners. A
     * matching patch runs instead of the method body.
     */
    public static ChangeQuickRedirect patchRedirect;
    protected Context context;
    protected SpipeItem feedItem;
    /**
     * Sent as the last argument of PostCommentThread. showForItem sets it to 0, and
     * showReplyToComment sets it to the replied comment's id.
     */
    protected long replyId;
    /**
     * Non-null only after showReplyToComment, and showReply resets it to null. On a successful
     * post, handleMsg uses it to attach the reply chain.
     */
    protected CommentItem replyComment;
    protected String replyUserName;
    /**
     * When non-null it takes precedence over both the reply hint and the share hint in updateHint.
     */
    protected String hintText;
    protected EditText commentEditor;
    protected TextView submitButton;
    protected AccountManager userManager;
    protected LoadingDialog progressDialog;
    protected WeakHandler messageHandler;
    /**
     * Obtained from ServiceManager and may be null. submitComment and handleMsg check for null
     * before asking it for the comment view.
     */
    private CommentModuleService commentProvider;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onImeShown() {
    }

    @Override
    public void onImeHidden() {
    }

    public CommentDialog2(Context context) {
        super(context, R.style.detail_comment_dialog);
        this.context = context;
        this.commentProvider = com.bytedance.ies.sm.ServiceManager.executeCommand(CommentModuleService.class);
    }

    /**
     * onCreate inflates this layout, so a subclass can return another one. That layout must still
     * contain root_view, comment_editor and submit_btn, because initViews looks those ids up.
     */
    public int getLayoutId() {
        return R.layout.old_detail_comment_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 6182, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 6182, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The dialog spans the full width and is
        // only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog sits above the keyboard area at the bottom of the
        // screen.
        getWindow().setGravity(Gravity.BOTTOM);
        // Touching outside the dialog cancels it, so any typed text is dropped.
        setCanceledOnTouchOutside(true);
        // Post results come back through this handler into handleMsg, which ignores them once
        // the dialog is no longer showing.
        this.messageHandler = new WeakHandler(this);
        // Read by submitComment to decide between posting and starting login.
        this.userManager = com.ss.android.sdk.app.AccountManager.getInstance();
        // Must run after setContentView, because initViews finds its views in the layout that call
        // inflates.
        initViews();
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6183, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6183, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Runs on every start, so each time the dialog is shown the previous draft is cleared and
        // the hint is chosen again.
        updateHint();
    }

    public void updateHint() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6184, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6184, new Class[0], Void.TYPE);
            return;
        }
        // Clearing the text also fires afterTextChanged, which resets the submit button to the
        // inactive color.
        this.commentEditor.setText((CharSequence) null);
        // Hints are chosen in order: an explicit hintText, then a reply_to hint built from the
        // user name, then the share hint. For example, showReplyToComment on a comment whose
        // mUserName is set gets the reply_to hint unless hintText is set.
        if (this.hintText != null) {
            this.commentEditor.setHint(this.hintText);
        } else if (this.replyUserName != null) {
            this.commentEditor.setHint(this.context.getString(R.string.reply_to, this.replyUserName));
        } else {
            this.commentEditor.setHint(this.context.getString(R.string.ss_share_hint));
        }
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6185, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6185, new Class[0], Void.TYPE);
            return;
        }
        ((ImeFrameLayout) findViewById(R.id.root_view)).setOnImeEventListener(this);
        this.commentEditor = (EditText) findViewById(R.id.comment_editor);
        this.submitButton = (TextView) findViewById(R.id.submit_btn);
        // Every edit calls afterTextChanged, which recolors the submit button.
        this.commentEditor.addTextChangedListener(this);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6066, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6066, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                CommentDialog2.this.submitComment();
            }
        });
    }

    /**
     * Opens a plain comment on the item, with no reply target (replyId 0) and no user name.
     */
    public void showForItem(SpipeItem feedItem) {
        if (PatchProxy.isSupport(new Object[]{feedItem}, this, patchRedirect, false, 6186, new Class[]{SpipeItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{feedItem}, this, patchRedirect, false, 6186, new Class[]{SpipeItem.class}, Void.TYPE);
        } else {
            showReply(feedItem, 0, (String) null);
        }
    }

    public void showReply(SpipeItem feedItem, long replyId, String replyUserName) {
        if (PatchProxy.isSupport(new Object[]{feedItem, new Long(replyId), replyUserName}, this, patchRedirect, false, 6188, new Class[]{SpipeItem.class, Long.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{feedItem, new Long(replyId), replyUserName}, this, patchRedirect, false, 6188, new Class[]{SpipeItem.class, Long.TYPE, String.class}, Void.TYPE);
            return;
        }
        // A null item closes the dialog instead of opening it without a post target.
        if (feedItem == null) {
            dismiss();
            return;
        }
        this.feedItem = feedItem;
        this.replyId = replyId;
        this.replyUserName = replyUserName;
        // Cleared so that a reply chain left from an earlier showReplyToComment is not attached to
        // this post.
        this.replyComment = null;
        show();
    }

    public void showReplyToComment(SpipeItem resource, CommentItem item) {
        if (PatchProxy.isSupport(new Object[]{resource, item}, this, patchRedirect, false, 6189, new Class[]{SpipeItem.class, CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{resource, item}, this, patchRedirect, false, 6189, new Class[]{SpipeItem.class, CommentItem.class}, Void.TYPE);
            return;
        }
        if (resource == null) {
            dismiss();
            return;
        }
        // With no comment to reply to, this falls back to a plain comment on the resource.
        if (item == null) {
            showForItem(resource);
            return;
        }
        this.feedItem = resource;
        this.replyComment = item;
        this.replyId = this.replyComment.mId;
        this.replyUserName = this.replyComment.mUserName;
        show();
    }

    /**
     * A logged-out user is sent to the comment view's onAttach and nothing is posted. Otherwise
     * the trimmed text must be 1 to 400 characters long and the network must be available. A
     * 401-character text shows the length toast, and whitespace-only text is silently ignored.
     */
    public void submitComment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6190, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6190, new Class[0], Void.TYPE);
        } else if (!this.userManager.isLogin()) {
            // If the provider or its comment view is missing, pressing submit while logged out
            // does nothing.
            CommentViewDelegate commentView = this.commentProvider == null ? null : this.commentProvider.getCommentView();
            if (commentView != null) {
                commentView.onAttach(this.context);
            }
        } else {
            String content = this.commentEditor.getText().toString().trim();
            if (content.length() != 0) {
                if (content.length() > 400) {
                    UIUtils.displayToast(this.context, R.string.comment_exceed_length_limit);
                } else if (!NetworkUtils.isNetworkAvailable(this.context)) {
                    UIUtils.displayToast(this.context, R.string.ss_comment_error_no_network, Gravity.CENTER);
                } else {
                    // The thread reports its result to messageHandler, which delivers it to
                    // handleMsg. It posts against the current feedItem and replyId.
                    new PostCommentThread(this.context, this.messageHandler, content, this.feedItem.mGroupId, this.feedItem.mItemId, this.feedItem.mTag, this.feedItem.getItemKey(), 0, "comment", false, 0, this.replyId).start();
                    // The progress dialog is closed again from handleMsg when the thread reports
                    // back.
                    showProgress();
                }
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, patchRedirect, false, 6191, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, patchRedirect, false, 6191, new Class[]{Message.class}, Void.TYPE);
        } else if (isShowing()) {
            String contentText;
            switch (msg.what) {
                // On success the code shows a toast, closes both dialogs, and posts the returned
                // CommentItem, if there is one, on the EventBus.
                case 1009:
                    UIUtils.displayToast(this.context, R.string.ss_post_ok);
                    this.progressDialog.dismiss();
                    dismiss();
                    CommentItem newItemParams = null;
                    if (msg.obj instanceof CommentItem) {
                        newItemParams = (CommentItem) msg.obj;
                    }
                    if (newItemParams != null) {
                        // Keep only the text before the first "//@" reply marker
                        String[] dealContent = newItemParams.mContent.split("//@");
                        if (dealContent == null || dealContent.length <= 0) {
                            contentText = newItemParams.mContent;
                        } else {
                            contentText = dealContent[0];
                        }
                        if (!StringUtils.isEmpty(contentText)) {
                            newItemParams.mContent = contentText;
                        }
                        // The new comment takes its pro-user flag from the current account, not
                        // from the server reply.
                        newItemParams.isProUser = AccountManager.getInstance().isProUser();
                        if (this.replyComment != null) {
                            // Attach the replied-to comment followed by part of its own reply chain
                            newItemParams.mReplyComments.clear();
                            CommentItem replyItem = new CommentItem();
                            replyItem.mStatus = this.replyComment.mStatus;
                            replyItem.mUserId = this.replyComment.mUserId;
                            replyItem.mUserName = this.replyComment.mUserName;
                            replyItem.mContent = this.replyComment.mContent;
                            newItemParams.mReplyComments.add(replyItem);
                            for (CommentItem item : this.replyComment.mReplyComments) {
                                // Size is checked before each add, so the list stops at four
                                // entries: 1, 2, 3, 4, then 4 > 3 breaks. That gives the replied
                                // comment plus at most three of its replies.
                                if (newItemParams.mReplyComments.size() > 3) {
                                    break;
                                }
                                newItemParams.mReplyComments.add(item);
                            }
                        }
                        // Subscribers for CommentItem on the default EventBus receive the new
                        // comment.
                        EventBus.getDefault().post(newItemParams);
                        return;
                    }
                    return;
                // On failure the server's error_message is shown when present, otherwise a generic
                // failure toast. The editor stays open with the text in it.
                case 1010:
                    Bundle bundle = msg.getData();
                    if (bundle == null || TextUtils.isEmpty(bundle.getString("error_message"))) {
                        UIUtils.displayToast(this.context, R.string.ss_post_fail);
                    } else {
                        UIUtils.displayToast(this.context, bundle.getString("error_message"));
                    }
                    this.progressDialog.dismiss();
                    return;
                // The comment view runs its action with a login listener. A successful login
                // resubmits the current text, and any other result only closes the progress
                // dialog.
                case 1070:
                    CommentViewDelegate commentView;
                    if (this.commentProvider == null) {
                        commentView = null;
                    } else {
                        commentView = this.commentProvider.getCommentView();
                    }
                    if (commentView != null) {
                        commentView.handleAction(this.context, new LoginResultListener() {
                            public static ChangeQuickRedirect patchRedirect;

                            @Override
                            public void onLoginResult(boolean hasLogin) {
                                if (PatchProxy.isSupport(new Object[]{new Byte(hasLogin ? (byte) 1 : 0)}, this, patchRedirect, false, 6106, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{new Byte(hasLogin ? (byte) 1 : 0)}, this, patchRedirect, false, 6106, new Class[]{Boolean.TYPE}, Void.TYPE);
                                } else if (hasLogin) {
                                    CommentDialog2.this.submitComment();
                                } else {
                                    CommentDialog2.this.progressDialog.dismiss();
                                }
                            }
                        });
                    } else {
                        // With no comment view available, only the progress spinner is closed.
                        this.progressDialog.dismiss();
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (PatchProxy.isSupport(new Object[]{s}, this, patchRedirect, false, 6192, new Class[]{Editable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{s}, this, patchRedirect, false, 6192, new Class[]{Editable.class}, Void.TYPE);
        } else if (s.toString().trim().length() > 0) {
            this.submitButton.setTextColor(this.context.getResources().getColor(R.color.publish_cursor));
        } else {
            this.submitButton.setTextColor(this.context.getResources().getColor(R.color.s3));
        }
    }

    /**
     * Creates the loading dialog once and reuses it afterwards, and never calls show on it while
     * it is already showing, such as on a resubmit after login.
     */
    public void showProgress() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6193, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6193, new Class[0], Void.TYPE);
            return;
        }
        if (this.progressDialog == null) {
            this.progressDialog = new LoadingDialog(this.context);
            this.progressDialog.setMessage(this.context.getString(R.string.comment_post));
        }
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6194, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6194, new Class[0], Void.TYPE);
        } else if (isShowing()) {
            dismiss();
        }
    }
}
