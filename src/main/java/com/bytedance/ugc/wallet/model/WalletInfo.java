/*
 * Holds the wallet state that the wallet endpoints return and that WalletManager stores. fastjson
 * fills it by using the @JSONField names on each getter and setter pair. Money, ticket counts and
 * diamonds are plain numbers, while display text, URLs and ratios stay as strings. Payout setup is
 * carried as auth flags plus nested info objects for each channel.
 */
package com.bytedance.ugc.wallet.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 钱包信息
 */

public class WalletInfo {

    private long mUserId;

    /**
     * Filled from available_money, separately from the total in money. Nothing in this class ties
     * the two values together.
     */
    private long mAvailableMoney;
    // 总金币
    private long mTotalMoney;
    // 金币今日新增
    private long mTodayMoney;
    /**
     * The three ticket totals come from the live_ticket, video_ticket and other_ticket keys. No
     * combined total is stored or computed here.
     */
    private long mTotalLiveTicket;
    private long mTotalVideoTicket;
    private long mTotalOtherTicket;
    /**
     * Read from ticket_today, which is a different key from fan_ticket_today behind mTicket.
     * Swapping the two accessors would swap the values.
     */
    private long mTodayTicket;
    /**
     * Read from describe, which is display text rather than a number.
     */
    private String mTodayMoneyDesc;
    private long mTicket;
    // 钻石
    private int mDiamond;
    // 是否首冲标志
    private boolean mFirstCharge;

    private boolean mAliPayAuth;
    /**
     * Filled from alipay_data. It stays null when the response has no such key.
     */
    private AliPayUserInfo mAliPayUserInfo;

    private WithdrawLimitInfo mWithdrawLimitInfo;

    /**
     * The key for this field is set by an annotation on the field itself, while its accessors
     * below carry none. Moving or dropping this annotation changes the key that is read.
     */
    @JSONField(name = "guide")
    private WalletInviteGuide mWalletGuide;

    // 查看收入记录入口URL
    private String mIncomeRecordUrl;
    // 查看收益明细的URL
    private String mItemIncomeIntroUrl;

    /**
     * Despite the field name, this is read from pay_scores and is kept as a string.
     */
    private String mPayTimes;

    private String mItemTicketToday;

    /**
     * Read from item_money_today, not from an item_money key.
     */
    private String mItemMoney;

    private String mDiscountImgUrl;

    // 小视频收益钻石
    private String mToastVideoRatio;
    // 直播收益钻石比例
    private String mToastLiveRatio;
    // 其他收益钻石比例
    private String mToastOtherRatio;

    /**
     * yunzhanghu_auth is held as an int, unlike the boolean alipay_auth. The yunzhanghu_data
     * object stays null if the key is absent.
     */
    private int mBankAuth;
    private BankPayInfo mBankPayInfo;

    /**
     * need_verify is an int, not a boolean. Callers have to compare values themselves.
     */
    private int mNeedVerify;

    // 审核提示文案
    private String mReviewPrompt;


    /**
     * The getter and the setter both carry the same key, so writing and reading use one name. A
     * rename must keep both annotations in step, or a round trip loses the value.
     */
    @JSONField(name = "video_ticket_toast")
    public String getmToastVideoRatio() {
        return mToastVideoRatio;
    }

    @JSONField(name = "video_ticket_toast")
    public void setmToastVideoRatio(String mToastVideoRatio) {
        this.mToastVideoRatio = mToastVideoRatio;
    }

    @JSONField(name = "live_ticket_toast")
    public String getmToastLiveRatio() {
        return mToastLiveRatio;
    }

    @JSONField(name = "live_ticket_toast")
    public void setmToastLiveRatio(String mToastLiveRatio) {
        this.mToastLiveRatio = mToastLiveRatio;
    }

    @JSONField(name = "other_ticket_toast")
    public String getmToastOtherRatio() {
        return mToastOtherRatio;
    }

