/*
 * Shows a list of circle posts and handles each row's actions: delete, toggling a praise, and
 * sharing, each done by a POST through WzhOkHttpManager with the user id and token added. The int
 * type given to the constructor picks the layout branch. Type 1 makes the avatar and the name open
 * the store page. Type 2 shows one cover image, a plain TextView for content and, when isMine is
 * set, a delete control. Any other type shows a NineGridView of all images and a WzhMoreTextView.
 * On success, a request changes the backing list or the model and notifies the adapter.
 */
package com.velrinex.xingkongbeibei.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.store.StoreDescActivity2;
import com.velrinex.xingkongbeibei.model.CircleModel;
import com.velrinex.xingkongbeibei.model.LoopShareModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.dialog.DialogTip;
import com.velrinex.xingkongbeibei.utils.dialog.ShareDialog;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.share.ShareModel;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhMoreTextView;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract because paging is left to subclasses through loadMoreData.
 */
public abstract class AllCircleAdapter extends WzhBaseAdapter<CircleModel> {

    /**
     * Fixed for the adapter's life. It selects the branches in updateItemView and is sent as the
     * "type" parameter with praise and share requests.
     */
    private int circleType;
    private Activity mContext;
    /**
     * Read only in the type 2 branch, where it decides whether the delete control is shown.
     */
    private boolean isMine;

    public AllCircleAdapter(Activity context, List<CircleModel> listData, int viewId, int type, boolean isMine) {
        super(listData, viewId, true);
        mContext = context;
        circleType = type;
        this.isMine = isMine;
    }

    @Override
    protected void onItemClick(View view, CircleModel circleModel, int position) {

    }

