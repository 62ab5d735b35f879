/*
 * Builds and configures a modal dialog in one of three shapes (side-by-side buttons, stacked
 * buttons, or a spinning loading indicator), or from a caller-supplied view. Callers fill an
 * AlertParams through Builder, and create() passes it to the private constructor, which picks a
 * layout and hands the params to setupContent or setupLoading. setupContent shows or hides the
 * image, title, message and custom panel, then wires buttons through setupButton by slot index.
 * The button, text and animation fields are filled during construction and are read later by
 * setTitle, setMessage, getButton and the loading dismiss listener. Every non-trivial method first
 * asks PatchProxy.isSupport and, when it answers true, returns whatever PatchProxy.accessDispatch
 * gives instead of running its own body.
 */
package com.ss.android.ies.live.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;

/**
 * Instances come only from Builder, because the constructor is private.
 */
public class LiveDialog extends Dialog {
    /**
     * Static redirect handle passed to every PatchProxy.isSupport check in this class; the nested
     * listener classes each declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until setupContent wires buttons, so getButton returns null for loading dialogs,
     * custom-view dialogs and dialogs with no buttons.
     */
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;

    private TextView messageView;
    private TextView titleView;
    private SimpleDraweeView imageView;

    /**
     * Created anew on each show of a loading dialog and cancelled on dismiss, so it holds the
     * animation of the most recent show.
     */
    private Animation loadingAnimation;

    /**
     * Mutable bag of settings that Builder fills and the constructor reads once; the dialog keeps
     * no reference to it apart from the listeners that capture it.
     */
    private static class AlertParams {
        Context context;
        // 0: horizontal buttons, 1: vertical buttons, 2: loading
        int layoutType = 0;
        /**
         * A whole-dialog replacement that bypasses every layout; Builder.setCustomView fills
         * customPanel instead, not this field.
         */
        View customView;
        /**
         * Placed inside the standard layout's frame, hiding the image, title and message blocks.
         */
        View customPanel;
        CharSequence title;
        CharSequence message;
        // slots 0-1 are used by the horizontal layout, slots 2-4 by the vertical one
        ButtonInfo[] buttonInfos = new ButtonInfo[5];
        boolean cancelable = true;
        OnCancelListener cancelListener;
        OnDismissListener dismissListener;
        OnShowListener showListener;
        Uri imageUri;
    }

    /**
     * One entry per button slot; which repeats the array index it is stored at.
     */
    private static class ButtonInfo {
        int which;
        CharSequence text;
        OnClickListener listener;
    }

    /**
     * Layout choice order: customView wins over layoutType, then 2 means loading and 1 vertical;
     * any other value, including 0, falls back to the horizontal layout.
     */
    private LiveDialog(Context context, AlertParams params) {
        super(context);

        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This path calls neither setup method, so the cancelable flag and the params' listeners
        // are not applied to the dialog.
        if (params.customView != null) {
            setContentView(params.customView);
        } else if (2 == params.layoutType) {
            setContentView(R.layout.dialog_common_loading);
            setupLoading(params);
        } else if (1 == params.layoutType) {
            setContentView(R.layout.dialog_common_vertical);
            setupContent(params);
        } else {
            setContentView(R.layout.dialog_common_horizontal);
            setupContent(params);
        }
    }

