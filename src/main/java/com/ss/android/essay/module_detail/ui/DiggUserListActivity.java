/*
 * Shows the users who voted on one item and lets the signed-in user follow or unfollow each of
 * them; the intent must supply the users as parcelable FollowFanItem entries plus an item id. A
 * click on a row's follow button runs a FollowFanTask on a small thread pool, and the task carries
 * the activity's WeakHandler. handleMsg then rewrites the item's status bits and redraws the row
 * only if its view holder still shows that item. Changes from this screen or from a returned
 * profile screen set dataChanged, and back navigation then hands the edited list back as the
 * result.
 */
package com.ss.android.essay.module_detail.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanItem;
import com.ss.android.essay.basemodel.essay.followfans.FollowFanTask;
import com.ss.android.essay.basemodel.essay.login.LoginResultListener;
import com.ss.android.essay.baseview.feed.widget.TaggedImageView;
import com.ss.android.essay.module_detail.DetailNavigator;
import com.ss.android.essay.module_detail.R;
import com.ss.android.essay.module_detail.comment.FollowFanAdapter;
import com.ss.android.essay.module_detail.helper.DialogHelper;
import com.ss.android.essay.module_detail.helper.EventHelper;
import com.ss.android.image.ImageConfig;
import com.ss.android.image.ImageLoader;
import com.ss.android.sdk.activity.BaseActivity;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements WeakHandler.IHandler so that the handler given to follow tasks calls back into
 * handleMsg.
 */
public class DiggUserListActivity extends BaseActivity implements WeakHandler.IHandler {
	private ListView listView;
	private TextView titleView;
	private TextView footerView;
	private AccountManager userManager;
	/**
	 * Avatar loader shared with the adapter; onResume, onStop and onDestroy drive its resume, stop
	 * and destroy calls.
	 */
	private ImageLoader imageConfig;
	private Executor executor;
	private FollowFanAdapter adapter;
	/**
	 * Passed to every follow task so that its outcome comes back to handleMsg.
	 */
	private WeakHandler handler = new WeakHandler(this);
	/**
	 * Set after a successful follow change or a profile result; onBackPressed returns voteUsers as
	 * the result only when this is true.
	 */
	private boolean dataChanged;
	/**
	 * The same list object is edited in place by follow results and by onActivityResult, and is
	 * handed to both the adapter and the caller.
	 */
	private ArrayList<FollowFanItem> voteUsers;
	private long itemId;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_like_user_list;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both extras are required: a null or empty list, or an id of zero or less, asks the
		// activity to finish.
		voteUsers = getIntent().getParcelableArrayListExtra("vote_users");
		if (voteUsers == null || voteUsers.isEmpty()) {
			finish();
		}
		itemId = getIntent().getLongExtra("item_id", 0);
		if (itemId <= 0) {
			finish();
		}

