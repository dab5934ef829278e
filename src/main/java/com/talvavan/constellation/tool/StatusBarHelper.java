/*
 * Makes the status bar translucent and then colours the area behind it or pads the activity's
 * content around it. A caller builds the helper with from, and the fields decide what apply does.
 * apply always runs setTranslucentStatusBar first, then adds a colour or drawable strip as tall as
 * the status bar, then sets fitsSystemWindows in drawer mode, and finally pads the content view.
 * Drawer mode moves the view with drawerViewId into a new vertical layout beneath the strip inside
 * the DrawerLayout. Colour, drawable and padding work is skipped below KitKat.
 */
package com.talvavan.constellation.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class StatusBarHelper {
	/**
	 * -1 marks no colour, so apply skips the colour step; as an int colour -1 is opaque white,
	 * which therefore cannot be chosen here.
	 */
	private int statusBarColor = -1;
	private Drawable backgroundDrawable;
	private boolean statusBarPadding;
	private boolean drawerMode;
	/**
	 * Id of the view moved under the strip in drawer mode; it must be a direct child of the
	 * DrawerLayout it is removed from.
	 */
	private int drawerViewId;
	private Activity activity;

	public StatusBarHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Resolves the theme's actionBarSize attribute to pixels; below Ice Cream Sandwich it returns
	 * 0.
	 */
	public static int getActionBarHeight(Context ctx) {
		int result = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			TypedValue tv = new TypedValue();
			ctx.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
			result = TypedValue.complexToDimensionPixelSize(tv.data, ctx.getResources().getDisplayMetrics());
		}

		return result;
	}

	public static StatusBarHelper from(Activity activity) {
		return new StatusBarHelper(activity);
	}

	private void applyStatusBarColor(final Activity activity, final int statusBarColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// In drawer mode the first child of the content frame is cast to DrawerLayout, so the
			// layout must have a DrawerLayout at its root or the cast fails.
			if (isDrawerMode()) {
				ViewGroup viewGroup = (ViewGroup) (activity.findViewById(android.R.id.content));
				viewGroup = (ViewGroup) viewGroup.getChildAt(0);

				LinearLayout linearLayout = new LinearLayout(activity);
				linearLayout.setOrientation(LinearLayout.VERTICAL);

				View statusBarView = new View(activity);

				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						getStatusBarHeight(activity));
				statusBarView.setBackgroundColor(statusBarColor);
				linearLayout.addView(statusBarView, layoutParams);

				DrawerLayout drawerLayout = (DrawerLayout) viewGroup;
				View drawerDummyView = activity.findViewById(drawerViewId);
				// The view is detached first because a view can have only one parent; the new
				// layout is then inserted as the DrawerLayout's first child.
				drawerLayout.removeView(drawerDummyView);
				linearLayout.addView(drawerDummyView, drawerDummyView.getLayoutParams());
				viewGroup.addView(linearLayout, 0);
			} else {
				ViewGroup viewGroup = (ViewGroup) this.activity.getWindow().getDecorView()
						.findViewById(android.R.id.content);
				// The content is pushed down by the status bar height so it does not sit under the
				// translucent bar.
				viewGroup.setPadding(0, getStatusBarHeight(this.activity), 0, 0);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// From Lollipop the window colours the bar itself; below that a coloured View
					// of bar height is added to the decor view behind the translucent bar.
					activity.getWindow().setStatusBarColor(statusBarColor);
				} else {
					// 5.0以下的处理
					ViewGroup rootView = (ViewGroup) this.activity.getWindow().getDecorView();

					View statusBarView = new View(activity);

					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							getStatusBarHeight(activity));
					statusBarView.setBackgroundColor(statusBarColor);

					rootView.addView(statusBarView, layoutParams);
				}
			}
		}
	}

	private void applyStatusBarDrawable(final Activity activity, final Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View statusBarView = new View(activity);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));

			// setBackground exists only from Jelly Bean, so older versions go through
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				statusBarView.setBackground(drawable);
			} else {
				statusBarView.setBackgroundDrawable(drawable);
			}

			if (isDrawerMode()) {
				ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
				viewGroup = (ViewGroup) viewGroup.getChildAt(0);

				LinearLayout linearLayout = new LinearLayout(activity);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.addView(statusBarView, layoutParams);

				DrawerLayout drawerLayout = (DrawerLayout) viewGroup;
				View drawerDummyView = activity.findViewById(drawerViewId);
				drawerLayout.removeView(drawerDummyView);
				linearLayout.addView(drawerDummyView, drawerDummyView.getLayoutParams());
				viewGroup.addView(linearLayout, 0);
			} else {
				ViewGroup rootView = (ViewGroup) this.activity.getWindow().getDecorView();
				rootView.addView(statusBarView, layoutParams);

				ViewGroup viewGroup = (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
				viewGroup.setPadding(0, getStatusBarHeight(this.activity), 0, 0);
			}
		}
	}

	public static int getStatusBarHeight(Activity activity) {
		int result = 0;
		// Reads the system status_bar_height dimension; if it is not found the height is 0 and
		// every strip and padding that uses it collapses to nothing.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = activity.getResources().getDimensionPixelSize(resourceId);
		}

		Log.e("getStatusBarHeight", result + "");

		return result;
	}

	private void applyFitsSystemWindows(final Activity activity) {
		ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
		View contentView = viewGroup.getChildAt(0);
		if (contentView != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// fitsSystemWindows makes the root view pad itself for the system bars, and
				// turning off clipToPadding lets a DrawerLayout still draw into that padding.
				contentView.setFitsSystemWindows(true);
				if (contentView instanceof DrawerLayout) {
					DrawerLayout drawerLayout = (DrawerLayout) contentView;
					drawerLayout.setClipToPadding(false);
				}
			}
		}
	}

	private void setTranslucentStatusBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = activity.getWindow();
				View decorView = window.getDecorView();

				//两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				decorView.setSystemUiVisibility(option);

				//此处设置为全透明
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);

			} else {
				Window window = activity.getWindow();
				WindowManager.LayoutParams localLayoutParams = window.getAttributes();
				// Below Lollipop the translucent flag is ORed into the existing flags so other
				// window flags are kept.
				localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
				window.setAttributes(localLayoutParams);
			}
		}
	}

	public boolean isDrawerMode() {
		return drawerMode;
	}

	public boolean isStatusBarPadding() {
		return statusBarPadding;
	}

	public void apply() {
		setTranslucentStatusBar(activity);

		// The colour and drawable steps are independent, so if both are set two strips are added
		// to the views.
		if (statusBarColor != -1) {
			applyStatusBarColor(activity, statusBarColor);
		}

		if (backgroundDrawable != null) {
			applyStatusBarDrawable(activity, backgroundDrawable);
		}

		if (isDrawerMode()) {
			applyFitsSystemWindows(activity);
		}

		// This replaces any earlier top padding with status bar plus action bar height, so 24 px
		// and 56 px give 80 px.
		if (isStatusBarPadding()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				ViewGroup viewGroup = (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
				viewGroup.setPadding(0, getStatusBarHeight(this.activity) + getActionBarHeight(this.activity), 0, 0);
			}
		}
	}
}
