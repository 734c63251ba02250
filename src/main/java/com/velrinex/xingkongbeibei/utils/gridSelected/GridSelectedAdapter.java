/*
 * A RecyclerView adapter for a grid of image paths or URLs. Each cell is a square ImageView sized
 * from the parent's width and loaded through GlideImgManager. A tap passes the holder and its
 * current adapter position to OnImgClickListener. The list reference passed in is the one kept, so
 * changes made to it by the caller appear after the usual notify calls.
 */
package com.velrinex.xingkongbeibei.utils.gridSelected;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrinex.xingkongbeibei.utils.glide.GlideImgManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片宫格适配器，点击图片回调 OnImgClickListener
 */
public class GridSelectedAdapter extends RecyclerView.Adapter<GridSelectedAdapter.ViewHolder> {
    private List<String> imgList;
    private OnImgClickListener listener;

    public GridSelectedAdapter(List<String> imgList, OnImgClickListener listener) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.imgList = imgList != null ? imgList : new ArrayList<String>();
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(parent.getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Four cells per row: a 1080px-wide parent gives 270px squares. If the parent has not been
        // measured yet (width 0), the cell wraps its content instead.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
        iv.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(iv);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GlideImgManager.glideLoader(holder.itemView.getContext(), imgList.get(position), (ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens, not when the cell was bound, so
                    // it stays correct after items move; it can be RecyclerView.NO_POSITION while
                    // the holder is being removed.
                    listener.onClick(holder, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imgList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