    @JSONField(name = "other_ticket_toast")
    public void setmToastOtherRatio(String mToastOtherRatio) {
        this.mToastOtherRatio = mToastOtherRatio;


    }

    @JSONField(name ="ticket_today")
    public long getmTodayTicket() {
        return mTodayTicket;
    }

    @JSONField(name ="ticket_today")
    public void setmTodayTicket(long mTodayTicket) {
        this.mTodayTicket = mTodayTicket;
    }

    @JSONField(name ="live_ticket")
    public long getmTotalLiveTicket() {
        return mTotalLiveTicket;
    }

    @JSONField(name ="live_ticket")
    public void setmTotalLiveTicket(long mTotalLiveTicket) {
        this.mTotalLiveTicket = mTotalLiveTicket;
    }

    @JSONField(name ="video_ticket")
    public long getmTotalVideoTicket() {
        return mTotalVideoTicket;
    }

    @JSONField(name ="video_ticket")
    public void setmTotalVideoTicket(long mTotalVideoTicket) {
        this.mTotalVideoTicket = mTotalVideoTicket;
    }

    @JSONField(name ="other_ticket")
    public long getmTotalOtherTicket() {
        return mTotalOtherTicket;
    }

    @JSONField(name ="other_ticket")
    public void setmTotalOtherTicket(long mTotalOtherTicket) {
        this.mTotalOtherTicket = mTotalOtherTicket;
    }

    /**
     * Diamonds are held as an int, while the money and ticket amounts in this class are longs.
     */
    @JSONField(name = "diamond")
    public int getDiamond() {
        return mDiamond;
    }

    @JSONField(name = "diamond")
    public void setDiamond(int diamond) {
        this.mDiamond = diamond;
    }

    @JSONField(name = "user_id")
    public long getUserId() {
        return mUserId;
    }

    @JSONField(name = "user_id")
    public void setUserId(long userId) {
        this.mUserId = userId;
    }

    @JSONField(name = "available_money")
    public long getAvailableMoney() {
        return mAvailableMoney;
    }

    @JSONField(name = "available_money")
    public void setAvailableMoney(long availableMoney) {
        this.mAvailableMoney = availableMoney;
    }

    @JSONField(name = "fan_ticket_today")
    public long getTicket() {
        return mTicket;
    }

    @JSONField(name = "fan_ticket_today")
    public void setTicket(long ticket) {
        this.mTicket = ticket;
    }

    /**
     * money maps to the total, and money_today, just below, maps to today's gain.
     */
    @JSONField(name = "money")
    public long getTotalMoney() {
        return mTotalMoney;
    }

    @JSONField(name = "money")
    public void setTotalMoney(long totalMoney) {
        this.mTotalMoney = totalMoney;
    }

    @JSONField(name ="describe")
    public String getTodayMoneyDesc() {
        return mTodayMoneyDesc;
    }

    @JSONField(name ="describe")
    public void setTodayMoneyDesc(String todayMoneyDesc) {
        this.mTodayMoneyDesc = todayMoneyDesc;
    }

    @JSONField(name ="money_today")
    public long getTodayMoney() {
        return mTodayMoney;
    }

    @JSONField(name ="money_today")
    public void setTodayMoney(long mTodayMoney) {
        this.mTodayMoney = mTodayMoney;
    }

    /**
     * The setter is declared before the getter here, and both name alipay_auth, so their order
     * does not matter.
     */
    @JSONField(name = "alipay_auth")
    public void setAliPayAuth(boolean auth) {
        this.mAliPayAuth = auth;
    }

    @JSONField(name = "alipay_auth")
    public boolean isAliPayAuth() {
        return mAliPayAuth;
    }


    @JSONField(name = "alipay_data")
    public AliPayUserInfo getAliPayUserInfo() {
        return mAliPayUserInfo;
    }

    @JSONField(name = "alipay_data")
    public void setAliPayUserInfo(AliPayUserInfo aliPayUserInfo) {
        this.mAliPayUserInfo = aliPayUserInfo;
    }

