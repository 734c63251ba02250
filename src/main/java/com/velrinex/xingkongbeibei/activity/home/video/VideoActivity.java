/*
 * Shows a paged list of videos, each row holding an embedded NiceVideoPlayer driven by a
 * TxVideoPlayerController. Views are looked up by hand in onCreate, and WzhLoadUi wraps the list
 * container to call loadData, loadResult and initSuccess. The first successful load builds the
 * adapter; later ones pass the list to the existing adapter. A recycler listener releases the
 * player manager's current player when the row holding it is recycled, so playback does not carry
 * over into a reused row. Pull-to-refresh resets the page counter to 0, while the adapter's
 * load-more increments it; both go through loadVideo.
 */
package com.velrinex.xingkongbeibei.activity.home.video;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.CompatHomeKeyActivity;
import com.velrinex.xingkongbeibei.model.Video;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精彩视频
 */

public class VideoActivity extends CompatHomeKeyActivity implements WzhLoadUi.ILoadUiListener {

    /**
     * Holds the video list shown by the adapter and the page number sent with each request.
     */
    private WzhLoadNetData<Video> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;

    private FrameLayout mFrameLayout;
    private WzhSwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private AllVideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initView();
    }

    /**
     * Creates the load-data holder and registers mFrameLayout with WzhLoadUi, which then calls
     * back into this activity.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mFrameLayout = (FrameLayout) findViewById(R.id.fl_list);
        mSwipeRefreshLayout = (WzhSwipeRefreshLayout) findViewById(R.id.srl_list);

        mTvTitle = (TextView) findViewById(R.id.tv_center_title);
        mTvTitle.setText("精彩视频");
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(mFrameLayout, this);

    }


    /**
     * Sets up the same layout manager, adapter and recycle listener as the first branch of
     * initSuccess.
     */
    private void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        adapter = new AllVideoAdapter(mWzhLoadNetData.getRefreshList());
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // The cast relies on every holder coming from WzhBaseAdapter.
                NiceVideoPlayer niceVideoPlayer =
                        ((WzhBaseViewHolder) holder).getView(R.id.nice_video_player);
                // NiceVideoPlayerManager tracks a single current player. Only when the recycled
                // row owns it is it released, so other rows are left as they are.
                if (niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
            }
        });
    }

    @Override
    public void loadData() {
        loadVideo(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // adapter is null only until the first success. After that, the existing adapter gets the
        // refreshed list instead of being rebuilt.
        if (adapter == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setHasFixedSize(true);
            adapter = new AllVideoAdapter(mWzhLoadNetData.getRefreshList());
            mRecyclerView.setAdapter(adapter);

            mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(RecyclerView.ViewHolder holder) {
                    NiceVideoPlayer niceVideoPlayer =
                            ((WzhBaseViewHolder) holder).getView(R.id.nice_video_player);
                    if (niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }
                }
            });
        } else {
            adapter.refreshListData(mWzhLoadNetData.getRefreshList());
        }
        // The refresh listener is set on every success, and each call replaces the previous one.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts again from page 0 with isLoadMore false, the same flag as the first load.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadVideo(false);
            }
        });
    }


    /**
     * Sends the user id and token, the shared page counter and a page size of 10. Both callbacks
     * end with loadDataFinish, so the load UI leaves its loading state on success and on error.
     */
    private void loadVideo(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("page", "" + mWzhLoadNetData.getCurrentNetPage());
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/indexApiController/getVideoList",
                map, new WzhRequestCallback<List<Video>>() {
                    @Override
                    public void onResponse(List<Video> videos) {
                        mWzhLoadNetData.setRefreshList(
                                videos, mSwipeRefreshLayout, adapter, isLoadMore);
                        mWzhLoadUi.loadDataFinish();
                    }

                    @Override
                    public void onError() {
                        mWzhLoadNetData.setRefreshError(
                                mSwipeRefreshLayout, adapter);
                        mWzhLoadUi.loadDataFinish();
                    }
                });
    }


    private class AllVideoAdapter extends WzhBaseAdapter<Video> {

        public AllVideoAdapter(List<Video> listData) {
            super(listData, R.layout.item_video, true);
        }

        @Override
        protected void updateItemView(final WzhBaseViewHolder holder, final Video video, final int position) {
            // Each bind creates a new controller, so a row never keeps the title, length or cover
            // of the video it showed before.
            TxVideoPlayerController mController = new TxVideoPlayerController(VideoActivity.this);

            NiceVideoPlayer mVideoPlayer = holder.getView(R.id.nice_video_player);
            mVideoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
            ViewGroup.LayoutParams params = mVideoPlayer.getLayoutParams();
            // The width is the screen width minus 20dp, and the height keeps a 16:9 ratio. For
            // example, 1080px minus 60px at density 3 gives 1020, and 1020 × 9 / 16 = 573.75,
            // which is cut to 573.
            params.width = WzhUiUtil.getScreenWidth() - WzhUiUtil.dip2px(VideoActivity.this, 20);
            params.height = (int) (params.width * 9F / 16);
            mVideoPlayer.setLayoutParams(params);
            mVideoPlayer.setController(mController);
            holder.setText(R.id.tv_video_title, video.getTitle());
            holder.setText(R.id.tv_video_date, video.getCreateDate());
            mController.setTitle(video.getTitle());
            // Passes the video's length to the controller through its setLenght method.
            mController.setLenght(video.getLength());
            CommonUtil.loadImg(VideoActivity.this, mController.imageView(), video.getCover());
            // Hands the video URL to the player with no extra request headers.
            mVideoPlayer.setUp(video.getUrl(), null);
        }

        @Override
        protected void onItemClick(View v, final Video video, final int position) {

        }

        @Override
        protected void loadMoreData() {
            // The counter moves before the request, so going from 0 to 1 asks for the second page
            // of videos.
            mWzhLoadNetData.mCurrentNetPage++;
            loadVideo(true);
        }
    }

}