    @Override
    protected void updateItemView(WzhBaseViewHolder holder, final CircleModel circleModel, final int position) {
        ImageView ivAvatar = holder.getView(R.id.vav_item_circle_avatar);
        WzhUiUtil.loadImage(mContext, circleModel.getAvatar(), ivAvatar, R.mipmap.data_icon_tx);
        // Because circleType never changes, every recycled row gets the same choice, so no row
        // keeps a store listener it should not have.
        if (circleType == 1) {
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StoreDescActivity2.start(mContext, circleModel.getStoreId());
                }
            });
        }

        TextView tvName = holder.getView(R.id.tv_item_circle_name);
        tvName.setText(circleModel.getName());
        if (circleType == 1) {
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StoreDescActivity2.start(mContext, circleModel.getStoreId());
                }
            });
        }

        holder.setText(R.id.tv_item_circle_date, circleModel.getCreateDate());

        TextView tvTitle = holder.getView(R.id.tv_item_circle_title);
        tvTitle.setText(circleModel.getTitle());

        final ImageView iv_item_circle_img = holder.getView(R.id.iv_item_circle_img);
        final CardView cv_item_circle_img = holder.getView(R.id.cv_item_circle_img);
        // This flag sets the visibility of the image views in both branches, and images are loaded
        // only when it is true.
        final boolean hasImg = circleModel.getCircleImg();
        if (circleType == 2) {
            if (isMine) {
                // The control is only ever made visible and never hidden, which holds because
                // isMine is the same for every row.
                holder.getView(R.id.tv_delete).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // deleteCircle runs only when the dialog callback reports true, that is,
                        // when the user confirmed.
                        DialogTip.showTip(mContext, 2, null, "确定删除吗？", new DialogTip.TipCallback() {
                            @Override
                            public void tipCallback(boolean onClick) {
                                //点击确定
                                if (onClick) {
                                    deleteCircle(position, circleModel.getId());
                                }
                            }
                        });
                    }
                });
            }
            cv_item_circle_img.setVisibility(hasImg ? View.VISIBLE : View.GONE);
            iv_item_circle_img.setVisibility(hasImg ? View.VISIBLE : View.GONE);
            if (hasImg) {
                CommonUtil.loadImg(mContext, iv_item_circle_img, circleModel.getCircleImgFirst());
            }
        } else {
            NineGridView nvgImgs = holder.getView(R.id.nvg_imgs);
            nvgImgs.setVisibility(hasImg ? View.VISIBLE : View.GONE);
            if (hasImg) {
                // The anonymous subclass adds nothing, so it behaves as NineGridViewClickAdapter
                // itself.
                NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(mContext, getData(circleModel)) {

                };
                nvgImgs.setAdapter(nineGridViewClickAdapter);
            }
        }

        final String content = circleModel.getContent();
        // The same id is cast to different types, so a layout used with any type other than 2 must
        // declare tv_item_circle_content as a WzhMoreTextView, or the cast fails.
        if (circleType == 2) {
            TextView tv_item_circle_content = holder.getView(R.id.tv_item_circle_content);
            tv_item_circle_content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            tv_item_circle_content.setText(content);
        } else {
            WzhMoreTextView wzhMoreTextView = holder.getView(R.id.tv_item_circle_content);
            wzhMoreTextView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            wzhMoreTextView.setText(content);
        }

        holder.setText(R.id.tv_item_circle_comment, String.valueOf(circleModel.getCommentNum()));

        final TextView tv_item_circle_praise = holder.getView(R.id.tv_item_circle_praise);
        tv_item_circle_praise.setText(String.valueOf(circleModel.getPraiseNum()));
        // The selected state marks whether the current user has already praised this post.
        tv_item_circle_praise.setSelected(circleModel.isPraiseCircle());
        // For a deleted post the listener is cleared explicitly, because a recycled holder could
        // still carry a listener from an earlier post.
        if (!circleModel.isDelete()) {
            tv_item_circle_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPraise(circleModel, position);
                }
            });
        } else {
            tv_item_circle_praise.setOnClickListener(null);
        }

        if (!circleModel.isDelete()) {
            ImageView iv_item_circle_share = holder.getView(R.id.iv_item_circle_share);
            iv_item_circle_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadShareUrl(circleModel);
                }
            });
        } else {
            holder.getView(R.id.iv_item_circle_share).setOnClickListener(null);
        }
    }

    /**
     * Uses each image URL as both the thumbnail and the full-size image. For example, three images
     * give three ImageInfo entries in list order, and an empty image list gives an empty grid.
     */
    private List<ImageInfo> getData(CircleModel circleModel) {
        List<ImageInfo> list = new ArrayList<>();
        for (int i = 0; i < circleModel.getImgList().size(); i++) {
            ImageInfo info1 = new ImageInfo();
            info1.setBigImageUrl(circleModel.getImgList().get(i).getImg());
            info1.setThumbnailUrl(circleModel.getImgList().get(i).getImg());
            list.add(info1);
        }
        return list;
    }

    /**
     * Sends the post id as loopId. On success it removes the entry at the given position and
     * notifies the removal, then rebinds every remaining row from 0. The rebind matters because
     * the click listeners capture positions. For example, deleting position 2 of 5 leaves 4 items,
     * and rows 2 and 3 need their positions refreshed.
     */
    private void deleteCircle(final int pos, String id) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("loopId", id);

        WzhWaitDialog.showDialog(mContext);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/loopApiController/delLoop", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                WzhUiUtil.showToast("帖子已删除");
                getListData().remove(pos);
                notifyItemRemoved(pos);
                notifyItemRangeChanged(0, getListData().size());
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Requests share data for the post, using circleType and the post id. The single returned URL
     * is used for both the QQ title link and the QZone/WeChat link before the ShareDialog opens.
     */
    private void loadShareUrl(final CircleModel circleModel) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("type", circleType + "");
        map.put("objectId", circleModel.getId());

        WzhWaitDialog.showDialog(mContext);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/publicApiController/shareLoopInfo", map, new WzhRequestCallback<LoopShareModel>() {
            @Override
            public void onResponse(LoopShareModel loopShareModel) {
                ShareModel shareModel = new ShareModel();
                shareModel.setShareTitle(loopShareModel.getTitle());
                shareModel.setShareContent(loopShareModel.getContent());
                shareModel.setQqAndZoneTitleUrl(loopShareModel.getUrl());
                shareModel.setqZoneAndWechatUrl(loopShareModel.getUrl());
                ShareDialog shareDialog = new ShareDialog(mContext, shareModel);
                shareDialog.showShareDialog();
            }

            @Override
            public void onError() {

            }
        });
    }

    private void deleteCollect(final CircleModel circleModel, final int position) {

    }

    /**
     * 点赞
     */
    private void addPraise(final CircleModel circleModel, final int position) {
        // Captured before the request, this value picks the endpoint and decides how the model
        // changes on success. For example, with a praise already given and a count of 10,
        // delPraise is called, isPraise becomes "0" and the count becomes 9.
        final boolean praiseCircle = circleModel.isPraiseCircle();
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("type", circleType + "");
        map.put("objectId", circleModel.getId());

        WzhWaitDialog.showDialog(mContext);
        WzhOkHttpManager.getInstance().wzhPost(praiseCircle
                        ? "https://203.0.113.10:8080/api/loopApiController/delPraise"
                        : "https://203.0.113.10:8080/api/loopApiController/addPraise",
                map, new WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        circleModel.setIsPraise(praiseCircle ? "0" : "1");
                        circleModel.setPraiseNum(praiseCircle
                                ? circleModel.getPraiseNum() - 1
                                : circleModel.getPraiseNum() + 1);
                        WzhUiUtil.showToast(praiseCircle ? "已取消点赞" : "已点赞");
                        // Passes the model as the change payload, so only this row is rebound.
                        notifyItemChanged(position, circleModel);
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Subclasses load the next page here and add it to the list.
     */
    @Override
    protected abstract void loadMoreData();
}
