/*
 * Shows the user's partner list in pages of ten. loadPaetenerList posts the user id, token and
 * page number. Each reply goes to WzhLoadNetData together with the refresh view and adapter.
 * Pull-to-refresh resets the page to 0 and reloads. Load-more raises the page and posts again with
 * isLoadMore true. Tapping a partner row opens a RecordDialog for that partner's recId and
 * recType.
 */
package com.velrinex.xingkongbeibei.fragment.mine;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.model.PaetenerModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.dialog.RecordDialog;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPaetenerFragment extends BaseFragment implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    private PaetenerAdapter mPaetenerAdapter;

    /**
     * Holds the page counter and the list returned by getRefreshList; loadResult, the adapter and
     * both reply handlers all work on that one object.
     */
    private WzhLoadNetData<PaetenerModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    protected void initData() {
        flList.setBackgroundColor(Color.WHITE);
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(getContext());
        // The fragment is passed as the ILoadUiListener whose loadData, loadResult and initSuccess
        // are implemented below.
        mWzhLoadUi.addLoadView(flList, this);
    }

    @Override
    public void loadData() {
        loadPaetenerList(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The result is decided from the shared list that the reply handlers fill, not from a
        // separate flag.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The adapter wraps the same list object the reply handlers update, so rows reach the
        // adapter without being copied over.
        mPaetenerAdapter = new PaetenerAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(mPaetenerAdapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from page 0 and loads with isLoadMore false, the same path
                // as the first load.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadPaetenerList(false);
            }
        });
    }

    /**
     * isLoadMore is passed through to setRefreshList and must be final so the anonymous callback
     * can capture it.
     */
    private void loadPaetenerList(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The page is read from the shared counter, so loadMoreData raises it before calling here;
        // page size is fixed at 10.
        map.put("page", String.valueOf(mWzhLoadNetData.getCurrentNetPage()));
        map.put("pageSize", String.valueOf(10));
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/userApiController/getMyPartnerList", map, new WzhRequestCallback<List<PaetenerModel>>() {
            @Override
            public void onResponse(List<PaetenerModel> response) {
                // mPaetenerAdapter stays null until initSuccess builds it, and that null is what
                // gets passed if a reply lands first.
                mWzhLoadNetData.setRefreshList(response, srlList, mPaetenerAdapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                // Both outcomes end in loadDataFinish, so the load helper hears that the request
                // is over whether it succeeded or not.
                mWzhLoadNetData.setRefreshError(srlList, mPaetenerAdapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    private class PaetenerAdapter extends WzhBaseAdapter<PaetenerModel> {

        public PaetenerAdapter(List<PaetenerModel> listData) {
            super(listData, R.layout.item_paetener_list, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, PaetenerModel paetenerModel, int position) {
            WzhUiUtil.loadImage(getContext(), paetenerModel.getAvatar(), holder.getView(R.id.iv_pl_avatar), R.mipmap.message_icon_tx);
            holder.setText(R.id.tv_pl_name, paetenerModel.getUsername());
        }

        @Override
        protected void onItemClick(View view, PaetenerModel paetenerModel, int position) {
            RecordDialog dialog = new RecordDialog(MyPaetenerFragment.this, paetenerModel.getRecId(), paetenerModel.getRecType());
            dialog.showDialog();
        }

        @Override
        protected void loadMoreData() {
            // The page moves forward before the request: after page 0 the counter becomes 1, so
            // the post asks for page 1 with 10 rows.
            mWzhLoadNetData.mCurrentNetPage++;
            loadPaetenerList(true);
        }
    }
}
