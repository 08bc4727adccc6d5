/*
 * Shows a progress dialog built from a fixed style and layout. show creates it, centers it,
 * lightly dims the screen behind it and displays it, and the emptied onBackPressed means the Back
 * key never dismisses it.
 */
package com.elriza.transportation.ViewModel;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.elriza.transportation.R;

public class Loadingdialog extends Dialog {
    public Loadingdialog(Context context) {
        super(context);
    }

    public Loadingdialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onBackPressed() {
        // the user cant cancel dialog
    }

    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {

        }
    }

    public static Loadingdialog show(Context context, CharSequence title,
                              boolean indeterminate, boolean cancelable) {
        Loadingdialog dialog = new Loadingdialog(context, R.style.ProgressHUD);
        dialog.setTitle(title);
        dialog.setContentView(R.layout.item_custom_progress);
        dialog.setCancelable(cancelable);
        // The gravity is set on the same attributes object that is read again as lp, and only the
        // later setAttributes call applies both this change and dimAmount to the window.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // dimAmount runs from 0, no dimming, to 1, black, so 0.2 darkens the content behind only
        // slightly.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }

}
