/*
 * Hosts one BabyRecordFragment for a given object id. start() launches the activity with the id as
 * the "objectId" extra, and initData() reads it back, passes it to the fragment through its
 * arguments, and adds the fragment to the ll_fragment container of the shared activity_fragment
 * layout.
 */
package com.velrinex.xingkongbeibei.activity.home.baby;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.fragment.record.BabyRecordFragment;
import com.galdedex.wzh_lib.util.WzhAppUtil;

/**
 * @classname BabyRecordActivity
 * @description 宝宝成长记录
 */
public class BabyRecordActivity extends BaseActivity {

    private String objectId;
    private BabyRecordFragment fragment;

    /**
     * Launch entry point; the "objectId" key must match the extra that initData() reads.
     */
    public static void start(Context context, String objectId) {
        WzhAppUtil.startActivity(context, BabyRecordActivity.class, new String[]{"objectId"}, new Object[]{objectId},
                null, null);
    }


    @Override
    protected void initData() {
        objectId = getIntent().getStringExtra("objectId");
        Bundle bundle = new Bundle();
        bundle.putString("objectId", objectId);
        fragment = new BabyRecordFragment();
        // The arguments are attached before the transaction commits, so the fragment already has
        // the id when it is created.
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.ll_fragment, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("TA的宝宝成长记录");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_fragment;
    }

}
