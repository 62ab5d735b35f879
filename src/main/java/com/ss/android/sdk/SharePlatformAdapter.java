/*
 * Binds share-platform item views to the account manager's platform list and toggles selection on
 * click. loadPlatforms must run first, because the update and click paths index platforms by each
 * view's Integer tag. Clicking a logged-in platform flips selected, or secondarySelected in
 * secondary state, then redraws the view. Clicking a logged-out platform remembers it and starts
 * AuthorizeActivity with request code 1001. A later updateAllViews selects that platform once it
 * reports logged in.
 */
package com.ss.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.ies.uikit.base.BaseFragment;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.R;
import com.ss.android.sdk.activity.AuthorizeActivity;
import com.ss.android.sdk.app.AccountRefreshListener;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.data.PlatformItem;

import java.util.ArrayList;
import java.util.Arrays;

public class SharePlatformAdapter {
	/**
	 * refreshUi runs after every click toggle and after every full update.
	 */
	public static interface RefreshHost extends AccountRefreshListener {
		public void refreshUi();
	}
	protected RefreshHost host;
	protected BaseFragment hostFragment;
	protected Context context;
	LayoutInflater inflater;
	protected AccountManager platformManager;
	protected PlatformItem [] platforms;
	/**
	 * updateAllViews walks these views, and each one is expected to carry its platform index as an
	 * Integer tag.
	 */
	protected ArrayList<View> itemViews = new ArrayList<View>();
	protected boolean hideQzone = false;
	View.OnClickListener clickListener = new PlatformClickListener(this);
	ColorMatrixColorFilter grayFilter;
	protected String selectedPlatform;
	boolean colorFilterEnabled = true;
	/**
	 * When true, selection reads and writes secondarySelected instead of selected, so a platform
	 * can hold two separate selections.
	 */
	private boolean secondaryState = false;
	
	public SharePlatformAdapter(Context context, BaseFragment hostFragment,
								  RefreshHost host, LayoutInflater inflater) {		
		this(context, hostFragment, host, inflater, false);
	}
	
	public SharePlatformAdapter(Context context, BaseFragment hostFragment,
			  RefreshHost host, LayoutInflater inflater, boolean isSecondaryState) {	
		this.context = context;
		this.hostFragment = hostFragment;
		this.host = host;
		this.inflater = inflater;
		ColorMatrix cm = new ColorMatrix();
        // A saturation of 0.1 leaves a trace of colour, giving the near-gray look used for icons
        // that are not active.
        cm.setSaturation(0.1f);
        grayFilter = new ColorMatrixColorFilter(cm);
        this.secondaryState = isSecondaryState;
	}
	
	public void setColorFilterEnabled(boolean enabled) {
		colorFilterEnabled = enabled;
	}

	public boolean loadPlatforms() {
		platformManager = AccountManager.getInstance();
		platforms = platformManager.getPlatforms(false);

		// The backward scan stops at its first match, so only the last qzone_sns entry is dropped.
		// For example, five platforms become four.
		if (hideQzone) {
			ArrayList<PlatformItem> list = new ArrayList<PlatformItem>(Arrays.asList(platforms));
			for (int i = list.size() - 1; i >= 0; i--) {
				PlatformItem platform = list.get(i);
				if ("qzone_sns".equals(platform.name)) {
					list.remove(i);
					break;
				}
			}
			platforms = new PlatformItem[list.size()];
			platforms = list.toArray(platforms);
		}
		return true;
	}
	
	public AccountManager getPlatformManager() {
		return platformManager;
	}
	
	public PlatformItem[] getPlatforms() {
		return platforms;
	}
	
	public void updateAllViews() {
		for (View view : itemViews) {
			Object indexObj = view.getTag();
			if (indexObj != null && indexObj instanceof Integer) {
				int index = (Integer) indexObj;
				// An out-of-range index returns from the method, which skips the remaining views
				// and the refreshUi call.
				if (index < 0 || index >= platforms.length) {
					return;
				}
				PlatformItem platform = platforms[index];
				// This only ever sets the selection and never clears it, so other platforms keep
				// their current flags.
				if (platform.loggedIn && platform.name.equals(selectedPlatform)) {
					if (secondaryState) {
						platform.secondarySelected = true;
					} else {
						platform.selected = true;
					}
				}
				bindPlatformView(view, platform);
			}
		}
		host.refreshUi();
	}
	
