/*
 * Searches stores by keyword near the coordinates passed in the intent and lists the results page
 * by page. The load UI drives loadData, loadResult and initSuccess. The isFirst flag makes the
 * first pass report success without a request, so an empty list is built before any search. Each
 * tap on search resets the page to 0 and posts the keyword, page, page size 10 and the
 * coordinates. The adapter's load-more hook moves to the next page and appends the results.
 */
package com.velrinex.xingkongbeibei.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.adapter.StoreAdapter;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.StoreModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexSearchActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener{
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search_content)
    EditText etSearchContent;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_list)
    FrameLayout flList;

    /**
     * Stays true until the first loadResult call. While it is true, loadSearch only finishes the
     * load and sends no request.
     */
    private boolean isFirst = true;

    private WzhLoadNetData<StoreModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;
    private SearchStoreAdapter adapter;

    /**
     * Read from the "latitude" and "longitude" extras, 0 when an extra is absent, and sent as
     * "lat" and "lng".
     */
    private double latitude;
    private double longitude;
    private String keyword;

    @Override
    protected int viewId() {
        return R.layout.activity_index_search;
    }

    @Override
    protected void initTitleBar() {
        rlBaseTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Pull-to-refresh is off, so new searches come only from the search button.
        srlList.setEnabled(false);
        latitude = getIntent().getDoubleExtra("latitude",0);
        longitude = getIntent().getDoubleExtra("longitude",0);

        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList,this);

        // Touching the list area hides the soft keyboard. Returning false leaves the event
        // unconsumed by this listener.
        flList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WzhUiUtil.closeKeyboard(IndexSearchActivity.this);
                return false;
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // The text is trimmed, so a blank or whitespace-only entry shows the toast and
                // sends nothing.
                keyword = WzhAppUtil.getTextTrimContent(etSearchContent);
                if(TextUtils.isEmpty(keyword)){
                    WzhUiUtil.showToast("关键词不能为空");
                    return;
                }
                WzhUiUtil.closeKeyboard(this);
                // A new search starts from page 0 with isLoadMore false, which is how
                // setRefreshList tells it apart from an appended page.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadSearch(false);
                break;
        }
    }

    @Override
    public void loadData() {
        loadSearch(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        WzhLoadPagerView.LoadTaskResult loadTaskResult;

        // The first call reports SUCCESS with no data so initSuccess can build the list. Every
        // later call lets checkLoadData judge the refresh list, for example an empty result after
        // a search.
        if(isFirst){
            isFirst = false;
            loadTaskResult = WzhLoadPagerView.LoadTaskResult.SUCCESS;
        }else{
            loadTaskResult = mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
        }

        return loadTaskResult;
    }

    @Override
    public void initSuccess() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps the list returned by getRefreshList, which setRefreshList later fills.
        adapter = new SearchStoreAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setAdapter(adapter);
    }

    private void loadSearch(final boolean isLoadMore){
        // An early load from the load UI ends here, before any keyword exists.
        if(isFirst){
            mWzhLoadUi.loadDataFinish();
            return;
        }

        Map<String,String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("keyword",keyword);
        // Example: a search sends page "0". Scrolling to the end raises the page to 1 and sends
        // "1" with the same keyword.
        map.put("page",""+mWzhLoadNetData.getCurrentNetPage());
        map.put("pageSize","10");
        map.put("lng",""+longitude);
        map.put("lat",""+latitude);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/courseApiController/getIndexStoreList",map,new WzhRequestCallback<List<StoreModel>>(){

            @Override
            public void onResponse(List<StoreModel> data) {
                // isLoadMore is captured from this call, so a page that arrives late is still
                // merged as it was requested.
                mWzhLoadNetData.setRefreshList(data,srlList,adapter,isLoadMore);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                // loadDataFinish runs on both outcomes, so the load UI always leaves its loading
                // state.
                mWzhLoadNetData.setRefreshError(srlList,adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    /**
     * Uses the shared store adapter with the rounded item layout. Its load-more hook fetches the
     * next page of the current search.
     */
    private class SearchStoreAdapter extends StoreAdapter {

        public SearchStoreAdapter(List<StoreModel> listData) {
            super(IndexSearchActivity.this, listData, R.layout.item_store_round, true);
        }

        @Override
        protected void loadMoreData() {
            L.i("loadMoreData");
            // The page field is raised directly before the request, and the last keyword is
            // reused.
            mWzhLoadNetData.mCurrentNetPage++;
            loadSearch(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(adapter != null){
            adapter = null;
        }
    }

}
