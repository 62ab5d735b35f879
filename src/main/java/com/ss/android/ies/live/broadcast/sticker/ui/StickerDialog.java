/*
 * Bottom-anchored dialog that shows StickerManager's stickers in a five-column grid with a loading
 * status view. onCreate builds the grid, registers with the manager and shows at once any list the
 * manager already returns. Otherwise the status view stays up until onStickersLoaded or
 * onStickersError arrives through the Listener. While the dialog is started it is also registered
 * on EventBus, and each StickerEvent rebinds all cells so download progress and failures show.
 */
package com.ss.android.ies.live.broadcast.sticker.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.bytedance.ies.uikit.toast.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.broadcast.sticker.StickerEvent;
import com.ss.android.ies.live.broadcast.sticker.StickerManager;
import com.ss.android.ies.live.broadcast.sticker.model.Sticker;

import de.greenrobot.event.EventBus;

import java.util.List;

public class StickerDialog extends Dialog implements StickerManager.Listener {
  public static ChangeQuickRedirect quickRedirect;
  
  private StickerAdapter adapter;
  
  /**
   * Shared singleton, so selection and download state outlive the dialog and match what the
   * adapter reads.
   */
  private StickerManager manager = StickerManager.getInstance();
  
  private RecyclerView recyclerView;
  
  private LoadingStatusView statusView;
  
  public StickerDialog(Context context) {
    super(context, R.style.live_sticker_dialog);
  }
  
  private void setupRecyclerView() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7072, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7072, new Class[0], void.class);
      return;
    } 
    // Five cells per row with vertical scrolling; the adapter is created here, so it stays null
    // until onCreate runs.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false);
    this.recyclerView.setLayoutManager(gridLayoutManager);
    this.adapter = new StickerAdapter();
    this.recyclerView.setAdapter(this.adapter);
  }
  
  public void onCreate(Bundle savedInstanceState) {
    if (PatchProxy.isSupport(new Object[] { savedInstanceState }, this, quickRedirect, false, 7071, new Class[] { Bundle.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { savedInstanceState }, this, quickRedirect, false, 7071, new Class[] { Bundle.class }, void.class);
      return;
    } 
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_live_sticker);
    // Full width and wrap-content height, pinned to the bottom of the screen.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    getWindow().setGravity(Gravity.BOTTOM);
    setCanceledOnTouchOutside(true);
    this.statusView = (LoadingStatusView)findViewById(R.id.status_view);
    this.statusView.setBuilder(LoadingStatusView.Builder.create(getContext()).setProgressBarSize(getContext().getResources().getDimensionPixelSize(R.dimen.default_list_progressbar_size)));
    this.recyclerView = (RecyclerView)findViewById(R.id.sticker_recycler);
    // Must follow the lookup of recyclerView, since setupRecyclerView uses it.
    setupRecyclerView();
    // Registering before loadStickers means any callback the load triggers can reach this dialog.
    this.manager.addListener(this);
    this.manager.loadStickers();
    List<Sticker> stickers = this.manager.getStickers();
    // With nothing to show yet, the status view stays visible and the grid is filled later by
    // onStickersLoaded.
    if (stickers == null || stickers.isEmpty()) {
      this.statusView.setVisibility(View.VISIBLE);
      return;
    } 
    this.adapter.setStickers(stickers);
  }
  
  /**
   * EventBus delivers this on the main thread because of the method name. A status of 3 adds the
   * download-failed toast, and every event rebinds all cells so spinners and badges reflect the
   * manager's new state.
   */
  public void onEventMainThread(StickerEvent event) {
    if (PatchProxy.isSupport(new Object[] { event }, this, quickRedirect, false, 7077, new Class[] { StickerEvent.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { event }, this, quickRedirect, false, 7077, new Class[] { StickerEvent.class }, void.class);
      return;
    } 
    if (3 == event.status)
      ToastUtils.showToast(getContext(), R.string.live_sticker_download_failed); 
    this.adapter.notifyDataSetChanged();
  }
  
  public void onStart() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7073, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7073, new Class[0], void.class);
      return;
    } 
    super.onStart();
    // Paired with unregister in onStop, so events arrive only while the dialog is started.
    EventBus.getDefault().register(this);
  }
  
  @Override
  public void onStickersError() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7076, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7076, new Class[0], void.class);
      return;
    } 
    this.statusView.showError();
  }
  
  @Override
  public void onStickersLoaded(List<Sticker> stickers) {
    if (PatchProxy.isSupport(new Object[] { stickers }, this, quickRedirect, false, 7075, new Class[] { List.class }, void.class)) {
      PatchProxy.accessDispatch(new Object[] { stickers }, this, quickRedirect, false, 7075, new Class[] { List.class }, void.class);
      return;
    } 
    // A null or empty result shows the empty state instead of clearing the grid, so any list
    // already shown stays in the adapter.
    if (stickers == null || stickers.isEmpty()) {
      this.statusView.showEmpty();
      return;
    } 
    this.statusView.setVisibility(View.INVISIBLE);
    this.adapter.setStickers(stickers);
  }
  
  public void onStop() {
    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 7074, new Class[0], void.class)) {
      PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 7074, new Class[0], void.class);
      return;
    } 
    super.onStop();
    EventBus.getDefault().unregister(this);
  }
}
