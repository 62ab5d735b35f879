/*
 * Tip view built from an inflated layout holding an icon and two text lines. Each constructor
 * inflates and attaches that layout. The setters then show each part whose resource id is positive
 * and hide the rest with GONE, so unused parts take no space.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.R;

/**
 * 个人页列表的提示视图
 */
public class ProfileListTipView extends RelativeLayout {

    public static ChangeQuickRedirect patchRedirect;
    
    /**
     * Icon, title and content views found in the inflated layout; set once by initViews and
     * changed only through setTipResources.
     */
    private ImageView tipImage;
    
    private TextView titleText;
    
    private TextView contentText;

    public ProfileListTipView(Context context) {
        super(context);
        initViews(context);
    }

    public ProfileListTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProfileListTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 10932, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, patchRedirect, false, 10932, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated against this view without attaching so the child gets layout params from this
        // RelativeLayout, then added explicitly below.
        View rootView = layoutInflater.inflate(R.layout.profile_list_tip_layout, this, false);
        
        this.tipImage = (ImageView) rootView.findViewById(R.id.tip_image);
        this.titleText = (TextView) rootView.findViewById(R.id.tip_title_text);
        this.contentText = (TextView) rootView.findViewById(R.id.tip_content_text);
        addView(rootView);
    }

    /**
     * Icon-only form: passes 0 for title and content, so both text views are hidden.
     */
    public void setTipInfo(int iconResId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(iconResId)}, this, patchRedirect, false, 10933, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(iconResId)}, this, patchRedirect, false, 10933, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        setTipResources(iconResId, 0, 0);
    }

    /**
     * Each call sets all three parts, so a part shown earlier is hidden again when its id here is
     * 0 or negative; e.g. (icon, 0, text) shows the icon and content and hides the title.
     */
    public void setTipResources(int iconResId, int titleResId, int contentResId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(iconResId), new Integer(titleResId), new Integer(contentResId)}, this, patchRedirect, false, 10935, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(iconResId), new Integer(titleResId), new Integer(contentResId)}, this, patchRedirect, false, 10935, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (iconResId > 0) {
            tipImage.setVisibility(View.VISIBLE);
            tipImage.setImageResource(iconResId);
        } else {
            tipImage.setVisibility(View.GONE);
        }
        
        if (titleResId > 0) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(titleResId);
        } else {
            titleText.setVisibility(View.GONE);
        }
        
        if (contentResId > 0) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(contentResId);
        } else {
            contentText.setVisibility(View.GONE);
        }
    }
}
