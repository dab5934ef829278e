/*
 * Shows the pay modes as single-choice rows, each labelled with its paymodeName. The adapter keeps
 * the selected index itself, so it must also be set as the ListView's item click listener, which
 * it does not do for itself. On a tap it redraws the rows and then tells the optional
 * OnSelectListener the new index.
 */
package oms.mmc.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * The pay modes as a single-choice list; the first one is chosen at the start.
 */
public class PayModeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public interface OnSelectListener {
        void onSelect(int index);
    }

    private final Context context;
    private final List<MMCPayOnLineParams> modes;
    private OnSelectListener listener;
    /**
     * Starts at 0, so the first mode is shown as checked before any tap. The index is never
     * checked against the list size.
     */
    private int selected = 0;

    public PayModeAdapter(Context context, List<MMCPayOnLineParams> modes) {
        this.context = context;
        this.modes = modes;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return modes.size();
    }

    @Override
    public MMCPayOnLineParams getItem(int position) {
        return modes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when there is one. This cast assumes every recycled row came from
        // the same single-choice layout.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        view.setText(getItem(position).paymodeName);
        // Sets the checked state on every row, so a recycled row that was checked before is
        // cleared unless it is now the selected one.
        view.setChecked(position == selected);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is stored before the redraw, so notifyDataSetChanged clears the old check mark
        // and sets the new one.
        selected = position;
        notifyDataSetChanged();
        // A listener is optional; without one, a tap only moves the check mark.
        if (listener != null) {
            listener.onSelect(position);
        }
    }
}
