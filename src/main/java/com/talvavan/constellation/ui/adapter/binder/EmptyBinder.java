/*
 * Shows a placeholder row for an EmptyModel: the layout is inflated and nothing is bound, so every
 * EmptyModel row looks the same whatever the model holds.
 */
package com.talvavan.constellation.ui.adapter.binder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.EmptyModel;

public class EmptyBinder extends me.drakeet.multitype.ItemViewBinder<EmptyModel, EmptyBinder.EmptyHolder> {

    @Override
    protected EmptyHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected EmptyHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cons_list_item_empty, parent, false);
        return new EmptyHolder(view);
    }

    @Override
    protected void onBindViewHolder(EmptyHolder holder, EmptyModel item) {
        bindHolder(holder, item);
    }

    /**
     * Nothing from the model is shown; the inflated layout is the whole row.
     */
    protected void bindHolder(EmptyHolder holder, EmptyModel item) {

    }

    class EmptyHolder extends RecyclerView.ViewHolder {

        EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
