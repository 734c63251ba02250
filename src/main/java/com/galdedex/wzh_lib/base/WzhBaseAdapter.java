/*
 * Adapts a list to RecyclerView with optional header rows and a load-more footer. Positions run
 * headers first, then the data, then the footer, so a row's data index is its position minus the
 * header count. Whether the footer is shown is recomputed only when the whole set changes. A state
 * of ready, loading, end or fail decides whether binding the footer starts a page load;
 * WzhLoadNetData moves it to end or fail, and refreshListData sets it back to ready. Grid and
 * staggered-grid layouts give headers and footer a full row.
 */
package com.galdedex.wzh_lib.base;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdedex.wzh_lib.util.WzhUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: rows inflated from layoutId and filled by updateItemView,
 * header views (addHeaderView) before them, item clicks to onItemClick with the index in the list.
 * With isLoadMore a footer row follows the items; when it is bound, loadMoreData() is called once,
 * and again only after the next refreshListData.
 */
public abstract class WzhBaseAdapter<T> extends RecyclerView.Adapter<WzhBaseViewHolder> {

    /**
     * Each header gets its own type, TYPE_HEADER plus its index, so each header has its own view;
     * the gap of 10000 keeps these apart from TYPE_ITEM and TYPE_FOOTER while there are fewer than
     * 10000 headers.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 10000;
    private static final int TYPE_FOOTER = 20000;

    /**
     * READY lets the next footer bind start a load, LOADING waits for the page, and END and FAIL
     * stay until refreshListData.
     */
    private static final int LOAD_MORE_READY = 0;
    private static final int LOAD_MORE_LOADING = 1;
    private static final int LOAD_MORE_END = 2;
    private static final int LOAD_MORE_FAIL = 3;

    private List<T> mListData;
    private final int mLayoutId;
    private final boolean mIsLoadMore;
    private final List<View> mHeaderViews = new ArrayList<>();
    private int mLoadMoreState = LOAD_MORE_READY;
    /**
     * Cached so getItemCount stays in step with what RecyclerView was last told; setHasMoreData
     * and setLoadMoreError only redraw the footer row in place.
     */
    private boolean mFooterShown;

    public WzhBaseAdapter(List<T> listData, int layoutId) {
        this(listData, layoutId, false);
    }

