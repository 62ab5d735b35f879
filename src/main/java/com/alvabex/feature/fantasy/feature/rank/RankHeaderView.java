/*
 * Builds and drives the header of a ranking screen, which holds a podium of the top three entries
 * and a totals panel showing a bonus amount and a winner count. setRankData and setSummary store
 * their model and call refresh. refresh fills the totals panel from the summary or the rank data,
 * then binds the three podium slots and records for each whether it has an entry to animate.
 * startAnimation swaps in the podium and, in a posted task, builds one staggered AnimatorSet per
 * slot and plays the marked ones. showLastRank cancels those sets, hides the podium views again
 * and swaps the totals panel back in.
 */
package com.alvabex.feature.fantasy.feature.rank;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.host.ImageHandle;
import com.alvabex.feature.fantasy.model.RankResult;
import com.alvabex.feature.fantasy.model.TeamRankResponse;
import com.alvabex.feature.fantasy.utils.FontLoader;
import com.alvabex.feature.fantasy.utils.NumberFormatter;
import com.alvabex.feature.fantasy.widget.utils.TensionInterpolator;

import java.text.DecimalFormat;

/**
 * Wraps an inflated layout rather than extending View, so the caller must add getRootView() to its
 * own parent.
 */
public class RankHeaderView {
    private Context context;
    private RankResult rankData;
    private TeamRankResponse summary;

    private View rootView;
    private View firstContainer;
    private View secondContainer;
    private View thirdContainer;
    private ImageHandle firstAvatar;
    private ImageHandle secondAvatar;
    private ImageHandle thirdAvatar;
    private TextView firstUserName;
    private TextView secondUserName;
    private TextView thirdUserName;
    private TextView firstBonusNum;
    private TextView secondBonusNum;
    private TextView thirdBonusNum;

    private TextView firstTag;
    private TextView secondTag;
    private TextView thirdTag;

    private View allRankContainer;
    private View lastRankContainer;
    private TextView lastBonusNum;
    private TextView lastWinnerNum;
    private TextView numUnit;
    private TextView moneyUnit;
    private TextView title;
    private TextView titleForPerson;

    /**
     * Both flags start true and are overwritten by every refresh; the bind*Item methods fill the
     * podium only when both are false.
     */
    private boolean hideTopThree = true;
    private boolean showSummary = true;

    /**
     * Built lazily in the first startAnimation task and reused afterwards; they stay null until
     * then, which is why resetViews checks before cancelling.
     */
    private AnimatorSet firstAnimator;
    private AnimatorSet secondAnimator;
    private AnimatorSet thirdAnimator;

    /**
     * Set by bind*Item to whether that podium slot received an entry; startAnimation starts only
     * the animators whose flag is true.
     */
    private boolean startFirstAnim = true;
    private boolean startSecondAnim = true;
    private boolean startThirdAnim = true;

    /**
     * Bonus text widths measured when each animator is built; they are zero until then, and
     * resetViews restores them only when positive, because the width animator rewrites the layout
     * width on every frame.
     */
    private int firstBonusWidth;
    private int secondBonusWidth;
    private int thirdBonusWidth;

    /**
     * Inflation and string lookups need the context, hence the exception; the container only
     * supplies layout parameters, since the view is inflated with attachToRoot false.
     */
    public RankHeaderView(Context context, ViewGroup container) {
        if (context == null) {
            throw new IllegalArgumentException("context must not null");
        }
        this.context = context;
        initViews(container);
    }

    private void initViews(ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.fantasy_header_rank, container, false);

        firstContainer = findView(R.id.first_container);
        secondContainer = findView(R.id.second_container);
        thirdContainer = findView(R.id.third_container);

        firstAvatar = (ImageHandle) findView(R.id.first_avatar);
        secondAvatar = (ImageHandle) findView(R.id.second_avatar);
        thirdAvatar = (ImageHandle) findView(R.id.third_avatar);

        firstUserName = (TextView) findView(R.id.first_user_name);
        secondUserName = (TextView) findView(R.id.second_user_name);
        thirdUserName = (TextView) findView(R.id.third_user_name);

