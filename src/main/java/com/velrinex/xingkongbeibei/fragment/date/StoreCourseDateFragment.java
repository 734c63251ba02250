/*
 * Shows the class time slots of one course on one day as a four-column grid, built from a
 * serialized date entry and a course id passed in the fragment arguments. initData either lays a
 * "暂无开课" label over the list when the day has no slots, or builds TimeAdapter over that day's time
 * list. Every bind and every tap re-checks isTimeOut, so a slot starting less than 30 minutes from
 * now on today's date is greyed out and cannot be booked. A tap on an open slot calls loadRoom,
 * which posts courseId, date and time and opens the appointment dialog only when free places
 * remain.
 */
package com.velrinex.xingkongbeibei.fragment.date;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.model.CourseRoom;
import com.velrinex.xingkongbeibei.model.StoreCourseModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.dialog.AppointmentDetailDialog;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhTimeUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 商家课程-日期-时间列表 界面
 */

public class StoreCourseDateFragment extends BaseFragment {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    /**
     * Date entry from the arguments; isTimeOut dereferences it, which is only reached through the
     * adapter, and the adapter exists only when this is non-null with slots.
     */
    private StoreCourseModel.ListBean dateModel;
    private String courseId;
    private String date;
    private TimeAdapter adapter;

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    protected void initData() {
        // Expects arguments carrying "dateModel" (serializable) and "courseId"; a missing date
        // entry is handled below as a day with no classes.
        dateModel = (StoreCourseModel.ListBean) getArguments().getSerializable("dateModel");
        courseId = getArguments().getString("courseId");
        date = dateModel != null ? dateModel.getDate() : null;

        rvList.setBackgroundColor(Color.WHITE);

        // Returning here leaves adapter null and the refresh layout untouched; the label is added
        // to flList with MATCH_PARENT so it covers the empty list.
        if (dateModel == null || dateModel.getTimeList().size() == 0) {//该日期没课
            TextView tv = new TextView(getContext());
            tv.setText("暂无开课");
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.colorLightBlue));
            tv.setTextSize(WzhUiUtil.sp2px(getContext(), 8));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            flList.addView(tv, lp);
            return;
        }

        // Pull-to-refresh is disabled because the slots come only from the arguments, with no
        // request to repeat.
        srlList.setEnabled(false);

        adapter = new TimeAdapter(dateModel.getTimeList());

        rvList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvList.setHasFixedSize(true);
        rvList.setAdapter(adapter);
    }

    /**
     * 当天的话，就过滤时间。
     */
    private boolean isTimeOut(String time) {
        boolean timeOut = false;
        // Only slots on today's date can time out; the day entry's date string is compared with
        // the current date string, so both must use the same format.
        if (TextUtils.equals(dateModel.getDate(), WzhTimeUtil.getCurrentDate())) {
            long startTime = WzhTimeUtil.convertStringDate2long(time, "HH:mm");
            long systemTime = WzhTimeUtil.convertStringDate2long(WzhTimeUtil.getCurrentHourMinute(), "HH:mm");
            // Both sides are parsed with "HH:mm", so only clock times are compared. Example: a
            // slot at 14:00 gives 13:30 after subtracting 30 minutes; at 13:35 that is earlier
            // than now, so the slot is timed out, while at 13:20 it is still bookable.
            timeOut = startTime - WzhTimeUtil.minuteMillisecond(30) < systemTime;//开课前30分钟
        }
        return timeOut;
    }

    private void loadRoom(String time) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("courseId", courseId);
        map.put("date", date);
        map.put("time", time);
        WzhWaitDialog.showDialog(getActivity());
        // Posts user id and token with courseId, date and time; date comes from dateModel, time
        // from the tapped slot's getTime.
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/courseApiController/getCourseRoom", map, new WzhRequestCallback<CourseRoom>() {
            @Override
            public void onResponse(CourseRoom room) {
                // A room with no unreserved places shows a toast instead of the dialog.
                if (room.getUnresNum() > 0) {
                    AppointmentDetailDialog dialog = new AppointmentDetailDialog(StoreCourseDateFragment.this, date, time, courseId, room);
                    dialog.showDialog();
                } else {
                    WzhUiUtil.showToast("预约人数已满");
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private class TimeAdapter extends WzhBaseAdapter<StoreCourseModel.ListBean.TimeList> {
        public TimeAdapter(List<StoreCourseModel.ListBean.TimeList> listData) {
            super(listData, R.layout.item_store_course_time_tv, false);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, StoreCourseModel.ListBean.TimeList timeList, int position) {
            TextView tv_time = holder.getView(R.id.tv_time);
            tv_time.setText(timeList.getFormatTime());
            // The default style is reset on every bind because views are recycled; without this a
            // greyed-out style from an earlier slot would stay on an open one.
            tv_time.setBackgroundResource(R.drawable.round_white_5_gary_stor_1);
            tv_time.setTextColor(getResources().getColor(R.color.colorTextNormal));

            // The check uses getStartTime, the label shows getFormatTime, and booking sends
            // getTime.
            if (isTimeOut(timeList.getStartTime())) {
                timeList.setTimeOut(true);

                tv_time.setBackgroundResource(R.drawable.gary_round_5);
                tv_time.setTextColor(Color.WHITE);
            }
        }

        @Override
        protected void onItemClick(View view, StoreCourseModel.ListBean.TimeList timeList, int position) {
            // Re-checked at tap time because the grid may have been open past the 30-minute limit;
            // the stored flag is synced and the item redrawn only when it changed.
            if (!isTimeOut(timeList.getStartTime())) {

                if (timeList.isTimeOut()) {
                    timeList.setTimeOut(false);
                    notifyItemChanged(position, timeList);
                }

                loadRoom(timeList.getTime());

            } else {
                if (!timeList.isTimeOut()) {
                    timeList.setTimeOut(true);
                    notifyItemChanged(position, timeList);
                }
                WzhUiUtil.showToast("已超过预约时间");
            }
        }

        @Override
        protected void loadMoreData() {

        }

    }
}
