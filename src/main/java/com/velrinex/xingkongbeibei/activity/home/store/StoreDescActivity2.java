/*
 * Shows one store's details on a fixed layout. The header views are declared in the layout and
 * bound by ButterKnife, not built in code. WzhLoadUi covers flHeadStore while loadData posts the
 * store request. The response stores the model, fills the pager and text, then ends loading;
 * loadResult judges success by whether mStoreModel is set. Taps on the header rows open related
 * pages for the loaded store.
 */
package com.velrinex.xingkongbeibei.activity.home.store;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import campusfriends.xgh.com.selector.utils.DataHelper;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.store.day_course.DayCourseActivity;
import com.velrinex.xingkongbeibei.activity.home.teacher.TeacherStyleActivity;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.StoreModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhAutoScrollViewPager;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreDescActivity2 extends BaseActivity implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.fl_head_store)
    FrameLayout flHeadStore;
    @BindView(R.id.avp_ha_content)
    WzhAutoScrollViewPager avpHaContent;
    @BindView(R.id.ll_ha_dot)
    LinearLayout llHaDot;
    @BindView(R.id.tv_store_info)
    TextView tvStoreInfo;
    @BindView(R.id.tv_store_area)
    TextView tvStoreArea;
    @BindView(R.id.ll_store_area)
    LinearLayout llStoreArea;
    @BindView(R.id.tv_store_address)
    TextView tvStoreAddress;
    @BindView(R.id.ll_store_address)
    LinearLayout llStoreAddress;
    /**
     * mStoreModel stays null until getStoreInfo succeeds, and loadResult tests it. id comes from
     * the "id" extra.
     */
    private WzhLoadUi mWzhLoadUi;
    private StoreModel mStoreModel;
    private String id;

    public static void start(Context context, String id) {
        // Only the store id is passed, under the key "id", which initData reads back.
        WzhAppUtil.startActivity(context, StoreDescActivity2.class, new String[]{"id"}, new Object[]{id}, null, null);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flHeadStore, this);
        try {
            CommonUtil.setStatusBar(this, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat on, the back button gets a top margin of the status bar height. The
                // try also catches a failed cast of its layout params.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivBack.getLayoutParams();
                lp.topMargin = WzhUiUtil.getStatusBarHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initTitleBar() {
        rlBaseTitle.setVisibility(View.GONE);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_store_desc2;
    }

    @Override
    public void loadData() {
        loadStoreDesc();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return mWzhLoadUi.checkLoadData(mStoreModel);
    }

    @Override
    public void initSuccess() {

    }

    /**
     * Skips silently while there is no model. Otherwise it writes the info, area and address text.
     */
    private void setStoreDesc() {
        if (mStoreModel != null) {
            tvStoreInfo.setText("机构介绍：" + mStoreModel.getStoreInfo());
            Spannable spannable = new SpannableString(tvStoreInfo.getText());
            // The span covers characters 0 to 5, the label prefix. It gets 16dp text and the
            // normal text colour.
            spannable.setSpan(new AbsoluteSizeSpan(WzhUiUtil.dip2px(this, 16)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextNormal)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvStoreInfo.setText(spannable);
            tvStoreArea.setText(mStoreModel.getStoreArea() + "㎡");
            DataHelper dataHelper = new DataHelper(this);
            tvStoreAddress.setText(dataHelper.getProvinceName(mStoreModel.getProvId()) +
                    dataHelper.getCityName(mStoreModel.getCityId()) +
                    dataHelper.getDistrictName(mStoreModel.getDistId()) +
                    mStoreModel.getAddress());
        }
    }

    private List<String> mallIndexList = new ArrayList<>();

    /**
     * avpHaContent is bound at creation, so unlike a header built later this runs on the first
     * response.
     */
    private void setHeadPager() {
        L.i("setHeadPager");
        if (avpHaContent != null) {
            avpHaContent.setDePgId(R.mipmap.course_bg3);
            mallIndexList.clear();
            // Each comma-separated entry of envment becomes one pager image. Clearing the list
            // first stops repeated loads from adding duplicates.
            for (String path : mStoreModel.getEnvment().split(",")) {
                mallIndexList.add(path);
            }
            avpHaContent.setImageIds(mallIndexList);
            avpHaContent.setChangeDotImgIds(R.drawable.circle_10_wg);
            avpHaContent.setLinearLayout(llHaDot);
            avpHaContent.startAutoScrollPager();
            setStoreDesc();
        }
    }

    /**
     * Posts the user credentials and the store id. Both callbacks end the load UI, so it never
     * stays in the loading state.
     */
    private void loadStoreDesc() {
        Map<String, String> params = new HashMap<>();
        CommonUtil.putUserIdWithToken(params);
        params.put("storeId", id);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/courseApiController/getStoreInfo", params, new WzhRequestCallback<StoreModel>() {
            @Override
            public void onResponse(StoreModel storeModel) {
                mStoreModel = storeModel;
                // The header is filled before loadDataFinish, so the views already hold data when
                // loading ends.
                setHeadPager();
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (avpHaContent != null) {
            avpHaContent.startAutoScrollPager();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (avpHaContent != null) {
            avpHaContent.stopAutoScrollPager();
        }
    }

    /**
     * Every header tap except back reads mStoreModel, so these targets expect the store to have
     * loaded.
     */
    @OnClick({R.id.iv_back, R.id.rl_store_teacher, R.id.tv_store_address, R.id.rl_store_day_course, R.id.rl_store_course, R.id.rl_store_feature})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_store_day_course:
                DayCourseActivity.start(this, mStoreModel.getId(), mStoreModel.getType());
                break;
            case R.id.rl_store_teacher:
                Intent intent = new Intent(this, TeacherStyleActivity.class);
                intent.putExtra("storeId", mStoreModel.getId());
                startActivity(intent);
                break;
            case R.id.tv_store_address:
                NavigationActivity.start(this,mStoreModel.getLng(),mStoreModel.getLat(),mStoreModel.getAddress());
                break;
            case R.id.rl_store_course:
                CourseListActivity.start(this, mStoreModel.getId());
                break;
            case R.id.rl_store_feature:
                StoreFeatureActivity.start(this, mStoreModel.getStoreName(), mStoreModel.getId());
                break;
        }
    }
}
