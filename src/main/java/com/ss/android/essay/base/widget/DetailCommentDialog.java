/*
 * Shows a bottom-anchored comment or reply box for a detail-page item. It restores a draft, sets a
 * hint, and queues the comment with the comment module, then tells listeners through EventBus and
 * closes. The showFor methods record the item and reply target, then call show(). onStart refills
 * the editor and arms the keyboard flag, and the first focus gain after that posts a
 * ShowKeyboardTask. The submit button goes through DetailSubmitClickListener into submitComment.
 * draftText outlives a single show: afterTextChanged keeps it current, and clearDraft empties it
 * just before a comment is queued.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.CollectionUtils;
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
import com.ss.android.essay.basemodel.essay.model.EmptyPayload;
import com.ss.android.essay.basemodel.essay.model.EmptyRecord;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.baseview.feed.widget.ImeFrameLayout;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.model.CommentPlaceholder;
import com.ss.android.essay.mi_comment.data.CommentRecord;
import com.ss.android.essay.mi_detail.DetailMarker;
import com.ss.android.essay.module_comment.utils.AppLogHelper;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.KeyboardUtils;
import com.ss.android.sdk.data.CommentItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DetailCommentDialog extends BaseDialog2 implements TextWatcher, ImeFrameLayout.ImeEventListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    protected Context context;
    protected EditText commentEditor;
    private TextView submitButton;
    private ImageView postImageButton, postGifButton;
    /**
     * Image paths sent with the comment. Text that is empty after trimming, together with an empty
     * list here, counts as nothing to send.
     */
    private List<String> imagePaths = new ArrayList<>();
    protected AccountManager account;
    /**
     * 0 when the comment is not a reply, as showForItem passes. The value goes into the queued
     * CommentRecord.
     */
    protected long replyToId;
    /**
     * Used for the "reply to" hint when no explicit hint is set.
     */
    protected String replyToName;
    protected CommentItem replyToComment;
    protected SpipeItem item;
    private String commentText;
    /**
     * Read only in initViews, so it decides the visibility of the image button and divider when
     * the views are created; changing it afterwards has no effect on them.
     */
    private boolean showImage;
    private View divider;
    /**
     * Survives dismissal, so reopening the dialog restores unsent text until clearDraft runs.
     */
    private String draftText;
    private boolean showKeyboardOnFocus;
    /**
     * Once set by showForItemWithHint, this field is never cleared by the other show methods. It
     * keeps taking priority in later shows.
     */
    private String hintText;

    public DetailCommentDialog(Context context) {
        super(context, R.style.comment_detail_dialog);
        this.context = context;

        // Only inside a DetailMarker context can touches outside this window pass to the page
        // behind it.
        if (this.context instanceof DetailMarker) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    public int getLayoutId() {
        return R.layout.detail_comment_dialog;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 980, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 980, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        account = AccountManager.getInstance();
        initViews();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 981, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 981, new Class[]{boolean.class}, Void.TYPE);
            return;
        }

        super.onWindowFocusChanged(hasFocus);
        // The flag is set in onStart, so each show requests the keyboard. Posting to the editor
        // runs the request after the view is attached. It fires once per show, on focus gain.
        if (hasFocus && showKeyboardOnFocus) {
            showKeyboardOnFocus = false;
            commentEditor.post(new ShowKeyboardTask(this));
        } else {
            // Any focus event that is not a gain with the flag set also clears the flag. A focus
            // loss before the first gain therefore cancels the keyboard request for this show.
            showKeyboardOnFocus = false;
        }
    }

    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 982, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 982, new Class[0], Void.TYPE);
            return;
        }

        super.onStart();
        showKeyboardOnFocus = true;
        if (!StringUtils.isEmpty(draftText)) {
            commentEditor.setText(draftText);
            commentEditor.setSelection(draftText.length());
        } else {
            // An empty draft sets empty text. This fires afterTextChanged, which greys the submit
            // button.
            commentEditor.setText("");
        }

        // Hint priority: an explicit hint first, then "reply to" with the name, then the default
        // share hint.
        if (hintText != null){
            commentEditor.setHint(hintText);
        } else if (replyToName != null) {
            commentEditor.setHint(context.getString(R.string.reply_to, replyToName));
        } else {
            commentEditor.setHint(context.getString(R.string.ss_share_hint));
        }
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 983, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 983, new Class[0], Void.TYPE);
            return;
        }

        ImeFrameLayout rootView = (ImeFrameLayout) findViewById(R.id.root_view);
        rootView.setOnImeEventListener(this);

        commentEditor = (EditText) findViewById(R.id.comment_editor);
        submitButton = (TextView) findViewById(R.id.submit_btn);

        commentEditor.addTextChangedListener(this);

        // Submit clicks are routed through DetailSubmitClickListener into submitComment.
        submitButton.setOnClickListener(new DetailSubmitClickListener(this));

        postImageButton = (ImageView) findViewById(R.id.iv_post_img);
        postImageButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 947, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 947, new Class[]{View.class}, Void.TYPE);
                    return;
                }

                if (item != null) {
                    EventTracker.getInstance().onEvent(context, "detail", "comment_pic", item.mItemId, 0L);
                }
                // The click is only logged (when an item is set) and announced as an EmptyRecord
                // event. Anything further is left to EventBus subscribers.
                EventBus.getDefault().post(new EmptyRecord());
            }
        });
        postImageButton.setVisibility(showImage ? View.VISIBLE : View.GONE);
        divider = findViewById(R.id.divider);
        divider.setVisibility(showImage ? View.VISIBLE : View.GONE);

        postGifButton = (ImageView) findViewById(R.id.iv_post_gif);
        postGifButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 968, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 968, new Class[]{View.class}, Void.TYPE);
                    return;
                }

                EventBus.getDefault().post(new EmptyPayload());
            }
        });

        // The GIF button is hidden here regardless of showImage, so its click handler cannot be
        // reached from the screen.
        postGifButton.setVisibility(View.GONE);
    }

    public void showForItem(SpipeItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 985, new Class[]{SpipeItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 985, new Class[]{SpipeItem.class}, Void.TYPE);
        } else {
            // A top-level comment: the reply id 0 and the null name make onStart fall back to the
            // hint text or the default hint.
            showForReply(item, 0L, null);
        }
    }

    public void showForItemWithHint(SpipeItem item, String hint) {
        if (PatchProxy.isSupport(new Object[]{item, hint}, this, changeQuickRedirect, false, 986, new Class[]{SpipeItem.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, hint}, this, changeQuickRedirect, false, 986, new Class[]{SpipeItem.class, String.class}, Void.TYPE);
            return;
        }

        hintText = hint;
        showForItem(item);
    }

    public void showForReply(SpipeItem item, long replyToId, String replyToName) {
        if (PatchProxy.isSupport(new Object[]{item, new Long(replyToId), replyToName}, this, changeQuickRedirect, false, 987, new Class[]{SpipeItem.class, Long.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, new Long(replyToId), replyToName}, this, changeQuickRedirect, false, 987, new Class[]{SpipeItem.class, Long.TYPE, String.class}, Void.TYPE);
            return;
        }

        // A null item closes the dialog instead of showing it. Otherwise the item and reply target
        // replace the previous ones, and any earlier replyToComment is dropped.
        if (item == null) {
            dismiss();
            return;
        }
        this.item = item;
        this.replyToId = replyToId;
        this.replyToName = replyToName;
        this.replyToComment = null;
        show();
    }


    public void submitComment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 989, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 989, new Class[0], Void.TYPE);
            return;
        }

        // "write_confirm" is logged before any of the checks below, so attempts that are later
        // refused are counted too.
        if (item != null) {
            EventTracker.getInstance().onEvent(context, "comment", "write_confirm", item.mItemId, 0L);
        }

        // The checks run in a fixed order, and each failure returns with the draft untouched:
        // mobile binding (silent), login (opens the login screen), empty input (silent), length
        // over 400 after trimming, and network (centred toast).
        if (MobileFlowHelper.checkMobileBound(context, "comment")) {
            return;
        }

        if (!this.account.isLogin()) {
            // 没有登陆
            Intent intent = new Intent(context, EssayLoginActivity.class);
            context.startActivity(intent);
            ToastHelper.showToast(getContext(), R.string.login_first);
            return;
        }

        commentText = commentEditor.getText().toString().trim();
        boolean isEmpty = commentText.length() == 0 && CollectionUtils.isEmpty(imagePaths);
        if (isEmpty) {
            return;
        }

        if (commentText.length() > 400) {
            UIUtils.displayToast(context, R.string.comment_exceed_length_limit);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            UIUtils.displayToast(context, R.string.ss_comment_error_no_network, Gravity.CENTER);
            return;
        }

        // From here the send is committed: the draft is cleared before queueing. For an item that
        // is not an Essay nothing is queued, yet the placeholder event is still posted and the
        // dialog still closes.
        clearDraft();
        if (item instanceof Essay) {
            // The first match wins: video 3, multi-image 4, single image 1, GIF 2, otherwise 0.
            int type = 0;
            if (((Essay) item).isRealVideo()) {
                type = 3;
            } else if (((Essay) item).mIsMultiImage) {
                type = 4;
            } else if (((Essay) item).isSingleImage()) {
                type = 1;
            } else if (((Essay) item).mIsGif) {
                type = 2;
            }
            CommentModuleService commentService = ServiceLocator.getService(CommentModuleService.class);
            if (commentService != null) {
                commentService.getCommentManager().queue(new CommentRecord(item.mGroupId, item.mItemId, item.mTag,
                        item.getItemKey(), commentText, imagePaths, replyToId, 0,
                        (long) (System.currentTimeMillis() / 1000.0), ((Essay) item).mContent,
                        ((Essay) item).mCategoryName, ((Essay) item).mCategoryId,
                        type));

                if (imagePaths != null) {
                    for (String path : imagePaths) {
                        if ("file".equals(Uri.parse(path).getScheme())) {
                            continue;
                        }
                        AppLogHelper.logDurationEvent(context, "second_comment_gif", "send", item.mItemId, 0L);

                        break;
                    }
                }
            }
        }

        EventBus.getDefault().post(new CommentPlaceholder());
        dismiss();

    }


    public void afterTextChanged(Editable s) {
        if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 990, new Class[]{Editable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, 990, new Class[]{Editable.class}, Void.TYPE);
            return;
        }

        // The submit button turns s3 when the text is empty after trimming and publish_cursor
        // otherwise. The draft is saved untrimmed.
        String content = s.toString();
        if (content.trim().length() <= 0) {
            this.submitButton.setTextColor(this.context.getResources().getColor(R.color.s3));
        } else {
            this.submitButton.setTextColor(this.context.getResources().getColor(R.color.publish_cursor));
        }
        draftText = s.toString();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onImeShown() {
    }

    @Override
    public void onImeHidden() {
    }


    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 991, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 991, new Class[0], Void.TYPE);
            return;
        }

        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * ShowKeyboardTask calls this with true. Both directions act on the comment editor through
     * KeyboardUtils.
     */
    public void setKeyboardVisible(boolean visible) {
        if (PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 993, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 993, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }

        if (visible) {
            KeyboardUtils.showKeyboard(this.context, commentEditor);
        } else {
            KeyboardUtils.hideKeyboard(this.context, commentEditor);
        }
    }

    /**
     * Only the stored draft is cleared, not the editor. submitComment dismisses right after, and
     * the next onStart then finds no draft and empties the editor.
     */
    public void clearDraft() {
        this.draftText = "";
    }
}
