package com.ss.android.ies.live.sdk.gift.mvp;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ies.mvp.BasePresenter;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.ss.android.ies.live.sdk.banner.room.BannerFetcher;
import com.ss.android.ies.live.sdk.chatroom.model.Banner;
import com.ss.android.ies.live.sdk.gift.GiftDialogBase;

import java.util.List;

/**
 * The gift panel's wallet side: the diamonds the wallet holds (refreshed from the wallet) and the
 * panel's banner for the room. Banners are fetched once and shared by every gift panel
 * ({@link GiftDialogBase}'s cache) unless a refresh is forced.
 */
public class WalletPresenter extends BasePresenter<IWalletView>
        implements WeakHandler.HandlerCallback, WalletManager.WalletCallback {
    static final int MSG_BANNER = 1;
    /** The banner place of the gift panel, as the banner server names it. */
    static final String BANNER_LOCATION = "gift";

    private final long roomId;
    private final WeakHandler handler = new WeakHandler(this);

    public WalletPresenter(long roomId) {
        this.roomId = roomId;
    }

    /** Refreshes the balance; the banner comes from the shared cache unless forced or never loaded. */
    public void loadData(boolean force) {
        WalletManager.getInstance().refreshWithCallback(this);
        if (force || !GiftDialogBase.isBannerLoaded()) {
            BannerFetcher.fetchBanner(handler, MSG_BANNER, roomId, BANNER_LOCATION);
        } else {
            showBanners(GiftDialogBase.getBanners());
        }
    }

    @Override
    public void onComplete() {
        IWalletView view = getView();
        if (view != null) {
            view.showDiamondCount(WalletManager.getInstance().getDiamond());
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what != MSG_BANNER) {
            return;
        }
        // A failed fetch keeps whatever was cached and is tried again next time.
        if (msg.obj instanceof List) {
            GiftDialogBase.setBanners((List<Banner>) msg.obj);
            GiftDialogBase.setBannerLoaded(true);
        }
        showBanners(GiftDialogBase.getBanners());
    }

    private void showBanners(List<Banner> banners) {
        IWalletView view = getView();
        if (view == null) {
            return;
        }
        if (banners == null || banners.isEmpty() || banners.get(0) == null) {
            view.hideBanner();
        } else {
            view.showBanner(banners.get(0));
        }
    }
}
