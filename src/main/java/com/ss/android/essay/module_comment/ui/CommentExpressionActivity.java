/*
 * Shows a three-column grid in which the user picks comment expressions, then returns the chosen
 * thumbnail and full-size URLs to the caller. onCreate reads the pick limit and any earlier picks
 * from the launching intent and hands them to a CommentExpressionPresenter, with this activity
 * acting as its view. The presenter is asked to refresh, load more pages and change the selection.
 * It answers through the show* methods, which fill the adapter, toggle the empty view, stop the
 * swipe spinner and enable the confirm button. The keyword is set only by the search screen's
 * result, so every request carries a null keyword until a search returns. Tapping confirm finishes
 * with the presenter's current selection.
 */
package com.ss.android.essay.module_comment.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.baseview.feed.widget.GridSpacingDecoration;
import com.ss.android.essay.module_comment.R;
import com.ss.android.essay.module_comment.model.ExpressionItem;
import com.ss.android.essay.module_comment.utils.AppLogHelper;
import com.ss.android.sdk.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommentExpressionActivity extends BaseActivity implements View.OnClickListener, CommentExpressionAdapter.OnItemClickListener, CommentExpressionView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Extra names under which buildResultIntent returns the chosen URLs. They differ from the
     * thumb_selected and origin_selected extras read on entry, so the caller must read these
     * names.
     */
    private static String THUMBS_KEY = "expression_thumbs";
    private static String IMAGES_KEY = "expression_images";
    /**
     * The pick limit taken from the max_selected extra; it stays Integer.MAX_VALUE when the intent
     * lacks that extra. It goes to the presenter and also fills the limit toast.
     */
    private int maxSelected;
    /**
     * Earlier picks passed in by the caller as thumbnail and full-size URL lists; either is null
     * when its extra is absent.
     */
    private List<String> thumbSelected;
    private List<String> originSelected;
    private long essayId;
    private CommentExpressionAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private View emptyView;
    private View progressContainer;
    private View confirmButton;


    /**
     * The current search text. It is null until a search result arrives, and pull-to-refresh and
     * every page load reuse it, so they stay within the same search.
     */
    private String keyword;
    private TextView keywordView;
    private CommentExpressionPresenter presenter;

    public CommentExpressionActivity() {
        maxSelected = Integer.MAX_VALUE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6168, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6168, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        maxSelected = intent != null ? intent.getIntExtra("max_selected", Integer.MAX_VALUE) : Integer.MAX_VALUE;
        essayId = intent != null ? intent.getLongExtra("essay_id", 0L) : 0L;
        thumbSelected = intent != null ? intent.getStringArrayListExtra("thumb_selected") : null;
        originSelected = intent != null ? intent.getStringArrayListExtra("origin_selected") : null;
        this.presenter = new CommentExpressionPresenter(maxSelected, thumbSelected, originSelected);
        this.presenter.setView(this);
        // initViews must run before setupList, because setupList starts the first refresh and the
        // show* callbacks that follow use emptyView, swipeRefresh and confirmButton.
        this.initViews();
        this.setupList();
        // Logs the page view on every creation, including a recreation of the activity.
        AppLogHelper.logEvent(this, "pv_all_gif", "comment");
    }


    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6169, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6169, new Class[0], Void.TYPE);
        } else {
            super.onDestroy();
            presenter.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 6170, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 6170, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100, the search input screen opened from initViews, is handled. A cancelled
        // search or a missing data intent keeps the old keyword and list, while an accepted search
        // shows the new keyword and reloads the list with it.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // getStringExtra returns null for an absent extra; the refresh then runs with
                    // a null keyword, as on the first load.
                    this.keyword = data.getStringExtra("keyword");
                    this.keywordView.setText(this.keyword);
                    this.presenter.refresh(this.keyword);
                    AppLogHelper.logDurationEvent(this, "search_comment_gif", "submit", essayId, 0L);
                }
            default:
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_comment_expressions;
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6171, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6171, new Class[0], Void.TYPE);
        } else {
            super.init();
            // Three columns per row; the spacing decoration added in setupList draws the gaps
            // between these cells.
            this.layoutManager = new GridLayoutManager(this.getApplicationContext(), 3);
            this.recyclerView = (RecyclerView) this.findViewById(R.id.list);
            this.recyclerView.setLayoutManager(this.layoutManager);
            //set null to turn off animation when update data
            this.recyclerView.setItemAnimator(null);

            this.emptyView = this.findViewById(R.id.empty_view);
            this.keywordView = (TextView) this.findViewById(R.id.txt_keyword);
            this.progressContainer = this.findViewById(R.id.progress_container);
            this.confirmButton = this.findViewById(R.id.confirm_btn);

            // Earlier picks from the caller enable confirm at once, so the user can return them
            // unchanged. Otherwise the button keeps its layout state until showSelectedCount runs.
            if (thumbSelected != null && thumbSelected.size() > 0) {
                confirmButton.setEnabled(true);
            }
            this.confirmButton.setOnClickListener(this);

            this.findViewById(R.id.layout_search_input).setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6101, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6101, new Class[]{View.class}, Void.TYPE);
                    } else {
                        // Request code 100 routes the result to the branch in onActivityResult,
                        // and the zero transitions switch screens without animation.
                        startActivityForResult(new Intent(CommentExpressionActivity.this, ExpressionSearchInputActivity.class), 100);
                        overridePendingTransition(0, 0);
                        AppLogHelper.logDurationEvent(CommentExpressionActivity.this, "search_comment_gif", "click", essayId, 0L);
                    }
                }
            });

            this.swipeRefresh = (SwipeRefreshLayout) this.findViewById(R.id.layout_swipe_listener);
            this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onRefresh() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6061, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6061, new Class[0], Void.TYPE);
                    } else {
                        // Refreshes with the current keyword, so after a search it reloads the
                        // search results rather than the unsearched list.
                        CommentExpressionActivity.this.presenter.refresh(CommentExpressionActivity.this.keyword);
                    }
                }
            });
        }
    }

    private void setupList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6172, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6172, new Class[0], Void.TYPE);
        } else {
            // The adapter is created before presenter.refresh, so showRefreshed, which writes into
            // it, never finds it null even if the presenter answers at once.
            this.adapter = new CommentExpressionAdapter(this.getApplicationContext(), this.recyclerView);
            this.presenter.refresh((String) null);
            // The spacing is one density-independent pixel converted with the system display
            // density and truncated. For example, density 3.0 gives 3 pixels and density 1.5 gives
            // 1.
            this.recyclerView.addItemDecoration(new GridSpacingDecoration((int) (1.0F * Resources.getSystem().getDisplayMetrics().density), this.getResources().getColor(R.color.comment_divider_gray)));
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.setOnItemClickListener(this);
            this.adapter.setOnLastItemBoundListener(new CommentExpressionAdapter.OnLastItemBoundListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onLastItemBound() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6109, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6109, new Class[0], Void.TYPE);
                    } else {
                        // The adapter's item count becomes the next page's offset; for example,
                        // with 60 cells loaded, loadMore asks from offset 60. Passing the keyword
                        // keeps paging inside the current search.
                        CommentExpressionActivity.this.presenter.loadMore(CommentExpressionActivity.this.keyword, CommentExpressionActivity.this.adapter.getSize());
                    }
                }
            });
        }
    }

    @Override
    public void showRefreshed(List<ExpressionItem> expressionBeanList) {
        if (PatchProxy.isSupport(new Object[]{expressionBeanList}, this, changeQuickRedirect, false, 6173, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{expressionBeanList}, this, changeQuickRedirect, false, 6173, new Class[]{List.class}, Void.TYPE);
        } else {
            // The adapter receives the list before the size check, even when it is null or empty,
            // with false here where showLoadMore passes true. An empty refresh then reveals the
            // empty view through showRefreshError, and the spinner stops in both cases.
            this.adapter.updateItems(expressionBeanList, false);
            if (expressionBeanList != null && expressionBeanList.size() > 0) {
                this.emptyView.setVisibility(View.GONE);
            } else {
                showRefreshError("expressionBeanList is empty");
            }

            this.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showRefreshError(String message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 6174, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 6174, new Class[]{String.class}, Void.TYPE);
        } else {
            // The message is ignored: every refresh failure shows the same empty view and stops
            // the spinner.
            this.emptyView.setVisibility(View.VISIBLE);
            this.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showLoadMore(List<ExpressionItem> sheetList) {
        if (PatchProxy.isSupport(new Object[]{sheetList}, this, changeQuickRedirect, false, 6175, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sheetList}, this, changeQuickRedirect, false, 6175, new Class[]{List.class}, Void.TYPE);
        } else {
            // An empty page leaves the adapter and its current items untouched. showLoadMoreError
            // then only stops the spinner, and the empty view keeps its state.
            if (sheetList != null && sheetList.size() > 0) {
                this.emptyView.setVisibility(View.GONE);
                this.adapter.updateItems(sheetList, true);
            } else {
                showLoadMoreError("expressionBeanList is empty");
            }

            this.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showLoadMoreError(String message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 6176, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 6176, new Class[]{String.class}, Void.TYPE);
        } else {
            this.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showLimitReached() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6177, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6177, new Class[0], Void.TYPE);
        } else {
            // selected_expression_exceed is formatted with maxSelected; for example, it shows 9
            // when the caller passed max_selected 9.
            Toast.makeText(this, this.getString(R.string.selected_expression_exceed, new Object[]{maxSelected}), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showSelectedCount(int count) {
        if (PatchProxy.isSupport(new Object[]{count}, this, changeQuickRedirect, false, 6178, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{count}, this, changeQuickRedirect, false, 6178, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // Keeps confirm enabled only while at least one pick exists, replacing the initial
            // state set in initViews.
            this.confirmButton.setEnabled(count > 0);
        }
    }

    @Override
    public void onItemClick(int position, ExpressionItem sheet) {
        if (PatchProxy.isSupport(new Object[]{position, sheet}, this, changeQuickRedirect, false, 6179, new Class[]{Integer.TYPE, ExpressionItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{position, sheet}, this, changeQuickRedirect, false, 6179, new Class[]{Integer.TYPE, ExpressionItem.class}, Void.TYPE);
        } else if (sheet != null) {
            // The tap toggles the selection. The item's flag is read before the presenter acts: an
            // unselected item goes to addSelection and a selected one to removeSelection, and the
            // presenter decides whether an addition happens.
            if (!sheet.isSelected()) {
                this.presenter.addSelection(sheet);
            } else {
                this.presenter.removeSelection(sheet);
            }

            // Rebinds only the tapped cell so it shows its new selected state. With the item
            // animator off, the cell changes without an animation.
            this.adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6180, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6180, new Class[]{View.class}, Void.TYPE);
        } else if (v.getId() == R.id.confirm_btn) {
            this.setResult(Activity.RESULT_OK, this.buildResultIntent());
            this.finish();
        }
    }

    private Intent buildResultIntent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6181, new Class[0], Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6181, new Class[0], Intent.class);
        } else {
            // Starts from a copy of the launching intent, so its extras, such as essay_id and
            // max_selected, return with the result. The presenter's keys become the thumbnail list
            // and its values the full-size list, and both are added only when both are non-null;
            // otherwise neither is added. Each collection is copied into an ArrayList because
            // putStringArrayListExtra requires one.
            Intent intent = new Intent(this.getIntent());
            Collection thumbUrlList = this.presenter.getSelectedKeys();
            Collection imageUrlList = this.presenter.getSelectedValues();
            if (imageUrlList != null && thumbUrlList != null) {
                intent.putStringArrayListExtra(THUMBS_KEY, new ArrayList(thumbUrlList));
                intent.putStringArrayListExtra(IMAGES_KEY, new ArrayList(imageUrlList));
            }

            return intent;
        }
    }
}
