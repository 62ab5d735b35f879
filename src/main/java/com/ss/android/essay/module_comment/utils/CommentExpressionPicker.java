/*
 * Keeps two selection lists for a comment's expressions, one of full images and one of thumbnails,
 * as URI strings mixing local file URIs from a media chooser with non-file URIs from an expression
 * chooser screen. open() and reset() each launch one picker, capping its selection at nine minus
 * the entries the other source holds, and only when the comment view delegate exists and
 * canOpenLink is not true. handleIntent() merges returned choices, replacing only entries of the
 * matching kind. notifyObservers() then runs the Runnable stored on each view registered through
 * animateTo().
 */
package com.ss.android.essay.module_comment.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.media.chooser.MediaModel;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.delegate.CommentViewDelegate;
import com.ss.android.essay.mi_comment.dialog.CommentSheetController;
import com.ss.android.essay.module.plugin.MediaChooser2;
import com.ss.android.essay.module_comment.R;
import com.bytedance.ies.sm.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CommentExpressionPicker
  implements CommentSheetController
{
  /**
   * Extra keys under which an expression chooser result carries its image and thumbnail URI lists;
   * handleIntent reads both.
   */
  private static String imagesExtraKey;
  public static ChangeQuickRedirect changeRedirect;
  private static String thumbsExtraKey;
  private final Activity activity;
  private final Essay essay;
  private final Fragment fragment;
  /**
   * Views registered by animateTo(). Weak keys let a view be collected once nothing else holds it,
   * and the map values are unused placeholders.
   */
  private final Map<View, Object> observers = Collections.synchronizedMap(new WeakHashMap());
  /**
   * Full-image URI strings, edited together with thumbSelected: handleIntent merges both from one
   * result and removeSelectionAt() drops the same index from each.
   */
  private final List<String> originSelected = new ArrayList();
  private final int requestCode;
  private final List<String> thumbSelected = new ArrayList();

  static
  {
    thumbsExtraKey = "expression_thumbs";
    imagesExtraKey = "expression_images";
  }

  public CommentExpressionPicker(Activity activity, int requestCode, Essay essay)
  {
    this.activity = activity;
    // A null fragment makes open() start the chooser from the activity instead.
    this.fragment = null;
    this.requestCode = requestCode;
    this.essay = essay;
  }

  /**
   * The host activity is taken from the fragment now, not at launch time; open() later starts the
   * chooser through the fragment, so the result is delivered there.
   */
  public CommentExpressionPicker(Fragment fragment, int requestCode, Essay essay)
  {
    this.activity = fragment.getActivity();
    this.fragment = fragment;
    this.requestCode = requestCode;
    this.essay = essay;
  }

  @Override
  public void animateTo(View view, Runnable runnable)
  {
    if (PatchProxy.isSupport(new Object[] { view, runnable }, this, changeRedirect, false, 6322, new Class[] { View.class, Runnable.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { view, runnable }, this, changeRedirect, false, 6322, new Class[] { View.class, Runnable.class }, Void.TYPE);
      return;
    }
    // The Runnable lives in the view's tag, so notifyObservers() reads whichever one was set last;
    // calling again for the same view replaces it.
    view.setTag(R.id.tag_comment_gallery_observer, runnable);
    this.observers.put(view, new Object());
  }

  private static List<String> filterFileUris(List<String> uris)
  {
    if (PatchProxy.isSupport(new Object[] { uris }, null, changeRedirect, true, 6323, new Class[] { List.class }, List.class))
      return (List)PatchProxy.accessDispatch(new Object[] { uris }, null, changeRedirect, true, 6323, new Class[] { List.class }, List.class);
    // A URI without a scheme has a null scheme, which does not equal "file", so it is dropped here
    // and kept by filterNonFileUris(). Null input yields a new empty list; in every case the
    // caller gets a fresh ArrayList it may cast or modify.
    if (uris != null)
    {
      ArrayList result = new ArrayList(uris.size());
      Iterator iterator = uris.iterator();
      while (iterator.hasNext())
      {
        String uri = (String)iterator.next();
        if ("file".equals(Uri.parse(uri).getScheme()))
          result.add(uri);
      }
      return result;
    }
    ArrayList localArrayList2 = new ArrayList(0);
    return localArrayList2;
  }

  private static List<String> filterNonFileUris(List<String> uris)
  {
    if (PatchProxy.isSupport(new Object[] { uris }, null, changeRedirect, true, 6324, new Class[] { List.class }, List.class))
      return (List)PatchProxy.accessDispatch(new Object[] { uris }, null, changeRedirect, true, 6324, new Class[] { List.class }, List.class);
    if (uris != null)
    {
      ArrayList result = new ArrayList(uris.size());
      Iterator iterator = uris.iterator();
      while (iterator.hasNext())
      {
        String uri = (String)iterator.next();
        if (!"file".equals(Uri.parse(uri).getScheme()))
          result.add(uri);
      }
      return result;
    }
    ArrayList localArrayList2 = new ArrayList(0);
    return localArrayList2;
  }

  // Drops local-file entries missing from the new list, then appends new entries not yet present.
  private static void mergeFileUris(List<String> target, List<String> incoming)
  {
    if (PatchProxy.isSupport(new Object[] { target, incoming }, null, changeRedirect, true, 6325, new Class[] { List.class, List.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { target, incoming }, null, changeRedirect, true, 6325, new Class[] { List.class, List.class }, Void.TYPE);
      return;
    }
    if ((target == null) || (incoming == null))
      return;
    // Walks from the end so that a removal does not shift indices still to be visited. Example:
    // target [file A, non-file B], incoming [file C] drops A, keeps B, then appends C, giving [B,
    // C].
    for (int j = -1 + target.size(); j >= 0; j--)
    {
      String uri = target.get(j);
      if ((!incoming.contains(uri)) && ("file".contains(Uri.parse(uri).getScheme())))
        target.remove(uri);
    }
    Iterator iterator = incoming.iterator();
    while (iterator.hasNext())
    {
      String uri = (String)iterator.next();
      if (!target.contains(uri))
        target.add(uri);
    }
  }

  // Drops non-file entries missing from the new list, then appends new entries not yet present.
  private static void mergeNonFileUris(List<String> target, List<String> incoming)
  {
    if (PatchProxy.isSupport(new Object[] { target, incoming }, null, changeRedirect, true, 6326, new Class[] { List.class, List.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { target, incoming }, null, changeRedirect, true, 6326, new Class[] { List.class, List.class }, Void.TYPE);
      return;
    }
    // getStringArrayListExtra can return null; in that case the target list stays unchanged.
    if ((target == null) || (incoming == null))
      return;
    for (int i = -1 + target.size(); i >= 0; i--)
    {
      String uri = target.get(i);
      if ((!incoming.contains(uri)) && (!"file".contains(Uri.parse(uri).getScheme())))
        target.remove(uri);
    }
    Iterator iterator = incoming.iterator();
    while (iterator.hasNext())
    {
      String uri = (String)iterator.next();
      if (!target.contains(uri))
        target.add(uri);
    }
  }

  @Override
  public void reset()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 6327, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 6327, new Class[0], Void.TYPE);
      return;
    }
    CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
    CommentViewDelegate commentViewDelegate = null;
    if (commentModuleService != null)
      commentViewDelegate = commentModuleService.getCommentView();
    // Proceeds only when a delegate exists and canOpenLink(activity, null) is not true; otherwise
    // nothing is launched.
    if ((commentViewDelegate != null) && (commentViewDelegate.canOpenLink(this.activity, null) != true))
    {
      List localList1 = filterFileUris(this.originSelected);
      ArrayList localArrayList1 = new ArrayList(localList1.size());
      Iterator localIterator = localList1.iterator();
      while (localIterator.hasNext())
      {
        // Each file URI is turned back into a plain path so the media chooser can show it as
        // already chosen.
        localArrayList1.add(Uri.parse((String)localIterator.next()).getPath());
      }
      String[] arrayOfString = (String[])localArrayList1.toArray(new String[localArrayList1.size()]);
      Activity activity = this.activity;
      Fragment fragment = this.fragment;
      int i = this.requestCode;
      // The cap is nine minus the non-file entries. Example: 3 expression URIs and 2 local files
      // give a cap of 6, with the 2 paths passed as already chosen.
      int j = 9 - filterNonFileUris(this.originSelected).size();
      MediaChooser2.launch(activity, fragment, i, 4, 1, j, arrayOfString, 1);
    }
  }

  @Override
  public void open()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 6328, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 6328, new Class[0], Void.TYPE);
      return;
    }
    CommentModuleService commentModuleService = ServiceLocator.getService(CommentModuleService.class);
    CommentViewDelegate commentViewDelegate = null;
    if (commentModuleService != null)
      commentViewDelegate = commentModuleService.getCommentView();
    if ((commentViewDelegate != null) && (commentViewDelegate.canOpenLink(this.activity, null) != true))
    {
      Intent intent = new Intent("com.ss.android.essay.module_comment.EXPRESSION_CHOOSER");
      // Here the cap counts local files instead. With 2 file entries the chooser may hold 7, and
      // only the non-file entries are sent as the current selection.
      intent.putExtra("max_selected", 9 - filterFileUris(this.originSelected).size());
      intent.putExtra("origin_selected", (ArrayList)filterNonFileUris(this.originSelected));
      intent.putExtra("thumb_selected", (ArrayList)filterNonFileUris(this.thumbSelected));
      if (this.essay != null)
        intent.putExtra("essay_id", this.essay.mItemId);
      if (this.fragment != null)
        this.fragment.startActivityForResult(intent, this.requestCode);
      else
        this.activity.startActivityForResult(intent, this.requestCode);
    }
  }

  private void clearSelections()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 6329, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 6329, new Class[0], Void.TYPE);
      return;
    }
    this.thumbSelected.clear();
    this.originSelected.clear();
  }

  @Override
  public void close()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 6330, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 6330, new Class[0], Void.TYPE);
      return;
    }
    // The lists are cleared before notifying, so observers see them empty.
    clearSelections();
    notifyObservers();
  }

  @Override
  public void handleIntent(Intent intent)
  {
    if (PatchProxy.isSupport(new Object[] { intent }, this, changeRedirect, false, 6331, new Class[] { Intent.class }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { intent }, this, changeRedirect, false, 6331, new Class[] { Intent.class }, Void.TYPE);
      return;
    }
    // Any other intent, including null, is treated as a media chooser result and read from
    // MediaManager's current selection rather than from the intent.
    if ((intent == null) || (!"com.ss.android.essay.module_comment.EXPRESSION_CHOOSER".equals(intent.getAction())))
    {
      List<MediaModel> localList = MediaManager.instance().getSelectedMedia();
      ArrayList<String> localArrayList1 = new ArrayList<>(localList.size());
      ArrayList<String> localArrayList2 = new ArrayList<>(localList.size());
      Iterator<MediaModel> localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        MediaModel mediaModel = localIterator.next();
        String filePath = mediaModel.getFilePath();
        String thumbnail = mediaModel.getThumbnail();
        // Both paths become file URIs, so the filters and merges classify them as local entries;
        // each thumbnail and its image are added at the same index.
        localArrayList1.add(Uri.fromFile(new File(thumbnail)).toString());
        localArrayList2.add(Uri.fromFile(new File(filePath)).toString());
      }
      // The merge replaces earlier local entries with the current selection and leaves expression
      // entries in place.
      mergeFileUris(this.thumbSelected, localArrayList1);
      mergeFileUris(this.originSelected, localArrayList2);
    }
    else
    {
      List<String> localList1 = intent.getStringArrayListExtra(thumbsExtraKey);
      List<String> localList2 = intent.getStringArrayListExtra(imagesExtraKey);
      mergeNonFileUris(this.thumbSelected, localList1);
      mergeNonFileUris(this.originSelected, localList2);
      // The event is logged only for a known essay, after the expression result has been merged.
      if (this.essay != null)
        AppLogHelper.logDurationEvent(this.activity, "second_comment_gif", "submit", this.essay.mItemId, 0L);
    }
    // Observers run after either branch, even when the merge changed nothing.
    notifyObservers();
  }

  private void notifyObservers()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 6332, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 6332, new Class[0], Void.TYPE);
      return;
    }
    Iterator<Map.Entry<View, Object>> localIterator = this.observers.entrySet().iterator();
    while (localIterator.hasNext())
    {
      // Tags that are missing or are not a Runnable are skipped.
      Object localObject = localIterator.next().getKey().getTag(R.id.tag_comment_gallery_observer);
      if ((localObject instanceof Runnable))
        ((Runnable)localObject).run();
    }
  }

  @Override
  public List<String> getLeftItems()
  {
    // Returns the live list, so callers see the picker's state directly and any change they make
    // alters it.
    return this.originSelected;
  }

  @Override
  public List<String> getRightItems()
  {
    return this.thumbSelected;
  }

  @Override
  public void refresh()
  {
    if (PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 6333, new Class[0], Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 6333, new Class[0], Void.TYPE);
      return;
    }
    notifyObservers();
  }

  public void removeSelectionAt(int position)
  {
    if (PatchProxy.isSupport(new Object[] { Integer.valueOf(position) }, this, changeRedirect, false, 6334, new Class[] { Integer.TYPE }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { Integer.valueOf(position) }, this, changeRedirect, false, 6334, new Class[] { Integer.TYPE }, Void.TYPE);
      return;
    }
    // Each list is checked on its own, so a shorter list is left alone. Example: 3 images, 2
    // thumbnails and position 2 remove only the image.
    if (this.originSelected.size() > position)
      this.originSelected.remove(position);
    if (this.thumbSelected.size() > position)
      this.thumbSelected.remove(position);
    notifyObservers();
  }

  @Override
  public void setItemCount(int paramInt)
  {
    if (PatchProxy.isSupport(new Object[] { Integer.valueOf(paramInt) }, this, changeRedirect, false, 6335, new Class[] { Integer.TYPE }, Void.TYPE))
    {
      PatchProxy.accessDispatch(new Object[] { Integer.valueOf(paramInt) }, this, changeRedirect, false, 6335, new Class[] { Integer.TYPE }, Void.TYPE);
      return;
    }
    // Same per-list removal as removeSelectionAt(), but observers are not run afterwards.
    if (this.originSelected.size() > paramInt)
      this.originSelected.remove(paramInt);
    if (this.thumbSelected.size() > paramInt)
      this.thumbSelected.remove(paramInt);
  }
}
