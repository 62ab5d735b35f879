/*
 * Grid adapter for the media chooser. It keeps the full media list from MediaManager and groups it
 * into directories by parent folder, with an all-media entry at index 0; displayList then holds
 * either all media or one directory. Cells draw Fresco thumbnails, the camera entry (id -1),
 * durations for type 1 and selection masks. toggleSelection enforces the limit through
 * MediaManager and notifies the SelectionListener when the limit state flips. registerCallbacks
 * must be called for selectedSet and the lists to follow MediaManager, and unregisterCallbacks
 * detaches them.
 */
package com.ss.android.essay.media.chooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES10;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MediaChooserAdapter extends BaseAdapter
{

    /**
     * Fresco postprocessor that crops the decoded bitmap from its top-left corner; as getView
     * passes the arguments, width holds the texture-size threshold and height the size each
     * oversized side is cut to.
     */
    private static class CutLongImageProcessor
        implements Postprocessor
    {

        private final int height;
        private final String path;
        private final int width;

        @Override
        public CacheKey getPostprocessorCacheKey()
        {
            // The key combines path and crop size, so the same file processed at another item size
            // gets its own cached result; the threshold is not part of the key.
            return new SimpleCacheKey((new StringBuilder(String.valueOf(path))).append("_").append(height).toString());
        }

        @Override
        public String getName()
        {
            return "cut_long_image_processor";
        }

        @Override
        public CloseableReference<Bitmap> process(Bitmap bitmap, PlatformBitmapFactory platformBitmapFactory)
        {
            // Example with threshold 4096 and crop 260: a 1080x6000 bitmap becomes 1080x260, while
            // a 1080x1920 bitmap is copied at full size.
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // sides reaching the texture limit are cut down to the item size
            return CloseableReference.of(Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth >= width ? height : bitmapWidth,
                    bitmapHeight >= width ? height : bitmapHeight), SimpleBitmapReleaser.getInstance());
        }

        public CutLongImageProcessor(int width, int height, String path)
        {
            super();
            this.height = height;
            this.width = width;
            this.path = path;
        }
    }

    /**
     * Called by toggleSelection only when the limit-reached state actually changes.
     */
    interface SelectionListener
    {

        public abstract void onSelectionChanged(boolean limitReached);
    }

    /**
     * Caches a cell's child views in the convertView tag, so recycled cells skip findViewById.
     */
    static class ViewHolder
    {

        TextView durationText;
        View maxNumMask;
        ImageView openDeviceIndicator;
        View selectedMask;
        ImageView selectedIndicator;
        View shadowView;
        SimpleDraweeView thumbnail;
        ImageView typeIndicator;

        ViewHolder()
        {
        }
    }


    private int columnCount;
    private final Context context;
    /**
     * Accepted duration range in milliseconds; both bounds stay 0 until setDurationRange accepts a
     * range.
     */
    private int durationMax;
    private int durationMin;
    /**
     * The duration text size, text color and shadow color use -1 to mean the layout's own styling
     * is kept.
     */
    private int durationShadowColor;
    private int durationTextColor;
    private int durationTextSize;
    MediaChooserActivity.DirectorySetChangedListener folderCallback;
    /**
     * Directory entries paired with their path. Index 0 is the all-media entry keyed "/" when
     * present, and currentFolder indexes this list.
     */
    final List<Pair<MediaDirectory, String>> folders = new ArrayList<Pair<MediaDirectory, String>>();
    int currentFolder;
    private double itemAspectRatio;
    /**
     * Cell width in pixels, computed once in the constructor from screen width, columns, spacing
     * and padding.
     */
    private int itemWidth;
    private int maxTextureSize;
    /**
     * Maps each foldered medium's id to its position in the list last given to buildFolders.
     */
    private HashMap<Long, Integer> mediaIdIndexMap;
    /**
     * Whether the selection was at the limit after the last toggle; toggleSelection compares
     * against it to decide when to notify.
     */
    private boolean limitReached;
    /**
     * Every medium of the current type, possibly including the camera entry; displayList is the
     * part of it shown for currentFolder.
     */
    final List<MediaModel> allMedia = new ArrayList<MediaModel>();
    final List<MediaModel> displayList = new ArrayList<MediaModel>();
    /**
     * Directories keyed by parent path; the all-media entry exists only in folders, not here.
     */
    final Map<String, MediaDirectory> folderMap = new HashMap<String, MediaDirectory>();
    final MediaManager mediaManager;
    private MediaManager.SelectedChangedCallback selectedCallback;
    /**
     * Adapter-side copy of the selection, refilled by SelectedMediaChangeListener and updateMedia;
     * it is used to draw masks and to decide whether a toggle adds or removes.
     */
    final Set<MediaModel> selectedSet = new HashSet<MediaModel>(9);
    private SelectionListener selectionListener;
    private final int selectLimit;
    /**
     * 1 shows each cell's selection indicator; any other value hides it.
     */
    private final int selectMode;
    private MediaManager.TotalChangedCallback totalCallback;


    /**
     * A columnSpacingDip of -1 keeps the spacing from the dimension resource; any other value is
     * converted from dp to pixels.
     */
    public MediaChooserAdapter(Context context, int selectMode, int selectLimit, int columnCount, double itemAspectRatio,
            int columnSpacingDip, int gridPadding, int currentFolder)
    {
        itemWidth = 0;
        maxTextureSize = 2048;
        mediaIdIndexMap = new HashMap<Long, Integer>();
        limitReached = false;
        durationTextSize = -1;
        durationTextColor = -1;
        durationShadowColor = -1;
        selectedCallback = new SelectedMediaChangeListener(this);
        totalCallback = new TotalMediaChangeListener(this);
        mediaManager = MediaManager.instance();
        this.context = context;
        this.selectMode = selectMode;
        this.selectLimit = selectLimit;
        this.columnCount = columnCount;
        this.itemAspectRatio = itemAspectRatio;
        this.currentFolder = currentFolder;
        int columnSpacing = context.getResources().getDimensionPixelOffset(R.dimen.media_chooser_grid_column_spacing);
        int maxSize[] = new int[1];
        if (columnSpacingDip != -1)
        {
            columnSpacing = (int)UIUtils.dip2Px(this.context, columnSpacingDip);
        }
        // Example: a 1080 px screen with 4 columns, spacing 6 and padding 10 gives (1080 - 18 -
        // 20) / 4 = 260 px, with the remainder dropped by integer division.
        itemWidth = (UIUtils.getScreenWidth(context) - (this.columnCount - 1) * columnSpacing - gridPadding * 2) / this.columnCount;
        // The query writes into maxSize, which starts at 0. Any result below 2048, including a
        // query that writes nothing, is raised to 2048.
        GLES10.glGetIntegerv(3379, maxSize, 0);
        maxTextureSize = maxSize[0];
        if (maxTextureSize < 2048)
        {
            maxTextureSize = 2048;
        }
    }

    /**
     * Static bridge that lets TotalMediaChangeListener run the private buildFolders.
     */
    static void rebuildFolders(MediaChooserAdapter adapter, List<MediaModel> list)
    {
        adapter.buildFolders(list);
    }

    /**
     * Rebuilds folderMap and folders from list in one pass, keeping list order inside each
     * directory; a null list leaves everything unchanged.
     */
    private void buildFolders(List<MediaModel> list)
    {
        if (list != null)
        {
            folderMap.clear();
            folders.clear();
            int index = -1;
            int cameraType = 0;
            boolean hasCamera = false;
            for (Iterator<MediaModel> iterator = list.iterator(); iterator.hasNext();)
            {
                MediaModel model = iterator.next();
                // nextIndex is the entry's position in list, with the camera entry counted, and is
                // the value mediaIdIndexMap records.
                int nextIndex = index + 1;
                // an id of -1 marks the camera entry
                if (model.getId() == -1L)
                {
                    cameraType = model.getType();
                    hasCamera = true;
                } else
                {
                    String parent;
                    // Media with an empty path, or whose file is no longer on disk, get no
                    // directory and so appear only in the all-media view.
                    if (!TextUtils.isEmpty(model.getFilePath()))
                    {
                        File file = new File(model.getFilePath());
                        if (file.exists())
                        {
                            parent = file.getParent();
                        } else
                        {
                            parent = null;
                        }
                    } else
                    {
                        parent = null;
                    }
                    if (!TextUtils.isEmpty(parent))
                    {
                        MediaDirectory directory = folderMap.get(parent);
                        if (directory == null)
                        {
                            directory = new MediaDirectory(parent);
                            // A directory created after the camera entry has been seen is flagged
                            // to skip its first item, and the camera insert below fills that
                            // position.
                            directory.setSkipFirst(hasCamera);
                            folderMap.put(parent, directory);
                            folders.add(new Pair<MediaDirectory, String>(directory, parent));
                        }
                        mediaIdIndexMap.put(Long.valueOf(model.getId()), Integer.valueOf(nextIndex));
                        directory.addMedia(model);
                    }
                }
                index = nextIndex;
            }

            int firstIndex;
            if (hasCamera)
            {
                firstIndex = 1;
            } else
            {
                firstIndex = 0;
            }
            // firstIndex assumes the camera entry sits at position 0, so the all-media cover is
            // the first real medium; with no real medium the all-media entry is left out. The
            // cover is read from allMedia, which is also the list both callers pass in.
            if (allMedia != null && allMedia.size() > firstIndex)
            {
                MediaDirectory allDirectory = new MediaDirectory(true, allMedia.get(firstIndex));
                // The count is the whole list size, with the camera entry counted.
                allDirectory.setMediaCount(list.size());
                allDirectory.setSkipFirst(hasCamera);
                folders.add(0, new Pair<MediaDirectory, String>(allDirectory, "/"));
            }
            // Each real directory gets its own camera entry at position 0, so opening a folder
            // still shows the camera cell first.
            if (hasCamera)
            {
                for (Iterator<String> keys = folderMap.keySet().iterator(); keys.hasNext();)
                {
                    String key = keys.next();
                    folderMap.get(key).insertMedia(0, MediaModel.buildCameraModel(cameraType));
                }

            }
        }
    }

    /**
     * Formats seconds as mm:ss, or hh:mm:ss from one hour up; for example 65 gives 01:05 and 3725
     * gives 01:02:05. The fixed locale keeps the digits independent of the device locale.
     */
    private String formatDuration(int seconds)
    {
        int secondPart = seconds % 60;
        int totalMinutes = seconds / 60;
        int hours = totalMinutes / 60;
        int minutePart = totalMinutes % 60;
        if (hours == 0)
        {
            return String.format(Locale.CHINA, "%02d:%02d", new Object[] {
                Integer.valueOf(minutePart), Integer.valueOf(secondPart)
            });
        } else
        {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", new Object[] {
                Integer.valueOf(hours), Integer.valueOf(minutePart), Integer.valueOf(secondPart)
            });
        }
    }

    @Override
    public int getCount()
    {
        return displayList.size();
    }

    public MediaModel getMedia(int position)
    {
        return displayList.get(position);
    }

    @Override
    public Object getItem(int position)
    {
        return getMedia(position);
    }

    /**
     * Ids are only positions, so they change whenever displayList changes.
     */
    @Override
    public long getItemId(int position)
    {
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // New cells are inflated without a parent and their child views cached in a ViewHolder
        // tag; recycled cells reuse that holder.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.media_chooser_item, null);
            holder = new ViewHolder();
            holder.thumbnail = (SimpleDraweeView)convertView.findViewById(R.id.media_view);
            holder.typeIndicator = (ImageView)convertView.findViewById(R.id.media_type_indicator);
            holder.openDeviceIndicator = (ImageView)convertView.findViewById(R.id.open_media_device);
            holder.selectedIndicator = (ImageView)convertView.findViewById(R.id.media_selected_indicator);
            holder.durationText = (TextView)convertView.findViewById(R.id.video_duration);
            holder.shadowView = convertView.findViewById(R.id.shadow_view);
            holder.selectedMask = convertView.findViewById(R.id.selected_mask);
            holder.maxNumMask = convertView.findViewById(R.id.max_num_mask);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // The size is reapplied on every bind: width is itemWidth and height is itemWidth times
        // itemAspectRatio, for example 260 x 1.0 = 260.
        ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
        if (layoutParams != null)
        {
            layoutParams.width = itemWidth;
            layoutParams.height = (int)(itemWidth * itemAspectRatio);
        }
        holder.selectedIndicator.setVisibility(selectMode == 1 ? View.VISIBLE : View.GONE);
        MediaModel model = displayList.get(position);
        // The camera cell hides every overlay and shows only the open-device icon; its thumbnail
        // is cleared because the cell may be recycled from a medium.
        if (model.getId() == -1L)
        {
            holder.thumbnail.setImageBitmap(null);
            holder.typeIndicator.setVisibility(View.INVISIBLE);
            holder.durationText.setVisibility(View.INVISIBLE);
            holder.shadowView.setVisibility(View.INVISIBLE);
            holder.openDeviceIndicator.setVisibility(View.VISIBLE);
            holder.selectedIndicator.setVisibility(View.INVISIBLE);
            holder.selectedMask.setVisibility(View.INVISIBLE);
            holder.maxNumMask.setVisibility(View.INVISIBLE);
        } else
        {
            holder.openDeviceIndicator.setVisibility(View.INVISIBLE);
            holder.durationText.setVisibility(View.INVISIBLE);
            if (selectedSet.contains(model))
            {
                holder.selectedIndicator.setSelected(true);
                holder.selectedMask.setVisibility(View.VISIBLE);
            } else
            {
                holder.selectedIndicator.setSelected(false);
                holder.selectedMask.setVisibility(View.INVISIBLE);
            }
            // Unselected cells get the max-number mask once MediaManager's selected count reaches
            // selectLimit.
            if (mediaManager.getSelectedCount() >= selectLimit && !selectedSet.contains(model))
            {
                holder.maxNumMask.setVisibility(View.VISIBLE);
            } else
            {
                holder.maxNumMask.setVisibility(View.INVISIBLE);
            }
            ImageView selectedIndicator = holder.selectedIndicator;
            View selectedMask = holder.selectedMask;
            // A new listener is set on each bind, so a recycled indicator toggles the model now
            // shown and not the one it last showed.
            holder.selectedIndicator.setOnClickListener(new SelectClickListener(this, selectedIndicator, selectedMask, model));
            int type = model.getType();
            if (type == 2)
            {
                holder.typeIndicator.setVisibility(View.VISIBLE);
                // The drawable level is set to the type, which is always 2 in this branch.
                holder.typeIndicator.getDrawable().setLevel(model.getType());
            } else
            {
                holder.typeIndicator.setVisibility(View.INVISIBLE);
            }
            if (1 == type)
            {
                holder.durationText.setVisibility(View.VISIBLE);
                if (durationTextSize != -1)
                {
                    holder.durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, durationTextSize);
                }
                if (durationTextColor != -1)
                {
                    holder.durationText.setTextColor(durationTextColor);
                }
                if (durationShadowColor != -1)
                {
                    holder.durationText.setShadowLayer(1.0F, 0.0F, 1.0F, durationShadowColor);
                }
                // The duration is truncated to whole seconds: 65,900 ms becomes 65, which is shown
                // as 01:05.
                int seconds = Math.round(model.getDuration() / 1000L);
                // Outside the accepted range the shadow overlay is shown. With a range of 3000 to
                // 60000, a 2,900 ms medium truncates to 2 s, and 2000 < 3000, so it is shaded.
                if (seconds * 1000 >= durationMin && seconds * 1000 <= durationMax)
                {
                    holder.shadowView.setVisibility(View.INVISIBLE);
                } else
                {
                    holder.shadowView.setVisibility(View.VISIBLE);
                }
                holder.durationText.setText(formatDuration(seconds));
            } else
            {
                holder.durationText.setVisibility(View.INVISIBLE);
                holder.shadowView.setVisibility(View.INVISIBLE);
            }
            // Thumbnails are requested resized toward an itemWidth square, and
            // CutLongImageProcessor then crops any side that reaches maxTextureSize.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + model.getFilePath()))
                    .setResizeOptions(new ResizeOptions(itemWidth, itemWidth))
                    .setPostprocessor(new CutLongImageProcessor(maxTextureSize, itemWidth, model.getFilePath()))
                    .build();
            // Passing the old controller lets Fresco reuse it when a cell is recycled.
            AbstractDraweeController controller = ((PipelineDraweeControllerBuilder)((PipelineDraweeControllerBuilder)Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.thumbnail.getController())).setImageRequest(request)).build();
            holder.thumbnail.setController(controller);
        }
        return convertView;
    }

    /**
     * Adds model to or removes it from MediaManager's selection, deciding by the adapter's
     * selectedSet. It updates only the given indicator and mask, without a full refresh. An add
     * beyond selectLimit is refused with a toast and changes nothing.
     */
    final void toggleSelection(View indicator, View selectedMask, MediaModel model)
    {
        boolean selected = true;
        boolean reached = limitReached;
        if (selectedSet.contains(model))
        {
            mediaManager.removeSelected(model);
            reached = false;
            selected = false;
        } else
        {
            // Counts are taken before adding. With limit 9 and 8 selected, reached becomes true
            // and the add makes 9; with 9 already selected, the toast below returns before any
            // state changes.
            if (mediaManager.getSelectedCount() >= selectLimit - 1)
            {
                reached = true;
            }
            if (mediaManager.getSelectedCount() >= selectLimit)
            {
                String message;
                if (selectLimit > 1)
                {
                    message = context.getString(R.string.media_choose_select_limit_error, new Object[] {
                        Integer.valueOf(selectLimit)
                    });
                } else
                {
                    message = context.getString(R.string.media_choose_only_single);
                }
                UIUtils.displayToast(context, message);
                return;
            }
            mediaManager.addSelected(model);
        }
        indicator.setSelected(selected);
        if (selected)
        {
            selectedMask.setVisibility(View.VISIBLE);
        } else
        {
            selectedMask.setVisibility(View.INVISIBLE);
        }
        // The listener fires only on a flip, for example when going from 8 to 9 of 9, or when
        // removing one medium from a full selection.
        if (reached != limitReached)
        {
            limitReached = reached;
            if (selectionListener != null)
            {
                selectionListener.onSelectionChanged(reached);
            }
        }
    }

    /**
     * Connects the adapter to MediaManager so that selection changes reach selectedSet and
     * media-list changes reach the grid.
     */
    public void registerCallbacks()
    {
        mediaManager.registerOnSelectedMediaChangedCallback(selectedCallback);
        mediaManager.registerOnTotalMediaChangedCallback(totalCallback);
    }

    /**
     * Index 0 shows all media, a valid directory index shows that directory's list, and any other
     * index leaves the grid empty. The resulting list is also handed to MediaManager as the
     * current directory's media.
     */
    public void selectFolder(int folderIndex)
    {
        currentFolder = folderIndex;
        displayList.clear();
        if (folderIndex == 0)
        {
            displayList.addAll(allMedia);
        } else
        if (folderIndex > 0 && folderIndex < folders.size())
        {
            MediaDirectory directory = folderMap.get(folders.get(folderIndex).second);
            if (directory != null)
            {
                displayList.addAll(directory.getMediaList());
            }
        }
        notifyDataSetChanged();
        MediaManager.instance().setCurrDirectoryMedias(displayList);
    }

    /**
     * A range with a non-positive bound, or with min not below max, is ignored and the previous
     * range is kept.
     */
    public void setDurationRange(int min, int max)
    {
        if (min > 0 && max > 0 && min < max)
        {
            durationMin = min;
            durationMax = max;
        }
    }

    public void setDurationShadowColor(int color)
    {
        durationShadowColor = color;
    }

    public void setDurationTextColor(int color)
    {
        durationTextColor = color;
    }

    public void setDurationTextSize(int size)
    {
        durationTextSize = size;
    }

    public void setFolderCallback(MediaChooserActivity.DirectorySetChangedListener listener)
    {
        folderCallback = listener;
    }

    public void setSelectionListener(SelectionListener listener)
    {
        selectionListener = listener;
    }

    public void unregisterCallbacks()
    {
        mediaManager.unRegisterOnSelectedMediaChangedCallback(selectedCallback);
        mediaManager.unRegisterOnTotalMediaChangedCallback(totalCallback);
    }

    /**
     * Replaces all media and the selection in one go. It rebuilds the folders, refills displayList
     * for the current folder, refreshes the grid, publishes displayList to MediaManager and passes
     * folders to the folder callback.
     */
    public void updateMedia(Collection<? extends MediaModel> media, Collection<? extends MediaModel> selected)
    {
        allMedia.clear();
        allMedia.addAll(media);
        buildFolders(allMedia);
        displayList.clear();
        if (currentFolder == 0)
        {
            displayList.addAll(allMedia);
        } else
        {
            String folderPath = null;
            // If the rebuilt folders no longer reach currentFolder, the lookup uses null and finds
            // nothing, leaving the grid empty; currentFolder itself is not reset.
            if (currentFolder < folders.size())
            {
                folderPath = folders.get(currentFolder).second;
            }
            MediaDirectory directory = folderMap.get(folderPath);
            if (directory != null)
            {
                displayList.addAll(directory.getMediaList());
            }
        }
        selectedSet.clear();
        selectedSet.addAll(selected);
        notifyDataSetChanged();
        MediaManager.instance().setCurrDirectoryMedias(displayList);
        if (folderCallback != null)
        {
            folderCallback.onDirectorySetChanged(folders);
        }
    }
}
