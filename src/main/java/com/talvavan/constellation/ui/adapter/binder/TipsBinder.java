/*
 * Shows the empty-search-result row, with its text taken from the TipsModel's tips list. The first
 * entry, when non-empty, fills the main tip view. The second is shown only when it is present and
 * non-empty, and is hidden otherwise. A null or empty list leaves both views as they were.
 */
package com.talvavan.constellation.ui.adapter.binder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.TipsModel;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 描述: 星座列表页（搜索关键字没有结果时提示语）
 * <p>
 *
 */

public class TipsBinder extends ItemViewBinder<TipsModel, RecyclerView.ViewHolder> {


    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cons_layout_viewstub_empty_search_result, parent, false);
        return new EmptyTipsHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, TipsModel item) {
        // onCreateViewHolder only returns EmptyTipsHolder, so this check guards the casts below.
        if (holder instanceof EmptyTipsHolder) {
            if (item.getTips() != null && !item.getTips().isEmpty()) {
                if (!TextUtils.isEmpty(item.getTips().get(0))) {
                    ((EmptyTipsHolder) holder).tipsView.setText(item.getTips().get(0));
                }
                // The else branch matters for recycled holders: a row that earlier showed tips
                // ["a", "b"] and now binds ["a"] would otherwise keep showing "b".
                if (item.getTips().size() > 1 && !TextUtils.isEmpty(item.getTips().get(1))) {
                    ((EmptyTipsHolder) holder).tip2View.setText(item.getTips().get(1));
                    ((EmptyTipsHolder) holder).tip2View.setVisibility(View.VISIBLE);
                } else {
                    ((EmptyTipsHolder) holder).tip2View.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Holds the image view and the two text views looked up from the empty-search layout.
     */
    public class EmptyTipsHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView tipsView, tip2View;

        public EmptyTipsHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            tipsView = (TextView) itemView.findViewById(R.id.tv_tips);
            tip2View = (TextView) itemView.findViewById(R.id.tv_tip2);
        }
    }
}
