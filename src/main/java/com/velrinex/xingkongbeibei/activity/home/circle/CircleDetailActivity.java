/*
 * Shows one circle post with a paged list of its comments, and lets the user like it, collect it,
 * share it, comment on it, reply to comments and delete comments. The post model passed in by
 * start supplies the id and the initial like state; loadCircleDetail then fetches the full post,
 * resets paging to page 0 and chains into loadCircleComment. That call fills the list that
 * loadResult checks and that initSuccess hands to the adapter. Later refreshes go through the same
 * chain. Likes, comments and deletions update mCircleModel locally and post it on EventBus instead
 * of reloading.
 */
package com.velrinex.xingkongbeibei.activity.home.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.adapter.AllCommentAdapter;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.CircleModel;
import com.velrinex.xingkongbeibei.model.CommentModel;
import com.velrinex.xingkongbeibei.model.LoopShareModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.dialog.CommentDialog;
import com.velrinex.xingkongbeibei.utils.dialog.ShareDialog;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.interfaces.IKeyboardListener;
import com.galdedex.wzh_lib.share.ShareModel;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhFormatUtil;
import com.galdedex.wzh_lib.util.WzhTimeUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhCircleImageView;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 圈子详情
 */
public class CircleDetailActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.et_fd_content)
    EditText etFdContent;
    @BindView(R.id.iv_fd_send)
    ImageView ivFdSend;
    @BindView(R.id.rl_fd_bottom)
    RelativeLayout rlFdBottom;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_cd_content)
    FrameLayout flCdContent;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.ll_cd_bottom)
    LinearLayout llCdBottom;
    @BindView(R.id.tv_fd_praise)
    TextView tvFdPraise;
    private CommentAdapter mCommentAdapter;
    private WzhLoadUi mWzhLoadUi;
    private WzhLoadNetData<CommentModel> mWzhLoadNetData;
    private CircleModel mCircleModel;
    private String mCircleId;
    private ImageView mIv_item_hcd_img;
    private TextView mTv_item_hcd_add_friend;
    private LinearLayout mLl_item_hcd_no_comment;
    private TextView mTv_item_hcd_content;
    private TextView mTv_item_hcd_title;
    private TextView mTv_item_hcd_date;
    private TextView mTv_item_hcd_name;
    private WzhCircleImageView mCiv_item_hcd_avatar;
    private boolean isAttached = false;
    private CommentModel mCommentModel;
    private String mObjectId;
    private ImageView mIv_item_isCollect;
    private TextView mTv_item_hcd_praise_num;

    /**
     * Puts the model into the intent as a Serializable extra under "circleModel", the same key
     * initData reads back.
     */
    public static void start(Context context, CircleModel circleModel) {
        WzhAppUtil.startActivity(context, CircleDetailActivity.class,
                null, null, new String[]{"circleModel"}, new Serializable[]{circleModel});
    }

    /**
     * isAttached gates loadImg, so header images are only requested while the window is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
    }

    /**
     * The right title-bar icon is made visible here; its clicks reach onClick as iv_base_right and
     * open the share flow.
     */
    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("详情");
        ivBaseRight.setVisibility(View.VISIBLE);
        ivBaseRight.setImageResource(R.mipmap.parent_icon_whiteshare);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_circle_detail;
    }

    /**
     * Without a "circleModel" extra, nothing is set up: no load view is added and mWzhLoadNetData
     * stays null. With one, the like button shows the passed state and count until the detail
     * request returns, and mCircleId keeps the id for that request.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        CircleModel circleModel = (CircleModel) intent.getSerializableExtra("circleModel");
        if (circleModel != null) {
            tvFdPraise.setSelected(circleModel.isPraiseCircle());
            tvFdPraise.setText(String.valueOf(circleModel.getPraiseNum()));
            mCircleId = circleModel.getId();
            mWzhLoadNetData = new WzhLoadNetData<>();
            mWzhLoadUi = new WzhLoadUi(this);
            mWzhLoadUi.addLoadView(flCdContent, this);
        }
    }

    /**
     * Clicks from the annotated bottom-bar views and from the header views, which register this
     * activity as their listener, all arrive here after the base class handles them.
     */
    @OnClick({R.id.tv_fd_praise, R.id.iv_fd_send})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_base_right:
                loadShareUrl();
                break;
            case R.id.tv_fd_praise:
                addPraise();
                break;
            case R.id.iv_fd_send:
                sendComment();
                break;
            case R.id.iv_collect:
                collect();
                break;
        }
    }

    @Override
    public void loadData() {
        loadCircleDetail();
    }

    /**
     * Reports ERROR if the detail request left mCircleModel null, or if the comment list was never
     * set. A non-null empty list still counts as SUCCESS, and the header then shows the no-comment
     * view.
     */
    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        WzhLoadPagerView.LoadTaskResult loadTaskResult;
        if (mCircleModel == null) {
            loadTaskResult = WzhLoadPagerView.LoadTaskResult.ERROR;
        } else {
            List<CommentModel> commentModels = mWzhLoadNetData.getRefreshList();
            loadTaskResult = commentModels == null ? WzhLoadPagerView.LoadTaskResult.ERROR :
                    WzhLoadPagerView.LoadTaskResult.SUCCESS;
        }
        return loadTaskResult;
    }

    /**
     * Builds the list from the comment data loaded by loadCircleDetail and loadCircleComment, so
     * it needs that load to have completed. The header is added before the adapter is set, and
     * pull-to-refresh reruns the whole detail-plus-first-page chain.
     */
    @Override
    public void initSuccess() {
        mCommentAdapter = new CommentAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.addHeaderView(getCircleDetailHeadView());
        rvList.setAdapter(mCommentAdapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCircleDetail();
            }
        });
        WzhUiUtil.getKeyboardStatus(this, new IKeyboardListener() {
            @Override
            public void show() {

            }

            // Closing the keyboard cancels any pending reply. It clears the reply target, empties
            // the input and restores the hint, and points mObjectId back at the post, so the next
            // send is a top-level comment.
            @Override
            public void hide() {
                if (mCommentModel != null) {
                    mCommentModel = null;
                }
                etFdContent.setText("");
                etFdContent.setHint("说点什么吧~");
                if (mCircleModel != null) {
                    mObjectId = mCircleModel.getId();
                }
            }
        });
    }

    /**
     * Inflates the header into flList and caches its views in fields. setCircleDetail depends on
     * mCiv_item_hcd_avatar being non-null to know the header exists, so the lookups must come
     * before the setCircleDetail call.
     */
    @NonNull
    private View getCircleDetailHeadView() {
        View headView = WzhUiUtil.getContentView(this, R.layout.item_head_circle_detail, flList);
        mCiv_item_hcd_avatar = headView.findViewById(R.id.civ_item_hcd_avatar);
        mTv_item_hcd_name = headView.findViewById(R.id.tv_item_hcd_name);
        mTv_item_hcd_date = headView.findViewById(R.id.tv_item_hcd_date);
        mTv_item_hcd_title = headView.findViewById(R.id.tv_item_hcd_title);
        mTv_item_hcd_content = headView.findViewById(R.id.tv_item_hcd_content);
        mLl_item_hcd_no_comment = headView.findViewById(R.id.ll_item_hcd_no_comment);
        mIv_item_hcd_img = headView.findViewById(R.id.iv_item_hcd_img);
        mIv_item_isCollect = headView.findViewById(R.id.iv_collect);
        mIv_item_hcd_img.setOnClickListener(this);
        mIv_item_isCollect.setOnClickListener(this);
        setCircleDetail();
        return headView;
    }

    /**
     * This runs when the header is first built and again after each first-page comment load. Both
     * mCircleModel and the header must exist, otherwise it does nothing. The image view is hidden
     * when the post has no first image, but loadImg is still called.
     */
    private void setCircleDetail() {
        if (mCircleModel != null && mCiv_item_hcd_avatar != null) {
            mIv_item_isCollect.setSelected(mCircleModel.isCollect());
            WzhUiUtil.loadImage(getApplicationContext(), mCircleModel.getAvatar(), mCiv_item_hcd_avatar, R.drawable.default_bg);
            mTv_item_hcd_name.setText(mCircleModel.getName());
            mTv_item_hcd_date.setText(mCircleModel.getCreateDateComment());
            String circleImg = mCircleModel.getCircleImgFirst();
            mIv_item_hcd_img.setVisibility(TextUtils.isEmpty(circleImg) ? View.GONE : View.VISIBLE);
            loadImg(circleImg, mIv_item_hcd_img);
            mTv_item_hcd_title.setText(mCircleModel.getTitle());
            mTv_item_hcd_content.setText(mCircleModel.getContent());
            showCommentUi(mWzhLoadNetData.getRefreshList());
        }
    }

    /**
     * Scales the image to fill the screen width and sets the height proportionally. For example,
     * with a 1080 px screen and a 540×300 drawable, scale = 2.0, so the height becomes 600. If the
     * intrinsic width is 0, scale stays 0 and the height is set to 0. When the activity is not
     * attached, no request is made and the view keeps whatever it had.
     */
    private void loadImg(String imgUrl, final ImageView imageView) {
        if (isAttached) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.default_bg);
            options.error(R.drawable.default_bg);
            //建立加载引擎
            Glide.with(this)
                    .load(imgUrl)
                    .apply(options)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            int rw = intrinsicWidth(resource);
                            int rh = intrinsicHeight(resource);
                            double scale = 0;
                            if (rw != 0) {
                                scale = (double) WzhUiUtil.getScreenWidth() / rw;
                            }
                            // The cast assumes the image view sits inside a LinearLayout in the
                            // header layout; any other parent would throw here.
                            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageView.getLayoutParams(); //取控件imageView当前的布局参数
                            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;// 控件的宽强制设
                            linearParams.height = (int) (rh * scale);// 控件的高强制设
                            imageView.setImageDrawable(resource); //将图片设置给ImageView
                        }
                    });
        }
    }

    /**
     * A null drawable counts as size 0, which drives the zero-scale branch above.
     */
    private int intrinsicWidth(Drawable resource) {
        return resource == null ? 0 : resource.getIntrinsicWidth();
    }

    private int intrinsicHeight(Drawable resource) {
        return resource == null ? 0 : resource.getIntrinsicHeight();
    }

    /**
     * Does nothing until the header has been inflated, so calls made before initSuccess are
     * harmless.
     */
    private void showCommentUi(List<CommentModel> commentModels) {
        if (mLl_item_hcd_no_comment != null) {
            boolean hasAllComment = WzhFormatUtil.hasList(commentModels);
            mLl_item_hcd_no_comment.setVisibility(hasAllComment ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 获取帖子详情
     */
    private void loadCircleDetail() {
        // The user id and token are added first, and each request in this class sends them the
        // same way.
        Map<String, String> params = new HashMap<>();
        CommonUtil.putUserIdWithToken(params);
        params.put("loopId", mCircleId);
        WzhOkHttpManager.getInstance().
                wzhPost("https://203.0.113.1:8080/api/loopApiController/getLoopInfo", params, new WzhRequestCallback<CircleModel>() {

                    @Override
                    public void onResponse(CircleModel circleModel) {
                        mCircleModel = circleModel;
                        mObjectId = mCircleId = circleModel.getId();
                        mWzhLoadNetData.setCurrentNetPage(0);
                        loadCircleComment(false);
                    }

                    // Finishing the load here leaves mCircleModel unchanged, so on the first load
                    // loadResult reports ERROR.
                    @Override
                    public void onError() {
                        mWzhLoadUi.loadDataFinish();
                    }
                });
    }

    /**
     * 获取帖子评论
     */
    private void loadCircleComment(final boolean isLoadMore) {
        // Requests pages of 10 using the current page counter. isLoadMore tells setRefreshList
        // whether to append or replace, and it also decides whether the header is redrawn.
        if (mCircleModel != null) {
            Map<String, String> params = new HashMap<>();
            CommonUtil.putUserIdWithToken(params);
            params.put("type", "2");
            params.put("objectId", mCircleModel.getId());
            params.put("page", String.valueOf(mWzhLoadNetData.getCurrentNetPage()));
            params.put("pageSize", String.valueOf(10));
            WzhOkHttpManager.getInstance().
                    wzhPost("https://203.0.113.1:8080/api/loopApiController/getCommentList", params, new WzhRequestCallback<List<CommentModel>>() {

                        @Override
                        public void onResponse(List<CommentModel> commentModels) {
                            mWzhLoadNetData.setRefreshList(commentModels, srlList, mCommentAdapter, isLoadMore);
                            if (!isLoadMore) {
                                // The header is redrawn only on a first-page load, so the
                                // no-comment view and post fields reflect the latest detail;
                                // appending more pages leaves it as is.
                                setCircleDetail();
                            }
                            mWzhLoadUi.loadDataFinish();
                        }

                        @Override
                        public void onError() {
                            // loadDataFinish is still called on failure so the load view leaves
                            // its loading state, and loadResult then decides from whatever data
                            // exists.
                            mWzhLoadNetData.setRefreshError(srlList, mCommentAdapter);
                            mWzhLoadUi.loadDataFinish();
                        }
                    });
        }
    }

    /**
     * 收藏
     */
    private void collect() {
        // On success, the collect icon's selected state is flipped locally rather than reread from
        // the server.
        if (mCircleModel != null) {
            Map<String, String> params = new HashMap<>();
            CommonUtil.putUserIdWithToken(params);
            params.put("objectId", mCircleModel.getId());
            WzhWaitDialog.showDialog(this);
            WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/loopApiController/collect", params,
                    new WzhRequestCallback<String>() {
                        @Override
                        public void onResponse(String respond) {
                            mIv_item_isCollect.setSelected(!mIv_item_isCollect.isSelected());
                            WzhUiUtil.showToast("操作成功");
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        // Empty or whitespace-only input only shows a toast; no request is sent.
        final String content = WzhAppUtil.getTextTrimContent(etFdContent);
        if (TextUtils.isEmpty(content)) {
            WzhUiUtil.showToast("请输入内容");
        } else {
            // The reply target is copied into a local variable so the callback builds the local
            // comment from the target that was current when sending, even if mCommentModel changes
            // meanwhile.
            final CommentModel replyCommentModel = mCommentModel;
            Map<String, String> params = new HashMap<>();
            CommonUtil.putUserIdWithToken(params);
            // A reply is sent as commentType "3" with the replied-to user's id as toId. A plain
            // comment is sent as "1" with no toId.
            if (replyCommentModel != null) {
                params.put("commentType", "3");
                params.put("toId", replyCommentModel.getUserId());
            } else {
                params.put("commentType", "1");
            }
            params.put("type", "2");
            // objectId is left out when mObjectId is empty, which is its state before the post
            // detail has loaded.
            if (!TextUtils.isEmpty(mObjectId)) {
                params.put("objectId", mObjectId);
            }
            params.put("content", content);
            WzhWaitDialog.showDialog(this);
            WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/loopApiController/addComment", params,
                    new WzhRequestCallback<CommentModel>() {
                        @Override
                        public void onResponse(CommentModel respondCommentModel) {
                            etFdContent.setText("");
                            WzhUiUtil.showToast("评论成功");
                            CommentModel myCommentModel = new CommentModel();
                            if (replyCommentModel != null) {
                                myCommentModel.setToId(replyCommentModel.getUserId());
                                myCommentModel.setToUserNickname(replyCommentModel.getUserNickname());
                            }
                            myCommentModel.setUserId(MainApp.getId());
                            myCommentModel.setUserNickname(MainApp.getUserModel().getNickname());
                            myCommentModel.setUserAvatar(MainApp.getUserModel().getAvatar());
                            myCommentModel.setId(respondCommentModel.getId());
                            myCommentModel.setContent(content);
                            myCommentModel.setCreateDate(WzhTimeUtil.getCurrentDateTime());
                            mCommentAdapter.getListData().add(0, myCommentModel);
                            mCommentAdapter.refreshListData(mCommentAdapter.getListData());
                            showCommentUi(mCommentAdapter.getListData());
                            // The comment count is incremented locally and the updated model is
                            // posted on EventBus for any subscriber showing the same post.
                            mCircleModel.setCommentNum(mCircleModel.getCommentNum() + 1);
                            EventBus.getDefault().post(mCircleModel);
                            mCommentModel = null;
                        }

                        @Override
                        public void onError() {
                            mCommentModel = null;
                        }
                    });
        }
    }

    /**
     * 点赞
     */
    private void addPraise() {
        // The like state is captured before the request, and that captured value chooses both the
        // endpoint and the update. For example, if the post is not liked and has 5 likes,
        // addPraise is called and success sets isPraise "1" and the count to 6. If it is liked,
        // delPraise is called, isPraise becomes "0" and the count becomes 4.
        if (mCircleModel != null) {
            final boolean praiseCircle = mCircleModel.isPraiseCircle();
            Map<String, String> params = new HashMap<>();
            CommonUtil.putUserIdWithToken(params);
            params.put("type", "2");
            params.put("objectId", mCircleModel.getId());
            WzhWaitDialog.showDialog(this);
            WzhOkHttpManager.getInstance().wzhPost(praiseCircle ? "https://203.0.113.1:8080/api/loopApiController/delPraise"
                            : "https://203.0.113.1:8080/api/loopApiController/addPraise",
                    params,
                    new WzhRequestCallback<String>() {
                        @Override
                        public void onResponse(String respond) {
                            mCircleModel.setIsPraise(praiseCircle ? "0" : "1");
                            tvFdPraise.setSelected(!praiseCircle);
                            mCircleModel.setPraiseNum(praiseCircle ?
                                    mCircleModel.getPraiseNum() - 1 : mCircleModel.getPraiseNum() + 1);
                            tvFdPraise.setText(String.valueOf(mCircleModel.getPraiseNum()));
                            WzhUiUtil.showToast(praiseCircle ? "已取消点赞" : "已点赞");
                            EventBus.getDefault().post(mCircleModel);
                        }

                        @Override
                        public void onError() {
                        }
                    });
        }
    }

    /**
     * 删除评论
     */
    private void delComment(final String id, final int pos) {
        Map<String, String> params = new HashMap<>();
        CommonUtil.putUserIdWithToken(params);
        params.put("commentId", id);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/loopApiController/delComment", params, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String s) {
                mWzhLoadNetData.getRefreshList().remove(pos);
                mCommentAdapter.notifyItemRemoved(pos);
                mCommentAdapter.notifyItemRangeChanged(0, mWzhLoadNetData.getRefreshList().size());
                WzhUiUtil.showToast("删除成功");
                // The comment count is lowered and the model broadcast the same way as when a
                // comment is added.
                mCircleModel.setCommentNum(mCircleModel.getCommentNum() - 1);
                EventBus.getDefault().post(mCircleModel);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 分享
     */
    private void loadShareUrl() {
        // Nothing is sent until the post detail has loaded.
        if (mCircleModel != null) {
            Map<String, String> params = new HashMap<>();
            CommonUtil.putUserIdWithToken(params);
            params.put("type", "2");
            params.put("objectId", mCircleModel.getId());
            WzhWaitDialog.showDialog(this);
            WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/publicApiController/shareLoopInfo", params,
                    new WzhRequestCallback<LoopShareModel>() {
                        @Override
                        public void onResponse(LoopShareModel loopShareModel) {
                            // The response URL is used for both share URL fields, with a fixed
                            // share title and the post title as the share content.
                            ShareModel shareModel = new ShareModel();
                            shareModel.setShareTitle("家长圈");
                            shareModel.setShareContent(loopShareModel.getTitle());
                            shareModel.setQqAndZoneTitleUrl(loopShareModel.getUrl());
                            shareModel.setqZoneAndWechatUrl(loopShareModel.getUrl());
                            ShareDialog shareDialog = new ShareDialog(CircleDetailActivity.this, shareModel);
                            shareDialog.showShareDialog();
                        }

                        @Override
                        public void onError() {
                        }
                    });
        }
    }

    /**
     * Binds the adapter's paging and item-click hooks back to this activity's state and network
     * calls.
     */
    private class CommentAdapter extends AllCommentAdapter {

        public CommentAdapter(List<CommentModel> listData) {
            super(CircleDetailActivity.this, listData);
        }

        /**
         * The page counter is advanced before the request, and loadCircleComment reads it for the
         * "page" parameter.
         */
        @Override
        protected void loadMoreData() {
            mWzhLoadNetData.mCurrentNetPage++;
            loadCircleComment(true);
        }

        @Override
        protected void replyComment(CommentModel commentModel, int position) {

        }

        /**
         * The dialog is told whether the comment is not the current user's own. onReply sets up a
         * reply and onDelete removes the comment at this position.
         */
        @Override
        protected void onItemClick(View view, final CommentModel commentModel, final int position) {
            CommentDialog commentDialog = new CommentDialog(CircleDetailActivity.this, !commentModel.isMySelf(),
                    new CommentDialog.OnCommentListener() {
                        @Override
                        public void onReply() {
                            // The reply setup runs 300 ms later on the app handler. Until then,
                            // mCommentModel and mObjectId still point at the previous target.
                            MainApp.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCommentModel = commentModel;
                                    // The reply goes to the comment's own objectId. The keyboard's
                                    // hide callback later switches this back to the post id.
                                    mObjectId = commentModel.getObjectId();
                                    etFdContent.setHint("@" + commentModel.getUserNickname());
                                    WzhUiUtil.openKeyboard(etFdContent);
                                }
                            }, 300);
                        }

                        @Override
                        public void onDelete() {
                            delComment(commentModel.getId(), position);
                        }
                    });
            commentDialog.showDialog();
        }
    }
}
