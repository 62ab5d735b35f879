/*
 * Binds RankItem rows into the fantasy_item_rank layout on top of BaseListAdapter. Each holder
 * looks up its views once in init. On each bind it sets the name, avatar and bonus, shows the rank
 * number unless rankHidden or compactMode is set, and shows the label only when the item carries
 * one.
 */
package com.alvabex.feature.fantasy.feature.rank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.feature.fantasy.R;
import com.alvabex.feature.fantasy.host.ImageHandle;
import com.alvabex.feature.fantasy.widget.recycler.BaseListAdapter;
import com.alvabex.feature.fantasy.widget.recycler.BaseViewHolder;

public class RankListAdapter extends BaseListAdapter<RankItem> {

    /** should rank num be hidden */
    private boolean rankHidden;
    /** compact mode also hides rank num */
    private boolean compactMode;

    public RankListAdapter(Context context, boolean rankHidden, boolean compactMode) {
        super(context);
        this.rankHidden = rankHidden;
        this.compactMode = compactMode;
    }

    @Override
    public BaseViewHolder<RankItem> createItemViewHolder(ViewGroup parent, int viewType) {
        return new RankItemHolder(parent);
    }

    /**
     * Only stores the flag, which is read when a row is bound, so it affects rows bound after this
     * call.
     */
    public void setRankHidden(boolean rankHidden) {
        this.rankHidden = rankHidden;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    private class RankItemHolder extends BaseViewHolder {
        private TextView rankNumView; // 排名
        private TextView labelView; // 重复用户标签
        private TextView userNameView;
        private ImageHandle avatarView;
        private TextView bonusView;

        public RankItemHolder(ViewGroup itemView) {
            super(itemView, R.layout.fantasy_item_rank);
        }

        @Override
        protected void init() {
            rankNumView = (TextView) findView(R.id.rank_num);
            labelView = (TextView) findView(R.id.lable);
            userNameView = (TextView) findView(R.id.user_name);
            avatarView = (ImageHandle) findView(R.id.avatar);
            bonusView = (TextView) findView(R.id.bonus);

            // Avatar styling is set once per holder, so binding only has to supply the url.
            avatarView.setPlaceHolderImage(R.drawable.fantasy_avatar_placeholder);
            avatarView.setRoundAsCircle(true);
        }

        @Override
        public void recycleItem(Object data) {
            recycleRankItem((RankItem) data);
        }

        /**
         * The base class passes an untyped object, which is cast to RankItem, so any other
         * non-null type throws ClassCastException.
         */
        @Override
        public void bindItem(Object data) {
            bindRankItem((RankItem)data);
        }

        /**
         * Visibility is set in both branches because holders are reused and would otherwise keep
         * the previous row's state. A null item updates nothing, so the views keep their last
         * content.
         */
        public void bindRankItem(RankItem data) {
            super.bindItem(data);
            if (data != null) {
                userNameView.setText(data.userName);
                avatarView.setUrl(data.avatarUrl);
                if (rankHidden || compactMode) {
                    rankNumView.setVisibility(View.GONE);
                } else {
                    rankNumView.setVisibility(View.VISIBLE);
                    rankNumView.setText("" + data.rankNum);
                }
                if (data.label != null) {
                    labelView.setText(data.label);
                    labelView.setVisibility(View.VISIBLE);
                } else {
                    labelView.setVisibility(View.GONE);
                }
                bonusView.setText(data.bonusText);
            }
        }

        public void recycleRankItem(RankItem data) {

        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }


    }
}