        firstBonusNum = (TextView) findView(R.id.first_bonus_num);
        secondBonusNum = (TextView) findView(R.id.second_bonus_num);
        thirdBonusNum = (TextView) findView(R.id.third_bonus_num);

        firstTag = (TextView) findView(R.id.first_tag);
        secondTag = (TextView) findView(R.id.second_tag);
        thirdTag = (TextView) findView(R.id.third_tag);


        allRankContainer = findView(R.id.all_rank_container);
        lastRankContainer = findView(R.id.last_rank_container);

        lastBonusNum = (TextView) findView(R.id.last_bonus_num);
        lastWinnerNum = (TextView) findView(R.id.last_winner_num);
        numUnit = (TextView) findView(R.id.num_unit);
        moneyUnit = (TextView) findView(R.id.money_unit);

        title = (TextView) findView(R.id.title);

        titleForPerson = (TextView) findView(R.id.title_for_person);
        // All numeric labels share the typeface from FontLoader.
        lastBonusNum.setTypeface(FontLoader.getTypeface());
        lastWinnerNum.setTypeface(FontLoader.getTypeface());

        firstTag.setTypeface(FontLoader.getTypeface());
        secondTag.setTypeface(FontLoader.getTypeface());
        thirdTag.setTypeface(FontLoader.getTypeface());

        // set placeborder image
        firstAvatar.setPlaceHolderImage(R.drawable.fantasy_avatar_placeholder);
        firstAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        firstAvatar.setRoundAsCircle(true);

        secondAvatar.setPlaceHolderImage(R.drawable.fantasy_avatar_placeholder);
        secondAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        secondAvatar.setRoundAsCircle(true);

