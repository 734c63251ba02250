/*
 * Binds comment models to item_circle_comment rows: the avatar, with a default image, the
 * nickname, the time and the content text. An "@nickname" reply target appears only when the
 * comment has a toId, and the content view is hidden when the content is empty. Item clicks do
 * nothing in this class, and subclasses supply replyComment.
 */
package com.velrinex.xingkongbeibei.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.model.CommentModel;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhCircleImageView;

import java.util.List;

public abstract class AllCommentAdapter extends WzhBaseAdapter<CommentModel> {

    private Context mContext;

    /**
     * The row layout is fixed, so callers give only the context and the data list.
     */
    public AllCommentAdapter(Context context, List<CommentModel> listData) {
        super(listData, R.layout.item_circle_comment, true);
        mContext = context;
    }

    @Override
    protected void onItemClick(View view, final CommentModel commentModel, int position) {

    }

    @Override
    protected void updateItemView(WzhBaseViewHolder holder, final CommentModel commentModel, int position) {
        WzhCircleImageView civ_item_cc_avatar = holder.getView(R.id.civ_item_cc_avatar);
        WzhUiUtil.loadImage(mContext, commentModel.getUserAvatar(), civ_item_cc_avatar, R.mipmap.recommend_icon_tx);

        TextView tv_item_cc_name = holder.getView(R.id.tv_item_cc_name);
        tv_item_cc_name.setText(commentModel.getUserNickname());

        TextView tv_item_cc_other = holder.getView(R.id.tv_item_cc_other);
        String toId = commentModel.getToId();
        // Hidden when toId is null or empty. The "@" text is still set either way, so a recycled
        // row never shows an earlier comment's target.
        tv_item_cc_other.setVisibility(TextUtils.isEmpty(toId) ? View.GONE : View.VISIBLE);
        tv_item_cc_other.setText("@" + commentModel.getToUserNickname());

        holder.setText(R.id.tv_item_cc_time, commentModel.getCreateDate());

        String content = commentModel.getContent();
        TextView tv_item_cc_content = holder.getView(R.id.tv_item_cc_content);
        // Null content is treated as empty and hides the view.
        tv_item_cc_content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        tv_item_cc_content.setText(content);
    }

    protected abstract void replyComment(CommentModel commentModel, int position);
}
