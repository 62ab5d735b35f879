/*
 * Builds share payloads (title, content, share link carried as subtitle, image URL, bonus) for
 * each share scenario and reports share and copy-invite-code events through EventReporter. The
 * private seven-argument create picks default texts and a landing URL per ShareStyle, using
 * hard-coded strings wherever ShareTextFormatter returns nothing, then appends host-supplied query
 * parameters through appendUserParams. Several fields are static, so each create call overwrites
 * the style, section, image-share flag and share text that reportShare and reportCopyInviteCode
 * later read. Call create before reporting, and expect the values of the most recent create rather
 * than of a particular instance. The activity id used in every URL is read once, when the class
 * loads.
 */
package com.alvabex.feature.fantasy.feature.share;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.config.FantasySettings;
import com.alvabex.feature.fantasy.feature.FantasyState;
import com.alvabex.feature.fantasy.host.FantasyHost;
import com.alvabex.feature.fantasy.model.ActivityInfo;
import com.alvabex.feature.fantasy.utils.EventReporter;
import com.alvabex.feature.fantasy.utils.JsonParams;
import com.alvabex.feature.fantasy.utils.MillionPoundStats;
import com.alvabex.feature.fantasy.utils.NumberFormatter;
import com.alvabex.feature.fantasy.utils.ShareTextFormatter;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * Each instance is a mutable holder with chained setters; only title, content, subtitle, image
 * URL, link, bonus and question number belong to the instance, and the rest is class-wide state.
 */
public class FantasyShareContent {
    /**
     * Text fields start as empty strings rather than null, so their getters return "" when nothing
     * has been set.
     */
    private String title = "";
    private String content = "";
    private String subtitle = "";
    private String imageUrl;
    private String link;
    /**
     * 是否启用图片分享.
     */
    public static boolean imageShareEnabled = false;
    /**
     * Every create call sets this, and reportShare reads it to choose icon_seat, so it reflects
     * the last content built, which may not be the one being shared if several were created.
     */
    private static ShareStyle shareStyle;
    private long bonus;
    private int questionNum;
    private int logoResId = R.drawable.fantasy_small_logo;
    /**
     * Stored by setSection at the end of create and read by both report methods; reportShare turns
     * an empty value into "unknow", while reportCopyInviteCode passes it through unchanged.
     */
    private static String section;
    /**
     * create clears this to "" on every call, so text given through setShareText must be set after
     * create to appear in the next reportShare event.
     */
    private static String shareText;

    /**
     * Filled only by the static block, once per class load; if no host delegate is registered at
     * that moment it stays 0 and every generated URL carries 0 in utm_content.
     */
    private static int activityId;

    static {
        // The null check avoids a crash at class load when the host has not installed its delegate
        // yet; nothing refreshes the value later.
        if (FantasyHost.getHostDelegate() != null) {
            activityId = FantasyHost.getHostDelegate().getActivityId();
        }
    }

    public FantasyShareContent setTitle(String title) {
        this.title = title;
        return this;
    }

    public FantasyShareContent setContent(String content) {
        this.content = content;
        return this;
    }

    public FantasyShareContent setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public FantasyShareContent setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * Although this is an instance method, it writes the static flag, so building any new content
     * changes isShareable for every earlier instance too.
     */
    private FantasyShareContent setImageShareEnabled(boolean enabled) {
        imageShareEnabled = enabled;
        return this;
    }

