/*
 * Shows a small modal wait dialog over an activity through static calls, holding the current
 * dialog in a single static field. showDialog builds the new dialog on the calling thread and
 * swaps it into the field. It then posts the dismissal of the previous dialog and the showing of
 * the new one to the main thread. hideDialog posts a dismissal of whichever dialog the field holds
 * when its runnable runs.
 */
package com.galdedex.wzh_lib.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galdedex.wzh_lib.R;
import com.galdedex.wzh_lib.util.WzhUiUtil;

public class WzhWaitDialog {

    /**
     * One shared instance; each showDialog dismisses the one before and replaces it, so hideDialog dismisses the latest.
     */
    private static Dialog sDialog;

    private WzhWaitDialog() {
    }

    public static void showDialog(Activity activity) {
        // A null activity makes the call do nothing, leaving any current dialog as it is.
        if (activity != null) {
            // The old dialog is captured before sDialog is replaced, so the posted runnable can
            // still dismiss it.
            final Dialog previous = sDialog;
            sDialog = new Dialog(activity, R.style.DialogWhiteBgStyle);
            View view = WzhUiUtil.getContentView(activity, R.layout.dialog_wait);
            sDialog.setContentView(view);
            sDialog.setCanceledOnTouchOutside(false);

            Window dialogWindow = sDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window is sized to a 70dp square.
            lp.width = WzhUiUtil.dip2px(activity, 70);
            lp.height = WzhUiUtil.dip2px(activity, 70);
            dialogWindow.setAttributes(lp);

            WzhUiUtil.postMainThread(new Runnable() {
                @Override
                public void run() {
                    if (previous != null && previous.isShowing()) {
                        previous.dismiss();
                    }
                    // Reads the field at run time, so it shows the newest dialog.
                    sDialog.show();
                }
            });
        }
    }

    public static void hideDialog() {
        WzhUiUtil.postMainThread(new Runnable() {
            @Override
            public void run() {
                // Null until the first showDialog, so an early hide does nothing.
                if (sDialog != null) {
                    sDialog.dismiss();
                }
            }
        });
    }
}
