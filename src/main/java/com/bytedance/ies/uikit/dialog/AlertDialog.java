/*
 * Builds platform alert dialogs from stored options. BaseBuilder's setters record title, message,
 * buttons, custom view, list items and listeners, and build() copies only the options that were
 * set onto a new AlertDialog. Builder overrides the public setters to return a Builder and wraps
 * BaseBuilder's package-private setters (neutral, cancelable, items and the rest) in public ones.
 * A ThemeProvider is held in one static volatile field for the whole process and is only stored
 * and returned here.
 */
package com.bytedance.ies.uikit.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

/**
 * The maker's alert dialog: a platform alert dialog built by AlertDialog.Builder (on
 * AlertDialog.BaseBuilder). A ThemeProvider, when set, tells whether dialogs follow night mode.
 */
public class AlertDialog extends android.app.AlertDialog {

    /** Tells whether the app is in night mode. */
    public interface ThemeProvider {
        boolean isNightMode();
    }

    /**
     * Volatile, so a provider set on one thread is seen by readers on others; null until
     * setThemeProvider is called.
     */
    private static volatile ThemeProvider sThemeProvider;

    public static void setThemeProvider(ThemeProvider provider) {
        sThemeProvider = provider;
    }

    public static ThemeProvider getThemeProvider() {
        return sThemeProvider;
    }

    /**
     * Used by BaseBuilder.build() when the builder's theme is 0.
     */
    protected AlertDialog(Context context) {
        super(context);
    }

    /**
     * Used by build() when the builder was given a non-zero theme.
     */
    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * What a dialog shows: title, message, buttons, cancel listener. build() creates the dialog
     * and buildAndShow() also shows it, both without the hooks subclasses of Builder add to
     * create() and show().
     */
    public static class BaseBuilder {
        /**
         * Used to resolve resource ids in the int setters and to create the list view and adapter
         * in build(); protected so Builder's setNeutralButton can resolve its text.
         */
        protected final Context mContext;
        /**
         * 0 means no theme: build() then takes the one-argument constructor.
         */
        private final int mTheme;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;
        private CharSequence mNeutralText;
        private DialogInterface.OnClickListener mNeutralListener;
        /**
         * True by default, so a dialog built without setCancelable closes on back and on a touch
         * outside (see build()).
         */
        private boolean mCancelable = true;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private DialogInterface.OnKeyListener mOnKeyListener;
        /**
         * Replaced in build() by the list view when items or an adapter are also set.
         */
        private View mView;
        private CharSequence[] mItems;
        private ListAdapter mAdapter;
        /**
         * Gets the clicked row's position; build() dismisses the dialog after every row click,
         * whether or not this listener is set.
         */
        private DialogInterface.OnClickListener mItemsListener;

        public BaseBuilder(Context context) {
            this(context, 0);
        }

        public BaseBuilder(Context context, int theme) {
            mContext = context;
            mTheme = theme;
        }

        public Context getContext() {
            return mContext;
        }

        /**
         * The text is resolved now through the context, so an unknown resource id fails here and
         * not in build().
         */
        public BaseBuilder setTitle(int titleId) {
            mTitle = mContext.getText(titleId);
            return this;
        }

