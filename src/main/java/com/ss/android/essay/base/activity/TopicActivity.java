/*
 * Screen listing the essays for one hashtag topic, opened through startTopicActivity with the
 * topic text in the "topic" extra. init strips the first and last character of that text and
 * builds a header with the topic name, description and image. It then starts two background
 * requests: a TopicInfoThread, whose reply reaches handleMsg through the weak handler, and a
 * FeedQueryThread, whose result comes back in onQueryDone. pageNumber doubles as the query id, so
 * only the latest feed request is applied, while the loading and refreshing flags keep loads from
 * overlapping. The static buildTopicText turns essay text into spans, making its first #...# topic
 * a TopicTagSpan and keeping the rest as clickable content.
 */
package com.ss.android.essay.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshSectionListView;
import com.ss.android.common.analytics.EventLogger;
import com.ss.android.common.util.HandlerCallback;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.TaskInfo;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.essay.base.AppData;
import com.ss.android.essay.base.EssayContext;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.feed.FeedAdapter;
import com.ss.android.essay.base.feed.FeedItemListener;
import com.ss.android.essay.base.feed.ListState;
import com.ss.android.essay.base.feed.TopicInfo;
import com.ss.android.essay.base.model.ContentClickInfo;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.model.FeedQuery;
import com.ss.android.essay.base.model.TopicInfoQuery;
import com.ss.android.essay.base.task.FeedDataLoader;
import com.ss.android.essay.base.task.FeedQueryCallback;
import com.ss.android.essay.base.task.FeedQueryThread;
import com.ss.android.essay.base.task.TopicInfoThread;
import com.ss.android.newmedia.NetworkErrors;
import com.ss.android.image.ImageLoadOptions;
import com.ss.android.sdk.ItemType;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.model.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends BaseActivity
    implements HandlerCallback, FeedItemListener, FeedQueryCallback
{
    private final AppData settings;
    private final String topicTag;
    private final int pageSize;
    private int screenWidth;
    private ListState listState;
    private List items;
    /**
     * Incremented for every feed request and compared with the returned query id.
     */
    private int pageNumber;
    private boolean loading;
    private boolean refreshing;
    private FeedDataLoader dataLoader;
    private FeedAdapter topicAdapter;
    private ListView listView;
    private PullToRefreshSectionListView pullRefreshView;
    private TextView topicNameView;
    private TextView topicDescriptionView;
    private ImageView topicImageView;
    private TaskInfo imageCache;
    private ImageLoadOptions imageLoader;
    private final View.OnClickListener toolbarClickListener;
    /**
     * -1 means no pending jump; it is set in onActivityResult and applied once in onResume.
     */
    private int pendingSelectionIndex;
    private ItemActionHelper sectionHelper;
    /**
     * Both the ASCII '#' and the full-width '＃' can open or close a topic, in any mix.
     */
    private static final String hashTags[] = {
        "#", "\uFF03"
    };
    String topic;
    private WeakHandler handler;

    public TopicActivity()
    {
        settings = AppData.getInstance();
        topicTag = EssayContext.getInstance().getListTag();
        pageSize = 10;
        listState = new ListState();
        items = new ArrayList();
        pageNumber = 0;
        loading = false;
        refreshing = false;
        handler = new WeakHandler(this);
        pendingSelectionIndex = -1;
        toolbarClickListener = new TopicToolbarClickListener(this);
    }

    /**
     * Builds clickable text for an essay, where only the first pair of hash marks forms a topic
     * tag and all other text opens the content.
     */
    public static SpannableString buildTopicText(String content, ContentClickInfo imageInfo, Context context, boolean fullTopic)
    {
        if(content == null)
            content = "";
        // Without fullTopic, text longer than 300 characters keeps its first 299 characters,
        // followed by the read-more string.
        if(content.length() > 300 && !fullTopic)
            content = (new StringBuilder()).append(content.substring(0, 299)).append(context.getString(R.string.read_more)).toString();
        // The earliest position of either hash mark becomes the start.
        int firstStartPos = -1;
        String as[] = hashTags;
        int i = as.length;
        int j = 0;
        while(j < i) 
        {
            String hashTag = as[j];
            int curIndex = content.indexOf(hashTag);
            if(curIndex >= 0 && (curIndex < firstStartPos || firstStartPos < 0))
                firstStartPos = curIndex;
            j++;
        }
        int firstEndPos = -1;
        // The closing mark is searched for only after the start, and only if at least one
        // character follows it; otherwise the end stays -1.
        if(firstStartPos >= 0 && firstStartPos + 1 < content.length())
        {
            firstEndPos = -1;
            String as1[] = hashTags;
            int l = as1.length;
            for(int i1 = 0; i1 < l; i1++)
            {
                int curIndex = content.indexOf(as1[i1], firstStartPos + 1);
                if(curIndex >= 0 && (curIndex < firstEndPos || firstEndPos < 0))
                    firstEndPos = curIndex;
            }

        }
        SpannableString sp = new SpannableString(content);
        // Without a closing mark the whole text is one content span; otherwise the text before the
        // start and the text from the closing mark onward get content spans.
        if(firstStartPos < 0 || firstEndPos < 0)
            sp.setSpan(new ContentClickSpan(imageInfo, context), 0, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        else
        {
            sp.setSpan(new ContentClickSpan(imageInfo, context), 0, firstStartPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sp.setSpan(new ContentClickSpan(imageInfo, context), firstEndPos, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // An empty pair such as "##" gets no tag span. For "ab#cat#x", start 2 and end 6 give
        // content spans 0..2 and 6..8 and a tag span over "#cat#", 2..7.
        if(firstStartPos >= 0 && firstEndPos >= 0 && firstStartPos + 1 != firstEndPos)
        {
            firstEndPos++;
            String topic = content.substring(firstStartPos, firstEndPos);
            sp.setSpan(new TopicTagSpan(topic, imageInfo), firstStartPos, firstEndPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return sp;
    }

    public static void startTopicActivity(Context context, String topic)
    {
        Intent intent = new Intent(context, com.ss.android.essay.base.activity.TopicActivity.class);
        intent.putExtra("topic", topic);
        context.startActivity(intent);
    }

    private void bindTopicHeader(TopicInfo info)
    {
        if(info != null && topicDescriptionView != null && topicImageView != null)
        {
            topicDescriptionView.setText(info.description);
            // The image is sized to the full screen width with its aspect ratio kept; for a 1080
            // px screen and a 600x400 image the height is 1080*400/600 = 720. Zero or negative
            // sizes skip resizing, which also avoids dividing by zero.
            if(info.height > 0 && info.width > 0)
            {
                ViewGroup.LayoutParams lp = topicImageView.getLayoutParams();
                int width = screenWidth;
                int height = (screenWidth * info.height) / info.width;
                if(lp != null)
                {
                    lp.width = width;
                    lp.height = height;
                    topicImageView.setLayoutParams(lp);
                }
            }
            imageLoader.bindImage(topicImageView, info.imageUrl, null);
        }
    }

    private void reportTopicEvent(String label)
    {
        EventLogger.onEvent(this, "topic_detail", label);
    }

    private void loadTopics(boolean refresh)
    {
        // Skips when a load is running or init has not built the adapter and list view.
        if(loading)
            return;
        if(topicAdapter == null || pullRefreshView == null)
            return;
        // Without a network it shows error message 12 and tells the adapter the load failed.
        if(!NetworkUtils.isNetworkAvailable(this))
        {
            ToastUtils.showToast(this, NetworkErrors.getErrorMessage(12));
            topicAdapter.onLoadFailed();
            return;
        }
        // Appending stops once the server reported no more items; a refresh always goes ahead.
        if(!refresh && !listState.hasMore)
            return;
        refreshing = refresh;
        loading = true;
        // 20 items per request, or 50 on Wi-Fi.
        int num = 20;
        if(NetworkUtils.isWifi(this))
            num = 50;
        // Appends continue after the items already held, while a refresh restarts from offset 0
        // and shows the refresh indicator.
        int offset = items.size();
        if(refreshing)
        {
            pullRefreshView.setRefreshing();
            offset = 0;
        }
        // The pre-incremented pageNumber becomes the query id, so a response to any earlier
        // request is dropped in onQueryDone.
        FeedQuery request = new FeedQuery(++pageNumber, num, offset, topic);
        (new FeedQueryThread(this, dataLoader, request)).start();
    }

    private void loadTopicInfo()
    {
        // Without a network the header info is quietly not requested.
        if(NetworkUtils.isNetworkAvailable(this))
        {
            TopicInfoQuery infoRequest = new TopicInfoQuery(topic);
            (new TopicInfoThread(infoRequest, this, handler)).start();
        }
    }

    @Override
    public void onTopicTagClick()
    {
        // Logs the tag click and reloads the topic list from the start.
        reportTopicEvent("topic_tag");
        loadTopics(true);
    }

    @Override
    public void handleMsg(Message msg)
    {
        // Replies can arrive after the views are gone, so they are dropped then.
        if(!isViewValid())
            return;
        switch(msg.what)
        {
        // A message with what 10 carries a TopicInfoQuery whose topicInfo fills the header.
        case 10:
            Object obj = msg.obj;
            if(obj instanceof TopicInfoQuery)
            {
                bindTopicHeader(((TopicInfoQuery)obj).topicInfo);
                return;
            }
            break;

        // A message with what 11 shows the error text for arg1 and then falls through to the
        // return.
        case 11:
            ToastUtils.showToast(this, NetworkErrors.getErrorMessage(msg.arg1));

        default:
            return;
        }
    }

    @Override
    public void onItemClick(Essay item)
    {
        // indexOf uses equals, so an item not in the list is ignored.
        if(items == null || items.isEmpty())
            return;
        int pos = items.indexOf(item);
        if(pos >= 0 && pos < items.size())
        {
            // The list and position are saved under topicTag with list type 10 so
            // ExhibitionActivity can open the same list; request code 1001 is matched in
            // onActivityResult.
            listState.index = pos;
            listState.items = items;
            listState.needRefresh = false;
            listState.itemType = ItemType.ESSAY;
            settings.saveListState(topicTag, 10, listState);
            Intent intent = new Intent(this, com.ss.android.essay.base.activity.ExhibitionActivity.class);
            intent.putExtra("tag", topicTag);
            intent.putExtra("index", pos);
            intent.putExtra("list_type", 10);
            intent.putExtra("view_comments", true);
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onItemAction(Essay item, ActionItem action)
    {
    }

    @Override
    public void onQueryDone(boolean success, FeedQuery request)
    {
        if(!isViewValid())
            return;
        // Responses whose query id is not the latest pageNumber are stale and ignored.
        if(request == null || request.queryId != pageNumber)
            return;
        if(!success)
        {
            // error 19 is not reported once items are shown
            if(request.errorCode != 19 || items.size() <= 0)
                ToastUtils.showToast(this, NetworkErrors.getErrorMessage(request.errorCode));
            if(refreshing)
            {
                pullRefreshView.onRefreshComplete();
                refreshing = false;
            }
            loading = false;
            topicAdapter.onLoadFailed();
            return;
        }
        // refreshing is reset before the merge, so its value is kept here to choose between
        // replacing and appending.
        boolean wasRefreshing = refreshing;
        if(refreshing)
        {
            pullRefreshView.onRefreshComplete();
            refreshing = false;
        }
        List parsedItems = settings.parseItems(request.rawItems, false);
        if(wasRefreshing)
        {
            items.clear();
            items.addAll(parsedItems);
        } else
        {
            // On append, only the items that filterNewItems returns for the current list are
            // added.
            List diffs = settings.filterNewItems(items, parsedItems);
            if(!diffs.isEmpty())
                items.addAll(diffs);
        }
        topicAdapter.setExtraInfo(request.extraInfo, request.extraTip);
        topicAdapter.setItems(items);
        // Whether the server has more decides if later scroll loads continue.
        listState.hasMore = request.hasMore;
        loading = false;
        refreshing = false;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.topic_activity;
    }

    @Override
    protected int getDayBackgroundColorId()
    {
        return R.color.main_bg;
    }

    @Override
    protected int getNightBackgroundColorId()
    {
        return R.color.main_bg_night;
    }

    @Override
    protected void init()
    {
        super.init();
        sectionHelper = new ItemActionHelper(this, this);
        // The screen width sets the header image width and is passed to the image loader.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        imageCache = new TaskInfo();
        int limit = 8;
        imageLoader = new ImageLoadOptions(this, imageCache, limit, 2, 4, new ImageCacheManager(this), screenWidth, -1);
        titleView.setText(R.string.title_topic);
        Intent intent = getIntent();
        if(intent != null)
            topic = intent.getStringExtra("topic");
        // The topic needs at least two characters because its first and last are stripped below,
        // e.g. "#cat#" becomes "cat"; shorter text closes the screen.
        if(StringUtils.isEmpty(topic) || topic.length() < 2)
        {
            finish();
            return;
        }
        dataLoader = new FeedDataLoader(this, this);
        topic = topic.substring(1, topic.length() - 1);
        pullRefreshView = (PullToRefreshSectionListView)findViewById(R.id.listview);
        listView = (ListView)pullRefreshView.getRefreshableView();
        pullRefreshView.setOnRefreshListener(new TopicRefreshListener(this));
        listView.setOnScrollListener(new TopicScrollListener(this));
        View header = LayoutInflater.from(this).inflate(R.layout.topic_head_layout, null, false);
        topicNameView = (TextView)header.findViewById(R.id.topic_name);
        topicDescriptionView = (TextView)header.findViewById(R.id.topic_description);
        topicImageView = (ImageView)header.findViewById(R.id.image);
        // The header shows the stripped topic wrapped in '#' again.
        topicNameView.setText((new StringBuilder()).append("#").append(topic).append("#").toString());
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(header);
        topicAdapter = new FeedAdapter(this, this, sectionHelper);
        registerAdapter(topicAdapter);
        listView.setRecyclerListener(topicAdapter);
        listView.setAdapter(topicAdapter);
        View toolbar = findViewById(R.id.tool_bar);
        toolbar.setOnClickListener(toolbarClickListener);
        TextView toolbarText = (TextView)toolbar.findViewById(R.id.post_comment);
        toolbarText.setText(R.string.topic_toolbar);
        // The entry event is logged, then the header info and the first page are requested.
        reportTopicEvent("enter");
        loadTopicInfo();
        loadTopics(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 1001 is the request code from onItemClick; other codes go first to the section helper,
        // then to the superclass if it did not handle them.
        if(requestCode == 1001)
        {
            // The list state saved before opening ExhibitionActivity is
            // reloaded, so the item index matches the list.
            if(resultCode == Activity.RESULT_OK && data != null && isViewValid() && !loading && items != null && !(items.isEmpty()))
            {
                pendingSelectionIndex = -1;
                listState = settings.getListState(topicTag, 10);
                if(listState != null)
                    items = listState.items;
                // The saved list state is reloaded so items match the list ExhibitionActivity
                // used; the returned index is then shifted by the header count plus 1, e.g. index
                // 3 with one header gives position 5.
                pendingSelectionIndex = data.getIntExtra("index", -1);
                pendingSelectionIndex += listView.getHeaderViewsCount() + 1;
            }
        } else
        if(sectionHelper == null || !sectionHelper.handleActivityResult(requestCode))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(imageCache != null)
            imageCache.stop();
        if(imageLoader != null)
            imageLoader.destroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The pending position is applied only when it falls within the items plus the header
        // offset, and it is cleared either way so it runs once.
        if(pendingSelectionIndex >= 0)
        {
            if(items != null && pendingSelectionIndex < items.size() + listView.getHeaderViewsCount() + 1)
                listView.setSelection(pendingSelectionIndex);
            pendingSelectionIndex = -1;
        }
        if(imageLoader != null)
            imageLoader.resume();
        // The adapter is refreshed because item data may have changed while another screen was in
        // front.
        if(topicAdapter != null)
            topicAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Pairs with resume() in onResume, pausing image loading while hidden.
        if(imageLoader != null)
            imageLoader.stop();
    }

    @Override
    public void onListCallback()
    {
    }


}
