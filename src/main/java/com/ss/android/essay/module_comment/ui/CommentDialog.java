/*
 * Bottom-anchored dialog for writing a comment on a SpipeItem or a reply to one comment; on submit
 * it queues a CommentRecord with CommentManager.INSTANCE, posts a CommentPlaceholder event and
 * closes. Callers pick the target through showForItem, showForReply or bindComment, which store
 * item, replyId and replyToUser and then call show(). onCreate builds the views, and onStart
 * refills the editor from draftText and picks the hint. Typing keeps draftText and the submit
 * color in step through afterTextChanged, while setMenuItems supplies the attached image URIs. The
 * picture and gif buttons only post EventBus events; submitComment checks the delegate, login,
 * emptiness, length and network before sending.
 */
package com.ss.android.essay.module_comment.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.BaseDialog2;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.model.EmptyPayload;
import com.ss.android.essay.basemodel.essay.model.EmptyRecord;
import com.ss.android.essay.baseview.feed.widget.ImeFrameLayout;
import com.ss.android.essay.mi_comment.CommentManager2;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.CommentPopup;
import com.ss.android.essay.mi_comment.delegate.CommentViewDelegate;
import com.ss.android.essay.mi_comment.model.CommentPlaceholder;
import com.ss.android.essay.mi_comment.data.CommentRecord;
import com.ss.android.essay.mi_detail.DetailMarker;
import com.ss.android.essay.module_comment.R;
import com.ss.android.essay.module_comment.utils.AppLogHelper;
import com.ss.android.essay.module_comment.utils.CommentConfigHelper;
import com.ss.android.essay.module_comment.utils.CommentManager;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.KeyboardUtils;
import com.ss.android.sdk.data.CommentItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentDialog extends BaseDialog2 implements TextWatcher, ImeFrameLayout.ImeEventListener, CommentPopup {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Target of the comment and the source of the ids, tag and key in the queued record. The log
     * calls that need its item id are skipped while it is null.
     */
    protected SpipeItem item;
    /**
     * Id of the comment being replied to, or 0 for a comment on the item itself, as set by
     * showForItem; it is copied into the queued CommentRecord.
     */
    protected long replyId;
    protected String replyToUser;
    /**
     * Set only by bindComment and cleared by showForReply, so it is non-null only while replying
     * to a known CommentItem.
     */
    protected CommentItem replyComment;
    /**
     * Whether the picture button and divider show. setPicEnabled may set it before the views
     * exist, and initViews applies it when they are created.
     */
    private boolean picVisible;
    /**
     * Raised in onStart so that the next window focus change posts a keyboard request for the
     * editor.
     */
    private boolean pendingFocus;
    protected Context context;
    protected AccountManager accountManager;

    protected EditText commentEditor;
    private TextView submitButton;
    private ImageView picButton;
    private ImageView gifButton;
    private String hintText;
    private View divider;

    /**
     * Latest raw editor text from afterTextChanged, restored by onStart. clearDraft empties it
     * before a send so the next showing starts blank.
     */
    private String draftText;
    private String content;
    /**
     * Attached image URIs from setMenuItems. The field is never reassigned, and a non-empty list
     * lets an empty text still be submitted.
     */
    private List<String> imagePaths = new ArrayList<>();
    private CommentModuleService commentService;

    @Override
    public View getContentView() {
        // When PatchProxy.isSupport reports a redirect for this method, PatchProxy.accessDispatch
        // runs in its place and the body is skipped; most methods below start with the same guard.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6135, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6135, new Class[0], View.class);
        }
        return findViewById(R.id.root_view);
    }

    public int getLayoutId() {
        return R.layout.detail_comment_dialog;
    }

    public CommentDialog(Context context) {
        super(context, R.style.comment_detail_dialog);
        this.context = context;
        // Looked up once for submitComment. If the lookup yields null, submitComment has no
        // delegate, so it neither intercepts nor requires login.
        commentService = ServiceLocator.getService(CommentModuleService.class);
        // Inside a DetailMarker context the window is not touch modal, so touches outside the
        // dialog go to the windows behind it rather than being consumed.
        if (this.context instanceof DetailMarker) {
            // FLAG_NOT_TOUCH_MODAL
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 6136, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 6136, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls need it. The window is
        // then stretched to full width, sized to its content and pinned to the bottom edge.
        setContentView(getLayoutId());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // accountManager is first assigned here, so submitComment relies on onCreate having run.
        accountManager = AccountManager.getInstance();
        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6137, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6137, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        // The keyboard is requested only while pendingFocus is set. The request is posted to the
        // editor, so it runs after this focus callback returns, and it goes through
        // setTouchOutside(true).
        if (this.pendingFocus) {
            this.commentEditor.post(new Runnable() {
                public static ChangeQuickRedirect patchRedirect;

                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6099, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6099, new Class[0], Void.TYPE);
                    } else {
                        CommentDialog.this.setTouchOutside(true);
                    }
                }
            });
        } else {
            this.pendingFocus = false;
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6138, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6138, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Marks that the coming focus change should open the keyboard.
        this.pendingFocus = true;
        // A stored draft is put back with the cursor at its end; for example, the draft "abc"
        // gives selection 3. With no draft the editor is cleared, which also drops text left from
        // an earlier showing.
        if (!StringUtils.isEmpty(this.draftText)) {
            this.commentEditor.setText(this.draftText);
            this.commentEditor.setSelection(this.draftText.length());
        } else {
            this.commentEditor.setText("");
        }
        // Hint precedence: an explicit hintText first, then the reply_to string filled with
        // replyToUser, then the generic share hint for a top-level comment.
        if (this.hintText != null) {
            this.commentEditor.setHint(this.hintText);
        } else if (this.replyToUser != null) {
            this.commentEditor.setHint(this.context.getString(R.string.reply_to, new Object[]{this.replyToUser}));
        } else {
            this.commentEditor.setHint(this.context.getString(R.string.ss_share_hint));
        }
    }

    /**
     * Looks up each view once and wires its listener; it is called only from onCreate, after
     * setContentView.
     */
    private void initViews() {
        int i = 0;
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6139, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6139, new Class[0], Void.TYPE);
            return;
        }
        ((ImeFrameLayout) findViewById(R.id.root_view)).setOnImeEventListener(this);
        this.commentEditor = (EditText) findViewById(R.id.comment_editor);
        this.submitButton = (TextView) findViewById(R.id.submit_btn);
        // The dialog watches its own editor so that each edit updates draftText and the submit
        // button color.
        this.commentEditor.addTextChangedListener(this);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6165, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6165, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                CommentDialog.this.submitComment();
            }
        });
        this.picButton = (ImageView) findViewById(R.id.iv_post_img);
        this.picButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6071, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6071, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // The log call needs the item's id, so it is skipped when no item is bound. The
                // EmptyRecord event is posted either way for its subscribers.
                if (CommentDialog.this.item != null) {
                    AppLogHelper.logDurationEvent(CommentDialog.this.context, "detail", "comment_pic", CommentDialog.this.item.mItemId, 0);
                }
                EventBus.getDefault().post(new EmptyRecord());
            }
        });
        // The divider follows the picture button.
        this.picButton.setVisibility(this.picVisible ? View.VISIBLE : View.GONE);
        // Both views take their visibility from picVisible, which setPicEnabled may have set
        // before onCreate.
        this.divider = findViewById(R.id.divider);
        this.divider.setVisibility(this.picVisible ? View.VISIBLE : View.GONE);
        this.gifButton = (ImageView) findViewById(R.id.iv_post_gif);
        // The gif button shows only when the service and its CommentManager2 both exist and report
        // the gif state as on; otherwise it stays hidden.
        CommentModuleService service = ServiceLocator.getService(CommentModuleService.class);
        CommentManager2 commentManager = null;
        if (service != null) {
            commentManager = service.getCommentManager();
        }
        boolean commentGifEnglable = false;
        if (commentManager != null) {
            commentGifEnglable = commentManager.getGifVisibleState();
        }
        ImageView imageView = this.gifButton;
        // i starts at 0, which is View.VISIBLE, and becomes 8, which is View.GONE, when gif is
        // off.
        if (!commentGifEnglable) {
            i = 8;
        }
        imageView.setVisibility(i);
        this.gifButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 6107, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 6107, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // Posted whether or not an item is bound; only the log call depends on item.
                EventBus.getDefault().post(new EmptyPayload());
                if (CommentDialog.this.item != null) {
                    AppLogHelper.logDurationEvent(CommentDialog.this.context, "first_comment_gif", "click", CommentDialog.this.item.mItemId, 0);
                }
            }
        });
    }

    /**
     * Shows the picture button only when CommentConfigHelper's flag is set and enabled is true;
     * with the flag unset, setPicEnabled(true) still hides it. The state is stored first so that a
     * call made before onCreate takes effect when initViews runs. The view update is skipped while
     * picButton is null.
     */
    @Override
    public void setPicEnabled(boolean enabled) {
        boolean current;
        int i = 0;
        if (PatchProxy.isSupport(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6140, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6140, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (CommentConfigHelper.isConfigFlagSet() && enabled) {
            current = true;
        } else {
            current = false;
        }
        this.picVisible = current;
        if (this.picButton != null) {
            this.picButton.setVisibility(this.picVisible ? View.VISIBLE : View.GONE);
            View view = this.divider;
            if (!this.picVisible) {
                i = 8;
            }
            view.setVisibility(i);
        }
    }

    /**
     * A top-level comment on item: reply id 0 and no reply user, so onStart falls back to the
     * share hint unless hintText is set.
     */
    public void showForItem(SpipeItem item) {
        if (!PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 6141, new Class[]{SpipeItem.class}, Void.TYPE)) {
            showForReply(item, 0, null);
        } else {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 6141, new Class[]{SpipeItem.class}, Void.TYPE);
        }
    }

    public void showForReply(SpipeItem item, long id, String replyUser) {
        if (PatchProxy.isSupport(new Object[]{item, new Long(id), replyUser}, this, patchRedirect, false, 6143, new Class[]{SpipeItem.class, Long.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, new Long(id), replyUser}, this, patchRedirect, false, 6143, new Class[]{SpipeItem.class, Long.TYPE, String.class}, Void.TYPE);
            return;
        }
        // A null item closes the dialog rather than opening an editor with no new target.
        if (item == null) {
            dismiss();
            return;
        }
        this.item = item;
        this.replyId = id;
        this.replyToUser = replyUser;
        // Clears any CommentItem bound by an earlier bindComment so the dialog does not keep an
        // old reply target.
        this.replyComment = null;
        show();
    }

    /**
     * Binds a reply to commentItem, taking its mId as replyId and its mUserName for the hint. A
     * null comment falls back to a top-level comment, and a null item dismisses.
     */
    @Override
    public void bindComment(SpipeItem item, CommentItem commentItem) {
        if (!PatchProxy.isSupport(new Object[]{item, commentItem}, this, patchRedirect, false, 6144, new Class[]{SpipeItem.class, CommentItem.class}, Void.TYPE)) {
            if (item == null) {
                dismiss();
                return;
            }
            if (commentItem == null) {
                showForItem(item);
                return;
            }
            this.item = item;
            this.replyComment = commentItem;
            this.replyId = this.replyComment.mId;
            this.replyToUser = this.replyComment.mUserName;
            show();
            return;
        }
        PatchProxy.accessDispatch(new Object[]{item, commentItem}, this, patchRedirect, false, 6144, new Class[]{SpipeItem.class, CommentItem.class}, Void.TYPE);
    }

    /**
     * Sends the editor content in this order: log the tap, let the delegate intercept, require
     * login when a delegate exists, then reject empty, over-long or offline input before clearing
     * the draft and queuing the record.
     */
    public void submitComment() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6145, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6145, new Class[0], Void.TYPE);
            return;
        }
        if (this.item != null) {
            AppLogHelper.logDurationEvent(this.context, "comment", "write_confirm", this.item.mItemId, 0);
        }
        CommentViewDelegate commendViewDelegate = null;
        if (this.commentService != null) {
            commendViewDelegate = this.commentService.getCommentView();
        }
        // A delegate that intercepts the "comment" action ends the submit here, leaving the text
        // and the draft as they are.
        if (commendViewDelegate != null && commendViewDelegate.shouldIntercept(this.context, "comment")) {
            return;
        }
        // Without a delegate the login check is skipped. A logged-out user with a delegate is
        // handed to onAttach instead of sending.
        if (accountManager.isLogin() || commendViewDelegate == null) {
            // The content is trimmed, so whitespace-only text with no images counts as empty and
            // returns silently, with no toast.
            this.content = this.commentEditor.getText().toString().trim();
            if (this.content.length() == 0 && CollectionUtils.isEmpty(this.imagePaths)) {
                return;
            }
            // The limit applies to the trimmed text: 401 characters shows the length toast and 400
            // passes. The dialog stays open with the text intact.
            if (this.content.length() > 400) {
                UIUtils.displayToast(this.context, R.string.comment_exceed_length_limit);
            } else if (!NetworkUtils.isNetworkAvailable(this.context)) {
                UIUtils.displayToast(this.context, R.string.ss_comment_error_no_network, Gravity.CENTER);
            } else {
                // The draft is cleared only once every check has passed, so a rejected submit
                // keeps it for the next showing.
                clearDraft();
                // Only Essay items are queued; other items still post the placeholder and dismiss.
                // The type comes from the first matching check, in the order video, multi-image,
                // single image, gif, else 0, so a real video that is also marked multi-image gets
                // 3.
                if (this.item instanceof Essay) {
                    int type = 0;
                    if (((Essay) this.item).isRealVideo()) {
                        type = 3;
                    } else if (((Essay) this.item).mIsMultiImage) {
                        type = 4;
                    } else if (((Essay) this.item).isSingleImage()) {
                        type = 1;
                    } else if (((Essay) this.item).mIsGif) {
                        type = 2;
                    }
                    // The timestamp is in whole seconds, since integer division drops the rest;
                    // for example, 1500 ms becomes 1.
                    CommentManager.INSTANCE.queue(new CommentRecord(this.item.mGroupId, this.item.mItemId, this.item.mTag, this.item.getItemKey(), this.content, this.imagePaths, this.replyId, 0, System.currentTimeMillis() / 1000, ((Essay) this.item).mContent, ((Essay) this.item).mCategoryName, ((Essay) this.item).mCategoryId, type));
                    // At most one "second_comment_gif" event is logged per send. The loop stops at
                    // the first URI whose scheme is not "file", such as a content or https URI,
                    // while a list holding only file paths logs nothing.
                    if (this.imagePaths != null) {
                        Iterator<String> it = this.imagePaths.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                if (!"file".equals(Uri.parse(it.next()).getScheme())) {
                                    AppLogHelper.logDurationEvent(this.context, "second_comment_gif", "send", this.item.mItemId, 0);
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                // Reached for every send that passed the checks, Essay or not; the dialog then
                // closes.
                EventBus.getDefault().post(new CommentPlaceholder());
                dismiss();
            }
        } else {
            commendViewDelegate.onAttach(getContext());
        }
    }

    /**
     * Colors the submit button as active when the trimmed text is non-empty and stores the
     * untrimmed text as draftText, so leading and trailing spaces come back in onStart. This
     * method and setMenuItems both set the color, and whichever ran last wins.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!PatchProxy.isSupport(new Object[]{s}, this, patchRedirect, false, 6146, new Class[]{Editable.class}, Void.TYPE)) {
            if (s.toString().trim().length() > 0) {
                this.submitButton.setTextColor(this.context.getResources().getColor(R.color.publish_cursor));
            } else {
                this.submitButton.setTextColor(this.context.getResources().getColor(R.color.s3));
            }
            this.draftText = s.toString();
            return;
        }
        PatchProxy.accessDispatch(new Object[]{s}, this, patchRedirect, false, 6146, new Class[]{Editable.class}, Void.TYPE);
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

    /**
     * Back only dismisses a showing dialog; super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        if (!PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 6147, new Class[0], Void.TYPE)) {
            if (isShowing()) {
                dismiss();
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 6147, new Class[0], Void.TYPE);
    }

    /**
     * Replaces the attached images with the elements of uris; the field keeps its own list rather
     * than the caller's. The submit button is colored active when the list is non-empty.
     */
    @Override
    public void setMenuItems(List<String> uris) {
        if (PatchProxy.isSupport(new Object[]{uris}, this, patchRedirect, false, 6148, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uris}, this, patchRedirect, false, 6148, new Class[]{List.class}, Void.TYPE);
            return;
        }
        this.imagePaths.clear();
        this.imagePaths.addAll(uris);
        if (CollectionUtils.isEmpty(this.imagePaths)) {
            this.submitButton.setTextColor(this.context.getResources().getColor(R.color.s3));
        } else {
            this.submitButton.setTextColor(this.context.getResources().getColor(R.color.publish_cursor));
        }
    }

    /**
     * Empties draftText without touching the editor; the next onStart then clears the editor
     * because the draft is empty.
     */
    @Override
    public void clearDraft() {
        this.draftText = "";
    }

    /**
     * true opens the soft keyboard on the editor and false closes it. onWindowFocusChanged uses
     * this to open the keyboard once the window has focus.
     */
    @Override
    public void setTouchOutside(boolean isTouchOutside) {
        if (!PatchProxy.isSupport(new Object[]{new Byte(isTouchOutside ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6149, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            if (isTouchOutside) {
                KeyboardUtils.showKeyboard(this.context, this.commentEditor);
            } else {
                KeyboardUtils.hideKeyboard(this.context, this.commentEditor);
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{new Byte(isTouchOutside ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 6149, new Class[]{Boolean.TYPE}, Void.TYPE);
        }
    }
}
