/*
 * Collects up to maxCount images for one photo type of a shop application, shows them in a
 * three-column grid, uploads the ones still on the device and broadcasts the final address list.
 * mImgList is the shared state: it holds http(s) addresses already uploaded and local file paths,
 * in the order shown. The grid shows a copy of it plus an empty "add" cell. selectImg opens the
 * multi-image picker with the current local paths preselected, and onActivityResult swaps those
 * local paths for the picker's result. commit uploads only the local paths and puts the returned
 * addresses in their places, and sendResult broadcasts the list and finishes.
 */
package com.velrinex.xingkongbeibei.activity.centre;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.UrlUtils;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 开店申请的照片：type 1 营业执照，2 租赁合同，3 环境照。选图、上传，再以本地广播交回 CentreRegisterActivity
 */
public class AddPhotoActivity extends BaseActivity {

    @BindView(R.id.rv_add_photo)
    RecyclerView rvAddPhoto;
    @BindView(R.id.btn_add_photo_finish)
    Button btnAddPhotoFinish;

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int REQUEST_SELECT_IMG = 100;

    /**
     * 1 and 2 pick their own title and broadcast action; any other value gets the
     * environment-photo ones.
     */
    private int type;
    /**
     * Upper bound on mImgList's size, kept both when opening the picker and when taking its
     * result.
     */
    private int maxCount;
    /**
     * Chosen images in order: URLs already uploaded and local paths picked here.
     */
    private ArrayList<String> mImgList = new ArrayList<>();
    private PhotoAdapter adapter;

