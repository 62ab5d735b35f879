package com.ss.android.ies.live.sdk.gift.mvp;

import com.ss.android.ies.live.sdk.chatroom.model.Banner;

/** What {@link WalletPresenter} tells the gift panel: the diamonds held and the panel's banner. */
public interface IWalletView {
    void showDiamondCount(long diamond);

    void showBanner(Banner banner);

    void hideBanner();
}
