/*
 * A FrameLayout around a ListView that passes adapter, selection and listener calls through to the
 * inner list and places some header views (the keys of stickyHeaders) over it at stored top
 * offsets. onMeasure measures every view in headerViews at the inner width and stacks them to get
 * a default top for each sticky one. It also copies each sticky header's measured size into its
 * placeholder. onLayout then places each sticky header at its stored top. onSaveInstanceState and
 * onRestoreInstanceState carry those tops across recreation by walking headerViews in order, so
 * restore relies on the same headers being present in the same order.
 */
package com.ss.android.essay.base.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;
import java.util.Map;

public class HeaderStickListView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ListView listView;
    private AbsListView.OnScrollListener onScrollListener;
    /**
     * Order matters: onMeasure stacks headers in this order, and save and restore map array slots
     * to headers by walking it.
     */
    private List<View> headerViews;
    /**
     * Keys are the headers placed over the list. onLayout walks the key set directly, so only the
     * headerViews walks depend on order.
     */
    private Map<View, StickyHeader> stickyHeaders;

    protected HeaderStickListView() {
        super(null);
    }

    /**
     * Per-header state; position is read only by the log line in onLayout.
     */
    class StickyHeader {
        int position;
        /* Stand-in view whose layout params follow the measured header size */
        View placeholder;
        /* Top offset of the stuck header; -1 until first measured */
        int top;
    }

    /**
     * Holds the saved top offsets of the sticky headers, in headerViews order.
     */
    static class SavedState extends BaseSavedState {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final Creator<SavedState> CREATOR = new SavedStateCreator();
        int[] viewTops;
        int length;

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        public SavedState(Parcel parcel) {
            super(parcel);
            this.length = parcel.readInt();
            // Parcel.readIntArray fills an existing array whose length must match the written
            // count, so length is read first and the array is sized from it.
            this.viewTops = new int[this.length];
            parcel.readIntArray(this.viewTops);
        }

        public void writeToParcel(Parcel dest, int flags) {
            // When a patch object is set in changeQuickRedirect and PatchProxy reports support for
            // this method index, the call goes to the patch; otherwise the body below runs. The
            // other methods here use the same check.
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 4947)) {
                super.writeToParcel(dest, flags);
                dest.writeInt(this.length);
                dest.writeIntArray(this.viewTops);
                return;
            }
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 4947);
        }
    }

    public int getHeaderViewsCount() {
        // Reports headers added to the inner ListView, not the size of headerViews.
        return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4954)) ? this.listView.getHeaderViewsCount() : ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4954)).intValue();
    }

    public void setAdapter(BaseAdapter adapter) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{adapter}, this, changeQuickRedirect, false, 4957)) {
            this.listView.setAdapter(adapter);
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{adapter}, this, changeQuickRedirect, false, 4957);
        }
    }

    public ListAdapter getAdapter() {
        return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4958)) ? this.listView.getAdapter() : (ListAdapter) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4958);
    }

    public void setSelection(int position) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4959)) {
            this.listView.setSelection(position);
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4959);
        }
    }

    /**
     * Kept on this view and also set on the inner list.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        // This method has no patch check, so the body runs directly.
        this.onScrollListener = scrollListener;
        this.listView.setOnScrollListener(scrollListener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 4961)) {
            this.listView.setOnItemClickListener(listener);
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{listener}, this, changeQuickRedirect, false, 4961);
        }
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 4962)) {
            this.listView.setOnItemLongClickListener(listener);
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{listener}, this, changeQuickRedirect, false, 4962);
        }
    }

    protected Parcelable onSaveInstanceState() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4963)) {
            return (Parcelable) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4963);
        }
        Parcelable parcel = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcel);
        // The array is sized by the sticky count, while the loop walks every header. For example,
        // with headerViews [A, B, C] and sticky {A, C}, tops becomes [A.top, C.top], and the loop
        // stops after C. A sticky key that is not in headerViews leaves its slot at 0.
        int childCount = this.headerViews.size();
        int[] tops = new int[this.stickyHeaders.size()];
        int index = 0;
        for (int i = 0; i < childCount; i++) {
            View view = this.headerViews.get(i);
            if (this.stickyHeaders.containsKey(view)) {
                tops[index] = view.getTop();
                index++;
                // Stop once every slot is filled; the remaining headers cannot be sticky.
                if (index >= this.stickyHeaders.size()) {
                    break;
                }
            }
        }
        savedState.viewTops = tops;
        // Kept equal to the array length so writeToParcel and the Parcel constructor agree on
        // size.
        savedState.length = savedState.viewTops.length;
        return savedState;
    }

    protected void onRestoreInstanceState(Parcelable state) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{state}, this, changeQuickRedirect, false, 4964)) {
            // Assumes the state came from onSaveInstanceState above; only the wrapped super state
            // goes to the parent.
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            int size = this.headerViews.size();
            int index = 0;
            // Uses the same ordered walk as saving, so slot n goes back to the n-th sticky header
            // met in headerViews.
            for (int i = 0; i < size; i++) {
                View view = this.headerViews.get(i);
                if (this.stickyHeaders.containsKey(view)) {
                    // A restored value replaces the -1 default, so onMeasure keeps it instead of
                    // recomputing.
                    this.stickyHeaders.get(view).top = savedState.viewTops[index];
                    index++;
                    if (index >= this.stickyHeaders.size()) {
                        return;
                    }
                }
            }
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{state}, this, changeQuickRedirect, false, 4964);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Boolean(changed), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 4965)) {
            super.onLayout(changed, l, t, r, b);
            // Runs after super.onLayout, so these positions override any that FrameLayout gave the
            // header views.
            if (!this.stickyHeaders.isEmpty()) {
                for (View view : this.stickyHeaders.keySet()) {
                    StickyHeader header = this.stickyHeaders.get(view);
                    // Each header sits at the left padding with its measured size, starting at its
                    // stored top.
                    view.layout(getPaddingLeft(), header.top, getPaddingLeft() + view.getMeasuredWidth(), header.top + view.getMeasuredHeight());
                    Log.d("HeaderStickListView", "layout stick header " + header.position + "to " + header.top);
                }
                return;
            }
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{new Boolean(changed), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 4965);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 4966)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (!this.stickyHeaders.isEmpty()) {
                // Reused as a running y offset: it starts at the top padding and grows by each
                // header's height plus the list divider height.
                int paddingTop = getPaddingTop();
                // Headers fill the width inside the
                // horizontal padding.
                int makeMeasureSpec = MeasureSpec.makeMeasureSpec((getMeasuredWidth() - getPaddingLeft()) - getPaddingRight(), MeasureSpec.EXACTLY);
                // Each header takes its natural height.
                int makeMeasureSpec2 = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                int size = this.headerViews.size();
                // Every header is measured, sticky or not. For example, with top padding 10,
                // header heights 40 and 60, and divider 2, the defaults are 10 and 10 + 40 + 2 =
                // 52.
                for (int i = 0; i < size; i++) {
                    View view = this.headerViews.get(i);
                    view.measure(makeMeasureSpec, makeMeasureSpec2);
                    if (this.stickyHeaders.containsKey(view)) {
                        StickyHeader header = this.stickyHeaders.get(view);
                        // -1 marks an unset top; a restored or earlier value is kept. The default
                        // is clamped to the bottom content edge: with measured height 50 and
                        // bottom padding 0, a default of 52 becomes 50.
                        if (header.top == -1) {
                            header.top = Math.min(paddingTop, getMeasuredHeight() - getPaddingBottom());
                        }
                        // Assumes the placeholder already has layout params; it is given the
                        // header's size so it takes up the same space.
                        ViewGroup.LayoutParams paramHeader = header.placeholder.getLayoutParams();
                        paramHeader.width = view.getMeasuredWidth();
                        paramHeader.height = view.getMeasuredHeight();
                    }
                    // Non-sticky headers also advance the offset, so later sticky headers default
                    // below them.
                    paddingTop += view.getMeasuredHeight() + this.listView.getDividerHeight();
                }
                return;
            }
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 4966);
    }
}
