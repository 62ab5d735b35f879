/*
 * Shows a list of media directories in a borderless, undimmed dialog pinned to the top-left of the
 * screen at a caller-set vertical offset. Each row shows a name-and-count label and a cover
 * thumbnail. The layout, the list and the window attributes are built inside show(), so setYOffset
 * must come before show() to take effect. setDirectories refills a list that the adapter shares,
 * so data passed before or after show() reaches the list. A row click goes through
 * DirectoryItemClickListener, which forwards the click to the caller and then dismisses the
 * dialog; DialogSizeAdjuster caps the height after layout.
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

public class DirectoryDialog extends AlertDialog {
    private Context context;
    /**
     * The adapter holds this same list by reference, so setDirectories clears and refills it
     * instead of replacing it.
     */
    private List<Pair<MediaDirectory, String>> directories;

    private ListView directoryListView;
    private DirectoryAdapter directoryAdapter;

    /**
     * The caller's listener, package-visible so DirectoryItemClickListener can forward clicks to
     * it; it may be null.
     */
    AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemClickListener internalItemClickListener = new DirectoryItemClickListener(this);

    private int yOffset;
    private int selectedIndex;
    private int thumbSize;
    /**
     * Height cap in pixels, read by DialogSizeAdjuster; for example, a 1920 px tall screen gives
     * 1920 * 3 / 5 = 1152.
     */
    int maxHeight;

    public DirectoryDialog(Context context, AdapterView.OnItemClickListener listener) {
        super(context);

        // Rows inflate views and read strings through the application context rather than the
        // context passed in.
        this.context = context.getApplicationContext();
        this.itemClickListener = listener;
        directories = new ArrayList<>();
        // Thumbnails are decoded at a 50 dp square, converted here to pixels for ResizeOptions.
        thumbSize = (int) UIUtils.dip2Px(this.context, 50);
        maxHeight = UIUtils.getScreenHeight(this.context) * 3 / 5;  //max height: three fifths of the screen height
        // This must come before setContentView, which show() calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void show() {
        super.show();
        // Content is set after super.show(), so the list view and the adapter exist only from the
        // first show onward.
        setContentView(R.layout.directory_choose_dialog);
        setupListView();
        setupWindow();
    }

    private void setupListView() {
        directoryListView = (ListView) findViewById(R.id.listview);
        directoryAdapter = new DirectoryAdapter(directories);
        directoryListView.setAdapter(directoryAdapter);
        directoryListView.setOnItemClickListener(internalItemClickListener);
        // Posted so the height check runs after the list has been measured rather than before.
        directoryListView.post(new DialogSizeAdjuster(this));
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.x = 0;
            // yOffset is read only here, so a later setYOffset takes effect on the next show().
            p.y = yOffset;
            p.gravity = Gravity.LEFT | Gravity.TOP;
            p.dimAmount = 0f; //no dimming behind the dialog
            window.setAttributes(p);
            window.setBackgroundDrawable(null);
            // Touches outside the dialog's window pass to the windows behind it instead of being
            // blocked.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public void setDirectories(List<Pair<MediaDirectory, String>> directories) {
        // A null argument is ignored and keeps the current entries, while an empty list clears
        // them. Before show() there is no adapter yet, so the data is only stored.
        if (directories != null) {
            this.directories.clear();
            this.directories.addAll(directories);
            if (directoryAdapter != null) {
                directoryAdapter.notifyDataSetChanged();
            }
        }
    }

    private class DirectoryAdapter extends BaseAdapter {
        private List<Pair<MediaDirectory, String>> directories;

        DirectoryAdapter(List<Pair<MediaDirectory, String>> directories) {
            if (directories != null) {
                this.directories = directories;
            } else {
                this.directories = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return directories.size();
        }

        @Override
        public Object getItem(int position) {
            // Only the directory half of each pair is used; the String half is never read by this
            // adapter.
            return directories.get(position).first;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DirectoryViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_directory, parent, false);
                holder = new DirectoryViewHolder(convertView);
                holder.nameView = (TextView) convertView.findViewById(R.id.directory_name);
                holder.thumbView = (SimpleDraweeView) convertView.findViewById(R.id.thumb_image);
                convertView.setTag(holder);
            } else {
                holder = (DirectoryViewHolder) convertView.getTag();
            }
            holder.bind(directories.get(position).first);
            // Every bind sets the background, so a recycled row that was highlighted is reset to
            // white.
            if (position == selectedIndex) {
                holder.itemView.setBackgroundResource(R.color.bg_select_directory);
            } else {
                holder.itemView.setBackgroundResource(R.color.white);
            }
            return convertView;
        }
    }

    private class DirectoryViewHolder {
        public View itemView;
        public TextView nameView;
        public SimpleDraweeView thumbView;

        public DirectoryViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public void bind(MediaDirectory directory) {
            // Builds the label from the directory name and its media count through the
            // directory_name format string.
            String directoryString = context.getResources().getString(R.string.directory_name,
                    directory.getName(), directory.getMediaCount());
            nameView.setText(directoryString);
            MediaModel cover = directory.getCover();
            if (cover != null) {
                // The cover is read from its local file path and downsampled to a thumbSize
                // square.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + cover.getFilePath()))
                        .setResizeOptions(new ResizeOptions(thumbSize, thumbSize)).build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(thumbView.getController())
                        .setImageRequest(request)
                        .build();
                thumbView.setController(controller);
            } else {
                // Clears the thumbnail so a recycled row doesn't keep a previous directory's
                // cover.
                thumbView.setImageURI((Uri) null);
            }
        }
    }
}
