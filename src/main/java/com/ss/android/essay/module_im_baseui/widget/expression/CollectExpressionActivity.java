/*
 * Shows the user's collected stickers in a four-column grid and lets them select and delete some.
 * The activity is the view half of an ExpressionPresenter: it attaches itself on create, asks the
 * presenter for the list, and gets the result back through the ExpressionView callbacks (showList,
 * showError, showCount, appendList, showEmpty). Selection lives on each SelectableImage and is
 * changed only through the presenter, while the activity just redraws cells. A mode field switches
 * between viewing and editing; taps on grid cells count only in edit mode. Deleting goes through a
 * confirm dialog, a progress overlay, and a callback that leaves edit mode.
 */
package com.ss.android.essay.module_im_baseui.widget.expression;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.baseview.feed.widget.GridSpacingDecoration;
import com.ss.android.essay.module_im_baseui.ImManager;
import com.ss.android.essay.module_im_baseui.R;
import com.ss.android.essay.module_im_baseui.bean.SelectableImage;
import com.ss.android.sdk.activity.BaseActivity;

import java.util.List;

/**
 * 收藏的表情列表页面
 *
 */
public class CollectExpressionActivity extends BaseActivity implements View.OnClickListener, ExpressionAdapter.ExpressionClickListener, ExpressionView {
    private RecyclerView recyclerView;
    private View backView;
    private TextView rightText;
    private ExpressionAdapter adapter;
    private GridLayoutManager layoutManager;
    private ExpressionPresenter presenter;
    private View emptyView;
    private View editBarLayout;
    private TextView chooseAllText;
    private TextView chooseNumText;
    private TextView deleteText;
    private View progressContainer;

    /** 当前模式 1查看模式 2编辑模式*/
    private int mode = 1;

