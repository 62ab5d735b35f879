/*
 * Supplies the gift grid. It holds the gift list, one selected position and a locked flag that
 * dims and disables every non-doodle gift. One shared GiftItemClickListener receives all item
 * clicks, reads the position stored in each cell's tag and calls selectPosition. That method
 * toggles the selection, refreshes the affected rows and reports the new gift, or null, to the
 * listener. setGifts replaces the list, resets selection and lock, and passes the list to
 * GiftManager either for prefetching or as its gift set.
 */
package com.ss.android.ies.live.sdk.gift.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.gift.GiftManager;
import com.ss.android.ies.live.sdk.gift.model.Gift;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter {
    /**
     * Called on each selection change; receives null when a tap deselects the current gift.
     */
    static interface OnGiftSelectedListener {
        void onGiftSelected(Gift gift);
    }

    /**
     * Holds the views of one grid cell and the gift last bound to it.
     */
    static class GiftViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;
        TextView nameView;
        TextView priceView;
        SimpleDraweeView labelIconView;
        TextView repeatTagView;
        Gift gift;
        /**
         * This field hides the ViewHolder's own itemView field, and both refer to the same view.
         */
        View itemView;
        View hoverView;

        GiftViewHolder(View view) {
            super(view);
            itemView = view;
            imageView = (SimpleDraweeView) view.findViewById(R.id.image);
            nameView = (TextView) view.findViewById(R.id.name);
            priceView = (TextView) view.findViewById(R.id.price);
            labelIconView = (SimpleDraweeView) view.findViewById(R.id.left_tag);
            repeatTagView = (TextView) view.findViewById(R.id.right_tag);
            hoverView = view.findViewById(R.id.hover);
        }
    }

    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    private List<Gift> gifts;
    /**
     * -1 means no selection. It is always changed together with selectedGift.
     */
    private int selectedPosition = -1;
    private OnGiftSelectedListener listener;
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener;
    /**
     * While true, only doodle gifts stay enabled. setLocked sets it, and clearSelection clears it.
     */
    private boolean locked;
    private Gift selectedGift;
    /**
     * Set from audioRoom by the three-argument constructor. It decides whether setGifts prefetches
     * the list's resources or registers the list in GiftManager.
     */
    private boolean useAltCache;

    GiftAdapter(Context context, OnGiftSelectedListener listener) {
        // One click listener instance is shared by every cell and holds a reference to this
        // adapter.
        itemClickListener = new GiftItemClickListener(this);
        this.context = context;
        this.gifts = new ArrayList<Gift>();
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
    }

    GiftAdapter(Context context, OnGiftSelectedListener listener, boolean audioRoom) {
        this(context, listener);
        useAltCache = audioRoom;
    }

    void setGifts(List<Gift> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, patchRedirect, false, 7743, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, patchRedirect, false, 7743, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // gifts never becomes null; a null argument is replaced with an empty list for rendering.
        gifts = (list == null ? new ArrayList<Gift>() : list);
        // Selection and lock are reset because old positions no longer point to the same gifts.
        // The notifyDataSetChanged call below then refreshes every cell.
        clearSelection();
        if (useAltCache) {
            GiftManager.getInstance().prefetchResources(list);
        } else {
            GiftManager.getInstance().setGifts(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Resets state without notifying views or the listener, so callers must refresh the views
     * themselves, as setGifts does.
     */
    void clearSelection() {
        locked = false;
        selectedGift = null;
        selectedPosition = -1;
    }

    void setLocked(boolean z) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(z ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7744, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(z ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7744, new Class[]{Boolean.TYPE}, Void.TYPE);
        } else {
            locked = z;
            // A full refresh is needed because locking changes the alpha and enabled state of
            // every non-doodle cell.
            notifyDataSetChanged();
        }
    }

    boolean isLocked() {
        return locked;
    }

    boolean isDoodleSelected() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7745, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7745, new Class[0], Boolean.TYPE)).booleanValue() : selectedGift != null && selectedGift.isDoodle();
    }

    Gift getSelectedGift() {
        return selectedGift;
    }

    long getSelectedGiftId() {
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7746, new Class[0], Long.TYPE) ? ((Long) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7746, new Class[0], Long.TYPE)).longValue() : selectedGift == null ? 0 : selectedGift.getId();
    }

    void selectPosition(int i) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, patchRedirect, false, 7747, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, patchRedirect, false, 7747, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // An out-of-range position is ignored and the listener is not called. Tapping the selected
        // position again deselects it: with 2 selected, a tap on 2 sets the position to -1,
        // refreshes row 2 and reports null. With 2 selected, a tap on 5 refreshes rows 2 and 5 and
        // reports gift 5.
        if (i >= 0 && i < gifts.size()) {
            int previousPosition = selectedPosition;
            if (selectedPosition == i) {
                selectedPosition = -1;
                selectedGift = null;
            } else {
                selectedPosition = i;
                selectedGift = gifts.get(i);
            }
            if (previousPosition >= 0) {
                notifyItemChanged(previousPosition);
            }
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition);
            }
            listener.onGiftSelected(selectedGift);
        }
    }

    public GiftViewHolder createGiftViewHolder(ViewGroup viewGroup, int i) {
        return PatchProxy.isSupport(new Object[]{viewGroup, new Integer(i)}, this, patchRedirect, false, 7748, new Class[]{ViewGroup.class, Integer.TYPE}, GiftViewHolder.class) ? (GiftViewHolder) PatchProxy.accessDispatch(new Object[]{viewGroup, new Integer(i)}, this, patchRedirect, false, 7748, new Class[]{ViewGroup.class, Integer.TYPE}, GiftViewHolder.class) : new GiftViewHolder(inflater.inflate(R.layout.view_gift_item, null));
    }

    public void bindGiftView(GiftViewHolder giftViewHolder, int i) {
        if (PatchProxy.isSupport(new Object[]{giftViewHolder, new Integer(i)}, this, patchRedirect, false, 7749, new Class[]{GiftViewHolder.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{giftViewHolder, new Integer(i)}, this, patchRedirect, false, 7749, new Class[]{GiftViewHolder.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // A null entry leaves the holder showing whatever was last bound to it.
        Gift gift = gifts.get(i);
        if (gift != null) {
            giftViewHolder.gift = gift;
            FrescoHelper.bindImage(giftViewHolder.imageView, gift.getImage(), giftViewHolder.imageView.getWidth(), giftViewHolder.imageView.getHeight());
            giftViewHolder.nameView.setText(gift.getName());
            // A type 3 gift shows its description where other gifts show their price.
            if (3 == gift.getType()) {
                giftViewHolder.priceView.setText(gift.getDescribe());
            } else {
                giftViewHolder.priceView.setText(context.getString(R.string.gift_dialog_price, Integer.valueOf(gift.getDiamondCount())));
            }
            if (gift.getLabelIcon() != null) {
                FrescoHelper.bindImage(giftViewHolder.labelIconView, gift.getLabelIcon(), giftViewHolder.labelIconView.getWidth(), giftViewHolder.labelIconView.getHeight());
                giftViewHolder.labelIconView.setVisibility(View.VISIBLE);
            } else {
                giftViewHolder.labelIconView.setVisibility(View.GONE);
            }
            giftViewHolder.repeatTagView.setVisibility(gift.isRepeat() ? View.VISIBLE : View.GONE);
            // GiftItemClickListener reads this tag to select the gift, so the tag must be an
            // Integer position.
            giftViewHolder.itemView.setTag(Integer.valueOf(i));
            giftViewHolder.hoverView.setVisibility((selectedPosition == i) ? View.VISIBLE : View.GONE);
            // Unlocked cells and doodle cells are opaque, enabled and clickable, and the return
            // skips the dimming below. Locked non-doodle cells are disabled, so they accept no
            // taps even if they still have a listener from an earlier bind.
            if (!locked || gift.isDoodle()) {
                giftViewHolder.itemView.setAlpha(1.0f);
                giftViewHolder.itemView.setEnabled(true);
                giftViewHolder.itemView.setOnClickListener(itemClickListener);
                return;
            }
            // While locked, only doodle gifts stay selectable
            giftViewHolder.itemView.setAlpha(0.32f);
            giftViewHolder.itemView.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes any null entries in the list.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 7750, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 7750, new Class[0], Integer.TYPE)).intValue() : gifts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createGiftViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindGiftView((GiftViewHolder) viewHolder, i);
    }
}
