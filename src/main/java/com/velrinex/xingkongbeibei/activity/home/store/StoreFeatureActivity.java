/*
 * Shows a store's feature text and image grid for the store whose id comes in the launching
 * intent. initData reads the name and id, puts the name in the title and attaches a WzhLoadUi to
 * flRoot, which drives loadData. loadStoreFeature posts the store id with the user credentials,
 * keeps the CourseModel reply, fills the views and then reports completion. loadResult decides
 * between the empty and success states from that stored model.
 */
package com.velrinex.xingkongbeibei.activity.home.store;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.CourseModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.UrlUtils;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreFeatureActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.nvg_imgs)
    NineGridView nvgImgs;
    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    private WzhLoadUi mWzhLoadUi;

    private String name, id;
    private CourseModel mCourseModel;


    /**
     * The extras go under the keys "name" and "id", which initData reads back as strings, so the
     * two must stay in step.
     */
    public static void start(Context context, String name, String id) {
        WzhAppUtil.startActivity(context, StoreFeatureActivity.class, new
                String[]{"name", "id"}, new Object[]{name, id}, null, null);
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int viewId() {
        return R.layout.activity_store_feature;
    }

    @Override
    protected void initData() {
        // Read before the load view is attached, because the request built in loadStoreFeature
        // sends this id as storeId.
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        tvBaseCenterTitle.setText(name);

        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flRoot, this);
    }

    @Override
    public void loadData() {
        loadStoreFeature();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // A null model and a model with empty content both count as EMPTY, so a reply that carries
        // only images still shows the empty state.
        return mCourseModel == null ? WzhLoadPagerView.LoadTaskResult.EMPTY : TextUtils.isEmpty(mCourseModel.getContent())
                ? WzhLoadPagerView.LoadTaskResult.EMPTY : WzhLoadPagerView.LoadTaskResult.SUCCESS;
    }

    @Override
    public void initSuccess() {

    }

    /**
     * Does nothing when no reply was stored, and leaves the grid untouched when the img string is
     * empty.
     */
    private void setFeature() {
        if (mCourseModel != null) {
            tvContent.setText(mCourseModel.getContent());
            if (!TextUtils.isEmpty(mCourseModel.getImg())) {
                // Each URL split from the img string is used as both the thumbnail and the large
                // image, so a preview opens the same address it shows.
                List<String> imgList = UrlUtils.getUrlList(mCourseModel.getImg());
                List<ImageInfo> list = new ArrayList<>();
                for (int i = 0; i < imgList.size(); i++) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setBigImageUrl(imgList.get(i));
                    imageInfo.setThumbnailUrl(imgList.get(i));
                    list.add(imageInfo);
                }
                nvgImgs.setAdapter(new NineGridViewClickAdapter(this, list));
            }
        }
    }

    private void loadStoreFeature() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("storeId", id);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/courseApiController/getStoreFeature", map, new
                WzhRequestCallback<CourseModel>() {
                    @Override
                    public void onResponse(CourseModel response) {
                        // The model is stored and drawn before loadDataFinish, so loadResult
                        // judges this reply rather than the previous one.
                        mCourseModel = response;
                        setFeature();
                        mWzhLoadUi.loadDataFinish();
                    }

                    @Override
                    public void onError() {
                        // On failure mCourseModel keeps its old value, which is null on a first
                        // load, so loadResult then reports EMPTY.
                        mWzhLoadUi.loadDataFinish();
                    }
                });
    }

}
