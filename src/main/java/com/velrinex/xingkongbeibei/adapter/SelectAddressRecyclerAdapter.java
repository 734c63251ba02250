/*
 * Lists map POI search results for picking an address, one row per PoiInfo showing its name above
 * its address. The row's TextViews are bound by ButterKnife inside the holder constructor.
 */
package com.velrinex.xingkongbeibei.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrinex.xingkongbeibei.R;

public class SelectAddressRecyclerAdapter extends BaseQuickAdapter<PoiInfo, SelectAddressRecyclerAdapter.ViewHolder> {

    /**
     * No initial list is passed; items are supplied to the adapter later.
     */
    public SelectAddressRecyclerAdapter() {
        super(R.layout.item_recycler_select_address, null);
    }

    @Override
    protected void convert(ViewHolder helper, PoiInfo item) {
        helper.tv_recycler_select_address_title.setText(item.name);
        helper.tv_recycler_select_address_content.setText(item.address);
    }

    public static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_recycler_select_address_title)
        TextView tv_recycler_select_address_title;
        @BindView(R.id.tv_recycler_select_address_content)
        TextView tv_recycler_select_address_content;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor sets the fields before convert first reads them.
            ButterKnife.bind(this, itemView);
        }
    }
}
