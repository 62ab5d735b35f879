/*
 * Drives a footer through loading, error, more, empty-list and hidden looks by toggling the
 * visibility of child views that the constructor finds in the container. Each show method records
 * an int code in state (6 loading, 2 error, 3 more, 4 sofa, 1 hidden), and every one except
 * showError returns at once if that code is already set, so repeated calls do nothing. Clicks on
 * the retry button and on the more text both go to the subclass's onRetry. errorShown is true only
 * from a showError until the next state change.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.R;

/**
 * 底部更多、加载等状态显示控件
 */
public abstract class LoadStateView {
  public static ChangeQuickRedirect patchRedirect;
  protected View container;
  protected TextView textView;
  protected View loadingView;
  protected Button retryButton;
  protected View altView;
  protected TextView moreView;
  public View sofaView;
  /**
   * Starts at 0, which matches no method's code, so the first call to any show method or to hide
   * always applies.
   */
  protected int state = 0;
  protected boolean errorShown;


  public final View footerTopDivider;
  public final View footerBottomDivider;

  public LoadStateView(View container) {
    this.container = container;

    // The loading, text, retry and more views must exist in the container, because they are used
    // without null checks; the sofa and both dividers may be absent and are checked before each
    // use.
    loadingView = this.container.findViewById(R.id.ss_loading);
    textView = (TextView) this.container.findViewById(R.id.ss_text);
    retryButton = (Button) this.container.findViewById(R.id.ss_retry);
    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 10983, new Class[]{View.class}, Void.TYPE)) {
          PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 10983, new Class[]{View.class}, Void.TYPE);
          return;
        }
        onRetry();
      }
    });
    altView = this.container.findViewById(R.id.ss_alt_view);
    moreView = (TextView) this.container.findViewById(R.id.ss_more);
    moreView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 10939, new Class[]{View.class}, Void.TYPE)) {
          PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 10939, new Class[]{View.class}, Void.TYPE);
          return;
        }
        onRetry();
      }
    });

    sofaView = this.container.findViewById(R.id.ss_sofa);

    footerTopDivider = this.container.findViewById(R.id.ss_footer_top_divider);
    footerBottomDivider = this.container.findViewById(R.id.ss_footer_bottom_divider);
  }

  public abstract void onRetry();

  public boolean isErrorShown() {
    return errorShown;
  }

  public void hide() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10880, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10880, new Class[0], Void.TYPE);
      return;
    }
    // Only the container is hidden and the children keep their visibilities, so the next show
    // method sets them again.
    if (state == 1) {
      return;
    }

    state = 1;
    container.setVisibility(View.GONE);
    errorShown = false;
  }

  /**
   * Restores the non-empty footer look: sofa hidden, both dividers shown. Every show method except
   * showSofa calls it, which undoes what showSofa changed.
   */
  public void updateDividers() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10881, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10881, new Class[0], Void.TYPE);
      return;
    }
    if (sofaView != null) {
      sofaView.setVisibility(View.GONE);
    }
    if (footerTopDivider != null) {
      footerTopDivider.setVisibility(View.VISIBLE);
    }
    if (footerBottomDivider != null) {
      footerBottomDivider.setVisibility(View.VISIBLE);
    }
  }

  public void showLoading() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10882, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10882, new Class[0], Void.TYPE);
      return;
    }
    if (state == 6) {
      return;
    }

    state = 6;
    container.setVisibility(View.VISIBLE);
    moreView.setVisibility(View.GONE);
    altView.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.VISIBLE);
    retryButton.setVisibility(View.GONE);
    // The text is set here because the loading look shares textView with the error messages.
    textView.setText(R.string.ss_loading);
    updateDividers();
    errorShown = false;
  }

  public void showNoConnection() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10883, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10883, new Class[0], Void.TYPE);
    } else {
      // These four methods each pick one message string for showError.
      showError(R.string.ss_error_no_connections);
    }
  }

  public void showNetworkError() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10884, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10884, new Class[0], Void.TYPE);
    } else {
      showError(R.string.ss_error_network_error);
    }
  }

  public void showTimeout() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10885, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10885, new Class[0], Void.TYPE);
    } else {
      showError(R.string.ss_error_network_timeout);
    }
  }

  public void showUnknownError() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10886, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10886, new Class[0], Void.TYPE);
    } else {
      showError(R.string.ss_error_unknown);
    }
  }

  public void showError(int resID) {
    if (PatchProxy.isSupport(new Object[]{new Integer(resID)}, this, patchRedirect, false, 10887, new Class[]{Integer.TYPE}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{new Integer(resID)}, this, patchRedirect, false, 10887, new Class[]{Integer.TYPE}, Void.TYPE);
      return;
    }
    // There is no early return on state 2, so switching from one error message to another still
    // updates the text.
    state = 2;
    textView.setText(resID);
    container.setVisibility(View.VISIBLE);
    moreView.setVisibility(View.GONE);
    altView.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.GONE);
    retryButton.setVisibility(View.VISIBLE);
    updateDividers();
    errorShown = true;
  }

  public void showMore() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10888, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10888, new Class[0], Void.TYPE);
      return;
    }
    if (state == 3) {
      return;
    }

    state = 3;
    container.setVisibility(View.VISIBLE);
    moreView.setVisibility(View.VISIBLE);
    // The more text replaces the whole alt area; loadingView and retryButton keep their last
    // visibility.
    altView.setVisibility(View.GONE);
    updateDividers();
    errorShown = false;
  }

  public void showSofa() {
    if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 10892, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 10892, new Class[0], Void.TYPE);
      return;
    }
    if (state == 4) {
      return;
    }

    // updateDividers is not called here, since the empty look shows the sofa and hides the bottom
    // divider while the top divider stays as it was.
    state = 4;
    container.setVisibility(View.VISIBLE);
    moreView.setVisibility(View.GONE);
    altView.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);
    retryButton.setVisibility(View.GONE);
    if (sofaView != null) {
      sofaView.setVisibility(View.VISIBLE);
    }
    if (footerBottomDivider != null) {
      footerBottomDivider.setVisibility(View.GONE);
    }
    errorShown = false;
  }

  // The same states under the names the comment list asks for them.

  public void showNetworkTimeout() {
    showTimeout();
  }

  public void showLoadError() {
    showNetworkError();
  }

  public void showLoadMore() {
    showMore();
  }

  /** Nothing more to load: the footer goes away. */
  public void showNoMore() {
    // Ends in state 1, so a later showLoading or showMore shows the footer again.
    hide();
  }

  /** The list is empty. */
  public void showEmpty() {
    showSofa();
  }
}
