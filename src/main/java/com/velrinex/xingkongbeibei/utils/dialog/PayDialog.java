/*
 * Collects a six-character payment password in a bottom-sheet dialog and sends its getShaPwd form
 * to one of two places. Which one depends on the constructor used. The fragment-and-room
 * constructor books through makeOrder, which posts the room id with the user's credentials and
 * then opens MyCourseActivity. The context-and-listener constructor hands the value to
 * onFinishListener. showDialog first checks that the user has a payment password; if none is
 * stored it opens PaySetActivity and shows no dialog. The dialog is built once and then reused.
 * The password can be submitted by typing the sixth character or by pressing the keyboard's Go
 * action.
 */
package com.velrinex.xingkongbeibei.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.store.MyCourseActivity;
import com.velrinex.xingkongbeibei.activity.mine.balance.PaySetActivity;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.view.pswedt.PasswordView;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

public class PayDialog implements View.OnClickListener, TextView.OnEditorActionListener {
    private Fragment mFragment;
    private Dialog mPayDialog;
    private Context mContext;
    private PasswordView pv;
    private onFinishListener listener;
    /**
     * Chooses where the password goes: a non-empty value sends it to makeOrder, while null or
     * empty sends it to listener.
     */
    private String roomId;

    /**
     * Booking mode. The listener stays null, so the entered password is used only to place the
     * order for this room.
     */
    public PayDialog(Fragment mFragment, String roomId) {
        this.mFragment = mFragment;
        mContext = mFragment.getContext();
        this.roomId = roomId;
    }

    /**
     * Callback mode. mFragment and roomId stay null. The empty roomId keeps makeOrder, which needs
     * mFragment, from ever being reached.
     */
    public PayDialog(Context mContext, onFinishListener listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    /**
     * 支付密码输入框，未设置支付密码时跳转设置页
     */
    public void showDialog() {
        // With no stored payment password there is nothing to check against, so the user is sent
        // to set one up and nothing else happens.
        if (TextUtils.isEmpty(MainApp.getUserModel().getPasswordPay())) {
            WzhAppUtil.startActivity(mContext, PaySetActivity.class);
        } else if (mPayDialog != null) {
            pv.setText("");
            mPayDialog.show();
        } else {
            mPayDialog = new Dialog(mContext, R.style.DialogBlackBgStyle);

//            初始化键盘后再打开
            mPayDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    pv.setFocusableInTouchMode(true);
                    WzhUiUtil.openKeyboard(pv);
                }
            });

            View view = WzhUiUtil.getContentView(mContext, R.layout.dialog_pay);
            mPayDialog.setContentView(view);
            Window window = mPayDialog.getWindow();
            window.setWindowAnimations(R.style.pop_translate_up);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WzhUiUtil.getScreenWidth();
            window.setAttributes(lp);

            ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
            ivCancel.setOnClickListener(this);

            // pv is assigned only on the first build. The reuse branch above relies on it being
            // set here.
            pv = (PasswordView) view.findViewById(R.id.pv_psw);
            pv.setOnEditorActionListener(this);
            WzhUiUtil.setEditTextInhibitInputSpace(pv);

            //设置监听
            pv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Submission happens as soon as the trimmed text reaches six characters. For
                    // example, typing "12345" does nothing, and the sixth digit dismisses the
                    // dialog and submits.
                    if (charSequence.toString().trim().length() == 6) {
                        mPayDialog.dismiss();
                        if (!TextUtils.isEmpty(roomId)) {
                            // The same routing rule as in onEditorAction: a room id means place
                            // the order, otherwise the listener, if one exists, gets the value.
                            makeOrder(WzhAppUtil.getShaPwd(pv.getText().toString().trim()));
                        } else {
                            if (listener != null) {
                                listener.onFinish(WzhAppUtil.getShaPwd(pv.getText().toString().trim()));
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            mPayDialog.show();
        }
    }

    /**
     * 预约数据请求
     */
    private void makeOrder(String payPsw) {
        // The request body holds the user id and token added by CommonUtil, plus dataId set to the
        // room and the processed payment password.
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("dataId", roomId);
        map.put("passwordPay", payPsw);

        // The wait dialog is tied to the fragment's activity. This is why this path needs the
        // fragment constructor.
        WzhWaitDialog.showDialog(mFragment.getActivity());
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/courseApiController/makeOrderA", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String respond) {
                L.i(respond);
                WzhUiUtil.showToast("预约成功");
                // On success a toast confirms the booking and MyCourseActivity is opened from the
                // stored context.
                WzhAppUtil.startActivity(mContext, MyCourseActivity.class);
            }

            @Override
            public void onError() {

            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                mPayDialog.dismiss();
                break;
        }
    }

    /**
     * 键盘回车
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Go action is handled. Other editor actions fall through to the false return.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            // Pressing Go with fewer or more than six trimmed characters shows a toast and keeps
            // the dialog open.
            if (pv.getText().toString().trim().length() != 6) {
                WzhUiUtil.showToast("请输入六位的密码");
            } else {
                mPayDialog.dismiss();
                if (!TextUtils.isEmpty(roomId)) {
                    makeOrder(WzhAppUtil.getShaPwd(pv.getText().toString().trim()));
                } else {
                    if (listener != null) {
                        listener.onFinish(WzhAppUtil.getShaPwd(pv.getText().toString().trim()));
                    }
                }
            }
        }
        // Returning false leaves the event to the default editor handling, even after a
        // submission.
        return false;
    }

    /**
     * Receives the password after getShaPwd has processed it, never the raw digits.
     */
    public interface onFinishListener {
        void onFinish(String password);
    }

}
