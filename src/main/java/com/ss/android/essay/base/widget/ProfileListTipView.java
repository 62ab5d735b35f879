/*
 * Shows a tip made of an optional image, title and content text. Each constructor calls initViews,
 * which inflates profile_list_tip_layout, keeps the three child views in fields and adds the
 * inflated view to this layout. Callers then use setTipInfo or bindTipInfo, which show or hide
 * each child depending on whether its resource id is positive. initViews, setTipInfo and
 * bindTipInfo each first ask PatchProxy whether changeQuickRedirect supplies a replacement; if it
 * does, they dispatch to it and return without running their own body.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;

/**
 * 显示图片、标题和内容的提示视图
 */

public class ProfileListTipView extends RelativeLayout {

    /**
     * Static hook shared by every instance; PatchProxy.isSupport checks it at the start of each
     * guarded method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private ImageView tipImage;

    private TextView tipTitleText;

    private TextView tipContentText;

    public ProfileListTipView(Context context) {
        super(context);
        this.initViews(context);
    }

    public ProfileListTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public ProfileListTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }

    private void initViews(Context context) {
        // If a replacement is registered, the inflation below is skipped and the three view fields
        // stay unassigned.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 7423, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 7423, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // The view is inflated with this as its parent, so it gets layout params from this
        // RelativeLayout. Because attachToRoot is false, the explicit addView at the end is what
        // puts it on screen.
        View view = LayoutInflater.from(context).inflate(R.layout.profile_list_tip_layout, this, false);
        tipImage = ((ImageView) view.findViewById(R.id.tip_image));
        tipTitleText = ((TextView) view.findViewById(R.id.tip_title_text));
        tipContentText = ((TextView) view.findViewById(R.id.tip_content_text));
        this.addView(view);
    }

    /**
     * 单独显示图片的内容
     */
    public void setTipInfo(int resId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7424, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7424, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Passing 0 for both text ids hides the title and content. Only the image can show, and
        // only when resId is positive.
        bindTipInfo(resId, 0, 0);
    }

    /**
     * 显示提示的内容信息，资源 id 不大于 0 时隐藏对应的视图
     */
    public void bindTipInfo(int resId, int titleStringId, int contentStringId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resId), new Integer(titleStringId), new Integer(contentStringId)}, this, changeQuickRedirect, false, 7426, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(resId), new Integer(titleStringId), new Integer(contentStringId)}, this, changeQuickRedirect, false, 7426, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Each id is checked on its own; for example, bindTipInfo(img, 0, str) shows the image and
        // content and hides the title. Zero and negative ids hide their view with GONE, so a
        // hidden view takes no space in the layout.
        if (resId > 0) {
            tipImage.setVisibility(VISIBLE);
            tipImage.setImageResource(resId);
        } else {
            tipImage.setVisibility(View.GONE);
        }
        if (titleStringId > 0) {
            tipTitleText.setVisibility(VISIBLE);
            tipTitleText.setText(titleStringId);
        } else {
            tipTitleText.setVisibility(View.GONE);
        }

        if (contentStringId > 0) {
            tipContentText.setVisibility(VISIBLE);
            tipContentText.setText(contentStringId);
        } else {
            tipContentText.setVisibility(View.GONE);
        }
    }
}
