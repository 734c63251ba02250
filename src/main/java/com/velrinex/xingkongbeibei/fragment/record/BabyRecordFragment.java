/*
 * Shows a paged timeline of growth records. With no objectId argument it shows the user's own
 * records (type 1), with a header to publish and with delete buttons; with an objectId it shows
 * that object's records (type 2), with no header and no delete. Loading uses the same WzhLoadUi
 * listener hooks, and each fetched page passes through markYearStarts before it is stored. Every
 * record carries a showYear flag so that only the first record of each year shows a year label;
 * markYearStarts, refeshList and the delete callback each keep that rule. The fragment registers
 * on EventBus in initData and unregisters in onDestroy.
 */
package com.velrinex.xingkongbeibei.fragment.record;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.baby.PublishBabyRecordActivity;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.model.BabyRecordModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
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
import com.galdedex.wzh_lib.view.WzhWaitDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BabyRecordFragment extends BaseFragment implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    private WzhLoadNetData<BabyRecordModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;
    private BabyRecordAdapter adapter;//适配器
    /**
     * Read from the arguments under the key "objectId"; an empty or absent value selects the
     * user's own records.
     */
    private String objectId;//请求的对象ID

    @Override
    protected int viewId() {
        return R.layout.recycler_list;
    }

    @Override
    protected void initData() {
        // The fragment must be created with an arguments bundle; otherwise getArguments returns
        // null and this line throws.
        objectId = getArguments().getString("objectId");
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(getContext());
        mWzhLoadUi.addLoadView(flList, this);
        // Needed for refeshList to receive newly published records; it is paired with unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadData() {
        loadBabyRecord(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // With an objectId, an empty list reports EMPTY. Without one, any non-null list, even an
        // empty one, reports SUCCESS, so the user's own empty timeline still reaches initSuccess;
        // only a null list gives ERROR.
        if (!TextUtils.isEmpty(objectId) && mWzhLoadNetData.getRefreshList().size() == 0) {
            return WzhLoadPagerView.LoadTaskResult.EMPTY;
        } else {
            if (mWzhLoadNetData.getRefreshList() != null) {
                return WzhLoadPagerView.LoadTaskResult.SUCCESS;
            } else {
                return WzhLoadPagerView.LoadTaskResult.ERROR;
            }
        }
    }

    @Override
    public void initSuccess() {
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //页码清0后重新加载
                mWzhLoadNetData.setCurrentNetPage(0);
                loadBabyRecord(false);
            }
        });
        if (adapter == null) {
            adapter = new BabyRecordAdapter(mWzhLoadNetData.getRefreshList());
            rvList.setLayoutManager(new LinearLayoutManager(getContext()));
            // The publish header is added only when viewing the user's own records, before the
            // adapter is set.
            if (TextUtils.isEmpty(objectId)) {
                rvList.addHeaderView(getHeadView());
            }
            rvList.setAdapter(adapter);
        } else {
            adapter.refreshListData(mWzhLoadNetData.getRefreshList());
        }
        rvList.addOnScrollListener(rvListener);
    }

    RecyclerView.OnScrollListener rvListener = new RecyclerView.OnScrollListener() {//滑动监听
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                // Idle and dragging both resume image loading; only settling, the fling after the
                // finger lifts, pauses it, so Glide does less work while items fly past.
                case RecyclerView.SCROLL_STATE_IDLE://当停止滚动
                case RecyclerView.SCROLL_STATE_DRAGGING://还没有抬起时
                    //加载图片
                    Glide.with(getContext()).resumeRequests();
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    //暂停加载数据
                    Glide.with(getContext()).pauseRequests();
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Marks index 0 and every record whose year differs from the previous one. For example, years
     * A, A, B give true, false, true. A null or empty list is returned unchanged.
     */
    private List<BabyRecordModel> markYearStarts(List<BabyRecordModel> list) {
        if (list != null && list.size() > 0) {
            list.get(0).setShowYear(true);
            for (int i = 1; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getYear(), list.get(i - 1).getYear())) {
                    list.get(i).setShowYear(false);
                } else {
                    list.get(i).setShowYear(true);
                }
            }
        }
        return list;
    }

    /**
     * Called through EventBus with a newly published record, which is placed at the top. For
     * example, with new year A and an old first record of year A, the new one shows the label and
     * the old one hides it.
     */
    @Subscribe
    public void refeshList(BabyRecordModel babyRecordModel) {
        //将新发表的成长记录显示年份
        babyRecordModel.setShowYear(true);
        //如果原第一条和添加的新记录在相同的年份，则原第一条年份隐藏
        if (mWzhLoadNetData.getRefreshList().size() > 0 &&
                TextUtils.equals(mWzhLoadNetData.getRefreshList().get(0).getYear(),
                        babyRecordModel.getYear())) {
            mWzhLoadNetData.getRefreshList().get(0).setShowYear(false);
        }
        // The record goes into the holder's own list at index 0, and the adapter is then refreshed
        // with that same list.
        mWzhLoadNetData.getRefreshList().add(0, babyRecordModel);
        adapter.refreshListData(mWzhLoadNetData.getRefreshList());
    }

    /**
     * 获取列表头部内容
     */
    private View getHeadView() {
        // Inflated with flList as the parent reference.
        View view = WzhUiUtil.getContentView(MainApp.getContext(), R.layout.head_growth_record, flList);
        ImageView iv_pic = view.findViewById(R.id.iv_gr_new);
        // Clicks reach this fragment's onClick below, which matches the id iv_gr_new.
        iv_pic.setOnClickListener(this);
        return view;
    }

    /**
     * 加载成长记录数据
     */
    private void loadBabyRecord(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        //有objectId时按该对象查询(type=2)，否则type=1
        if (!TextUtils.isEmpty(objectId)) {
            map.put("objectId", objectId);
            map.put("type", "2");
        } else {
            map.put("type", "1");
        }
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/indexApiController/getBabyRecordList", map,
                new WzhRequestCallback<List<BabyRecordModel>>() {
                    @Override
                    public void onResponse(List<BabyRecordModel> records) {
                        mWzhLoadNetData.setRefreshList(markYearStarts(records),
                                srlList, adapter, isLoadMore);
                        mWzhLoadUi.loadDataFinish();
                    }

                    @Override
                    public void onError() {
                        mWzhLoadNetData.setRefreshError(srlList, adapter);
                        mWzhLoadUi.loadDataFinish();
                    }
                });
    }

    /**
     * 删除成长记录数据
     */
    private void delBabyRecord(String id, final int pos) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        //recordId为记录id
        map.put("recordId", id);
        WzhWaitDialog.showDialog(getActivity());
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/indexApiController/delBabyRecordList", map,
                new WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String respond) {
                        L.i(pos + "");
                        //如果删除的是年份的第一个，则下面的年份显示
                        if (mWzhLoadNetData.getRefreshList().get(pos).isShowYear() && pos + 1 < mWzhLoadNetData.getRefreshList().size()
                                && !mWzhLoadNetData.getRefreshList().get(pos + 1).isShowYear()) {
                            mWzhLoadNetData.getRefreshList().get(pos + 1).setShowYear(true);
                        }
                        // Removal comes after the flag check, because the check reads index pos +
                        // 1 before the list shifts.
                        mWzhLoadNetData.getRefreshList().remove(pos);
                        adapter.refreshListData(mWzhLoadNetData.getRefreshList());
                        WzhUiUtil.showToast("删除成功");
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * 获取一个图片数据源
     */
    private List<ImageInfo> getData(BabyRecordModel babyRecordModel) {
        // One ImageInfo per image, using the same URL for the thumbnail and the large image.
        List<ImageInfo> list = new ArrayList<>();
        for (int i = 0; i < babyRecordModel.getImgList().size(); i++) {
            ImageInfo info = new ImageInfo();
            info.setBigImageUrl(babyRecordModel.getImgList().get(i).getImg());
            info.setThumbnailUrl(babyRecordModel.getImgList().get(i).getImg());
            list.add(info);
        }
        return list;
    }


    /**
     * 宝宝成长记录适配器
     */
    private class BabyRecordAdapter extends WzhBaseAdapter<BabyRecordModel> {

        public BabyRecordAdapter(List<BabyRecordModel> listData) {
            super(listData, R.layout.item_baby_record, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, final BabyRecordModel babyRecordModel, final int position) {
            // The substrings expect createDate to hold a four-digit year at 0–4, the month at 5–7
            // and the day at 8–10, as in yyyy-MM-dd; a shorter string throws
            // StringIndexOutOfBoundsException.
            if (babyRecordModel.isShowYear()) {
                holder.getView(R.id.tv_year).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_year, babyRecordModel.getCreateDate().substring(0, 4) + "年");
            } else {
                holder.getView(R.id.tv_year).setVisibility(View.GONE);
            }
            //设置月
            holder.setText(R.id.tv_month, babyRecordModel.getCreateDate().substring(5, 7) + "月");
            //设置日:
            holder.setText(R.id.tv_day, babyRecordModel.getCreateDate().substring(8, 10));
            //设置标题
            holder.getView(R.id.tv_title).setVisibility(TextUtils.isEmpty(babyRecordModel.getTitle()) ? View.GONE : View.VISIBLE);
            holder.setText(R.id.tv_title, babyRecordModel.getTitle());

            //设置图片
            NineGridView nvgImgs = holder.getView(R.id.ngv_imgs);
            // The nine-grid is shown and given a fresh adapter only when the record has images.
            nvgImgs.setVisibility(babyRecordModel.getRecordImg() ? View.VISIBLE : View.GONE);
            if (babyRecordModel.getRecordImg()) {
                nvgImgs.setAdapter(new NineGridViewClickAdapter(MainApp.getContext(), getData(babyRecordModel)) {

                });
            }
            //设置删除按钮
            holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delBabyRecord(babyRecordModel.getId(), position);
                }
            });
            // Delete is hidden when viewing another object's records.
            if (!TextUtils.isEmpty(objectId)) {
                holder.getView(R.id.tv_delete).setVisibility(View.GONE);
            }
        }

        @Override
        protected void onItemClick(View view, BabyRecordModel babyRecordModel, int position) {

        }

        @Override
        protected void loadMoreData() {
            // The page is raised before the request, because loadBabyRecord reads it when it
            // builds its parameters.
            mWzhLoadNetData.mCurrentNetPage += 1;
            loadBabyRecord(true);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown removes the scroll listener, drops the adapter reference, unregisters from
        // EventBus and clears Glide's memory cache before the superclass runs.
        if (rvList != null) {
            rvList.removeOnScrollListener(rvListener);
        }
        if (adapter != null) {
            adapter = null;
        }
        EventBus.getDefault().unregister(this);
        Glide.get(getContext()).clearMemory();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the header's publish image is handled here; other ids fall through after the
        // superclass has seen the click.
        switch (v.getId()) {
            //发表成长记录
            case R.id.iv_gr_new:
                WzhAppUtil.startActivity(getContext(), PublishBabyRecordActivity.class);
                break;
            default:
                break;
        }
    }
}
