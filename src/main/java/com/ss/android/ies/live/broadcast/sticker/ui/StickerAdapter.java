/*
 * Shows the sticker list as RecyclerView cells and turns taps into selection or download requests.
 * setStickers replaces the backing list, and each bind reads StickerManager's current type and
 * download state to decide which of the icon, download badge, spinner and selection border to
 * show. A click updates the manager's type and then either posts a StickerId on EventBus or starts
 * a download. It then redraws the tapped cell and the previously tapped one, which is tracked in
 * selectedPosition. Stickers whose type is 0 form view type 0 and get the no-effect icon.
 */
package com.ss.android.ies.live.broadcast.sticker.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.common.utility.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.sticker.StickerManager;
import com.ss.android.ies.live.broadcast.sticker.StickerId;
import com.ss.android.ies.live.broadcast.sticker.model.Sticker;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.newmedia.BaseAppData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter {
  public static ChangeQuickRedirect quickRedirect;
  
  private static final String tag = StickerAdapter.class.getSimpleName();
  
  /**
   * Position of the last tapped cell, kept so its old selection border can be redrawn on the next
   * tap; it starts at 0 and setStickers does not reset it.
   */
  private int selectedPosition;
  
  /**
   * Owned by the adapter; setStickers copies the caller's elements in, so later changes to the
   * caller's list do not show until setStickers runs again.
   */
  private List<Sticker> stickers = new ArrayList<Sticker>();
  
  public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
    if (PatchProxy.isSupport(new Object[] { parent, new Integer(viewType) }, this, quickRedirect, false, 7068, new Class[] { ViewGroup.class, int.class }, StickerViewHolder.class))
      return (StickerViewHolder)PatchProxy.accessDispatch(new Object[] { parent, new Integer(viewType) }, this, quickRedirect, false, 7068, new Class[] { ViewGroup.class, int.class }, StickerViewHolder.class); 
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_list, null);
    return new StickerViewHolder(view);
  }
  
  public void bindStickerViewHolder(StickerViewHolder holder, final int position) {
    if (PatchProxy.isSupport(new Object[] { holder, new Integer(position) }, this, quickRedirect, false, 7069, new Class[] { StickerViewHolder.class, int.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { holder, new Integer(position) }, this, quickRedirect, false, 7069, new Class[] { StickerViewHolder.class, int.class }, void.class);
      return;
    } 
    Logger.d(tag, "onBindViewHolder: position=" + position);
    Sticker sticker = this.stickers.get(position);
    // View type 0 (sticker type 0) gets the built-in no-effect drawable and no download badge,
    // whatever icon the sticker carries.
    if (getItemViewType(position) == 0) {
      FrescoHelper.bindDrawableResource(holder.icon, R.drawable.ic_sticker_no_effect);
      holder.downloadIcon.setVisibility(View.INVISIBLE);
    } else {
      FrescoHelper.bindImage(holder.icon, sticker.icon);
      // Real stickers have three states: downloaded shows neither badge nor spinner, downloading
      // shows only the spinner, and otherwise only the download badge shows. The downloading flag
      // is set in the click handler below.
      if (StickerManager.getInstance().isStickerDownloaded(sticker.type)) {
        holder.downloadIcon.setVisibility(View.INVISIBLE);
        holder.loadingView.setVisibility(View.GONE);
      } else {
        if (sticker.downloading) {
          holder.downloadIcon.setVisibility(View.INVISIBLE);
          holder.loadingView.setVisibility(View.VISIBLE);
        } else {
          holder.downloadIcon.setVisibility(View.VISIBLE);
          holder.loadingView.setVisibility(View.GONE);
        } 
      } 
    } 
    // The border follows StickerManager's current type rather than selectedPosition, so every cell
    // whose sticker type equals it is marked; for example, with type 5 current, any bound cell of
    // type 5 shows the border.
    if (StickerManager.getInstance().getType() == sticker.type) {
      holder.selectBorder.setVisibility(View.VISIBLE);
    } else {
      holder.selectBorder.setVisibility(View.INVISIBLE);
    } 
    holder.itemView.setOnClickListener(new View.OnClickListener() {
          public static ChangeQuickRedirect quickRedirect;
          
          public void onClick(View view) {
            if (PatchProxy.isSupport(new Object[] { view }, this, quickRedirect, false, 7065, new Class[] { View.class }, void.class)) {
              PatchProxy.accessDispatch(new Object[] { view }, this, quickRedirect, false, 7065, new Class[] { View.class }, void.class);
              return;
            } 
            // Uses the position captured when the cell was bound; the type and download checks
            // below read the manager's state at click time.
            Sticker clickedSticker = StickerAdapter.this.stickers.get(position);
            int i = StickerManager.getInstance().getType();
            boolean downloaded = StickerManager.getInstance().isStickerDownloaded(clickedSticker.type);
            // Already selected and ready: nothing to do
            if (clickedSticker.type == i && downloaded)
              return; 
            // The type is set before the branch, so an undownloaded sticker becomes the current
            // type while it downloads, and the next bind draws its border.
            StickerManager.getInstance().setType(clickedSticker.type);
            if (StickerAdapter.this.getItemViewType(position) == 0) {
              // The no-effect cell posts StickerId(0) without checking download state.
              StickerId stickerSelectEvent = new StickerId(0);
              EventBus.getDefault().post(stickerSelectEvent);
              // Redrawing both the tapped cell and the old selectedPosition moves the border; when
              // they are the same position, that cell is simply rebound twice.
              StickerAdapter.this.notifyItemChanged(position);
              StickerAdapter.this.notifyItemChanged(StickerAdapter.this.selectedPosition);
            } else {
              if (downloaded) {
                StickerId stickerSelectEvent = new StickerId(clickedSticker.type);
                EventBus.getDefault().post(stickerSelectEvent);
                StickerAdapter.this.notifyItemChanged(position);
                StickerAdapter.this.notifyItemChanged(StickerAdapter.this.selectedPosition);
              } else {
                // Set before the download starts so the next bind shows the spinner. BaseAppData's
                // isOtherMediaDownladerEnable flag picks between downloadSticker and
                // fetchSticker.
                clickedSticker.downloading = true;
                if (!BaseAppData.inst().isOtherMediaDownladerEnable()) {
                  StickerManager.getInstance().fetchSticker(clickedSticker);
                } else {
                  StickerManager.getInstance().downloadSticker(clickedSticker);
                } 
                StickerAdapter.this.notifyItemChanged(position);
                StickerAdapter.this.notifyItemChanged(StickerAdapter.this.selectedPosition);
              } 
            } 
            // Reached on every path past the early return, including when only a download was
            // started.
            StickerAdapter.this.selectedPosition = position;
          }
        });
  }
  
  public int getItemCount() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7070, new Class[0], int.class))
      return ((Integer)PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7070, new Class[0], int.class)).intValue(); 
    return this.stickers.size();
  }
  
  /**
   * Returns 1 for any non-zero sticker type, else 0; for example, types [0, 3, 7] give view types
   * [0, 1, 1].
   */
  public int getItemViewType(int position) {
    int viewType = 0;
    if (PatchProxy.isSupport(new Object[] { new Integer(position) }, this, quickRedirect, false, 7067, new Class[] { int.class }, int.class))
      return ((Integer)PatchProxy.accessDispatch(new Object[] { new Integer(position) }, this, quickRedirect, false, 7067, new Class[] { int.class }, int.class)).intValue(); 
    if (this.stickers.get(position).type != 0)
      viewType = 1; 
    return viewType;
  }
  
  /**
   * Thin bridge from RecyclerView's callback to the typed bind; the cast relies on every holder
   * coming from createStickerViewHolder.
   */
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindStickerViewHolder((StickerViewHolder)holder, position);
  }
  
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createStickerViewHolder(parent, viewType);
  }
  
  public void setStickers(List<Sticker> list) {
    if (PatchProxy.isSupport(new Object[] { list }, this, quickRedirect, false, 7066, new Class[] { List.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { list }, this, quickRedirect, false, 7066, new Class[] { List.class }, void.class);
      return;
    } 
    // Clearing, refilling and then calling notifyDataSetChanged rebinds every cell; an empty list
    // leaves the grid empty.
    this.stickers.clear();
    this.stickers.addAll(list);
    notifyDataSetChanged();
  }
  
  /**
   * Holds the four child views looked up once per inflated cell, so binding does not repeat the
   * findViewById calls.
   */
  class StickerViewHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView icon;
    
    View loadingView;
    
    View downloadIcon;
    
    ImageView selectBorder;
    
    public StickerViewHolder(View view) {
      super(view);
      this.icon = (SimpleDraweeView)view.findViewById(R.id.icon);
      this.selectBorder = (ImageView)view.findViewById(R.id.select_border);
      this.downloadIcon = view.findViewById(R.id.download_icon);
      this.loadingView = view.findViewById(R.id.loading);
    }
  }
}
