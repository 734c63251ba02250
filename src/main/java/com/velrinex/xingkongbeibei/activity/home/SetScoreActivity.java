/*
 * Lets the user enter a positive whole number of points and returns it to the caller. On commit,
 * empty text or a value of 0 or less shows a toast and keeps the screen open; otherwise the number
 * goes back with RESULT_OK and the activity finishes. The caller must start it for a result to
 * receive the value.
 */
package com.velrinex.xingkongbeibei.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.galdedex.wzh_lib.util.WzhUiUtil;

public class SetScoreActivity extends BaseActivity {
    @BindView(R.id.et_set_score)
    EditText etSetScore;
    @BindView(R.id.btn_set_commit)
    Button btnSetCommit;

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("设置积分");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_set_score;
    }

    @Override
    protected void initData() {


    }

    @OnClick(R.id.btn_set_commit)
    public void onViewClicked() {
        submitScore();
    }

    public void submitScore() {
        if (TextUtils.isEmpty(etSetScore.getText().toString()))
            WzhUiUtil.showToast("请输入要设置的积分");
        else if (Integer.parseInt(etSetScore.getText().toString()) <= 0)
            WzhUiUtil.showToast("输入0就没意思啦");
        else {
            Intent intent = new Intent();
            // The value returns as an int extra under "score", e.g. typed "30" gives score=30.
            intent.putExtra("score", Integer.parseInt(etSetScore.getText().toString()));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
