/*
 * A ProgressDialog that draws its own layout: a transparent window, a message text and a loading
 * indicator view. The two static factories build indeterminate, non-cancelable instances, one with
 * a message and one without. The message is read only in onCreate, when the layout is inflated, so
 * it has to be supplied through the constructor before the dialog is first shown.
 */
package com.ralviria.foldergallery.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.ralviria.foldergallery.custom.indicators.AVLoadingIndicatorView;

import com.videomaker.photovideos.pro.R;

/*
 * A dialog containing a loading indicator and a message.
 */
public class LoadingDialog extends ProgressDialog {

    /**
     * Null unless the two-argument constructor was used; in that case onCreate leaves the message
     * text view empty.
     */
    private String message;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default window background is cleared so that only the inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.custom_progress_dialog);

        TextView text_message = findViewById(R.id.text_message);
        text_message.setText(message);
        AVLoadingIndicatorView indicatorView = findViewById(R.id.avloading_indicators);

    }

    /**
     * To prepare a LoadingDialog.
     *
     * @param context The Context the Dialog is to run in.
     * @return A new instance of LoadingDialog.
     */
    public static ProgressDialog createIndeterminateDialog(Context context) {
        final LoadingDialog dialog = new LoadingDialog(context);
        // With setCancelable(false), the back key and outside taps do not dismiss the dialog, so
        // the caller must dismiss it.
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    public static ProgressDialog createMessageDialog(Context context, String message) {
        final LoadingDialog dialog = new LoadingDialog(context, message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

}
