/*
 * Composes a growth record with text and up to nine photos, then uploads it. imgList drives the
 * photo grid: it holds the chosen image paths and, while fewer than nine are chosen, a trailing
 * add-photo drawable id. imgListSelect holds only the paths and is what gets uploaded. Tapping the
 * add tile requests camera and storage permission and opens the multi-image picker, and
 * onActivityResult rebuilds both lists from the picker's result. The title bar's right button
 * posts the text and images; on success it broadcasts the returned record over EventBus and
 * closes.
 */
package com.velrinex.xingkongbeibei.activity.home.baby;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.BabyRecordModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.EventBus;

/**
 * @classname PublishBabyRecordActivity
 * @description 成长记录
 */
public class PublishBabyRecordActivity extends BaseActivity implements View.OnTouchListener {

    @BindView(R.id.et_pc_content)
    EditText etPcContent;
    @BindView(R.id.tv_pc_img_num)
    TextView tvPcImgNum;
    @BindView(R.id.rv_pc_imgs)
    RecyclerView rvPcImgs;
    @BindView(R.id.tv_length)
    TextView tvLength;

    /**
     * A mixed list in which String items are image paths and Integer items are the add tile's
     * drawable id. The adapter's binding and click handling branch on that type.
     */
    private ArrayList<Object> imgList = new ArrayList<>();
    private ArrayList<String> imgListSelect = new ArrayList<>();

    /**
     * The picker's limit and the denominator of the count label. Once it is reached, the add tile
     * is left out of the grid.
     */
    private int maxSize = 9;

    private SelectPicAdapter adapter;

    /**
     * Tile height in pixels. It stays 0 until the first grid cell has been measured.
     */
    private int height = 0;

