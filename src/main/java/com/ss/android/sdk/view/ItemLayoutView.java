/*
 * An ActionLayout that binds each ActionItem to its holder's TextView and adds a shown flag. While
 * the flag is false, grid updates are skipped and the extra view and divider are hidden. The
 * constructor applies the flag through setShown, so this hiding happens at creation.
 */
package com.ss.android.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.uikit.util.BackgroundUtils;
import com.ss.android.newmedia.action.ActionItem;
import com.ss.android.newmedia.action.ActionLayout;

public class ItemLayoutView extends ActionLayout {
    
    protected boolean shown = true;

    public ItemLayoutView(Context context, boolean show) {
        super(context);
        this.setShown(show);
    }
    
    @Override
    protected void bindItem(ActionItem action, ActionLayout.ItemHolder viewHolder) {
        String text = action.getText();
        Drawable drawable = action.getIcon();
        // An item with neither text nor icon collapses its TextView to GONE. An empty but non-null
        // text is still set, and the icon then becomes the whole background instead of a top
        // drawable.
        if(text == null && drawable == null){
            viewHolder.textView.setVisibility(View.GONE);
        }else{
            if(text != null){
                viewHolder.textView.setText(text);
            }
            if(drawable != null){
                if( StringUtils.isEmpty(text) ){
                    BackgroundUtils.setBackground(viewHolder.textView, drawable);
                }else{
                    // icon above the text
                    viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            }
        }
    }
    
    @Override
    protected void updateGrid(int newRow, int newCol) {
        // While hidden, the grid keeps its old row and column.
        if(this.shown)
            super.updateGrid(newRow, newCol);
    }
    
    
    /** 控制是否显示 */
    public void setShown(boolean show){
        this.shown = show;
        // Passing true does not make the extra view or divider visible again; it only lets
        // updateGrid run.
        if(!shown){
            super.extraView.setVisibility(View.GONE);
            super.extraDivider.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onShow() {
        super.onShow();
        if(super.animateOnShow){
        	super.animatedView.startAnimation(super.showAnimation);
        }
    }
}
