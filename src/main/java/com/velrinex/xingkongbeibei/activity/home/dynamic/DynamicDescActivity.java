/*
 * Shows one dynamic (circle post) with its first page of likes and a paged list of comments, and
 * lets the user like it, share it, comment on it, reply to comments and delete comments. Loading
 * is chained: loadCircleDetail fetches the post, which triggers loadCirclePraise, which resets the
 * page to 0 and triggers loadCircleComment(false), and only that last step fills the header and
 * calls loadDataFinish. The header view is built in initSuccess, and setCircleDetail fills it
 * whenever both the model and the header's views exist. mCommentModel and mObjectId together hold
 * the current reply target, which sendComment reads and which the keyboard-hide listener and a
 * successful or failed send reset.
 */
package com.velrinex.xingkongbeibei.activity.home.dynamic;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.store.StoreDescActivity2;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.CircleModel;
import com.velrinex.xingkongbeibei.model.CommentModel;
import com.velrinex.xingkongbeibei.model.LoopShareModel;
import com.velrinex.xingkongbeibei.model.PraiseModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.dialog.CommentDialog;
import com.velrinex.xingkongbeibei.utils.dialog.ShareDialog;
import com.velrinex.xingkongbeibei.view.TrigonView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.interfaces.IKeyboardListener;
import com.galdedex.wzh_lib.share.ShareModel;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhCircleImageView;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DynamicDescActivity extends BaseActivity implements
        WzhLoadUi.ILoadUiListener {
    @BindView(R.id.tv_fd_praise)
    TextView tvFdPraise;
    @BindView(R.id.iv_fd_send)
    ImageView ivFdSend;
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.et_fd_content)
    EditText etFdContent;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.rl_fd_bottom)
    RelativeLayout rlFdBottom;
    @BindView(R.id.fl_cd_content)
    FrameLayout flCdContent;

    /**
     * Set and cleared by the window attach and detach callbacks; image loads for the avatar and
     * the like avatars run only while this is true.
     */
    private boolean isAttached = false;
    /**
     * Set only by a successful detail response, so a null value means the post never loaded;
     * loadResult, the praise, share and comment calls all check it.
     */
    private CircleModel mCircleModel;
    /**
     * Read from the launching intent and then replaced with the id returned by the server; sent as
     * loopId by the detail and praise requests and passed to the full likes list.
     */
    private String mCircleId;
    private WzhCircleImageView wci_avatar;
    private TextView tv_name, tv_date, tv_praise, tv_comment, tv_title, tv_content;
    private NineGridView ngv_pic;
    private LinearLayout ll_likes;
    private RecyclerView rv_likes_avatar;
    private ImageView iv_share, iv_more_likes;

    private CommentAdapter mCommentAdapter;
    private WzhLoadNetData<CommentModel> mWzhLoadNetData;
    /**
     * Comment being replied to, or null when the new comment targets the post itself; sendComment
     * uses it to choose commentType and toId.
     */
    private CommentModel mCommentModel;
    /**
     * objectId sent with a new comment: the post id after loading or after the keyboard hides, or
     * the replied comment's objectId while replying.
     */
    private String mObjectId;
    private PraiseAdapter mPraiseAdapter;
    private WzhLoadUi mWzhLoadUi;
    /**
     * First page of likes from loadCirclePraise, kept so setCircleDetail can build the horizontal
     * avatar row once the header exists.
     */
    private List<PraiseModel> praiseModelList;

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
     * Passes the model as a Serializable extra under the "circleModel" key, the same key initData
     * reads back.
     */
    public static void start(Context context, CircleModel circleModel) {
        WzhAppUtil.startActivity(context, DynamicDescActivity.class,
                null, null, new String[]{"circleModel"}, new Serializable[]{circleModel});
    }

    @Override
    protected void initData() {
        // Only the id is taken from the extra; the full post is fetched again by loadCircleDetail
        // so the counts and like state come from the server.
        CircleModel circleModel = (CircleModel) getIntent().getSerializableExtra("circleModel");
        if (circleModel != null) {
            mCircleId = circleModel.getId();

            rvList.setBackgroundColor(Color.WHITE);
            tvFdPraise.setVisibility(View.GONE);

            mWzhLoadNetData = new WzhLoadNetData<>();
            mWzhLoadUi = new WzhLoadUi(this);
            // Registers this activity as the listener for the load view over flCdContent, which
            // provides the loadData, loadResult and initSuccess hooks below.
            mWzhLoadUi.addLoadView(flCdContent, this);
        }
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("详情");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_circle_detail;
    }

    @Override
    public void loadData() {
        // Starts the detail, then praise, then comment chain; every step's error callback calls
        // loadDataFinish, so the load view is released on any failure.
        loadCircleDetail();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // ERROR only when no detail response arrived, because mCircleModel is assigned nowhere
        // else; a failed praise or comment request still gives SUCCESS if the detail loaded.
        return mCircleModel == null ? WzhLoadPagerView.LoadTaskResult.ERROR
                : WzhLoadPagerView.LoadTaskResult.SUCCESS;
    }

    @Override
    public void initSuccess() {
        // The adapter wraps the list owned by mWzhLoadNetData, so setRefreshList and
        // setRefreshError act on the same data the adapter shows.
        mCommentAdapter = new CommentAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The header is added before the adapter is set; building it calls setCircleDetail, which
        // fills it right away if the post has already loaded.
        rvList.addHeaderView(getCircleDetailHeadView());
        rvList.setAdapter(mCommentAdapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reruns the whole chain, so the post, the likes and page 0 of the
                // comments are all reloaded.
                loadCircleDetail();
            }
        });

        // When the keyboard closes, drop any pending reply and target the dynamic itself again
        WzhUiUtil.getKeyboardStatus(this, new IKeyboardListener() {
            @Override
            public void show() {
            }

            @Override
            public void hide() {
                L.i("keyboard--hide");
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
     * Asks for page 0 with 10 likes only; the rest of the list is reached through the more-likes
     * button, which opens PraiseListActivity.
     */
    private void loadCirclePraise() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("loopId", mCircleId);
        map.put("page", "0");
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost(
                "https://203.0.113.1:8080/api/loopApiController/getPraiseList",
                map, new WzhRequestCallback<List<PraiseModel>>() {
                    @Override
                    public void onResponse(List<PraiseModel> mPraiseModelList) {
                        praiseModelList = mPraiseModelList;
                        // Resets comment paging before the first comment request, so a refresh
                        // after several load-more calls starts again at page 0.
                        mWzhLoadNetData.setCurrentNetPage(0);
                        loadCircleComment(false);
                    }

                    @Override
                    public void onError() {
                        mWzhLoadUi.loadDataFinish();
                    }
                });
    }

    private void loadCircleDetail() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("loopId", mCircleId);
        WzhOkHttpManager.getInstance().wzhPost(
                "https://203.0.113.1:8080/api/loopApiController/getLoopInfo",
                map, new WzhRequestCallback<CircleModel>() {
                    @Override
                    public void onResponse(CircleModel circleModel) {
                        mCircleModel = circleModel;
                        // Both ids take the server's id: mObjectId so a new comment targets the
                        // post by default, mCircleId so later praise requests use the same id.
                        mObjectId = mCircleId = mCircleModel.getId();
                        loadCirclePraise();
                    }

                    @Override
                    public void onError() {
                        mWzhLoadUi.loadDataFinish();
                    }
                });
    }

    /**
     * isLoadMore false means a first page or refresh: the first comment is flagged and the header
     * is refreshed; true appends a further page without touching the header.
     */
    private void loadCircleComment(final boolean isLoadMore) {
        if (mCircleModel == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("type", "1");
        map.put("objectId", mCircleModel.getId());
        map.put("page", String.valueOf(mWzhLoadNetData.getCurrentNetPage()));
        map.put("pageSize", String.valueOf(10));
        WzhOkHttpManager.getInstance().wzhPost(
                "https://203.0.113.1:8080/api/loopApiController/getCommentList",
                map, new WzhRequestCallback<List<CommentModel>>() {
                    @Override
                    public void onResponse(List<CommentModel> commentModels) {
                        if (!isLoadMore && commentModels != null && commentModels.size() > 0) {
                            // The first comment of a fresh page is marked so the adapter shows the
                            // comment icon only on the top row.
                            commentModels.get(0).setIsFirst(true);
                        }
                        mWzhLoadNetData.setRefreshList(commentModels, srlList,
                                mCommentAdapter, isLoadMore);
                        if (!isLoadMore) {
                            // Filling the header here, after both detail and likes have arrived,
                            // lets the like avatars and counts appear together.
                            setCircleDetail();
                        }
                        mWzhLoadUi.loadDataFinish();
                    }

                    @Override
                    public void onError() {
                        mWzhLoadNetData.setRefreshError(srlList, mCommentAdapter);
                        mWzhLoadUi.loadDataFinish();
                    }
                });
    }

    /**
     * Avatar and name clicks, like, share and more-likes all go to this activity's onClick, which
     * dispatches on the view id.
     */
    private View getCircleDetailHeadView() {
        View view = WzhUiUtil.getContentView(this, R.layout.item_dynamic_desc, flList);
        wci_avatar = view.findViewById(R.id.vav_item_circle_avatar);
        wci_avatar.setOnClickListener(this);
        tv_name = view.findViewById(R.id.tv_item_circle_name);
        tv_name.setOnClickListener(this);
        tv_title = view.findViewById(R.id.tv_item_circle_title);
        tv_date = view.findViewById(R.id.tv_item_circle_date);
        tv_praise = view.findViewById(R.id.tv_item_circle_praise);
        tv_comment = view.findViewById(R.id.tv_item_circle_comment);
        tv_content = view.findViewById(R.id.tv_content);
        // The expand or fold toggle from the shared item layout is hidden because this screen
        // shows the full content.
        view.findViewById(R.id.tv_expand_or_fold).setVisibility(View.GONE);
        ngv_pic = view.findViewById(R.id.nvg_imgs);
        iv_share = view.findViewById(R.id.iv_item_circle_share);
        iv_more_likes = view.findViewById(R.id.iv_dd_more_likes);
        ll_likes = view.findViewById(R.id.ll_dd_likes);
        rv_likes_avatar = view.findViewById(R.id.rv_dd_likes);
        TrigonView tv = view.findViewById(R.id.trigon_view);
        tv.setColor(Color.parseColor("#F5F5F4"));
        tv.invalidate();

        iv_more_likes.setOnClickListener(this);
        tv_praise.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        setCircleDetail();
        return view;
    }

    private void setCircleDetail() {
        // A null wci_avatar means the header has not been built yet; the call from
        // loadCircleComment then does nothing and the header is filled later by
        // getCircleDetailHeadView.
        if (mCircleModel == null || wci_avatar == null) {
            return;
        }
        if (isAttached) {
            WzhUiUtil.loadImage(DynamicDescActivity.this, mCircleModel.getAvatar(),
                    wci_avatar, R.drawable.default_bg);
        }

        tv_name.setText(mCircleModel.getName());
        tv_date.setText(mCircleModel.getCreateDateComment());
        // Posts with images get a nine-grid adapter built from getData; otherwise the grid is
        // hidden.
        if (mCircleModel.getCircleImg()) {
            NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(this, getData(mCircleModel)) {
            };
            ngv_pic.setAdapter(nineGridViewClickAdapter);
        } else {
            ngv_pic.setVisibility(View.GONE);
        }
        tv_title.setText(mCircleModel.getTitle());
        tv_content.setText(mCircleModel.getContent());
        tv_praise.setSelected(mCircleModel.isPraiseCircle());
        tv_praise.setText(String.valueOf(mCircleModel.getPraiseNum()));
        tv_comment.setText(String.valueOf(mCircleModel.getCommentNum()));
        // The like row shows only when the post's praise count is above zero, whatever
        // praiseModelList holds.
        ll_likes.setVisibility(mCircleModel.getPraiseNum() > 0 ? View.VISIBLE : View.GONE);
        // The avatar adapter is rebuilt on every call, so a refresh replaces the previous like
        // list and does not add to it.
        if (praiseModelList != null) {
            mPraiseAdapter = new PraiseAdapter(praiseModelList);
            rv_likes_avatar.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false));
            rv_likes_avatar.setAdapter(mPraiseAdapter);
        }
    }

    /**
     * Uses each image URL as both thumbnail and full-size URL, in the order of getImgList; an
     * empty list gives an empty result.
     */
    private List<ImageInfo> getData(CircleModel circleModel) {
        List<ImageInfo> imageInfo = new ArrayList<>();
        for (int i = 0; i < circleModel.getImgList().size(); i++) {
            ImageInfo imageInfo1 = new ImageInfo();
            imageInfo1.setBigImageUrl(circleModel.getImgList().get(i).getImg());
            imageInfo1.setThumbnailUrl(circleModel.getImgList().get(i).getImg());
            imageInfo.add(imageInfo1);
        }
        return imageInfo;
    }

    private void addPraise() {
        if (mCircleModel == null) {
            return;
        }
        // The like state read before the request decides both the endpoint (delPraise when already
        // liked, addPraise otherwise) and the update applied on success.
        final boolean praiseCircle = mCircleModel.isPraiseCircle();
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("type", "1");
        map.put("objectId", mCircleModel.getId());
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(
                praiseCircle ? "https://203.0.113.1:8080/api/loopApiController/delPraise"
                        : "https://203.0.113.1:8080/api/loopApiController/addPraise",
                map, new WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Flips the state and the count only after the server replies; for example
                        // a liked post with 5 likes becomes "0" with 4, and an unliked one with 5
                        // becomes "1" with 6.
                        mCircleModel.setIsPraise(praiseCircle ? "0" : "1");
                        tv_praise.setSelected(!praiseCircle);
                        mCircleModel.setPraiseNum(praiseCircle ? mCircleModel.getPraiseNum() - 1
                                : mCircleModel.getPraiseNum() + 1);
                        tv_praise.setText(String.valueOf(mCircleModel.getPraiseNum()));
                        WzhUiUtil.showToast(praiseCircle ? "已取消点赞" : "已点赞");
                        // Posts the changed model on the default EventBus so other subscribers can
                        // pick up the new like state and count.
                        EventBus.getDefault().post(mCircleModel);
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * Builds share content from the server reply: a fixed share title, the returned title as body,
     * and the returned URL for both share targets.
     */
    private void loadShareUrl() {
        if (mCircleModel == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("type", "1");
        map.put("objectId", mCircleModel.getId());
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(
                "https://203.0.113.1:8080/api/publicApiController/shareLoopInfo",
                map, new WzhRequestCallback<LoopShareModel>() {
                    @Override
                    public void onResponse(LoopShareModel loopShareModel) {
                        ShareModel shareModel = new ShareModel();
                        shareModel.setShareTitle("早教动态");
                        shareModel.setShareContent(loopShareModel.getTitle());
                        shareModel.setQqAndZoneTitleUrl(loopShareModel.getUrl());
                        shareModel.setqZoneAndWechatUrl(loopShareModel.getUrl());
                        ShareDialog shareDialog = new ShareDialog(DynamicDescActivity.this,
                                shareModel);
                        shareDialog.showShareDialog();
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * Comment list adapter; the true flag given to the base adapter goes with the loadMoreData
     * override, which fetches further pages.
     */
    private class CommentAdapter extends WzhBaseAdapter<CommentModel> {
        public CommentAdapter(List<CommentModel> listData) {
            super(listData, R.layout.item_dynamic_desc_comment, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, final CommentModel commentModel,
                                      int position) {
            // Only rows flagged by the load, send or delete code show the icon, so only the top
            // comment is marked.
            if (commentModel.getIsFirst()) {
                holder.getView(R.id.iv_ddc_icon).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_ddc_icon).setVisibility(View.GONE);
            }
            TextView tv_item_cc_name = holder.getView(R.id.tv_ddc_name);
            // A comment with no toId shows "nickname：content"; a reply shows "nickname @
            // target：content", and the span indices below depend on this exact layout.
            tv_item_cc_name.setText(TextUtils.isEmpty(commentModel.getToId()) ? commentModel.getUserNickname() + "："
                    : commentModel.getUserNickname() + " @ " + commentModel.getToUserNickname() + "：");
            tv_item_cc_name.setText(tv_item_cc_name.getText() + commentModel.getContent());
            SpannableStringBuilder spannableString
                    = new SpannableStringBuilder(tv_item_cc_name.getText().toString());
            // Highlight the nickname(s) in front of the comment text
            if (TextUtils.isEmpty(commentModel.getToId())) {
                // Colors the nickname and the full-width colon after it: for "Ann：hi" the span is
                // 0 to 4.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBaseTitleBar)), 0,
                        commentModel.getUserNickname().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBaseTitleBar)),
                        0, commentModel.getUserNickname().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The target name starts after the three characters of " @ " and the span runs one
                // past it to include the colon; for "Ann @ Bo：hi" the spans are 0 to 3 ("Ann") and
                // 6 to 9 ("Bo：").
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBaseTitleBar)),
                        commentModel.getUserNickname().length() + 3, commentModel.getUserNickname().length() + 4 +
                                commentModel.getToUserNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_item_cc_name.setText(spannableString);
        }

        @Override
        protected void onItemClick(View view, final CommentModel commentModel, final int position) {
            // The dialog gets whether the comment belongs to someone other than the user, along
            // with reply and delete callbacks that use this row's model and position.
            CommentDialog commentDialog = new CommentDialog(DynamicDescActivity.this,
                    !commentModel.isMySelf(), new CommentDialog.OnCommentListener() {
                @Override
                public void onReply() {
                    replyComment(commentModel, position);
                }

                @Override
                public void onDelete() {
                    delComment(commentModel.getId(), position);
                }
            });
            commentDialog.showDialog();
        }

        @Override
        protected void loadMoreData() {
            // Advances the shared page counter before the request, so loadCircleComment sends the
            // next page number; loadCirclePraise sets it back to 0 on refresh.
            mWzhLoadNetData.mCurrentNetPage++;
            loadCircleComment(true);
        }

        private void replyComment(final CommentModel commentModel, final int position) {
            // Runs 300 ms later on the app handler: opens the keyboard, then stores the reply
            // target and shows the replied-to nickname as the hint.
            MainApp.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WzhUiUtil.openKeyboard(etFdContent);
                    mCommentModel = commentModel;
                    // The reply is sent with the replied comment's objectId, not the post id.
                    mObjectId = commentModel.getObjectId();
                    etFdContent.setHint("@" + commentModel.getUserNickname());
                    L.i(mCommentModel.getUserNickname() + "--------------"
                            + mCommentModel.getToUserNickname());
                }
            }, 300);
        }
    }

    /**
     * Shows one avatar per like from the first page of likes; taps and load-more do nothing here.
     */
    private class PraiseAdapter extends WzhBaseAdapter<PraiseModel> {
        public PraiseAdapter(List<PraiseModel> listData) {
            super(listData, R.layout.item_praise_avatar, false);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, PraiseModel praiseModel, int position) {
            // Uses the message icon as placeholder, and loads only while the window is attached.
            if (isAttached) {
                WzhUiUtil.loadImage(DynamicDescActivity.this, praiseModel.getAvatar(),
                        holder.getView(R.id.iv_item), R.mipmap.message_icon_tx);
            }
        }

        @Override
        protected void onItemClick(View view, PraiseModel praiseModel, int position) {

        }

        @Override
        protected void loadMoreData() {

        }
    }

    /**
     * Removes the row at the position the dialog was opened for, after the server confirms; on
     * error the list and the count stay as they were.
     */
    private void delComment(final String id, final int pos) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("commentId", id);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(
                "https://203.0.113.1:8080/api/loopApiController/delComment",
                map, new WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        mCommentAdapter.getListData().remove(pos);
                        mCommentAdapter.notifyItemRemoved(pos);
                        // After a removal, the new top comment is flagged and the list redrawn, so
                        // the icon moves to whatever comment is now first.
                        if (mCommentAdapter.getListData().size() > 0) {
                            mCommentAdapter.getListData().get(0).setIsFirst(true);
                            mCommentAdapter.notifyDataSetChanged();
                        }
                        WzhUiUtil.showToast("删除成功");
                        // Lowers the displayed count by one locally, without reloading the post,
                        // and posts the model so listeners see the new count.
                        mCircleModel.setCommentNum(mCircleModel.getCommentNum() - 1);
                        tv_comment.setText(String.valueOf(mCircleModel.getCommentNum()));
                        EventBus.getDefault().post(mCircleModel);
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    /**
     * Only the send button is bound through the annotation; the header views registered this
     * listener by hand in getCircleDetailHeadView and arrive through the same switch.
     */
    @OnClick({R.id.iv_fd_send})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_fd_send:
                sendComment();
                break;
            case R.id.vav_item_circle_avatar:
                StoreDescActivity2.start(this, mCircleModel.getStoreId());
                break;
            case R.id.tv_item_circle_name:
                StoreDescActivity2.start(this, mCircleModel.getStoreId());
                break;
            case R.id.tv_item_circle_praise:
                addPraise();
                break;
            case R.id.iv_item_circle_share:
                loadShareUrl();
                break;
            case R.id.iv_dd_more_likes:
                PraiseListActivity.start(this, mCircleId);
                break;
        }
    }

    private void sendComment() {
        // Trimmed input; blank or whitespace-only text stops here with a toast and nothing is
        // sent.
        String content = WzhAppUtil.getTextTrimContent(etFdContent);
        if (TextUtils.isEmpty(content)) {
            WzhUiUtil.showToast("请输入内容");
            return;
        }
        CommentModel commentModel = mCommentModel;
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        if (commentModel != null) {
            // A reply uses commentType "3" with the target's userId as toId when the target has a
            // userId, and "4" with its storeId otherwise; a comment on the post itself uses "1"
            // and sends no toId.
            map.put("commentType", TextUtils.isEmpty(commentModel.getUserId()) ? "4" : "3");
            map.put("toId", TextUtils.isEmpty(commentModel.getUserId())
                    ? commentModel.getStoreId() : commentModel.getUserId());
        } else {
            map.put("commentType", "1");
        }
        map.put("type", "1");
        // objectId is left out when mObjectId is empty, which happens before the post has loaded.
        if (!TextUtils.isEmpty(mObjectId)) {
            map.put("objectId", mObjectId);
        }
        map.put("content", content);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(
                "https://203.0.113.1:8080/api/loopApiController/addComment",
                map, new WzhRequestCallback<CommentModel>() {
                    @Override
                    public void onResponse(CommentModel response) {
                        etFdContent.setText("");
                        WzhUiUtil.showToast("评论成功");
                        // The new comment goes to the top: it takes the first flag, the old first
                        // row loses it, and the count shown in the header rises by one.
                        response.setIsFirst(true);
                        if (mCommentAdapter.getListData().size() > 0) {
                            mCommentAdapter.getListData().get(0).setIsFirst(false);
                        }
                        mCommentAdapter.getListData().add(0, response);
                        mCommentAdapter.notifyDataSetChanged();
                        mCircleModel.setCommentNum(mCircleModel.getCommentNum() + 1);
                        tv_comment.setText(String.valueOf(mCircleModel.getCommentNum()));
                        EventBus.getDefault().post(mCircleModel);
                        // Clearing the reply target on success and on error means the next send
                        // goes to the post unless a new reply is started; mObjectId is reset only
                        // when the keyboard hides.
                        mCommentModel = null;
                    }

                    @Override
                    public void onError() {
                        mCommentModel = null;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCommentAdapter != null) {
            mCommentAdapter = null;
        }
        if (mPraiseAdapter != null) {
            mPraiseAdapter = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's memory cache on low memory, since the image grid and avatars are loaded
        // through Glide.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden the whole memory cache is cleared; for every level Glide is then
        // also asked to trim for that level.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }
}
