package com.galdedex.wzh_lib.http;

import android.support.v4.widget.SwipeRefreshLayout;

import com.galdedex.wzh_lib.base.WzhBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list state of a screen: the page to ask for (from 0) and the list loaded so far, shared with
 * the adapter. getRefreshList() is null until the first page arrives (WzhLoadUi then shows the error page).
 */
public class WzhLoadNetData<T> {

    public int mCurrentNetPage;
    private List<T> mRefreshList;

    public WzhLoadNetData() {
    }

    public int getCurrentNetPage() {
        return mCurrentNetPage;
    }

    public void setCurrentNetPage(int page) {
        mCurrentNetPage = page;
    }

    public List<T> getRefreshList() {
        return mRefreshList;
    }

    /**
     * A page arrived: isLoadMore false replaces the list, true appends to it; the spinner stops
     * (refreshLayout may be null) and the adapter (may be null) shows the list. An empty load-more
     * page ends the adapter's load-more.
     */
    public void setRefreshList(List<T> list, SwipeRefreshLayout refreshLayout, WzhBaseAdapter<T> adapter,
                               boolean isLoadMore) {
        if (mRefreshList == null) {
            mRefreshList = new ArrayList<>();
        }
        if (!isLoadMore) {
            mRefreshList.clear();
        }
        if (list != null) {
            mRefreshList.addAll(list);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.refreshListData(mRefreshList);
            if (isLoadMore && (list == null || list.isEmpty())) {
                adapter.setHasMoreData(false);
            }
        }
    }

    /**
     * A request failed: the spinner stops and a pending load-more of the adapter ends.
     */
    public void setRefreshError(SwipeRefreshLayout refreshLayout, WzhBaseAdapter<T> adapter) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.setLoadMoreError();
        }
    }
}
