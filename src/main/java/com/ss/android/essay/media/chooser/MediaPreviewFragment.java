/*
 * Shows a full-screen pager preview of media taken from MediaManager: either the selected media or
 * the media of the current directory. A tap toggles the current item's selection, the finish
 * button shows the selected count, and back cancels. Arguments are read in onActivityCreated, and
 * missing arguments cancel and finish the activity. Separate listener classes call the
 * package-level final methods here, and a selection callback registered from onStart to onStop
 * keeps the finish label up to date.
 */
package com.ss.android.essay.media.chooser;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.ies.uikit.base.AbsFragment;
import com.bytedance.ies.uikit.viewpager.SSViewPager;
import com.ss.android.common.lib.MobClickCombiner;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPreviewFragment extends AbsFragment {

    MediaPreviewAdapter previewAdapter;
    TextView selectFinishView;
    private SSViewPager viewPager;
    /**
     * The page to open first, taken from the "entry_index" argument.
     */
    private int currentIndex;
    /**
     * Taken from the manager; the camera entry is removed from whatever list the manager returns,
     * so if that list is the manager's own, the manager's list changes too.
     */
    private List<MediaModel> mediaList;
    private View titleBar;
    private View opBar;
    private View backView;
    private View selectedStatus;
    /**
     * When true, only the selected media are previewed.
     */
    private boolean selectedOnly;
    private int maxSelectCount;
    private int cacheType;

    MediaManager mediaManager = MediaManager.instance();


    private View.OnClickListener clickListener = new PreviewClickListener(this);

    private GestureDetector.SimpleOnGestureListener gestureListener = new PreviewGestureListener(this);

    private ViewPager.OnPageChangeListener pageChangeListener = new PreviewPageListener(this);

    private MediaManager.SelectedChangedCallback selectionCallback = new MediaPreviewSelectionListener(this);




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.media_chooser_preview_fragment,null);
        viewPager = (SSViewPager) v.findViewById(R.id.viewpager);
        titleBar = v.findViewById(R.id.title_bar);
        backView = v.findViewById(R.id.back_view);
        selectedStatus = v.findViewById(R.id.selected_status);
        opBar = v.findViewById(R.id.op_bar);
        selectFinishView = (TextView) v.findViewById(R.id.select_finish);
        viewPager.setOnPageChangeListener(pageChangeListener);
        backView.setOnClickListener(clickListener);
        selectedStatus.setOnClickListener(clickListener);
        selectFinishView.setOnClickListener(clickListener);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built only after the arguments have filled mediaList.
        if(loadArguments()){
            previewAdapter = new MediaPreviewAdapter(getContext());
            previewAdapter.addMedia(mediaList);
            viewPager.setAdapter(previewAdapter);
            previewAdapter.notifyDataSetChanged();
            // An index past the end leaves the pager on its first page and skips the first
            // selection-UI refresh.
            if(currentIndex<mediaList.size()){
                viewPager.setCurrentItem(currentIndex);
                updateSelectionUi(mediaList.get(currentIndex));
            }
        }else{
            cancelAndFinish();
        }
    }

    private boolean loadArguments(){
        // Absent keys fall back to the Bundle defaults of 0 and false.
        Bundle args = getArguments();
        if(args==null){
            return false;
        }
        currentIndex = args.getInt("entry_index");
        selectedOnly = args.getBoolean("view_selected_only");
        maxSelectCount = args.getInt("media_max_select_count");
        cacheType = args.getInt("media_cache_type");
        if(selectedOnly){
            mediaList = mediaManager.getSelectedMedia();
        }else{
            mediaList = mediaManager.getCurrDirectoryMedias();
        }
        //去掉相机项
        if(mediaList!=null&&mediaList.size()>0&&mediaList.get(0).getId()==-1){
            mediaList.remove(0);
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The callback is active only while the fragment is started, and onStop removes it.
        mediaManager.registerOnSelectedMediaChangedCallback(selectionCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        mediaManager.unRegisterOnSelectedMediaChangedCallback(selectionCallback);
    }

    /**
     * Logs the choose event and then finishes with RESULT_OK; a JSONException leaves the object
     * empty, but the event is still sent.
     */
    final void submitLocalPic() {
        Activity activity = getActivity();
        if (activity != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("reference", "local_pic");
            } catch (JSONException e) {

            }
            MobClickCombiner.onEvent(activity, "ac_choose_pic", null, 0, 0, jsonObject);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Acts on the page currently shown. At the selection limit it shows a toast and changes
     * nothing, but the UI is refreshed in every case.
     */
    final void toggleSelection() {
        MediaModel currentModel = previewAdapter.getMedia(viewPager.getCurrentItem());
        if(mediaManager.getSelectedMedia().contains(currentModel)){
            mediaManager.removeSelected(currentModel);
        }else{
            if(mediaManager.getSelectedCount()>=maxSelectCount){
                String info;
                if(maxSelectCount>1){
                    info = getActivity().getString(R.string.media_choose_select_limit_error,maxSelectCount);
                }else{
                    info = getActivity().getString(R.string.media_choose_only_single);
                }
                UIUtils.displayToast(getActivity(),info);
            }else{
                mediaManager.addSelected(currentModel);
            }
        }
        updateSelectionUi(currentModel);
    }

    /**
     * The finish label reads "OK" when nothing is selected and "OK(n)" otherwise, and the status
     * indicator shows whether this item is selected.
     */
    final void updateSelectionUi(MediaModel currentModel) {
        if(mediaManager.getSelectedCount()<=0){
            selectFinishView.setText(getString(R.string.media_choose_ok));
        }else{
            selectFinishView.setText(getString(R.string.media_choose_ok)+"("+mediaManager.getSelectedCount()+")");
        }
        if(mediaManager.getSelectedMedia().contains(currentModel)){
            selectedStatus.setSelected(true);
        }else{
            selectedStatus.setSelected(false);
        }
    }

    final void cancelAndFinish() {
        Activity activity = getActivity();
        if(activity!=null){
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    /**
     * Both bars follow the title bar's current visibility, so they always show or hide together.
     */
    final void toggleBars() {
        boolean barVisible = titleBar.getVisibility()==View.VISIBLE;
        titleBar.setVisibility(barVisible?View.GONE:View.VISIBLE);
        opBar.setVisibility(barVisible?View.GONE:View.VISIBLE);
    }
}
