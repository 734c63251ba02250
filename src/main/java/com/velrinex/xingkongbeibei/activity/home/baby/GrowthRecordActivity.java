/*
 * Shows growth records in two tabs and lets the user switch those records between public and
 * private. initData() pairs a ViewPager with a TabLayout whose titles come from the
 * growth_record_tab array, and the inner adapter builds one fragment per page. The title bar
 * switch starts from the record state in the app's user model. A real change posts the new state
 * to the server: on success the label and the model are updated, and on error the switch is
 * flipped back. The memory callbacks release Glide's image caches.
 */
package com.velrinex.xingkongbeibei.activity.home.baby;

import android.content.ComponentCallbacks2;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.fragment.record.BabyCircleFragment;
import com.velrinex.xingkongbeibei.fragment.record.BabyRecordFragment;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @classname GrowthRecordActivity
 * @description 成长记录
 */
public class GrowthRecordActivity extends BaseActivity {

    @BindView(R.id.tl_gr)
    TabLayout tlGr;
    @BindView(R.id.vp_gr)
    ViewPager vpGr;

    private GrowthRecordAdapter adapter;
    /**
     * getItem() looks up fragments here by page position, and a hit is reused instead of building
     * a new fragment.
     */
    private Map<Integer, BaseFragment> mFragmentMap = new HashMap<>();
    /**
     * Tab titles; their length is the page count the adapter reports.
     */
    private String[] mTab;

    @Override
    protected void initData() {
        mTab = getResources().getStringArray(R.array.growth_record_tab);
        adapter = new GrowthRecordAdapter(getSupportFragmentManager());
        vpGr.setAdapter(adapter);
        tlGr.setupWithViewPager(vpGr);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("成长记录");
        llBaseRight.setVisibility(View.VISIBLE);
        // The label and switch both start from the stored state: true shows "公开" and false shows
        // "私密".
        tvBaseRightSmall.setText(MainApp.getUserModel().getBabyRecordState() ? "公开" : "私密");
        scBaseRight.setChecked(MainApp.getUserModel().getBabyRecordState());
        L.i(MainApp.getUserModel().getBabyRecordState() + "");
        scBaseRight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a real change calls the server. After onError sets the switch back to the
                // stored state, isChecked equals that state again, so the revert sends no second
                // request.
                if (isChecked != MainApp.getUserModel().getBabyRecordState()) setRecordStatus(isChecked);
            }
        });
    }

    @Override
    protected int viewId() {
        return R.layout.activity_growth_recorde;
    }


    private void setRecordStatus(final boolean status) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The server receives "1" when the label becomes "公开" and "0" when it becomes "私密".
        map.put("recordStatus", status ? "1" : "0");
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/indexApiController/setRecordStatus", map,
                new WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String respond) {
                        tvBaseRightSmall.setText(status ? "公开" : "私密");
                        // The new state is stored in the user model as the same "1"/"0" string
                        // that was sent, and only after the server has answered.
                        MainApp.getUserModel().setRecordStatus((status ? "1" : "0"));
                        WzhUiUtil.showToast("设置成功");
                    }

                    @Override
                    public void onError() {
                        // Undoes the user's toggle. The listener then sees the unchanged stored
                        // state and sends nothing.
                        scBaseRight.setChecked(!status);
                    }
                });
    }

    private class GrowthRecordAdapter extends FragmentPagerAdapter {

        public GrowthRecordAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment baseFragment = mFragmentMap.get(position);
            Bundle bundle = new Bundle();
            // Every page gets an empty objectId argument. Position 0 builds a BabyRecordFragment
            // and position 1 builds a BabyCircleFragment.
            bundle.putString("objectId", "");
            if (baseFragment == null) {
                switch (position) {
                    case 0:
                        baseFragment = new BabyRecordFragment();
                        break;
                    case 1:
                        baseFragment = new BabyCircleFragment();
                        break;
                }
            }
            baseFragment.setArguments(bundle);
            return baseFragment;
        }

        @Override
        public int getCount() {
            return mTab.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTab[position];
        }
    }

    /**
     * 在低内存的设备上执行
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    /**
     * 在系统内存不足的时候执行, 根据不同的级别清理对应的缓存
     *
     * @param level 内存级别
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, the whole memory cache is dropped. At every level Glide then
        // trims by the level passed in.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

}
