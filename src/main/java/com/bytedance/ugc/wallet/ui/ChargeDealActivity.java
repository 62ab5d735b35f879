/*
 * Hosts the wallet recharge screen. onCreate styles the shared title bar, wires the back view to
 * BackClickListener and the right-hand button to RecordClickListener, then places the fragment
 * supplied by the WalletSdkContext session into the content container under the tag my_diamond.
 * The tag lookup keeps a fragment that the FragmentManager has already restored, for example after
 * rotation, from being added a second time. Status bar tinting is turned off, and the status bar
 * colour is the wallet gradient start colour.
 */
package com.bytedance.ugc.wallet.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ugc.wallet.R;
import com.bytedance.ugc.wallet.sdk.WalletSdkContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ChargeDealActivity extends PayBaseActivity {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * The lookup and the add in onCreate must use this same tag text, or a restored fragment would
     * not be found and a second one would be added.
     */
    private final String fragmentTag = "my_diamond";
    private TextView backView;
    private TextView rightTextBtn;
    private TextView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_charge;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 9079, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 9079, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        findViewById(R.id.title_bar).setBackgroundResource(R.drawable.bg_wallet_title);
        this.titleView = (TextView) findViewById(R.id.title);
        this.rightTextBtn = (TextView) findViewById(R.id.right_text_btn);
        this.backView = (TextView) findViewById(R.id.back);
        // The listener keeps this activity and calls its onBackPressed.
        this.backView.setOnClickListener(new BackClickListener(this));
        this.titleView.setText(R.string.title_charge);
        this.titleView.setTextColor(getResources().getColor(R.color.hs_s5));
        // The right-hand title button is shown here as the way into the
        // recharge record list.
        this.rightTextBtn.setVisibility(View.VISIBLE);
        this.rightTextBtn.setBackgroundResource(R.drawable.ic_wallet_present_record);
        this.rightTextBtn.setOnClickListener(new RecordClickListener(this));
        this.backView.setBackgroundResource(R.drawable.white_return);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("my_diamond") == null) {
            Fragment diamondFragment = WalletSdkContext.getInstance().getSession().getFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.content_container, diamondFragment, "my_diamond");
            transaction.commit();
        }
    }

    @Override
    public boolean isStatusBarTintEnabled() {
        return false;
    }

    @Override
    public int getStatusBarBgColor() {
        // When a redirect is reported, its boxed Integer result is unboxed and returned in place
        // of the colour lookup.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 9080, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 9080, new Class[0], Integer.TYPE)).intValue();
        }
        return getResources().getColor(R.color.neihan_wallet_gradient_start);
    }
}