    /**
     * Fills the standard horizontal or vertical layout from params, then applies cancelability and
     * the cancel, dismiss and show listeners directly. Those listeners are attached only after
     * setContentView, because the views looked up here must already exist.
     */
    private void setupContent(final AlertParams params) {
        if (PatchProxy.isSupport(new Object[]{params}, this, changeQuickRedirect, false, 7523, new Class[]{AlertParams.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{params}, this, changeQuickRedirect, false, 7523, new Class[]{AlertParams.class}, Void.TYPE);
            return;
        }
        imageView = (SimpleDraweeView) findViewById(R.id.live_dialog_image);
        titleView = (TextView) findViewById(R.id.live_dialog_title);
        messageView = (TextView) findViewById(R.id.live_dialog_message);
        // A custom panel takes over the whole body area, so image, title, message and their
        // spacing blocks are all hidden and the frame is made visible to host it.
        if (params.customPanel != null) {
            imageView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);

            findViewById(R.id.live_dialog_top_block).setVisibility(View.GONE);
            findViewById(R.id.live_dialog_title_message_block).setVisibility(View.GONE);
            findViewById(R.id.live_dialog_bottom_block).setVisibility(View.GONE);
            FrameLayout layout = (FrameLayout) findViewById(R.id.live_dialog_frame);
            layout.addView(params.customPanel);
            layout.setVisibility(View.VISIBLE);
        } else {
            // With no image URI, both the image view and its surrounding block are collapsed, so
            // they take no space.
            if (params.imageUri == null) {
                imageView.setVisibility(View.GONE);
                findViewById(R.id.live_dialog_image_block).setVisibility(View.GONE);
            } else {
                imageView.setImageURI(params.imageUri);
                // The builder reuses the view's current controller. Its listener resizes the view
                // once the image loads.
                com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setOldController(imageView.getController());

                controller = controller.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    // resizes the image view to keep the loaded image's aspect ratio
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (PatchProxy.isSupport(new Object[]{id, imageInfo, animatable}, this, changeQuickRedirect, false, 7557, new Class[]{String.class, ImageInfo.class, Animatable.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{id, imageInfo, animatable}, this, changeQuickRedirect, false, 7557, new Class[]{String.class, ImageInfo.class, Animatable.class}, Void.TYPE);
                            return;
                        }
                        // Returns early when Fresco reports no image info; imageView is a field,
                        // so this also covers it being null.
                        if (imageInfo == null || imageView == null) {
                            return;
                        }
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // Keeps the loaded image's aspect ratio at the view's layout width. For
                        // example, a 400x200 image in a view 600 wide gives (200/400)*600 = 300
                        // for the height. This local params is the view's LayoutParams and shadows
                        // the outer AlertParams.
                        params.height = (int) (((float) imageInfo.getHeight() / imageInfo.getWidth()) * params.width);
                        imageView.setLayoutParams(params);
                    }
                });
                imageView.setController(controller.build());
            }

