/*
 * Reads state from the comment view delegate that ServiceLocator supplies for CommentModuleService
 * and turns each query into a boolean, string or int, with a fixed fallback when the service or
 * its delegate is absent. The four static methods share no state beyond the changeRedirect hook,
 * so they can be called in any order. Each one looks the service up again, so its result follows
 * whatever delegate is current at call time.
 */
package com.ss.android.essay.module_comment.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.delegate.CommentViewDelegate;
import com.bytedance.ies.sm.ServiceLocator;

public class CommentConfigHelper {
  /**
   * PatchProxy checks this hook at the start of every method; when isSupport reports a match, the
   * method returns the result of accessDispatch and skips its own body.
   */
  public static ChangeQuickRedirect changeRedirect;

  public static boolean isEnabled() {
    if (PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 6270, new Class[0], boolean.class))
      return ((Boolean)PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 6270, new Class[0], boolean.class)).booleanValue();
    // The lookup runs on every call rather than being cached, so nothing here goes stale between
    // calls.
    CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
    CommentViewDelegate commentViewDelegate = null;
    if (commentModuleService != null)
      commentViewDelegate = commentModuleService.getCommentView();
    // False when either the service or its delegate is missing; otherwise the result mirrors the
    // delegate's isPlaying().
    return (commentViewDelegate != null) && (commentViewDelegate.isPlaying());
  }

  public static String getConfigText() {
    if (PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 6271, new Class[0], String.class))
      return (String)PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 6271, new Class[0], String.class);
    CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
    CommentViewDelegate commentViewDelegate = null;
    if (commentModuleService != null)
      commentViewDelegate = commentModuleService.getCommentView();
    if (commentViewDelegate != null)
      return commentViewDelegate.getSource();
    // A missing service or delegate yields a new empty string, so callers never receive null from
    // this path.
    return new String("");
  }

  public static int getConfigLimit() {
    if (PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 6272, new Class[0], Integer.TYPE))
      return ((Integer)PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 6272, new Class[0], Integer.TYPE)).intValue();
    CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
    CommentViewDelegate commentViewDelegate = null;
    if (commentModuleService != null)
      commentViewDelegate = commentModuleService.getCommentView();
    if (commentViewDelegate != null)
      return commentViewDelegate.getSourceType();
    // -1 is returned only when no delegate could be reached; any value the delegate reports is
    // passed through unchanged.
    return -1;
  }

  public static boolean isConfigFlagSet() {
    if (PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 6273, new Class[0], boolean.class))
      return ((Boolean)PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 6273, new Class[0], boolean.class)).booleanValue();
    CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
    CommentViewDelegate commentViewDelegate = null;
    if (commentModuleService != null)
      commentViewDelegate = commentModuleService.getCommentView();
    return (commentViewDelegate != null) && (commentViewDelegate.isNightMode());
  }
}
