/*
 * Callers set the item, and optionally its list position and a key, before show(). show() refuses
 * to open without an item or on a finishing activity; otherwise it rebuilds the whole view, so
 * each showing reflects the current item's reasons. The confirm button calls dislike(), which
 * turns the checked boxes back into options and posts one event. The disliked flag is reset on
 * each show and keeps repeated taps from posting twice.
 */
package com.ss.android.essay.base.feed.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.event.DislikeEvent;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.DislikeOption;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The dislike dialog of a feed item: the reasons the item offers (an ad's filter words) as
 * check boxes, and a button that dislikes it. The dislike goes out as a DislikeEvent on the event
 * bus: the list removes the item and then sends the dislike to the server.
 */
public class FeedStateManager extends Dialog {
    private final Activity activity;
    private FeedItem reference;
    /**
     * Stays -1 when setPosition is never called.
     */
    private int position = -1;
    private String key;
    /**
     * Index-matched with reasons: box i shows option i, which getSelectedReasons relies on.
     * buildContent refills both lists together.
     */
    private final List<CheckBox> reasonViews = new ArrayList<CheckBox>();
    private final List<DislikeOption> reasons = new ArrayList<DislikeOption>();
    private boolean disliked;

    public FeedStateManager(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setReference(FeedItem reference) {
        this.reference = reference;
    }

    public FeedItem getReference() {
        return reference;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** True once the user disliked the item from this dialog. */
    public boolean isDisliked() {
        return disliked;
    }

    @Override
    public void show() {
        // With no item there is nothing to build or to post in the event.
        if (activity.isFinishing() || reference == null) {
            return;
        }
        // Reset here so a dialog object reused for another item can dislike again.
        disliked = false;
        buildContent();
        super.show();
    }

    private void buildContent() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels; at density 2.0 this is 32 px.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getContext());
        title.setText(R.string.dislike_dialog_title);
        root.addView(title);

        // Cleared first because show() can run more than once on the same dialog; stale boxes
        // would otherwise stay paired with old options.
        reasons.clear();
        reasonViews.clear();
        // Only ad items supply reasons; any other item gets just the title and the two buttons.
        if (reference.essay instanceof EssayAd) {
            reasons.addAll(((EssayAd) reference.essay).getDislikeReasons());
        }
        for (DislikeOption option : reasons) {
            CheckBox box = new CheckBox(getContext());
            box.setText(option.name);
            // The option only seeds the box's first state; later taps change the box, not the
            // option, so getSelectedReasons reads the boxes.
            box.setChecked(option.isSelected);
            reasonViews.add(box);
            root.addView(box);
        }

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(getContext());
        cancel.setText(R.string.dislike_dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button confirm = new Button(getContext());
        confirm.setText(R.string.dislike_dialog_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislike();
            }
        });
        // Width 0 with equal weight 1 splits the row evenly between the two buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    /** The reasons whose boxes are checked. */
    public List<DislikeOption> getSelectedReasons() {
        List<DislikeOption> selected = new ArrayList<DislikeOption>();
        for (int i = 0; i < reasonViews.size(); i++) {
            if (reasonViews.get(i).isChecked()) {
                selected.add(reasons.get(i));
            }
        }
        return selected;
    }

    void dislike() {
        // Stops a second confirm tap from posting the event again before the dialog has closed.
        if (disliked) {
            return;
        }
        disliked = true;
        EventBus.getDefault().post(new DislikeEvent(reference, getSelectedReasons()));
        dismiss();
    }
}
