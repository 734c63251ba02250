/*
 * Shows a centered, full-width dialog that explains VIP activation and lets the user confirm or
 * close. showDialog builds the view once and wires both buttons to this object's onClick. On that
 * first build it also calls getIntroInfo, which posts a request and fills the condition text from
 * the HTML in the response. Confirming runs the caller's VipRegisterTip before the dialog closes.
 */
package com.velrinex.xingkongbeibei.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.R;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通VIP
 */

public class VipRegisterDialog implements View.OnClickListener {

    private Activity mActivity;
    private Dialog mVipDialog;
    private TextView tvCondition;
    private VipRegisterTip mVipRegisterTip;

    public VipRegisterDialog(Activity activity, VipRegisterTip vipRegisterTip) {
        this.mActivity = activity;
        this.mVipRegisterTip = vipRegisterTip;
    }

    public void showDialog() {
        // The intro request runs only when the dialog is first built, so reopening reuses the text
        // already loaded.
        if (mVipDialog == null) {
            mVipDialog = new Dialog(mActivity, R.style.DialogBlackBgStyle);
            View view = WzhUiUtil.getContentView(mActivity, R.layout.dialog_vip_register);
            mVipDialog.setContentView(view);
            Window window = mVipDialog.getWindow();
            window.setWindowAnimations(R.style.pop_translate_up);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WzhUiUtil.getScreenWidth();
            window.setAttributes(lp);
            tvCondition = view.findViewById(R.id.tv_condition);
            TextView tvNext = view.findViewById(R.id.tv_next);
            ImageView ivCancel = view.findViewById(R.id.iv_cancel);
            tvNext.setOnClickListener(this);
            ivCancel.setOnClickListener(this);
            getIntroInfo();
        }
        mVipDialog.show();
    }

    //获取开通说明
    public void getIntroInfo() {
        // Writes into tvCondition, so it depends on showDialog having found that view first.
        Map<String, String> map = new HashMap<>();
        map.put("type", "6");
        // A shared wait dialog is shown before the request is posted.
        WzhWaitDialog.showDialog(mActivity);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/publicApiController/getIntroInfo", map,
                new WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            // The response is read as a JSON object. optString gives an empty
                            // string when "content" is missing. Malformed JSON is only logged, and
                            // the text stays unchanged.
                            JSONObject jsonObject = new JSONObject(result);
                            tvCondition.setText(Html.fromHtml(jsonObject.optString("content")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                mVipDialog.dismiss();
                break;
            case R.id.tv_next:
                // The callback runs before the dialog closes. If no callback was given, the button
                // just closes the dialog.
                if (mVipRegisterTip != null) {
                    mVipRegisterTip.vipRegisterTip();
                }
                mVipDialog.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Implemented by the caller to act when the user confirms.
     */
    public interface VipRegisterTip {
        //确定
        void vipRegisterTip();
    }
}
