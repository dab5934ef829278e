/*
 * A full-size overlay that shows one of three panels (loading, failure or empty) from an inflated
 * layout, and hides itself once content is ready. Each show method makes this view visible,
 * reveals one panel, hides the other two, and starts or stops the loading animation to match. The
 * static applyState turns a status code into the matching call and sets the separate content view
 * the opposite way, so exactly one of the two is visible.
 */
package com.talvavan.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadStateView extends FrameLayout {

    private ViewGroup loadingLayout;
    private AnimationDrawable loadingAnim;
    private ViewGroup failLayout;
    private ViewGroup noneLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    public LoadStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates straight into this frame, so initViews can look up the panels by id.
        this.inflate(context, R.layout.pay_loadstatus_view, this);
        initViews(false);
    }

    private void initViews(boolean altLayout) {
        setBackgroundColor(Color.WHITE);
        loadingLayout = findViewById(R.id.pay_wait_loading_layout);
        if (!altLayout) {
            ImageView loadingImage = findViewById(R.id.pay_wait_loading_img);
            // The loading image's background must be an AnimationDrawable, or this cast throws.
            loadingAnim = (AnimationDrawable) loadingImage.getBackground();
        }

        failLayout = findViewById(R.id.pay_wait_fail_layout);
        noneLayout = findViewById(R.id.pay_wait_none_layout);
        emptyImage = findViewById(R.id.pay_wait_empty_img);
        emptyText = findViewById(R.id.pay_wait_empty_text);
    }

    public void useAltLayout() {
        // Old children are removed first so the id lookups resolve to views of the second layout;
        // with altLayout true the animation reference is not looked up again.
        removeAllViews();
        inflate(getContext(), R.layout.pay_loadstatus_view2, this);
        initViews(true);
    }

    public void setEmptyContent(int descStringResId, int imgRes) {
        // Both arguments are resource ids: a string and a drawable.
        emptyText.setText(descStringResId);
        emptyImage.setImageResource(imgRes);
    }

    public void showLoading() {
        this.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        // Starting only when it is not already running avoids restarting the animation on repeated
        // calls.
        if (loadingAnim != null && !loadingAnim.isRunning()) {
            loadingAnim.start();
        }
        failLayout.setVisibility(View.GONE);
        noneLayout.setVisibility(View.GONE);
    }

    public void showNone() {
        this.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
        }
        failLayout.setVisibility(View.GONE);
        noneLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void setFail(OnClickListener listener) {
        this.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
        }
        failLayout.setVisibility(View.VISIBLE);
        // The listener goes on the whole failure panel, so a tap anywhere on it triggers it.
        failLayout.setOnClickListener(listener);
        noneLayout.setVisibility(View.GONE);
    }

    // status 2: failed, 3: empty, 4: loaded, anything else: loading
    public static void applyState(View contentView, LoadStateView stateView, int status, OnClickListener clickListener) {
        // For example, status 0 or 1 falls to the default branch and shows loading, while 4 hides
        // this view and shows the content.
        switch (status) {
            case 2:
                stateView.setFail(clickListener);
                contentView.setVisibility(View.GONE);
                break;
            case 3:
                stateView.showNone();
                contentView.setVisibility(View.GONE);
                break;
            case 4:
                stateView.hide();
                contentView.setVisibility(View.VISIBLE);
                break;
            default:
                stateView.showLoading();
                contentView.setVisibility(View.GONE);
                break;
        }
    }
}
