/*
 * Shows the user's daily sign-in page: a reward list whose header holds the counters, a month
 * calendar and a sign button, and whose footer holds the rules. Loading is a chain of requests:
 * getTotalAndKeeyNum fills the counters, then getSignAwardList fills the reward list, then
 * findMySignList marks this month's sign-ins and ends the load state. The counters, isSign and the
 * header views are shared fields that the request callbacks update and that setSignDay and
 * setSignStyle render. Tapping sign posts today's date and updates that state locally, while the
 * arrow buttons move the calendar one month and fetch that month's marks.
 */
package com.velrinex.xingkongbeibei.activity.home.sign;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.adapter.SignAdapter;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.AddSignModel;
import com.velrinex.xingkongbeibei.model.SignLogModel;
import com.velrinex.xingkongbeibei.model.SignModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.DateUtils;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.dialog.SignDialog;
import com.velrinex.xingkongbeibei.view.SignCalendar;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 签到
 **/
public class SignActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.rv_sign)
    RecyclerView rv_sign;
    @BindView(R.id.fl)
    FrameLayout fl;

    public static void start(Context context) {
        Intent intent = new Intent(context, SignActivity.class);
        context.startActivity(intent);
    }

    /**
     * Header views are assigned in getSignHeadView during initData, so the helpers that touch them
     * expect initData to have run.
     */
    private TextView mTv_item_hs_sign;
    private Button mBtn_item_hs_sign;
    private SignCalendar mSc_item_hs_calendar;
    private TextView mTv_item_fs_info;
    private SignAdapter mSignAdapter;
    private List<SignModel> list;
    private WzhLoadUi wzhLoadUi;
    /**
     * keeyNum is shown as the consecutive count (连续签到) and totalNum as the total (累计签到). Both are
     * set from the server and raised by one each on a successful sign.
     */
    private int keeyNum;
    private int totalNum;
    /**
     * 是否签到
     **/
    private boolean isSign;
    /** 日期 **/
    private TextView mTv_item_hs_date;

    /**
     * These starting values hold until getTotalAndKeeyNum answers: both counters are 0 and isSign
     * is false, so the sign button starts enabled.
     */
    public SignActivity() {
        list = new ArrayList<>();
        keeyNum = 0;
        totalNum = 0;
        isSign = false;
    }

    @Override
    protected void initData() {
        mSignAdapter = new SignAdapter();
        rv_sign.setLayoutManager(new LinearLayoutManager(this));
        rv_sign.setAdapter(mSignAdapter);
        // Building the header also calls setYearMonth, which sends a request for the calendar's
        // month straight away, apart from the loadData chain.
        mSignAdapter.addHeaderView(getSignHeadView());
        mSignAdapter.addFooterView(getSignFootView());
        // The load view is laid over fl with this activity as listener, and findMySignList's
        // callbacks are what end its load state.
        wzhLoadUi = new WzhLoadUi(this);
        wzhLoadUi.addLoadView(fl, this);
    }

    @Override
    public void loadData() {
        // This starts the chain getTotalAndKeeyNum, then getSignAwardList, then
        // findMySignList(null); each step is sent only from the previous step's success callback.
        getTotalAndKeeyNum();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The result is always reported as success, whatever the responses contain.
        return WzhLoadPagerView.LoadTaskResult.SUCCESS;
    }

    @Override
    public void initSuccess() {
    }

    private View getSignHeadView() {
        // The header is inflated against rv_sign's parent with attachToRoot false, so it gets that
        // parent's layout params but is added to the list by the adapter.
        View headView = LayoutInflater.from(MainApp.getContext()).inflate(R.layout.item_head_sign, (ViewGroup) rv_sign.getParent(), false);
        mTv_item_hs_sign = headView.findViewById(R.id.tv_item_hs_sign);
        mBtn_item_hs_sign = headView.findViewById(R.id.btn_item_hs_sign);
        mSc_item_hs_calendar = headView.findViewById(R.id.sc_item_hs_calendar);

        ImageView iv_item_hs_last = headView.findViewById(R.id.iv_item_hs_last);
        ImageView iv_item_hs_next = headView.findViewById(R.id.iv_item_hs_next);
        mTv_item_hs_date = headView.findViewById(R.id.tv_item_hs_date);

        iv_item_hs_last.setOnClickListener(this);
        iv_item_hs_next.setOnClickListener(this);
        mBtn_item_hs_sign.setOnClickListener(this);

        // The runnable is posted so it runs after layout, once getWidth has a value. Setting the
        // height to the width makes the calendar square.
        mSc_item_hs_calendar.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSc_item_hs_calendar.getLayoutParams();
                params.height = mSc_item_hs_calendar.getWidth();
            }
        });
        // This shows the calendar's month and requests its marks. mTv_item_hs_date is assigned
        // above first, because setYearMonth does nothing while it is null.
        setYearMonth();
        return headView;
    }

    private View getSignFootView() {
        View footView = LayoutInflater.from(MainApp.getContext()).inflate(R.layout.item_foot_sign, (ViewGroup) rv_sign.getParent(), false);
        mTv_item_fs_info = footView.findViewById(R.id.tv_item_fs_info);
        mTv_item_fs_info.setText("1.需要手动点击签到按钮进行签到。\n2.签到间断则重新计算。\n3.以上活动奖励产品以官方说明为准。");
        return footView;
    }

    /**
     * 增加签到
     **/
    private void addSign() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The sign date is today as yyyy-MM-dd, taken from DateUtils.getInTime.
        map.put("signDate", DateUtils.getLongToString(DateUtils.getInTime(), "yyyy-MM-dd"));
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/signApiController/addSign", map, new WzhRequestCallback<AddSignModel>() {
            @Override
            public void onResponse(final AddSignModel addSignModel) {
                WzhUiUtil.showToast("签到成功");
                // The counters are raised locally rather than fetched again: for example, 5 total
                // and 2 consecutive become 6 and 3, and setSignDay shows them at once.
                keeyNum++;
                totalNum++;
                // Today gets the check mark, and isSign plus setSignStyle then disable the button
                // so the user cannot sign twice from this screen.
                mSc_item_hs_calendar.addMark(new Date(), R.mipmap.sign_icon_gou);
                isSign = true;
                setSignDay();
                setSignStyle();
                // The keep-award dialog opens only from the total-award dialog's callback, so it
                // appears after that dialog and is skipped whenever getTotalAward is null.
                if (addSignModel != null && addSignModel.getTotalAward() != null) {
                    SignDialog.showDialog(SignActivity.this, addSignModel.getTotalAward(), new SignDialog.SignDialogCallback() {
                        @Override
                        public void signDialogCallback() {
                            if (addSignModel.getKeepAward() != null) {
                                SignDialog.showDialog(SignActivity.this, addSignModel.getKeepAward(), null);
                            }
                        }
                    });
                }
            }

            // On failure the counters, the calendar and the button stay as they were.
            @Override
            public void onError() {

            }
        });
    }

    /**
     * 读取某个月份的我的签到列表
     **/
    private void findMySignList(String yearAndMonth) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // A null or empty argument means the current month as yyyy-MM. The loadData chain passes
        // null, and setYearMonth passes the calendar's month.
        map.put("yearMonth", TextUtils.isEmpty(yearAndMonth) ? DateUtils.getLongToString(DateUtils.getInTime(), "yyyy-MM") : yearAndMonth);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/signApiController/findMySignList", map, new WzhRequestCallback<List<SignLogModel>>() {
            @Override
            public void onResponse(List<SignLogModel> response) {
                if (response != null && response.size() > 0) {
                    for (SignLogModel signLogModel : response) {
                        String signDate = signLogModel.getSignDate();
                        // Server dates include a time (yyyy-MM-dd HH:mm:ss) and are cut to
                        // yyyy-MM-dd before they are marked.
                        mSc_item_hs_calendar.addMark(DateUtils.getStringToString(signDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"), R.mipmap.sign_icon_gou);
                        L.i("signDate=" + signDate);
                        // A record whose day equals today marks today as signed. isSign is only
                        // ever set to true here, so a month that does not contain today leaves it
                        // unchanged.
                        if (TextUtils.equals(DateUtils.getLongToString(DateUtils.getInTime(), "yyyy-MM-dd"),
                                DateUtils.getStringToString(signDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))) {
                            isSign = true;
                        }
                    }
                    L.i("isSign=" + isSign);
                    // The button style is refreshed only when the month has at least one record.
                    setSignStyle();
                }
                // The load state is ended on success and on error alike, so the loading view does
                // not stay up.
                wzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                wzhLoadUi.loadDataFinish();
            }
        });
    }

    /**
     * 获取签到奖励列表
     **/
    private void getSignAwardList() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/signApiController/getSignAwardList", map, new WzhRequestCallback<List<SignModel>>() {
            @Override
            public void onResponse(List<SignModel> response) {
                list = response;
                mSignAdapter.setNewData(list);
                // The current month is fetched only after the rewards arrive, and that fetch ends
                // the load state.
                findMySignList(null);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 获取用户总的签到次数和连续签到次数
     **/
    private void getTotalAndKeeyNum() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The response is taken as a raw string and parsed here as JSON.
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/signApiController/getTotalAndKeeyNum", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Each key is read only if it is present, so a missing key keeps the previous
                    // value, which is 0 on the first load.
                    if (jsonObject.has("keeyNum")) {
                        keeyNum = jsonObject.optInt("keeyNum");
                    }
                    if (jsonObject.has("totalNum")) {
                        totalNum = jsonObject.optInt("totalNum");
                    }
                    setSignDay();
                    // The reward request runs only when parsing succeeds. A JSONException stops
                    // the chain before findMySignList(null) is reached.
                    getSignAwardList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // An error ends the chain here: the counters stay as they were and no reward request
            // is sent.
            @Override
            public void onError() {

            }
        });
    }

    private void setSignDay() {
        // For example, totalNum 12 and keeyNum 3 give 累计签到12天 | 连续签到3天.
        mTv_item_hs_sign.setText("累计签到" + totalNum + "天 | 连续签到" + keeyNum + "天");
    }

    private void setSignStyle() {
        // When isSign is true the button is disabled, greyed out and reads 今日已签到; when it is false
        // the button is enabled, blue and reads 签到.
        mBtn_item_hs_sign.setEnabled(!isSign);
        mBtn_item_hs_sign.setText(isSign ? "今日已签到" : "签到");
        mBtn_item_hs_sign.setBackgroundResource(isSign ? R.drawable.round_gray_20dp : R.drawable.blue_round_25dp_select);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_item_hs_sign:
                addSign();
                break;
            // The calendar moves before setYearMonth runs, so that setYearMonth reads and fetches
            // the new month.
            case R.id.iv_item_hs_last:
                WzhWaitDialog.showDialog(this);
                mSc_item_hs_calendar.lastMonth();
                setYearMonth();
                break;
            case R.id.iv_item_hs_next:
                WzhWaitDialog.showDialog(this);
                mSc_item_hs_calendar.nextMonth();
                setYearMonth();
                break;
        }
    }

    /**
     * 设置月日期
     **/
    private void setYearMonth() {
        // The guard matters during getSignHeadView, where the view must already be found.
        if (mTv_item_hs_date != null) {
            int calendarYear = mSc_item_hs_calendar.getCalendarYear();
            int calendarMonth = mSc_item_hs_calendar.getCalendarMonth();
            mTv_item_hs_date.setText(calendarMonth + "月");
            // The month is appended without zero padding, so a month value of 7 is sent as -7
            // rather than -07.
            findMySignList(calendarYear + "-" + calendarMonth);
        }
    }


    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("签到");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_sign;
    }
}