    @JSONField(name = "yunzhanghu_auth")
    public void setBankAuth(int auth) {
        this.mBankAuth = auth;
    }

    @JSONField(name = "yunzhanghu_auth")
    public int getBankAuth() {
        return mBankAuth;
    }

    @JSONField(name = "yunzhanghu_data")
    public void setBankPayInfo(BankPayInfo bankPayInfo) {
        this.mBankPayInfo = bankPayInfo;
    }

    @JSONField(name = "yunzhanghu_data")
    public BankPayInfo getBankPayInfo() {
        return mBankPayInfo;
    }

    @JSONField(name = "pay_scores")
    public String getPayTimes() {
        return mPayTimes;
    }

    @JSONField(name = "pay_scores")
    public void setPayTimes(String payTimes) {
        this.mPayTimes = payTimes;
    }

    @JSONField(name = "income_record_url")
    public String getIncomeRecordUrl() {
        return mIncomeRecordUrl;
    }

    @JSONField(name = "income_record_url")
    public void setIncomeRecordUrl(String incomeRecordUrl) {
        this.mIncomeRecordUrl = incomeRecordUrl;
    }

    @JSONField(name = "item_income_intro_url")
    public String getItemIncomeIntroUrl() {
        return mItemIncomeIntroUrl;
    }

    @JSONField(name = "item_income_intro_url")
    public void setItemIncomeIntroUrl(String itemIncomeIntroUrl) {
        this.mItemIncomeIntroUrl = itemIncomeIntroUrl;
    }

    @JSONField(name = "item_ticket_today")
    public String getItemTicketToday() {
        return mItemTicketToday;
    }

    @JSONField(name = "item_ticket_today")
    public void setItemTicketToday(String itemTicketToday) {
        this.mItemTicketToday = itemTicketToday;
    }

    @JSONField(name = "item_money_today")
    public String getItemMoney() {
        return mItemMoney;
    }

    @JSONField(name = "item_money_today")
    public void setItemMoney(String itemMoney) {
        this.mItemMoney = itemMoney;
    }

    @JSONField(name = "discount_pay_img")
    public String getDiscountImgUrl() {
        return mDiscountImgUrl;
    }

    @JSONField(name = "discount_pay_img")
    public void setDiscountImgUrl(String discountImgUrl) {
        this.mDiscountImgUrl = discountImgUrl;
    }

    @JSONField(name = "draw_limit")
    public void setDrawLimit(WithdrawLimitInfo drawLimit) {
        this.mWithdrawLimitInfo = drawLimit;
    }

    @JSONField(name = "draw_limit")
    public WithdrawLimitInfo getDrawLimit() {
        return mWithdrawLimitInfo;
    }

    /**
     * These accessors carry no annotation. The guide key comes only from the field annotation
     * above.
     */
    public WalletInviteGuide getmWalletGuide() {
        return mWalletGuide;
    }

    public void setmWalletGuide(WalletInviteGuide mWalletGuide) {
        this.mWalletGuide = mWalletGuide;
    }

    /**
     * The first-charge flag is read from neihan_first_recharge. It defaults to false when the key
     * is missing.
     */
    @JSONField(name = "neihan_first_recharge")
    public boolean isFirstCharge() {
        return mFirstCharge;
    }

    @JSONField(name = "neihan_first_recharge")
    public void setFirstCharge(boolean mFirstCharge) {
        this.mFirstCharge = mFirstCharge;
    }

    @JSONField(name = "need_verify")
    public int getNeedVerify() {
        return mNeedVerify;
    }

    @JSONField(name = "need_verify")
    public void setNeedVerify(int mNeedVerify) {
        this.mNeedVerify = mNeedVerify;
    }

    @JSONField(name = "review_prompt")
    public String getReviewPrompt() {
        return mReviewPrompt;
    }

    @JSONField(name = "review_prompt")
    public void setReviewPrompt(String reviewPrompt) {
        this.mReviewPrompt = reviewPrompt;
    }
}
