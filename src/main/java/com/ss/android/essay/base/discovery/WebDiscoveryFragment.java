/*
 * Hosts a discovery web page and adds two behaviours to the base web fragment: a custom error view
 * with a retry button, and a one-time hint popup anchored near the top-right of the page.
 * onCreateView registers the fragment as its own load listener. After that, a finished load or
 * becoming visible can schedule the popup, while pausing, hiding or a load error withdraws it.
 * Showing and cancelling run as messages on a WeakHandler, so a scheduled popup can be withdrawn
 * before it is built. bundleUrl, read from the arguments, is the address the retry button reloads.
 */
package com.ss.android.essay.base.discovery;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.RegisteredAppData;
import com.ss.android.essay.base.uikit.PopupNotification;
import com.ss.android.essay.base.web.LoadFailedWebFragment;
import com.ss.android.essay.base.web.bridge.BridgeWebView;
import com.ss.android.essay.module.web.BrowserFragment;
import com.ss.android.essay.module.web.WebJsBridgeHandler;

/**
 * Discovery模块
 * 
 * 网页加载失败视图布局fragment_web_discovery_error.xml
 */
public class WebDiscoveryFragment extends LoadFailedWebFragment implements WeakHandler.IHandler, BrowserFragment.LoadListener {
	/**
	 * Patch hook checked at the start of each method; when PatchProxy reports a patch for that
	 * method, the call is handed to it and the original body is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Message codes for handler3: 1 builds and shows the popup, 2 dismisses it. cancelNearbyPopup
	 * removes pending 1s before posting 2, so a queued show cannot run after a cancel.
	 */
	private static final int MSG_SHOW_NEARBY_POPUP = 1;
    private static final int MSG_CANCEL_NEARBY_POPUP = 2;

	private View errorView;
	private View errorButton;
	/**
	 * Error container from the base class; its contents are replaced with errorView on each load
	 * error.
	 */
	private RelativeLayout errorLayout2;
	/**
	 * Starts empty and is reset to empty whenever the argument is missing, so the retry reload
	 * always gets a non-null string.
	 */
	private String bundleUrl = "";
	private static final String BUNDLE_URL = "bundle_url";

