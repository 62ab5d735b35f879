/*
 * Builds a vertical list of tappable text rows inside a dialog window and reports which row was
 * tapped. The public show methods chain down to showItemsWithTitle. That method resolves string
 * and color resource ids, hands them to populate to rebuild the container, and only then shows the
 * dialog. The container is created once in the constructor and reused, so each show clears and
 * refills it; onCreate attaches it as the content view and configureWindow places the window. Each
 * row's tag holds its index, or -1 for the cancel row, and the shared click listener turns that
 * tag into a call on the latest callback before dismissing.
 */
package com.ss.android.essay.module_im.ui.group.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.DialogHelper;
import com.ss.android.essay.module_im.R;

/**
 * ActionSheet 效果对话框
 */
public class ActionSheetDialog extends Dialog {
    /**
     * Each method first asks PatchProxy.isSupport with this field; when that reports true, the
     * arguments go to PatchProxy.accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Window gravity requested by the caller; configureWindow keeps it only when it is
     * Gravity.CENTER and otherwise overwrites it with Gravity.BOTTOM.
     */
    private int gravity;
    private Context context;
    /**
     * Set by populate on every show, so a click reports to the listener passed with the most
     * recent show call; when it is null, taps only dismiss.
     */
    private ActionSheetListener callback;
    /**
     * Single vertical layout built in the constructor and reused for every show; populate empties
     * and refills it.
     */
    private LinearLayout container;


    /**
     * Defaults to a sheet anchored at the bottom of the screen.
     */
    public ActionSheetDialog(Context context) {
        this(context, Gravity.BOTTOM);
    }

    public ActionSheetDialog(Context context, int gravity) {
        super(context);

        this.gravity = gravity;
        // context must be assigned before createContainer runs, because the container and every
        // row view are built with this field.
        this.context = context;

        // Built here rather than in onCreate because showItemsWithTitle calls populate before
        // super.show(), and it is super.show() that first triggers onCreate.
        container = createContainer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9397, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 9397, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Attaches the already filled container; the window attributes are adjusted only after the
        // content is set.
        setContentView(container);

        configureWindow();
    }

