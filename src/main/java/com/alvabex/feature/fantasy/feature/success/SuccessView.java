/*
 * Shows the end-of-round result screen, with a prize pool and next-round time when nobody won, or
 * a horizontal list of winners with a looping sound when someone did. refresh() reads the ceremony
 * info from FantasyState, fills one of the two layouts, and may request the win answer. A
 * main-thread WeakHandler connects the steps: message 8 opens SuccessCardDialog once the request
 * reports a win, and message 32, sent 20 seconds after refresh, hides the view and stops sounds.
 * WinnerAdapter and WinnerViewHolder read the lotteryInfo snapshot that refresh stores.
 * cancelTimers removes both pending messages.
 */
package com.alvabex.feature.fantasy.feature.success;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;
import com.alvabex.feature.fantasy.feature.share.ShareDialog;
import com.alvabex.feature.fantasy.host.ImageHandle;
import com.alvabex.feature.fantasy.model.ActivityInfo;
import com.alvabex.feature.fantasy.model.AnswerWinResponse;
import com.alvabex.feature.fantasy.model.CeremonyInfo;
import com.alvabex.feature.fantasy.model.UserInfo2;
import com.alvabex.feature.fantasy.request.BaseRequest;
import com.alvabex.feature.fantasy.request.FantasyApi;
import com.alvabex.feature.fantasy.utils.FontLoader;
import com.alvabex.feature.fantasy.utils.NumberFormatter;
import com.alvabex.feature.fantasy.widget.recycler.BaseListAdapter;
import com.alvabex.feature.fantasy.widget.recycler.BaseViewHolder;
import com.alvabex.feature.fantasy.utils.TimeFormatter;
import com.alvabex.feature.fantasy.FantasyController;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class SuccessView extends FrameLayout implements View.OnClickListener, WeakHandler.IHandler {
    /**
     * Placeholder avatars; each view holder picks one at random when it is created.
     */
    private static final int[] AVATAR_DEFAULTS = new int[] {R.drawable.fantasy_avatar_default1,
                                                            R.drawable.fantasy_avatar_default2,
                                                            R.drawable.fantasy_avatar_default3,
                                                            R.drawable.fantasy_avatar_default4,
                                                            R.drawable.fantasy_avatar_default5};
    private View         noWinnerContainer;
    private TextView     shareButton;
    private TextView     allBonusNum;
    private TextView     bonusUnit;
    private TextView     nextTimeNum;
    private TextView     nextTimeText;
    private View         winnerContainer;
    private RecyclerView recyclerView;
    private WinnerAdapter winnerAdapter;
    private TextView     winnerNum;
    private LottieAnimationView lottieView;

    /**
     * Snapshot taken by refresh(); the adapter's item count and each holder's bonus text read it,
     * so it must be set before the list binds.
     */
    private CeremonyInfo lotteryInfo;

    /**
     * The handler runs on the main looper, so messages sent from the request callback update views
     * on the UI thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    private SuccessCardDialog successDialog;

    private ShareDialog shareDialog;

    public SuccessView(Context context) {
        super(context);
        init(context);
    }

    public SuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fantasy_view_success, this);

        noWinnerContainer = findViewById(R.id.no_winner_container);
        shareButton = (TextView) findViewById(R.id.share);
        allBonusNum = (TextView) findViewById(R.id.all_bonus_num);
        nextTimeNum = (TextView) findViewById(R.id.next_time_num);
        nextTimeText = (TextView) findViewById(R.id.next_time_text);
        bonusUnit = (TextView) findViewById(R.id.bonus_unit);
        shareButton.setOnClickListener(this);

        winnerContainer = findViewById(R.id.winner_container);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Winners scroll horizontally, in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        winnerAdapter = new WinnerAdapter(getContext());
        recyclerView.setAdapter(winnerAdapter);
        winnerNum = (TextView) findViewById(R.id.winner_num);
        lottieView = (LottieAnimationView) findViewById(R.id.lottie_view);

        allBonusNum.setTypeface(FontLoader.getTypeface());
        nextTimeNum.setTypeface(FontLoader.getTypeface());
        winnerNum.setTypeface(FontLoader.getTypeface());
    }

    public void refresh() {
        // With no ceremony info, refresh exits before changing visibility, starting a request or
        // scheduling the hide.
        lotteryInfo = FantasyState.getInstance().getCeremonyInfo();
        if (lotteryInfo == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        // A winner count of zero selects the no-winner layout with the pool and next time; any
        // other count selects the winner list and animation.
        if (lotteryInfo.winnerNumber == 0) {
            UIUtils.setViewVisibility(noWinnerContainer, View.VISIBLE);
            UIUtils.setViewVisibility(winnerContainer, View.GONE);
            UIUtils.setViewVisibility(lottieView, View.GONE);

            ActivityInfo activityInfo = FantasyState.getInstance().getActivityConfig();
            if (activityInfo != null && activityInfo.prize > 0) {
                // The prize is divided by 100 before the tiers are chosen. For example, 123456789
                // gives a balance of 1234567, which falls in the middle tier and shows 123. The
                // integer division drops the remainder.
                long balance = activityInfo.prize / 100;
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                bonusUnit.setVisibility(View.VISIBLE);
                if (balance >= 100000000) {
                    allBonusNum.setText("" + decimalFormat.format(balance / 100000000.0));
                    bonusUnit.setText("亿");
                } else if (balance >= 10000) {
                    allBonusNum.setText(balance / 10000 + "");
                    bonusUnit.setText("万");
                } else {
                    allBonusNum.setText(balance + "");
                    bonusUnit.setText("元");
                }
            } else {
                allBonusNum.setText("-");
                bonusUnit.setVisibility(View.GONE);
            }

            if (FantasyState.getInstance().getActivityConfig() != null) {
                // A planned time of zero or less, or no activity config at all, shows the default
                // label and a dash.
                if (FantasyState.getInstance().getActivityConfig().plannedTime <= 0) {
                    nextTimeText.setText(getResources().getString(R.string.fantasy_next_time));
                    nextTimeNum.setText("-");
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    long plannedTime = FantasyState.getInstance().getActivityConfig().plannedTime;
                    // plannedTime is multiplied by 1000 because Date takes milliseconds, so the
                    // value is treated as seconds. HH:mm uses the device's default time zone.
                    String dateStr = sdf.format(new Date(plannedTime * 1000));
                    nextTimeNum.setText(dateStr);
                    nextTimeText.setText(TimeFormatter.format(plannedTime, getContext()));
                }
            } else {
                nextTimeText.setText(getResources().getString(R.string.fantasy_next_time));
                nextTimeNum.setText("-");
            }
        } else {
            UIUtils.setViewVisibility(winnerContainer, View.VISIBLE);
            UIUtils.setViewVisibility(noWinnerContainer, View.GONE);
            UIUtils.setViewVisibility(lottieView, View.VISIBLE);

            winnerNum.setText(lotteryInfo.winnerNumber + getResources().getString(R.string.fantasy_end_winner_num_text));

            // The list is cut to the first 100 only when both the list and the reported count
            // exceed 100. getItemCount applies the same rule.
            if (lotteryInfo.winners != null && lotteryInfo.winners.size() > 100 && lotteryInfo.winnerNumber > 100) {
                winnerAdapter.setItems(lotteryInfo.winners.subList(0, 100));
            } else {
                winnerAdapter.setItems(lotteryInfo.winners);
            }

            // This looped sound keeps playing until message 32 calls stopSounds.
            FantasyController.getInstance().playSoundLooped(1030);
        }

        // The win request is made only when the task status is 0. A result with status 1 queues
        // message 8 for the card and marks the winner as recorded. An empty result does nothing.
        if (FantasyState.getInstance().getTaskStatus() == 0) {
            FantasyApi api = new FantasyApi();
            api.winAnswer(new BaseRequest.ResultListener<AnswerWinResponse>() {
                @Override
                public void onResult(AnswerWinResponse result) {
                    if (result != null && result.status == 1) {
                        handler.sendEmptyMessage(8);
                        FantasyState.getInstance().setWinnerRecorded(true);
                    }
                }

                @Override
                public void onEmpty() {
                }
            });
        }

        // The hide is always scheduled, 20000 ms after each refresh that found ceremony info.
        handler.sendEmptyMessageDelayed(32, 20000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share) {
            // The share dialog is created lazily and only for an Activity context; its content
            // always uses the no-winner style, with the button's label as its text.
            if (shareDialog == null && getContext() instanceof Activity) {
                shareDialog = new ShareDialog((Activity) getContext());
            }
            if (shareDialog != null) {
                FantasyShareContent content = FantasyShareContent.create(FantasyShareContent.ShareStyle.NO_WINNER);
                content.setShareText(shareButton.getText().toString());
                shareDialog.setShareContent(content);
                shareDialog.show();
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // A null message is ignored.
        if (msg == null) {
            return;
        }

        switch (msg.what) {
        case 8:
            // show the award card
            if (successDialog == null) {
                successDialog = new SuccessCardDialog(getContext());
            }
            // The card is shown only while the hosting Activity is not finishing; the dialog is
            // created once and reused.
            if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                successDialog.show();
            }
            break;
        case 32:
            // hide this view after the display time is over
            setVisibility(View.GONE);
            FantasyController.getInstance().stopSounds();
            break;
        }
    }

    /**
     * Removes both pending messages, the card display and the timed hide.
     */
    public void cancelTimers() {
        handler.removeMessages(8);
        handler.removeMessages(32);
    }

    /**
     * Winner list adapter with item layouts that alternate between two kinds.
     */
    private class WinnerAdapter extends BaseListAdapter<UserInfo2> {
        private final int ITEM_UP = 32;
        private final int ITEM_DOWN = 64;

        public WinnerAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder<UserInfo2> createItemViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_UP) {
                return new WinnerViewHolder(parent, R.layout.fantasy_item_up_winner);
            } else if (viewType == ITEM_DOWN) {
                return new WinnerViewHolder(parent, R.layout.fantasy_item_down_winner);
            }
            // Not reached in practice, because getItemViewType only returns the two values above.
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            // Even positions use the up layout and odd positions the down one; for example,
            // position 3 gives ITEM_DOWN.
            return position % 2 == 0 ? ITEM_UP : ITEM_DOWN;
        }

        @Override
        public int getItemCount() {
            // The count comes from the outer view's lotteryInfo rather than from the items set on
            // the adapter, capped at 100 as in refresh.
            if (lotteryInfo != null) {
                if (lotteryInfo.winners != null) {
                    return lotteryInfo.winners.size() > 100 && lotteryInfo.winnerNumber > 100 ? 100 : lotteryInfo.winners.size();
                } else {
                    // With no winner list, there are no items to show.
                    return 0;
                }
            }
            // Used only when refresh has not stored any ceremony info.
            return super.getItemCount();
        }
    }

    private class WinnerViewHolder extends BaseViewHolder {
        private ImageHandle avatar;
        private TextView    userName;
        private TextView    bonus;

        @Override
        public void bindItem(Object data) {
            bindWinner((UserInfo2) data);
        }

        public WinnerViewHolder(ViewGroup parent, int itemLayoutId) {
            super(parent, itemLayoutId);
        }

        @Override
        protected void init() {
            avatar = (ImageHandle) findView(R.id.avatar);
            userName = (TextView) findView(R.id.user_name);
            bonus = (TextView) findView(R.id.bonus);

            // A placeholder is chosen once per holder, so a recycled holder keeps the same default
            // avatar for every winner it binds.
            Random random = new Random();
            avatar.setPlaceHolderImage(AVATAR_DEFAULTS[random.nextInt(AVATAR_DEFAULTS.length)]);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatar.setRoundAsCircle(true);
        }

        public void bindWinner(UserInfo2 winner) {
            super.bindItem(winner);

            if (!TextUtils.isEmpty(winner.avatarUrl)) {
                avatar.setUrl(winner.avatarUrl);
            } else {
                avatar.setUrl("");
            }

            if (!TextUtils.isEmpty(winner.userName)) {
                userName.setText(winner.userName);
            } else {
                // With no user name, the label is the resource prefix followed by the user id.
                userName.setText(getResources().getString(R.string.fantasy_user_name) + winner.userId);
            }

            // Every winner shows the same amount, the ceremony's prizeInCents, not a per-winner
            // value; a zero or missing prize shows a dash.
            if (lotteryInfo != null && lotteryInfo.prizeInCents > 0) {
                bonus.setText(getResources().getString(R.string.fantasy_money_char) + NumberFormatter.formatCountWithUnit(lotteryInfo.prizeInCents));
            } else {
                bonus.setText(getResources().getString(R.string.fantasy_money_char) + "-");
            }
        }
    }
}