        public BaseBuilder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public BaseBuilder setMessage(int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        public BaseBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public BaseBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // Resolves the resource text now and delegates, so both forms fill the same two
            // fields.
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public BaseBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public BaseBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public BaseBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public BaseBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        /**
         * Each option is applied only when set: a null title, message or view leaves the dialog's
         * default, and a button with null text is not added even if it has a listener.
         */
        public AlertDialog build() {
            // Example: new BaseBuilder(ctx).build() has theme 0 and takes the one-argument
            // constructor.
            AlertDialog dialog = mTheme != 0 ? new AlertDialog(mContext, mTheme) : new AlertDialog(mContext);
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mView != null) {
                dialog.setView(mView);
            }
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            if (mNeutralText != null) {
                dialog.setButton(BUTTON_NEUTRAL, mNeutralText, mNeutralListener);
            }
            // An adapter wins over items when both are non-null; Builder's setItems and setAdapter
            // each set one and clear the other. The list is set after the custom view, so it
            // replaces that view.
            if (mItems != null || mAdapter != null) {
                final ListAdapter adapter = mAdapter != null ? mAdapter
                        : new android.widget.ArrayAdapter<CharSequence>(mContext,
                        android.R.layout.simple_list_item_1, mItems);
                // Each row click hands this dialog and the row position to the items listener,
                // then dismisses the dialog.
                final AlertDialog shown = dialog;
                android.widget.ListView list = new android.widget.ListView(mContext);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                        // The builder's field is read at click time, so a later items(...) call on
                        // the same builder changes what this dialog's rows report to.
                        if (mItemsListener != null) {
                            mItemsListener.onClick(shown, position);
                        }
                        shown.dismiss();
                    }
                });
                dialog.setView(list);
            }
            // Cancelable dialogs are also made to close on a touch outside; for a non-cancelable
            // one setCanceledOnTouchOutside is not called.
            dialog.setCancelable(mCancelable);
            if (mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // Cancel and dismiss listeners are set even when null; the key listener only when
            // non-null.
            dialog.setOnCancelListener(mOnCancelListener);
            dialog.setOnDismissListener(mOnDismissListener);
            if (mOnKeyListener != null) {
                dialog.setOnKeyListener(mOnKeyListener);
            }
            return dialog;
        }

        /**
         * Each call builds a new dialog, so calling it twice shows two dialogs.
         */
        public AlertDialog buildAndShow() {
            AlertDialog dialog = build();
            dialog.show();
            return dialog;
        }

        /**
         * Package-private and returning nothing; Builder reaches these through its public setters,
         * which return the Builder.
         */
        void neutral(CharSequence text, DialogInterface.OnClickListener listener) {
            mNeutralText = text;
            mNeutralListener = listener;
        }

        void cancelable(boolean cancelable) {
            mCancelable = cancelable;
        }

        void dismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
        }

        void keyListener(DialogInterface.OnKeyListener listener) {
            mOnKeyListener = listener;
        }

        void view(View view) {
            mView = view;
        }

        /**
         * Items, adapter and listener are stored together, so whichever of setItems or setAdapter
         * is called last decides what the list shows.
         */
        void items(CharSequence[] items, ListAdapter adapter, DialogInterface.OnClickListener listener) {
            mItems = items;
            mAdapter = adapter;
            mItemsListener = listener;
        }
    }

    /** The builder: the BaseBuilder setters returning a Builder, the other options, create() and show(). */
    public static class Builder extends BaseBuilder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int theme) {
            super(context, theme);
        }

        /**
         * Overridden only to narrow the return type, so a chain keeps Builder's extra setters such
         * as setNeutralButton.
         */
        public Builder setTitle(int titleId) {
            super.setTitle(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        public Builder setMessage(int messageId) {
            super.setMessage(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            // Resolves the text now through the protected context field, since neutral() takes
            // only text.
            neutral(mContext.getText(textId), listener);
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            neutral(text, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            cancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            super.setOnCancelListener(listener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener(listener);
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            keyListener(listener);
            return this;
        }

        /**
         * A list from setItems or setAdapter replaces this view in build().
         */
        public Builder setView(View view) {
            view(view);
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            items(items, null, listener);
            return this;
        }

        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            // Loads the whole text array from resources now; an unknown id fails here rather than
            // in build().
            items(mContext.getResources().getTextArray(itemsId), null, listener);
            return this;
        }

        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            items(null, adapter, listener);
            return this;
        }

        /**
         * Same as build(): every call makes a new dialog from the builder's current options.
         */
        public AlertDialog create() {
            return build();
        }

        /**
         * Builds a new dialog and shows it; the dialog is returned so the caller can dismiss it.
         */
        public AlertDialog show() {
            return buildAndShow();
        }
    }
}
