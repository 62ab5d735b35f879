package com.ss.android.essay.media.chooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.ss.android.common.lib.MobClickCombiner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The grid of the media chooser: the phone's pictures, GIFs or videos (the chooser type of the
 * arguments), newest first and by folder, with the camera tile first when the type allows it.
 * A single choice ends the chooser at once; a multiple choice ends with the finish button. The
 * choice is left in MediaManager, which the screen that opened the chooser reads back.
 * Arguments: media_chooser_type, media_choose_select_type (0 single, 1 multiple),
 * media_max_select_count, media_from (0 publish, 1 comment), media_select_list (paths chosen
 * before).
 */
public class MediaChooserFragment extends AbsFragment {
    static final String ARG_COLUMN_COUNT = "media_grid_column_count";
    static final String ARG_COLUMN_SPACING = "media_grid_column_spacing";
    static final String ARG_GRID_PADDING = "media_grid_padding";
    static final String ARG_MIN_VIDEO_SECONDS = "media_min_video_seconds";
    static final String ARG_DURATION_TEXT_COLOR = "media_duration_text_color";
    static final String ARG_DURATION_SHADOW_COLOR = "media_duration_shadow_color";
    static final String ARG_ASPECT_RATIO = "media_item_aspect_ratio";
    static final String ARG_DURATION_TEXT_SIZE = "media_duration_text_size";

    int mChooserType;
    int mSelectType;
    int mMaxSelectCount = MediaChooser.MAX_SELECTED_NUMBER;
    int mFrom = -1;
    int mMediaCacheType;
    boolean mChooseVideo;
    MediaManager mMediaManager = MediaManager.instance();
    MediaGridAdapter mMediaAdapter;
    GridView mMediaGridView;
    View mProgressView;
    SelectVideoListener mISelectVideoView;

    private TextView mSelectFinishView;
    private View mPreviewView;
    private MediaChooserActivity.DirectorySetChangedListener mDirectoryListener;
    private MediaManager.MediaLoadCallback mLoadCallback;
    private MediaManager.SelectedChangedCallback mSelectedCallback;
    private String mCameraOutput;

