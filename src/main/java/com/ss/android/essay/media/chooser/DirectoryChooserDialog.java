/*
 * Shows a full-width popup anchored at the top of the screen that lists media directories. Each
 * row shows a cover thumbnail and a formatted name with an item count, and the row at the selected
 * index is highlighted. Callers set the vertical offset and the selected index, and fill the
 * directories, before calling show(). show() inflates the layout, binds an adapter over the
 * dialog's own directory list and then positions the window. Tapping a row forwards the click to
 * the caller's listener and then dismisses the dialog.
 */
package com.ss.android.essay.media.chooser;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class DirectoryChooserDialog extends AlertDialog{

    /**
     * The adapter is given this same list instance, so setDirectories refills it in place and the
     * adapter sees the new rows after a notify. The String in each pair is not read in this class.
     */
    private List<Pair<MediaDirectory,String>> directories;
    private Context appContext;
    private AdapterView.OnItemClickListener externalItemClickListener;
    /**
     * Read only in initWindow, so it must be set before show() to take effect.
     */
    private int yOffset;
    private ListView listView;
    /**
     * Read by the adapter each time a row is bound; setSelectedIndex does not redraw rows that are
     * already bound.
     */
    private int selectedIndex;
    private DirectoryAdapter directoryAdapter;
    /**
     * 50 dp converted to pixels, used as the square decode size for cover thumbnails.
     */
    private int thumbSize;
    /**
     * Three fifths of the screen height, e.g. 1920 px gives 1152 px; the posted check in
     * initListView caps the window at this height.
     */
    private int maxListHeight;

    public DirectoryChooserDialog(Context context, AdapterView.OnItemClickListener itemClickListener) {
        super(context);
        // Row inflation and string lookups in the adapter use this application context rather than
        // the dialog's context.
        appContext=context.getApplicationContext();
        externalItemClickListener = itemClickListener;
        directories = new ArrayList<>();
        thumbSize = (int) UIUtils.dip2Px(appContext,50);
        maxListHeight = UIUtils.getScreenHeight(appContext)*3/5;
        // Window features must be requested before any content is set, and content is set only
        // later, in show().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void show() {
        // The content view is set after super.show(), and every call to show() inflates the layout
        // again and builds a new adapter.
        super.show();
        setContentView(R.layout.directory_choose_dialog);
        initListView();
        initWindow();
    }

    /**
     * The height cap cannot be applied here directly, because the decor view has no measured
     * height until a layout pass has run.
     */
    private void initListView() {
        listView =  (ListView) findViewById(R.id.listview);
        directoryAdapter = new DirectoryAdapter(directories);
        listView.setAdapter(directoryAdapter);
        listView.setOnItemClickListener(itemClickListener);
        // The runnable runs after layout and after initWindow has already set the height to
        // WRAP_CONTENT; only a window taller than maxListHeight is clamped, and shorter windows
        // keep wrapping their content.
        listView.post(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                if(getWindow().getDecorView().getMeasuredHeight()>maxListHeight){
                    params.height = maxListHeight;
                }
                getWindow().setAttributes(params);
            }
        });
    }


    /**
     * The window fills the width and is placed at the top-left edge, shifted down by yOffset. It
     * has no dimming and no background, and FLAG_NOT_TOUCH_MODAL passes touches outside the window
     * to the windows behind it.
     */
    private void initWindow() {
        Window window = getWindow();
        if(window!=null){
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.x=0;
            params.y=yOffset;
            params.gravity = Gravity.TOP|Gravity.LEFT;
            params.dimAmount=0;
            window.setAttributes(params);
            window.setBackgroundDrawable(null);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    /**
     * A null argument is ignored and the old rows remain. The adapter is notified only if show()
     * has already created it; before that, the new rows are picked up when the adapter is built.
     */
    public void setDirectories(List<Pair<MediaDirectory,String>> mediaDirectories){
        if(mediaDirectories!=null){
            directories.clear();
            directories.addAll(mediaDirectories);
            if(directoryAdapter!=null){
                directoryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The external listener runs before dismiss(), so it handles the tap while the dialog is still
     * showing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(externalItemClickListener!=null){
                externalItemClickListener.onItemClick(parent,view,position,id);
            }
            dismiss();
        }
    };

    /**
     * getItem returns the MediaDirectory of the pair, and the item id is simply the position.
     */
    private class DirectoryAdapter extends BaseAdapter{

        private List<Pair<MediaDirectory,String>> directories;

        DirectoryAdapter(List<Pair<MediaDirectory,String>> directories){
            if(directories!=null){
                this.directories = directories;
            }else{
                this.directories = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return directories.size();
        }

        @Override
        public Object getItem(int position) {
            return directories.get(position).first;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DirectoryViewHolder holder;
            if(convertView==null){
                // Inflating with the parent but without attaching gives the row the parent's
                // layout params; the ListView attaches the row itself.
                convertView = LayoutInflater.from(appContext).inflate(R.layout.item_directory,parent,false);
                holder = new DirectoryViewHolder(convertView);
                holder.nameView = (TextView) convertView.findViewById(R.id.directory_name);
                holder.thumbView = (SimpleDraweeView) convertView.findViewById(R.id.thumb_image);
                convertView.setTag(holder);
            }else{
                holder = (DirectoryViewHolder) convertView.getTag();
            }
            MediaDirectory directory = directories.get(position).first;
            holder.bind(directory);
            // Both branches set a background because rows are recycled; without the else branch, a
            // reused row would keep the highlight of its previous position.
            if(position == selectedIndex){
                holder.itemView.setBackgroundResource(R.color.bg_select_directory);
            }else{
                holder.itemView.setBackgroundResource(R.color.white);
            }
            return convertView;
        }
    }

    private class DirectoryViewHolder{
        public View itemView;
        public TextView nameView;
        public SimpleDraweeView thumbView;

        public DirectoryViewHolder(View v){
            itemView = v;
        }

        public void bind(MediaDirectory directory){
            // The row text comes from a string resource that is formatted with the directory name
            // and its item count.
            String name = appContext.getResources().getString(R.string.directory_name,directory.getName(),directory.getCount());
            nameView.setText(name);
            MediaModel model = directory.getCover();
            if(model!=null){
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://"+model.getFilePath()))
                        .setResizeOptions(new ResizeOptions(thumbSize,thumbSize))
                        .build();
                AbstractDraweeController controller =
                        Fresco.newDraweeControllerBuilder()
                                .setOldController(thumbView.getController())
                                .setImageRequest(request)
                                .build();
                thumbView.setController(controller);
            }else{
                // Clearing the controller removes a thumbnail left over from a recycled row when
                // the directory has no cover.
                thumbView.setController(null);
            }
        }
    }
}
