/*
 * Root activity of the app's pages; getActivity just returns this.
 */
package oms.mmc.app;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities.
 */
public class BaseActivity extends AppCompatActivity {

    public Activity getActivity() {
        return this;
    }
}
