/*
 * Shows sign entries in item_sign rows: an image loaded through GlideImgManager, plus a title and
 * a content line. Holder fields are bound by ButterKnife when each holder is created, and convert
 * only fills them.
 */
package com.velrinex.xingkongbeibei.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.model.SignModel;
import com.velrinex.xingkongbeibei.utils.glide.GlideImgManager;

public class SignAdapter extends BaseQuickAdapter<SignModel, SignAdapter.ViewHolder> {

    public SignAdapter() {
        // Only the layout is given, so the list starts without data.
        super(R.layout.item_sign);
    }

    @Override
    protected void convert(ViewHolder helper, SignModel item) {
        // A null item is skipped, so the recycled row keeps whatever image and text it showed
        // before.
        if (item != null) {
            // mContext here is the base adapter's own context field.
            GlideImgManager.glideLoader(mContext, item.getImg(), helper.ivItemSignImg);
            helper.tvItemSignTitle.setText(item.getTitle());
            helper.tvItemSignContent.setText(item.getContent());
        }
    }

    public static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_sign_img)
        ImageView ivItemSignImg;
        @BindView(R.id.tv_item_sign_title)
        TextView tvItemSignTitle;
        @BindView(R.id.tv_item_sign_content)
        TextView tvItemSignContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
