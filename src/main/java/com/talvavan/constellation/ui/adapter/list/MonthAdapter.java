/*
 * Shows one row per month with a title, a left icon, a star score and a text value, and reports
 * row taps to the given listener. The list is kept as passed, not copied, so changes made through
 * the same reference show once the adapter is notified.
 */
package com.talvavan.constellation.ui.adapter.list;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.MonthModel;
import com.talvavan.constellation.ui.fragment.FortuneMonthFragment;
import com.talvavan.constellation.widget.BanSelectRatingBar;

import java.util.List;

/**
 * 月份adapter
 */
public class MonthAdapter extends RecyclerView.Adapter {
    /**
     * Must be non-null, since getItemCount reads its size directly.
     */
    private final List<MonthModel> months;
    private final FortuneMonthFragment.OnMonthItemListener listener;

    public MonthAdapter(List<MonthModel> months, FortuneMonthFragment.OnMonthItemListener listener) {
        this.months = months;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    public MonthHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cons_fragment_item_month, parent, false);
        return new MonthHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is a MonthHolder because onCreateViewHolder ignores viewType.
        bindHolder((MonthHolder) holder, position);
    }

    public void bindHolder(MonthHolder holder, int position) {
        holder.month = months.get(position);
        holder.titleView.setText(holder.month.title);
        Drawable leftIc = holder.month.getLeftIc();
        // setCompoundDrawables uses the drawable's current bounds rather than its intrinsic size;
        // a null icon leaves no drawable on the left.
        holder.titleView.setCompoundDrawables(leftIc, null, null, null);

        try {
            // The int score is widened to a float for setRating, e.g. 4 becomes 4.0f; an exception
            // from the rating bar is printed and the rest of the row still binds.
            int score = holder.month.score;
            holder.ratingBar.setRating(score);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.valueView.setText(holder.month.value);
        // holder.month is read at tap time, so a recycled row reports its latest month.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMonthClick(holder.month);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class MonthHolder extends RecyclerView.ViewHolder {
        MonthModel month;

        final View itemView;
        final TextView titleView;
        final TextView valueView;
        private final BanSelectRatingBar ratingBar;

        public MonthHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.ratingBar = itemView.findViewById(R.id.rb_score);
            this.valueView = itemView.findViewById(R.id.tv_value);
        }
    }
}
