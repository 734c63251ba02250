/*
 * Binds stores into a row layout chosen by the caller and opens the store detail screen when a row
 * is tapped. The remembered layoutId decides how each row is styled. With item_store_round the
 * divider is hidden and the background left alone. With any other layout, the model's isLastOne
 * flag picks between a rounded-bottom background and plain white.
 */
package com.velrinex.xingkongbeibei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.store.StoreDescActivity2;
import com.velrinex.xingkongbeibei.model.StoreModel;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.util.WzhUiUtil;

import java.util.List;

public class StoreAdapter extends WzhBaseAdapter<StoreModel> {

    /**
     * Kept because updateItemView branches on which layout the rows use.
     */
    private int layoutId;
    private Context mContext;

    public StoreAdapter(Context context, List<StoreModel> listData, int layoutId, boolean isLoadMore) {
        super(listData, layoutId, isLoadMore);
        this.mContext = context;
        this.layoutId = layoutId;
    }

    @Override
    protected void updateItemView(WzhBaseViewHolder holder, StoreModel mStoreModel, int position) {
        // Non-round layouts must contain ll_item_root. The rounded bottom follows the model's
        // isLastOne flag, not the row position.
        if (layoutId != R.layout.item_store_round) {
            if (mStoreModel.isLastOne()) {
                holder.getView(R.id.ll_item_root).setBackgroundResource(R.drawable.white_bottom_left_right_round_5_bg);
            } else {
                // Setting white explicitly resets a recycled row that last showed the final item's
                // rounded background.
                holder.getView(R.id.ll_item_root).setBackgroundColor(Color.WHITE);
            }
        }

        ImageView iv_item_ha_img = holder.getView(R.id.iv_item_ha_img);
        WzhUiUtil.loadImage(mContext, mStoreModel.getStoreFace(), iv_item_ha_img, R.drawable.default_bg);
        holder.setText(R.id.tv_item_ha_name, mStoreModel.getStoreName());
        holder.setText(R.id.tv_item_ha_type, mStoreModel.getAddress());
        // The distance string is shown exactly as the model holds it.
        holder.setText(R.id.tv_item_ha_distance, mStoreModel.getDistance());
        RatingBar rb = holder.getView(R.id.rb_star_level);
        // The level is cast to float because RatingBar takes a float rating.
        rb.setRating((float) mStoreModel.getLevel());

        // Only the round layout hides view_line. In other layouts its visibility is never touched
        // here.
        if (layoutId == R.layout.item_store_round) {
            holder.getView(R.id.view_line).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onItemClick(View view, StoreModel storeModel, int position) {
        // The store's own id is passed, the same screen DynamicAdapter opens with a post's store
        // id.
        StoreDescActivity2.start(mContext, storeModel.getId());
    }

    @Override
    protected void loadMoreData() {

    }
}
