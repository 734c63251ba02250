/*
 * Bottom sheet with one action and a cancel button for a comment. isReply fixes the action for the
 * object's lifetime: "reply" calls onReply, otherwise "delete" calls onDelete. The dialog is built
 * once on the first showDialog and reused. The action always dismisses the dialog before calling
 * the listener.
 */
package com.velrinex.xingkongbeibei.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.R;

/**
 * 评论操作对话框：别人的评论可“回复”，自己的评论可“删除”
 */
public class CommentDialog implements View.OnClickListener {
    private Activity mActivity;
    private boolean isReply;
    private OnCommentListener listener;
    private Dialog mDialog;

    public CommentDialog(Activity activity, boolean isReply, OnCommentListener listener) {
        this.mActivity = activity;
        this.isReply = isReply;
        this.listener = listener;
    }

    public void showDialog() {
        // Later calls reuse the built dialog, so the label and gravity are set only once.
        if (mDialog == null) {
            mDialog = new Dialog(mActivity, R.style.DialogBlackBgStyle);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_comment, null);
            mDialog.setContentView(view);
            Window window = mDialog.getWindow();
            if (window != null) {
                // Pinned to the bottom at the full screen width; clearing the decor padding lets
                // the content reach the screen edges.
                window.setGravity(Gravity.BOTTOM);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = mActivity.getResources().getDisplayMetrics().widthPixels;
                window.setAttributes(lp);
            }

            TextView tvAction = (TextView) view.findViewById(R.id.tv_dialog_comment_action);
            TextView tvCancel = (TextView) view.findViewById(R.id.tv_dialog_comment_cancel);
            // The same listener object handles both buttons; onClick tells them apart by view id.
            tvAction.setText(isReply ? "回复" : "删除");
            tvAction.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
        }
        mDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_comment_action:
                // Dismissed before the callback, so a listener that opens another dialog does not
                // stack on this one. A null listener just closes it.
                mDialog.dismiss();
                if (listener != null) {
                    if (isReply) {
                        listener.onReply();
                    } else {
                        listener.onDelete();
                    }
                }
                break;
            case R.id.tv_dialog_comment_cancel:
                mDialog.dismiss();
                break;
        }
    }

    public interface OnCommentListener {
        void onReply();

        void onDelete();
    }
}
