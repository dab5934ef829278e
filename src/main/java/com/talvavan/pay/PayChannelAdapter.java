/*
 * Shows each pay channel's name in a checked row and keeps the index of the chosen channel. The
 * class is both the ListView's adapter and its item-click listener. A click becomes a channel
 * index, the check moves there, and the optional select listener is told that index.
 */
package com.talvavan.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.talvavan.pay.model.PayChannelModel;

import java.util.List;

/**
 * The pay channels, one of them chosen (the first at the start). The list may carry header rows,
 * so a clicked position is counted past them before it names a channel.
 */
public class PayChannelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public interface OnChannelSelectListener {
        void onSelect(int index);
    }

    private final Context context;
    private final List<PayChannelModel> channels;
    /**
     * An index into channels, not a list position; 0 checks the first channel before any click.
     */
    private int selected = 0;
    private OnChannelSelectListener listener;

    public PayChannelAdapter(Context context, List<PayChannelModel> channels) {
        this.context = context;
        this.channels = channels;
    }

    public void setOnChannelSelectListener(OnChannelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public PayChannelModel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the root of the pay_channel_item layout must be
        // a CheckedTextView, or this cast fails.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.pay_channel_item, parent, false));
        row.setText(getItem(position).getName());
        // Set on every bind, so a recycled row never keeps the check of the channel it showed
        // before.
        row.setChecked(position == selected);
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must sit on a ListView, because parent is cast to one. With one header row,
        // a click at position 3 names channel 2.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        // Clicks on header or footer rows fall outside this range, so the selection stays and the
        // listener is not called.
        if (index < 0 || index >= channels.size()) {
            return;
        }
        selected = index;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelect(index);
        }
    }
}