    private PopupNotification nearbyPopup;
    /**
     * Delivers messages to handleMsg through a weak reference to this fragment.
     */
    private WeakHandler handler3 = new WeakHandler(this);
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1657, new Class[]{Bundle.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1657, new Class[]{Bundle.class}, Void.TYPE);
			return;
		}
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if(args != null){
			bundleUrl = args.getString(BUNDLE_URL);
		}
		// getString returns null when the key is absent, and that value would otherwise reach
		// loadUrlClearHistory on retry.
		if(bundleUrl == null){
			bundleUrl = "";
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 1658, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
			return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 1658, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
		}
		setLoadListener(this);
		View result = super.onCreateView(inflater, container, savedInstanceState);
		// Read only after super.onCreateView has built the base view.
		errorLayout2 = getErrorLayout();
		// Inflated once with no parent. The same view is re-added to errorLayout2 on each error,
		// after removeAllViews has detached it.
		errorView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_web_discovery_error, null);
		return result;
	}

	@Override
	public WebJsBridgeHandler createJsBridge() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1659, new Class[0], WebJsBridgeHandler.class)) {
			return (WebJsBridgeHandler) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1659, new Class[0], WebJsBridgeHandler.class);
		}
		return new BridgeWebView(getContext());
	}

	@Override
	public void onLoadStart() {

	}

	@Override
	public void onLoadFinish() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1660, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1660, new Class[0], Void.TYPE);
			return;
		}
		// A finished load is one of the points that can schedule the hint popup.
		handleDownloaderClick();
	}

	@Override
	public void onLoadError(int errorCode) {
		if (PatchProxy.isSupport(new Object[]{new Integer(errorCode)}, this, changeQuickRedirect, false, 1661, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(errorCode)}, this, changeQuickRedirect, false, 1661, new Class[]{Integer.TYPE}, Void.TYPE);
			return;
		}
		// Replaces whatever the error layout held with the discovery error view and wires its
		// retry button. The popup is cancelled whether or not the layout exists.
		if (errorLayout2 != null) {
			errorLayout2.removeAllViews();
			errorLayout2.addView(errorView);
			errorLayout2.setVisibility(View.VISIBLE);
			errorButton = errorLayout2.findViewById(R.id.error_btn);
			
			errorButton.setOnClickListener(new View.OnClickListener() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onClick(View v) {
					if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1673, new Class[]{View.class}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 1673, new Class[]{View.class}, Void.TYPE);
						return;
					}
					// Retries only when online: it hides the error layout and reloads bundleUrl
					// with history cleared. Offline, a toast asks the user to turn on the network
					// and the error view stays.
					if (NetworkUtils.isNetworkAvailable(getContext())) {
						if (errorLayout2.getVisibility() == View.VISIBLE) {
							errorLayout2.setVisibility(View.GONE);
						}
						loadUrlClearHistory(bundleUrl, false);

					} else {
						UIUtils.displayToast(getContext(),
								R.string.please_open_network);
					}
				}
			});

		}

		cancelNearbyPopup();
	}

	@Override
	public void onResume() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1662, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1662, new Class[0], Void.TYPE);
			return;
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1663, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1663, new Class[0], Void.TYPE);
			return;
		}
		super.onPause();
		// Pausing withdraws any scheduled or visible popup. Resuming does not reschedule it; only
		// a finished load or becoming visible does.
		cancelNearbyPopup();
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
    	if (PatchProxy.isSupport(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1664, new Class[]{Boolean.TYPE}, Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1664, new Class[]{Boolean.TYPE}, Void.TYPE);
    		return;
    	}
    	super.onHiddenChanged(hidden);
    	
        // Becoming visible can schedule the popup; becoming hidden withdraws it.
        if (!hidden) {
            handleDownloaderClick();
        } else  {
            cancelNearbyPopup();
        }
    }

    /**
     * Schedules the nearby popup 300 ms ahead unless the fragment is hidden or paused, the group
     * feature is off, or the user was already reminded. Each call replaces any pending message.
     */
    private void handleDownloaderClick() {
    	if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1665, new Class[0], Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1665, new Class[0], Void.TYPE);
    		return;
    	}
        if (isHidden() || !isActive()
                || !RegisteredAppData.onComplete().getEnableImGroup()
                || RegisteredAppData.onComplete().hasRemindDiscoveryNearby()){
            return;
        }
        handler3.removeMessages(MSG_SHOW_NEARBY_POPUP);
        handler3.sendEmptyMessageDelayed(MSG_SHOW_NEARBY_POPUP, 300);
    }
    
    private void cancelNearbyPopup() {
    	if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1666, new Class[0], Void.TYPE)) {
    		PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1666, new Class[0], Void.TYPE);
    		return;
    	}
        // The cancel message is posted only when a popup exists. The dismissal then runs on the
        // handler, after any messages already queued ahead of it.
        handler3.removeMessages(MSG_SHOW_NEARBY_POPUP);
        if (nearbyPopup != null) {
            handler3.sendEmptyMessage(MSG_CANCEL_NEARBY_POPUP);
        }
    }

	@Override
	public void handleMsg(Message msg) {
		if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 1667, new Class[]{Message.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 1667, new Class[]{Message.class}, Void.TYPE);
			return;
		}
    	switch (msg.what) {
            case MSG_SHOW_NEARBY_POPUP:

                // Checked again on delivery, because the fragment can be hidden, paused or lose
                // its view during the 300 ms delay.
                if (isHidden() || !isActive()) return;
                if (!isViewValid()) return;
                View view = getView();
                if (view != null) {
                    // The anchor is 30 dp in from the right edge of the fragment view and 40 dp
                    // down. For example, a 1080 px wide view at density 3 gives x = 1080 - 90 =
                    // 990 and y = 120.
                    int x = view.getWidth() - (int) UIUtils.dip2Px(getActivity(), 30);
                    int y = (int) UIUtils.dip2Px(getActivity(), 40);
                    nearbyPopup = PopupNotification.Builder.create(getActivity())
                            .setTextRes(R.string.discovery_nearby_new_friend)
                            .setAnchorPoint(x, y, 0)
                            .setCancelable(true)
                            .setFitMode(PopupNotification.FitSystemWindowMode.FIT_TOP)
                            .build();
                    // The reminded flag is set only if the popup is actually showing, so a popup
                    // that fails to show keeps the hint eligible later.
                    if (nearbyPopup != null && nearbyPopup.isShowing()) {
                        RegisteredAppData.onComplete().setHasRemindDiscoveryNearby(true);
                    }
                }
                break;
            case MSG_CANCEL_NEARBY_POPUP:
                if (nearbyPopup != null){
                    nearbyPopup.canDismiss();
                    // Clearing the reference means a later cancel posts no further dismiss
                    // message.
                    nearbyPopup = null;
                }
                break;
        }
    }
}
