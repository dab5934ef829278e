/*
 * Builds a one-row list item in code from XML attributes: a left icon, a title that takes the
 * spare width, a fixed right arrow, and an optional divider along the bottom edge. The constructor
 * stores the context, then reads the attributes and adds every child view once. Nothing is rebuilt
 * later, so changing the fields afterwards does not change what is shown.
 */
package com.talvavan.constellation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavan.constellation.R;

import oms.mmc.util.UiUtils;

public class MineSkipView extends FrameLayout {

    boolean showLine;
    String title;
    Drawable leftIcon;
    private Context context;

    public MineSkipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineSkipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before applyAttributes, which uses this field for every view it creates and
        // for reading the styled attributes.
        this.context = context;
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MineItemView);
        // The divider is drawn unless the layout sets isLine to false; a missing title or icon
        // simply leaves that view empty.
        showLine = a.getBoolean(R.styleable.MineItemView_isLine, true);
        title = a.getString(R.styleable.MineItemView_mineTitle);
        leftIcon = a.getDrawable(R.styleable.MineItemView_mineIconLeft);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView imageViewLeft = new ImageView(context);
        // The icon is a 30dp square with a 33dp gap on its left.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(UiUtils.dipToPx(context, 30.0F), UiUtils.dipToPx(context, 30.0F));
        layoutParam.leftMargin = UiUtils.dipToPx(context, 33.0F);
        imageViewLeft.setImageDrawable(leftIcon);
        imageViewLeft.setLayoutParams(layoutParam);
        linearLayout.addView(imageViewLeft);
        //标题
        TextView titleTextView = new TextView(context);
        titleTextView.setText(title);
        titleTextView.setTextSize(15.0F);
        titleTextView.setTextColor(Color.parseColor("#3a3f46"));
        // Zero width with weight 1 makes the title fill whatever the icon and arrow leave, which
        // pushes the arrow to the right end.
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
        linearLayout.addView(titleTextView, textParam);
        //右箭头
        layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.rightMargin = UiUtils.dipToPx(context, 12.0F);
        ImageView imageViewRight = new ImageView(context);
        imageViewRight.setImageResource(R.drawable.mine_ic_right_go);
        imageViewRight.setLayoutParams(layoutParam);

        linearLayout.addView(imageViewRight);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(linearLayout, layoutParams);

        if (showLine) {
            LayoutParams layoutParamsLine = new LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dipToPx(context, 0.8F));
            layoutParamsLine.leftMargin = UiUtils.dipToPx(context, 12.0F);
            layoutParamsLine.rightMargin = UiUtils.dipToPx(context, 12.0F);
            // The frame stacks its children, so bottom gravity lays the divider over the lower
            // edge of the row rather than below it, inset 12dp on both sides.
            layoutParamsLine.gravity = Gravity.BOTTOM;
            View viewLine = new View(context);
            viewLine.setBackgroundColor(Color.parseColor("#e1e1e5"));
            addView(viewLine, layoutParamsLine);
        }

        // Recycled only after every attribute has been read above.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


}