    @Override
    protected void initData() {
        // The grid starts with only the add tile, so there is something to tap.
        imgList.add(R.mipmap.parent_icon_photo);
        etPcContent.setOnTouchListener(this);
        adapter = new SelectPicAdapter(imgList);
        rvPcImgs.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvPcImgs.hasFixedSize();
        rvPcImgs.setAdapter(adapter);
        // Posted so it runs after layout, when the first cell has a width. The tile height is that
        // width minus 10dp; for example, a 300 px cell at density 3 gives 300 - 30 = 270 px. The
        // grid is then rebound to apply it.
        rvPcImgs.post(new Runnable() {
            @Override
            public void run() {
                height = rvPcImgs.getChildAt(0).getWidth() - WzhUiUtil.dip2px(PublishBabyRecordActivity.this, 10);
                adapter.notifyDataSetChanged();
            }
        });
        etPcContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                L.i(s.length() + "");
                // Shows the current length over 150; for example, 42 characters gives "42/150".
                tvLength.setText(s.length() + "/150");
            }
        });
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("发布帖子");
        tvBaseRight.setVisibility(View.VISIBLE);
        tvBaseRight.setText("发布");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_publish_baby_record;
    }

    /**
     * 成长记录上传
     */
    private void releaseBabyRecord() {
        // Text that is empty or only whitespace stops the upload with a toast. Images are not
        // checked, so a text-only record can be sent.
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etPcContent))) {
            WzhUiUtil.showToast("请输入发布内容");
            return;
        }
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("title", WzhAppUtil.getTextTrimContent(etPcContent));
        WzhWaitDialog.showDialog(this);
        // The trimmed text goes as "title", and each selected path in imgListSelect is attached
        // under "imgs".
        WzhOkHttpManager.getInstance().wzhPostMultiImageAppendPath(
                "https://203.0.113.1:8080/api/indexApiController/addBabyRecord", map,
                imgListSelect, "imgs", new WzhRequestCallback<BabyRecordModel>() {
                    @Override
                    public void onResponse(BabyRecordModel respond) {
                        L.i("onResponse");
                        if (respond != null) {
                            // Broadcasts the new record on the default EventBus to any subscriber.
                            // A null body skips the broadcast, but the screen still reports
                            // success and closes.
                            EventBus.getDefault().post(respond);
                        }
                        WzhUiUtil.showToast("发布成功");
                        PublishBabyRecordActivity.this.finish();
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.et_pc_content) {
            // While the text box has content to scroll, the parent is asked not to intercept, so
            // the box scrolls itself; on finger up the parent may intercept again. Returning false
            // lets the EditText handle the event as usual.
            if (canVerticalScroll(etPcContent)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);

                }
            }
        }
        return false;
    }

    /**
     * 判断竖直方向是否可以滑动
     *
     * @param editText EditText
     * @return true：可以滑动 false：不可以滑动
     */
    private boolean canVerticalScroll(EditText editText) {
        // The range is the text layout height, and the extent is the visible height inside the
        // compound padding. For example, 600 px of text in a 400 px box gives a difference of 200,
        // which is scrollable at scrollY 0 because 0 < 199. Text that fits exactly gives 0, and
        // shorter text gives a negative value; both return false at scrollY 0.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop()
                - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        return (scrollDifference != 0) && (scrollY > 0 || scrollY < scrollDifference - 1);
    }

    /**
     * 相机权限请求 requestCode = 100
     */
    private void requestPhoto() {
        // Request code 100 ties the outcome to photoSuccess or photoFail through their
        // annotations.
        PermissionGen.needPermission(this, 100, new String[]{
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
        });
    }

    /**
     * 权限请求成功 打开选择相机
     */
    @PermissionSuccess(requestCode = 100)
    public void photoSuccess() {
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(true); // 是否显示相机
        selector.count(maxSize); // 最大选择图片数量
        // The current paths are preselected, so the picker's result is the whole new selection,
        // which onActivityResult uses to replace both lists.
        selector.origin(imgListSelect); // 默认已选择图片
        selector.multi(); // 多选模式
        // The same code 100 is checked in onActivityResult.
        selector.start(this, 100); // 打开相册 requestCode

    }

    /**
     * 权限请求失败
     */
    @PermissionFail(requestCode = 100)
    public void photoFail() {
        WzhUiUtil.showToast("相机权限被拒绝");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_base_right:
                releaseBabyRecord();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no data, for example after a cancelled pick, both lists stay as they were.
        if (data == null) {
            return;
        }
        if (requestCode == 100) {
            imgListSelect = data.getStringArrayListExtra("select_result");
            tvPcImgNum.setText(imgListSelect.size() + "/" + maxSize);
            imgList.clear();
            imgList.addAll(imgListSelect);
            // For example, 4 chosen images give 5 tiles including the add tile, and 9 give 9 tiles
            // with no add tile.
            if (imgList.size() != maxSize) {
                imgList.add(R.mipmap.parent_icon_photo);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private class SelectPicAdapter extends WzhBaseAdapter<Object> {
        private boolean isFirst = true;

        public SelectPicAdapter(List<Object> listData) {
            super(listData, R.layout.item_select_pohoto, false);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, Object item, int position) {
            if (item instanceof String) {
                WzhUiUtil.loadImage(PublishBabyRecordActivity.this, (String) item,
                        holder.getView(R.id.iv_item), R.mipmap.parent_icon_photo);
            } else {
                // Integer items are drawable ids; here that is the add tile.
                holder.setImageResource(R.id.iv_item, (int) item);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getView(R.id.iv_item)
                    .getLayoutParams();
            // Applies the measured height. Binds that happen before the posted measurement use 0.
            layoutParams.height = height;
        }

        @Override
        protected void onItemClick(View view, Object item, int position) {
            if (item instanceof Integer) {
                requestPhoto();
            } else {
                // Paths fill the first entries of imgList in the same order as imgListSelect, so
                // one index removes the same photo from both lists.
                imgList.remove(position);
                imgListSelect.remove(position);
                tvPcImgNum.setText(imgListSelect.size() + "/" + maxSize);
                // Going from a full nine down to eight brings back the add tile, which was absent
                // while the grid was full. At lower counts the tile is still present.
                if (imgListSelect.size() == maxSize - 1) {
                    imgList.add(R.mipmap.parent_icon_photo);
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void loadMoreData() {


        }
    }
}
