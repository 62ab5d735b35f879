/*
 * Inflates the overlay layout once in the constructor, then offers the calls the live room makes
 * at each stage of a round: question shown, question ended, success shown, live start and login.
 * Lives are read fresh from FantasyState's user info on each update, and login state from the host
 * bridge, so refresh can be called at any time to bring both up to date. The countdown view is
 * held only if the room hands one in through setCountDownView.
 */
package com.alvabex.feature.fantasy.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.feature.comment.CommentWrapper;
import com.alvabex.feature.fantasy.feature.question.ObtainBonousView;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.CommentInfo;
import com.alvabex.feature.fantasy.model.Question;
import com.alvabex.feature.fantasy.model.UserInfo2;

import java.util.List;

/**
 * What lies over the live video of a round: the comment stream and its button, the player's
 * lives, the bonus won on a right answer and the login button for players not logged in.
 */
public class LiveOverlayView extends FrameLayout implements View.OnClickListener {
    private CommentWrapper commentWrapper;
    private ObtainBonousView bonusView;
    private TextView lifeCountView;
    private TextView loginButton;
    private CountDownView countDownView;

    public LiveOverlayView(Context context) {
        this(context, null);
    }

    public LiveOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fantasy_live_overlay, this, true);
        commentWrapper = (CommentWrapper) findViewById(R.id.comment_wrapper);
        bonusView = (ObtainBonousView) findViewById(R.id.obtain_bonus_view);
        lifeCountView = (TextView) findViewById(R.id.life_count);
        loginButton = (TextView) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        // This can run before any user info is loaded; with none, the count reads 0.
        updateLifeCount();
    }

    public void setCountDownView(CountDownView countDownView) {
        this.countDownView = countDownView;
    }

    public void showCommentBar() {
        commentWrapper.setVisibility(VISIBLE);
    }

    public void hideCommentBar() {
        commentWrapper.setVisibility(GONE);
    }

    public void setCommentButtonStatus(boolean enabled) {
        View button = commentWrapper.getCommentBtn();
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    public void appendComments(List<CommentInfo> comments) {
        // Skips the add when there is no adapter or nothing to add, then scrolls to the last item;
        // Math.max keeps the position at 0 should the adapter report no items.
        if (commentWrapper.getListAdapter() != null && comments != null && !comments.isEmpty()) {
            commentWrapper.getListAdapter().addComments(comments);
            if (commentWrapper.getRecyclerView() != null) {
                commentWrapper.getRecyclerView().smoothScrollToPosition(
                        Math.max(0, commentWrapper.getListAdapter().getItemCount() - 1));
            }
        }
    }

    public void setCommentListHeight(int height) {
        // A height of 0 or less leaves the layout's own height in place.
        if (height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = commentWrapper.getLayoutParams();
        params.height = height;
        commentWrapper.setLayoutParams(params);
    }

    /** Lives left, as the last index or init answer gave them. */
    public void updateLifeCount() {
        UserInfo2 user = FantasyState.getInstance().getUserInfo();
        // Reads lifes from the shared state each time instead of caching it.
        lifeCountView.setText(getResources().getString(R.string.fantasy_life_count, user == null ? 0 : user.lifes));
    }

    /** Lives and the login button, as the player stands now. */
    public void refresh() {
        updateLifeCount();
        // A missing host bridge counts as logged out, so the button shows.
        boolean loggedIn = FantasyHost.getHostBridge() != null && FantasyHost.getHostBridge().isLoggedIn();
        setLoginBtnVisibility(loggedIn ? GONE : VISIBLE);
    }

    public void onLoginSuccess() {
        setLoginBtnVisibility(GONE);
        updateLifeCount();
    }

    public void setLoginBtnVisibility(int visibility) {
        loginButton.setVisibility(visibility);
    }

    /** The bonus of a rightly answered question flies in. */
    public void showBonus(Question question) {
        // Only a positive bonus in cents flies in; a null question or a zero bonus leaves the view
        // as it was.
        if (question != null && question.questionBonusInCents > 0) {
            bonusView.showObtainBonous(question.questionBonusInCents);
        }
    }

    public void onQuestionShow() {
        // Hides the previous question's bonus as the next question appears.
        bonusView.setVisibility(GONE);
    }

    public void onQuestionEnd() {
        updateLifeCount();
    }

    public void onSuccessShown() {
        hideCommentBar();
        setLoginBtnVisibility(GONE);
    }

    public void onLiveStart() {
        refresh();
        // The countdown view may never have been set.
        if (countDownView != null) {
            countDownView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the login button is handled, and only while a host bridge exists; otherwise a tap
        // does nothing.
        if (v == loginButton && FantasyHost.getHostBridge() != null) {
            FantasyHost.getHostBridge().showLoginPage(getContext());
        }
    }
}
