/*
 * Shows a horizontal strip of selected image thumbnails, each with a delete button, and can place
 * itself one row height above an anchor view. The constructor copies the given paths into
 * imageUrls, and init builds the RecyclerView, whose PreviewAdapter holds that same list object.
 * updateImages and removeImageAt refill that list in place through replaceImages and then notify
 * the adapter. Clicks are only reported outward, delete taps to the OnDeleteListener and item taps
 * to an AdapterView.OnItemClickListener, both read from the outer fields at click time; the caller
 * then passes the new list back in.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.R;

import java.util.ArrayList;
import java.util.List;

public class SelectedImagePreview extends RelativeLayout {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Receives the layout position of the thumbnail whose delete button was tapped.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }

    /**
     * It is an inner class, so its click handlers can read the outer listener fields.
     */
    private class PreviewAdapter extends RecyclerView.Adapter<PreviewViewHolder> {
        private List<String> images;
        private Context context;
        private int itemSize;

        PreviewAdapter(List<String> images, Context context, int itemSize) {
            this.images = images;
            this.context = context;
            this.itemSize = itemSize;
            // A null list becomes empty so getItemCount works; init always passes the non-null
            // imageUrls, so the shared list reference is kept.
            if (this.images == null) {
                this.images = new ArrayList<>();
            }
        }

        @Override
        public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 10958, new Class[]{ViewGroup.class, Integer.TYPE}, PreviewViewHolder.class)) {
                return (PreviewViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 10958, new Class[]{ViewGroup.class, Integer.TYPE}, PreviewViewHolder.class);
            }
            return new PreviewViewHolder(context);
        }

        @Override
        public void onBindViewHolder(final PreviewViewHolder holder, final int position) {
            if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 10959, new Class[]{PreviewViewHolder.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 10959, new Class[]{PreviewViewHolder.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            SimpleDraweeView image = holder.image;

            String imagePath = images.get(position);
            // An empty path gets no request, so the view keeps whatever controller it had before.
            if (!TextUtils.isEmpty(imagePath)) {
                // The image is decoded at a reduced size of about itemSize by itemSize, and
                // animated images play automatically.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imagePath))
                        .setResizeOptions(new ResizeOptions(itemSize, itemSize))
                        .build();
                image.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setImageRequest(request).build());
            }
            holder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 10869, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 10869, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // The position is read at click time rather than captured at bind, so it stays
                    // correct after notifyItemRemoved shifts later items without rebinding them.
                    // deleteListener has no null check, so it must be set before any delete tap.
                    int adapterPosition = holder.getLayoutPosition();
                    deleteListener.onDelete(adapterPosition);
                }
            });
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 10928, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 10928, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    if (imageClickListener != null) {
                        int adapterPosition = holder.getLayoutPosition();
                        // No AdapterView exists here, so null is passed; the current layout
                        // position goes in as the position argument and the position captured at
                        // bind as the id argument.
                        imageClickListener.onItemClick(null, holder.itemView, adapterPosition, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10960, new Class[0], Integer.TYPE)) {
                return (int) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10960, new Class[0], Integer.TYPE);
            }
            return images.size();
        }
    }

    private RecyclerView recyclerView;
    private PreviewAdapter adapter;
    private int itemSize;
    private int itemMargin;
    /**
     * The height of one row with margins on both sides: itemSize 60 and itemMargin 4 give 60 + 4 *
     * 2 = 68, the distance the align methods place this view above its anchor.
     */
    private int itemStride;
    /**
     * After init this is the very list the adapter reads, so it must be changed in place and not
     * reassigned, or the adapter would stop seeing updates.
     */
    private List<String> imageUrls = new ArrayList<>();
    private OnDeleteListener deleteListener;
    private AdapterView.OnItemClickListener imageClickListener;

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setImageClickListener(AdapterView.OnItemClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * images must be non-null because addAll is called on it; its contents are copied, so later
     * changes the caller makes to that list do not reach the adapter.
     */
    public SelectedImagePreview(Context context, List<String> images) {
        super(context);
        imageUrls.addAll(images);
        init();
    }

    private void init() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10908, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10908, new Class[0], Void.TYPE);
            return;
        }
        View.inflate(getContext(), R.layout.dialog_selected_image, this);
        recyclerView = (RecyclerView) findViewById(R.id.preview_recycler);
        Resources res = getContext().getResources();
        itemSize = res.getDimensionPixelSize(R.dimen.media_chooser_preview_grid_item_size);
        itemMargin = res.getDimensionPixelSize(R.dimen.media_chooser_preview_grid_item_margin);
        itemStride = itemSize + itemMargin * 2;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The copy made here is the list handed to the adapter, so from now on imageUrls and the
        // adapter share one list.
        imageUrls = new ArrayList<>(imageUrls);
        adapter = new PreviewAdapter(imageUrls, getContext(), itemSize);
        recyclerView.setAdapter(adapter);
    }

    public void alignToAnchor(View anchor) {
        if (PatchProxy.isSupport(new Object[]{anchor}, this, patchRedirect, false, 10909, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{anchor}, this, patchRedirect, false, 10909, new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (anchor != null) {
            int location[] = new int[2];
            anchor.getLocationOnScreen(location);
            // This view's top goes itemStride pixels above the anchor's top in screen coordinates;
            // a change of half a pixel or less is skipped and setY is not called.
            float y = location[1] - itemStride;
            if (Math.abs(getY() - y) > 0.5f) {
                setY(y);
            }
        }
    }

    public void alignToWindowAnchor(View anchor) {
        if (PatchProxy.isSupport(new Object[]{anchor}, this, patchRedirect, false, 10910, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{anchor}, this, patchRedirect, false, 10910, new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (anchor != null) {
            int location[] = new int[2];
            anchor.getLocationInWindow(location);
            // Same as alignToAnchor, but the anchor's position is read relative to its window
            // instead of the screen.
            float y = location[1] - itemStride;
            if (Math.abs(getY() - y) > 0.5f) {
                setY(y);
            }
        }
    }

    public void updateImages(List<String> images) {
        if (PatchProxy.isSupport(new Object[]{images}, this, patchRedirect, false, 10911, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{images}, this, patchRedirect, false, 10911, new Class[]{List.class}, Void.TYPE);
            return;
        }
        if (replaceImages(images)) {
            // The whole list is rebound, since any item may have changed.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * images is the list after removal and pos is the removed index, so only that row is removed
     * and later rows shift; if images is empty the strip is hidden and no notification is sent.
     */
    public void removeImageAt(List<String> images, int pos) {
        if (PatchProxy.isSupport(new Object[]{images, new Integer(pos)}, this, patchRedirect, false, 10912, new Class[]{List.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{images, new Integer(pos)}, this, patchRedirect, false, 10912, new Class[]{List.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (replaceImages(images)) {
            adapter.notifyItemRemoved(pos);
        }
    }

    /**
     * A null or empty list only hides the strip and returns false, leaving imageUrls and the
     * adapter's items untouched; otherwise it refills imageUrls in place, shows the strip and
     * returns true so the caller sends its own notification.
     */
    private boolean replaceImages(List<String> images) {
        if (PatchProxy.isSupport(new Object[]{images}, this, patchRedirect, false, 10913, new Class[]{List.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{images}, this, patchRedirect, false, 10913, new Class[]{List.class}, Boolean.TYPE);
        }
        int size = images == null ? 0 : images.size();
        if (size == 0) {
            recyclerView.setVisibility(GONE);
        } else {
            imageUrls.clear();
            imageUrls.addAll(images);
            recyclerView.setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    private static class PreviewViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        View deleteButton;

        PreviewViewHolder(Context context) {
            super(LayoutInflater.from(context).inflate(R.layout.item_view_selected_image, null, false));

            // The thumbnail and delete views are looked up once per holder, so binding needs no
            // lookups.
            image = (SimpleDraweeView) itemView.findViewById(R.id.media_view);
            deleteButton = itemView.findViewById(R.id.iv_delete);
        }
    }
}
