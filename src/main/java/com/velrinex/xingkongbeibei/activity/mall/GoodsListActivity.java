/*
 * Lists the goods of one catalog in a two-column staggered grid, fetched 10 per page with the
 * catalog id posted as catlogId. WzhLoadUi drives the first load: loadData calls loadGoods(false),
 * and its response fills the shared WzhLoadNetData list and calls loadDataFinish. loadResult
 * judges that list, and initSuccess then attaches the adapter built on it along with pull to
 * refresh. Refresh resets the page to 0 and the adapter's load-more callback advances it. Tapping
 * an item opens GoodsDescActivity with the item's id and name.
 */
package com.velrinex.xingkongbeibei.activity.mall;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.StoreIndexModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsListActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    private String id;
    private String title;
    /**
     * Shared list and page counter, read by loadGoods and advanced by the adapter.
     */
    private WzhLoadNetData<StoreIndexModel.GoodsListBean> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;
    private GoodsAdapter adapter;

    public static void start(Context context, String id, String title) {
        // The extras "id" and "title" match the keys initData reads.
        WzhAppUtil.startActivity(context, GoodsListActivity.class, new String[]{"id","title"}, new Object[]{id,title}, null, null);
    }


    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        tvBaseCenterTitle.setText(title);
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList, this);
        // Gives the swipe layout a 10 dp right margin, converted to pixels for this screen.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) srlList.getLayoutParams();
        lp.setMargins(0, 0, WzhUiUtil.dip2px(this, 10), 0);
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list;
    }

    @Override
    public void loadData() {
        loadGoods(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // Unlike the detail page, success here depends on the goods list itself.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The adapter is built on the same list object that WzhLoadNetData fills, so later pages
        // appear without rebuilding it.
        adapter = new GoodsAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset before reloading so a refresh replaces the list with page 0.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadGoods(false);
            }
        });
    }

    //加载商品列表
    private void loadGoods(boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("catlogId", id);
        // The page number comes from the shared counter, and isLoadMore tells setRefreshList
        // whether to append or replace.
        map.put("page", String.valueOf(mWzhLoadNetData.getCurrentNetPage()));
        map.put("pageSize", String.valueOf(10));
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/mallApiController/getGoodsListByCatlogId", map,
                new WzhRequestCallback<List<StoreIndexModel.GoodsListBean>>() {
                    @Override
                    public void onResponse(List<StoreIndexModel.GoodsListBean> response) {
                        mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                        mWzhLoadUi.loadDataFinish();
                    }

                    @Override
                    public void onError() {
                        // On error the loader is still finished so it is not left waiting.
                        mWzhLoadNetData.setRefreshError(srlList, adapter);
                        mWzhLoadUi.loadDataFinish();
                    }
                });
    }

    private class GoodsAdapter extends WzhBaseAdapter<StoreIndexModel.GoodsListBean> {
        public GoodsAdapter(List<StoreIndexModel.GoodsListBean> listData) {
            super(listData, R.layout.item_mall_goods, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, StoreIndexModel.GoodsListBean mGoodsList, int position) {
            // Binds the cover, the score with a 积分 suffix and the name; the empty-string prefix
            // turns a null name into the text "null" rather than passing null.
            CommonUtil.loadImg(GoodsListActivity.this, holder.getView(R.id.iv_item_si_img1), mGoodsList.getCover());
            holder.setText(R.id.tv_score, mGoodsList.getScore() + "积分");
            holder.setText(R.id.tv_name, "" + mGoodsList.getName());
        }

        @Override
        protected void onItemClick(View view, StoreIndexModel.GoodsListBean mGoodsList, int position) {
             // The id and name become the extras that GoodsDescActivity reads.
             GoodsDescActivity.start(GoodsListActivity.this, mGoodsList.getId(), mGoodsList.getName());
        }

        @Override
        protected void loadMoreData() {
            L.i("loadMoreData");
            // Advances the page before requesting, so the response is appended as the next page.
            mWzhLoadNetData.mCurrentNetPage++;
            loadGoods(true);
        }
    }


}
