/*
 * Wraps StaggeredGridLayoutManager so that the four find-visible-item-position queries run only
 * when the layout manager's primary OrientationHelper is non-null, and return null otherwise. The
 * helper is read through reflection on the superclass's private mPrimaryOrientation field, and
 * callers of these methods must handle a null array.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Field;

public class SafeStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public static ChangeQuickRedirect patchRedirect;

    public SafeStaggeredGridLayoutManager(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SafeStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public int[] findLastVisibleItemPositions(int[] into) {
        if (PatchProxy.isSupport(new Object[]{into}, this, patchRedirect, false, 995, new Class[]{int[].class}, int[].class)) {
            return (int[]) PatchProxy.accessDispatch(new Object[]{into}, this, patchRedirect, false, 995, new Class[]{int[].class}, int[].class);
        }
        // A missing helper returns null instead of delegating to the base class.
        if (getPrimaryOrientationHelper() != null) {
            return super.findLastVisibleItemPositions(into);
        } else {
            return null;
        }
    }

    @Override
    public int[] findFirstVisibleItemPositions(int[] into) {
        if (PatchProxy.isSupport(new Object[]{into}, this, patchRedirect, false, 996, new Class[]{int[].class}, int[].class)) {
            return (int[]) PatchProxy.accessDispatch(new Object[]{into}, this, patchRedirect, false, 996, new Class[]{int[].class}, int[].class);
        }
        if (getPrimaryOrientationHelper() != null) {
            return super.findFirstVisibleItemPositions(into);
        } else {
            return null;
        }
    }

    @Override
    public int[] findLastCompletelyVisibleItemPositions(int[] into) {
        if (PatchProxy.isSupport(new Object[]{into}, this, patchRedirect, false, 997, new Class[]{int[].class}, int[].class)) {
            return (int[]) PatchProxy.accessDispatch(new Object[]{into}, this, patchRedirect, false, 997, new Class[]{int[].class}, int[].class);
        }
        if (getPrimaryOrientationHelper() != null) {
            return super.findLastCompletelyVisibleItemPositions(into);
        } else {
            return null;
        }
    }

    @Override
    public int[] findFirstCompletelyVisibleItemPositions(int[] into) {
        if (PatchProxy.isSupport(new Object[]{into}, this, patchRedirect, false, 998, new Class[]{int[].class}, int[].class)) {
            return (int[]) PatchProxy.accessDispatch(new Object[]{into}, this, patchRedirect, false, 998, new Class[]{int[].class}, int[].class);
        }
        if (getPrimaryOrientationHelper() != null) {
            return super.findFirstCompletelyVisibleItemPositions(into);
        } else {
            return null;
        }
    }

    /**
     * Reads the private mPrimaryOrientation field of StaggeredGridLayoutManager by reflection. It
     * returns null when the field is missing, cannot be accessed, or does not hold an
     * OrientationHelper; access failures are only printed.
     */
    private OrientationHelper getPrimaryOrientationHelper() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 999, new Class[0], OrientationHelper.class)) {
            return (OrientationHelper) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 999, new Class[0], OrientationHelper.class);
        }
        OrientationHelper helper = null;
        Field field;
        try {
            // The lookup depends on the field name in the support library, so a renamed field
            // makes every find method return null.
            field = StaggeredGridLayoutManager.class.getDeclaredField("mPrimaryOrientation");
            field.setAccessible(true);
            Object obj = field.get(this);
            if (obj instanceof OrientationHelper) {
                helper = (OrientationHelper) obj;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return helper;
    }
}
