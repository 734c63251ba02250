/*
 * Shows a dialog that lists a user's consume records for a given record id and type, fetched from
 * the server ten at a time. showDialog builds the list and its loader once, then starts the first
 * fetch. The adapter's loadMoreData advances the page counter and fetches again in load-more mode.
 * Results and errors go through WzhLoadNetData. That object owns the list the adapter displays, so
 * the adapter and the loader always share one list.
 */
package com.velrinex.xingkongbeibei.utils.dialog;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.model.ConsumeRecordModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分、金额消费记录
 */
public class RecordDialog implements View.OnClickListener {
    private Dialog mDialog;
    private Fragment mFragment;
    private RecyclerView rvList;
    private RecordAdapter adapter;
    /**
     * Holds the paging state and the shared list. It is created in setRvList, which must run
     * before any getRecordById call.
     */
    private WzhLoadNetData<ConsumeRecordModel> mWzhLoadNetData;
    private String recId;
    private String recType;

    public RecordDialog(Fragment mFragment, String recId, String recType) {
        this.mFragment = mFragment;
        this.recId = recId;
        this.recType = recType;
    }

    /**
     * 显示记录对话框
     */
    public void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mFragment.getContext(), R.style.DialogBlackBgStyle);

            View view = WzhUiUtil.getContentView(mFragment.getContext(), R.layout.dialog_record);
            mDialog.setContentView(view);

            rvList = view.findViewById(R.id.rv_record);
            // The order matters: setRvList creates mWzhLoadNetData and the adapter, and
            // getRecordById reads both. The first fetch is a fresh load, not load-more.
            setRvList();
            getRecordById(false);

            ImageView ivCancel = view.findViewById(R.id.iv_cancel);
            ivCancel.setOnClickListener(this);
        }
        mDialog.show();
    }

    /**
     * 获取积分或者交易记录消费记录
     */
    private void getRecordById(boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("recId", recId);
        map.put("recType", recType);
        // The page number is read from the loader, so a load-more request asks for the page that
        // loadMoreData has just advanced to.
        map.put("page", String.valueOf(mWzhLoadNetData.getCurrentNetPage()));
        // A fixed page size of ten records per request.
        map.put("pageSize", String.valueOf(10));
        WzhWaitDialog.showDialog(mFragment.getActivity());
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/userApiController/getRecordById", map, new WzhRequestCallback<List<ConsumeRecordModel>>() {
            @Override
            public void onResponse(List<ConsumeRecordModel> mConsumeRecordModels) {
                // isLoadMore tells the loader whether to append to the shared list or replace it.
                // The adapter passed here is then told to update.
                mWzhLoadNetData.setRefreshList(mConsumeRecordModels, null, adapter, isLoadMore);
            }

            @Override
            public void onError() {
                mWzhLoadNetData.setRefreshError(null, adapter);
            }
        });
    }

    /**
     * 记录列表
     */
    private void setRvList() {
        mWzhLoadNetData = new WzhLoadNetData<>();
        rvList.setLayoutManager(new LinearLayoutManager(mFragment.getContext()));
        // The adapter is given the loader's own list. Updates from setRefreshList therefore appear
        // without copying data into the adapter.
        adapter = new RecordAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                mDialog.dismiss();
                break;
        }
    }

    private class RecordAdapter extends WzhBaseAdapter<ConsumeRecordModel> {
        public RecordAdapter(List<ConsumeRecordModel> listData) {
            super(listData, R.layout.item_score, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, ConsumeRecordModel mConsumeRecordModel, int position) {
            holder.setText(R.id.tv_balance, mConsumeRecordModel.getContent());
            holder.setText(R.id.tv_date, mConsumeRecordModel.getCreateDate());
        }

        @Override
        protected void onItemClick(View view, ConsumeRecordModel data, int position) {

        }

        @Override
        protected void loadMoreData() {
            L.i("loadMoreData");
            // The page is advanced before the request, so if the current page is 1 the next
            // request sends page 2 and appends the result.
            mWzhLoadNetData.mCurrentNetPage++;
            getRecordById(true);
        }
    }


}
