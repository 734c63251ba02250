/*
 * Shows a course booking's date, time and remaining places in a centred dialog at 80% of the
 * screen width. Confirm dismisses it and opens PayDialog for the room's id, where the payment
 * password is entered. The dialog is built on the first showDialog call and reused afterwards, so
 * the texts keep the values this object was created with.
 */
package com.velrinex.xingkongbeibei.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.model.CourseRoom;

/**
 * 课程预约详情：日期、时间、剩余名额，确认后输入支付密码预约
 */
public class AppointmentDetailDialog implements View.OnClickListener {
    private Fragment mFragment;
    private String date;
    private String time;
    private String courseId;
    private CourseRoom room;
    private Dialog mDialog;

    public AppointmentDetailDialog(Fragment fragment, String date, String time, String courseId, CourseRoom room) {
        this.mFragment = fragment;
        this.date = date;
        this.time = time;
        this.courseId = courseId;
        this.room = room;
    }

    public void showDialog() {
        Context context = mFragment.getActivity();
        // A detached fragment (null activity) or a missing room shows nothing; room is read again
        // when confirm is pressed.
        if (context == null || room == null) {
            return;
        }
        // Built only once; later calls just show the same dialog again without rebuilding the
        // views.
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.dialogTheme);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_appointment_detail, null);
            mDialog.setContentView(view);

            ((TextView) view.findViewById(R.id.tv_dialog_ad_date)).setText("日期：" + (date == null ? "" : date));
            ((TextView) view.findViewById(R.id.tv_dialog_ad_time)).setText("时间：" + (time == null ? "" : time));
            ((TextView) view.findViewById(R.id.tv_dialog_ad_num)).setText("剩余名额：" + room.getUnresNum());
            view.findViewById(R.id.tv_dialog_ad_cancel).setOnClickListener(this);
            view.findViewById(R.id.tv_dialog_ad_confirm).setOnClickListener(this);

            Window window = mDialog.getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                // Example: a 1080 px wide screen gives an 864 px dialog.
                lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
                window.setAttributes(lp);
            }
        }
        mDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_ad_cancel:
                mDialog.dismiss();
                break;
            case R.id.tv_dialog_ad_confirm:
                // Dismissed before PayDialog opens, so only one dialog is on screen; PayDialog
                // receives the same fragment and the room id.
                mDialog.dismiss();
                PayDialog payDialog = new PayDialog(mFragment, room.getId());
                payDialog.showDialog();
                break;
        }
    }
}
