/*
 * Builds and shows an AlertDialog with a message and confirm / cancel buttons. Each click
 * dismisses the dialog and is then forwarded to an INormalDialogListener.
 */
package com.galdedex.wzh_lib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.galdedex.wzh_lib.interfaces.INormalDialogListener;

public class WzhDialogUtil {

    /**
     * Message dialog with 确定 / 取消; title may be null.
     */
    public static void showNormalDialog(Context context, String title, String content,
                                        final INormalDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title leaves the title unset.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(content);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // With a null listener the button only closes the dialog.
                if (listener != null) listener.onOk();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) listener.onCancel();
            }
        });
        // Closing the dialog by back press calls neither listener method, since only the buttons
        // are wired to it.
        builder.show();
    }
}
