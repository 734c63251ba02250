/*
 * Shows the signed-in user's profile page (name, avatar, balance, score and an unread red dot) and
 * sends each tap to the matching screen. initData fills the views from the cached user model and
 * registers with EventBus. Each onResume asks the server for the red-dot count and fresh user
 * info. The fresh info is saved and posted on EventBus, which delivers it back to refreshUserModel
 * to repaint the views. Some taps first fetch data from the server or request contacts permission
 * through PermissionGen under request code 100, which the annotated success and fail callbacks
 * match.
 */
package com.velrinex.xingkongbeibei.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.centre.ExamineStateActivity;
import com.velrinex.xingkongbeibei.activity.home.circle.CircleActivity;
import com.velrinex.xingkongbeibei.activity.home.store.MyCourseActivity;
import com.velrinex.xingkongbeibei.activity.main.LoginActivity;
import com.velrinex.xingkongbeibei.activity.mine.AuthenticationActivity;
import com.velrinex.xingkongbeibei.activity.mine.EditDataActivity;
import com.velrinex.xingkongbeibei.activity.mine.EquityReplacementActivity;
import com.velrinex.xingkongbeibei.activity.mine.MineCodeActivity;
import com.velrinex.xingkongbeibei.activity.mine.MyMessageActivity;
import com.velrinex.xingkongbeibei.activity.mine.MyScoreActivity;
import com.velrinex.xingkongbeibei.activity.mine.PhoneMailListActivity;
import com.velrinex.xingkongbeibei.activity.mine.RecommendStudentsActivity;
import com.velrinex.xingkongbeibei.activity.mine.SettingActivity;
import com.velrinex.xingkongbeibei.activity.mine.balance.BalanceActivity;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.model.MyTeamModel;
import com.velrinex.xingkongbeibei.model.StoreStatusModel;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.dialog.DialogTip;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.util.other.AppManager;
import com.galdedex.wzh_lib.view.WzhCircleImageView;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends BaseFragment {

    @BindView(R.id.rl_msg_root)
    FrameLayout rlMsgRoot;
    @BindView(R.id.iv_mine_msg)
    ImageView ivMineMsg;
    @BindView(R.id.civ_fm_avatar)
    WzhCircleImageView civFmAvatar;
    @BindView(R.id.tv_mine_name)
    TextView tvMineName;
    @BindView(R.id.tv_mine_balance)
    TextView tvMineBalance;
    @BindView(R.id.tv_mine_score)
    TextView tvMineScore;
    @BindView(R.id.tv_mine_course)
    TextView tvMineCourse;
    @BindView(R.id.tv_mine_authentication)
    TextView tvMineAuthentication;
    @BindView(R.id.fl_mine_post)
    RelativeLayout flMinePost;
    @BindView(R.id.fl_mine_rec_student)
    RelativeLayout flMineRecStudent;
    @BindView(R.id.fl_mine_center)
    RelativeLayout flMineCenter;
    @BindView(R.id.fl_mine_code)
    RelativeLayout flMineCode;
    @BindView(R.id.fl_mine_change)
    RelativeLayout flMineChange;
    @BindView(R.id.fl_mine_share)
    RelativeLayout flMineShare;
    @BindView(R.id.fl_mine_setting)
    RelativeLayout flMineSetting;
    @BindView(R.id.view_red_point)
    View viewRedPoint;


    /**
     * Profile shown on the page; refreshUserModel only replaces it once initData has set it to a
     * non-null value.
     */
    private UserModel mUserModel;

    @Override
    protected int viewId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData() {
        // Reads the cached user model kept by MainApp.
        mUserModel = MainApp.getUserModel();
        // With no cached user, the stored user is cleared, the login screen is opened and the open
        // activities are finished; the early return skips all view filling and the EventBus
        // registration below.
        if(mUserModel==null){
            MainApp.removeUserModel(false);
            WzhAppUtil.startActivity(getContext(), LoginActivity.class);
            AppManager.getInstance().finishActivities();
            return;
        }

        // From KitKat on, the message bar's top margin grows by the status bar height, e.g. a top
        // margin of 10px plus a 24px status bar gives 34px; left and bottom margins are set to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rlMsgRoot.getLayoutParams();
            lp.setMargins(0, lp.topMargin + WzhUiUtil.getStatusBarHeight(), lp.rightMargin, 0);
        }

        tvMineName.setText(mUserModel.getNickname());
        WzhUiUtil.loadImage(getContext(), mUserModel.getAvatar(), civFmAvatar, R.mipmap.user_icon_tx);
        // The newline puts the label above the value, so a balance of 12.5 shows the label on one
        // line and "¥12.5" on the next; the score line works the same way with "分" appended.
        tvMineBalance.setText("余额\n¥" + mUserModel.getBalance());
        tvMineScore.setText("积分\n" + mUserModel.getScore() + "分");

        // Registration lets refreshUserModel receive the UserModel that loadUserModel posts.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus subscriber for any posted UserModel, including the one loadUserModel posts after
     * each resume; it repaints the same four views that initData fills.
     */
    @Subscribe
    public void refreshUserModel(UserModel userModel) {
        if (mUserModel != null) {
            mUserModel = userModel;
            tvMineName.setText(mUserModel.getNickname());
            WzhUiUtil.loadImage(getContext(), mUserModel.getAvatar(), civFmAvatar, R.mipmap.user_icon_tx);
            tvMineBalance.setText("余额\n¥" + mUserModel.getBalance());
            tvMineScore.setText("积分\n" + mUserModel.getScore() + "分");
        }
    }

    /**
     * Sends the user id and token and, on success, saves the returned model and broadcasts it; on
     * error nothing happens, so the page keeps its current values.
     */
    private void loadUserModel() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/userApiController/getUserInfo", map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel userModel) {
                // Saving before posting keeps MainApp's cached model in step with what the
                // subscriber draws.
                MainApp.saveUserModel(userModel);
                EventBus.getDefault().post(userModel);
            }

            @Override
            public void onError() {

            }
        });
    }

    /***
     * 请求权限
     */
    private void requestMail() {
        // Both permissions are requested together under code 100; the @PermissionSuccess and
        // @PermissionFail methods are matched by this same code, so changing it means changing
        // them too.
        PermissionGen.needPermission(this, 100,
                new String[]{
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.READ_CONTACTS
                });
    }

    /**
     * Called by PermissionGen when the permissions are granted; opens the contact list screen.
     */
    @PermissionSuccess(requestCode = 100)
    public void mailSuccess() {
        WzhAppUtil.startActivity(getActivity(), PhoneMailListActivity.class);
        L.i("mailSuccess");
    }

    /**
     * Called when the permissions are refused; only shows a toast.
     */
    @PermissionFail(requestCode = 100)
    public void mailFail() {
        WzhUiUtil.showToast("访问通讯录权限已被禁止");
    }

    /**
     * Shows a wait dialog, fetches the user's team and, on success, opens
     * RecommendStudentsActivity with the returned model.
     */
    private void getMyTeam() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(getActivity());
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/userApiController/getMyTeam", map, new WzhRequestCallback<MyTeamModel>() {
            @Override
            public void onResponse(MyTeamModel response) {
                RecommendStudentsActivity.start(getContext(), response);
            }

            @Override
            public void onError() {

            }
        });
    }

    private void getQrCode() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(getActivity());
        // A successful reply opens MineCodeActivity in QR-code mode; only the type constant is
        // passed to it.
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/userApiController/getTwoDimensionCode", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                MineCodeActivity.start(getContext(), MineCodeActivity.TYPE_QR_CODE);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * One handler for every tappable view; the name and the avatar share a case, so both open
     * profile editing.
     */
    @OnClick({R.id.civ_fm_avatar, R.id.tv_mine_name, R.id.tv_mine_balance, R.id.tv_mine_score, R.id.tv_mine_course, R.id.tv_mine_authentication, R.id.fl_mine_post, R.id.fl_mine_rec_student, R.id.fl_mine_center, R.id.fl_mine_code, R.id.fl_mine_change, R.id.fl_mine_share, R.id.fl_mine_setting, R.id.iv_mine_msg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_mine_name:
            case R.id.civ_fm_avatar:
                WzhAppUtil.startActivity(getContext(), EditDataActivity.class);
                break;
            case R.id.tv_mine_balance:
                WzhAppUtil.startActivity(getContext(), BalanceActivity.class);
                break;
            case R.id.tv_mine_score:
                WzhAppUtil.startActivity(getContext(), MyScoreActivity.class);
                break;
            case R.id.tv_mine_course:
                WzhAppUtil.startActivity(getContext(), MyCourseActivity.class);
                break;
            case R.id.iv_mine_msg:
                WzhAppUtil.startActivity(getContext(), MyMessageActivity.class);
                break;
            case R.id.tv_mine_authentication:
                WzhAppUtil.startActivity(getContext(), AuthenticationActivity.class);
                break;
            case R.id.fl_mine_post:
                CircleActivity.start(getContext(), "2");
                break;
            case R.id.fl_mine_rec_student:
                // Logs the user's tiredTotal value, then loads the team screen through getMyTeam.
                L.i(mUserModel.getTiredTotal() + "");
                getMyTeam();
                break;
            case R.id.fl_mine_center:
                // Shows a tip dialog first; only when the callback reports true does it start an
                // ACTION_VIEW intent for the given web address, which leaves the app.
                DialogTip.showTip(getContext(), 2, null, "请下载商家端进行申请", new DialogTip.TipCallback() {
                    @Override
                    public void tipCallback(boolean onClick) {
                        if (onClick) {

                            Uri uri = Uri.parse("http://m.anzhi.com/app_4997_com.velrinex.xingkongbeibeibusiness.html");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                });
                break;
            case R.id.fl_mine_code:
                getQrCode();
                break;
            case R.id.fl_mine_change:
                WzhAppUtil.startActivity(getContext(), EquityReplacementActivity.class);
                break;
            case R.id.fl_mine_share:
                // Asks for consent in the app's own dialog before the system permission request;
                // only a true callback goes on to requestMail.
                DialogTip.showTip(getContext(), 2, null, "是否允许获取通讯录权限", new DialogTip.TipCallback() {
                    @Override
                    public void tipCallback(boolean onClick) {
                        if (onClick) {
                            requestMail();
                        }
                    }
                });
                break;
            case R.id.fl_mine_setting:
                WzhAppUtil.startActivity(getContext(), SettingActivity.class);
                break;
        }
    }

    /**
     * Routes by store status. Status "-2" opens MineCodeActivity in centre mode with 1 when
     * registerType is "1", otherwise with 2 (e.g. registerType "3" gives 2). Any other status
     * opens ExamineStateActivity with that status and the store.
     */
    private void judgeStoreStatus() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(getActivity());
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/storeApiController/judgeStoreStatus", map, new WzhRequestCallback<StoreStatusModel>() {
            @Override
            public void onResponse(StoreStatusModel response) {
                if (TextUtils.equals(response.getStatus(), "-2")) {
                    if (TextUtils.equals(response.getRegisterType(), "1")) {
                        MineCodeActivity.start(getContext(), MineCodeActivity.TYPE_CENTRE, 1);
                    } else {
                        MineCodeActivity.start(getContext(), MineCodeActivity.TYPE_CENTRE, 2);
                    }
                } else {
                    ExamineStateActivity.start(getContext(), response.getStatus(), response.getStore());
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Fetches the unread count and shows or hides the dot; on error the dot keeps its last
     * visibility.
     */
    private void getRedPoint() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/publicApiController/getRedPointCount", map, new WzhRequestCallback<Integer>() {
            @Override
            public void onResponse(Integer response) {
                // Any count above 0 shows the dot; 0 or a negative count hides it with GONE, which
                // also removes its layout space.
                if (response > 0) {
                    viewRedPoint.setVisibility(View.VISIBLE);
                } else {
                    viewRedPoint.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Runs each time the page becomes visible, so the red dot and the profile values changed on
     * other screens appear when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        L.i("onResume");
        getRedPoint();
        loadUserModel();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the fragment is torn down, so EventBus stops delivering UserModel
        // events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
