/*
 * Adapts a grid of local media for choosing. It keeps the full media list, a grouping by parent
 * folder, the subset currently shown and the set drawn as selected. Media arrive through setMedias
 * or GridTotalMediaListener, and buildDirectories groups them and puts an "all" entry at index 0.
 * currentDirectory 0 therefore shows everything, while k > 0 shows directoryList entry k.
 * Selection changes go through MediaManager, and registerCallbacks and unregisterCallbacks must be
 * called in pairs to attach and detach the manager callbacks. An item whose id is -1 is a camera
 * entry and is drawn as a camera button instead of a thumbnail.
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MediaGridAdapter extends BaseAdapter {

    final List<MediaModel> visibleMedias = new ArrayList<>();
    /**
     * Membership here decides whether a cell is drawn as checked; setMedias replaces the whole
     * set.
     */
    final Set<MediaModel> selectedSet = new HashSet<>(9);

    /**
     * May start with the camera entry, whose id is -1; buildDirectories reads its cover from this
     * list.
     */
    final List<MediaModel> allMedias = new ArrayList<>();

    /**
     * After buildDirectories, index 0 holds the "all" entry with key "/" (when there is media
     * beyond the camera entry). The other entries follow in the order their folders were first
     * seen, and each second value is the parent-folder path used as the key into directoryMap.
     */
    final List<Pair<MediaDirectory,String>> directoryList = new ArrayList<>();
    final Map<String,MediaDirectory> directoryMap = new HashMap<>();

    /**
     * Each id maps to its position in the list passed to buildDirectories, and that count includes
     * the camera entry and any skipped files.
     */
    private HashMap<Long,Integer> mediaIndexById = new HashMap<>(); //根据id找到在所有媒体中的序号

    private Context context;
    private int itemWidth = 0;
    /**
     * 2048 is the default; the constructor replaces it with the GL maximum texture size, never
     * going below 2048.
     */
    private int maxTextureSize = 2048;
    private int maxSelect;
    private double aspectRatio;
    private int columnCount;
    private SelectionLimitListener selectionListener;
    private int chooseMode;
    /**
     * Holds the last state reported to selectionListener, so the listener fires only when the
     * state changes.
     */
    private boolean limitReached = false;
    /**
     * A value of -1 means the duration label keeps its styling from the layout.
     */
    private int durationTextSize = -1;
    private int durationTextColor = -1;
    /**
     * Both values are in milliseconds and stay 0 until setDurationRange accepts a range; with 0
     * and 0, every video of one second or longer is drawn with the shadow.
     */
    private int minDuration;
    private int maxDuration;

    private int durationShadowColor = -1;

    MediaChooserActivity.DirectorySetChangedListener directoriesListener;

    /**
     * Index into directoryList, where 0 means all media.
     */
    int currentDirectory;
    final MediaManager mediaManager = MediaManager.instance();

    private MediaManager.SelectedChangedCallback selectedCallback = new GridSelectedListener(this);

    private MediaManager.TotalChangedCallback totalCallback = new GridTotalMediaListener(this);


    /**
     * A spacing of -1 keeps the dimension resource; any other value is taken as dp. The cell width
     * is (screenWidth - (columns-1)*spacing - 2*padding) / columns, e.g. (1080 - 3*4 - 0) / 4 =
     * 267 px. screeCategory sets the starting directory index.
     */
    public MediaGridAdapter(Context context,
                            int mode,
                            int maxSelect, int columnCount,
                            double aspectRatio, int spacing,int horizontalPadding,int screeCategory) {
        this.context = context;
        this.chooseMode = mode;
        this.maxSelect = maxSelect;
        this.columnCount = columnCount;
        this.aspectRatio = aspectRatio;
        this.currentDirectory = screeCategory;
        int defaultSpacing = context.getResources().getDimensionPixelOffset(R.dimen.media_chooser_grid_column_spacing);
        if(spacing!=-1){
            defaultSpacing = (int) UIUtils.dip2Px(this.context,spacing);
        }
        itemWidth = (UIUtils.getScreenWidth(context)-(this.columnCount-1)*defaultSpacing-horizontalPadding*2)/this.columnCount;
        //获取显卡支持的纹理最大宽度
        int[] maxTextureSizeBuffer = new int[1];
        // The query reads from the current GL context. Math.max keeps at least 2048 even if the
        // query leaves the buffer at 0.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSizeBuffer, 0);
        maxTextureSize = Math.max(maxTextureSizeBuffer[0],2048);
    }


    public void setDurationTextSize(int size){
        durationTextSize = size;
    }

    public void setDurationTextColor(int color){
        durationTextColor = color;
    }

    public void setDurationShadowColor(int color){
        durationShadowColor = color;
    }

    /**
     * A negative or out-of-range index leaves the grid empty, but the adapter still notifies and
     * still publishes the empty list.
     */
    public void setCurrentDirectory(int directory){
        this.currentDirectory = directory;
        visibleMedias.clear();
        if(directory==0){//选取全部tab
            visibleMedias.addAll(allMedias);
        }else if(directory>0&&directory<directoryList.size()){
            String key = directoryList.get(directory).second;
            MediaDirectory mediaDirectory = directoryMap.get(key);
            if(mediaDirectory!=null){
                visibleMedias.addAll(mediaDirectory.getItems());
            }
        }
        notifyDataSetChanged();
        MediaManager.instance().setCurrDirectoryMedias(visibleMedias);
    }

    /**
     * A range is stored only if both bounds are positive and min is less than max; otherwise the
     * previous values are kept.
     */
    public void setDurationRange(int minDuration,int maxDuration){
        if(minDuration>0&&maxDuration>0&&minDuration<maxDuration){
            this.minDuration = minDuration;
            this.maxDuration = maxDuration;
        }
    }

    public void setSelectionListener(SelectionLimitListener listener){
        selectionListener = listener;
    }

    /**
     * Both collections are passed to addAll, so neither may be null. Directories are rebuilt
     * before the visible list is chosen, because that choice reads directoryList.
     */
    public void setMedias(Collection<? extends MediaModel> medias,Collection<? extends MediaModel> selected){
        allMedias.clear();
        allMedias.addAll(medias);
        buildDirectories(allMedias);
        visibleMedias.clear();
        if(currentDirectory==0){//选取全部tab
            visibleMedias.addAll(allMedias);
        }else{
            // A currentDirectory past the end gives a null key, and nothing is shown.
            String key = currentDirectory<directoryList.size()?directoryList.get(currentDirectory).second:null;
            MediaDirectory directory = directoryMap.get(key);
            if(directory!=null){
                visibleMedias.addAll(directory.getItems());
            }
        }
        selectedSet.clear();
        selectedSet.addAll(selected);
        notifyDataSetChanged();
        MediaManager.instance().setCurrDirectoryMedias(visibleMedias);

        if(directoriesListener!=null){
            directoriesListener.onDirectoriesChanged(directoryList);
        }
    }

    public void setDirectoriesListener(MediaChooserActivity.DirectorySetChangedListener listener){
        directoriesListener = listener;
    }

    //按照文件夹分类
    void buildDirectories(List<MediaModel> medias){
        // A null list returns early, before the clears, so the previous grouping is kept.
        if(medias==null){
            return;
        }
        directoryMap.clear();
        directoryList.clear();
        // i counts every element, including the camera entry and skipped files, so it matches the
        // element's position in medias. For example, [camera, /a/1.jpg, /b/2.jpg] produces
        // directoryList [all "/", /a, /b], gives /a and /b a camera item at the front, and sets
        // the all count to 3.
        int i=-1;
        boolean hasCameraItem = false;
        int cameraItemType = 0;
        for(MediaModel m:medias){
            i++;
            if(m.getId()==-1){//相机
                hasCameraItem = true;
                cameraItemType = m.getType();
                continue;
            }
            File file;
            String path = m.getFilePath();
            String key=null;
            if(!TextUtils.isEmpty(path)){
                file = new File(path);
                // Media whose file is missing or whose path is empty get no key and are left out
                // of every folder, although they still count toward the "all" total.
                if(file.exists()){
                    key = file.getParent();
                }
            }
            if(TextUtils.isEmpty(key)){
                continue;
            }
            MediaDirectory directory = directoryMap.get(key);
            if(directory==null){
                directory = new MediaDirectory(key);
                // The header flag is copied at the moment the folder is created, so a folder is
                // flagged only if the camera entry came before that folder's first file.
                directory.setHasHeader(hasCameraItem);//添加相机标志
                directoryMap.put(key,directory);
                directoryList.add(new Pair<MediaDirectory,String>(directory,key));
            }
            mediaIndexById.put(m.getId(),i);//记录在所有媒体中的index
            directory.addItem(m);
        }

        // The offset skips the camera entry, so the "all" cover is the first real media item.
        int offset = 0;
        if(hasCameraItem){
            offset = 1;
        }
        //装入全部媒体
        if(allMedias!=null&&allMedias.size()>offset){
            MediaDirectory allPics = new MediaDirectory(true,allMedias.get(offset));
            // The count is the size of the whole list passed in, including the camera entry and
            // any skipped files.
            allPics.setCount(medias.size());
            allPics.setHasHeader(hasCameraItem);//添加相机标志
            directoryList.add(0,new Pair<MediaDirectory,String>(allPics,"/"));
        }

        // The camera item is added at the front of each folder directory; the "all" entry gets no
        // inserted item and relies on allMedias, which already holds it.
        if(hasCameraItem){
            for(String key:directoryMap.keySet()){   //添加相机
                directoryMap.get(key).insertItem(0,MediaModel.buildCameraModel(cameraItemType));
            }
        }
    }


    /**
     * Attaches the selection and total callbacks to the shared manager; each call should be
     * matched by unregisterCallbacks.
     */
    public void registerCallbacks(){
        mediaManager.registerOnSelectedMediaChangedCallback(selectedCallback);
        mediaManager.registerOnTotalMediaChangedCallback(totalCallback);
    }

    public void unregisterCallbacks(){
        mediaManager.unRegisterOnSelectedMediaChangedCallback(selectedCallback);
        mediaManager.unRegisterOnTotalMediaChangedCallback(totalCallback);
    }

    @Override
    public int getCount() {
        return visibleMedias.size();
    }

    @Override
    public Object getItem(int position) {
        return getMedia(position);
    }


    public MediaModel getMedia(int position){
        return visibleMedias.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled through a holder stored as the view's tag, so every field below must
        // be reset on each bind.
        GridViewHolder viewHolder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.media_chooser_item,null);
            viewHolder = new GridViewHolder();
            viewHolder.thumbView = (SimpleDraweeView) convertView.findViewById(R.id.media_view);
            viewHolder.typeIndicator = (ImageView) convertView.findViewById(R.id.media_type_indicator);
            viewHolder.deviceIndicator = (ImageView) convertView.findViewById(R.id.open_media_device); //打开摄像头
            viewHolder.selectedIndicator = (ImageView) convertView.findViewById(R.id.media_selected_indicator);
            viewHolder.durationView = (TextView) convertView.findViewById(R.id.video_duration);
            viewHolder.shadowView = convertView.findViewById(R.id.shadow_view);
            viewHolder.selectedMask = convertView.findViewById(R.id.selected_mask);
            viewHolder.maxNumMask = convertView.findViewById(R.id.max_num_mask);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (GridViewHolder) convertView.getTag();
        }

        ViewGroup.LayoutParams p = viewHolder.thumbView.getLayoutParams();
        // The null check guards against thumbnail layout params being missing; when present, the
        // cell is itemWidth wide and itemWidth*aspectRatio tall, e.g. 267 x 267 for a ratio of
        // 1.0.
        if(p!=null){
            p.width = itemWidth;
            p.height = (int) (itemWidth*aspectRatio);
        }

        // The check indicator appears only when chooseMode is 1.
        int selectableVisibility = chooseMode==1?View.VISIBLE:View.GONE;
        viewHolder.selectedIndicator.setVisibility(selectableVisibility);

        final MediaModel media = visibleMedias.get(position);
        //相机
        if(media.getId()==-1){
            viewHolder.thumbView.setImageBitmap(null);
            viewHolder.typeIndicator.setVisibility(View.INVISIBLE);
            viewHolder.durationView.setVisibility(View.INVISIBLE);
            viewHolder.shadowView.setVisibility(View.INVISIBLE);
            viewHolder.deviceIndicator.setVisibility(View.VISIBLE);
            viewHolder.selectedIndicator.setVisibility(View.INVISIBLE);
            viewHolder.selectedMask.setVisibility(View.INVISIBLE);
            viewHolder.maxNumMask.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.deviceIndicator.setVisibility(View.INVISIBLE);
            viewHolder.durationView.setVisibility(View.INVISIBLE);
            if(selectedSet.contains(media)){
                viewHolder.selectedIndicator.setSelected(true);
                viewHolder.selectedMask.setVisibility(View.VISIBLE);
            }else{
                viewHolder.selectedIndicator.setSelected(false);
                viewHolder.selectedMask.setVisibility(View.INVISIBLE);
            }

            // Once the manager's selected count reaches maxSelect, every cell that is not selected
            // gets the limit mask.
            if(mediaManager.getSelectedCount()>=maxSelect&&!selectedSet.contains(media)){
                viewHolder.maxNumMask.setVisibility(View.VISIBLE);
            }else{
                viewHolder.maxNumMask.setVisibility(View.INVISIBLE);
            }

            final ImageView checkButton = viewHolder.selectedIndicator;
            final View selectedMask = viewHolder.selectedMask;
            // A new listener is attached on each bind so that a recycled view toggles the media at
            // its current position.
            viewHolder.selectedIndicator.setOnClickListener(new GridSelectionClickListener(this,checkButton,selectedMask,media));
            int type = media.getType();
            // Only type 2 shows the type indicator, and its drawable level is set to 2; type 1
            // instead shows the duration label.
            if(type == 2){
                viewHolder.typeIndicator.setVisibility(View.VISIBLE);
                viewHolder.typeIndicator.getDrawable().setLevel(media.getType());
            }else{
                viewHolder.typeIndicator.setVisibility(View.INVISIBLE);
            }

            if(1 == type){
                viewHolder.durationView.setVisibility(View.VISIBLE);
                if(durationTextSize!=-1){
                    viewHolder.durationView.setTextSize(TypedValue.COMPLEX_UNIT_SP,durationTextSize);
                }
                if(durationTextColor!=-1){
                    viewHolder.durationView.setTextColor(durationTextColor);
                }
                if(durationShadowColor!=-1){
                    viewHolder.durationView.setShadowLayer(1,0,1,durationShadowColor);
                }
                // The duration is turned into whole seconds, e.g. 65400 becomes 65 and is shown as
                // "01:05". The shadow appears when that value times 1000 falls outside the min/max
                // range.
                int duration = Math.round(media.getDuration()/1000);
                if(duration*1000<minDuration||duration*1000>maxDuration){
                    viewHolder.shadowView.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.shadowView.setVisibility(View.INVISIBLE);
                }
                viewHolder.durationView.setText(formatDuration(duration));
            }else{
                viewHolder.durationView.setVisibility(View.INVISIBLE);
                viewHolder.shadowView.setVisibility(View.INVISIBLE);
            }

            // The decode is sized to the cell width, and the postprocessor crops very large images
            // down to fit the texture limit.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://"+media.getFilePath()))
                    .setResizeOptions(new ResizeOptions(itemWidth,itemWidth))
                    .setPostprocessor(new CutLongImagePostprocessor(maxTextureSize,itemWidth,media.getFilePath()))
                    .build();
            //重用之前的controller
            AbstractDraweeController controller =
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(viewHolder.thumbView.getController())
                            .setImageRequest(request)
                            .build();
            viewHolder.thumbView.setController(controller);
        }


        return convertView;
    }



    /**
     * Selection is changed only through mediaManager. With maxSelect 9, selecting at a count of 8
     * adds the item and marks the limit as reached. At a count of 9, a toast is shown and the
     * method returns before touching the views or limitReached. Deselecting always clears the
     * reached state.
     */
    final void toggleSelection(View v,View selectedMask,MediaModel media){
        boolean setSelected = true;
        boolean reached = limitReached;
        if(selectedSet.contains(media)){
            mediaManager.removeSelected(media);
            reached = false;
            setSelected = false;
        }else{
            // The reached flag is worked out before the hard-limit check, so the selection that
            // takes the count to maxSelect is the one that reports it.
            if(mediaManager.getSelectedCount()>=maxSelect-1){
                reached = true;
            }
            if(mediaManager.getSelectedCount()>=maxSelect){
                String info;
                if(maxSelect>1){
                    info = context.getString(R.string.media_choose_select_limit_error,maxSelect);
                }else{
                    info = context.getString(R.string.media_choose_only_single);
                }
                UIUtils.displayToast(context,info);
                return;
            }
            mediaManager.addSelected(media);
        }

        v.setSelected(setSelected);
        if(setSelected){
            selectedMask.setVisibility(View.VISIBLE);
        }else{
            selectedMask.setVisibility(View.INVISIBLE);
        }

        // The listener is called only when the reached state actually changes.
        if (reached != limitReached) {
            limitReached = reached;
            if (selectionListener != null) {
                selectionListener.onSelectionLimitChanged(reached);
            }
        }
    }

    /**
     * Takes seconds. For example, 3725 gives "01:02:05", while 65 gives "01:05" because hours are
     * shown only when non-zero. The fixed locale keeps the digits in ASCII.
     */
    private String formatDuration(int duration){
        int seconds = duration%60;
        int minutes = duration/60;
        int hours = minutes/60;
        minutes = minutes%60;
        if(hours==0){//一小时以内显示为00:00格式
            return String.format(Locale.CHINA,"%02d:%02d",minutes,seconds);
        }else{//其他显示为00:00:00格式
            return String.format(Locale.CHINA,"%02d:%02d:%02d",hours,minutes,seconds);
        }
    }


    /**
     * Crops a decoded bitmap from its top-left corner. Any dimension at or above the threshold is
     * cut to size, e.g. 1000 x 5000 with a threshold of 4096 and a size of 267 becomes 1000 x 267.
     * Note that the constructor takes the threshold first and the size second.
     */
    private static class CutLongImagePostprocessor implements Postprocessor{

        private final int size;
        private final int threshold;
        private final String path;

        public CutLongImagePostprocessor(int threshold,int size,String path){
            this.size = size;
            this.threshold = threshold;
            this.path = path;
        }

        @Override
        public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
            CloseableReference<Bitmap> bitmapReference=null;
            int sourceW = sourceBitmap.getWidth();
            int sourceH = sourceBitmap.getHeight();
            int width = sourceW;
            if(sourceW>=threshold){
                width = size;
            }
            int height = sourceH;
            if(sourceH>=threshold){
                height = size;
            }
            Bitmap destBitmap = Bitmap.createBitmap(sourceBitmap,0,0,width,height);//丢弃其他地方的像素
            bitmapReference = CloseableReference.of(destBitmap, SimpleBitmapReleaser.getInstance());
            return bitmapReference;
        }

        @Override
        public String getName() {
            return "cut_long_image_processor";
        }

        @Override
        public CacheKey getPostprocessorCacheKey() {
            // The cache key combines the path and the size, so the same file cropped for a
            // different cell width is cached separately.
            return new SimpleCacheKey(path+"_"+size);
        }
    }



    static class GridViewHolder{
        SimpleDraweeView thumbView;
        ImageView typeIndicator;
        ImageView selectedIndicator;
        ImageView deviceIndicator;//打开摄像头
        TextView durationView;
        View shadowView;
        View selectedMask;
        View maxNumMask;
    }

    /**
     * Called with true when the selected count reaches maxSelect, and with false after a
     * deselection that leaves the limit.
     */
    interface SelectionLimitListener{
        void onSelectionLimitChanged(boolean limitReached);
    }

}
