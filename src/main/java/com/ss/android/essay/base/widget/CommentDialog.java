/*
 * Shows a comment box pinned to the bottom of the screen for one feed item, and queues the typed
 * comment with the comment module. bindAndShow stores the item and host callback. onCreate
 * inflates the layout and wires the input and send button. onStart refills the editor, and
 * onTextChanged keeps the item's commentDraft in step with the text. The send button and the
 * keyboard action both lead into submitComment. The item must be bound before the dialog starts,
 * because onStart, onTextChanged and submitComment read feedData without a null check.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog2;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.mobile.MobileFlowHelper;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.baseview.feed.contract.FeedAdapterHost;
import com.ss.android.essay.baseview.feed.widget.ImeFrameLayout;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.data.CommentRecord;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.KeyboardUtils;

public class CommentDialog extends BaseDialog2 implements TextWatcher, ImeFrameLayout.ImeEventListener {
    /**
     * Checked at the top of each overridden method: when PatchProxy.isSupport reports support for
     * the call, PatchProxy.accessDispatch handles it and the rest of the body is skipped. Each
     * anonymous class keeps its own field of this name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Item being commented on. Its commentDraft holds the unsent text, so what was typed is still
     * there the next time the dialog opens for the same item.
     */
    private FeedItem feedData;
    /**
     * Bound to the looper of the thread that builds the dialog, and used only to defer the
     * keyboard request.
     */
    private Handler handler = new Handler();
    protected EditText commentInput;
    private TextView sendButton;
    protected Context context;
    /**
     * When non-empty, onStart shows this text instead of the item's saved draft.
     */
    private String initialText;
    /**
     * Host told about a submission before the comment is queued; it may be null.
     */
    private FeedAdapterHost callback;

    public CommentDialog(Context context) {
        super(context, R.style.feed_comment_dialog);
        this.context = context;
        // Content behind the box stays undimmed, and FLAG_NOT_TOUCH_MODAL lets touches outside the
        // window reach the windows behind it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 969, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 969, new Class[]{boolean.class}, Void.TYPE);
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        // The keyboard request is posted rather than run directly, so it runs after the focus
        // change has been handled. It is posted on every focus change, whether focus was gained or
        // lost.
        handler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1000, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1000, new Class[0], Void.TYPE);
                    return;
                }
                // commentInput is assigned only in bindViews, so a focus change before onCreate
                // would find it null.
                if (commentInput != null) {
                    KeyboardUtils.showKeyboard(getContext(), commentInput);
                }
            }
        });
    }

    public View getRootView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 970, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 970, new Class[0], View.class);
        } else {
            return findViewById(R.id.root_view);
        }
    }

    public int getLayoutId() {
        return R.layout.feed_comment_dialog;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 971, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 971, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The window is full width, only as tall as its content, and anchored to the bottom edge.
        // bindViews runs after setContentView because the view lookups need the inflated layout.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        bindViews();
    }

    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 972, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 972, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // The caret is moved to the end of the restored text. For example, a draft of "hi" puts
        // the caret at index 2.
        if (!StringUtils.isEmpty(initialText)) {
            commentInput.setText(initialText);
            commentInput.setSelection(initialText.length());
        } else {
            commentInput.setText(feedData.commentDraft);
            commentInput.setSelection(commentInput.getText().length());
        }
    }

    private void bindViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 973, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 973, new Class[0], Void.TYPE);
            return;
        }
        ImeFrameLayout rootView = (ImeFrameLayout) findViewById(R.id.root_view);
        rootView.setOnImeEventListener(this);
        commentInput = (EditText) findViewById(R.id.comment_input);
        sendButton = (TextView) findViewById(R.id.comment_send);
        // The dialog watches its own text, so every edit updates the saved draft and the send
        // button colour.
        commentInput.addTextChangedListener(this);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 940, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 940, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // Both send paths log an "out_comment" event with the item id before submitting.
                // Only the label tells them apart: "send" here, "send_keyboard" for the keyboard
                // action.
                EventTracker.getInstance().onEvent(context, "out_comment", "send", feedData.essay.mItemId, 0L);
                submitComment();
            }
        });
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Runs for every editor action, whatever its actionId. Returning false leaves the
            // event unconsumed, so the default action handling still runs.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (PatchProxy.isSupport(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 1002, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 1002, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)).booleanValue();
                }
                EventTracker.getInstance().onEvent(context, "out_comment", "send_keyboard", feedData.essay.mItemId, 0L);
                submitComment();
                return false;
            }
        });
    }

    public void bindAndShow(FeedItem feedData, FeedAdapterHost callback) {
        if (PatchProxy.isSupport(new Object[]{feedData, callback}, this, changeQuickRedirect, false, 974, new Class[]{FeedItem.class, FeedAdapterHost.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{feedData, callback}, this, changeQuickRedirect, false, 974, new Class[]{FeedItem.class, FeedAdapterHost.class}, Void.TYPE);
        } else if (feedData == null) {
            dismiss();
        } else {
            this.feedData = feedData;
            this.callback = callback;
            show();
        }
    }

    private void submitComment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 975, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 975, new Class[0], Void.TYPE);
        } else if (!MobileFlowHelper.checkMobileBound(this.context, null)) {
            if (!AccountManager.getInstance().isLogin()) {
                Intent intent = new Intent(context, EssayLoginActivity.class);
                intent.putExtra("from", "feed_comment");
                context.startActivity(intent);
                Toast.makeText(context, R.string.login_first, Toast.LENGTH_SHORT).show();
                return;
            }
            String comment = commentInput.getText().toString().trim();
            // Text that is empty after trimming is ignored without a message. The limit applies to
            // the trimmed length: 400 characters passes, 401 shows the length toast.
            if (comment.length() != 0) {
                if (comment.length() > 400) {
                    UIUtils.displayToast(context, R.string.comment_exceed_length_limit);
                } else if (!NetworkUtils.isNetworkAvailable(context)) {
                    // Centred, the same toast position the detail dialog uses.
                    UIUtils.displayToast(context, R.string.ss_comment_error_no_network, Gravity.CENTER);
                } else {
                    if (callback != null) {
                        callback.onCommentSubmit(feedData);
                    }
                    // The first match wins, in this order: video 3, multi-image 4, single image 1,
                    // GIF 2, anything else 0. An essay flagged as both multi-image and GIF
                    // therefore gets 4.
                    int type;
                    if (this.feedData.essay.isRealVideo()) {
                        type = 3;
                    } else if (this.feedData.essay.mIsMultiImage) {
                        type = 4;
                    } else if (this.feedData.essay.isSingleImage()) {
                        type = 1;
                    } else if (this.feedData.essay.mIsGif) {
                        type = 2;
                    } else {
                        type = 0;
                    }
                    CommentModuleService commentService = ServiceLocator.getService(CommentModuleService.class);
                    if (commentService != null) {
                        // feedData.essay is cast to Essay, so it must be one. The timestamp is in
                        // whole seconds: 1700000000123 ms becomes 1700000000.
                        commentService.getCommentManager().queue(new CommentRecord(feedData.essay.mGroupId, feedData.essay.mItemId,
                                feedData.essay.mTag, feedData.essay.getItemKey(), comment, null, 0L,
                                0, (System.currentTimeMillis() / 1000L), feedData.essay.mContent,
                                feedData.essay.mCategoryName, feedData.essay.mCategoryId,
                                type));
                    }

                    // The dialog stays open after sending. Clearing the input also fires
                    // onTextChanged, which empties the draft and greys the button; the explicit
                    // reset below covers the draft directly as well.
                    commentInput.setText("");
                    this.feedData.commentDraft = "";
                }
            }
        }
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Only the edited text is read; the position arguments are not used. Whitespace-only text
     * saves an empty draft and turns the button colour s3. Anything else is saved untrimmed (for
     * example "  hi ") and turns it s20; trimming happens only at submit.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (PatchProxy.isSupport(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 976, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 976, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (s != null) {
            String content = s.toString();
            if (TextUtils.isEmpty(content.trim())) {
                feedData.commentDraft = "";
                this.sendButton.setTextColor(context.getResources().getColor(R.color.s3));
                return;
            }
            feedData.commentDraft = content;
            this.sendButton.setTextColor(context.getResources().getColor(R.color.s20));
        }
    }

    @Override
    public void onImeShown() {
    }

    @Override
    public void onImeHidden() {
    }

    /**
     * Dismisses only while showing and never calls the superclass, so the back key does nothing
     * more than close the box.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 977, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 977, new Class[0], Void.TYPE);
        } else if (isShowing()) {
            dismiss();
        }
    }
}
