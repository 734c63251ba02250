/*
 * Shows one page of a shared course list in a grid. The position on a page maps to index pageIndex
 * * pageSize + position in the full list. Each cell shows the icon and name, and a tap opens
 * NearByEarlyEducationActivity for that course's name and id.
 */
package com.velrinex.xingkongbeibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.store.NearByEarlyEducationActivity;
import com.velrinex.xingkongbeibei.model.CourseModel;
import com.velrinex.xingkongbeibei.utils.glide.GlideImgManager;

import java.util.List;

/**
 * 课程分类宫格的一页：显示第 pageIndex 页的 pageSize 个分类，点击进入该分类的门店列表
 */
public class MyGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseModel> listData;
    /**
     * Zero-based page number.
     */
    private int pageIndex;
    private int pageSize;

    public MyGridViewAdapter(Context context, List<CourseModel> listData, int pageIndex, int pageSize) {
        this.mContext = context;
        this.listData = listData;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        if (listData == null) {
            return 0;
        }
        // With 10 courses and pageSize 8, page 0 shows 8, page 1 shows 2, and page 2 gets rest -6,
        // which is clamped to 0.
        int rest = listData.size() - pageIndex * pageSize;
        return Math.max(0, Math.min(rest, pageSize));
    }

    @Override
    public CourseModel getItem(int position) {
        // The position is relative to the page; callers pass values below getCount.
        return listData.get(position + pageIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        // The id is the global index, so it is unique across pages.
        return position + pageIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled view is given, and keeps the child views in the tag for
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_grid, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = convertView.findViewById(R.id.iv_item_course_icon);
            holder.tvName = convertView.findViewById(R.id.tv_item_course_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CourseModel model = getItem(position);
        holder.tvName.setText(model.getName());
        GlideImgManager.glideLoader(mContext, model.getIcon(), holder.ivIcon);
        // The listener is set again on every bind, so a recycled cell opens the course it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearByEarlyEducationActivity.start(mContext, model.getName(), model.getId());
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
