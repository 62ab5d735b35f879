/*
 * Runs the essay voting screen, one essay per pager page, with voting as the only way to move
 * forward. initContent runs initData, then initViews, then the loading view, then VoteLoader.load.
 * initData must run first, because initViews hands categoryId to the loader and the state views
 * read settings. The loader answers through onEssaysLoaded, which switches between the pager and
 * an error or empty view. submitVote posts each vote and moves currentIndex forward, asking for
 * more essays at the end of the list. A change of logged-in user resets the index and loads again,
 * while share and report dialogs are built on first use and reused.
 */
package com.ss.android.essay.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.stats.EventLogger;
import com.ss.android.common.ui.view.MyViewPager;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.ResourceCache;
import com.ss.android.common.util.StringUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.RoundedBitmapUtils;
import com.ss.android.essay.base.adapter.UgcVoteAdapter;
import com.ss.android.essay.base.data.AppSettings;
import com.ss.android.essay.base.data.EssayStore;
import com.ss.android.essay.base.data.VoteListener;
import com.ss.android.essay.base.data.VoteLoader;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.model.EssayHolder;
import com.ss.android.essay.base.share.ShareListener;
import com.ss.android.essay.base.task.VoteSubmitTask;
import com.ss.android.essay.base.widget.ReportDialogListener;
import com.ss.android.essay.base.widget.VoteReportDialog;
import com.ss.android.newmedia.app.ShareController;
import com.ss.android.newmedia.app.ShareDialog;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountRefreshListener;
import com.ss.android.sdk.app.AccountManager;

import java.util.List;