    public WzhBaseAdapter(List<T> listData, int layoutId, boolean isLoadMore) {
        mListData = listData;
        mLayoutId = layoutId;
        mIsLoadMore = isLoadMore;
        // The footer appears only when load-more is on and there is at least one item, so an empty
        // list does not start loading by itself.
        mFooterShown = isLoadMore && listData != null && !listData.isEmpty();
        // the footer comes and goes only with a full refresh, so removing the last row keeps the counts in step
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Runs only for notifyDataSetChanged, not for range notifications, which is why
                // refreshListData and addHeaderView both notify the whole set.
                mFooterShown = mIsLoadMore && getDataSize() > 0;
            }
        });
    }

    protected abstract void updateItemView(WzhBaseViewHolder holder, T item, int position);

    protected abstract void onItemClick(View view, T item, int position);

    protected abstract void loadMoreData();

    /**
     * The adapter's list itself (may be null).
     */
    public List<T> getListData() {
        return mListData;
    }

    /**
     * Shows listData (kept by reference) and lets the footer load more again.
     */
    public void refreshListData(List<T> listData) {
        // Kept by reference, so the list that WzhLoadNetData appends to in place is the one the
        // adapter reads.
        mListData = listData;
        // Reset before notifying, so the footer's next bind can start another page load.
        mLoadMoreState = LOAD_MORE_READY;
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    /**
     * Used by WzhLoadNetData after a load-more page: false = the page was empty, the footer shows the end
     * and loads nothing until the next refreshListData.
     */
    public void setHasMoreData(boolean hasMore) {
        if (!hasMore) {
            mLoadMoreState = LOAD_MORE_END;
            notifyFooterChanged();
        }
    }

    /**
     * Used by WzhLoadNetData when a request failed: a pending load-more stops and the footer shows the
     * failure until the next refreshListData.
     */
    public void setLoadMoreError() {
        // Only a pending load turns into a failure; a footer already at END stays at END.
        if (mLoadMoreState == LOAD_MORE_LOADING) {
            mLoadMoreState = LOAD_MORE_FAIL;
            notifyFooterChanged();
        }
    }

    private void notifyFooterChanged() {
        if (hasFooter()) {
            // The footer is always the last row.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private int getDataSize() {
        return mListData == null ? 0 : mListData.size();
    }

    private boolean hasFooter() {
        return mFooterShown;
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 5 items and a shown footer give 8 rows: 0 and 1 are headers, 2 to 6
        // are items, 7 is the footer.
        return mHeaderViews.size() + getDataSize() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            return TYPE_HEADER + position;
        }
        // Any position past the data is the footer; getItemCount counts it only while mFooterShown
        // is true.
        if (position >= mHeaderViews.size() + getDataSize()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public WzhBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header is found from its type alone, e.g. type 10001 is mHeaderViews.get(1).
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
            View header = mHeaderViews.get(viewType - TYPE_HEADER);
            // The same header view may still sit in an earlier parent, for example after
            // notifyDataSetChanged, and a view can have only one parent, so it is detached first.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            setFullSpan(parent, header);
            WzhBaseViewHolder holder = new WzhBaseViewHolder(header);
            // Kept out of the recycled pool because the holder wraps the one shared header view,
            // not a freshly inflated one.
            holder.setIsRecyclable(false);
            return holder;
        }
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(Color.GRAY);
            footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int padding = WzhUiUtil.dip2px(parent.getContext(), 12);
            footer.setPadding(0, padding, 0, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setFullSpan(parent, footer);
            return new WzhBaseViewHolder(footer);
        }
        // attachToRoot is false because RecyclerView adds the view itself; the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        final WzhBaseViewHolder holder = new WzhBaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the click happens, since the row may have moved since it was bound.
                int adapterPosition = holder.getAdapterPosition();
                // getAdapterPosition may count rows of a wrapping adapter; subtracting the offset
                // recorded at bind time maps it back to this adapter. NO_POSITION, e.g. during an
                // update, falls back to the position of the last bind.
                int position = adapterPosition != RecyclerView.NO_POSITION
                        ? adapterPosition - holder.mAdapterOffset : holder.mBindPosition;
                int index = position - mHeaderViews.size();
                // Clicks that map outside the data, such as stale positions, are ignored.
                if (index >= 0 && index < getDataSize()) {
                    onItemClick(v, mListData.get(index), index);
                }
            }
        });
        return holder;
    }

    /**
     * Headers and footer take the whole row of a staggered grid.
     */
    private static void setFullSpan(ViewGroup parent, View view) {
        if (parent instanceof RecyclerView
                && ((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Existing params are copied so their width and height are kept.
            StaggeredGridLayoutManager.LayoutParams slp = lp == null
                    ? new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new StaggeredGridLayoutManager.LayoutParams(lp);
            slp.setFullSpan(true);
            view.setLayoutParams(slp);
        }
    }

    @Override
    public void onBindViewHolder(WzhBaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ITEM) {
            holder.mBindPosition = position;
            int adapterPosition = holder.getAdapterPosition();
            // Example: bound at position 3 while the RecyclerView reports 5 gives an offset of 2,
            // which the click handler subtracts later.
            holder.mAdapterOffset = adapterPosition == RecyclerView.NO_POSITION ? 0 : adapterPosition - position;
            int index = position - mHeaderViews.size();
            // With 2 headers, position 3 shows mListData.get(1) and passes index 1.
            updateItemView(holder, mListData.get(index), index);
        } else if (viewType == TYPE_FOOTER) {
            // Only READY starts a load; rebinding the footer while LOADING, END or FAIL just
            // redraws its text.
            if (mLoadMoreState == LOAD_MORE_READY) {
                mLoadMoreState = LOAD_MORE_LOADING;
                bindFooter(holder);
                // posted: the subclass may touch the adapter, which is not allowed during a layout pass
                WzhUiUtil.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreData();
                    }
                });
            } else {
                bindFooter(holder);
            }
        }
    }

    private void bindFooter(WzhBaseViewHolder holder) {
        TextView footer = (TextView) holder.itemView;
        switch (mLoadMoreState) {
            case LOAD_MORE_END:
                footer.setText("没有更多了");
                break;
            case LOAD_MORE_FAIL:
                footer.setText("加载失败");
                break;
            default:
                footer.setText("正在加载...");
                break;
        }
    }

    /**
     * Headers and footer take the whole row of a grid.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup old = glm.getSpanSizeLookup();
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The range check guards lookups for positions the adapter no longer has.
                    if (position >= 0 && position < getItemCount() && getItemViewType(position) != TYPE_ITEM) {
                        return glm.getSpanCount();
                    }
                    // Item rows keep the span size from the lookup the layout manager had before,
                    // or 1 without one.
                    return old != null ? old.getSpanSize(position) : 1;
                }
            });
        }
    }
}
