/*
 * Shows a read-only notice of points received: the sender's avatar, nickname and amount, taken
 * from a PushMessageModel passed in the launching Intent. start launches it as a new task so a
 * non-activity context can open it; initData reads the model, hooks the button and calls setData
 * to fill the views. The single button just closes the screen.
 */
package com.velrinex.xingkongbeibei.activity.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.PushMessageModel;
import com.velrinex.xingkongbeibei.utils.TextViewSetTextUtils;
import com.velrinex.xingkongbeibei.utils.glide.GlideImgManager;

/**
 * 收到转积分界面
 */
public class ReceivedScoreActivity extends BaseActivity{

    @BindView(R.id.img_received_score)
    ImageView img_received_score;
    @BindView(R.id.tv_received_score_name)
    TextView tv_received_score_name;
    @BindView(R.id.tv_received_score)
    TextView tv_received_score;
    @BindView(R.id.bt_received_score)
    Button bt_received_score;
    /**
     * Null when the Intent carries no "model" extra; setData then leaves the views as the layout
     * defines them.
     */
    private PushMessageModel mPushMessageModel;

    /**
     * 可在通知 等地方调用
     */
    public static void start(Context mContext, PushMessageModel mPushMessageModel){
        Intent intent = new Intent(mContext,ReceivedScoreActivity.class);
        // Starting an activity from a context that is not an Activity requires this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("model",mPushMessageModel);
        mContext.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("收到积分");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_received_score;
    }

    @Override
    protected void initData() {
        mPushMessageModel = (PushMessageModel) getIntent().getSerializableExtra("model");
        bt_received_score.setOnClickListener(this);
        setData();
    }

    private void setData(){
        if (mPushMessageModel != null){
            GlideImgManager.glideLoader(MainApp.getContext(),mPushMessageModel.getAvatar(),img_received_score);
            TextViewSetTextUtils.setText(tv_received_score_name,mPushMessageModel.getNickname());
            // The score is turned into a string by concatenation before it is set on the view.
            TextViewSetTextUtils.setText(tv_received_score,mPushMessageModel.getScore()+"");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // bt_received_score is the only view registered with this listener, so this is the
            // only case.
            case R.id.bt_received_score:
                finish();
                break;
        }
    }
}