    /**
     * True only if the shared image-share flag is on and this instance has a non-empty image URL;
     * the create overloads that take no image URL pass "", so they give false.
     */
    public boolean isShareable() {
        return imageShareEnabled && !TextUtils.isEmpty(imageUrl);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLink() {
        return link;
    }

    public FantasyShareContent setLink(String link) {
        this.link = link;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Writes the static field; because create resets it, the order must be create, then
     * setShareText, then reportShare.
     */
    public void setShareText(String shareText) {
        FantasyShareContent.shareText = shareText;
    }

    public FantasyShareContent setBonus(long bonus) {
        this.bonus = bonus;
        return this;
    }

    public long getBonus() {
        return bonus;
    }

    /**
     * Unlike the other setters this returns void and cannot be chained; create calls it only for
     * BONUS_WIN_BEFORE.
     */
    public void setQuestionNum(int number) {
        questionNum = number;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    /**
     * 奖励详情页面链接.
     *
     */
    private static String awardUrl() {
        // Each URL builder reads the share domain from settings on every call, so a settings
        // change takes effect on the next create; each one embeds the class-level activity id in
        // utm_content.
        return "https://"
                + FantasySettings.getInstance().getShareDomain()
                + "/h/1/cli/page/award?utm_content=foreshow_" + activityId;
    }

    /**
     * 求复活海报页面链接.
     *
     */
    private static String revivePosterUrl() {
        return "https://"
                + FantasySettings.getInstance().getShareDomain()
                + "/h/1/cli/page/poster?utm_content=foreshow_revive_" + activityId;
    }

    /**
     * 复活页面链接.
     *
     */
    private static String reviveUrl() {
        return "https://"
                + FantasySettings.getInstance().getShareDomain()
                + "/h/1/cli/page/revive?utm_content=live_revive_" + activityId;
    }

    /**
     * 直播间页面链接. 落地页
     *
     */
    private static String liveRoomUrl() {
        // The URL ends with an open qid= parameter, and LIVE_ROOM_SHARE appends a random value
        // from 1 to 50 to it.
        return "https://"
                + FantasySettings.getInstance().getShareDomain()
                + "/h/1/cli/page/live-room?utm_content=live_" + activityId + "&qid=";
    }

    /**
     * 个人主页分享链接.
     *
     */
    private static String profileUrl() {
        return "https://"
                + FantasySettings.getInstance().getShareDomain()
                + "/h/1/cli/page/award?utm_content=profile_" + activityId;
    }

    /**
     * 帮助页面链接.
     *
     */
    private static String helpUrl() {
        return "https://"
                + FantasySettings.getInstance().getShareDomain()
                + "/h/1/cli/page/chat?utm_content=help_" + activityId + "&qid=";
    }

    /**
     * 排名页面链接.
     *
     */
    private static String rankUrl() {
        return "https://"
                + FantasySettings.getInstance().getShareDomain()
                + "/h/1/cli/page/rank?utm_content=rank_list_" + activityId;
    }

    /**
     * 答错题页面链接.
     *
     */
    private static String questionUrl() {
        return "https://"
                + FantasySettings.getInstance().getShareDomain()
                + "/h/1/cli/page/question?utm_content=wrong_" + activityId + "&qid=";
    }

    /**
     * 击败人数页面链接.
     *
     */
    private static String beatUrl() {
        // The URL ends with beat_num=, and WIN_X_WINDOW appends the beaten count followed by
        // &qnum=.
        return "https://"
                + FantasySettings.getInstance().getShareDomain()
                + "/h/1/cli/page/beat?utm_content=beat_" + activityId + "&beat_num=";
    }

    /**
     * 你来晚了页面链接.
     *
     */
    private static String liveLaterUrl() {
        return "https://"
                + FantasySettings.getInstance().getShareDomain()
                + "/h/1/cli/page/live-later?utm_content=late_" + activityId + "&qid=";
    }

    /**
     * 赢得分享页面链接.
     *
     */
    private static String winUrl() {
        // The URL ends with take_part=; callers append the win string, then &bonus= with the raw
        // bonus.
        return "https://"
                + FantasySettings.getInstance().getShareDomain()
                + "/h/1/cli/page/win?utm_content=win_" + activityId + "&take_part=";
    }

    /**
     * 无人获胜页面链接.
     *
     */
    private static String noWinUrl() {
        return "https://"
                + FantasySettings.getInstance().getShareDomain()
                + "/h/1/cli/page/poster?utm_content=no_win_" + activityId;
    }

    /**
     * 复活任务分享链接
     * @return 链接.
     */
    private static String taskReviveUrl() {
        // Task-revive and exit shares reuse the award page link, so they differ from the pre-start
        // share only in texts and in the section they report.
        return awardUrl();
    }

    /**
     * 退出分享链接
     * @return 链接.
     */
    private static String liveBackUrl() {
        return awardUrl();
    }

    /**
     * The URL has no open parameter at its end; BONUS_WIN_BEFORE appends &bonus= directly after
     * it.
     */
    private static String independentBonusUrl() {
        return "https://"
                + FantasySettings.getInstance().getShareDomain()
                + "/h/1/cli/page/poster?utm_content=independent_bonus_" + activityId;
    }

    /**
     * The public overloads all route to the private create and fill unused arguments with 0 or "",
     * so each style reads only the arguments it needs.
     */
    public static FantasyShareContent create(ShareStyle style) {
        return create(style, 0, 0, 0, "", "", "");
    }

    public static FantasyShareContent create(ShareStyle style, String imageUrl) {
        return create(style, 0, 0, 0, "", "", imageUrl);
    }

    /**
     * Selects WRONG_QUESTION; the id goes into the qid parameter of the question link.
     */
    public static FantasyShareContent create(int answeredNum, String id) {
        return create(ShareStyle.WRONG_QUESTION, answeredNum, 0, 0, "", id, "");
    }

    /**
     * 分享击败XXXX人.
     */
    public static FantasyShareContent create(int answeredNum, long beatPeople) {
        return create(ShareStyle.WIN_X_WINDOW, answeredNum, beatPeople, 0, "", "", "");
    }

    /**
     * 分享赢得奖金.
     */
    public static FantasyShareContent create(long bonus, String win) {
        return create(ShareStyle.WIN_WINDOW, 0, 0, bonus, win, "", "");
    }

    /**
     * BONUS_WIN_BEFORE is the only style that stores both the bonus and the question number on the
     * returned instance.
     */
    public static FantasyShareContent createBonusShare(int qNum, long bonus) {
        return create(ShareStyle.BONUS_WIN_BEFORE, qNum, 0, bonus, "", "", "");
    }

    /**
     * 分享赢得奖励.
     */
    public static FantasyShareContent create(long bonus, String win, boolean isHero) {
        // isHero selects between the two team-result styles; both build the same win link and
        // differ only in texts and section.
        return create(isHero ? ShareStyle.HERO_WIN_SHARE : ShareStyle.TEAM_WIN_SHARE,
                0,
                0,
                bonus,
                win,
                "",
                "");
    }

    /**
     * 根据分享样式构建分享内容.
     */
    @SuppressLint("DefaultLocale")
    private static FantasyShareContent create(ShareStyle style, int answeredNum, long beatPeople,
                                              long bonus, String win, String id, String imageUrl) {
        FantasyShareContent data = new FantasyShareContent();

        // Clears the shared share text so that a previous share's text is not reported for this
        // one.
        shareText = "";

        // The host bridge is checked before use; a missing bridge or name leaves userName empty,
        // and the next check replaces that with a first-person default, so userName is never empty
        // afterwards.
        String userName = "";
        if (FantasyHost.getHostBridge() != null && FantasyHost.getHostBridge().getUserName() != null) {
            userName = FantasyHost.getHostBridge().getUserName();
        }
        if (TextUtils.isEmpty(userName)) {
            userName = "我";
        }

        shareStyle = style;

        // Configured texts take priority: each case below fills title or content only when these
        // lookups return empty.
        String title = ShareTextFormatter.getShareText(style, "title");
        String content = ShareTextFormatter.getShareText(style, "content");
        // Image-text sharing follows this setting; only the SCREENSHOT case overrides it, forcing
        // it to true.
        boolean shareStatus = FantasySettings.getInstance().useImageTextShare.isPositive();
        String url = "";
        // This local variable shadows the static section field and reaches that field only through
        // setSection at the end.
        String section = "";
        switch (style) {
            case NOT_START_SHARE:
                title = TextUtils.isEmpty(title) ? "答对十二题，瓜分100万，你敢不敢来？" : title;
                if (TextUtils.isEmpty(content)) {
                    // Without an invite code the plain text is used; with one, the code is
                    // uppercased and inserted into the text. If formatting throws, content stays
                    // empty.
                    if (TextUtils.isEmpty(FantasyState.getInstance().getReliveText())) {
                        content = "百万英雄：全民参与的有奖答题直播。每天两场，等你来！";
                    } else {
                        try {
                            content = String.format("每天好几场，现金等你来！我的邀请码:%s",
                                    FantasyState.getInstance().getReliveText().toUpperCase());
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                }
                url = awardUrl();
                section = "forecast_share";
                break;
            case NOT_START_SHARE_FOR_RIGHT:
                title = TextUtils.isEmpty(title) ? "答对十二题，瓜分100万，你敢不敢来？" : title;
                if (TextUtils.isEmpty(content)) {
                    if (TextUtils.isEmpty(FantasyState.getInstance().getReliveText())) {
                        content = "百万英雄：全民参与的有奖答题直播。每天两场，等你来！";
                    } else {
                        try {
                            content = String.format("每天好几场，现金等你来！我的邀请码:%s",
                                    FantasyState.getInstance().getReliveText().toUpperCase());
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                }
                url = awardUrl();
                section = "forecast_lower_right";
                break;
            case NOT_START_LIFE_CARD:
                title = TextUtils.isEmpty(title) ? "我在参加一个特别刺激的有奖答题节目，你来不来？" : title;
                if (TextUtils.isEmpty(content)) {
                    if (TextUtils.isEmpty(FantasyState.getInstance().getReliveText())) {
                        content = "少年看你骨骼清奇要不要来试一下百万英雄？答对十二题平分一百万。";
                    } else {
                        try {
                            content = String.format("答对十二题平分百万现金！我的邀请码:%s",
                                    FantasyState.getInstance().getReliveText().toUpperCase());
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                }
                url = revivePosterUrl();
                section = "forecast_revive";
                break;

            case LIVE_LIFE_CARD:
                title = TextUtils.isEmpty(title) ? "我在参加一个特别刺激的有奖答题节目，你来不来？" : title;
                if (TextUtils.isEmpty(content)) {
                    // userName is never empty here because of the default set above, so in
                    // practice only the invite code decides which text is used.
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(FantasyState.getInstance().getReliveText())) {
                        try {
                            content = String.format("%s即将参与今天的一百万争夺，一起来观战！我的邀请码:%s",
                                    userName,
                                    FantasyState.getInstance().getReliveText().toUpperCase());
                        } catch (Throwable e) {
                            // ignore
                        }
                    } else {
                        content = "即将参与今天的一百万争夺，一起来观战！";
                    }
                }
                url = reviveUrl();
                section = "revive";
                break;

            case LIVE_ROOM_SHARE:
                title = TextUtils.isEmpty(title) ? "我在参加一个特别刺激的有奖答题节目，你来不来？" : title;
                if (TextUtils.isEmpty(content)) {
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(FantasyState.getInstance().getReliveText())) {
                        try {
                            content = String.format("%s即将参与今天的一百万争夺，一起来观战！我的邀请码:%s",
                                    userName,
                                    FantasyState.getInstance().getReliveText().toUpperCase());
                        } catch (Throwable e) {
                            // ignore
                        }
                    } else {
                        content = "即将参与今天的一百万争夺，一起来观战！";
                    }
                }
                // nextInt(50) returns 0 to 49, so the qid appended ranges from 1 to 50.
                Random r = new Random();
                url = liveRoomUrl() + (r.nextInt(50) + 1);
                section = "answer_page";
                break;

            case RANK_LIST:
                title = TextUtils.isEmpty(title) ? "我在参加一个特别刺激的有奖答题节目，你来不来？" : title;
                content = TextUtils.isEmpty(content) ? "少年看你骨骼清奇要不要来试一下百万英雄？答对十二题平分一百万。" : content;
                url = rankUrl();
                section = "top_list";
                break;

            case PERSON_HOME:
                title = TextUtils.isEmpty(title) ? "我在参加一个特别刺激的有奖答题节目，你来不来？" : title;
                content = TextUtils.isEmpty(content) ? "少年看你骨骼清奇要不要来试一下百万英雄？答对十二题平分一百万。" : content;
                url = profileUrl();
                section = "user_account";
                break;

            case HELP_LIFE_CARD:
                title = TextUtils.isEmpty(title) ? "答对12题，瓜分100万，你敢不敢来？" : title;
                content = TextUtils.isEmpty(content) ? "少年看你骨骼清奇要不要来试一下百万英雄？答对十二题平分一百万。" : content;
                Random random = new Random();
                url = helpUrl() + (random.nextInt(50) + 1);
                section = "help_page";
                break;

            case WRONG_QUESTION:
                if (TextUtils.isEmpty(title)) {
                    // The default of 5 is applied only when the title is empty; with a configured
                    // title, answeredNum stays as passed, even 0, for the content and the link.
                    if (answeredNum <= 0) {
                        answeredNum = 5; // 默认值是5
                    }
                    // With answeredNum 5, the title asks for 13 - 5 = 8 more correct answers.
                    title = String.format("太可惜了！再答对%d题，就能参与瓜分100万现金！", 13 - answeredNum);
                }
                if (TextUtils.isEmpty(content)) {
                    try {
                        // Reports one fewer than answeredNum as answered correctly, so answeredNum
                        // 5 gives 4.
                        content = String.format("今天我在百万英雄答对了 %d 道题！明天争取赢得一百万！", answeredNum - 1);
                    } catch (Throwable t) {
                        // ignore
                    }
                }
                // id is "" when the share comes through create(style), which leaves qid empty.
                url = questionUrl() + id + "&qnum=" + answeredNum;
                section = "fail_pop";
                break;
            case WIN_X_WINDOW:
                if (TextUtils.isEmpty(title)) {
                    if (answeredNum <= 0) {
                        answeredNum = 5; // 默认值是5
                    }
                    title = String.format("太可惜了！再答对%d题，就能参与瓜分100万现金！", 13 - answeredNum);
                }
                if (TextUtils.isEmpty(content)) {
                    try {
                        content = String.format("我在百万英雄打败了 %d 个用户！", beatPeople);
                    } catch (Throwable e) {
                        // ignore
                    }
                }
                // With beatPeople 1200 and answeredNum 7 this yields ...beat_num=1200&qnum=7,
                // before the user parameters are added.
                url = beatUrl() + beatPeople + "&qnum=" + answeredNum;
                section = "fail_pop";
                break;

            case LATE_WINDOW:
                title = TextUtils.isEmpty(title) ? "再早来一步，就能瓜分100万" : title;
                content = TextUtils.isEmpty(content) ? "今天的百万英雄正在进行中，即刻观战！" : content;
                url = liveLaterUrl() + (new Random().nextInt(50) + 1);
                section = "come_late_pop";
                break;

            case WIN_WINDOW:
                if (TextUtils.isEmpty(title)) {
                    // The title shows the bonus formatted with a unit by NumberFormatter, but the
                    // link below carries the raw number.
                    String bonusTip = NumberFormatter.formatCountWithUnit(bonus);
                    String shareTitle = "天呐，我真的答对了12题，拿到了%s元现金奖励！";
                    title = String.format(shareTitle, bonusTip);
                }
                if (TextUtils.isEmpty(content)) {
                    try {
                        content = String.format("知识就是金钱！%s人参加的答题竞赛我得了第一！来PK吗？", win);
                    } catch (Throwable e) {
                        // ignore
                    }
                }
                // win is placed both in the content, as a participant count, and in the take_part
                // parameter.
                url = winUrl() + win + "&bonus=" + bonus;
                // Only WIN_WINDOW and BONUS_WIN_BEFORE record the bonus on the instance; every
                // other style leaves getBonus at 0.
                data.setBonus(bonus);
                section = "success_pop";
                break;

            case NO_WINNER:
                if (TextUtils.isEmpty(title)) {
                    title = "史上最难的答题节目，100万的奖金竟然无一人答对";
                }
                if (TextUtils.isEmpty(content)) {
                    if (TextUtils.isEmpty(FantasyState.getInstance().getReliveText())) {
                        content = "万一答对了，就能分到100万。";
                    } else {
                        try {
                            content = String.format("万一答对了，就能分到100万。我的邀请码：%s",
                                    FantasyState.getInstance().getReliveText().toUpperCase());
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                }
                url = noWinUrl();
                section = "all_fail";
                break;

            case SHARE_RELIVE_TASK:
                title = TextUtils.isEmpty(title) ? "我在参加一个特别刺激的有奖答题节目，你来不来？" : title;
                if (TextUtils.isEmpty(content)) {
                    String bonusTxt = "100万";
                    ActivityInfo info = FantasyState.getInstance().getActivityConfig();
                    if (info != null) {
                        // Integer division drops the cents, so a prize of 12345 gives 123 yuan,
                        // shown as "123".
                        long money = info.prize / 100; // 分->元
                        DecimalFormat decimalFormat = new DecimalFormat("0.0");
                        // The 亿 branch keeps one decimal, so 250000000 yuan formats as "2.5亿", but
                        // 1234567 yuan still gives "123万". A null ActivityInfo also
                        // leaves "100万".
                        if (money >= 100000000) {
                            // 亿级别
                            bonusTxt = decimalFormat.format(money / 100000000d) + "亿";
                        } else if (money >= 10000) {
                            // 万级别
                            bonusTxt = (money / 10000) + "万";
                        } else if (money > 0) {
                            // 不足万，直接展示元
                            bonusTxt = String.valueOf(money);
                        } else {
                            // 为0时默认为100万
                            bonusTxt = "100万";
                        }
                    }
                    try {
                        String shareTitle = "本场奖金 %s 元！只要答对 12 题就可以平分奖金啦，赶紧捞一笔！";
                        content = String.format(shareTitle, bonusTxt);
                    } catch (Throwable t) {
                        // ignore
                    }
                }
                url = taskReviveUrl();
                section = "task_revive_pop";
                break;

            case EXIT_SHARE:
                title = TextUtils.isEmpty(title) ? "答对十二题，瓜分100万，你敢不敢来？" : title;
                if (TextUtils.isEmpty(content)) {
                    if (TextUtils.isEmpty(FantasyState.getInstance().getReliveText())) {
                        content = "少年看你骨骼清奇要不要来试一下百万英雄？答对十二题平分一百万。";
                    } else {
                        try {
                            // Unlike the other invite-code texts, this one inserts the code
                            // without uppercasing it.
                            content = String.format("填写我的邀请码：%s，我们都能获得一张复活卡，快来帮我答题致富！",
                                    FantasyState.getInstance().getReliveText());
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                }
                url = liveBackUrl();
                section = "live_back_pop";
                break;

            case SCREENSHOT:
                title = TextUtils.isEmpty(title) ? "答对十二题，瓜分100万，你敢不敢来？" : title;
                // 截图分享
                shareStatus = true;
                section = "screenshots";
                break;
            case HERO_WIN_SHARE:
                title = TextUtils.isEmpty(title)
                        ? String.format("我带领团队闯关成功，获得百万英雄 %s 元现金大奖，赶来和我比拼下吗？！",
                        NumberFormatter.formatCountWithUnit(bonus))
                        : title;
                content = TextUtils.isEmpty(content)
                        ? "答对 12 题瓜分百万奖金，原来组队答题胜率更大，还能赢更多钱！"
                        : content;
                // Hero and team shares reuse the win link but do not store the bonus on the
                // instance.
                url = winUrl() + win + "&bonus=" + bonus;
                section = "team_hero_pop";
                break;
            case TEAM_WIN_SHARE:
                title = TextUtils.isEmpty(title) ?
                        String.format("我在团队作战中抱大腿获得了 %s 元现金大奖",
                                NumberFormatter.formatCountWithUnit(bonus)) :
                        title;
                content = TextUtils.isEmpty(content) ?
                        "答对 12 题瓜分百万奖金，原来组队答题胜率更大，还能赢更多钱！" :
                        content;
                url = winUrl() + win + "&bonus=" + bonus;
                section = "team_success_pop";
                break;
            case BONUS_WIN_BEFORE:
                title = TextUtils.isEmpty(title) ?
                        "百万英雄，每题都能赚钱，非常简单，推荐给大家！" :
                        title;
                content = TextUtils.isEmpty(content) ?
                        String.format("我在百万英雄答对了 %1$s 道题，获得 %2$s 元，下次挑战一百万！",
                                answeredNum,
                                NumberFormatter.formatCountWithUnit(bonus)) :
                        content;
                // The poster URL already has a query, so &bonus= is appended straight after it.
                url = independentBonusUrl() + "&bonus=" + bonus;
                data.setBonus(bonus);
                data.setQuestionNum(answeredNum);
                section = "pop_window";
                break;
            case TREASURE_BOX:
                title = TextUtils.isEmpty(title) ? "我在参加一个特别刺激的有奖答题节目，你来不来？" : title;
                content = TextUtils.isEmpty(content) ? "少年看你骨骼清奇要不要来试一下百万英雄？答对十二题平分一百万。" : content;
                url = awardUrl();
                section = "boxes_page";
                break;
            case LIFE_CARD_TASK:
                title = TextUtils.isEmpty(title) ? "我在参加一个特别刺激的有奖答题节目，你来不来？" : title;
                content = TextUtils.isEmpty(content) ? "少年看你骨骼清奇要不要来试一下百万英雄？答对十二题平分一百万。" : content;
                url = awardUrl();
                section = "lifecard_task";
                break;
            // A style with no case above lands here and keeps whatever the formatter returned, an
            // empty URL and an empty section, which reportShare reports as "unknow".
            default:
                break;
        }

        // The share URL ends up in the subtitle, with the user name URL-encoded and host
        // parameters appended; the link is a fixed address that does not depend on the style.
        // setSection runs last and writes the static section.
        data.setTitle(title)
                .setImageUrl(imageUrl)
                .setSubtitle(appendUserParams(url + "&" + "user_name=" + Uri.encode(userName)))
                .setContent(content)
                .setImageShareEnabled(shareStatus)
                .setLink("http://p3.pstatp.com/origin/4a3600077706fbdb44e5")
                .setSection(section);

        return data;
    }

    /**
     * Adds the host's common parameters to a URL, skipping entries with an empty key or value and
     * the ab_version key, then adds uid. It returns "" for empty input, and returns the URL
     * unchanged, with no uid, when the host supplies no parameters.
     */
    private static String appendUserParams(String url) {
        StringBuilder sb;
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // LinkedHashMap keeps insertion order, so the parameters appear in the URL in the order
        // appendCommonParams adds them.
        Map<String, String> params = new LinkedHashMap<>();
        if (FantasyHost.getHostDelegate() != null) {
            FantasyHost.getHostDelegate().appendCommonParams(params, true);
        }
        if (params.size() == 0) {
            return url;
        }
        sb = new StringBuilder(url);
        // When the URL has no query yet, a "?" is added, so the first branch below joins the pairs
        // with a trailing "&".
        if (!url.contains("?")) {
            sb.append("?");
        }
        if (sb.toString().endsWith("?")) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey())
                        && !TextUtils.isEmpty(entry.getValue())
                        && !TextUtils.equals(entry.getKey(), "ab_version")) {
                    sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
            }
            // Drops the trailing "&" after the last pair; if no pair qualified, it drops the "?"
            // added above instead.
            sb.deleteCharAt(sb.length() - 1);
        } else {
            Set<Map.Entry<String, String>> set = params.entrySet();
            for (Map.Entry<String, String> entry : set) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey())
                        && !TextUtils.isEmpty(entry.getValue())
                        && !TextUtils.equals(entry.getKey(), "ab_version")) {
                    // Here the URL already has a query, so each pair is prefixed with "&": "a?x=1"
                    // with {k: v} becomes "a?x=1&k=v".
                    sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
        }
        // uid is added after the filtered parameters and is not subject to the empty-value or
        // ab_version checks.
        if (FantasyHost.getHostDelegate() != null) {
            sb.append("&uid=").append(FantasyHost.getHostDelegate().getUserId());
        }

        return sb.toString();
    }

    /**
     * Same as reportShare with showStart false, so icon_seat is "inside" unless the last style
     * built was HELP_LIFE_CARD.
     */
    public static void reportShareSimple(int shareType) {
        reportShare(shareType, false);
    }
    /**
     * 上报分享到平台事件.
     */
    public static void reportShare(int shareType, boolean showStart) {
        JSONObject event = new JSONObject();
        try {
            event.put("position", "detail");
            event.put("category_name", "million_pound");
            // The section comes from the last create; if no section has been set, "unknow" is
            // reported.
            event.put("section", TextUtils.isEmpty(section) ? "unknow" : section);
            event.put("oppo", MillionPoundStats.getOppo());
            // "1" when the activity config exists and has a positive bonusPrize, otherwise "0".
            event.put("bonus",
                    (FantasyState.getInstance().getActivityConfig() != null
                            && FantasyState.getInstance().getActivityConfig().bonusPrize > 0) ? "1" : "0");
            event.put("have_money", FantasyState.getInstance().getTaskTime() > 0 ? "1" : "0");

            String platformName = "";
            // Only share types 8, 16, 32 and 64 map to a platform name; any other value leaves
            // share_platform out of the event.
            if (shareType == 8) {
                platformName = "weixin_moments";
            } else if (shareType == 16) {
                platformName = "weixin";
            } else if (shareType == 32) {
                platformName = "qq";
            } else if (shareType == 64) {
                platformName = "qzone";
            }
            if (!TextUtils.isEmpty(platformName)) {
                event.put("share_platform", platformName);
            }

            if (!TextUtils.isEmpty(shareText)) {
                event.put("text", shareText);
            }
            event.put("group_id", FantasyState.getInstance().getTaskId());

            // HELP_LIFE_CARD forces "exposed" even when showStart is false.
            if (shareStyle == ShareStyle.HELP_LIFE_CARD || showStart) {
                event.put("icon_seat", "exposed");
            } else {
                event.put("icon_seat", "inside");
            }

            // With image sharing on, type 8 reports picture_with_text, types 16 and 32 report
            // picture, and every other type reports original; with it off, every type reports
            // original.
            if (imageShareEnabled) {
                if (shareType == 8) {
                    event.put("format", "picture_with_text");
                } else if (shareType == 16) {
                    event.put("format", "picture");
                } else if (shareType == 32) {
                    event.put("format", "picture");
                } else {
                    event.put("format", "original");
                }
            } else {
                event.put("format", "original");
            }
        } catch (Throwable tr) {
            // Any failure while filling the JSON is printed and swallowed, and the partly filled
            // event is still reported below.
            tr.printStackTrace();
        }
        EventReporter.reportEvent("rt_share_to_platform", event);
    }

    public static void reportCopyInviteCode(boolean showStart) {
        // Maps showStart true to "inside" and false to "exposed", the reverse of how reportShare
        // maps its showStart.
        final String tab = !showStart ? "exposed" : "inside";
        EventReporter.reportEvent("copy_invite_code",
                JsonParams.toJsonObject(
                        "million_pound_id", "" + FantasyState.getInstance().getTaskId(),
                        "oppo", MillionPoundStats.getOppo(),
                        "position", "detail",
                        "category_name", "million_pound",
                        "section", section,
                        "icon_seat", tab
                ));
    }

    /**
     * An instance method that writes the static field, which lets the chained builder in create
     * set the section shared by both report methods.
     */
    private void setSection(String section) {
        FantasyShareContent.section = section;
    }

    /**
     * The style passed to create decides the default texts, the landing URL and the reported
     * section, and each constant has its own case in create.
     */
    public enum ShareStyle {
        NOT_START_SHARE, // 未开赛分享
        NOT_START_SHARE_FOR_RIGHT, // 未开赛分享（右下角）
        NOT_START_LIFE_CARD, // 未开赛分享生命卡
        LIVE_LIFE_CARD, // 直播分享生命卡
        LIVE_ROOM_SHARE, // 直播间内分享
        RANK_LIST, // 排行榜分享
        PERSON_HOME, // 个人主页分享
        HELP_LIFE_CARD, // 帮助页分享生命卡
        WRONG_QUESTION, // 答错题的分享
        WIN_X_WINDOW, // 击败多少用户数分享
        LATE_WINDOW, // 来晚了的分享
        WIN_WINDOW, // 获得奖金分享
        NO_WINNER, // 无冠军
        SHARE_RELIVE_TASK, // 复活任务分享
        EXIT_SHARE, // 退出分享
        SCREENSHOT, // 截图分享
        TEAM_WIN_SHARE, // 组队作战结束后分享
        HERO_WIN_SHARE, // 英雄闯关成功分享
        BONUS_WIN_BEFORE,// 答题奖金分享
        TREASURE_BOX, // 宝箱分享
        LIFE_CARD_TASK,  // 生命卡任务
    }
}
