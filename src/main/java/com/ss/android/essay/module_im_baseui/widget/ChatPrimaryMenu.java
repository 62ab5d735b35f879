/*
 * A concrete chat input bar: inflates an edit box plus send, image, camera and emoticon buttons,
 * and turns their events into ChatPrimaryMenuListener calls. Text changes are passed to the
 * listener and also switch the send button background between level 1 (blank text) and level 2
 * (non-blank text). A message can be sent from two places, the send button in onClick and the
 * keyboard Send or Enter action. Both paths reject blank text and text over 300 characters, and
 * both clear the box before handing the text to the listener. The other button taps go straight to
 * the matching listener method.
 */
package com.ss.android.essay.module_im_baseui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_im_baseui.R;

public class ChatPrimaryMenu extends ChatInputMenuBase implements View.OnClickListener {

    private EditText inputEdit;
    private View sendButton;
    private View sendImageButton;
    private View cameraButton;
    private View emoticonButton;

    /**
     * The one-argument constructor calls super with the context alone; the two-argument one chains
     * to the three-argument constructor. Every path then runs initView.
     */
    public ChatPrimaryMenu(Context context) {
        super(context);
        initView(context, null);
    }

    public ChatPrimaryMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatPrimaryMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeRedirect, false, 10011, new Class[]{Context.class,
                AttributeSet.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeRedirect, false, 10011, new Class[]{Context
                    .class, AttributeSet.class}, void.class);
            return;
        }
        // Inflated into this view, so the findViewById calls below search the new children. Each
        // id must exist, or the setOnClickListener calls that follow throw NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.widget_chat_primary_menu, this);

        inputEdit = (EditText) findViewById(R.id.im_send_edit);
        sendButton = findViewById(R.id.im_send);
        sendImageButton = findViewById(R.id.im_send_img);
        cameraButton = findViewById(R.id.im_camera);
        emoticonButton = findViewById(R.id.im_emoticon);

        sendButton.setOnClickListener(this);
        // Level 1 is the starting state for the empty box, and the text watcher moves between 1
        // and 2 after that. setLevel has a visible effect only on a background drawable that
        // reacts to levels.
        sendButton.getBackground().setLevel(1);
        sendImageButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        emoticonButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        // Requests focus for the edit box at construction; the base class hideSoftInput only acts
        // while some view is focused.
        inputEdit.requestFocus();

        inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeRedirect;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.isSupport(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeRedirect, false, 10078, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeRedirect, false, 10078, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // The listener sees every edit, including the clearing by setText("") just before
                // a send.
                if (menuListener != null) {
                    menuListener.onTextChanged(s, start, before, count);
                }
                // Text made only of whitespace counts as empty: "   " trims to "" and keeps level
                // 1, while " hi " trims to "hi" and sets level 2.
                if (s != null) {
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        sendButton.getBackground().setLevel(2);
                    } else {
                        sendButton.getBackground().setLevel(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        inputEdit.setOnKeyListener(new View.OnKeyListener() {

            public static ChangeQuickRedirect changeRedirect;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (PatchProxy.isSupport(new Object[]{v, new Integer(keyCode), event}, this, changeRedirect, false, 10008, new Class[]{View.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{v, new Integer(keyCode), event}, this, changeRedirect, false, 10008, new Class[]{View.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)).booleanValue();
                }
                boolean consumed = false;
                // Logs each key event's code and action. consumed stays false on every path, so
                // each key continues to the EditText's normal handling.
                Log.d("key", "keyCode:" + keyCode + " action:" + event.getAction());
                if (keyCode == KeyEvent.KEYCODE_UNKNOWN
                        && event.getAction() != KeyEvent.ACTION_DOWN
                        && event.getAction() == KeyEvent.ACTION_UP) {
                }
                return consumed;
            }


        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public static ChangeQuickRedirect changeRedirect;

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (PatchProxy.isSupport(new Object[]{v, new Integer(actionId), event}, this, changeRedirect, false, 10023, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{v, new Integer(actionId), event}, this, changeRedirect, false, 10023, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE)).booleanValue();
                }
                // A null source view is reported as not handled.
                if (v == null) {
                    return false;
                }
                boolean consumed = false;
                // Fires on the keyboard's Send action, or on a hardware Enter at key down only, so
                // the matching key-up does not send a second time.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String text = inputEdit.getText().toString();
                    // Blank text is reported as handled without sending anything, so Enter on an
                    // empty box does nothing further.
                    if (text == null || TextUtils.isEmpty(text.trim())) {
                        consumed = true;
                    } else {
                        // The limit counts UTF-16 chars of the untrimmed text. Exactly 300
                        // characters are sent; 301 show the too-long toast and leave the text in
                        // the box for editing.
                        if (text != null && text.length() > 300) {
                            UIUtils.displayToast(getContext(), R.string.chat_length_too_long);
                            consumed = true;
                        } else {
                            // Clearing happens before onSendMessage, so the text watcher has
                            // already reset the send button to level 1 and the box is empty while
                            // the listener runs.
                            inputEdit.setText("");
                            menuListener.onSendMessage(text);
                            consumed = true;
                        }
                    }
                }
                return consumed;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeRedirect, false, 10014, new Class[]{View.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeRedirect, false, 10014, new Class[]{View.class}, void.class);
            return;
        }
        // Dispatches on the clicked view's id. Every branch does nothing while no listener is set.
        int message_id = v.getId();
        if (message_id == R.id.im_send) {
            if (menuListener != null) {
                String chatText = inputEdit.getText().toString();
                // Applies the same rules as the editor action: blank text is ignored, and text
                // over 300 characters raises a toast and stays in the box.
                if (chatText == null || TextUtils.isEmpty(chatText.trim())) {
                    return;
                }
                if (chatText.length() > 300) {
                    UIUtils.displayToast(getContext(), R.string.chat_length_too_long);
                    return;
                }
                // Cleared before the callback, matching the editor action path.
                inputEdit.setText("");
                menuListener.onSendMessage(chatText);
            }
        } else if (message_id == R.id.im_send_edit) {
            if (menuListener != null) {
                menuListener.onEditClick();
            }
        } else if (message_id == R.id.im_send_img) {
            if (menuListener != null) {
                menuListener.onImageClick();
            }
        } else if (message_id == R.id.im_camera) {
            if (menuListener != null) {
                menuListener.onCameraClick();
            }
        } else if (message_id == R.id.im_emoticon) {
            if (menuListener != null) {
                menuListener.onEmoticonClick();
            }
        }
    }

    @Override
    public EditText getEditText() {
        return inputEdit;
    }

    @Override
    public void setEmoticonSelected(boolean selected) {
        if (PatchProxy.isSupport(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 10017, new Class[]{Boolean.TYPE}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 10017, new Class[]{Boolean.TYPE}, void.class);
        } else {
            emoticonButton.setSelected(selected);
        }
    }

    public static ChangeQuickRedirect changeRedirect;

}
