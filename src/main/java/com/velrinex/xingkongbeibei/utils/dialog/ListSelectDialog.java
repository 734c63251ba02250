/*
 * Builds a single-choice list dialog over a list of Pickers, showing each item's getShowConetnt()
 * text in a plain centred row. The dialog is built on the first showDialog() and reused after
 * that; the title can be set before or after that first build. Tapping a row closes the dialog and
 * passes the chosen item to OnSelectListener. The list height is capped and the width is set to a
 * share of the screen.
 */
package com.velrinex.xingkongbeibei.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.model.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表对话框（省、市、区选择）
 */
public class ListSelectDialog {
    private Context mContext;
    private List<Pickers> mList;
    private OnSelectListener listener;
    private Dialog mDialog;
    private TextView tvTitle;
    private String mTitle;

    public ListSelectDialog(Context context, List<Pickers> list, OnSelectListener listener) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount and the height check below work without
        // null tests.
        this.mList = list != null ? list : new ArrayList<Pickers>();
        this.listener = listener;
    }

    /**
     * 设置标题，显示前后都可调用
     */
    public void setTitle(String title) {
        // Kept so a title set before the first showDialog() is applied when the view is built.
        mTitle = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void showDialog() {
        // Built only once; later calls just show the same dialog, with the same list and title
        // view.
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.dialogTheme);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_list_select, null);
            mDialog.setContentView(view);

            tvTitle = (TextView) view.findViewById(R.id.tv_dialog_list_title);
            if (mTitle != null) {
                tvTitle.setText(mTitle);
            }
            ListView lv = (ListView) view.findViewById(R.id.lv_dialog_list);
            lv.setAdapter(new PickersAdapter());
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The dialog is closed before the listener runs, and the item is read from
                    // mList by the tapped position.
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onSelect(mList.get(position));
                    }
                }
            });

            // 列表过长时限制高度
            int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
            int maxHeight = (int) (screenHeight * 0.6f);
            // The estimate uses the 48dp minimum row height set in getView. For example, on a
            // 1920px-high screen at density 3, a row is 144px and the cap is 1152px: 8 rows
            // (1152px) keep their natural height, while 9 rows (1296px) fix the ListView at 1152px
            // and it scrolls.
            if (mList.size() * dp(48) > maxHeight) {
                ViewGroup.LayoutParams params = lv.getLayoutParams();
                params.height = maxHeight;
                lv.setLayoutParams(params);
            }

            Window window = mDialog.getWindow();
            if (window != null) {
                // Clearing the decor padding lets the 80% width below be the dialog's visible
                // width.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8f);
                window.setAttributes(lp);
            }
        }
        mDialog.show();
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    private class PickersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row this adapter creates is a TextView, so a recycled convertView can be cast
            // directly and only needs its text reset.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(mContext);
                tv.setGravity(Gravity.CENTER);
                tv.setMinHeight(dp(48));
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            tv.setText(mList.get(position).getShowConetnt());
            return tv;
        }
    }

    public interface OnSelectListener {
        void onSelect(Pickers data);
    }
}
