/*
 * Lets the anchor pick a share percentage on a stepped seek bar and submit it to the
 * InteractPresenter. onCreate wires the views, listeners and colours, then loads the presenter's
 * anchor percent into the bar. While the bar moves, onPercentChanged keeps the percent label and
 * the colour of the 80% marker in step. onClick sends the chosen percent through turnOn on
 * confirm, or just closes on cancel. The colour fields are filled in onCreate, so onPercentChanged
 * relies on onCreate having run first.
 */
package com.ss.android.ies.live.sdk.interact;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.R;
import com.ss.android.ies.live.sdk.toast.StatisticsHelper;
import com.ss.android.ies.live.sdk.widget.BaseDialog;
import com.ss.android.ies.live.sdk.widget.StepPercentSeekBar;

public class CommissionSettingDialog extends BaseDialog implements android.view.View.OnClickListener, StepPercentSeekBar.OnPercentChangeListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private InteractPresenter callback;
    /**
     * Read only in onCreate: when it is false, the description switches to the fixed text, the
     * seek bar is disabled and the 0% label turns gray.
     */
    private boolean fixed;
    /**
     * Both colours are resolved from resources in onCreate and stay 0 until then.
     */
    private int grayColor;
    private int pinkColor;
    private TextView commissionText;
    private StepPercentSeekBar seekBar;
    private TextView shareDesc;
    private TextView percent0View;
    private TextView percent80View;

    public CommissionSettingDialog(Context context, InteractPresenter callback, boolean fixed) {
        super(context);
        this.callback = callback;
        this.fixed = fixed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If a Robust hot patch covers this method, PatchProxy dispatches the call to it and the
        // body below is skipped; the same guard opens every method in this class.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8764, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 8764, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        this.seekBar = (StepPercentSeekBar) findViewById(R.id.percent_seek_bar);
        this.shareDesc = (TextView) findViewById(R.id.share_desc);
        this.commissionText = (TextView) findViewById(R.id.commission);
        this.percent0View = (TextView) findViewById(R.id.percent_0);
        this.percent80View = (TextView) findViewById(R.id.percent_80);
        this.seekBar.setOnPercentChangeListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        // The label starts from the bar's own default value, because the presenter's percent is
        // only applied to the bar at the end of onCreate.
        this.commissionText.setText(this.seekBar.getPercent() + "%");
        this.pinkColor = getContext().getResources().getColor(R.color.live_interact_common_pink);
        this.grayColor = getContext().getResources().getColor(R.color.hs_s25);
        if (!this.fixed) {
            this.shareDesc.setText(R.string.live_interact_setting_desc_fixed);
            this.seekBar.setEnabled(false);
            this.percent0View.setTextColor(this.grayColor);
        }
        // Applied last, after the listener is set and the enabled state is chosen, so the bar ends
        // up showing the presenter's stored percent.
        this.seekBar.setPercent(this.callback.getAnchorPercent());
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_interact_setting;
    }

    @Override
    public void onPercentChanged(int percent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(percent)}, this, changeQuickRedirect, false, 8765, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(percent)}, this, changeQuickRedirect, false, 8765, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        this.commissionText.setText(percent + "%");
        // The 80% marker is pink at 80 and above and gray below it; for example, 75 gives gray and
        // 80 gives pink.
        if (percent < 80) {
            this.percent80View.setTextColor(this.grayColor);
        } else {
            this.percent80View.setTextColor(this.pinkColor);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 8766, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 8766, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        if (R.id.ok == id) {
            // The percent is read from the bar before dismiss, and the confirm click is then
            // recorded in statistics.
            this.callback.turnOn(this.seekBar.getPercent());
            StatisticsHelper.sendEvent("click_connection_setup", "confirm", true);
            dismiss();
        } else if (R.id.cancel == id) {
            dismiss();
        }
    }
}
