/*
 * Shows the update prompt as a dialog built through Builder, whose setters write straight into one
 * private dialog instance. onCreate inflates the layout, looks up the views and sizes the window.
 * show() calls super.show() first, which runs onCreate on the first show, and only then calls
 * bindData to copy the stored texts, listeners and styling into those views, because the views are
 * null until then. A zero color or resource and an empty text leave the layout's defaults in
 * place. Hiding the close button also makes the back key end the process.
 */
package oms.mmc.version.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class UpdateDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private TextView messageView;
    private TextView updateButton;
    private ImageView closeView;
    private String updateText;
    private String title;
    private String message;
    private boolean closeVisible;
    private View.OnClickListener updateListener;
    private View.OnClickListener closeListener;
    private int textColor = 0;
    private int imageRes = 0;
    private int backgroundRes = 0;

    /**
     * Only Builder calls this; the context must be an Activity because onCreate casts it to read
     * the window manager.
     */
    private UpdateDialog(Context context) {
        super(context, R.style.UpdateDialog);
        this.context = context;
    }

    /**
     * show() passes this, so dialog and this are the same object and mixing them changes nothing.
     */
    private void bindData(UpdateDialog dialog) {
        if(!TextUtils.isEmpty(dialog.title)) {
            dialog.titleView.setText(dialog.title);
        }

        if(!TextUtils.isEmpty(dialog.message)) {
            // Replaces a space followed by a literal backslash and n with a line break, so two
            // sentences joined by those three characters display on separate lines.
            dialog.messageView.setText(dialog.message.replace(" \\n", "\n"));
        }

        dialog.updateButton.setOnClickListener(dialog.updateListener);
        if(!TextUtils.isEmpty(dialog.updateText)) {
            dialog.updateButton.setText(dialog.updateText);
        }

        dialog.closeView.setOnClickListener(dialog.closeListener);
        // closeVisible defaults to false, so the close button is hidden unless the builder sets
        // it.
        if(!this.closeVisible) {
            dialog.closeView.setVisibility(View.GONE);
        }

        if(this.textColor != 0) {
            dialog.updateButton.setTextColor(this.textColor);
            dialog.titleView.setTextColor(this.textColor);
        }

        if(this.imageRes != 0) {
            this.closeView.setImageResource(imageRes);
        }

        if (this.backgroundRes != 0){
            this.updateButton.setBackgroundResource(backgroundRes);
        }

    }

    @Override
    public void onBackPressed() {
        // create() makes the dialog non-cancelable, so super does not close it; with the close
        // button hidden, the back key terminates the process instead.
        super.onBackPressed();
        if(!this.closeVisible) {
            System.exit(0);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_update);
        this.titleView = this.findViewById(R.id.tv_update_title);
        this.messageView = this.findViewById(R.id.tv_update_message);
        this.updateButton = this.findViewById(R.id.tv_update_update);
        this.closeView = this.findViewById(R.id.iv_update_close);
        Window dialogWindow = this.getWindow();
        android.view.WindowManager windowManager = ((Activity)this.context).getWindowManager();
        android.view.WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Display display = windowManager.getDefaultDisplay();
        // 70% of the display width; a 1080 px wide screen gives 756 px.
        params.width = (int)((double)display.getWidth() * 0.7D);
        dialogWindow.setAttributes(params);
    }

    public void show() {
        super.show();
        this.bindData(this);
    }

    public static class Builder {
        private UpdateDialog dialog;

        public Builder(Context context) {
            this.dialog = new UpdateDialog(context);
        }

        public Builder setBackgroundRes(int backgroundRes) {
            dialog.backgroundRes = backgroundRes;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener closeListener) {
            this.dialog.closeListener = closeListener;
            return this;
        }

        public Builder setCloseVisible(boolean visible) {
            this.dialog.closeVisible = visible;
            return this;
        }

        public Builder setImageRes(int imageRes) {
            this.dialog.imageRes = imageRes;
            return this;
        }

        public Builder setMessage(String message) {
            this.dialog.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.dialog.title = title;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.dialog.textColor = textColor;
            return this;
        }

        public Builder setUpdateListener(View.OnClickListener updateListener) {
            this.dialog.updateListener = updateListener;
            return this;
        }

        public Builder setUpdateText(String updateText) {
            this.dialog.updateText = updateText;
            return this;
        }

        /**
         * Every call returns the same dialog instance; being non-cancelable, it is dismissed
         * neither by back nor by an outside touch, which leaves the two buttons as the only way
         * out.
         */
        public UpdateDialog create() {
            this.dialog.setCancelable(false);
            return this.dialog;
        }
    }
}
