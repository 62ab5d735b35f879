/*
 * Shows the result of a completed withdrawal: the amount, the payout channel and, for the "weixin"
 * platform only, the user's nickname. The arguments Bundle must be set and carries money, platform
 * and text. The text is kept for WithdrawResultClickListener, which reads it through parseAlert
 * when the finish view is tapped. That listener then starts a wallet refresh with this fragment as
 * the WalletCallback, and onComplete closes the activity once the refresh reports back.
 */
package com.ss.android.ies.live.broadcast.wallet.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.ies.uikit.base.AbsFragment;
import com.bytedance.ugc.wallet.sdk.manager.WalletManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.broadcast.R;
import com.ss.android.ies.live.sdk.app.LiveSDKContext;

import org.json.JSONObject;

/**
 * 用于显示提现成功页面的Fragment
 *
 */
public class WithdrawResultFragment extends AbsFragment implements WalletManager.WalletCallback{
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Raw JSON string from the "text" argument; package-private so the click listener can read it
     * and pass it to parseAlert.
     */
    String text;
    private String platform;
    TextView nameView, amountView, promptView, titleView;
    /**
     * Built during field initialization, so one listener instance serves both the back and finish
     * views.
     */
    private View.OnClickListener clickListener = new WithdrawResultClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState},this,patchRedirect,false,7175, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class},View.class)){
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState},this,patchRedirect,false,7175, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class},View.class);
        }
        View view = inflater.inflate(R.layout.fragment_withdraw_result,null);
        titleView = (TextView) view.findViewById(R.id.title);
        nameView = (TextView) view.findViewById(R.id.withdraw_name);
        amountView = (TextView) view.findViewById(R.id.withdraw_amount);
        promptView = (TextView) view.findViewById(R.id.prompt);
        View back = view.findViewById(R.id.back);
        View finish = view.findViewById(R.id.withdraw_finish);
        back.setOnClickListener(clickListener);
        finish.setOnClickListener(clickListener);
        // getArguments must be non-null here. A missing money key reads as 0, and missing platform
        // or text read as null.
        Bundle extras = getArguments();
        int money = extras.getInt("money");
        platform = extras.getString("platform");
        text = extras.getString("text");
        String userName = LiveSDKContext.inst().getLoginHelper().isEnabled()
                ?LiveSDKContext.inst().getLoginHelper().getState().getNickName()
                :null;
        nameView.setText(getString(R.string.withdraw_result_name_format, userName));
        Context context = LiveSDKContext.inst().getContext();
        String name;
        // TextUtils.equals tolerates a null platform, which lands in the final branch with the
        // bank label, as does any unrecognised value. Only "weixin" keeps the nickname row
        // visible.
        if(TextUtils.equals(platform, "alipay")) {
            name = context.getString(R.string.zhifubao);
            nameView.setVisibility(View.GONE);
        } else if(TextUtils.equals(platform, "weixin")) {
            name = context.getString(R.string.weixin);
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.GONE);
            name = context.getString(R.string.tag_bank);
        }
        // money is divided by 100 and shown with two decimals after the escaped prefix character;
        // for example 12345 becomes 123.45 and 5 becomes 0.05.
        amountView.setText("\uffe5" + String.format("%.2f",money/100f));
        promptView.setText(getString(R.string.withdraw_result_prompt, name));
        titleView.setText(R.string.title_withdraw_success);
        return view;
    }

    /**
     * Reads the "alert" field of the JSON text and falls back to "prompts" when alert is empty or
     * absent. optString yields an empty string for a missing key, so a valid object with neither
     * key returns empty; text that is not a JSON object is caught and null is returned.
     */
    final String  parseAlert(String text) {
        if(PatchProxy.isSupport(new Object[]{text},this,patchRedirect,false,7176, new Class[]{String.class},String.class)){
            return (String) PatchProxy.accessDispatch(new Object[]{text},this,patchRedirect,false,7176, new Class[]{String.class},String.class);
        }
        String prompt = null;
        try{
            JSONObject object = new JSONObject(text);
            prompt = object.optString("alert");
            if(TextUtils.isEmpty(prompt))
                prompt = object.optString("prompts");
        }catch (Exception e) {
            e.printStackTrace();
        }
        return prompt;
    }

    @Override
    public void onComplete() {
        if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,7177, new Class[0],void.class)){
            PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,7177, new Class[0],void.class);
            return;
        }
        // The refresh can report back after the view is gone or the fragment is detached; this
        // check turns such a late callback into a no-op instead of touching a null activity.
        if(!isViewValid() || getActivity() == null)  return;
        getActivity().finish();
    }
}
