/*
 * Supplies the wallet SDK's fragment: each getFragment call makes a new DiamondFragment through
 * its newInstance factory.
 */
package com.ss.android.ugc.live.core.ui.adapter;

import android.support.v4.app.Fragment;

import com.bytedance.ugc.wallet.sdk.FragmentProvider;
import com.ss.android.ies.live.sdk.diamond.DiamondFragment;

public class WalletFragmentAdapter implements FragmentProvider {
    @Override
    public Fragment getFragment(){
        return DiamondFragment.newInstance();
    }
}
