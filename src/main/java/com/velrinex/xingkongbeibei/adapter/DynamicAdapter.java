/*
 * Binds each circle post into an item_dynamic row: store avatar and name open the store detail
 * screen, images go into a nine-grid, and long text folds to three lines with a toggle. Fold state
 * lives in mTextStateList, keyed by adapter position and shared by the bind pass, a one-shot
 * pre-draw measurement and the toggle's click listener. A row is measured the first time its
 * position is bound, and later binds only replay the stored state. Praise and share each send a
 * POST; on success they update the model and row, or open a share dialog.
 */
package com.velrinex.xingkongbeibei.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.store.StoreDescActivity2;
import com.velrinex.xingkongbeibei.model.CircleModel;
import com.velrinex.xingkongbeibei.model.LoopShareModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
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
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicAdapter extends WzhBaseAdapter<CircleModel>{

    /**
     * Activity, not plain Context, because it is also handed to the wait dialog, the share dialog
     * and StoreDescActivity2.start.
     */
    private Activity mContext;

    /**
     * Content longer than this many lines is cut to exactly this many and gets a "全文" toggle.
     */
    private final int MAX_LINE_COUNT = 3;
    //未知状态
    private final int STATE_UNKNOW = -1;
    //文本行数小于等于3不可显示全文和收起
    private final int STATE_NOT_OVERFLOW = 1;
    //文本已折叠，可展开全文
    private final int STATE_COLLAPSED = 2;
    //文本已展开，可收起
    private final int STATE_EXPANDED = 3;

    //存储文本状态
    private SparseArray<Integer> mTextStateList;

    /**
     * The state map starts empty, so every position is measured on its first bind.
     */
    public DynamicAdapter(Activity context, List<CircleModel> listData) {
        super(listData, R.layout.item_dynamic, true);
        mContext = context;
        mTextStateList = new SparseArray<>();
    }

    /**
     * Each call rebinds every view in the recycled row, so every listener is replaced and captures
     * this call's model and position.
     */
    @Override
    protected void updateItemView(WzhBaseViewHolder holder, CircleModel circleModel, int position) {
        ImageView ivAvatar = holder.getView(R.id.vav_item_circle_avatar);
        WzhUiUtil.loadImage(mContext, circleModel.getAvatar(), ivAvatar, R.mipmap.data_icon_tx);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoreDescActivity2.start(mContext, circleModel.getStoreId());
            }
        });

        TextView tvName = holder.getView(R.id.tv_item_circle_name);
        tvName.setText(circleModel.getName());
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoreDescActivity2.start(mContext, circleModel.getStoreId());
            }
        });

        holder.setText(R.id.tv_item_circle_date, circleModel.getCreateDate());

        final TextView tvTitle = holder.getView(R.id.tv_item_circle_title);
        tvTitle.setText(circleModel.getTitle());

        // With no images the grid is hidden and given no adapter, so getData and getImgList are
        // only reached for posts flagged with images.
        boolean hasImg = circleModel.getCircleImg();
        NineGridView nvgImgs = holder.getView(R.id.nvg_imgs);
        nvgImgs.setVisibility(hasImg ? View.VISIBLE : View.GONE);
        // A fresh click adapter is built on every bind from the post's current image list.
        if (hasImg) nvgImgs.setAdapter(new NineGridViewClickAdapter(mContext, getData(circleModel)) {});

        final String content = circleModel.getContent();
        // Null or empty content hides the whole content block and skips both the fold logic and
        // the toggle listener.
        if (TextUtils.isEmpty(content)) {
            holder.getView(R.id.ll_content).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.ll_content).setVisibility(View.VISIBLE);

            final TextView tvContent = holder.getView(R.id.tv_content);
            final TextView tvExpandOrFold = holder.getView(R.id.tv_expand_or_fold);

            // A position with no entry yields STATE_UNKNOW through the default value.
            int state = mTextStateList.get(position, STATE_UNKNOW);
            // First bind of this position: the text is laid out with no line limit, and the
            // listener reads the real line count just before the first draw.
            if (state == STATE_UNKNOW) {
                tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        //避免重复回调
                        tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Example: content wrapping to 5 lines is cut to 3, shows "全文" and is
                        // stored as COLLAPSED. Content of 3 lines hides the toggle and is stored
                        // as NOT_OVERFLOW.
                        if (tvContent.getLineCount() > MAX_LINE_COUNT) {
                            tvContent.setMaxLines(MAX_LINE_COUNT);
                            tvExpandOrFold.setVisibility(View.VISIBLE);
                            tvExpandOrFold.setText("全文");
                            mTextStateList.put(position, STATE_COLLAPSED);
                        } else {
                            tvExpandOrFold.setVisibility(View.GONE);
                            mTextStateList.put(position, STATE_NOT_OVERFLOW);
                        }
                        // Returning true lets this frame draw with the limit just applied.
                        return true;
                    }
                });
                // The limit is lifted before setText so that a limit of 3 left by a previous row
                // on this recycled view cannot shorten the measured line count.
                tvContent.setMaxLines(Integer.MAX_VALUE);
                tvContent.setText(content);
            } else {
                // Known state: the limit and toggle label are reapplied directly, with no new
                // measurement.
                switch (state) {
                    case STATE_NOT_OVERFLOW:
                        tvExpandOrFold.setVisibility(View.GONE);
                        break;
                    case STATE_COLLAPSED:
                        tvContent.setMaxLines(MAX_LINE_COUNT);
                        tvExpandOrFold.setVisibility(View.VISIBLE);
                        tvExpandOrFold.setText("全文");
                        break;
                    case STATE_EXPANDED:
                        tvContent.setMaxLines(Integer.MAX_VALUE);
                        tvExpandOrFold.setVisibility(View.VISIBLE);
                        tvExpandOrFold.setText("收起");
                        break;
                }
                tvContent.setText(content);
            }
            // The state is read from the map at click time, so the toggle flips only between
            // COLLAPSED and EXPANDED. Clicks in any other state do nothing.
            tvExpandOrFold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int state = mTextStateList.get(position, STATE_UNKNOW);
                    if (state == STATE_COLLAPSED) {
                        tvContent.setMaxLines(Integer.MAX_VALUE);
                        tvExpandOrFold.setText("收起");
                        mTextStateList.put(position, STATE_EXPANDED);
                    } else if (state == STATE_EXPANDED) {
                        tvContent.setMaxLines(MAX_LINE_COUNT);
                        tvExpandOrFold.setText("全文");
                        mTextStateList.put(position, STATE_COLLAPSED);
                    }
                }
            });
        }

        holder.setText(R.id.tv_item_circle_comment, String.valueOf(circleModel.getCommentNum()));
        TextView tv_item_circle_praise = holder.getView(R.id.tv_item_circle_praise);
        tv_item_circle_praise.setText(String.valueOf(circleModel.getPraiseNum()));
        // The selected state carries whether the current user has already praised this post.
        tv_item_circle_praise.setSelected(circleModel.isPraiseCircle());
        tv_item_circle_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPraise(circleModel, position);
            }
        });

        ImageView iv_item_circle_share = holder.getView(R.id.iv_item_circle_share);
        iv_item_circle_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShareUrl(circleModel);
            }
        });
    }

    /**
     * Taps on the row as a whole do nothing. Only the avatar, name, toggle, praise and share views
     * respond.
     */
    @Override
    protected void onItemClick(View view, CircleModel circleModel, int position) {

    }

    @Override
    protected void loadMoreData() {

    }

    /**
     * States are keyed by position, not by post. After the list is replaced, old entries would
     * fold or expand different posts, and clearing makes every row measure again on its next bind.
     */
    public void clearTextStates() {
        if (mTextStateList != null) mTextStateList.clear();
    }

    /**
     * Each image URL is used as both the full-size and the thumbnail URL, in list order.
     * getImgList must be non-null when this runs.
     */
    private List<ImageInfo> getData (CircleModel circleModel) {
        List<ImageInfo> list = new ArrayList<>();
        for (int i=0;i<circleModel.getImgList().size ();i++) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setBigImageUrl(circleModel.getImgList().get(i).getImg());
            imageInfo.setThumbnailUrl(circleModel.getImgList().get(i).getImg());
            list.add(imageInfo);
        }
        return list;
    }

    //点赞
    private void addPraise(final CircleModel circleModel, final int position) {
        // The praise flag is read once, before the request. It picks the endpoint (delPraise when
        // already praised, otherwise addPraise) and tells the callback which way to adjust the
        // count.
        final boolean praiseCircle = circleModel.isPraiseCircle();
        Map<String, String> params = new HashMap<>();
        CommonUtil.putUserIdWithToken(params);
        // The same type and objectId pair identifies the post in loadShareUrl.
        params.put("type", "1");
        params.put("objectId", circleModel.getId());
        WzhWaitDialog.showDialog(mContext);
        WzhOkHttpManager.getInstance().wzhPost(praiseCircle ? "https://203.0.113.1:8080/api/loopApiController/delPraise" : "https://203.0.113.1:8080/api/loopApiController/addPraise",
                params, new WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The local model is updated instead of reloading. Example: praised with a
                        // count of 10 becomes isPraise "0" and a count of 9. notifyItemChanged
                        // with the model as payload then rebinds just that row.
                        circleModel.setIsPraise(praiseCircle ? "0" : "1");
                        circleModel.setPraiseNum(praiseCircle ? circleModel.getPraiseNum() - 1 : circleModel.getPraiseNum() + 1);
                        WzhUiUtil.showToast(praiseCircle ? "已取消点赞" : "已点赞");
                        notifyItemChanged(position, circleModel);
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Asks the server for the post's share info. The returned URL goes into both the QQ title link
     * and the QZone/WeChat link of the ShareModel.
     */
    private void loadShareUrl(CircleModel circleModel) {
        Map<String, String> params = new HashMap<>();
        CommonUtil.putUserIdWithToken(params);
        params.put("type", "1");
        params.put("objectId", circleModel.getId());
        WzhWaitDialog.showDialog(mContext);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/publicApiController/shareLoopInfo", params, new WzhRequestCallback<LoopShareModel>() {
            @Override
            public void onResponse(LoopShareModel loopShareModel) {
                ShareModel shareModel = new ShareModel();
                shareModel.setShareTitle(loopShareModel.getTitle());
                shareModel.setShareContent(loopShareModel.getContent());
                shareModel.setQqAndZoneTitleUrl(loopShareModel.getUrl());
                shareModel.setqZoneAndWechatUrl(loopShareModel.getUrl());
                // The dialog is built and shown only once the response has arrived.
                ShareDialog shareDialog = new ShareDialog(mContext, shareModel);
                shareDialog.showShareDialog();
            }

            @Override
            public void onError() {

            }
        });
    }

}