            // The title and message share one block, and a null in either field hides the whole
            // block, so a title with no message is not shown either.
            if (params.title != null) {
                titleView.setText(params.title);
            } else {
                titleView.setVisibility(View.GONE);
                findViewById(R.id.live_dialog_title_message_block).setVisibility(View.GONE);
            }
            if (params.message != null) {
                messageView.setText(params.message);
            } else {
                messageView.setVisibility(View.GONE);
                findViewById(R.id.live_dialog_title_message_block).setVisibility(View.GONE);
            }
        }

        // Only the slots belonging to the chosen layout count: 0 and 1 for horizontal, 2 to 4 for
        // vertical. A layoutType other than 0 or 1 leaves this false, so the button container is
        // hidden.
        boolean hasButton = false;
        if (params.layoutType == 0) {
            hasButton = params.buttonInfos[0] != null || params.buttonInfos[1] != null;
        } else if (1 == params.layoutType) {
            hasButton = params.buttonInfos[2] != null || params.buttonInfos[3] != null
                    || params.buttonInfos[4] != null;
        }
        // When no slot is filled, the whole button container is hidden and the button fields stay
        // null.
        if (!hasButton) {
            findViewById(R.id.live_dialog_container).setVisibility(View.GONE);
        } else if (params.layoutType == 0) {
            firstButton = (Button) findViewById(R.id.live_dialog_btn_1);
            setupButton(firstButton, 0, null, params);
            secondButton = (Button) findViewById(R.id.live_dialog_btn_2);
            setupButton(secondButton, 1, null, params);

        } else {
            firstButton = (Button) findViewById(R.id.live_dialog_btn_1);
            // The vertical layout maps its three buttons to slots 2, 3 and 4. Each gets its own
            // divider, which setupButton hides along with an unused button.
            setupButton(firstButton, 2, findViewById(R.id.live_dialog_divider_1), params);
            secondButton = (Button) findViewById(R.id.live_dialog_btn_2);
            setupButton(secondButton, 3, findViewById(R.id.live_dialog_divider_2), params);
            thirdButton = (Button) findViewById(R.id.live_dialog_btn_3);
            setupButton(thirdButton, 4, findViewById(R.id.live_dialog_divider_3), params);
        }

        // These setters run last, so the dialog's cancel, dismiss and show callbacks are the ones
        // from params.
        setCancelable(params.cancelable);
        setOnCancelListener(params.cancelListener);
        setOnDismissListener(params.dismissListener);
        setOnShowListener(params.showListener);
    }

    /**
     * Applies cancelability and the cancel listener directly. Dismiss and show are wrapped so the
     * spinner animation can be started and stopped around the caller's own listeners.
     */
    private void setupLoading(final AlertParams params) {
        if (PatchProxy.isSupport(new Object[]{params}, this, changeQuickRedirect, false, 7524, new Class[]{AlertParams.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{params}, this, changeQuickRedirect, false, 7524, new Class[]{AlertParams.class}, Void.TYPE);
            return;
        }
        setCancelable(params.cancelable);
        setOnCancelListener(params.cancelListener);
        // The caller's dismiss listener runs first. Then any animation still running is cancelled,
        // so the infinite rotation does not outlive the dialog.
        setOnDismissListener(new OnDismissListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PatchProxy.isSupport(new Object[]{dialog}, this, changeQuickRedirect, false, 7548, new Class[]{DialogInterface.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{dialog}, this, changeQuickRedirect, false, 7548, new Class[]{DialogInterface.class}, Void.TYPE);
                    return;
                }
                if (params.dismissListener != null) {
                    params.dismissListener.onDismiss(dialog);
                }
                // The hasEnded check skips cancelling when the dialog was dismissed before any
                // show created an animation, or after it already ended.
                if (loadingAnimation != null && !loadingAnimation.hasEnded()) {
                    loadingAnimation.cancel();
                }
            }

        });
        // The animation starts in onShow rather than at construction, so it begins only once the
        // dialog is actually on screen; the caller's show listener runs before it.
        setOnShowListener(new OnShowListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onShow(DialogInterface dialog) {
                if (PatchProxy.isSupport(new Object[]{dialog}, this, changeQuickRedirect, false, 7555, new Class[]{DialogInterface.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{dialog}, this, changeQuickRedirect, false, 7555, new Class[]{DialogInterface.class}, Void.TYPE);
                    return;
                }
                if (params.showListener != null) {
                    params.showListener.onShow(dialog);
                }
                // A layout without the loading view still shows, just without animation.
                View loadingView = findViewById(R.id.live_dialog_loading);
                if (loadingView == null) {
                    return;
                }
                // Rotates a full turn about the view's own centre (0.5 of its width and height).
                // With a linear interpolator, restart mode and infinite repeats, it spins at a
                // steady one turn every 1000 ms until cancelled.
                loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                loadingAnimation.setInterpolator(new LinearInterpolator());
                loadingAnimation.setRepeatMode(Animation.RESTART);
                loadingAnimation.setRepeatCount(Animation.INFINITE);
                loadingAnimation.setDuration(1000);
                loadingView.startAnimation(loadingAnimation);
            }

        });
    }

    /**
     * Binds one layout button to one ButtonInfo slot. An empty slot hides the button and, if one
     * is given, its divider; horizontal buttons pass a null divider.
     */
    private void setupButton(Button button, final int index, View dividerView, final AlertParams params) {
        if (PatchProxy.isSupport(new Object[]{button, new Integer(index), dividerView, params}, this, changeQuickRedirect, false, 7525, new Class[]{Button.class, Integer.TYPE, View.class, AlertParams.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{button, new Integer(index), dividerView, params}, this, changeQuickRedirect, false, 7525, new Class[]{Button.class, Integer.TYPE, View.class, AlertParams.class}, Void.TYPE);
            return;
        }
        // The slot index passed here is also the which value reported to the click listener, so
        // vertical buttons report 2 to 4, not 0 to 2.
        final ButtonInfo buttonInfo = params.buttonInfos[index];
        if (buttonInfo != null) {
            button.setText(buttonInfo.text);
            button.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7538, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7538, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // The listener may be null, leaving a button that shows text but does nothing
                    // on click. The dialog is not dismissed automatically here; that is up to the
                    // listener.
                    if (buttonInfo.listener != null) {
                        buttonInfo.listener.onClick(LiveDialog.this, index);
                    }
                }
            });
        } else {
            // Hidden with GONE rather than INVISIBLE, so the remaining buttons take up the freed
            // space.
            button.setVisibility(View.GONE);
            if (dividerView != null) {
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Accumulates settings in a single AlertParams. Calling create more than once hands the same
     * params object to each dialog.
     */
    public static class Builder {

        public static ChangeQuickRedirect changeQuickRedirect;
        private AlertParams params = new AlertParams();

        /**
         * layoutType is fixed here and picks both the layout and which button slots count, so
         * setButton slot numbers must match it.
         */
        public Builder(Context context, int layoutType) {
            params.context = context;
            params.layoutType = layoutType;
        }

        public Builder setTitle(int titleId) {
            if (PatchProxy.isSupport(new Object[]{new Integer(titleId)}, this, changeQuickRedirect, false, 7487, new Class[]{Integer.TYPE}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{new Integer(titleId)}, this, changeQuickRedirect, false, 7487, new Class[]{Integer.TYPE}, Builder.class);
            }
            // Resolves the resource through the builder's context and stores the text, so the
            // resource is looked up once, at set time.
            return setTitle(params.context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            if (PatchProxy.isSupport(new Object[]{new Integer(messageId)}, this, changeQuickRedirect, false, 7488, new Class[]{Integer.TYPE}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{new Integer(messageId)}, this, changeQuickRedirect, false, 7488, new Class[]{Integer.TYPE}, Builder.class);
            }
            return setMessage(params.context.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setButton(int which, int textId, OnClickListener listener) {
            if (PatchProxy.isSupport(new Object[]{new Integer(which), new Integer(textId), listener}, this, changeQuickRedirect, false, 7489, new Class[]{Integer.TYPE, Integer.TYPE, OnClickListener.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{new Integer(which), new Integer(textId), listener}, this, changeQuickRedirect, false, 7489, new Class[]{Integer.TYPE, Integer.TYPE, OnClickListener.class}, Builder.class);
            }
            return setButton(which, params.context.getText(textId), listener);
        }

        public Builder setButton(int which, CharSequence text, OnClickListener listener) {
            if (PatchProxy.isSupport(new Object[]{new Integer(which), text, listener}, this, changeQuickRedirect, false, 7490, new Class[]{Integer.TYPE, CharSequence.class, OnClickListener.class}, Builder.class)) {
                return (Builder) PatchProxy.accessDispatch(new Object[]{new Integer(which), text, listener}, this, changeQuickRedirect, false, 7490, new Class[]{Integer.TYPE, CharSequence.class, OnClickListener.class}, Builder.class);
            }
            // Slots above 4 are silently ignored, leaving the builder unchanged.
            if (which > 4) {
                return this;
            }
            // Setting a slot again overwrites the existing entry's text and listener instead of
            // adding another button.
            ButtonInfo buttonInfo = params.buttonInfos[which];
            if (buttonInfo == null) {
                buttonInfo = new ButtonInfo();
                params.buttonInfos[which] = buttonInfo;
            }
            buttonInfo.which = which;
            buttonInfo.text = text;
            buttonInfo.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener dismissListener) {
            params.dismissListener = dismissListener;
            return this;
        }

        public Builder setCustomView(View view) {
            params.customPanel = view;
            return this;
        }

        /**
         * Builds the dialog but does not show it; layout and view wiring all happen inside this
         * call.
         */
        public LiveDialog create() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7493, new Class[0], LiveDialog.class)) {
                return (LiveDialog) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7493, new Class[0], LiveDialog.class);
            }
            return new LiveDialog(params.context, params);
        }

        /**
         * Equivalent to create followed by Dialog.show, returning the dialog so the caller can
         * dismiss it later.
         */
        public LiveDialog show() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7494, new Class[0], LiveDialog.class)) {
                return (LiveDialog) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7494, new Class[0], LiveDialog.class);
            }
            LiveDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Resolves the text through the dialog's context, then goes through the CharSequence overload.
     */
    @Override
    public void setTitle(int titleId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(titleId)}, this, changeQuickRedirect, false, 7527, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(titleId)}, this, changeQuickRedirect, false, 7527, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        setTitle(getContext().getText(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, 7528, new Class[]{CharSequence.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect, false, 7528, new Class[]{CharSequence.class}, Void.TYPE);
            return;
        }
        // titleView is set only by setupContent, so loading and custom-view dialogs ignore this
        // call. If the title was null at build time the view is GONE and the new text stays
        // hidden.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setMessage(CharSequence message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 7530, new Class[]{CharSequence.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 7530, new Class[]{CharSequence.class}, Void.TYPE);
            return;
        }
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * Accepts both slot schemes: 0 and 2 give the first button, 1 and 3 the second, and 4 the
     * third. Any other index, or a button that was never wired, yields null.
     */
    public Button getButton(int index) {
        Button targetButton = null;
        switch (index) {
            case 0:
                targetButton = firstButton;
                break;
            case 1:
                targetButton = secondButton;
                break;
            case 2:
                targetButton = firstButton;
                break;
            case 3:
                targetButton = secondButton;
                break;
            case 4:
                targetButton = thirdButton;
                break;
        }
        return targetButton;
    }
}