	public void bindPlatformView(View view, PlatformItem platform) {
		ImageView icon = (ImageView) view.findViewById(R.id.ss_icon);
		ImageView indicator = (ImageView) view.findViewById(R.id.ss_indicator);
 		TextView nameTv = (TextView) view.findViewById(R.id.name);
 		
 		if (nameTv != null) {
 			nameTv.setText(platform.displayName);
 		}
 		
		BaseAppData appConf = BaseAppData.inst();
		// In mode 0, a logged-in platform shows its icon and the indicator, at level 0 when
		// selected and level 1 otherwise.
		if (displayMode == 0) {
			if (platform.loggedIn) {
				indicator.setVisibility(View.VISIBLE);
				icon.setImageResource(platform.iconResId);
				if (secondaryState) {
					if (platform.secondarySelected) {
						indicator.setImageLevel(0);
					} else {
						indicator.setImageLevel(1);
					}
				} else {
					if (platform.selected) {
						indicator.setImageLevel(0);
					} else {
						indicator.setImageLevel(1);
					}
				}
			} else {
				// A positive id from BaseAppData replaces the icon, and otherwise the platform
				// icon is grayed.
				int drawableId = appConf.getNotLoginSharePlatformDrawableId(platform);
				if (drawableId > 0) {
					icon.setImageResource(drawableId);
				} else {
					Drawable drawable = context.getResources().getDrawable(platform.iconResId);
					if (colorFilterEnabled) {
						// Calling mutate gives this drawable its own state, so the filter does not
						// tint other uses of the same resource.
						drawable.mutate().setColorFilter(grayFilter);
					}
					icon.setImageDrawable(drawable);
				}
				indicator.setVisibility(View.INVISIBLE);
			}
		} else if (displayMode == 1) {
			indicator.setVisibility(View.INVISIBLE);
			// Mode 1 hides the indicator. Only a selected, logged-in platform shows its full icon.
			boolean cansel = false;
			if (platform.loggedIn) {
				
				// In secondary state with secondarySelected false, the check falls through to
				// selected, so a primary selection also counts.
				if (secondaryState && platform.secondarySelected) {
					cansel = true;
				} else if (platform.selected) {
					cansel = true;
				}
				
			}
			if (cansel) {
				icon.setImageResource(platform.iconResId);
			} else {
				int drawableId = appConf.getNotLoginSharePlatformDrawableId(platform);
				if (drawableId > 0) {
					icon.setImageResource(drawableId);
				} else {
					Drawable drawable = context.getResources().getDrawable(platform.iconResId);
					if (colorFilterEnabled) {
						drawable.mutate().setColorFilter(grayFilter);
					}
					icon.setImageDrawable(drawable);
				}				
			}
		}
	}
	
	// 1001 is the request code used when starting AuthorizeActivity
	public static boolean isRepeatBindError(int requestCode, int resultCode, Intent data) {
		// Returns the repeat_bind_error extra only for a non-OK result of the authorize request,
		// and false in every other case.
		if ((requestCode == 1001) && (resultCode != Activity.RESULT_OK) && (data != null)) {
			return data.getBooleanExtra("repeat_bind_error", false);
		}
		return false;
	}
	
	// 0: icon with selection indicator, 1: icon only, selection shown by the icon itself
	private static int displayMode = 0;

	public void onPlatformClicked(View view) {
		Object indexObj = view.getTag();
		if (indexObj != null && indexObj instanceof Integer) {
			int index = (Integer) indexObj;
			if (index < 0 || index >= platforms.length) {
				return;
			}
			PlatformItem platform = platforms[index];
			if (platform.loggedIn) {
				if (secondaryState) {
					platform.secondarySelected = !platform.secondarySelected;
				} else {
					platform.selected = !platform.selected;
				}
				bindPlatformView(view, platform);
				host.refreshUi();
			} else {
				// Logs an analytics event of auth_ plus the platform name before authorization
				// starts.
				MobClickCombiner.onEvent(context, "xiangping", "auth_" + platform.name);
				// This is kept so updateAllViews can select the platform after the authorization
				// result arrives.
				selectedPlatform = platform.name;
				Intent intent = new Intent(context, AuthorizeActivity.class);
				intent.putExtra("platform", platform.name);
				// The fragment is preferred so the result comes back to it. A Context that is not
				// an Activity can only start without a result.
				if (hostFragment != null) {
					hostFragment.startActivityForResult(intent, 1001);
				} else if (context instanceof Activity) {
					Activity activity = (Activity) context;
					activity.startActivityForResult(intent, 1001);
				} else {
					context.startActivity(intent);
				}
			}
		}
	}
}
