/*
 * Displays an equity-replacement screen with an integral button and a cash button. Both buttons
 * only show the same "敬请期待" tip, and no data is loaded.
 */
package com.velrinex.xingkongbeibei.activity.mine;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.utils.dialog.DialogTip;

public class EquityReplacementActivity extends BaseActivity {

    @BindView(R.id.tv_equity)
    TextView tvEquity;
    @BindView(R.id.btn_replace_integral)
    Button btnReplaceIntegral;
    @BindView(R.id.btn_replace_cash)
    Button btnReplaceCash;


    /**
     * Loads nothing; tvEquity keeps whatever the layout supplies.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("股权置换");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_equity_replacement;
    }


    /**
     * Both cases show the same tip through the app context, with tip type 0 and no callback, so
     * the switch exists only to tell the two buttons apart.
     */
    @OnClick({R.id.btn_replace_integral, R.id.btn_replace_cash})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_replace_integral:
                DialogTip.showTip(getAppContext(), 0, null, "敬请期待", null);
                break;
            case R.id.btn_replace_cash:
                DialogTip.showTip(getAppContext(), 0, null, "敬请期待", null);
                break;

        }
    }
}