public class UgcVoteEssayActivity extends BaseActivity
		implements VoteListener, ShareListener, AccountRefreshListener {

	/**
	 * 
	 * @param needAnim 是否需要动画
	 */
	public static void start2(Context context, boolean needAnim) {
		// The enter animation is applied only when the caller is an Activity. The same flag is
		// read back in initViews, so onBackPressed can play the matching slide-out.
		Intent intent = new Intent(context, UgcVoteEssayActivity.class);
		intent.putExtra("use_anim", needAnim);
		context.startActivity(intent);
		if (context instanceof Activity) {
			if (needAnim) {
				((Activity) context).overridePendingTransition(
						R.anim.slide_in_from_bottom, R.anim.slide_none);
			}
		}
	}

	private ProgressBar progressBar;
	private TextView loginButton;
	private View errorLayout;
	private View actionLayout;
	private ImageView errorTip;
	private MyViewPager viewPager;
	private AppSettings settings;
	private UgcVoteAdapter adapter;
	/**
	 * Pager position of the essay being voted on. It moves forward only in submitVote and goes
	 * back to 0 when the account changes.
	 */
	private int currentIndex = 0;
	private AccountManager userManager;
	/**
	 * Compared with the current user id in onAccountRefresh to tell a real account switch from a
	 * refresh of the same user.
	 */
	private long lastUserId = -1L;

	EssayHolder currentEssay;
	VoteLoader voteLoader;

	/**
	 * Stays -1 until a vote is cast on the current essay, and goes back to -1 whenever
	 * setCurrentEssay picks a new one.
	 */
	private int voteIndex = -1;
	private int categoryId = -1;

	private boolean useAnim = false;

	/**
	 * All four state methods hide the pager and action bar and show the error image. They differ
	 * only in the image and in whether the retry button appears, and here it stays hidden because
	 * a load is already running.
	 */
	final void showLoadingState() {
		viewPager.setVisibility(View.GONE);
		actionLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorTip.setVisibility(View.VISIBLE);
		loginButton.setVisibility(View.GONE);
		if (settings.isNightMode()) {
			errorTip.setImageResource(R.drawable.ugc_tip_loading_essay_night);
		} else {
			errorTip.setImageResource(R.drawable.ugc_tip_loading_essay);
		}
	}

	/**
	 * The retry button is shown and relabelled "try again", since loginButton also serves as the
	 * retry control.
	 */
	private void showNetworkError() {
		viewPager.setVisibility(View.GONE);
		actionLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorTip.setVisibility(View.VISIBLE);
		loginButton.setVisibility(View.VISIBLE);
		loginButton.setText(R.string.ugc_button_try_again);
		if (settings.isNightMode()) {
			errorTip.setImageResource(R.drawable.ugc_tip_no_connection_night);
		} else {
			errorTip.setImageResource(R.drawable.ugc_tip_no_connection);
		}
	}

	/**
	 * Used both for an empty successful load and for any unrecognised error code.
	 */
	private void showEmptyState() {
		viewPager.setVisibility(View.GONE);
		actionLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorTip.setVisibility(View.VISIBLE);
		loginButton.setVisibility(View.GONE);
		if (settings.isNightMode()) {
			errorTip.setImageResource(R.drawable.ugc_tip_no_vote_essay_night);
		} else {
			errorTip.setImageResource(R.drawable.ugc_tip_no_vote_essay);
		}
	}

	private void showTimeoutState() {
		viewPager.setVisibility(View.GONE);
		actionLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		errorTip.setVisibility(View.VISIBLE);
		loginButton.setVisibility(View.VISIBLE);
		loginButton.setText(R.string.ugc_button_try_again);
		if (settings.isNightMode()) {
			errorTip.setImageResource(R.drawable.ugc_tip_timeout_night);
		} else {
			errorTip.setImageResource(R.drawable.ugc_tip_timeout);
		}
	}

	private void setCurrentEssay(int position) {
		currentEssay = this.adapter.getEssayHolder(position);
		voteIndex = -1;
	}

	/**
	 * Built once and shared by their buttons for the activity's whole life.
	 */
	private final View.OnClickListener funnyListener = new VoteFunnyClickListener(this);
	private final View.OnClickListener unfunnyListener = new VoteUnfunnyClickListener(this);
	private final View.OnClickListener skipListener = new VoteSkipClickListener(this);

	/**
	 * A dialog left open would outlive the essay it reports, so it is closed first. Nothing
	 * happens when there is no current essay. For example, with 3 essays loaded and currentIndex
	 * 2, a vote makes it 3, which is not below 3, so the progress bar shows and loadMore runs. The
	 * next essay is then chosen in onEssaysLoaded using that same index.
	 */
	final void submitVote(int which) {
		if (reportDialog != null && reportDialog.isShowing()) {
			reportDialog.dismiss();
		}
		if (currentEssay != null && currentEssay.essay != null) {
			voteIndex = which;
			new VoteSubmitTask(this, currentEssay.essay.id, voteIndex).start();
			currentIndex++;
			if (currentIndex < adapter.getCount()) {
				viewPager.setCurrentItem(currentIndex);
				setCurrentEssay(currentIndex);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				voteLoader.loadMore();
			}
		}
	}

	private void initViews() {
		voteLoader = new VoteLoader(this, categoryId);
		voteLoader.setListener(this);
		viewPager = (MyViewPager) findViewById(R.id.vote_essay_pager);
		// With swiping off, the pager changes page only through submitVote and onEssaysLoaded.
		viewPager.setSwipeEnabled(false);
		adapter = new UgcVoteAdapter(this, this);
		registerAdapter(adapter);
		viewPager.setAdapter(adapter);
		errorLayout = findViewById(R.id.ugc_error_layout);
		actionLayout = findViewById(R.id.action_layout);
		errorTip = (ImageView) findViewById(R.id.vote_error_tip);
		loginButton = (TextView) findViewById(R.id.vote_login);
		loginButton.setVisibility(View.GONE);
		loginButton.setOnClickListener(new VoteRetryClickListener(this));
		progressBar = (ProgressBar) findViewById(R.id.progress);

		titleView.setText(R.string.ugc_title_vote_essay);
		rightButton.setText(R.string.label_report);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new VoteReportClickListener(this));
		View trueBtn = findViewById(R.id.funny_btn);
		View falseBtn = findViewById(R.id.unfunny_btn);
		trueBtn.setOnClickListener(funnyListener);
		falseBtn.setOnClickListener(unfunnyListener);

		// categoryId is used as the essay key here. The funny and unfunny labels change only when
		// that essay exists and asks for them, and otherwise the layout's text stays.
		Essay article = EssayStore.getInstance(this).getEssay(categoryId);
		if (article != null) {
			TextView trueView = (TextView) findViewById(R.id.funny_text);
			TextView falseView = (TextView) findViewById(R.id.unfunny_text);
			if (article.showFunnyLabels) {
				trueView.setText(R.string.discovery_vote_label_funny);
				falseView.setText(R.string.discovery_vote_label_unfunny);
			} 
		}

		Intent intent = getIntent();
		if (intent != null) {
			useAnim = intent.getBooleanExtra("use_anim", false);
		}
		// The use_anim flag is read here rather than in initData, but before any back press can
		// need it.
		swipeLayout.setOnSwipeListener(new VoteSwipeListener(this));
	}

	private void initData() {
		userManager = AccountManager.getInstance();
		// The listener is registered before lastUserId is taken, so onAccountRefresh can compare
		// against the id at start-up.
		userManager.addAccountListener((AccountRefreshListener)this);
		settings = AppSettings.getInstance();
		lastUserId = userManager.getUserId();
		trackEvent("enter");
		// Defaults to -1 when the intent has no category.
		categoryId = getIntent().getIntExtra("category_id", -1);
	}

	@Override
	protected void initContent() {
		super.initContent();
		initData();
		initViews();
		showLoadingState();
		// The loading view is shown before the load starts, so it is on screen until
		// onEssaysLoaded replaces it.
		voteLoader.load();
	}
	protected ShareController shareController;
	protected ResourceCache resourceCache;
	@Override
	public void onShare(String shareType, String shareContent, Bitmap shareImg) {
		if (!StringUtils.isEmpty(shareType)) {
			if (!isViewValid()) {
				return;
			}
			if (shareDialog == null || !shareDialog.isShowing()) {
				if (shareDialog == null) {
					RoundedBitmapUtils wrapper = new RoundedBitmapUtils(this);
					shareDialog = new ShareDialog(this, wrapper, true);
					shareController = new ShareController(this, resourceCache,
							wrapper, shareDialog, shareDialog);
					shareDialog.setShareController(shareController);
				}
				shareDialog.setShareContent(shareType, shareContent, shareImg);
				shareDialog.show();
				shareDialog.afterShow();
			}
		}
	}

	protected ShareDialog shareDialog;

	@Override
	protected void onResume() {
		super.onResume();
		// The share controller exists only after the first share, so each lifecycle hook checks it
		// for null.
		if (shareController != null) {
			shareController.resume();
		}
		if (currentEssay == null) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (shareController != null) {
			shareController.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shareController != null) {
			shareController.destroy();
		}
		if (resourceCache != null) {
			resourceCache.release();
		}
	}

	private ReportDialogListener reportListener = new VoteReportReasonListener(this);

	/**
	 * Built on first use and kept, so later reports reopen the same dialog with the listener it
	 * already has.
	 */
	final void showReportDialog() {
		if (reportDialog != null) {
			reportDialog.show();
		} else {
			reportDialog = new VoteReportDialog(
					this);
			reportDialog.setReportListener(reportListener);
			reportDialog.show();
		}
	}

	private VoteReportDialog reportDialog;

	/**
	 * Code 10 shows the pager with the loaded essays. 12 leads to the network error view, 14 to
	 * the timeout view, and any other code to the empty view. The report button is hidden in every
	 * case where no essay is on screen.
	 */
	@Override
	public void onEssaysLoaded(List articles, int errorCode) {
		if (!isViewValid()) {
			return;
		}
		progressBar.setVisibility(View.GONE);
		if (errorCode == 10) {
			// The pager is made visible first, and an empty list then hides it again through
			// showEmptyState.
			viewPager.setVisibility(View.VISIBLE);
			actionLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			errorTip.setVisibility(View.GONE);
			loginButton.setVisibility(View.GONE);
			if (articles == null || articles.size() == 0) {
				rightButton.setVisibility(View.INVISIBLE);
				showEmptyState();
				trackVerticalEvent("no_new_joke", 0);
			} else {
				// The pager opens at currentIndex rather than 0, so a load after the last vote
				// continues from the advanced position.
				adapter.setEssays(articles);
				viewPager.setCurrentItem(currentIndex);
				setCurrentEssay(currentIndex);
				rightButton.setVisibility(View.VISIBLE);
				AppSettings st = AppSettings
						.getInstance();
				// The hint shows only while isSlideHintShown reports false, and the setting is
				// turned on right after it is shown.
				if (!st.isSlideHintShown()) {
					showSlideHint();
					st.setSlideHintShown(true);
				}
			}
		} else {
			rightButton.setVisibility(View.INVISIBLE);
			if (errorCode == 12) {
				showNetworkError();
			} else if (errorCode == 14) {
				showTimeoutState();
			} else {
				showEmptyState();
			}
		}
	}

	/**
	 * The hint can be dismissed with back or a touch outside it.
	 */
	private void showSlideHint() {
		final Dialog hint = new Dialog(this, R.style.slide_hint_dialog);
		hint.setCancelable(true);
		hint.setCanceledOnTouchOutside(true);
		hint.setContentView(R.layout.review_slide_hint);
		Window window = hint.getWindow();
		window.setGravity(Gravity.CENTER);
		hint.show();
	}

	@Override
	protected void applyTheme() {
		super.applyTheme();
		// The title bar colours follow nightMode, and the report button's background is removed in
		// both modes.
		backButton.setBackgroundResource(nightMode ? R.drawable.btn_back_night
				: R.drawable.btn_back);
		titleView.setTextColor(getResources().getColor(
				nightMode ? R.color.title_text_night : R.color.title_text));
		rightButton.setTextColor(getResources().getColor(
				nightMode ? R.color.title_button_text_night : R.color.title_button_text));
		rightButton.setBackgroundDrawable(null);
	}

	@Override
	protected int getDayBgColor() {
		return R.color.main_bg;
	}

	@Override
	protected int getNightBgColor() {
		return R.color.main_bg_night;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ugc_vote_essay_activity;
	}

	@Override
	public void onBackPressed() {
		// Ignored while finishing, so repeated back presses do nothing more.
		if (isFinishing()) {
			return;
		}
		Intent homeIntent = null;
		// When this screen is the task's root, the app's launch intent is started after finish, so
		// leaving does not close the app. The slide-out animation plays only when the screen was
		// opened with use_anim.
		if (isTaskRoot()) {
			homeIntent = IntentUtils.getLaunchIntent(this, getPackageName());
		}
		finish();
		if (homeIntent != null) {
			startActivity(homeIntent);
		}
		if (useAnim) {
			overridePendingTransition(R.anim.slide_none,
					R.anim.slide_out_to_bottom);
		}
	}

	private void trackEvent(String event) {
		EventLogger.onEvent(this, "review_essay",
				event);
	}

	private void trackVerticalEvent(String tag, long value) {
		EventLogger.onEvent(this,
				"review_essay_vertical", tag,
				value, 0);
	}

	/**
	 * Reloads only when the user id really changed, starting again from the first essay with the
	 * loading view.
	 */
	@Override
	public void onAccountRefresh(boolean isLogin, int platform) {
		if (!isViewValid()) {
			return;
		}
		if (lastUserId != userManager.getUserId()) {
			lastUserId = userManager.getUserId();
			currentIndex = 0;
			showLoadingState();
			voteLoader.load();
		}
	}
}
