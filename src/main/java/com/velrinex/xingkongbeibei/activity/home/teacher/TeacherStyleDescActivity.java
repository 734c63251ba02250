/*
 * Shows one teacher's avatar, name, gender icon, store and description. The start method passes a
 * TeacherModel through the Intent as a Serializable under the key "model", and initData reads it
 * back before filling the views. The store name is clickable: onClick opens StoreDescActivity2
 * with the model's storeId.
 */
package com.velrinex.xingkongbeibei.activity.home.teacher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.store.StoreDescActivity2;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.TeacherModel;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;

import java.io.Serializable;

/**
 * 教师风采详情
 */
public class TeacherStyleDescActivity extends BaseActivity {

    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;
    @BindView(R.id.tv_content)
    TextView tvContent;

    private TeacherModel mTeacherModel;

    /**
     * The key and value arrays are matched by index, so "model" is paired with the given
     * TeacherModel.
     */
    public static void start(Context mContext, TeacherModel model) {
        WzhAppUtil.startActivity(mContext, TeacherStyleDescActivity.class,
                null, null, new String[]{"model"}, new Serializable[]{model});
    }

    @Override
    protected void initData() {
        // The extra must be a TeacherModel. setTeacherInfo dereferences mTeacherModel right away,
        // so start is the expected way in.
        mTeacherModel = (TeacherModel) getIntent().getSerializableExtra("model");
        setTeacherInfo();
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("详情");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_teacher_desc;
    }

    private void setTeacherInfo() {
        WzhUiUtil.loadImage(this, mTeacherModel.getAvatar(), ivImg, R.drawable.default_bg);
        tvName.setText(mTeacherModel.getName());
        Drawable drawable = mTeacherModel.isMan() ?
                getResources().getDrawable(R.mipmap.icon_boy) :
                getResources().getDrawable(R.mipmap.icon_girl);
        tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // Appends ">>" to the store name; this is the only view here given this activity as its
        // click listener.
        tvStoreName.setText(mTeacherModel.getStoreName() + ">>");
        tvStoreName.setOnClickListener(this);
        tvContent.setText(mTeacherModel.getContent());
    }

    @Override
    public void onClick(View v) {
        // Keeps BaseActivity's own click handling before checking for the store-name view.
        super.onClick(v);
        if (v.getId() == R.id.tv_store_name) {
            StoreDescActivity2.start(this, mTeacherModel.getStoreId());
        }
    }
}