    /**
     * The presenter is created and attached before the views are set up because setupRecyclerView
     * already asks it for the list, and the answer comes back through this activity's
     * ExpressionView methods.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ExpressionPresenter();
        presenter.attachView(this);
        initViews();
        setupRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching keeps later presenter callbacks from reaching a destroyed activity's views.
        presenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect_expressions;
    }

    public void initViews(){
        super.init();
        backView = findViewById(R.id.iv_back);
        rightText = (TextView) findViewById(R.id.right_text);
        recyclerView = (RecyclerView)findViewById(R.id.list);

        emptyView = findViewById(R.id.empty_view);

        editBarLayout = findViewById(R.id.edit_bar_layout);
        chooseAllText = (TextView) findViewById(R.id.tv_choose_all);
        chooseNumText = (TextView) findViewById(R.id.tv_choose_num);
        deleteText = (TextView) findViewById(R.id.tv_del);

        progressContainer = findViewById(R.id.progress_container);

        chooseAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        backView.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    private void setupRecyclerView() {
        // Four columns per row; the adapter is built before the list is requested so showList
        // always has an adapter to fill.
        layoutManager = new GridLayoutManager(getApplicationContext(), 4);
        adapter = new ExpressionAdapter(getApplicationContext(), recyclerView);

        recyclerView.setLayoutManager(layoutManager);
        presenter.sendExpressionList();
        // The gap is 1dp turned into pixels with the system density, so a density of 3.0 gives a
        // 3-pixel line.
        recyclerView.addItemDecoration(
                new GridSpacingDecoration((int) (1 * Resources.getSystem().getDisplayMetrics().density),
                        getResources().getColor(R.color.divider_gray)));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void showList(List<SelectableImage> list) {
        // A null or empty list is handled the same as a load error: the empty view is shown and
        // the edit button is hidden, since there is nothing to edit.
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
            adapter.setItems(list);
        } else {
            showError("expressionBeanList is empty");
        }
    }

    @Override
    public void showError(String msg) {
        // The message is not shown; only the empty state is switched on.
        emptyView.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
    }

    @Override
    public void showCount(int count){
        // A positive count switches the delete label to its enabled colour and zero to its
        // disabled colour; a negative count leaves the colour as it was.
        if(count > 0){
            deleteText.setTextColor(getResources().getColor(R.color.expression_del_enable_color));
        }else if(count == 0){
            deleteText.setTextColor(getResources().getColor(R.color.expression_del_disenable_color));
        }

        // The choose-all button turns grey only when every item is picked, so with 5 items and 5
        // selected it looks disabled, while an empty list with count 0 keeps the normal style.
        if(count > 0 && count == adapter.getItems().size()){
            chooseAllText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_expression_choose_disable_btn));
        }else{
            chooseAllText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_expression_choose_btn));
        }
        chooseNumText.setText(getString(R.string.collect_expression_choose_num, String.valueOf(count)));
    }

    @Override
    public void appendList(List<SelectableImage> expressions) {
        // Deleting only starts from edit mode, so this toggle returns the screen to view mode and
        // clears any remaining selection before the new list is set.
        toggleEditMode();
        adapter.setItems(expressions);
        progressContainer.setVisibility(View.GONE);
        UIUtils.displayToast(getApplicationContext(), R.string.expression_delete_success);

        // If every sticker was deleted, the screen falls back to the empty state and hides the
        // edit button.
        if(expressions == null || expressions.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty(){
        // The failure path also leaves edit mode and removes the progress overlay, so the user is
        // back in view mode whatever the outcome.
        toggleEditMode();
        progressContainer.setVisibility(View.GONE);
        UIUtils.displayToast(getApplicationContext(), R.string.expression_delete_failed);
    }

    @Override
    public void onItemClick(int position, SelectableImage expressionBean) {
        // Taps are ignored in view mode (1); only edit mode (2) changes selection.
        if(mode != 2){
            return;
        }

        if(expressionBean == null || expressionBean.getImage() == null){
            return;
        }
        if(!expressionBean.getSelected()){
            presenter.select(expressionBean);
        }else {
            presenter.deselect(expressionBean);
        }
        // Only the tapped cell is rebound, so its selected mark follows the flag the presenter
        // just changed.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.right_text) {
            toggleEditMode();
        } else if (id == R.id.tv_choose_all) {
            // Select-all changes flags on every item, so the whole grid is redrawn rather than
            // single cells.
            if (adapter != null) {
                presenter.selectAll(adapter.getItems());
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.tv_del) {
            // The confirm dialog only opens when the presenter reports at least one selected
            // sticker; otherwise the tap does nothing.
            if (presenter.getSelectedCount() > 0) {
                ThemeConfig.getThemedAlertDlgBuilder(CollectExpressionActivity.this)
                        .setTitle(R.string.expression_delete_dialog_title)
                        .setPositiveButton(R.string.collect_expression_del,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialogInterface,
                                            int i) {
                                        // The progress overlay stays up until the presenter
                                        // answers through appendList or showEmpty, which both hide
                                        // it again.
                                        presenter.loadExpressionsAsync();
                                        progressContainer.setVisibility(View.VISIBLE);
                                    }
                                })
                        .setNegativeButton(R.string.collect_expression_cancle,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialogInterface,
                                            int i) {
                                        // Cancelling the delete also leaves edit mode, which
                                        // clears the selection.
                                        toggleEditMode();
                                    }
                                }).show();
            }
            
        }
    }

    /**
     * 切换查看、编辑模式
     */
    private void toggleEditMode() {
        String rightTextStr = "";
        // A mode other than 1 or 2 changes nothing and sets the right button to an empty label.
        switch (mode){
            case 1:
                mode = 2;
                rightTextStr = getString(R.string.collect_expression_cancle);
                editBarLayout.setVisibility(View.VISIBLE);
                // The counter is reset to 0 on entry because the selection was cleared on the last
                // exit from edit mode.
                chooseNumText.setText(getString(R.string.collect_expression_choose_num, String.valueOf(0)));
                ImManager.getInstance().getChatSdkHelper().onEvent(getApplicationContext(), "edit_collect_emoji", "enter", 0L, 0L, null);
                break;
            case 2:
                // Flags are cleared through the presenter before the grid is redrawn, so no cell
                // keeps a stale check mark after leaving edit mode.
                if(adapter != null){
                    presenter.clearSelection(adapter.getItems());
                }
                mode = 1;
                rightTextStr = getString(R.string.collect_expression_edit);
                editBarLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

        rightText.setText(rightTextStr);
    }

}