        thirdAvatar.setPlaceHolderImage(R.drawable.fantasy_avatar_placeholder);
        thirdAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thirdAvatar.setRoundAsCircle(true);
    }

    /**
     * Searches only the inflated root, so it works only after initViews has assigned rootView.
     */
    private View findView(int id) {
        return rootView.findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * refresh(true, false) fills the totals panel from this rank data and leaves the podium
     * unbound, so when rankData is non-null every start flag becomes false.
     */
    public void setRankData(RankResult rankData) {
        this.rankData = rankData;
        refresh(true, false);
    }

    /**
     * refresh(false, true) shows the summary totals; with showSummary true no podium slot is
     * bound, so the flags turn false if rank data is present and keep their values if it is null.
     */
    public void setSummary(TeamRankResponse summary) {
        this.summary = summary;
        refresh(false, true);
    }

    /**
     * The podium is bound last and reads the flags just stored, so only refresh(false, false) with
     * a non-empty rank list fills any podium slot.
     */
    public void refresh(boolean hideTopThree, boolean showSummary) {
        this.hideTopThree = hideTopThree;
        this.showSummary = showSummary;
        if (this.showSummary) {
            bindSummary();
        } else {
            bindRankData();
        }
        bindFirstItem();
        bindSecondItem();
        bindThirdItem();
    }

    /**
     * Divides the summary bonus by 100, then picks a unit by magnitude for the bonus and for the
     * team count. Example: a bonus of 123456700 gives 1234567, which is at least 10000, so the
     * text is 123 (integer division) with the ten-thousand unit. A team count of 25000 gives 2.50
     * with the ten-thousand-teams unit. A null summary shows zeros with the base units, and the
     * titles are fixed strings rather than resources.
     */
    private void bindSummary() {
        if (summary != null) {
            DecimalFormat f = new DecimalFormat("0.00");
            long fen = (summary.bonus / 100);
            if (fen >= 100000000) {
                // Above the hundred-million threshold the value is divided as a float and printed
                // with two decimals, while the ten-thousand branch below truncates to a whole
                // number.
                lastBonusNum.setText("" + f.format((float)fen / 100000000.0f));
                moneyUnit.setText("亿");
            } else if (fen >= 10000) {
                lastBonusNum.setText("" + fen / 10000);
                moneyUnit.setText("万");
            } else {
                lastBonusNum.setText("" + fen);
                moneyUnit.setText("元");
            }
            if (summary.totalTeamCount >= 100000000) {
                lastWinnerNum.setText(f.format((float) summary.totalTeamCount / 100000000));
                numUnit.setText("亿队");
            } else if (summary.totalTeamCount >= 10000) {
                lastWinnerNum.setText(f.format((float) summary.totalTeamCount / 10000));
                numUnit.setText("万队");
            } else {
                lastWinnerNum.setText("" + summary.totalTeamCount);
                numUnit.setText("队");
            }
        } else {
            lastBonusNum.setText("0");
            moneyUnit.setText("元");
            lastWinnerNum.setText("0");
            numUnit.setText("队");
        }
        this.title.setText("战队奖金");
        titleForPerson.setText("获奖战队");
    }

    /**
     * Uses the same scaling as bindSummary, applied to lastBonus and lastWinnerNum, with person
     * units and titles from string resources; a null rankData shows zeros. Example: 3200 winners
     * is below 10000 and prints as 3200 with the person unit.
     */
    private void bindRankData() {
        if (rankData != null) {
            DecimalFormat f = new DecimalFormat("0.00");
            long fen = (rankData.lastBonus / 100);
            if (fen >= 100000000) {
                lastBonusNum.setText("" + f.format((float)fen / 100000000.0f));
                moneyUnit.setText("亿");
            } else if (fen >= 10000) {
                lastBonusNum.setText("" + fen / 10000);
                moneyUnit.setText("万");
            } else {
                lastBonusNum.setText("" + fen);
                moneyUnit.setText("元");
            }
            if (rankData.lastWinnerNum >= 100000000) {
                lastWinnerNum.setText(f.format((float) rankData.lastWinnerNum / 100000000));
                numUnit.setText("亿人");
            } else if (rankData.lastWinnerNum >= 10000) {
                lastWinnerNum.setText(f.format((float) rankData.lastWinnerNum / 10000));
                numUnit.setText("万人");
            } else {
                lastWinnerNum.setText("" + rankData.lastWinnerNum);
                numUnit.setText("人");
            }
        } else {
            lastBonusNum.setText("0");
            moneyUnit.setText("元");
            lastWinnerNum.setText("0");
            numUnit.setText("人");
        }

        this.title.setText(context.getResources().getString(R.string.fantasy_rank_last_bonus));
        titleForPerson.setText(context.getResources().getString(R.string.fantasy_rank_winner_num));
    }

    /**
     * Shows the full rank container and plays the entry animations of the top three items.
     */
    public void startAnimation() {
        // The animator setup is posted rather than run now, so it reads view sizes after this
        // call, once the container has been made visible; createItemAnimator fixes those sizes
        // into the animators.
        lastRankContainer.setVisibility(View.GONE);
        allRankContainer.setVisibility(View.VISIBLE);
        allRankContainer.post(new Runnable() {
            @Override
            public void run() {
                // Animators are built once and reused on later calls. Their widths and offsets are
                // fixed at the first run, and the three bonus widths are captured at
                // that same moment.
                if (firstAnimator == null) {
                    firstAnimator = createItemAnimator(firstAvatar, firstTag, firstUserName, firstBonusNum);
                    firstBonusWidth = firstBonusNum.getWidth();
                }
                if (secondAnimator == null) {
                    secondAnimator = createItemAnimator(secondAvatar, secondTag, secondUserName, secondBonusNum);
                    secondBonusWidth = secondBonusNum.getWidth();
                }
                if (thirdAnimator == null) {
                    thirdAnimator = createItemAnimator(thirdAvatar, thirdTag, thirdUserName, thirdBonusNum);
                    thirdBonusWidth = thirdBonusNum.getWidth();
                }
                // Listeners are cleared and added again on each call, so repeated startAnimation
                // calls do not stack duplicate container listeners.
                if (firstAnimator != null && secondAnimator != null && thirdAnimator != null) {
                    firstAnimator.removeAllListeners();
                    secondAnimator.removeAllListeners();
                    thirdAnimator.removeAllListeners();
                    // Each podium container is shown at the moment its animator starts, so a slot
                    // whose animator is not started keeps its laid-out visibility.
                    firstAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (firstContainer != null) {
                                firstContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    secondAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (secondContainer != null) {
                                secondContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    thirdAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (thirdContainer != null) {
                                thirdContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // These set delays stagger the three items by 150 ms each and add to the child
                    // delays set in createItemAnimator. The third item's bonus text therefore
                    // begins at 300 + 450 = 750 ms.
                    secondAnimator.setStartDelay(150);
                    thirdAnimator.setStartDelay(300);

                    // Only slots for which bind*Item found an entry are played; the others stay in
                    // their reset state.
                    if (startFirstAnim) {
                        firstAnimator.start();
                    }
                    if (startSecondAnim) {
                        secondAnimator.start();
                    }
                    if (startThirdAnim) {
                        thirdAnimator.start();
                    }

                }
            }
        });
    }

    /**
     * Cancels the podium animation and hides its views before swapping panels, so the next
     * startAnimation replays from the hidden state.
     */
    public void showLastRank() {
        resetViews();
        allRankContainer.setVisibility(View.GONE);
        lastRankContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Cancelling leaves the animated properties at their mid-animation values. The steps below
     * therefore restore the bonus widths and set every animated view INVISIBLE, which keeps its
     * layout space and lets each child animator's start listener reveal it again.
     */
    private void resetViews() {
        if (firstAnimator != null && firstAnimator.isRunning()) {
            firstAnimator.cancel();
        }
        if (secondAnimator != null && secondAnimator.isRunning()) {
            secondAnimator.cancel();
        }
        if (thirdAnimator != null && thirdAnimator.isRunning()) {
            thirdAnimator.cancel();
        }

        // Before the first startAnimation task the captured widths are zero, and the widths are
        // then left untouched.
        if (firstBonusWidth > 0) {
            firstBonusNum.setWidth(firstBonusWidth);
        }
        if (secondBonusWidth > 0) {
            secondBonusNum.setWidth(secondBonusWidth);
        }
        if (thirdBonusWidth > 0) {
            thirdBonusNum.setWidth(thirdBonusWidth);
        }

        firstAvatar.setVisibility(View.INVISIBLE);
        firstTag.setVisibility(View.INVISIBLE);
        firstUserName.setVisibility(View.INVISIBLE);
        firstBonusNum.setVisibility(View.INVISIBLE);

        secondAvatar.setVisibility(View.INVISIBLE);
        secondTag.setVisibility(View.INVISIBLE);
        secondUserName.setVisibility(View.INVISIBLE);
        secondBonusNum.setVisibility(View.INVISIBLE);

        thirdAvatar.setVisibility(View.INVISIBLE);
        thirdTag.setVisibility(View.INVISIBLE);
        thirdUserName.setVisibility(View.INVISIBLE);
        thirdBonusNum.setVisibility(View.INVISIBLE);
    }


    /**
     * Returns null if any view is null, and startAnimation then retries on its next call. The set
     * runs ten animators together, each with its own delay. The avatar scales up from 0 to 650 ms,
     * the tag flies in from 150 ms, the name fades in from 300 ms, and the bonus fades and widens
     * from 450 ms, so one item lasts 1250 ms. Sizes are read from the views at call time, so this
     * must run after layout.
     */
    public AnimatorSet createItemAnimator(ImageHandle imageHandle,
                                          final TextView tagView,
                                          final TextView userNameView,
                                          final TextView bonusNumView) {
        if (imageHandle == null || tagView == null || userNameView == null || bonusNumView == null) {
            return null;
        }

        AnimatorSet animatorSet = new AnimatorSet();

        // ---------- animation of image view (scale to full) --------------------------------
        final View imageView = (View) imageHandle;
        TensionInterpolator interpolator = new TensionInterpolator(0.7f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 0f, 1f);
        scaleXAnimator.setInterpolator(interpolator);
        scaleYAnimator.setInterpolator(interpolator);
        scaleXAnimator.setDuration(650);
        scaleYAnimator.setDuration(650);
        // Each view is made visible in the start listener of one of its animators, which undoes
        // the INVISIBLE set by resetViews.
        scaleXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageView.setVisibility(View.VISIBLE);
            }
        });

        // ---------- animation of rank tag view (scale to full) -----------------------------
        Interpolator xInterpolator = PathInterpolatorCompat.create(0.14f, 1f, 0.34f, 1f); // ease
        Interpolator yInterpolator = PathInterpolatorCompat.create(0.32f, 0.94f, 0.6f, 1f);
        TensionInterpolator tInterpolator = new TensionInterpolator(0.5f);
        // The tag starts offset up and to the left by half the avatar's size and moves back to its
        // layout position. For example, a 100 px avatar gives -50 px on each axis. The avatar size
        // used is the one measured when this set is built.
        ObjectAnimator tagXAnimator = ObjectAnimator.ofFloat(tagView, "translationX",
                -imageView.getWidth() / 2, 0);
        ObjectAnimator tagYAnimator = ObjectAnimator.ofFloat(tagView, "translationY",
                -imageView.getHeight() / 2, 0);
        ObjectAnimator tagScaleXAnimator = ObjectAnimator.ofFloat(tagView, "scaleX", 0f, 1f);
        ObjectAnimator tagScaleYAnimator = ObjectAnimator.ofFloat(tagView, "scaleY", 0f, 1f);
        tagXAnimator.setInterpolator(xInterpolator);
        tagYAnimator.setInterpolator(yInterpolator);
        tagScaleXAnimator.setInterpolator(tInterpolator);
        tagScaleYAnimator.setInterpolator(tInterpolator);
        tagXAnimator.setDuration(800).setStartDelay(150);
        // Vertical travel finishes in 200 ms, while horizontal travel and scaling take 800 ms; all
        // of them wait 150 ms first.
        tagYAnimator.setDuration(200).setStartDelay(150);
        tagScaleXAnimator.setDuration(800).setStartDelay(150);
        tagScaleYAnimator.setDuration(800).setStartDelay(150);
        tagXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                tagView.setVisibility(View.VISIBLE);
            }
        });

        // ---------- animation of user name view (alpha, translation)------------------------
        Interpolator textInterpolator = PathInterpolatorCompat.create(0.14f, 1f, 0.34f, 1f); // ease
        // The name drops 4 dp into place while it fades in, and dip2Px converts the 4 dp to pixels
        // for the view's display.
        ObjectAnimator userNameYAnimator = ObjectAnimator.ofFloat(userNameView, "translationY",
                -UIUtils.dip2Px(userNameView.getContext(), 4), 0);
        ObjectAnimator userNameAnimator = ObjectAnimator.ofFloat(userNameView, "alpha", 0f, 1f);
        userNameYAnimator.setInterpolator(textInterpolator);
        userNameYAnimator.setDuration(800).setStartDelay(300);
        userNameAnimator.setInterpolator(textInterpolator);
        userNameAnimator.setDuration(800).setStartDelay(300);
        userNameYAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                userNameView.setVisibility(View.VISIBLE);
            }
        });

        // ---------- animation of bonus text view (alpha, width)-----------------------------
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bonusNumView, "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(textInterpolator);
        alphaAnimator.setDuration(800).setStartDelay(450);

        // Produces ints from 28 dp up to the bonus view's width measured now. For example, on a 3x
        // screen with a 300 px view it runs from 84 px to 300 px. The listener below writes each
        // value into the layout width.
        ValueAnimator widthAnimator = ObjectAnimator.ofInt(
                (int)UIUtils.dip2Px(bonusNumView.getContext(), 28), bonusNumView.getWidth());
        widthAnimator.setInterpolator(textInterpolator);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = bonusNumView.getLayoutParams();
                // The layout params are reassigned every frame so that each new width triggers a
                // layout pass; after the animation the width stays at the final pixel value.
                layoutParams.width = (Integer) animation.getAnimatedValue();
                bonusNumView.setLayoutParams(layoutParams);
            }
        });
        widthAnimator.setDuration(800).setStartDelay(450);

        widthAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                bonusNumView.setVisibility(View.VISIBLE);
            }
        });

        // All ten animators start together and each waits out its own start delay, which produces
        // the staggered sequence within one item.
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator,
                tagScaleXAnimator, tagScaleYAnimator,
                tagXAnimator, tagYAnimator,
                userNameAnimator, userNameYAnimator,
                alphaAnimator, widthAnimator);
        return animatorSet;
    }

    /**
     * Fills slot 1 from totalRankList index 0 only when the podium is enabled and the list is
     * non-empty; otherwise it marks slot 1 as having nothing to animate. A null rankData returns
     * before the flag is touched, so the flag keeps its previous value, which is true on a new
     * instance. An entry with a null user still gets its bonus text, but the avatar and name keep
     * whatever they showed before.
     */
    private void bindFirstItem() {
        if (rankData == null) {
            return;
        }
        com.alvabex.feature.fantasy.model.RankItem firstItem = null;
        if (!hideTopThree && !showSummary && !com.bytedance.common.utility.CollectionUtils.isEmpty(rankData.totalRankList) && rankData.totalRankList.size() > 0) {
            firstItem = rankData.totalRankList.get(0);
        }
        if (firstItem != null) {
            if (firstItem.user != null) {
                firstAvatar.setUrl(firstItem.user.avatarUrl);
                firstUserName.setText(firstItem.user.userName);
            }
            // The bonus text is the money character resource followed by the amount in
            // NumberFormatter's unit format.
            firstBonusNum.setText(firstBonusNum.getResources().getString(R.string.fantasy_money_char) + NumberFormatter.formatCountWithUnit(firstItem.bonus));
            startFirstAnim = true;
        } else {
            startFirstAnim = false;
        }
    }

    /**
     * Works like bindFirstItem but for index 1, so it needs at least two entries.
     */
    private void bindSecondItem() {
        if (rankData == null) {
            return;
        }
        com.alvabex.feature.fantasy.model.RankItem secondItem = null;
        if (!hideTopThree && !showSummary && !com.bytedance.common.utility.CollectionUtils.isEmpty(rankData.totalRankList) && rankData.totalRankList.size() > 1) {
            secondItem = rankData.totalRankList.get(1);
        }
        if (secondItem != null) {
            if (secondItem.user != null) {
                secondAvatar.setUrl(secondItem.user.avatarUrl);
                secondUserName.setText(secondItem.user.userName);
            }
            secondBonusNum.setText(secondBonusNum.getResources().getString(R.string.fantasy_money_char) + NumberFormatter.formatCountWithUnit(secondItem.bonus));
            startSecondAnim = true;
        } else {
            startSecondAnim = false;
        }
    }

    /**
     * Works like bindFirstItem but for index 2; a list of only two entries leaves slot 3 unbound
     * and not animated.
     */
    private void bindThirdItem() {
        if (rankData == null) {
            return;
        }
        com.alvabex.feature.fantasy.model.RankItem thirdItem = null;
        if (!hideTopThree && !showSummary && !com.bytedance.common.utility.CollectionUtils.isEmpty(rankData.totalRankList) && rankData.totalRankList.size() > 2) {
            thirdItem = rankData.totalRankList.get(2);
        }
        if (thirdItem != null) {
            if (thirdItem.user != null) {
                thirdAvatar.setUrl(thirdItem.user.avatarUrl);
                thirdUserName.setText(thirdItem.user.userName);
            }
            thirdBonusNum.setText(thirdBonusNum.getResources().getString(R.string.fantasy_money_char) + NumberFormatter.formatCountWithUnit(thirdItem.bonus));
            startThirdAnim = true;
        } else {
            startThirdAnim = false;
        }
    }


}
