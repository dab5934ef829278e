/*
 * Wraps every page layout in a shared frame. setContentView inflates the frame, puts the page into
 * its content slot, then calls three overridable hooks on the close button, title and right
 * button. The bar fields are set there too, so the visibility setters work only after
 * setContentView(int) has run.
 */
package oms.mmc.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.R;
import oms.mmc.app.base.BaseActivity;

/**
 * A page with a top bar (close button, title, a spare right button) and a bottom bar around its
 * content. The page's layout goes between them; each bar can be hidden. Subclasses bind the close
 * button, set the title and hide the buttons they do not use.
 */
public class BaseTitleBarActivity extends BaseActivity {

    private View topBar;
    private View bottomBar;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent because the frame itself becomes the content view. The page
        // layout is then attached into the content slot with attachToRoot true.
        ViewGroup frame = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.com_velviria_title_bar_activity, null);
        ViewGroup content = frame.findViewById(R.id.com_velviria_title_bar_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        super.setContentView(frame);
        topBar = frame.findViewById(R.id.com_velviria_top_bar);
        bottomBar = frame.findViewById(R.id.com_velviria_bottom_bar);
        // The hooks run after super.setContentView, so an override can already look up any view of
        // the page.
        bindCloseButton((Button) frame.findViewById(R.id.com_velviria_top_bar_close));
        setTitleText((TextView) frame.findViewById(R.id.com_velviria_top_bar_title));
        hideButton((Button) frame.findViewById(R.id.com_velviria_top_bar_right));
    }

    protected void bindCloseButton(Button closeButton) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setTitleText(TextView title) {
        // getTitle is the activity's title, its label unless setTitle was called. Calling setTitle
        // after setContentView does not update this TextView.
        title.setText(getTitle());
    }

    protected void hideButton(Button button) {
        button.setVisibility(View.GONE);
    }

    public void setTopBarVisible(boolean visible) {
        topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
