/*
 * Runs the first step of registration: the user enters a name and ID number and picks two ID-card
 * photos. Photos come from MultiImageSelector after camera and storage permission is granted. The
 * returned list drives both the horizontal thumbnail adapter and the counter, and tapping a
 * thumbnail removes that photo. When checkData passes, the values are copied into userModel and
 * handed to ForgetPswActivity with mode 1.
 */
package com.velrinex.xingkongbeibei.activity.main;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import campusfriends.xgh.com.selector.utils.AssetsDatabaseManager;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.CityDataObtain;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.galdedex.wzh_lib.WzhLibMainApp;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhCheckUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import me.nereo.multi_image_selector.MultiImageSelector;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.et_register_name)
    EditText etRegisterName;
    @BindView(R.id.et_register_id_num)
    EditText etRegisterIdNum;
    @BindView(R.id.rv_register_pic)
    RecyclerView rvRegisterPic;
    @BindView(R.id.tv_register_pic_count)
    TextView tvRegisterPicCount;
    @BindView(R.id.iv_register_pic)
    ImageView ivRegisterPic;
    @BindView(R.id.tv_register_address)
    TextView tvRegisterAddress;

    @BindView(R.id.et_register_recommend_code)
    EditText etRegisterRecommendCode;
    @BindView(R.id.btn_register_next)
    Button btnRegisterNext;

    @BindView(R.id.ll_register_address)
    RelativeLayout llRegisterAddress;

    RelativeLayout rlRegisterCounty;
    /**
     * The photo count is used as the selector limit, the counter's denominator, the point at which
     * the add button hides, and the minimum that checkData requires.
     */
    private final int MAX_IMG_COUNT = 2;
    /**
     * Null until the first selector result arrives; each result replaces the whole list.
     */
    private ArrayList<String> imgList;
    private SelectPicAdapter adapter;
    /**
     * Filled only by a successful checkData, then passed to the next screen.
     */
    private UserModel userModel = new UserModel();

    @Override
    protected int viewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("注册");
    }

    @Override
    protected void initData() {
        AssetsDatabaseManager.initManager(getApplicationContext());
        // Starts with no items; the list is supplied after the first photo selection.
        adapter = new SelectPicAdapter(null);
        rvRegisterPic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvRegisterPic.setAdapter(adapter);
        // Starts the counter at "0/2" with the add button visible.
        setImgNum(0);
    }

    private void checkRecCode(String recommendCode) {
    }

    private void initOptionData() {
        if (CommonUtil.provinceList.size() == 0) {
            CityDataObtain.getCityData(WzhLibMainApp.getContext());
        }
        initOptionPicker();
    }


    private void initOptionPicker() {
    }


    /**
     * For example, 1 gives "1/2" with the add button shown, and 2 gives "2/2" with it hidden, so
     * no more than two can be added from here.
     */
    private void setImgNum(int imgCount) {
        tvRegisterPicCount.setText(imgCount + "/" + MAX_IMG_COUNT);
        ivRegisterPic.setVisibility(imgCount >= MAX_IMG_COUNT ? View.GONE : View.VISIBLE);
    }

    /**
     * Checks run in order and only the first failure is reported; for example, an empty name shows
     * the name toast even if the ID number is also empty. Only the final branch sets isSuccess to
     * true and fills userModel.
     */
    private boolean checkData() {
        String name = WzhAppUtil.getTextTrimContent(etRegisterName);
        String idNum = WzhAppUtil.getTextTrimContent(etRegisterIdNum);
        boolean isSuccess = false;
        if (TextUtils.isEmpty(name)) {
            WzhUiUtil.showToast("请填写姓名");
        } else if (TextUtils.isEmpty(idNum)) {
            WzhUiUtil.showToast("请填写身份证号码");
        } else if (!WzhCheckUtil.isIdentity(idNum)) {
            WzhUiUtil.showToast("身份证号码格式错误");
        } else if (imgList == null || imgList.size() < MAX_IMG_COUNT) {
            WzhUiUtil.showToast("请添加身份证照片");
        } else if (isSuccess = true) {
            userModel.setTrueName(name);
            userModel.setIdNo(idNum);
            // The first selected image becomes side A and the second side B; the size check above
            // guarantees both indexes exist.
            userModel.setIdCardA(imgList.get(0));
            userModel.setIdCardB(imgList.get(1));
        }
        return isSuccess;
    }

    private void requestPhoto() {
        // Request code 100 routes the result to photoSuccess or photoFail below.
        PermissionGen.needPermission(RegisterActivity.this, 100, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    @PermissionSuccess(requestCode = 100)
    public void photoSuccess() {
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(true);
        selector.count(MAX_IMG_COUNT);
        // Passing the current list preselects the photos already chosen, so reopening the selector
        // edits the set instead of adding to it.
        selector.origin(imgList);
        selector.multi();
        // Selector results come back to onActivityResult under this same code 100.
        selector.start(this, 100);
    }

    @PermissionFail(requestCode = 100)
    public void photoFail() {
        WzhUiUtil.showToast("相机权限被拒绝");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code and a non-null intent are checked; leaving the selector without
        // data keeps the current list.
        if (data != null && requestCode == 100) {
            // The returned list replaces the old one, and the adapter and counter are refreshed
            // from it.
            imgList = data.getStringArrayListExtra("select_result");
            adapter.refreshListData(imgList);
            setImgNum(imgList.size());
        }
    }

    @OnClick({R.id.iv_register_pic, R.id.btn_register_next, R.id.ll_register_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_register_pic:
                requestPhoto();
                break;
            case R.id.btn_register_next:
                if (checkData()) {
                    // Moves to the next step in mode 1, carrying the model that checkData just
                    // filled.
                    ForgetPswActivity.start(this, 1, userModel);
                }
                break;
            case R.id.ll_register_address:
                if (CommonUtil.districtList.size() > 0) {
                }
                break;
        }
    }


    /**
     * Shows one thumbnail per image path: an empty path shows the default placeholder view, and
     * any other path is loaded into the image view with the photo icon as the fallback.
     */
    private class SelectPicAdapter extends WzhBaseAdapter<String> {

        public SelectPicAdapter(List<String> listData) {
            super(listData, R.layout.item_register_id_card_img);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder viewHolder, String item, int index) {
            ImageView ivDefaultImg = viewHolder.getView(R.id.iv_pfi_default_img);
            ImageView ivImg = viewHolder.getView(R.id.iv_pfi_img);
            boolean hasImg = !TextUtils.isEmpty(item);
            ivDefaultImg.setVisibility(!hasImg ? View.VISIBLE : View.GONE);
            ivImg.setVisibility(!hasImg ? View.GONE : View.VISIBLE);
            WzhUiUtil.loadImage(RegisterActivity.this, item, ivImg, R.mipmap.parent_icon_photo);
        }


        @Override
        protected void onItemClick(View itemView, String item, int index) {
            // Removing the tapped image shifts later images down; for example, with two images,
            // tapping the first leaves the former second image at index 0, shows "1/2" and brings
            // the add button back.
            imgList.remove(index);
            adapter.refreshListData(imgList);
            setImgNum(imgList.size());
        }

        @Override
        protected void loadMoreData() {

        }
    }


}