    public static void start(Context context, int type, int maxCount, ArrayList<String> imgList) {
        Intent intent = new Intent(context, AddPhotoActivity.class);
        // NEW_TASK is always added, so the caller's context does not have to be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("maxCount", maxCount);
        intent.putStringArrayListExtra("list", imgList);
        context.startActivity(intent);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_add_photo;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initData() {
        // A missing extra means type 1 with up to 9 images.
        type = getIntent().getIntExtra("type", 1);
        maxCount = getIntent().getIntExtra("maxCount", 9);
        ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        // A missing list starts the screen with no images.
        if (list != null) {
            mImgList.addAll(list);
        }
        tvBaseCenterTitle.setText(type == 1 ? "营业执照" : type == 2 ? "租赁合同" : "环境照");

        // The adapter gets a snapshot, so any later change to mImgList must be followed by
        // refreshList to show up.
        adapter = new PhotoAdapter(getShowList());
        rvAddPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        rvAddPhoto.setAdapter(adapter);
    }

    /**
     * Prefix check is case-sensitive; every other string counts as a local path that still needs
     * uploading. The path must not be null.
     */
    private static boolean isUrl(String path) {
        return path.startsWith("http://") || path.startsWith("https://");
    }

    /**
     * The images plus an empty "add" cell while fewer than maxCount.
     */
    private List<String> getShowList() {
        // A copy is used so the empty placeholder never gets into mImgList itself.
        List<String> showList = new ArrayList<>(mImgList);
        // With maxCount 9, eight images give nine cells, the last one being "add"; nine images
        // give nine cells and no add cell.
        if (mImgList.size() < maxCount) {
            showList.add("");
        }
        return showList;
    }

    private void refreshList() {
        adapter.refreshListData(getShowList());
    }

    /**
     * Builds a new list on each call, keeping the order of mImgList.
     */
    private ArrayList<String> getLocalList() {
        ArrayList<String> localList = new ArrayList<>();
        for (String path : mImgList) {
            if (!isUrl(path)) {
                localList.add(path);
            }
        }
        return localList;
    }

    private void selectImg() {
        // Uploaded images keep their slots, so the picker may only fill the rest: with maxCount 9,
        // 3 addresses and 2 local paths, the picker allows 6 and starts with those 2 selected.
        int urlCount = mImgList.size() - getLocalList().size();
        MultiImageSelector selector = MultiImageSelector.create();
        selector.showCamera(true);
        selector.count(maxCount - urlCount);
        selector.origin(getLocalList());
        selector.multi();
        selector.start(this, REQUEST_SELECT_IMG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, or with another request code, leaves the list unchanged.
        if (data != null && requestCode == REQUEST_SELECT_IMG) {
            ArrayList<String> selectList = data.getStringArrayListExtra("select_result");
            if (selectList != null) {
                //选择结果替换原来的本地图片，已上传的保留
                mImgList.removeAll(getLocalList());
                // New picks are appended after the kept addresses. The loop stops at the cap: with
                // 3 addresses, maxCount 9 and 7 picks, only the first 6 are added. Empty or
                // repeated paths are skipped.
                for (String path : selectList) {
                    if (mImgList.size() >= maxCount) {
                        break;
                    }
                    if (!TextUtils.isEmpty(path) && !mImgList.contains(path)) {
                        mImgList.add(path);
                    }
                }
                // Rebuilds the grid from mImgList, adding the "add" cell again if there is room.
                refreshList();
            }
        }
    }

    private void commit() {
        // Submitting with no images only shows a toast.
        if (mImgList.isEmpty()) {
            WzhUiUtil.showToast("请添加图片");
            return;
        }
        final ArrayList<String> localList = getLocalList();
        // When everything is already uploaded, no request is made and a copy of the list is sent
        // as it is.
        if (localList.isEmpty()) {
            sendResult(new ArrayList<>(mImgList));
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The user id and token go into the same form map as the upload.
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        // Only the local paths are uploaded, as files under the field name "imgs".
        WzhOkHttpManager.getInstance().wzhPostMultiImageAppendPath("https://203.0.113.1:8080/api/publicApiController/uploadImg", map, localList, "imgs", new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<String> uploadList = UrlUtils.getUrlList(response);
                // Fewer returned addresses than files sent counts as a failure and nothing is
                // broadcast.
                if (uploadList.size() < localList.size()) {
                    WzhUiUtil.showToast("图片上传失败");
                    return;
                }
                //本地路径依次换成上传后的地址
                ArrayList<String> urlList = new ArrayList<>();
                // Pairs the i-th local path with the i-th returned address and keeps the order.
                // For example, [u1, p1, u2, p2] with upload result [n1, n2] becomes [u1, n1, u2,
                // n2].
                int uploadIndex = 0;
                for (String path : mImgList) {
                    urlList.add(isUrl(path) ? path : uploadList.get(uploadIndex++));
                }
                sendResult(urlList);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * The action string tells the receiver which photo type the list belongs to. The same list
     * goes out both comma-joined under "str" and as an array under "list", and the screen then
     * closes.
     */
    private void sendResult(ArrayList<String> urlList) {
        String action;
        switch (type) {
            case 1:
                action = "select_business_license";
                break;
            case 2:
                action = "select_contract";
                break;
            default:
                action = "select_environmental_science";
                break;
        }
        Intent intent = new Intent(action);
        intent.putExtra("str", TextUtils.join(",", urlList));
        intent.putExtra("list", urlList);
        // Sent through the local broadcast manager with the application context, so it reaches
        // only receivers in this process.
        LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(intent);
        finish();
    }

    @OnClick(R.id.btn_add_photo_finish)
    public void onViewClicked() {
        commit();
    }

    /**
     * A cell with an empty string is the "add" cell; any other string is an address or path to
     * load.
     */
    private class PhotoAdapter extends WzhBaseAdapter<String> {

        public PhotoAdapter(List<String> listData) {
            super(listData, R.layout.item_add_photo);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, String item, int position) {
            ImageView ivImg = holder.getView(R.id.iv_item_add_photo);
            View tvDel = holder.getView(R.id.tv_item_add_photo_del);
            if (TextUtils.isEmpty(item)) {
                // Cancels any Glide load still pending for a recycled view, so an old image cannot
                // replace the add icon afterwards.
                Glide.with(AddPhotoActivity.this).clear(ivImg);
                ivImg.setImageResource(android.R.drawable.ic_input_add);
                // The delete label is hidden on the add cell and shown on image cells.
                tvDel.setVisibility(View.GONE);
            } else {
                WzhUiUtil.loadImage(AddPhotoActivity.this, item, ivImg, android.R.drawable.ic_menu_gallery);
                tvDel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onItemClick(View itemView, String item, int position) {
            // A tap anywhere on an image cell, not only on its delete label, removes the first
            // matching entry from mImgList.
            if (TextUtils.isEmpty(item)) {
                selectImg();
            } else {
                mImgList.remove(item);
                refreshList();
            }
        }

        /**
         * The grid has no paging.
         */
        @Override
        protected void loadMoreData() {
        }
    }
}
