/*
 * Shows one course's details and timetable, and lets the user buy it with points. The CourseModel
 * and storeType come in the intent. initData renders them and registers on EventBus, so a posted
 * CourseModel can replace the course on screen. Tapping buy first fetches fresh user info.
 * buyCourse then compares the balance with the price: too few points offers a recharge, and
 * otherwise a PayDialog collects the payment password. makeOrder then places the order, deducts
 * the price locally, saves and broadcasts the updated user, and closes the screen.
 */
package com.velrinex.xingkongbeibei.activity.home.store.day_course;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.mine.balance.RechargeActivity;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.CourseModel;
import com.velrinex.xingkongbeibei.model.TimeModel;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.dialog.DialogTip;
import com.velrinex.xingkongbeibei.utils.dialog.PayDialog;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayCourseDescActivity extends BaseActivity {

    @BindView(R.id.tv_course_name)
    TextView tvCourseName;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_pay_score)
    TextView tvPayScore;
    @BindView(R.id.tv_tip)
    TextView tvTip;

    private CourseModel model;
    private UserModel mUserModel;
    private ScheduleAdapter adapter;
    /**
     * -1 marks that no config percentage has been read yet; getConfig overwrites it from the
     * reply.
     */
    private double percent = -1d;
    private String storeType;


    /**
     * The model is put as a Serializable extra and read back with getSerializableExtra, so
     * CourseModel has to stay Serializable.
     */
    public static void start(Context context, CourseModel model, String type) {
        Intent starter = new Intent(context, DayCourseDescActivity.class);
        starter.putExtra("model", model);
        starter.putExtra("storeType", type);
        context.startActivity(starter);
    }

    @Override
    protected void initTitleBar() {
        // The shared title bar is hidden; the layout's own iv_back view handles going back through
        // onViewClicked.
        rlBaseTitle.setVisibility(View.GONE);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_day_course_desc;
    }

    @Override
    protected void initData() {

        storeType = getIntent().getStringExtra("storeType");
        // setCourseDesc and setInfo both dereference model, so starting this screen without the
        // extra fails with a NullPointerException here.
        model = (CourseModel) getIntent().getSerializableExtra("model");
        setCourseDesc();
        setInfo();
        // Registered after the views are filled; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void setInfo() {
        // Concatenating with an empty string turns the score into text before it is set on the
        // view.
        tvPayScore.setText(model.getScore() + "");
    }

    /**
     * The request sends an empty parameter map. When isPay is true, a successfully parsed reply
     * continues straight into getUserInfo and so into the purchase flow.
     */
    private void getConfig(final boolean isPay) {
        Map<String, String> map = new HashMap<>();
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/publicApiController/getConfig", map, new
                WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        WzhWaitDialog.hideDialog();
                        try {
                            // the config key depends on the store type
                            String p = TextUtils.equals(storeType, "1") ? "servicePointA" : "servicePointB";
                            JSONObject jsonObject = new JSONObject(response);
                            // optDouble gives NaN when the key is missing or not numeric, so
                            // percent can become NaN instead of staying -1.
                            percent = jsonObject.optDouble(p);
                            setInfo();
                            if (isPay) {
                                getUserInfo();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Subscribe
    public void refresh(CourseModel m) {
        if (model != null) {
            model = m;
            setCourseDesc();
        }
    }

    /**
     * Turns a JSON array of {time, content} objects into TimeModel rows. A null or empty string,
     * or text that is not a JSON array, gives an empty list, and missing fields become empty
     * strings through optString.
     */
    private List<TimeModel> getTimeList(String json) {
        List<TimeModel> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    TimeModel timeModel = new TimeModel();
                    timeModel.setTime(jsonObject.optString("time"));
                    timeModel.setContent(jsonObject.optString("content"));
                    list.add(timeModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private void setCourseDesc() {
        // Vertical scrolling is turned off, so the timetable list does not scroll on its own.
        rvList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A new adapter is built on each call, so a model replaced through refresh brings its own
        // timetable rows.
        adapter = new ScheduleAdapter(getTimeList(model.getJson()));
        rvList.hasFixedSize();
        rvList.setAdapter(adapter);

        tvAge.setText(model.getAge());
        tvScore.setText("" + model.getScore());
        tvTime.setText(model.getCycle());
        tvCourseName.setText(model.getName());
    }

    private void buyCourse() {
        double payScore = model.getScore();
        L.i("" + payScore);
        // mUserModel is set only in getUserInfo's success path, so buyCourse must run after it. A
        // balance of 80 against a price of 100 brings up the recharge prompt, while a balance of
        // exactly 100 goes on to payment.
        if (mUserModel.getScore() < payScore) {
            DialogTip.showTip(this, 2, null, "积分不足是否充值?", new DialogTip.TipCallback() {
                @Override
                public void tipCallback(boolean onClick) {
                    // RechargeActivity opens only when the user confirms the tip dialog.
                    if (onClick) {
                        WzhAppUtil.startActivity(DayCourseDescActivity.this, RechargeActivity.class);
                    }
                }
            });

        } else {
            PayDialog dialog = new PayDialog(this, new PayDialog.onFinishListener() {
                @Override
                public void onFinish(String psw) {
                    // The password entered in the dialog becomes the passwordPay parameter of the
                    // order request.
                    makeOrder(psw);
                }
            });
            dialog.showDialog();
        }
    }

    private void makeOrder(String pwd) {
        Map<String, String> map = new HashMap<>();

        CommonUtil.putUserIdWithToken(map);
        map.put("courseId", model.getId());
        map.put("passwordPay", pwd);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/courseApiController/makeOrderB", map, new
                WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        WzhUiUtil.showToast("购买成功");

                        // The balance is reduced locally by the course price rather than fetched
                        // again, e.g. 150 minus 100 leaves 50. It is then saved and posted on the
                        // bus so that subscribers see the new balance.
                        mUserModel.setScore(mUserModel.getScore() - model.getScore());
                        MainApp.saveUserModel(mUserModel);
                        EventBus.getDefault().post(mUserModel);
                        finish();
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Success saves the returned user and continues to buyCourse. A null reply removes the stored
     * user through MainApp.removeUserModel(true) and stops the purchase.
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/userApiController/getUserInfo", map, new
                WzhRequestCallback<UserModel>() {
                    @Override
                    public void onResponse(UserModel response) {
                        if (response != null) {
                            MainApp.saveUserModel(response);
                            mUserModel = response;
                            buyCourse();
                        } else {
                            MainApp.removeUserModel(true);
                        }

                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in initData, so the bus no longer delivers CourseModel
        // events to this activity.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_buy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // A tap on buy starts the chain getUserInfo, then buyCourse, then makeOrder.
            case R.id.tv_buy:
                getUserInfo();
                break;
        }
    }

    /**
     * Timetable rows are display-only; taps and load-more do nothing.
     */
    private class ScheduleAdapter extends WzhBaseAdapter<TimeModel> {
        public ScheduleAdapter(List<TimeModel> listData) {
            super(listData, R.layout.item_day_course_schedule, false);
        }

        @Override
        protected void loadMoreData() {

        }

        @Override
        protected void onItemClick(View view, TimeModel timeModel, int position) {

        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, TimeModel timeModel, int position) {
            holder.setText(R.id.tv_time, timeModel.getTime());
            holder.setText(R.id.tv_content, timeModel.getContent());
        }
    }
}
