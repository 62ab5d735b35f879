/*
 * Lets the user pick a channel for a post. The screen reads the publish type from the intent and
 * loads every channel on a background thread through HotChannelBuilder. On the main thread it
 * keeps only the channels whose rule covers that type. A tap on a row finishes with RESULT_OK and
 * the matching ChannelItem. channels and the adapter's names are filled together, so a row's
 * position is also its channel's index.
 */
package com.ss.android.essay.base.topic.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.topic.data.HotChannelBuilder;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The publish screen's channel chooser: lists the channels that take the post's kind of content
 * (the publish type: 1 text, 2 picture, 4 GIF, 6 mixed pictures, 8 video) and returns the one tapped as
 * the "channel" extra.
 */
public class ChooseTopicActivity extends Activity {
    /**
     * Intent key that startForResult writes and onCreate reads.
     */
    static final String EXTRA_PUBLISH_TYPE = "publish_type";

    /**
     * Holds the channels in the same order as the adapter's names; show keeps the two lists in
     * step.
     */
    private final List<ChannelItem> channels = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private int publishType;

    /**
     * The caller gets the pick back in its onActivityResult under requestCode.
     */
    public static void startForResult(Activity activity, int publishType, int requestCode) {
        Intent intent = new Intent(activity, ChooseTopicActivity.class);
        intent.putExtra(EXTRA_PUBLISH_TYPE, publishType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Whether the channel takes a post of the publish type: every bit of the type (1 text, 2 picture,
     * 4 gif, 6 mixed, 8 video) set in the channel's rule, the check the publish screen makes.
     */
    static boolean accepts(ChannelItem channel, int publishType) {
        // Example: type 6 needs both bits 2 and 4, so rule_id 7 passes (7 & 6 = 6) and rule_id 5
        // fails (5 & 6 = 4). Type 0 passes every channel.
        return (channel.rule_id & publishType) == publishType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_topic_activity);
        // A missing extra gives type 0, and with type 0 every loaded channel is listed.
        publishType = getIntent() == null ? 0 : getIntent().getIntExtra(EXTRA_PUBLISH_TYPE, 0);
        findViewById(R.id.choose_topic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.choose_topic_empty);
        ListView list = (ListView) findViewById(R.id.choose_topic_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a row position that has no channel behind it.
                if (position < channels.size()) {
                    Intent data = new Intent();
                    data.putExtra("channel", channels.get(position));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        load();
    }

    private void load() {
        // Made here so the loaded list is handed back on the main thread, where the adapter and
        // views may be touched.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking network request runs on this worker thread, not on the main thread.
                final List<ChannelItem> loaded = new HotChannelBuilder(ChooseTopicActivity.this).build();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        show(loaded);
                    }
                });
            }
        }, "choose-topic").start();
    }

    void show(List<ChannelItem> loaded) {
        // The load can finish after the screen has started closing; then nothing is updated.
        if (isFinishing()) {
            return;
        }
        // Both lists are cleared together, so a second load replaces the rows instead of adding to
        // them.
        channels.clear();
        adapter.clear();
        for (ChannelItem channel : loaded) {
            if (accepts(channel, publishType)) {
                channels.add(channel);
                adapter.add(channel.name);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty text shows when no channel matched and also when the load gave nothing
        // (offline or a failed request).
        emptyView.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
