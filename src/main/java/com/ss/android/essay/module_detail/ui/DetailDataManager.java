/*
 * Backs a detail screen that pages through essays. It reads launch arguments to choose either a
 * shared feed list or a single item fetched by id, and keeps a filtered copy of that list that the
 * screen reads items and positions from. Background threads started with safeHandler report stat,
 * vote-user and detail results into handleMsg, which updates the matching essay and calls back
 * into DetailView. loadMore sends a FeedRequest whose result arrives in onQueryFinished, where it
 * is merged into the raw list before the filtered list is rebuilt. Most methods first ask
 * PatchProxy whether a replacement is registered for their id, and if so they return its
 * dispatched result instead of running their own body. readArguments must run first, because most
 * other methods read the feedData or items it sets.
 */
package com.ss.android.essay.module_detail.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.stat.EssayStatThread;
import com.ss.android.essay.basemodel.essay.stat.EssayStatThread.EssayStatUpdate;
import com.ss.android.essay.basemodel.essay.feed.listener.FeedListener;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.basemodel.essay.feed.data.FeedListData;
import com.ss.android.essay.mi_detail.contract.DetailDataSource;
import com.ss.android.essay.mi_detail.contract.DetailEssayActions;
import com.ss.android.essay.module_detail.DetailNavigator;
import com.ss.android.essay.module_detail.helper.EventHelper;
import com.ss.android.essay.module_detail.query.DetailQueryThread;
import com.ss.android.essay.module_detail.query.QueryDiggThread;
import com.ss.android.essay.module_detail.query.QueryDiggThread.FollowFanResult;
import com.ss.android.sdk.ItemType;
import com.ss.android.sdk.data.CommentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetailDataManager implements WeakHandler.IHandler, FeedListener {

	public static ChangeQuickRedirect patchRedirect;
	/**
	 * Position in the filtered items list, not in feedData.feedItems; use toFeedIndex and
	 * toFilteredIndex to convert between the two.
	 */
	public int currentIndex;
	/**
	 * True when the screen shows a single item fetched by id rather than a shared feed list; in
	 * that mode removeItem does nothing.
	 */
	public boolean loadById;
	public boolean fromFeedIndex;
	public String intentFrom;
	int listId;
	int feedId;
	int categoryId;
	@Deprecated
	int categoryLevel;
	long activityId;
	int mixType;
	long hotCommentId;
	long stickCommentId;
	boolean viewComments;
	boolean fromNotification;
	String actionStatistics;
	/**
	 * Id handed to DetailQueryThread and QueryDiggThread when loading in by-id mode.
	 */
	long detailId;
	int startPlayPos;
	/**
	 * Fixed to currentIndex once readArguments succeeds, and read by isSelected.
	 */
	int selectedIndex;
	CommentItem fakeComment;
	private DetailView view;
	/**
	 * Holds this manager weakly and is passed to every background thread, so their results arrive
	 * in handleMsg.
	 */
	private WeakHandler safeHandler;
	/**
	 * Returned by the view factory when this manager is bound as the FeedListener, and passed back
	 * to it with each paging request.
	 */
	private Handler uiHandler;
	private DetailDataSource feedManager;
	private DetailEssayActions essayStore;

	private Context context;

	/**
	 * Stays set from loadMore until onQueryFinished accepts the matching reply, so only one page
	 * request is in flight at a time.
	 */
	private boolean isLoadingMore;

	/**
	 * Incremented for each paging request, so onQueryFinished can drop replies whose seq no longer
	 * matches.
	 */
	private int requestSeq;

	/**
	 * Raw list with every entry, hidden ones included: either the shared list for this feed or a
	 * one-item list built in readArguments.
	 */
	private FeedListData feedData;

	/**
	 * Filtered view of feedData.feedItems built by filterItems; the positions the screen uses
	 * index into this list.
	 */
	private List<FeedItem> items;

	private boolean videoOnly;

	DetailDataManager(Context context, DetailView view, boolean videoOnly) {
		this.view = view;
		this.context = context;
		safeHandler = new WeakHandler(this);
		uiHandler = DetailNavigator.getInstance().getViewFactory().bindEssayHolder(
				this.context, this);
		feedManager = DetailNavigator.getInstance().getDetailData();
		essayStore = DetailNavigator.getInstance().getEssayActions();

		items = new ArrayList<FeedItem>();
		this.videoOnly = videoOnly;
	}

	/**
	 * Returns false when nothing can be shown. Loading by id needs either detail_id > 0 or a valid
	 * ad_index into the shared list; list mode needs a non-empty shared list.
	 */
	boolean readArguments(Bundle arguments) {
		if (PatchProxy.isSupport(new Object[] { arguments }, this,
				patchRedirect, false, 5844,
				new Class[] { Bundle.class }, boolean.class)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[] { arguments },
					this, patchRedirect, false, 5844,
					new Class[] { Bundle.class }, boolean.class);
		} else {
			hotCommentId = arguments.getLong("hot_comment_id", 0);
			stickCommentId = arguments.getLong("stick_comment_id", 0);
			viewComments = arguments.getBoolean("view_comments", false);

			fakeComment = (CommentItem) arguments.getSerializable("feed_fake_comment");
			int feedIndex = arguments.getInt("ad_index", -1);
			feedId = arguments.getInt("feed_id", 0);
			FeedListData feedData = feedManager.getEssayAt(feedId);
			boolean isDetailId = arguments.getBoolean("get_detail_by_id", false);
			// Falls back to loading by id when the shared list for feed_id is missing or empty,
			// even if get_detail_by_id was not set.
			loadById = isDetailId || feedData == null || feedData.feedItems.isEmpty();
			intentFrom = arguments.getString("intent_from", "");
			if (!isDetailId && (feedData == null || feedData.feedItems.isEmpty())) {
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("want to enter " + feedId + " " + feedManager.getCount());

				for (Map.Entry<String, FeedListData> e : feedManager.getEssayMap()
						.entrySet()) {
					if (e.getValue() != null && e.getValue().feedItems != null)
						stringBuilder.append(e.getKey() + ":" + e.getValue().feedItems.size() + " ");
					else
						stringBuilder.append(e.getKey() + ":0 ");
				}
			}

			if (loadById) {
				fromNotification = arguments.getBoolean("from_notification", false);
				detailId = arguments.getLong("detail_id", 0);

				if (detailId <= 0 && feedIndex < 0) {
					return false;
				}
				currentIndex = 0;
				startPlayPos = arguments.getInt("start_play_pos", 0);

				// With an ad_index, only that one entry of the shared list is copied into a fresh
				// FeedListData, so the screen shows just that item.
				if (feedIndex >= 0) {
					fromFeedIndex = true;
					feedId = arguments.getInt("feed_id", 0);
					if (feedData == null
							|| feedData.feedItems.isEmpty()
							|| feedIndex >= feedData.feedItems.size()) {
						return false;
					}

					this.feedData = new FeedListData();
					this.feedData.feedItems.add(feedData.feedItems.get(feedIndex));
					refreshItems();
				}
			} else {
				listId = arguments.getInt("list_id", 0);
				categoryId = arguments.getInt("category_id", 0);
				categoryLevel = arguments.getInt("category_level", 0);
				activityId = arguments.getLong("activity_id", 0);
				currentIndex = arguments.getInt("index", 0);
				actionStatistics = arguments.getString("action_statistics_string");
				mixType = arguments.getInt("mix_type", 0);
				startPlayPos = arguments.getInt("start_play_pos", 0);

				if (feedData == null) {
					return false;
				} else if (feedData.feedItems.isEmpty()) {
					// An empty shared list is reported as an event, together with device model,
					// brand and OS version, before the screen refuses to open.
					EventHelper.logEventSimple(context, "detail_not_enter", "listdata_empty:" + feedId);
					String os_version = android.os.Build.VERSION.RELEASE; //操作系统版本
					String model = android.os.Build.MODEL; //手机型 号
					String brand = android.os.Build.BRAND; //手机品牌

					// Caps the OS version at its first 10 characters.
					if (os_version != null && os_version.length() > 10) {
						os_version = os_version.substring(0, 10);
					}
					EventHelper.logEventSimple(context, "detail_not_enter_device", "device_type:" + model + " device_brand:" + brand + " os_version:" + os_version);
					return false;
				} else {
					this.feedData = feedData;
				}
				refreshItems();
				// The index argument counts entries in the raw list. It is mapped into the
				// filtered list and falls back to 0 when it is out of range.
				currentIndex = toFilteredIndex(currentIndex);
				if (currentIndex < 0 || currentIndex >= items.size()) {
					currentIndex = 0;
				}
				// Releases the shared entry now that this manager holds its own reference to the
				// list.
				feedManager.removeEssayAt(listId);
			}
			selectedIndex = currentIndex;
		}

		return true;

	}

	public void refreshItems() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect,
				false, 5845, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5845, new Class[0], void.class);
		} else {
			// Replaces the items reference with a new list; onQueryFinished instead refills the
			// existing list in place.
			items = filterItems(feedData.feedItems);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		if (PatchProxy.isSupport(new Object[] { msg }, this, patchRedirect, false, 5846, new Class[] { Message.class }, void.class)) {
			PatchProxy.accessDispatch(new Object[] { msg }, this, patchRedirect, false, 5846, new Class[] { Message.class }, void.class);
		} else {
			switch (msg.what) {
			case EssayStatThread.MSG_STAT_UPDATED:
				if (msg.obj != null && msg.obj instanceof EssayStatUpdate) {
					updateEssayCounts((EssayStatUpdate) msg.obj);
				}
				break;
			// Replaces the whole filtered list with the single delivered item. onListReady is
			// called even when obj is not a FeedItem.
			case 10006:
				if (msg.obj != null && msg.obj instanceof FeedItem) {
					FeedItem item = (FeedItem) msg.obj;
					if (items == null) {
						items = new ArrayList<FeedItem>();
					} else {
						items.clear();
					}
					items.add(item);
				}
				view.onListReady();
				break;
			case 10007:
				view.onError();
				break;
			case 10014:
			case 10015:
				if (msg.obj != null && msg.obj instanceof FollowFanResult) {
					updateVoteUsers((FollowFanResult) msg.obj);
				}
				break;
			}
		}
	}

	public FeedItem getCurrentItem() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5847, new Class[0], FeedItem.class)) {
			return (FeedItem) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5847, new Class[0], FeedItem.class);
		} else {
			// Returns null instead of throwing when the list is empty or currentIndex is out of
			// range.
			return items == null || items.isEmpty() || currentIndex < 0 || currentIndex >= items.size() ? null
					: items.get(currentIndex);
		}
	}

	void loadComments() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5848, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5848, new Class[0], void.class);
		} else {
			// Its results arrive later as messages to handleMsg through safeHandler.
			new DetailQueryThread(safeHandler, detailId, fromNotification).start();
		}
	}

	void loadDetail() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5849, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5849, new Class[0], void.class);
		} else {
			requestEssayDetail(detailId);
		}
	}

	private void requestEssayDetail(long groupId) {
		if (PatchProxy.isSupport(new Object[] { new Long(groupId) }, this, patchRedirect, false, 5850, new Class[] { long.class }, void.class)) {
			PatchProxy.accessDispatch(new Object[] { new Long(groupId) }, this, patchRedirect, false, 5850, new Class[] { long.class }, void.class);
		} else {
			// The query result is built around groupId; handleMsg routes FollowFanResult objects
			// to updateVoteUsers, which matches them by that groupId.
			FollowFanResult result = new FollowFanResult();
			result.groupId = groupId;
			new QueryDiggThread(safeHandler, result).start();
		}
	}

	public void refreshEssay(Essay essay) {
		if (PatchProxy.isSupport(new Object[] { essay }, this, patchRedirect, false, 5851, new Class[] { Essay.class }, void.class)) {
			PatchProxy.accessDispatch(new Object[] { essay }, this, patchRedirect, false, 5851, new Class[] { Essay.class }, void.class);
		} else {
			// A null essay is ignored. Otherwise both the stat refresh and the vote-user query are
			// started for the essay's item id.
			if (essay != null) {
				EssayStatUpdate update = new EssayStatUpdate();
				update.itemId = essay.mItemId;
				new EssayStatThread(safeHandler, update).execute();
				requestEssayDetail(essay.mItemId);
			}
		}
	}

	/**
	 * The index is clamped to the raw list, and the entry found there is looked up in the filtered
	 * list. With raw [A(hidden), B, C] and filtered [B, C], index 2 finds C and returns 1, index 0
	 * finds A, which is absent, so indexOf gives -1 and the result is 0, and index 5 is clamped to
	 * 2.
	 */
	public int toFilteredIndex(int originIndex) {
		if (PatchProxy.isSupport(new Object[] { new Integer(originIndex) }, this, patchRedirect, false, 5852, new Class[] { int.class }, int.class)) {
			return (Integer) PatchProxy.accessDispatch(new Object[] { new Integer(originIndex) }, this, patchRedirect, false, 5852, new Class[] { int.class }, int.class);
		} else {
			if (originIndex >= feedData.feedItems.size()) {
				originIndex = feedData.feedItems.size() - 1;
			}
			originIndex = originIndex < 0 ? 0 : originIndex;
			FeedItem targetItem = feedData.feedItems.get(originIndex);
			int filteredIndex = items.indexOf(targetItem);
			return filteredIndex > 0 ? filteredIndex : 0;
		}
	}

	/**
	 * Inverse of toFilteredIndex. With filtered [B, C] and raw [A, B, C], index 1 finds C and
	 * returns raw index 2. An empty filtered list gives 0.
	 */
	public int toFeedIndex(int filteredIndex) {
		if (PatchProxy.isSupport(new Object[] { new Integer(filteredIndex) }, this, patchRedirect, false, 5853, new Class[] { int.class }, int.class)) {
			return (Integer) PatchProxy.accessDispatch(new Object[] { new Integer(filteredIndex) }, this, patchRedirect, false, 5853, new Class[] { int.class }, int.class);
		} else {
			if (filteredIndex >= items.size()) {
				filteredIndex = items.size() - 1;
			}
			filteredIndex = filteredIndex < 0 ? 0 : filteredIndex;
			if (filteredIndex < items.size()) {
				FeedItem targetItem = items.get(filteredIndex);
				int originIndex = feedData.feedItems.indexOf(targetItem);
				return originIndex > 0 ? originIndex : 0;
			} else {
				return 0;
			}
		}
	}

	public void loadMore() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5854, new Class[0], void.class)) {
			PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5854, new Class[0], void.class);
		} else {
			// While a request is outstanding, further calls return straight away.
			if (isLoadingMore) {
				return;
			}

			boolean loadedCache = false;
			int itemLimit = 20;
			// Offline, paging is allowed only while cached pages remain, and the request is marked
			// to load from cache. On Wi-Fi it needs hasMore and asks for 30 items. On other
			// networks it asks for 20 without checking hasMore.
			if (!NetworkUtils.isNetworkAvailable(context)) {
				if (feedData.hasCachedMore) {
					loadedCache = true;
				} else {
					return;
				}
			} else if (NetworkUtils.isWifi(context)) {
				if (feedData.hasMore) {
					itemLimit = 30;
				} else {
					return;
				}
			}

			int lastPosition = items.size();
			// The next page starts after the cursor time of the last filtered item, so the
			// filtered list must not be empty here.
			long maxTime = items.get(lastPosition - 1).getCursorTime(); // last
																		// cursor

			isLoadingMore = true;
			requestSeq++;
			FeedRequest request = new FeedRequest(requestSeq, loadedCache,
					listId, categoryId, categoryLevel, 0, maxTime, itemLimit, false);
			request.mixType = mixType;
			DetailNavigator.getInstance().getViewFactory().bindHandler(context, uiHandler, request);
		}
	}

	@Override
	public void onQueryFinished(boolean success, FeedRequest request) {
		if (PatchProxy
				.isSupport(
						new Object[] { new Byte((success ? (byte) 1 : (byte) 0)), request },
						this, patchRedirect, false, 5855, new Class[] {
								boolean.class, FeedRequest.class }, void.class)) {
			PatchProxy.accessDispatch(
					new Object[] { new Byte((success ? (byte) 1 : (byte) 0)), request },
					this, patchRedirect, false, 5855, new Class[] {
							boolean.class, FeedRequest.class }, void.class);
		} else {
			// Replies other than the latest request are dropped without clearing isLoadingMore.
			if (request == null || request.seq != requestSeq) {
				return;
			}
			isLoadingMore = false;
			if (success) {
				List<FeedItem> essays = feedManager.mergeEssays(
						feedData.feedItems, request.items);
				if (request.loadMore) {
					// Cached paging is marked finished only when the merge added nothing and the
					// request reports no cache.
					feedData.hasCachedMore = essays.isEmpty() && !request.hasCache ? false
							: true;
				} else {
					feedData.hasMore = request.hasMore;
				}

				if (request.loadMore && !essays.isEmpty()) {
					feedData.loadedMore = true;
				}

				// The filtered list is refilled in place rather than replaced, so the instance
				// stays the same; the view is told only when new entries arrived.
				if (!essays.isEmpty()) {
					feedData.feedItems.addAll(essays);
					if (items == null) {
						items = filterItems(feedData.feedItems);
					} else {
						items.clear();
						items.addAll(filterItems(feedData.feedItems));
					}
					// For this list id only, the list's cursor time is taken from the last newly
					// merged entry.
					if (55 == listId) {
						int lastPosition = essays.size();
						feedData.cursorTime = essays.get(lastPosition - 1)
								.getCursorTime();
					}
					view.onMoreLoaded();
				}
			}
		}
	}

	/**
	 * Returns a new list in source order, without null or hidden entries. In video-only mode it
	 * keeps type-1 essays that have a usable video cover and type-8 essays. Otherwise it drops
	 * entries of type 0 and 10, entries without an essay, articles, essays showing a status block,
	 * and real videos that have no cover.
	 */
	private List<FeedItem> filterItems(List<FeedItem> data) {
		if (PatchProxy.isSupport(new Object[] { data }, this,
				patchRedirect, false, 5856,
				new Class[] { List.class }, List.class)) {
			return (List<FeedItem>) PatchProxy.accessDispatch(new Object[] { data },
					this, patchRedirect, false, 5856,
					new Class[] { List.class }, List.class);
		} else {
			List<FeedItem> nitems = new ArrayList<FeedItem>();
			if (data == null || data.isEmpty()) {
				return nitems;
			}

			for (FeedItem item : data) {
				if (item == null) {
					continue;
				}
				if (item.hidden) {
					continue;
				}

				if (videoOnly) {
					if (item != null && item.itemType == 1
							&& item.essay != null
							&& item.essay.mItemType == ItemType.ESSAY
							&& item.essay.hasAvaliableVideoCover()) {
						nitems.add(item);
					}
					if (item != null && item.itemType == 8
							&& item.essay != null
							&& item.essay.mItemType == ItemType.ESSAY) {
						nitems.add(item);
					}
				} else {
					if (item != null && item.itemType != 0
							&& item.essay != null
							&& item.essay.mItemType != ItemType.ARTICLE
							&& !item.essay.showStatusBlock()
							&& (!item.essay.isRealVideo() || item.essay
									.hasAvaliableVideoCover())
							&& item.itemType != 10) {
						nitems.add(item);
					}
				}
			}
			return nitems;
		}
	}

	/**
	 * Unlike updateEssayCounts, this visits every type-1 item by the same user, so several essays
	 * can be updated in one call.
	 */
	public void updateUserInfo(Essay src) {
		if (PatchProxy.isSupport(new Object[] { src }, this, patchRedirect, false, 5857, new Class[] { Essay.class }, void.class)) {
			PatchProxy.accessDispatch(new Object[] { src }, this, patchRedirect, false, 5857, new Class[] { Essay.class }, void.class);
		} else {
			if (src == null) {
				return;
			}
			int count = items.size();
			for (int i = 0; i < count; i++) {
				FeedItem item = items.get(i);
				if (item == null || item.essay == null) {
					continue;
				}
				if (item.itemType != 1) {
					continue;
				}

				if (item.essay.mUserId == src.mUserId) {
					boolean changed = false;
					Essay essay = item.essay;

					if (essay.mIsFollowing != src.mIsFollowing) {
						essay.mIsFollowing = src.mIsFollowing;
						changed = true;
					}
					if (essay.mUgcCount != src.mUgcCount) {
						essay.mUgcCount = src.mUgcCount;
						changed = true;
					}
					if (essay.mFollowers != src.mFollowers) {
						essay.mFollowers = src.mFollowers;
						changed = true;
					}
					// User text is rebuilt when it was never built or a user field changed. A
					// matching item id forces showEssay even when nothing differs.
					if (essay.mUserStr == null || changed) {
						essay.updateUser();
						changed = true;
					}
					if (essay.mItemId == src.mItemId) {
						changed = true;
					}

					if (changed) {
						essayStore.showEssay(essay);
					}
				}
			}
		}
	}

	private void updateEssayCounts(EssayStatUpdate update) {
		if (PatchProxy.isSupport(new Object[] { update }, this, patchRedirect, false, 5858, new Class[] { EssayStatUpdate.class }, void.class)) {
			PatchProxy.accessDispatch(new Object[] { update }, this, patchRedirect, false, 5858, new Class[] { EssayStatUpdate.class }, void.class);
		} else {
			if (update == null) {
				return;
			}
			int count = items.size();
			for (int i = 0; i < count; i++) {
				FeedItem item = items.get(i);
				if (item == null || item.essay == null) {
					continue;
				}
				if (item.itemType != 1) {
					continue;
				}

				// Only the first type-1 item with this id is handled, and the loop ends there
				// whether or not anything changed.
				if (item.essay.mItemId == update.itemId) {
					boolean changed = false;
					Essay essay = item.essay;
					if (essay.mBuryCount != update.buryCount) {
						essay.mBuryCount = update.buryCount;
						changed = true;
					}
					if (essay.mDiggCount != update.diggCount) {
						essay.mDiggCount = update.diggCount;
						changed = true;
					}
					if (essay.mCommentCount != update.commentCount) {
						essay.mCommentCount = update.commentCount;
						changed = true;
					}
					if (essay.mIsFollowing != update.isFollowing) {
						essay.mIsFollowing = update.isFollowing;
						changed = true;
					}

					// 更新用户信息
					if (update.userInfo != null) {
						if (essay.mUgcCount != update.userInfo.ugcCount
								|| essay.mFollowers != update.userInfo.followers
								|| essay.mFollowings != update.userInfo.followings
								|| essay.isLiving() != update.userInfo.living) {
							essay.updateUser(update.userInfo);
							// Title colours are refreshed only when the context is a
							// DetailActivity.
							if (context instanceof DetailActivity) {
								((DetailActivity) context).updateTitleColorsForIndex();
							}
							changed = true;
						}
					}

					if (changed) {
						// showEssay runs on a new ThreadPlus, while the view is notified on the
						// current thread, possibly before showEssay has run.
						new ThreadPlus() {

							public static ChangeQuickRedirect patchRedirect;

							@Override
							public void run() {
								if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5843, new Class[0], void.class)) {
									PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5843, new Class[0], void.class);
								} else {
									essayStore.showEssay(essay);
								}
							}
						}.start();
						view.onEssayChanged(essay);
					}
					return;
				}
			}

		}
	}

	private void updateVoteUsers(FollowFanResult update) {
		if (PatchProxy.isSupport(new Object[] { update }, this, patchRedirect, false, 5859, new Class[] { FollowFanResult.class }, void.class)) {
			PatchProxy.accessDispatch(new Object[] { update }, this, patchRedirect, false, 5859, new Class[] { FollowFanResult.class }, void.class);
		} else {
			if (update == null) {
				return;
			}
			int count = items.size();
			for (int i = 0; i < count; i++) {
				FeedItem item = items.get(i);
				if (item == null || item.essay == null) {
					continue;
				}
				if (item.itemType != 1) {
					continue;
				}

				if (item.essay.mItemId == update.groupId) {
					boolean changed = false;
					Essay essay = item.essay;
					// Vote users are replaced when none were set yet or when the list differs by
					// equals.
					if (essay.voteUsers == null
							|| !essay.voteUsers.equals(update.users)) {
						essay.voteUsers = update.users;
						changed = true;
					}

					if (changed) {
						view.onEssayChanged(essay);
					}
					return;
				}
			}
		}
	}

	public int getItemCount() {
		if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 5860, new Class[0], int.class)) {
			return (Integer) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 5860, new Class[0], int.class);
		} else {
			return items.size();
		}
	}

	public FeedItem getItem(int pos) {
		if (PatchProxy.isSupport(new Object[] { new Integer(pos) }, this, patchRedirect, false, 5861, new Class[] { int.class }, FeedItem.class)) {
			return (FeedItem) PatchProxy.accessDispatch(new Object[] { new Integer(pos) }, this, patchRedirect, false, 5861, new Class[] { int.class }, FeedItem.class);
		} else {
			if (pos >= 0 && pos < items.size()) {
				return items.get(pos);
			} else {
				return null;
			}
		}
	}

	boolean removeItem(FeedItem item) {
		if (PatchProxy.isSupport(new Object[] { item }, this, patchRedirect, false, 5862, new Class[] { FeedItem.class }, boolean.class)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[] { item }, this, patchRedirect, false, 5862, new Class[] { FeedItem.class }, boolean.class);
		} else {
			// In by-id mode nothing is removed and false is returned. Otherwise the filtered list
			// is touched only if the raw list held the item, and true means it was removed from
			// both.
			boolean result = loadById ? false : feedData.feedItems.remove(item);
			return result && items.remove(item);
		}
	}

	void setCursor(int pos) {
		if (PatchProxy.isSupport(new Object[] { new Integer(pos) }, this, patchRedirect, false, 5863, new Class[] { int.class }, void.class)) {
			PatchProxy.accessDispatch(new Object[] { new Integer(pos) }, this, patchRedirect, false, 5863, new Class[] { int.class }, void.class);
		} else {
			// Accepts pos from 0 up to and including size, and records it on the list data rather
			// than in this manager.
			if (pos >= 0 && pos <= feedData.feedItems.size()) { // pos在[0, size]
				feedData.selectedIndex = pos;
			}
		}
	}

	public int getListId() {
		return listId;
	}

	public boolean isSelected(int index) {
		return selectedIndex == index;
	}
}
