package com.velrinex.xingkongbeibei.utils.gridSelected;

/**
 * 自定义实现图片点击监听器
 */
public interface OnImgClickListener {
    /**
     * OnImgClick
     * 图片点击响应接口
     *
     * @param viewHolder 当前ViewHolder
     * @param position   当前position
     */
    public void onClick(GridSelectedAdapter.ViewHolder viewHolder, int position);
}
