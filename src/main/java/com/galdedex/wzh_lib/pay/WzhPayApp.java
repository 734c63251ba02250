// Billing stand-in: Alipay / WeChat Pay are not served, so payment here never succeeds. pay() keeps the
// order in WzhStaticVariable.sPayMoneyModel without marking it paid (isSuccess() stays false, i.e. "unpaid")
// and calls the listener, so the caller takes its "not paid" branch.
package com.galdedex.wzh_lib.pay;

import android.app.Activity;

import com.galdedex.wzh_lib.other.WzhStaticVariable;

public class WzhPayApp {

    private final PayMoneyModel mPayMoneyModel;

    public WzhPayApp(PayMoneyModel payMoneyModel) {
        mPayMoneyModel = payMoneyModel;
    }

    /**
     * appId: the WeChat app id (unused by the stand-in).
     */
    public void pay(Activity activity, String appId, onAliPayFinishListener listener) {
        WzhStaticVariable.sPayMoneyModel = mPayMoneyModel;
        if (listener != null) {
            listener.onAliPayFinish();
        }
    }

    public interface onAliPayFinishListener {
        void onAliPayFinish();
    }
}
