/*
 * Builds a chat input bar from three stacked slots: a text-entry menu, an emoji picker and a
 * suggestion strip that reacts to typed text. initView inflates the outer layout and finds the
 * three FrameLayout slots. inflateMenus then fills them, using custom menus if they were set
 * beforehand, hides the picker and the strip, and wires the listeners through setupListeners. User
 * actions in the child menus go to a single ChatInputMenuListener, while typed text is debounced
 * through messageHandler into handleMsg, which passes it to the suggestion strip. Each method
 * first asks PatchProxy whether a replacement is registered on quickRedirect; if one is, that
 * replacement runs instead of the method's own body.
 */
package com.ss.android.essay.module_im_baseui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im_baseui.ImManager;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.bean.ImageContent;
import com.ss.android.essay.module_im_baseui.widget.expression.EmojiconMenu;
import com.ss.android.essay.module_im_baseui.widget.expression.EmojiconMenu2;
import com.ss.android.essay.module_im_baseui.widget.expression.InputRelationLayout;

public class ChatInputMenu extends LinearLayout implements WeakHandler.HandlerCallback {
    /**
     * Shared by every instance; when PatchProxy.isSupport reports a replacement for a method's
     * numeric id, that method returns right after dispatching to it.
     */
    public static ChangeQuickRedirect quickRedirect;

    protected LayoutInflater inflater;
    /**
     * Null until inflateMenus or setCustomPrimaryMenu runs; setupListeners, toggleEmojiconMenu,
     * onBackPressed and hideEmojiconMenu use this and emojiconMenu without null checks, so
     * inflateMenus must come first.
     */
    protected ChatInputMenuBase primaryMenu;
    protected EmojiconMenu2 emojiconMenu;
    protected InputRelationLayout inputRelationMenu;
    /**
     * Optional receiver of all forwarded events; every callback checks it for null, so events are
     * dropped while it is unset.
     */
    private ChatInputMenuListener listener;

    private Handler handler = new Handler();
    /**
     * A WeakHandler with this view as its callback, so the messages it delivers arrive in
     * handleMsg; it carries both the debounced text (what 1001) and the delayed emoji-picker
     * reveal.
     */
    private Handler messageHandler;

    /**
     * Set only at the end of inflateMenus; it keeps the child views from being added to their
     * slots a second time, since Android rejects adding a view that already has a parent.
     */
    private boolean menusInflated;

    private Context context;

    private FrameLayout primaryMenuContainer;
    private FrameLayout emojiconMenuContainer;
    private FrameLayout relationInputContainer; // input relation op

    /**
     * Delegates to the two-argument constructor, so the WeakHandler and initView are set up there.
     */
    public ChatInputMenu(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public ChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageHandler = new WeakHandler(this);
        initView(context, attrs);
    }

    public ChatInputMenu(Context context) {
        super(context);
        messageHandler = new WeakHandler(this);
        initView(context, null);
    }

