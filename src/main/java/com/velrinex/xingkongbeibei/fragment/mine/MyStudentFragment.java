/*
 * Shows the user's students as an expandable two-level list. Each PaetenerModel in a reply becomes
 * a Level0Item header, and each entry of its getbList becomes a Level1Item child under it. Unlike
 * the other list fragments, the rows live in this fragment's own list field. The adapter is built
 * on the first non-empty reply, and paging runs through BaseQuickAdapter's load-more callback.
 * WzhLoadNetData only keeps the page counter: refresh resets it to 0, load-more raises it, and a
 * failed load-more lowers it again. Header and child rows both open a RecordDialog with their
 * recId and recType.
 */
package com.velrinex.xingkongbeibei.fragment.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.adapter.ExpandableItemAdapter;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.model.Level0Item;
import com.velrinex.xingkongbeibei.model.Level1Item;
import com.velrinex.xingkongbeibei.model.PaetenerModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.dialog.RecordDialog;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStudentFragment extends BaseFragment implements WzhLoadUi.ILoadUiListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    private StudentAdapter adapter;

    /**
     * Only the page counter of this helper is used; the rows themselves are kept in list.
     */
    private WzhLoadNetData<PaetenerModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;
    /**
     * Flat list of headers and their children, handed to the adapter. A fresh load clears it,
     * load-more appends to it, and loadResult checks it instead of WzhLoadNetData's list.
     */
    private ArrayList<MultiItemEntity> list = new ArrayList<>();

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    protected void initData() {
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(getContext());
        mWzhLoadUi.addLoadView(flList, this);
    }

    @Override
    public void loadData() {
        loadStudentList(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The load result comes from the fragment's own list, since getRefreshList is never filled
        // here.
        return mWzhLoadUi.checkLoadData(list);
    }

    @Override
    public void initSuccess() {
        // No adapter is built here; fillData creates it once a non-empty reply arrives.
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWzhLoadNetData.setCurrentNetPage(0);
                loadStudentList(false);
            }
        });
    }

    private void loadStudentList(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("page", String.valueOf(mWzhLoadNetData.getCurrentNetPage()));
        // Page size is fixed at 10.
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/userApiController/getMyStudentList", map, new WzhRequestCallback<List<PaetenerModel>>() {
            @Override
            public void onResponse(List<PaetenerModel> response) {
                fillData(response, isLoadMore);
                mWzhLoadUi.loadDataFinish();
                // The refresh spinner is stopped on both success and error. The null check covers
                // the bound view no longer being set when the reply arrives.
                if (srlList != null) {
                    srlList.setRefreshing(false);
                }
            }

            @Override
            public void onError() {
                // A failed load-more rolls the page back: if page 2 fails, the counter returns to
                // 1 and the next load-more asks for 2 again. adapter is non-null here because
                // load-more is only requested through the listener set on an existing adapter.
                if (isLoadMore) {
                    mWzhLoadNetData.mCurrentNetPage--;
                    adapter.loadMoreFail();
                }
                if (srlList != null) {
                    srlList.setRefreshing(false);
                }
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    /**
     * Turns one reply into rows. A null reply only undoes a failed load-more page. An empty list
     * ends paging. A filled list is flattened into headers followed by their children.
     */
    private void fillData(List<PaetenerModel> response, boolean isLoadMore) {
        // A null reply on a first load or refresh changes nothing, leaving list as it was.
        if (response == null) {
            L.i("respond is null");
            if (isLoadMore) {
                mWzhLoadNetData.mCurrentNetPage--;
                adapter.loadMoreFail();
            }
        } else if (response.size() == 0) {
            L.i("respond is null");
            // With no adapter yet, an empty first reply builds nothing, and loadResult then sees
            // the empty list.
            if (adapter != null) {
                // An empty refresh clears the rows already shown, while an empty load-more keeps
                // them; both then call loadMoreEnd.
                if (!isLoadMore) {
                    list.clear();
                    adapter.setNewData(list);
                }
                adapter.loadMoreEnd(false);
                adapter.loadMoreEnd();
            }
        } else {
            // A fresh load replaces all rows, while a load-more reply is appended after the
            // existing headers and children.
            if (!isLoadMore) {
                list.clear();
            }
            for (int i = 0; i < response.size(); i++) {
                Level0Item lv0 = new Level0Item();
                lv0.setAvatar(response.get(i).getAvatar());
                lv0.setUsername(response.get(i).getUsername());
                lv0.setRecId(response.get(i).getRecId());
                lv0.setRecType(response.get(i).getRecType());
                // Each nested entry becomes a child. Only the last one, such as index 2 of three,
                // is marked lastOne, so its row gets the bottom-rounded background and a collapse
                // button. An empty nested list leaves the header with no children.
                for (int j = 0; j < response.get(i).getbList().size(); j++) {
                    Level1Item lv1 = new Level1Item();
                    lv1.setAvatar(response.get(i).getbList().get(j).getAvatar());
                    lv1.setUsername(response.get(i).getbList().get(j).getUsername());
                    lv1.setRecId(response.get(i).getbList().get(j).getRecId());
                    lv1.setRecType(response.get(i).getbList().get(j).getRecType());
                    if (j == response.get(i).getbList().size() - 1) {
                        lv1.setLastOne(true);
                    }
                    lv0.addSubItem(lv1);
                }
                list.add(lv0);
            }
            // The first non-empty reply sets up the RecyclerView and registers this fragment as
            // the load-more listener. Later replies reuse the adapter and pass it the same list
            // object again.
            if (adapter == null) {
                rvList.setLayoutManager(new LinearLayoutManager(getContext()));
                adapter = new StudentAdapter(list);
                adapter.setOnLoadMoreListener(MyStudentFragment.this, rvList);
                rvList.setAdapter(adapter);
            } else {
                adapter.loadMoreEnd(true);
                adapter.setNewData(list);
                adapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        L.i("onLoadMoreRequested");
        // The page is raised before the request; onError and fillData lower it again if that page
        // fails or comes back null.
        mWzhLoadNetData.mCurrentNetPage++;
        loadStudentList(true);
    }

    private class StudentAdapter extends ExpandableItemAdapter {

        /**
         * Adapter position of the header last clicked to expand or collapse. It starts at 0 and is
         * shared by all rows, so a last child's collapse button acts on whatever was stored here.
         */
        private int position;

        public StudentAdapter(List<MultiItemEntity> data) {
            super(data);
        }

        @Override
        protected void addAllItemType() {
            // View type 0 is the header layout and 1 the child layout. convert casts by these
            // types, so headers must report type 0 and children type 1.
            addItemType(0, R.layout.item_expand_level1);
            addItemType(1, R.layout.item_expand_level2);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final MultiItemEntity item) {
            switch (holder.getItemViewType()) {
                case 0:
                    final Level0Item lv0 = (Level0Item) item;
                    WzhUiUtil.loadImage(getContext(), lv0.getAvatar(), holder.getView(R.id.iv_pl_avatar), R.mipmap.message_icon_tx);
                    // Header names go through hidePhone, while child names below are shown
                    // unchanged.
                    holder.setText(R.id.tv_pl_name, WzhUiUtil.hidePhone(lv0.getUsername()));
                    // The expand button shows only while the header is collapsed. An expanded
                    // header gets a top-rounded background so it joins its children into one card.
                    holder.getView(R.id.ll_mt_expand).setVisibility(lv0.isExpanded() ? View.GONE : View.VISIBLE);
                    holder.itemView.setBackgroundResource(lv0.isExpanded() ? R.drawable.white_top_left_right_round_5_bg : R.drawable.white_round_5dp);
                    //如果没有下级学员，则隐藏分割线和展开按钮
                    if (lv0.getSubItems() == null || lv0.getSubItems().size() == 0) {
                        holder.getView(R.id.ll_mt_expand).setVisibility(View.GONE);
                        holder.getView(R.id.view_line).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.view_line).setVisibility(View.VISIBLE);
                    }
                    holder.getView(R.id.ll_mt_expand).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // First collapses the group at the previously stored position. The
                            // holder's position is read only afterwards, because removing that
                            // group's children can shift this header's position.
                            collapse(position);
                            position = holder.getAdapterPosition();
                            if (lv0.isExpanded()) {
                                collapse(position);
                                L.i("close");
                            } else {
                                expand(position);
                            }
                        }
                    });
                    holder.getView(R.id.tv_pl_look).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the record dialog for this header's recId and recType.
                            RecordDialog dialog = new RecordDialog(MyStudentFragment.this, lv0.getRecId(), lv0.getRecType());
                            dialog.showDialog();
                        }
                    });
                    break;
                case 1:
                    final Level1Item lv1 = (Level1Item) item;
                    WzhUiUtil.loadImage(getContext(), lv1.getAvatar(), holder.getView(R.id.iv_pl_avatar), R.mipmap.message_icon_tx);
                    holder.setText(R.id.tv_pl_name, lv1.getUsername());
                    // Only the last child closes the card, with a bottom-rounded background and a
                    // collapse button. Earlier children get a plain white background with the
                    // button hidden.
                    if (lv1.isLastOne()) {
                        holder.itemView.setBackgroundResource(R.drawable.white_bottom_left_right_round_5_bg);
                        holder.getView(R.id.ll_mt_expand).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_mt_expand).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Collapses the group at the stored header position from the last
                                // header click.
                                collapse(position);
                            }
                        });
                    } else {
                        holder.itemView.setBackgroundResource(R.color.white);
                        holder.getView(R.id.ll_mt_expand).setVisibility(View.GONE);
                    }
                    holder.getView(R.id.tv_pl_look).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the record dialog for this child's own recId and recType, not
                            // its header's.
                            RecordDialog dialog = new RecordDialog(MyStudentFragment.this, lv1.getRecId(), lv1.getRecType());
                            dialog.showDialog();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
}
