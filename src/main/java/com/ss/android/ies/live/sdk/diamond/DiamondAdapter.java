package com.ss.android.ies.live.sdk.diamond;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.uikit.util.CountFormatUtils;
import com.bytedance.ugc.wallet.model.ChargeDeal;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.app.FrescoHelper;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.ies.live.sdk.app.LiveSettingsManager;
import com.ss.android.ies.live.sdk.image.ImageModel;
import com.ss.android.ies.live.sdk.toast.NavigationHelper;
import com.ss.android.ies.live.sdk.user.manager.CurrentUserManager;
import com.ss.android.ies.live.sdk.user.model.User;
import com.ss.android.ies.live.sdk.user.model.UserHonor;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DiamondAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These values only key holder creation and binding, so they must differ from each other and
     * from the default type 0 that getItemViewType falls back to.
     */
    private static final int TYPE_DIAMOND = 1;
    private static final int TYPE_FOOTER = 3;
    private static final int TYPE_BALANCE = 4;
    private static final int TYPE_HONOR = 5;
    private static final int TYPE_CHARGE_MONEY = 6;
    /**
     * Deals in display order; deal i sits at adapter position i + 3, after the three fixed header
     * rows. The list is final, so clear and addDeals change its contents in place.
     */
    private final List<ChargeDeal> deals = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    
    /**
     * Holds one deal row; root is the whole item view, so the entire row takes the click.
     */
    static class DiamondHolder extends RecyclerView.ViewHolder {
        View root;
        TextView diamondText;
        TextView descText;
        TextView priceText;
        
        public DiamondHolder(View itemView) {
            super(itemView);
            root = itemView;
            diamondText = (TextView) itemView.findViewById(R.id.diamond);
            descText = (TextView) itemView.findViewById(R.id.desc);
            priceText = (TextView) itemView.findViewById(R.id.price);
        }
    }
    
    static class BalanceHolder extends RecyclerView.ViewHolder {
        private TextView leftMoneyText;
        
        public BalanceHolder(View v) {
            super(v);
            leftMoneyText = (TextView) v.findViewById(R.id.tv_left_money);
        }
    }

    /**
     * Views for the honor row: an icon and a text for the total diamonds, the current honor and
     * the next honor. Each icon also opens the honor page.
     */
    static class HonorHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView totalDiamondIcon;
        private TextView totalDiamondText;
        private SimpleDraweeView currentHonorIcon;
        private TextView currentHonorText;
        private SimpleDraweeView nextHonorIcon;
        private TextView nextHonorText;

        public HonorHolder(View v) {
            super(v);
            totalDiamondIcon = (SimpleDraweeView) v.findViewById(R.id.total_diamond);
            totalDiamondText = (TextView) v.findViewById(R.id.tv_total_diamond);
            currentHonorIcon = (SimpleDraweeView) v.findViewById(R.id.current_honor);
            currentHonorText = (TextView) v.findViewById(R.id.tv_current_honor);
            nextHonorIcon = (SimpleDraweeView) v.findViewById(R.id.next_honor);
            nextHonorText = (TextView) v.findViewById(R.id.tv_next_honor);
        }
    }

    /**
     * The charge-money row needs no data binding, only the reordering done in onBindViewHolder.
     */
    static class ChargeMoneyHolder extends RecyclerView.ViewHolder {
        public ChargeMoneyHolder(View itemView) {
            super(itemView);
        }
    }
    
    static class FooterHolder extends RecyclerView.ViewHolder {
        TextView huoshanHintText;
        TextView searchHintText;
        TextView agreementText;
        
        public FooterHolder(View v) {
            super(v);
            huoshanHintText = (TextView) v.findViewById(R.id.tv_huoshan_hint);
            searchHintText = (TextView) v.findViewById(R.id.tv_seach_hint);
            agreementText = (TextView) v.findViewById(R.id.tv_charge_agreement);
            // The agreement link is wired once, when the holder is created, because it does not
            // depend on the position being bound.
            agreementText.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 8628, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 8628, new Class[]{View.class}, Void.TYPE);
                    } else {
                        // openBrowser declares UnsupportedEncodingException; the exception is only
                        // printed, so a failed open leaves the screen as it was.
                        try {
                            NavigationHelper.openBrowser(agreementText.getContext(),
                                    "https://static.example/ies/page/neihan/charge_agreement.html",
                                    agreementText.getContext().getString(R.string.charge_diamond_agreement_title));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Keeps the context for string lookups and for launching the honor page, and builds the
     * inflater from it once.
     */
    public DiamondAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // When PatchProxy reports a redirect, the call goes there and the body below is skipped;
        // the same guard opens every method in this class.
        if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 8587, new Class[]{ViewGroup.class, 
                int.class}, RecyclerView.ViewHolder.class)) {
            return (RecyclerView.ViewHolder)PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, 
                    changeQuickRedirect, false, 8587, new Class[]{ViewGroup.class, int.class}, RecyclerView.ViewHolder.class);
        } else {
            // Chooses the holder by view type. The balance and honor rows inflate against parent
            // with attachToRoot false, so their layout params come from the RecyclerView; the
            // diamond, footer and charge-money rows inflate with no parent.
            return viewType == TYPE_DIAMOND ? new DiamondHolder(inflater.inflate(R.layout.item_charge_diamond, (ViewGroup) null)) : 
                    (viewType == TYPE_FOOTER ? new FooterHolder(inflater.inflate(R.layout.diamond_footer, (ViewGroup) null)) : 
                    (viewType == TYPE_BALANCE ? new BalanceHolder(inflater.inflate(R.layout.diamond_balance, parent, false)) :
                    (viewType == TYPE_HONOR ? new HonorHolder(inflater.inflate(R.layout.diamond_honor, parent, false)) :
                    (viewType == TYPE_CHARGE_MONEY ? new ChargeMoneyHolder(inflater.inflate(R.layout.diamond_charge_money, (ViewGroup) null)) : null))));
        }
    }
    
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 8588, new Class[]{RecyclerView.ViewHolder.class, 
                int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 8588, new Class[]{RecyclerView.ViewHolder.class, int.class}, Void.TYPE);
        } else {
            // Each case casts holder to the class that onCreateViewHolder builds for the same
            // type, so the two methods must keep the same type-to-holder mapping.
            switch (getItemViewType(position)) {
                case TYPE_DIAMOND:
                    // 设置钻石个数，价钱
                    DiamondHolder diamondHolder = (DiamondHolder) holder;
                    // Subtracts the three header rows from the position, so position 3 binds
                    // deals.get(0).
                    ChargeDeal deal = deals.get(position - 3/*header*/);
                    diamondHolder.diamondText.setText(String.valueOf(deal.getDiamondCount()));
                    diamondHolder.descText.setText(deal.getDescribe());
                    // The exchange price is divided by 100 and shown with two decimals after the
                    // currency label string, so 600 shows as "6.00" and 1999 as "19.99".
                    final String price = String.format("%.2f", deal.getExchangePrice() / 100f);
                    diamondHolder.priceText.setText(context.getString(R.string.rmb_unit_label) + price);
                    // 设置点击监听
                    diamondHolder.root.setOnClickListener(new DealClickListener(this, deal));
                    break;
                case TYPE_FOOTER:
                    FooterHolder footerHolder = (FooterHolder) holder;
                    // Uses the duanzi ID when the user has a non-empty one and the numeric short
                    // ID otherwise. With no current user, the hint is filled with an empty string.
                    User user = CurrentUserManager.getInstance().getUser();
                    String shortId = "";
                    if (user != null) {
                        if (!TextUtils.isEmpty(user.getDuanziId())) {
                            shortId = user.getDuanziId();
                        } else {
                            shortId = String.valueOf(user.getShortId());
                        }
                    }
                    String shortIdHint = context.getString(R.string.diamond_search_hint, String.valueOf(shortId));
                    footerHolder.searchHintText.setText(shortIdHint);
                    break;
                case TYPE_BALANCE:
                    BalanceHolder balanceHolder = (BalanceHolder) holder;
                    // Shows the wallet's diamond balance as a plain number read at bind time, so
                    // it changes only when this row is rebound.
                    balanceHolder.leftMoneyText.setText(String.valueOf(WalletManager.getInstance().getDiamond()));
                    RecyclerView.LayoutParams oldParams = (RecyclerView.LayoutParams) balanceHolder.itemView.getLayoutParams();
                    break;
                case TYPE_HONOR:
                    HonorHolder honorHolder = (HonorHolder) holder;
                    // Honor data is bound only when the login helper is enabled and the current
                    // user carries a UserHonor. Otherwise the row keeps whatever its layout or an
                    // earlier bind left in its views.
                    if (LiveSDKContext.inst().getLoginHelper().isEnabled()) {
                        User mCurrentUser = CurrentUserManager.getInstance().getUser();
                        if (mCurrentUser != null && mCurrentUser.getUserHonor() != null) {
                            UserHonor userHonor = mCurrentUser.getUserHonor();
                            ImageModel totalIcon = userHonor.getDiamondIcon();
                            ImageModel currentIcon = userHonor.getCurrentHonorIcon();
                            ImageModel nextIcon = userHonor.getNextHonorIcon();
                            long totalCount = userHonor.getTotalDiamond();
                            long currentCount = userHonor.getCurrentDiamond();
                            long nextCount = userHonor.getNextDiamond();
                            // Each icon is bound only when its image model is present.
                            if (totalIcon != null) {
                                FrescoHelper.bindImage(honorHolder.totalDiamondIcon, totalIcon);
                            }
                            if (currentIcon != null) {
                                FrescoHelper.bindImage(honorHolder.currentHonorIcon, currentIcon);
                            }
                            if (nextIcon != null) {
                                FrescoHelper.bindImage(honorHolder.nextHonorIcon, nextIcon);
                            }
                            // A total of zero or less shows as "0"; positive totals go through
                            // CountFormatUtils.formatCount.
                            if (totalCount > 0) {
                                // 当前总钻石
                                honorHolder.totalDiamondText.setText(CountFormatUtils.formatCount(totalCount));
                            } else {
                                honorHolder.totalDiamondText.setText("0");
                            }
                            // The current honor name is set only when it is non-empty.
                            if (!TextUtils.isEmpty(userHonor.getCurrentHonorName())) {
                                honorHolder.currentHonorText.setText(userHonor.getCurrentHonorName());
                            }
                            String nextText;
                            // The progress text is the current count, a slash, then the next
                            // threshold formatted by this class's formatCount, so a threshold of
                            // 20000 appears as "2". It is set only when nextCount > 0.
                            if (nextCount > 0) {
                                nextText = CountFormatUtils.formatCount(currentCount) + "/" + formatCount(nextCount);
                                honorHolder.nextHonorText.setText(nextText);
                            }
                        }
                    }
                    // 点击进入荣耀页
                    honorHolder.totalDiamondIcon.setOnClickListener(new TotalDiamondClickListener(this));
                    // Like the total icon above, the current and next honor icons lead to
                    // openHonorPage. All three listeners are set even when no honor data was
                    // bound.
                    honorHolder.currentHonorIcon.setOnClickListener(new CurrentHonorClickListener(this));
                    honorHolder.nextHonorIcon.setOnClickListener(new NextHonorClickListener(this));
                    break;
                // bringToFront raises the charge-money row above its sibling rows in drawing
                // order.
                case TYPE_CHARGE_MONEY:
                    ((ChargeMoneyHolder)holder).itemView.bringToFront();
                    break;
            }
        }
    }

    /**
     * Same as the two-argument overload with an empty suffix.
     */
    public static final String formatCount(long count) {
        if (PatchProxy.isSupport(new Object[]{new Long(count)}, null, changeQuickRedirect, true, 8589, new Class[]{
                Long.TYPE}, String.class)) {
            return (String)PatchProxy.accessDispatch(new Object[]{new Long(count)}, null, changeQuickRedirect, true, 8589, new Class[]{
                Long.TYPE}, String.class);
        } else {
            return formatCount(count, "");
        }
    }

    /**
     * Counts below 10000 come back as plain digits. Larger counts are divided by 10000, rounded to
     * one decimal and given the suffix.
     */
    public static final String formatCount(long count, String suffix) {
        if (PatchProxy.isSupport(new Object[]{new Long(count), suffix}, null, changeQuickRedirect, true, 8590, new Class[]{
                Long.TYPE, String.class}, String.class)) {
            return (String)PatchProxy.accessDispatch(new Object[]{new Long(count), suffix}, null, changeQuickRedirect, true, 8590, new Class[]{
                Long.TYPE, String.class}, String.class);
        } else {
            if (count >= 10000) {
                // For example, 12345 gives "1.2", 19999 rounds to "2.0", and 9999 never gets here
                // and returns "9999".
                String formatted = String.format("%.1f", count * 1.0 / 10000);
                // A trailing zero decimal is cut together with the separator before it, so "2.0"
                // becomes "2" before the suffix is added.
                if ('0' == formatted.charAt(formatted.length() - 1)) {
                    formatted = formatted.substring(0, formatted.length() - 2) + suffix;
                } else {
                    formatted += suffix;
                }
                return formatted;
            }
            return String.valueOf(count);
        }
    }

    /**
     * Package-private so the three honor icon listeners can call it. It does nothing when the
     * pay-grade URL setting is empty.
     */
    final void openHonorPage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8591, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8591, new Class[0], Void.TYPE);
        } else {
            String honorUrl = LiveSettingsManager.getInstance().getPayGradeUrl();
            if (!TextUtils.isEmpty(honorUrl)) {
                UrlBuilder builder = new UrlBuilder(honorUrl);
                // A web address is not used as the base. It goes into the url parameter of a
                // builder with an empty base, while any other value is used as the base itself.
                if (isHttpUrl(honorUrl)) {
                    builder = new UrlBuilder("");
                    builder.addParam("url", honorUrl);
                }

                // Both branches add the localized honor title. The built string is then parsed
                // into a Uri and handed to the SDK's schema handler with this adapter's context.
                builder.addParam("title", this.context.getString(R.string.title_honor));
                String schemaUrl = builder.build();
                LiveSDKContext.inst().getSchemaHandler().handle(this.context, Uri.parse(schemaUrl));
            }
        }
    }

    private static boolean isHttpUrl(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, null, changeQuickRedirect, true, 8592, new Class[]{String.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{url}, null, changeQuickRedirect, true, 8592, new Class[]{String.class}, Boolean.TYPE);
        } else {
            if (StringUtils.isEmpty(url)) {
                return false;
            } else {
                return url.startsWith("http://") || url.startsWith("https://");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8593, new Class[]{int.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8593, new Class[]{int.class}, Integer.TYPE)).intValue();
        } else if(position == 0) {
            // The three fixed rows come first: position 0 is the balance, 1 is the honor row and 2
            // is the charge-money row.
            return TYPE_BALANCE;
        } else if (position == 1) {
            return TYPE_HONOR;
        } else if (position == 2) {
            return TYPE_CHARGE_MONEY;
        } else if (position >= 3/*header*/ && position < deals.size() + 3/*header*/) {
            // With n deals, positions 3 to n + 2 are deal rows and n + 3 is the footer. For
            // example, with 2 deals, positions 3 and 4 are deals and 5 is the footer.
            return TYPE_DIAMOND;
        } else if (position == deals.size() + 3/*header*/) {
            return TYPE_FOOTER;
        }
        // Reached only for positions past the footer, which getItemCount never reports.
        return super.getItemViewType(position);
    }
    
    @Override
    public int getItemCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8594, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8594, new Class[0], Integer.TYPE)).intValue();
        } else {
            // Three fixed header rows plus one footer, so an empty deal list still gives 4 rows.
            return deals.size() + 3/*header*/ + 1/*footer*/;
        }
    }
    
    public void clear() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8595, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8595, new Class[0], Void.TYPE);
        } else {
            // Only the deal list is emptied; the three header rows and the footer remain in the
            // count.
            deals.clear();
        }
    }
    
    public void addDeals(Collection<? extends ChargeDeal> newDeals) {
        if (PatchProxy.isSupport(new Object[]{newDeals}, this, changeQuickRedirect, false, 8597, new Class[]{Collection.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{newDeals}, this, changeQuickRedirect, false, 8597, new Class[]{Collection.class}, Void.TYPE);
        } else {
            // Appends after the existing deals, so repeated calls grow the list, and duplicates
            // are kept as given.
            deals.addAll(newDeals);
        }
    }
}
