/*
 * Hosts the favorite list in a FavoriteFragment and, while the screen is in the foreground,
 * attaches a video-playback environment obtained from the service locator to a top holder view.
 * onCreate marks the status-bar margin as pending; init sets the title and puts the fragment,
 * given the launching intent's extras, into the container under the tag my_favorite_fragment.
 * onResume registers with EventBus and sets up the video environment, and onStop undoes both. Back
 * presses go first to the video environment, then to the tagged fragment, and fall through to the
 * default behavior only when that fragment is missing.
 */
package com.ss.android.essay.base.profile.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.event.ActivityEvent;
import com.ss.android.essay.base.feed.ui.BackHandlingFragment;
import com.ss.android.essay.base.feed.ui.FavoriteFragment;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.sdk.activity.BaseActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class FavoriteActivity extends BaseActivity {
	public static ChangeQuickRedirect changeQuickRedirect;
	private WeakReference<FavoriteFragment> favoriteFragmentRef;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.isSupport(new Object[] { savedInstanceState }, this, changeQuickRedirect, false, 6065, new Class[] { Bundle.class }, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { savedInstanceState }, this, changeQuickRedirect, false, 6065, new Class[] { Bundle.class }, Void.TYPE);
			return;
		} else {
			super.onCreate(savedInstanceState);
			// Read by setupVideoEnv, which adds the status-bar height to the holder's top margin
			// at most once per activity instance.
			statusBarMarginPending = true;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.my_favorite_activity;
	}

	@Override
	public void init(){
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6066, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6066, new Class[0], Void.TYPE);
		}else{
			super.init();	
			initTitleBar();
			FavoriteFragment favoriteFragment = new FavoriteFragment();
			if (getIntent() != null) {
                Bundle bundle = getIntent().getExtras();
                favoriteFragment.setArguments(bundle);
            }
	        favoriteFragmentRef = new WeakReference<FavoriteFragment>(favoriteFragment);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// replace rather than add, so a repeated init swaps in the new fragment instead of
			// stacking a second one under the same tag.
			fragmentTransaction.replace(R.id.container, favoriteFragment, "my_favorite_fragment");
			fragmentTransaction.commit();				
		}
	}
	
	private boolean statusBarMarginPending;
	private IVideoPlayControlService videoPlayEnv;
	
	private void setupVideoEnv(){
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6067, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6067, new Class[0], Void.TYPE);
		}else{
			videoPlayEnv = com.bytedance.ies.sm.ServiceLocator.getService(IVideoPlayControlService.class);
			// Setup runs only when a service is registered and isEnvSetUp reports false for this
			// activity; otherwise the holder is left untouched.
			if(videoPlayEnv != null && !videoPlayEnv.isEnvSetUp(this)){
				FrameLayout topVideoHolder = (FrameLayout) findViewById(R.id.top_video_holder);
				// Once only: move the holder below a tinted status bar
				if (statusBarMarginPending) {  
					// Needs a tint manager with bit 1 set in its flags; if not, the margin stays
					// pending and is checked again the next time setup runs. Example: a 24 px
					// status bar turns a top margin of 0 into 24.
					if (mTintManager != null && (mTintManager.getTintFlags() & 1) != 0){
						FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) topVideoHolder.getLayoutParams();
						fl.topMargin += UIUtils.getStatusBarHeight(FavoriteActivity.this);
						statusBarMarginPending = false;
					}
			    }
				videoPlayEnv.setUpEnv(this, topVideoHolder);				
			}
		}
	}
	
	@Override
	public void onResume() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6068, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6068, new Class[0], Void.TYPE);
		}else{
			super.onResume();			
			// onResume runs on every return to the foreground and EventBus rejects registering the
			// same subscriber twice, hence the check.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			setupVideoEnv();
		}
	}
	
	@Override
	public void onStop() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6069, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6069, new Class[0], Void.TYPE);
		}else{
			super.onStop();
			cleanupVideoEnv();
		    if (EventBus.getDefault().isRegistered(this)) {
		    	EventBus.getDefault().unregister(this);
		    }			
		}
	}
	


	private void cleanupVideoEnv(){
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6070, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6070, new Class[0], Void.TYPE);
		}else{
			// Null when onResume found no registered service, in which case there is nothing to
			// clean.
			if(videoPlayEnv != null){
				videoPlayEnv.cleanEnv(this);
			}				
		}
	}

	private void initTitleBar() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6071, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6071, new Class[0], Void.TYPE);
		}else{
			mTitleView.setText(getResources().getString(R.string.profile_my_favorite));
			mTitleBarSplit.setVisibility(View.VISIBLE);
		}		
	}
	
	@Override
	public void onBackPressed(){
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6072, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6072, new Class[0], Void.TYPE);
		}else{
			// The video environment gets the first chance; a true result means it consumed the
			// press and nothing else runs.
			if(videoPlayEnv != null && videoPlayEnv.onBackPressed()){
				return;
			}
			BackHandlingFragment backFragment = (BackHandlingFragment) getSupportFragmentManager().findFragmentByTag("my_favorite_fragment");
			// Without the tagged fragment the activity handles back normally; with it, only the
			// fragment's handleBackPressed runs and super is not called.
			if (backFragment == null) {
				super.onBackPressed();
				return;
			}else{
				backFragment.handleBackPressed();
			}
		}

	}
	
	/**
	 * EventBus calls this for each posted ActivityEvent while the activity is registered, that is
	 * between onResume and onStop; the event then acts on this activity through apply.
	 */
	public void onEvent(ActivityEvent event){
		if (PatchProxy.isSupport(new Object[] { event }, this, changeQuickRedirect, false, 6073, new Class[] { ActivityEvent.class }, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[] { event }, this, changeQuickRedirect, false, 6073, new Class[] { ActivityEvent.class }, Void.TYPE);
			return;
		} else {
			event.apply(this);
		}
	}

}
