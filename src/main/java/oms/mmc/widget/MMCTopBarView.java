/*
 * Builds a horizontal bar in code: a left button labelled from a string resource, a centred white
 * title, and an empty right button, all vertically centred on a coloured background at least 48dp
 * high. The getters hand out the three child views, so a caller sets texts and click handling
 * itself; the bar attaches no listeners of its own.
 */
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.R;

import oms.mmc.util.UiUtils;

/**
 * A page's top bar: a back button on the left, the title, and a button on the right.
 */
public class MMCTopBarView extends LinearLayout {
    private final Button leftButton;
    private final TextView topTextView;
    private final Button rightButton;

    public MMCTopBarView(Context context) {
        this(context, null);
    }

    public MMCTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.mmc_top_bar);
        setMinimumHeight(UiUtils.dipToPx(context, 48));
        leftButton = new Button(context);
        leftButton.setText(R.string.mmc_top_bar_back);
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        topTextView = new TextView(context);
        topTextView.setGravity(Gravity.CENTER);
        topTextView.setTextColor(0xFFFFFFFF);
        topTextView.setTextSize(18);
        // Width 0 with weight 1 gives the title whatever width the two wrap-content buttons leave,
        // keeping it between them.
        addView(topTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightButton = new Button(context);
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public TextView getTopTextView() {
        return topTextView;
    }

    public Button getRightButton() {
        return rightButton;
    }
}
