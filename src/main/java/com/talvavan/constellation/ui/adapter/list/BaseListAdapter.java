/*
 * Base RecyclerView adapter that keeps a list of items plus a loading flag, and derives the row
 * count and view types from them. Four states result: loading shows one row of type -1024, a null
 * list shows nothing, an empty list shows one row of type -10086, and otherwise there is one row
 * of type 0 per item. Subclasses map the two negative types to the placeholder holders built here
 * and bind real items themselves. setItems and appendItems end loading; clearItems selects the
 * null state and resetItems the empty state.
 */
package com.talvavan.constellation.ui.adapter.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavan.constellation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter which take care of the loading indicator and empty indicator for you.
 * This view-holder implementation also provide you with factory methods
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * While true, the item count and view type ignore the list entirely.
     */
    private boolean loading = false;
    protected Activity activity;
    protected List<T> items;

    private String tipTitle;
    private String tipSubtitle;
    private String emptyTitle;
    private String emptySubtitle;

    protected LayoutInflater inflater;

    /**
     * The activity must be non-null; its inflater is kept for subclasses to build rows with.
     */
    public BaseListAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * Make sure this adapter has a model for representing data, and make sure it is not loading.
     */
    private void ensureItems() {
        // Every data update ends the loading state, and the list is created on first use so
        // callers never add to null.
        loading = false;
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        // E.g. three items while loading gives 1; after setItems with the same three items it
        // gives 3.
        if (loading) return 1; // 如果正在加载，只显示一个加载视图
        if (items == null) return 0;
        else if (items.size() == 0) return 1; // 如果列表为空，只显示空或错误视图
        else return items.size();
    }

    /**
     * 创建一个空视图 ViewHolder，使用 R.layout.cons_layout_viewstub_empty_search_result 布局文件，
     * 并且设置空标题和空副标题
     *
     * @param parent 父布局
     * @return 实例化一个新的空视图 ViewHolder 对象
     */
    public RecyclerView.ViewHolder createEmptyHolder(ViewGroup parent) {
        // The text starts as the cons_tips_result_error string and is replaced only by a non-empty
        // empty title; the second line keeps its layout state unless an empty subtitle is set.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cons_layout_viewstub_empty_search_result, parent, false);
        ((TextView) view.findViewById(R.id.tv_tips)).setText(R.string.cons_tips_result_error);
        if (!TextUtils.isEmpty(getEmptyTitle())) {
            ((TextView) view.findViewById(R.id.tv_tips)).setText(getEmptyTitle());
        }
        if (!TextUtils.isEmpty(getEmptySubtitle())) {
            ((TextView) view.findViewById(R.id.tv_tip2)).setText(getEmptySubtitle());
            view.findViewById(R.id.tv_tip2).setVisibility(View.VISIBLE);
        }

        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * 删除指定的 item
     */
    public void removeItem(T item) {
        // Removes the first equal item but does not notify, so the caller must refresh the view.
        if (items != null && item != null) {
            items.remove(item);
        }
    }

    public void setTipTitle(String tipTitle) {
        this.tipTitle = tipTitle;
    }

    /**
     * Contents are copied into the adapter's own list, so later changes to newItems do not show; a
     * null or empty newItems leaves an empty list, which shows the tip row.
     */
    public void setItems(List<T> newItems) {
        ensureItems();
        if (items != null && items.size() > 0) items.clear();
        if (items != null && newItems != null && newItems.size() > 0) items.addAll(newItems);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (loading) return -1024; // 如果列表正在加载，直接返回 -1024
        // Type 0 from the superclass marks a normal item row.
        if (items == null) return super.getItemViewType(position);
        if (items.size() == 0) return -10086; // 如果列表为空，返回 -10086
        else return super.getItemViewType(position);
    }

    /**
     * 创建一个提示视图 ViewHolder，使用 R.layout.cons_layout_viewstub_empty_search_result 布局文件
     *
     * @param parent 父布局
     * @return 实例化一个新的提示视图 ViewHolder 对象
     */
    public RecyclerView.ViewHolder createTipHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cons_layout_viewstub_empty_search_result, parent, false);
        // Unlike the empty holder, no default text is set, so an unset tip title leaves the
        // layout's own text.
        if (!TextUtils.isEmpty(getTipTitle())) {
            ((TextView) view.findViewById(R.id.tv_tips)).setText(getTipTitle());
        }
        if (!TextUtils.isEmpty(getTipSubtitle())) {
            ((TextView) view.findViewById(R.id.tv_tip2)).setText(getTipSubtitle());
            view.findViewById(R.id.tv_tip2).setVisibility(View.VISIBLE);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * A null list gives zero rows and no placeholder, unlike resetItems.
     */
    public void clearItems() {
        loading = false;
        items = null;
        notifyDataSetChanged();
    }

    public void setTipSubtitle(String tipSubtitle) {
        this.tipSubtitle = tipSubtitle;
    }

    /**
     * Ends loading and keeps the existing items; appending nothing still notifies and turns a null
     * list into the empty tip state.
     */
    public void appendItems(List<T> newItems) {
        ensureItems();
        if (items != null && newItems != null && newItems.size() > 0) {
            items.addAll(newItems);
        }

        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void resetItems() {
        loading = false;
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * The items are kept and show again once a data method clears the flag.
     */
    public void showLoading() {
        loading = true;
        notifyDataSetChanged();
    }

    public String getTipTitle() {
        return this.tipTitle;
    }

    public String getTipSubtitle() {
        return this.tipSubtitle;
    }

    public String getEmptyTitle() {
        return this.emptyTitle;
    }

    public String getEmptySubtitle() {
        return this.emptySubtitle;
    }
}