		initViews();
		initAdapter();
	}
	
	@Override
	public void init() {
		super.init();
		userManager = AccountManager.getInstance();
		executor = createExecutor();
	}
	
	private Executor createExecutor() {
		// Core 2, max 3, 60-second keep-alive; because the LinkedBlockingQueue is unbounded, extra
		// tasks wait in the queue and the pool never grows past two threads.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 3, 60 * 1000,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {

					@Override
					public Thread newThread(Runnable r) {
						return new Thread(r, "follow_fan_pool_thread");
					}

				});
		// Lets even the core threads exit after 60 s idle, so the pool holds no threads while no
		// follow request runs.
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}
	
	public void initViews() {
		listView = (ListView) super.findViewById(R.id.listview);
		listView.setScrollingCacheEnabled(false);
		View view = super.findViewById(R.id.title_bar);
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(R.string.ugc_title_vote_people);
		
		// The footer is added here, before initAdapter calls setAdapter, which older ListView
		// versions require.
		addFooterView();
	}
	
	@Override
	public void onBackPressed() {
		EventHelper.logEventWithExtra(this, "digged_users", "back", itemId, 0, null);
		// Without dataChanged no result is set, so the caller keeps its own copy of the list.
		if (dataChanged) {
			Intent i = new Intent();
			i.putParcelableArrayListExtra("vote_users", voteUsers);
			i.putExtra("item_id", itemId);
			setResult(RESULT_OK, i);
		}
		finish();
	}

	private void initAdapter() {
		adapter = new FollowFanAdapter(this, itemClickListener);
		adapter.setData(voteUsers);
		Resources res = getResources();
		int loadingId = R.drawable.ss_avatar;
		int avatarSize = res.getDimensionPixelSize(R.dimen.follow_fan_list_avatar_size);
		int avatarCorner = res.getDimensionPixelSize(R.dimen.follow_fan_list_avatar_corner);
		ImageConfig imageConfigFactory = DetailNavigator.getInstance().getViewFactory().createImageConfig(this);
		imageConfig = new ImageLoader(loadingId, null, imageConfigFactory, avatarSize, false, avatarCorner, true);
		adapter.setImageLoader(imageConfig);
		listView.setAdapter(adapter);
	}
	
	@Override
	public int getRootViewId() {
		return R.id.like_user_root_view;
	}
	
	/**
	 * Shared by all row views; the item comes from the view tag, or for the avatar from the
	 * TaggedImageView custom tag; a tag of any other type counts as no item and the click is
	 * ignored.
	 */
	private final View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Object tag = v.getTag();
			FollowFanItem item = null;
			try {
				item = (FollowFanItem) tag;
			} catch (ClassCastException e) {
				
			}
			if (item == null && id == R.id.avatar) {
				try {
					item = (FollowFanItem) ((TaggedImageView) v).getCustomTag();
				} catch (ClassCastException e) {

				}
			}
			if (item == null) {
				return;
			}
			if (id == R.id.user_name || id == R.id.user_description || id == R.id.avatar) {
				long userId = item.id;
				if (userId > 0) {
					openProfile(userId, item);
				}
			} else if (id == R.id.action_btn) {
				// follow button
				handleFollowClick(v, item);
			}
		}
	};
	
	/**
	 * Returns true on every path; with no network or no sign-in it only shows a toast and sends no
	 * request.
	 */
	public boolean handleFollowClick(View v, final FollowFanItem item) {
		if (!NetworkUtils.isNetworkAvailable(DiggUserListActivity.this)) {
			UIUtils.displayToast(DiggUserListActivity.this, R.string.network_unavailable);
			return true;
		}
		if (!userManager.isLogin()) {
			UIUtils.displayToast(DiggUserListActivity.this, R.string.login_first);
			return true;
		}
		// Bit 0x01 of status marks the user as already followed: status 1 or 3 asks for
		// confirmation and then unfollows, while 0 or 2 follows at once.
		boolean followed = (item.status & 0x01) != 0;
		//check current status,update it and update view
		if (followed) {
			DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					trackAction("remove_follow");
					executeFollow(item);
				}
			}, cancelListener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			};
			DialogHelper.showConfirmDialog(DiggUserListActivity.this, getString(R.string.confirm_to_unfollow), okListener, cancelListener);
		} else {
			trackAction("follow");
			executeFollow(item);
		}
		return true;
	}
	
	/**
	 * The button is swapped for the loading view only when the item is bound to a
	 * FollowFanViewHolder; the task is queued either way.
	 */
	public void executeFollow(FollowFanItem item) {
		// 启动后台task
		Runnable runnable = createFollowTask(item);
		if (item.attachedHolder instanceof FollowFanAdapter.FollowFanViewHolder) {
			FollowFanAdapter.FollowFanViewHolder holder = (FollowFanAdapter.FollowFanViewHolder) item.attachedHolder;
			holder.followButton.setVisibility(View.GONE);
			holder.loadingView.setVisibility(View.VISIBLE);
		}
		executor.execute(runnable);
	}

	public Runnable createFollowTask(FollowFanItem item) {
		FollowFanTask task = new FollowFanTask();
		task.callback = this;
		// The direction is fixed when the task is built: follow when bit 0x01 is clear; status
		// itself is not changed here, so handleMsg still sees the pre-request value.
		task.follow = (item.status & 0x01) == 0;
		task.handler = handler;
		task.userId = item.id;
		task.item = item;
		// running stays true until handleMsg or a failed login clears it, and updateItemView keeps
		// the loading view shown while it is set.
		item.running = true;
		return task;
	}
	
	private void trackAction(String action) {
		EventHelper.logEventSimple(this, action, "follow");
	}
	
	private void openProfile(long userId, FollowFanItem item) {
		if (userId <= 0) {
			return;
		}
		// The signed-in user's own id and any other id go through different view-factory calls;
		// only the second logs an other_profile event.
		if (userManager.isLogin() && userManager.getUserId() == userId) {
			DetailNavigator.getInstance().getViewFactory().canNavigate(DiggUserListActivity.this, userId, -1);
		} else {
			EventHelper.logEventWithExtra(this, "other_profile", "digged_users", item.id, 0, null);
			DetailNavigator.getInstance().getViewFactory().trackEvent(DiggUserListActivity.this, userId, -1, 0);
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Nothing is done for the image loader in onPause; it is resumed here and stopped in
		// onStop.
		imageConfig.resume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		imageConfig.stop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		imageConfig.destroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_OK is handled; the extras give a user id and two flags,
		// which are applied to the first item with that id.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				if (data == null) {
					return;
				}
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					long userId = bundle.getLong("user_id");
					boolean setFollowOnProfile = bundle.getBoolean("is_following");
					boolean followed = bundle.getBoolean("is_followed");
					for (FollowFanItem item : voteUsers) {
						if (item.id != userId) {
							continue;
						}
						item.followed = followed;
						// Example: is_following and is_followed both true give status 3,
						// is_following alone gives 1, and is_following false gives 2 whatever
						// is_followed says.
						if (setFollowOnProfile) {
							if (followed) {
								item.status = 3;
							} else {
								item.status = 1;
							}
						} else {
							item.status = 2;
						}
						break;
					}
					// The adapter is reset and dataChanged is set even when no item matched the
					// id.
					adapter.setData(voteUsers);
					dataChanged = true;
				}
			}
		}
	}
	
	private void addFooterView() {
		footerView = new TextView(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(params);
		footerView.setText(R.string.ugc_title_vote_hint);
		footerView.setTextColor(getResources().getColor(R.color.s3));
		footerView.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.list_footer_margin_top);
		footerView.setPadding(0, padding, 0, padding);
		listView.addFooterView(footerView, null, true);
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		// follow task succeeded
		case FollowFanTask.MSG_DONE:
		// follow task failed
		case FollowFanTask.MSG_FAILED:
			// A message whose obj is not a FollowFanItem is ignored.
			if (msg.obj instanceof FollowFanItem) {
				FollowFanItem item = (FollowFanItem) msg.obj;
				if (msg.what == FollowFanTask.MSG_DONE) {
					// status still holds the value from before the request, so a set bit means
					// this was an unfollow and count is -1; a follow gives +1.
					int count = ((item.status & 0x01) != 0) ? -1 : 1; 
					DetailNavigator.getInstance().getViewFactory().setTheme(count);
					if ((item.status & 0x01) != 0) {
						DetailNavigator.getInstance().getViewFactory().setFavorite(item.id, true);
					}

					// 更新item状态
					if ((item.status & 0x01) == 0) {
						// 之前为false
						if (!item.followed) {
							// Following a user who already follows back (item.followed) gives
							// mutual status 3, otherwise 1; an unfollow always gives 2.
							item.status = 0x01;
						} else {
							item.status = 0x03;
						}
						EventHelper.logEventWithExtra(DiggUserListActivity.this, "follow",
								"digged_users", item.id, 0, null);
					} else {
						item.status = 0x02;
						EventHelper.logEventWithExtra(DiggUserListActivity.this, "remove_follow",
								"digged_users", item.id, 0, null);
					}
					dataChanged = true;
					
				}
				// Cleared on both success and failure, so updateItemView stops showing the loading
				// view.
				item.running = false;
				FollowFanAdapter.FollowFanViewHolder holder = null;
				FollowFanItem currentItem = null;
				// A null holder or a holder of another type leaves currentItem null, which skips
				// the row update.
				try {
					holder = (FollowFanAdapter.FollowFanViewHolder) item.attachedHolder;
					currentItem = (FollowFanItem) holder.getItem();
				} catch (ClassCastException e) {
					currentItem = null;
				} catch (NullPointerException e) {
					currentItem = null;
				}
				// 判断是否用同一个对象，如果是的话，UI更新
				if (currentItem == item && item != null && currentItem != null) {
					// On failure status is unchanged, so after the toast the row is redrawn in its
					// old state.
					if (msg.what != FollowFanTask.MSG_DONE) {
						UIUtils.displayToast(DiggUserListActivity.this, R.string.please_try_again);
					}
					holder.loadingView.setVisibility(View.GONE);
					holder.followButton.setVisibility(View.VISIBLE);
					// 执行动画
					if ((item.status & 0x01) != 0) {
						holder.followedIcon.setVisibility(View.VISIBLE);
						holder.followedIcon.startAnimation(holder.animation);
						item.animationRunning = true;
					}
					updateItemView(holder, item);
				}
			}
			break;
		// login required
		case 1069:
			final Object data = msg.obj;
			// The item stays captured by the listener: a successful login queues a new follow task
			// for it, and a failed one clears running and restores the row the same way a finished
			// request does.
			DetailNavigator.getInstance().getViewFactory().registerLoginListener(this, new LoginResultListener() {
				
				@Override
				public void onLoginResult(boolean success) {
					FollowFanItem currentItem = null;
					if (success) {
						if (data instanceof FollowFanItem) {
							executor.execute(createFollowTask((FollowFanItem) data));
						}
					} else {
						if (data instanceof FollowFanItem) {
							FollowFanItem clickedItem = (FollowFanItem) data;
							clickedItem.running = false;
							FollowFanAdapter.FollowFanViewHolder holder = null;
							try {
								holder = (FollowFanAdapter.FollowFanViewHolder) clickedItem.attachedHolder;
								currentItem = (FollowFanItem) holder.getItem();
							} catch (ClassCastException e1) {
								currentItem = null;
							} catch (NullPointerException e2) {
								currentItem = null;
							}
							if (currentItem == clickedItem && clickedItem != null && currentItem != null) {
								holder.loadingView.setVisibility(View.GONE);
								holder.followButton.setVisibility(View.VISIBLE);
								// 执行动画
								if ((clickedItem.status & 0x01) != 0) {
									holder.followedIcon.setVisibility(View.VISIBLE);
									holder.followedIcon.startAnimation(holder.animation);
									clickedItem.animationRunning = true;
								}
								updateItemView(holder, clickedItem);
							} 
						} 
					} 
					return;
				}});
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * While running, only the loading view shows; otherwise the button is hidden when signed out
	 * and on the user's own row, and shown on every other row; label and color are refreshed in
	 * both cases.
	 */
	private void updateItemView(FollowFanAdapter.FollowFanViewHolder viewHolder, FollowFanItem item) {
		if (item.running) {
			viewHolder.followButton.setVisibility(View.GONE);
			viewHolder.loadingView.setVisibility(View.VISIBLE);
		} else {
			if (!item.animationRunning) {
				viewHolder.followedIcon.clearAnimation();
			}
			boolean isLogin = userManager.isLogin();
			if (isLogin && userManager.getUserId() == item.id) {
				viewHolder.followButton.setVisibility(View.GONE);
			} else {
				if (isLogin) {
					viewHolder.followButton.setVisibility(View.VISIBLE);
				} else {
					viewHolder.followButton.setVisibility(View.GONE);
				}
			}
			viewHolder.loadingView.setVisibility(View.GONE);
		}
		updateFollowLabel(viewHolder.followButton, item);
		updateFollowColor(viewHolder.followButton, item);
	}
	
	/**
	 * The color depends only on bit 0x01, so statuses 1 and 3 share one color and 0 and 2 share
	 * the other.
	 */
	private void updateFollowColor(TextView followBtn, FollowFanItem item) {
		boolean isFollowing = (item.status & 0x01) != 0;
		int color = R.color.s4;
		if (isFollowing) {
			color = R.color.my_description_text_color;
		}
		followBtn.setTextColor(getResources().getColor(color));
	}

	/**
	 * The label matches whole values, not the bit: 1 and 2 each have their own text, and every
	 * other value, 0 and 3 included, shows the mutual-follow text as selected.
	 */
	private void updateFollowLabel(TextView toFollowView, FollowFanItem item) {
		String strFollow = null;
		if (item.status == 0x01) {
			strFollow = getString(R.string.followed_tip);
			toFollowView.setSelected(true);
		} else if (item.status == 0x02) {
			strFollow = getString(R.string.follow_tip);
			toFollowView.setSelected(false);
		} else {
			strFollow = getString(R.string.follow_each_other); 
			toFollowView.setSelected(true);
		}
		toFollowView.setText(strFollow);
	}
}
