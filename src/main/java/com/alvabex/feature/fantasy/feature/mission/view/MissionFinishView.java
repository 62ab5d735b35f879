/*
 * Shows a full-screen, half-transparent overlay holding a task-completed card that lets the user
 * collect a reward. The constructor inflates the card and adds the overlay, hidden, to the hosting
 * activity's content root. Callers then pass the popup data to setPopUpInfo, which fills the texts
 * and sizes the progress bar on the next pre-draw, and call show to slide the card in. Tapping the
 * receive button sends a finish-task request, then slides the card out and runs the finish
 * callback once the exit animation ends; any other tap only slides the card out. isShowing limits
 * dismiss to one run per show, and isReceiving blocks repeat requests.
 */
package com.alvabex.feature.fantasy.feature.mission.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.model.TaskFinishResult;
import com.alvabex.feature.fantasy.pb.ResurrectionTask;
import com.alvabex.feature.fantasy.request.BaseRequest;
import com.alvabex.feature.fantasy.request.FantasyApi;
import com.alvabex.feature.fantasy.utils.EventReporter;
import com.alvabex.feature.fantasy.utils.MillionPoundStats;
import com.alvabex.feature.fantasy.widget.utils.AnimationEndListener;

public class MissionFinishView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private View contentView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView joinedAttendanceView;
    private TextView allAttendanceView;
    private TextView attendanceDescView;
    private TextView receiveButton;

    private View progressView;
    private View percentView;

    private FinishCallback finishCallback;
    private boolean isShowing;
    private boolean isReceiving;
    private int taskId;
    private String label;
    private String subLabel;
    private long currentCount;
    private String section;
    private String taskDocument;
    private String leftCardNumDocument;
    private String taskFinishedDocument;
    private String nextTaskNumDocument;
    private String nextTaskDocument;
    private String bottomDocument;
    private float percent;

    /**
     * Sizes the progress fill only once the bar has been laid out, because its width is zero
     * before that. Example: a 600 px bar with percent 0.25 gives a 150 px fill, and the
     * finished-count label gets a right margin of 450 px less 12 dp.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (progressView != null && percentView != null) {
                //PercentView
                float width = progressView.getWidth() * percent;
                ViewGroup.LayoutParams params = percentView.getLayoutParams();
                params.width = (int)width;
                params.height = (int)UIUtils.dip2Px(context,4);
                percentView.setLayoutParams(params);
                UIUtils.updateLayoutMargin(percentView,0,0,0,0);

                //JoinedAttendance
                float rightMoveWidth = progressView.getWidth() * (1.0f - percent);
                // The 12 dp is taken off only when the unfilled width is larger than it, so the
                // margin never goes negative; when the fill is nearly full, the margin is the raw
                // remaining width.
                if (rightMoveWidth > UIUtils.dip2Px(context,12)) {
                    rightMoveWidth -= UIUtils.dip2Px(context,12);
                }
                UIUtils.updateLayoutMargin(joinedAttendanceView,0,0,(int)rightMoveWidth, (int) UIUtils.dip2Px(context,3));

                // The listener removes itself after one sizing pass, so it runs once per
                // registration in updateViews.
                progressView.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            // Returning true lets the current frame go on to draw.
            return true;
        }
    };
    public interface FinishCallback {
        void onFinish();
    }

    public MissionFinishView(Context context){
        super(context);
        this.context = context;
        // Inflating first means the child views exist before the overlay is attached and before
        // setPopUpInfo can touch them.
        inflateLayout(R.layout.fantasy_misson_finish_view);
        attachToActivity(context);
    }

    /**
     * Only an Activity context gets the overlay added, hidden, to its content root. For any other
     * context, or if anything throws, the view stays detached and show has nothing on screen to
     * make visible.
     */
    private void attachToActivity(Context context) {
        try{
            if(context instanceof Activity){
                Activity activity = (Activity) context;
                ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                UIUtils.setViewVisibility(this,View.GONE);
                // A fresh view has no parent, but removing any existing one keeps addView from
                // throwing.
                ViewGroup parent = (ViewGroup) getParent();
                if(parent != null){
                    parent.removeView(this);
                }
                rootView.addView(this);
            }
        }catch (Exception ignored){

        }
    }

    private void inflateLayout(int layoutId) {
        // The card is inflated with attachToRoot false and then added explicitly, so contentView
        // is the card itself and can be animated apart from the dimmed background.
        contentView = LayoutInflater.from(context).inflate(layoutId, this, false);
        addView(contentView);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fantasy_black_50));
        View closeBtn = findViewById(R.id.close);
        titleView = (TextView) findViewById(R.id.mission_finish_title);
        subTitleView = (TextView) findViewById(R.id.mission_finish_sub_title);
        joinedAttendanceView = (TextView) findViewById(R.id.joined_attendance);
        allAttendanceView = (TextView) findViewById(R.id.all_attendance);
        attendanceDescView = (TextView) findViewById(R.id.attendance_desc);
        receiveButton = (TextView) findViewById(R.id.receive);
        progressView = findViewById(R.id.progress);
        percentView = findViewById(R.id.percent_view);
        receiveButton.setOnClickListener(this);
        // The overlay listens for taps so that a tap on the dimmed area dismisses. Making the card
        // clickable stops taps on the card from falling through to that listener.
        this.setOnClickListener(this);
        contentView.setClickable(true);
        closeBtn.setOnClickListener(this);
    }

    /**
     * Expects setPopUpInfo to have been called first; otherwise the reported task_id is 0 and the
     * texts stay at their layout defaults. section is kept for the click events.
     */
    public void show(String section) {
        if (context != null) {
            this.section = section;
            showWithAnimation();
            EventReporter.reportEvent("task_achieved_pop_show", "task_id", String.valueOf(taskId));
        }
    }

    public void setFinishCallback(FinishCallback callback) {
        this.finishCallback = callback;
    }

    /**
     * Empty strings hide their views with INVISIBLE rather than GONE, so the card keeps its shape.
     * The receive button is always left visible and keeps its layout text when bottomDocument is
     * empty.
     */
    private void updateViews() {
        UIUtils.setViewVisibility(titleView, TextUtils.isEmpty(taskDocument) ? View.INVISIBLE : View.VISIBLE);
        UIUtils.setViewVisibility(subTitleView, TextUtils.isEmpty(leftCardNumDocument) ? View.INVISIBLE : View.VISIBLE);
        UIUtils.setViewVisibility(joinedAttendanceView, TextUtils.isEmpty(taskFinishedDocument) ? View.INVISIBLE : View.VISIBLE);
        UIUtils.setViewVisibility(allAttendanceView, TextUtils.isEmpty(nextTaskNumDocument) ? View.INVISIBLE : View.VISIBLE);
        UIUtils.setViewVisibility(attendanceDescView, TextUtils.isEmpty(nextTaskDocument) ? View.INVISIBLE : View.VISIBLE);

        if (progressView != null) {
            // Each call registers the listener again, and it removes itself after sizing, so the
            // bar is resized from the latest percent on the next draw.
            progressView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }

        if(!TextUtils.isEmpty(taskDocument)){
            UIUtils.setText(titleView, taskDocument);
        }

        if(!TextUtils.isEmpty(leftCardNumDocument)){
            UIUtils.setText(subTitleView, leftCardNumDocument);
        }

        if(!TextUtils.isEmpty(taskFinishedDocument)){
            UIUtils.setText(joinedAttendanceView, taskFinishedDocument);
        }

        if(!TextUtils.isEmpty(nextTaskNumDocument)){
            UIUtils.setText(allAttendanceView, nextTaskNumDocument);
        }
        if(!TextUtils.isEmpty(nextTaskDocument)){
            UIUtils.setText(attendanceDescView, nextTaskDocument);
        }
        if(!TextUtils.isEmpty(bottomDocument)){
            UIUtils.setText(receiveButton, bottomDocument);
        }
    }

    /**
     * Null input is ignored and the previous values stay. Otherwise every field is replaced, even
     * with null or empty strings, before the views are refreshed.
     */
    public void setPopUpInfo(ResurrectionTask.PopUpInfo taskInfo) {
        if (taskInfo != null) {
            taskId = taskInfo.taskId;
            label = taskInfo.label;
            subLabel = taskInfo.subLabel;
            currentCount = taskInfo.currentCount;
            taskDocument = taskInfo.taskDocument;
            leftCardNumDocument = taskInfo.leftCardNumDocument;
            taskFinishedDocument = taskInfo.taskFinishedDocument;
            nextTaskNumDocument = taskInfo.nextTaskNumDocument;
            nextTaskDocument = taskInfo.nextTaskDocument;
            bottomDocument = taskInfo.bottomDocument;
            percent = taskInfo.percent;
            updateViews();
        }
    }


    /**
     * Receive taps are ignored while a request is pending. Every other id, such as the close
     * button or the overlay, dismisses without running the finish callback.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.receive) {
            if (isReceiving) {
                return;
            }
            isReceiving = true;
            EventReporter.reportEvent("click_lifecard_task", "enter_from", MillionPoundStats.getEnterFrom(), "section", section,
                    "million_pound_id", String.valueOf(FantasyState.getInstance().getTaskId()), "task_id", String.valueOf(taskId),
                    "task_status_before", "get_it", "task_completed_num", String.valueOf(currentCount),
                    "receive_type", "task_achieved_pop");
            new FantasyApi().finishTask(taskId, label, subLabel, new BaseRequest.ResultListener<TaskFinishResult>() {
                @Override public void onResult(TaskFinishResult result) {
                    // Only errorCode 0 updates the stored life count and reports completion. Every
                    // onResult call, whatever its result, still dismisses with fromFinish true, so
                    // the finish callback runs after the exit animation.
                    if (result != null && result.errorCode == 0) {
                        if (FantasyState.getInstance().getUserInfo() != null) {
                            FantasyState.getInstance().getUserInfo().lifes = result.lifeNum;
                        }
                        EventReporter.reportEvent("lifecard_task_done", "enter_from", MillionPoundStats.getEnterFrom(), "section", section,
                                "million_pound_id", String.valueOf(FantasyState.getInstance().getTaskId()), "task_id", String.valueOf(taskId),
                                "task_status_after", "received", "task_completed_num", String.valueOf(currentCount),
                                "receive_type", "task_achieved_pop");
                    }
                    // Cleared before dismissing so that a later show can send a new request.
                    isReceiving = false;
                    dismiss(true);
                }

                // onEmpty dismisses without running the finish callback.
                @Override public void onEmpty() {
                    isReceiving = false;
                    dismiss(false);
                }
            });
        } else {
            dismiss(false);
        }
    }

    private void showWithAnimation() {
        // Not guarded by isShowing, so a second show restarts the slide-in animation.
        isShowing = true;
        setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fantasy_card_slide_up_in);
        animation.setInterpolator(new DecelerateInterpolator());
        contentView.startAnimation(animation);
    }

    /**
     * The isShowing check turns repeated dismisses into no-ops, for example a close tap during the
     * exit animation. The view goes GONE, and the callback runs, only when the exit animation
     * ends.
     */
    private void dismiss(final boolean fromFinish) {
        if (isShowing) {
            isShowing = false;
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fantasy_card_slide_down_out);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new AnimationEndListener() {
                @Override public void onAnimationEnd(Animation animation) {
                    setVisibility(GONE);
                    if (fromFinish && finishCallback != null) {
                        finishCallback.onFinish();
                    }
                }
            });
            contentView.startAnimation(animation);
        }
    }
}