    /** A chooser with its own grid look (video chooser): columns, spacing and padding in dip. */
    public static MediaChooserFragment newInstance(Bundle args, int columnCount, int columnSpacingDip, int gridPaddingDip,
                                                   int minVideoSeconds, int durationTextColor, int durationShadowColor,
                                                   double itemAspectRatio, int durationTextSize) {
        Bundle bundle = args == null ? new Bundle() : new Bundle(args);
        bundle.putInt(ARG_COLUMN_COUNT, columnCount);
        bundle.putInt(ARG_COLUMN_SPACING, columnSpacingDip);
        bundle.putInt(ARG_GRID_PADDING, gridPaddingDip);
        bundle.putInt(ARG_MIN_VIDEO_SECONDS, minVideoSeconds);
        bundle.putInt(ARG_DURATION_TEXT_COLOR, durationTextColor);
        bundle.putInt(ARG_DURATION_SHADOW_COLOR, durationShadowColor);
        bundle.putDouble(ARG_ASPECT_RATIO, itemAspectRatio);
        bundle.putInt(ARG_DURATION_TEXT_SIZE, durationTextSize);
        MediaChooserFragment fragment = new MediaChooserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setISelectVideoView(SelectVideoListener listener) {
        mISelectVideoView = listener;
    }

    public void setOnDirectorySetChangedListener(MediaChooserActivity.DirectorySetChangedListener listener) {
        mDirectoryListener = listener;
        if (mMediaAdapter != null) {
            mMediaAdapter.setDirectoriesListener(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mChooserType = args.getInt("media_chooser_type", MediaChooser.TYPE_IMAGE_WITH_CAMERA);
        mSelectType = args.getInt("media_choose_select_type", MediaChooser.SELECT_MULTI);
        mMaxSelectCount = args.getInt("media_max_select_count", MediaChooser.MAX_SELECTED_NUMBER);
        if (mMaxSelectCount <= 0) {
            mMaxSelectCount = MediaChooser.MAX_SELECTED_NUMBER;
        }
        mFrom = args.getInt("media_from", -1);
        mMediaCacheType = MediaChooser.getMediaCacheType(mChooserType);
        mChooseVideo = MediaChooser.chooseVideo(mChooserType);

        View view = inflater.inflate(R.layout.media_chooser_fragment, container, false);
        mMediaGridView = (GridView) view.findViewById(R.id.media_grid);
        mProgressView = view.findViewById(R.id.media_progress);
        mSelectFinishView = (TextView) view.findViewById(R.id.select_finish);
        mPreviewView = view.findViewById(R.id.preview);
        View.OnClickListener clickListener = new FragmentClickListener(this);
        mSelectFinishView.setOnClickListener(clickListener);
        mPreviewView.setOnClickListener(clickListener);
        // A single choice ends on the tap, so the bar with the finish button is not shown.
        view.findViewById(R.id.op_bar).setVisibility(mSelectType == MediaChooser.SELECT_SINGLE ? View.GONE : View.VISIBLE);

        int columns = args.getInt(ARG_COLUMN_COUNT, 4);
        mMediaAdapter = new MediaGridAdapter(getActivity(), mSelectType, mMaxSelectCount, columns,
                args.getDouble(ARG_ASPECT_RATIO, 1.0), args.getInt(ARG_COLUMN_SPACING, -1),
                (int) UIUtils.dip2Px(getActivity(), args.getInt(ARG_GRID_PADDING, 0)), 0);
        if (args.containsKey(ARG_DURATION_TEXT_SIZE)) {
            mMediaAdapter.setDurationTextSize(args.getInt(ARG_DURATION_TEXT_SIZE));
            mMediaAdapter.setDurationTextColor(args.getInt(ARG_DURATION_TEXT_COLOR, -1));
            mMediaAdapter.setDurationShadowColor(args.getInt(ARG_DURATION_SHADOW_COLOR, -1));
        }
        if (mChooseVideo) {
            int min = args.getInt(ARG_MIN_VIDEO_SECONDS, 0) * 1000;
            mMediaAdapter.setDurationRange(min, MediaChooser.VIDEO_DURATION_LIMIT);
        }
        mMediaAdapter.setDirectoriesListener(mDirectoryListener);
        mMediaAdapter.setSelectionListener(new GridRefreshListener(this));
        mMediaGridView.setNumColumns(columns);
        mMediaGridView.setAdapter(mMediaAdapter);
        mMediaGridView.setOnItemClickListener(new GridItemClickListener(this));

        String[] selected = args.getStringArray("media_select_list");
        if (selected != null) {
            mMediaManager.setSelected(Arrays.asList(selected));
        } else {
            mMediaManager.clearSelected();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMediaAdapter.registerCallbacks();
        mLoadCallback = new MediaLoadListener(this);
        mSelectedCallback = new SelectedNumberListener(this);
        mMediaManager.registerOnMediaLoadCallback(mLoadCallback);
        mMediaManager.registerOnSelectedMediaChangedCallback(mSelectedCallback);
        updateSelectedNumber();
        mProgressView.setVisibility(View.VISIBLE);
        mMediaManager.loadMedia(mMediaCacheType, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMediaAdapter != null) {
            mMediaAdapter.unregisterCallbacks();
        }
        mMediaManager.unRegisterOnMediaLoadCallback(mLoadCallback);
        mMediaManager.unRegisterOnSelectedMediaChangedCallback(mSelectedCallback);
    }

    /** Shows the loaded list of the chooser's type (the camera tile first when the type has one). */
    void refreshData() {
        List<MediaModel> medias = new ArrayList<>();
        if (MediaChooser.containCamera(mChooserType)) {
            medias.add(MediaModel.buildCameraModel(mChooseVideo ? MediaChooser.VIDEO : MediaChooser.IMAGE));
        }
        medias.addAll(mMediaManager.getMediaList(mMediaCacheType));
        mMediaAdapter.setMedias(medias, mMediaManager.getSelectedMedia());
    }

    void updateSelectedNumber() {
        if (mSelectFinishView == null || getActivity() == null) {
            return;
        }
        int count = mMediaManager.getSelectedCount();
        String ok = getActivity().getString(R.string.media_choose_ok);
        mSelectFinishView.setText(count > 0 ? ok + "(" + count + ")" : ok);
        mSelectFinishView.setEnabled(count > 0);
        mPreviewView.setEnabled(count > 0);
    }

    void onDirectoryChanged(int position) {
        if (mMediaAdapter != null) {
            mMediaAdapter.setCurrentDirectory(position);
        }
    }

    /** A single choice: a video goes to the host screen (quick send when short, else to cutting); a picture ends the chooser. */
    void handleSelectSingle(MediaModel model) {
        if (model.getType() == MediaChooser.VIDEO && mISelectVideoView != null) {
            mISelectVideoView.selectVideo(model, model.getDuration() <= MediaChooser.VIDEO_FAST_UPLOAD_LIMIT ? 1 : 0);
            return;
        }
        mMediaManager.clearSelected();
        mMediaManager.addSelected(model);
        setSelectMultiResult();
    }

    /** A multiple choice: the medium at the grid position is picked or put back, up to the limit. */
    void handleSelectMulti(int position) {
        MediaModel model = mMediaAdapter.getMedia(position);
        if (model == null) {
            return;
        }
        if (mMediaManager.getSelectedMedia().contains(model)) {
            mMediaManager.removeSelected(model);
        } else if (mMediaManager.getSelectedCount() >= mMaxSelectCount) {
            UIUtils.displayToast(getActivity(), mMaxSelectCount > 1
                    ? getActivity().getString(R.string.media_choose_select_limit_error, mMaxSelectCount)
                    : getActivity().getString(R.string.media_choose_only_single));
            return;
        } else {
            mMediaManager.addSelected(model);
        }
        mMediaAdapter.notifyDataSetChanged();
    }

    /** Opens the camera for a picture (or a video, in the video chooser) into the app's media folder. */
    void handleSelectCamera(int requestCode) {
        File dir = new File(MediaChooser.APP_MEDIA_STORAGE_DIRECTORY);
        dir.mkdirs();
        String ext = mChooseVideo ? MediaChooser.APP_VIDEO_CAMERA_CAPTURE_FILE_EXT : MediaChooser.APP_IMAGE_CAMERA_CAPTURE_FILE_EXT;
        File out = new File(dir, "camera_" + System.currentTimeMillis() + ext);
        mCameraOutput = out.getAbsolutePath();
        Intent intent = new Intent(mChooseVideo ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1003 && mCameraOutput != null && new File(mCameraOutput).exists()) {
            // The shot joins the selection and ends the chooser, as a tap on it would.
            MediaModel shot = new MediaModel(-2L);
            shot.setFilePath(mCameraOutput);
            shot.setThumbnail(mCameraOutput);
            shot.setType(mChooseVideo ? MediaChooser.VIDEO : MediaChooser.IMAGE);
            shot.setDate(System.currentTimeMillis());
            if (mSelectType == MediaChooser.SELECT_SINGLE) {
                mMediaManager.clearSelected();
            }
            mMediaManager.addSelected(shot);
            setSelectMultiResult();
        } else if (requestCode == 1002) {
            // Back from the preview with its finish button.
            setSelectMultiResult();
        }
    }

    /** Ends the chooser: the choice stays in MediaManager for the screen that opened it. */
    void setSelectMultiResult() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent result = new Intent();
        result.putExtra("media_from", mFrom);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    void sendUmengFunnelEvent(String event, String label) {
        MobClickCombiner.onEvent(getActivity(), event, label);
    }

    /** Back is left to the screen (true would mean the grid used it). */
    public boolean onBackPressed() {
        return false;
    }
}
