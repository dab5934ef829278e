/*
 * Lists collected articles by title. A tap asks the listener to open the article, and a long press
 * shows a small delete popup just above the row. The delete action passes the row's item to the
 * listener's onCancelCollect and closes the popup; removing the row is left to the listener. One
 * PopupWindow is kept across rows and is rebuilt after a second long press closes it.
 */
package com.talvavan.constellation.ui.adapter.list;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ArticleCollectionModel;
import com.talvavan.constellation.ui.fragment.CollectionFragment;

/**
 * A list adapter which take care of the loading indicator and empty indicator for you.
 * This view-holder implementation also provide you with factory methods
 */
public class CollectionAdapter extends BaseListAdapter<ArticleCollectionModel.ListBean, RecyclerView.ViewHolder> {
    private final CollectionFragment.Listener listener;

    public CollectionAdapter(Activity activity, CollectionFragment.Listener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Shared by all rows; created on the first long press and set back to null when a long press
     * finds it showing.
     */
    PopupWindow popupWindow;

    private void showDeletePopup(CollectionHolder holder) {
        // The content view is inflated again on each call, so the delete button always acts on the
        // row just long-pressed.
        View popView = LayoutInflater.from(activity).inflate(R.layout.cons_layout_pop_delete, null, false);
        popView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除
                if (listener != null) {
                    // holder.item is read at tap time, i.e. the item last bound to that holder.
                    listener.onCancelCollect(holder.item);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        if (popupWindow == null) {
            popupWindow = new PopupWindow(activity);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(popView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));// 设置空白背景色
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
        }
        // A long press while the popup shows only closes it; the next long press creates a new
        // window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            // 算出弹出菜单距离点击按钮位置
            popupWindow.setContentView(popView);
            // measure(0, 0) passes UNSPECIFIED specs, which gives the popup's natural size before
            // it has been laid out.
            popView.measure(0, 0);// 计算宽高
            int popupWidth = popView.getMeasuredWidth();
            int popupHeight = popView.getMeasuredHeight();
            int[] location = new int[2];
            holder.itemView.getLocationOnScreen(location);
            // Centres the popup on the row and places it above the row's top by 0.618 of its
            // height, e.g. a row at x 0, width 1080, top 500 with a 200 by 100 popup gives x 440
            // and y 438 after the int cast.
            popupWindow.showAtLocation(holder.itemView, Gravity.NO_GRAVITY, (location[0] + holder.itemView.getWidth() / 2 - popupWidth / 2), (int) (location[1] - popupHeight * 0.618f));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItems() == null || getItems().size() == 0) return;
        if (holder instanceof CollectionHolder) {
            CollectionHolder h = (CollectionHolder) holder;
            h.item = getItems().get(position);
            h.titleView.setText(h.item.getTitle());
            // 事件
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOpenArticle(h.item);
                    }
                }
            });

            h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeletePopup(h);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire on release.
                    return true;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Loading (-1024) gets the empty holder and an empty list (-10086) gets the tip holder.
        if (viewType == -1024) return createEmptyHolder(parent);
        if (viewType == -10086) return createTipHolder(parent);

        return new CollectionHolder(inflater.inflate(R.layout.cons_item_collection, parent, false));
    }

    /**
     * Remembers the bound item for the click, long-press and delete handlers.
     */
    public class CollectionHolder extends RecyclerView.ViewHolder {
        public ArticleCollectionModel.ListBean item;
        public final View itemView;
        public final TextView titleView;

        public CollectionHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleView = itemView.findViewById(R.id.iv_title);
        }
    }
}