    /**
     * 调整窗口位置，大小
     */
    private void configureWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9398, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9398, new Class[0], Void.TYPE);
            return;
        }
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Centered sheets take the content width and full height. Any other gravity, for example
        // Gravity.TOP, falls to the else branch and becomes a full-width bottom sheet with content
        // height.
        if (gravity == Gravity.CENTER) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        window.setAttributes(lp);
        window.setGravity(gravity);
        // Clearing the decor padding and using a transparent background lets the white rows reach
        // the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9399, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9399, new Class[0], Void.TYPE);
        } else {
            // Plain show() never opens an empty dialog: it fills two rows from R.string.ok and
            // R.string.cancel with no callback, so tapping either row only dismisses.
            showItems(new int[]{R.string.ok, R.string.cancel}, null);
        }
    }

    public void showItems(int[] itemTitleIds, ActionSheetListener callback) {
        if (PatchProxy.isSupport(new Object[]{itemTitleIds, callback}, this, changeQuickRedirect, false, 9400, new Class[]{int[].class, ActionSheetListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{itemTitleIds, callback}, this, changeQuickRedirect, false, 9400, new Class[]{int[].class, ActionSheetListener.class}, Void.TYPE);
        } else {
            // Uses the default item color and adds no cancel row.
            showItemsWithCancel(itemTitleIds, null, callback, false);
        }
    }

    public void showItemsWithCancel(int[] itemTitleIds, int[] itemColorIds, ActionSheetListener callback, boolean showCancel) {
        if (PatchProxy.isSupport(new Object[]{itemTitleIds, itemColorIds, callback, new Byte(showCancel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9401, new Class[]{int[].class, int[].class, ActionSheetListener.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{itemTitleIds, itemColorIds, callback, new Byte(showCancel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9401, new Class[]{int[].class, int[].class, ActionSheetListener.class, Boolean.TYPE}, Void.TYPE);
        } else {
            // Title id 0 means no title, since showItemsWithTitle only loads titleId when it is
            // greater than zero.
            showItemsWithTitle(itemTitleIds, itemColorIds, callback, showCancel, 0);
        }
    }

    public void showItemsWithTitle(int[] itemTitleIds, int[] itemColorIds, ActionSheetListener callback, boolean showCancel, int titleId) {
        if (PatchProxy.isSupport(new Object[]{itemTitleIds, itemColorIds, callback, new Byte(showCancel ? (byte) 1 : (byte) 0), new Integer(titleId)}, this, changeQuickRedirect, false, 9402, new Class[]{int[].class, int[].class, ActionSheetListener.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{itemTitleIds, itemColorIds, callback, new Byte(showCancel ? (byte) 1 : (byte) 0), new Integer(titleId)}, this, changeQuickRedirect, false, 9402, new Class[]{int[].class, int[].class, ActionSheetListener.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (itemTitleIds != null) {
            // A null id array does nothing: no rows are built and the dialog is not shown.
            int len = itemTitleIds.length;

            String[] itemTitles = new String[len];
            // When itemColorIds is given, it must be at least as long as itemTitleIds, because it
            // is read at every index of the title array; extra entries are ignored.
            int[] itemColors = new int[len];

            Resources resources = context.getResources();
            for (int index = 0; index < len; index++) {
                itemTitles[index] = resources.getString(itemTitleIds[index]);
                if (itemColorIds == null) {
                    // Without color ids, every row gets the same fixed default color that
                    // createItemView uses.
                    itemColors[index] = 0xff515151;
                } else {
                    itemColors[index] = resources.getColor(itemColorIds[index]);
                }
            }

            // For two title ids, no color ids and titleId 0, populate receives two strings, two
            // default colors and a null title.
            populate(itemTitles, itemColors, callback, showCancel, titleId > 0 ? resources.getString(titleId) : null);
            // super.show() is called because this class's own show() would go back through
            // showItems into this method and loop.
            super.show();
            // DialogHelper is told only after the dialog has actually been shown.
            DialogHelper.onDialogShown(this);
        }
    }

    private void populate(String[] itemTitles, int[] itemColors, ActionSheetListener callback, boolean showCancel, String title) {
        if (PatchProxy.isSupport(new Object[]{itemTitles, itemColors, callback, new Byte(showCancel ? (byte) 1 : (byte) 0), title}, this, changeQuickRedirect, false, 9403, new Class[]{String[].class, int[].class, ActionSheetListener.class, Boolean.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{itemTitles, itemColors, callback, new Byte(showCancel ? (byte) 1 : (byte) 0), title}, this, changeQuickRedirect, false, 9403, new Class[]{String[].class, int[].class, ActionSheetListener.class, Boolean.TYPE, String.class}, Void.TYPE);
            return;
        }
        this.callback = callback;
        // Clearing first lets the same dialog be shown again with different items without stacking
        // rows from earlier calls.
        container.removeAllViews();

        int len = itemTitles.length;

        // 添加标题
        if (!TextUtils.isEmpty(title)) {
            container.addView(createTitleView(title));
        }

        // 添加项目
        for (int index = 0; index < len; ++index) {
            // Every item, the first included, is preceded by a 1dip divider. With no title and two
            // items plus cancel, the container ends up holding six views: divider, item 0,
            // divider, item 1, 6dip divider, cancel.
            container.addView(createDividerView(1));
            // The boxed index becomes the view tag that itemClickListener reads back to tell which
            // row was tapped.
            container.addView(createColoredItemView(itemTitles[index], Integer.valueOf(index), itemColors[index]));
        }

        // 添加取消
        if (showCancel) {
            container.addView(createDividerView(6));
            // The -1 tag marks the cancel row, so the click listener routes it to onCancel instead
            // of onItemClick.
            container.addView(createItemView(context.getResources().getString(R.string.cancel), Integer.valueOf(-1)));
        }
    }

    /**
     * 创建外层容器，使用线性布局
     */
    private LinearLayout createContainer() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9404, new Class[0], LinearLayout.class)) {
            return (LinearLayout) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9404, new Class[0], LinearLayout.class);
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The sheet spans the window width and grows in height with its rows.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private TextView createItemView(String text, Object tag) {
        if (PatchProxy.isSupport(new Object[]{text, tag}, this, changeQuickRedirect, false, 9405, new Class[]{String.class, Object.class}, TextView.class)) {
            return (TextView) PatchProxy.accessDispatch(new Object[]{text, tag}, this, changeQuickRedirect, false, 9405, new Class[]{String.class, Object.class}, TextView.class);
        }
        // Rows built here use the fixed default color, the same one showItemsWithTitle falls back
        // to.
        return createColoredItemView(text, tag, 0xff515151);
    }

    private TextView createColoredItemView(String text, Object tag, int colorValue) {
        if (PatchProxy.isSupport(new Object[]{text, tag, new Integer(colorValue)}, this, changeQuickRedirect, false, 9406, new Class[]{String.class, Object.class, Integer.TYPE}, TextView.class)) {
            return (TextView) PatchProxy.accessDispatch(new Object[]{text, tag, new Integer(colorValue)}, this, changeQuickRedirect, false, 9406, new Class[]{String.class, Object.class, Integer.TYPE}, TextView.class);
        }
        TextView view = new TextView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 14dip is converted to pixels for the current screen density and used as padding on all
        // four sides.
        int padding = (int) UIUtils.dip2Px(context, 14);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(colorValue);
        view.setBackgroundColor(Color.WHITE);
        // The tag has to be an Integer, because the click listener casts it to Integer.
        view.setTag(tag);
        // All rows share one listener, which tells them apart only by their tags.
        view.setOnClickListener(itemClickListener);

        return view;
    }

    private TextView createTitleView(String text) {
        if (PatchProxy.isSupport(new Object[]{text}, this, changeQuickRedirect, false, 9407, new Class[]{String.class}, TextView.class)) {
            return (TextView) PatchProxy.accessDispatch(new Object[]{text}, this, changeQuickRedirect, false, 9407, new Class[]{String.class}, TextView.class);
        }
        // Unlike the item rows, the title gets no tag and no click listener, so tapping it
        // triggers none of this class's click handling.
        TextView view = new TextView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) UIUtils.dip2Px(context, 14);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextSize(12);
        view.setTextColor(0xff8e8e8e);
        view.setBackgroundColor(Color.WHITE);

        return view;
    }

    private View createDividerView(int heightDip) {
        if (PatchProxy.isSupport(new Object[]{new Integer(heightDip)}, this, changeQuickRedirect, false, 9408, new Class[]{Integer.TYPE}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(heightDip)}, this, changeQuickRedirect, false, 9408, new Class[]{Integer.TYPE}, View.class);
        }
        View view = new View(context);
        // heightDip is converted to pixels; populate passes 1 for the gaps between rows and 6
        // above the cancel row.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UIUtils.dip2Px(context, heightDip)));
        view.setBackgroundColor(0xfff6f4f3);
        return view;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 9394, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 9394, new Class[]{View.class}, Void.TYPE);
                return;
            }
            // A null tag only dismisses, without telling the callback.
            Object tag = view.getTag();
            if (tag == null) {
                dismiss();
            } else {
                // Every row built by populate carries an Integer tag, so this cast holds for them.
                Integer index = (Integer) tag;

                if (callback != null) {
                    // Comparing the boxed index with -1 unboxes it, so this is a value comparison.
                    if (index == -1) {
                        // 取消事件
                        callback.onCancel();
                    } else {
                        callback.onItemClick(view, index);
                    }
                }

                // The dialog closes after the callback has run, and also when no callback is set.
                dismiss();
            }
        }
    };

    /**
     * Callback for the show methods: onItemClick gets the tapped row and its position in the title
     * array, and onCancel fires only for the row added when showCancel is true.
     */
    public interface ActionSheetListener {
        void onItemClick(View view, int index);

        void onCancel();
    }
}