    /**
     * Inflates widget_chat_input_menu with this view as the root, so its children attach directly,
     * then caches the three slots that inflateMenus fills; no menu content exists yet after this.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, 9995, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, 9995, new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_chat_input_menu, this);
        primaryMenuContainer = (FrameLayout) findViewById(R.id.primary_menu_container);
        emojiconMenuContainer = (FrameLayout) findViewById(R.id.emojicon_menu_container);
        relationInputContainer = (FrameLayout) findViewById(R.id.relation_input_container);
    }

    /**
     * Fills the three slots. A default menu is inflated only when its field is still null, so
     * menus passed to setCustomPrimaryMenu or setCustomEmojiconMenu beforehand are used instead.
     * Children are inflated without a parent and get their layout params when addView attaches
     * them. The picker and the strip start GONE, leaving only the primary menu visible, and the
     * listeners are wired before menusInflated is set.
     */
    @SuppressLint("InflateParams")
    public void inflateMenus() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9996, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9996, new Class[0], Void.TYPE);
            return;
        }
        if (menusInflated) {
            return; // in case the method was called more than once
        }

        /*
         * add primary menu
         */
        if (primaryMenu == null) {
            primaryMenu = (ChatPrimaryMenu) inflater.inflate(R.layout.layout_chat_primary_menu, null);
        }
        primaryMenuContainer.addView(primaryMenu);

        /*
         * add emojicon menu
         */
        if (emojiconMenu == null) {
            emojiconMenu = (EmojiconMenu) inflater.inflate(R.layout.layout_chat_emojicon_menu, null);
        }
        emojiconMenuContainer.addView(emojiconMenu);
        // GONE is the closed state that toggleEmojiconMenu, onBackPressed and hideEmojiconMenu
        // test for.
        emojiconMenu.setVisibility(View.GONE);

        /** add input relation menu */
        if (inputRelationMenu == null) {
            inputRelationMenu = (InputRelationLayout) inflater.inflate(R.layout.layout_input_emojicon_menu, null);
        }
        relationInputContainer.addView(inputRelationMenu);
        inputRelationMenu.setVisibility(View.GONE);
        setupListeners();
        menusInflated = true;
    }

    /**
     * set custom emojicon menu
     *
     * @param customEmojiconMenu
     */
    public void setCustomEmojiconMenu(EmojiconMenu2 customEmojiconMenu) {
        // Must be called before inflateMenus for this menu to be placed in its slot, because
        // inflateMenus inflates a default only when the field is null and adds views only once.
        this.emojiconMenu = customEmojiconMenu;
    }

    /**
     * set custom primary input menu
     */
    public void setCustomPrimaryMenu(ChatInputMenuBase chatPrimaryMenu) {
        // Same rule as setCustomEmojiconMenu: it has to be set before inflateMenus to be the menu
        // shown in the primary slot.
        this.primaryMenu = chatPrimaryMenu;
    }

    /**
     * get primary menu (text editor)
     *
     * @return primaryMenu
     */
    public ChatInputMenuBase getPrimaryMenu() {
        // Null until inflateMenus runs or a custom menu is set.
        return primaryMenu;
    }

    /**
     * get emojicon menu
     *
     * @return emojiconMenu
     */
    public EmojiconMenu2 getEmojiconMenu() {
        return emojiconMenu;
    }

    /**
     * set menu event listeners
     */
    public void setupListeners() {
        // Requires all three menus to be non-null; inflateMenus meets this by calling it only
        // after every slot is filled.
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9997, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9997, new Class[0], Void.TYPE);
            return;
        }
        /*
         * listen primary menu event
         */
        primaryMenu.setChatPrimaryMenuListener(new ChatInputMenuBase.ChatPrimaryMenuListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onSendMessage(String content) {
                if (PatchProxy.isSupport(new Object[]{content}, this, quickRedirect, false, 10079, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{content}, this, quickRedirect, false, 10079, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                if (listener != null) {
                    listener.onSendText(content);
                }
            }

            @Override
            public void onEmoticonClick() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10080, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10080, new Class[0], Void.TYPE);
                    return;
                }
                // The emoji button opens or closes the picker through the same path that outside
                // callers use.
                toggleEmojiconMenu();
            }

            @Override
            public void onEditClick() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10081, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10081, new Class[0], Void.TYPE);
                    return;
                }
                // Tapping the text field closes the picker and clears the emoji button's selected
                // state, so the two stay in step.
                emojiconMenu.setVisibility(View.GONE);
                primaryMenu.setEmoticonSelected(false);
            }

            @Override
            public void onImageClick() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10082, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10082, new Class[0], Void.TYPE);
                    return;
                }
                if (listener != null) {
                    listener.onEmojiconToggle();
                }
            }

            @Override
            public void onCameraClick() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10083, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10083, new Class[0], Void.TYPE);
                    return;
                }
                if (listener != null) {
                    listener.onVoiceToggle();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.isSupport(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, quickRedirect, false, 10084, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, quickRedirect, false, 10084, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Every edit hides the suggestion strip first; new placeholder text reaches it
                // only after typing pauses.
                inputRelationMenu.setVisibility(View.GONE);
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    // Debounce: the pending 1001 message is dropped and a new one is scheduled 200
                    // ms later. If "a", "ab" and "abc" are typed less than 200 ms apart, only
                    // "abc" reaches handleMsg, 200 ms after the last change.
                    messageHandler.removeMessages(1001);
                    Message msg = Message.obtain();
                    msg.what = 1001;
                    msg.obj = s.toString();
                    messageHandler.sendMessageDelayed(msg, 200L);
                } else {
                    // Null or empty text cancels any pending update, so no late placeholder
                    // arrives for text that has been erased.
                    messageHandler.removeMessages(1001);
                }
            }

        });

        /*
         * listen express icon menu
         */
        emojiconMenu.setEmojiconMenuListener(new EmojiconMenu2.EmojiconMenuListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onEmojiconClick(ImageContent imageItem) {
                if (PatchProxy.isSupport(new Object[]{imageItem}, this, quickRedirect, false, 10094, new Class[]{ImageContent.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{imageItem}, this, quickRedirect, false, 10094, new Class[]{ImageContent.class}, Void.TYPE);
                    return;
                }
                if (listener != null) {
                    // Picker choices reach the listener through the same onEmojiconSelected call
                    // that suggestion choices use.
                    listener.onEmojiconSelected(imageItem);
                }
            }

        });
        /** input relation listener */
        inputRelationMenu.setOnInputRelationListener(new InputRelationLayout.OnInputRelationListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onRelationSelected(ImageContent imageContent) {
                if (PatchProxy.isSupport(new Object[]{imageContent}, this, quickRedirect, false, 10086, new Class[]{ImageContent.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{imageContent}, this, quickRedirect, false, 10086, new Class[]{ImageContent.class}, Void.TYPE);
                    return;
                }
                // The strip is hidden and the text box emptied only when a listener received the
                // choice; with no listener the selection has no effect at all.
                if (listener != null) {
                    listener.onEmojiconSelected(imageContent);
                    inputRelationMenu.setVisibility(View.GONE);
                    if (primaryMenu != null) {
                        primaryMenu.getEditText().setText("");//  clear input content
                    }
                }
            }
        });
    }

    /**
     * Show or hide the emojicon menu
     */
    public void toggleEmojiconMenu() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9999, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9999, new Class[0], Void.TYPE);
            return;
        }
        // Visibility is read at call time; when opening, the picker becomes VISIBLE only once the
        // posted runnable runs.
        if (emojiconMenu.getVisibility() == View.GONE) {
            // hide the soft input first, then show the menu after a short delay
            resetPrimaryMenu();
            // The reveal is posted on messageHandler with a 50 ms delay, so the request to hide
            // the soft keyboard is made before the picker appears.
            messageHandler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10224, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10224, new Class[0], Void.TYPE);
                        return;
                    }
                    // Before showing the picker, reports a "send_emoji" event for
                    // "group_chat_window" to the message handler of the ImManager singleton, with
                    // both numeric arguments 0 and no extra data.
                    ImManager.getInstance().getMessageHandler().onMessage(getContext(), "group_chat_window", "send_emoji", 0L, 0L, null);
                    emojiconMenu.setVisibility(View.VISIBLE);
                    primaryMenu.setEmoticonSelected(true);
                }
            }, 50L);
        } else {
            // Closing takes effect at once and clears the emoji button's selected state.
            emojiconMenu.setVisibility(View.GONE);
            primaryMenu.setEmoticonSelected(false);
        }
    }

    private void resetPrimaryMenu() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10000, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10000, new Class[0], Void.TYPE);
            return;
        }
        // Keyboard hiding is delegated to the primary menu, which owns the text field.
        primaryMenu.hideSoftInput();
    }

    /**
     * Hides the emojicon menu if it is visible; returns true when nothing was hidden.
     */
    public boolean onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10001, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10001, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Back closes only the picker; the suggestion strip and the keyboard are left as they are.
        if (emojiconMenu.getVisibility() == View.VISIBLE) {
            emojiconMenu.setVisibility(View.GONE);
            primaryMenu.setEmoticonSelected(false);
        } else {
            // True means this view consumed nothing, so the caller can go on with its own back
            // handling.
            return true;
        }
        return false;
    }

    /**
     * Can be set before or after inflateMenus, because each callback reads the field at the moment
     * it fires.
     */
    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the events forwarded from the child menus; onEmojiconSelected gets both picker and
     * suggestion-strip choices.
     */
    public interface ChatInputMenuListener {
        void onSendText(String content);

        void onEmojiconToggle();

        void onEmojiconSelected(ImageContent imageItem);

        void onVoiceToggle();
    }

    /**
     * Hides the emojicon menu if it is visible
     */
    public void hideEmojiconMenu() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 10002, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 10002, new Class[0], Void.TYPE);
            return;
        }
        // The same close step as in onBackPressed, but with no result, for callers that only need
        // the picker shut.
        if (emojiconMenu.getVisibility() == View.VISIBLE) {
            emojiconMenu.setVisibility(View.GONE);
            primaryMenu.setEmoticonSelected(false);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 10003, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 10003, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        // Only what 1001, the debounced text from onTextChanged, is acted on; any other message is
        // ignored.
        switch (msg.what) {
            case 1001:
                String placeholderText = (String) msg.obj;
                // Empty text is skipped here as well, though onTextChanged posts 1001 only for
                // non-empty text.
                if (!TextUtils.isEmpty(placeholderText)) {
                    inputRelationMenu.setPlaceholder(placeholderText);
                }
                break;
            default:
                break;
        }
    }
}
