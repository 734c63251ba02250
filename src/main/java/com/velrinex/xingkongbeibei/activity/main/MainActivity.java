/*
 * Hosts the app's four main tabs in one container and starts background setup. Each tab's fragment
 * is created the first time its tab is chosen, then kept in a map keyed by tab index and reused.
 * initData requests storage permission, styles the status bar, wires the radio group, shows the
 * home tab and loads city data if none is cached. The version check runs only from the
 * storage-permission success callback. The back key is handed to exitApp.
 */
package com.velrinex.xingkongbeibei.activity.main;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.fragment.CourseFragment;
import com.velrinex.xingkongbeibei.fragment.HomeFragment;
import com.velrinex.xingkongbeibei.fragment.MineFragment;
import com.velrinex.xingkongbeibei.fragment.StoreFragment;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.CityDataObtain;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.DownloadApkUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.fl_main_content)
    FrameLayout flMainContent;
    @BindView(R.id.rg_main_menu)
    RadioGroup rgMainMenu;

    /**
     * Tags passed to showFragment so each tab's fragment is identified by a fixed name, one per
     * radio button.
     */
    private final String TAG_HOME = "home";
    private final String TAG_COURSE = "course";
    private final String TAG_STORE = "store";
    private final String TAG_MINE = "mine";
    /**
     * Cache of tab fragments keyed by index 0 to 3, matching the switch in setMainTab; the whole
     * map goes to showFragment with the fragment to display.
     */
    private Map<Integer, Fragment> mainFragmentMap = new HashMap<>();


    @Override
    protected int viewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initTitleBar() {
        rlBaseTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        requestStorage();
        // A status bar failure is only logged, so the listener wiring, first tab and city data
        // below still run.
        try {
            CommonUtil.setStatusBar(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rgMainMenu.setOnCheckedChangeListener(this);
        // The home tab is shown by a direct call, not by checking a radio button, so
        // onCheckedChanged does not fire for the first tab.
        setMainTab(0, TAG_HOME);
        initOptionData();
    }


    /**
     * 获取版本更新
     */
    private void getVersion() {
        DownloadApkUtil downloadApkUtil = new DownloadApkUtil(this);
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        // The result comes back through the listener: onUpdate records a global flag in CommonUtil
        // for other screens to read, and onNoUpdate does nothing.
        downloadApkUtil.loadUpdate(map, "https://203.0.113.10:8080/api/publicApiController/getVersion", new DownloadApkUtil.OnUpdateVersionListener() {
            @Override
            public void onNoUpdate() {

            }

            @Override
            public void onUpdate() {
                CommonUtil.setHasUpdate(true);
            }
        });
    }


    /**
     * Looks up the cached fragment for tabType and builds one only on a miss; for example, the
     * first choice of tab 1 creates a CourseFragment and stores it under key 1, and a later choice
     * of tab 1 reuses that same instance.
     */
    public void setMainTab(int tabType, String tag) {
        Fragment fragment = mainFragmentMap.get(tabType);
        if (fragment == null) {
            switch (tabType) {
                case 0:
                    fragment = new HomeFragment();
                    break;
                case 1:
                    fragment = new CourseFragment();
                    break;
                case 2:
                    fragment = new StoreFragment();
                    break;
                case 3:
                    fragment = new MineFragment();
                    break;
            }
        }
        // Runs on hits too; it stores the same instance again, so the map keeps one fragment per
        // index.
        mainFragmentMap.put(tabType, fragment);
        showFragment(mainFragmentMap, R.id.fl_main_content, fragment, tag);
    }

    private void initOptionData() {
        // City data is fetched only while the province list is empty, so later launches reuse the
        // data already loaded.
        if (CommonUtil.provinceList.size() == 0) {
            CityDataObtain.getCityData(MainApp.getContext());
        }
    }

    /**
     * 获取用户信息
     */
    private void loadUserModel() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/userApiController/getUserInfo", map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel userModel) {
                MainApp.saveUserModel(userModel);
                EventBus.getDefault().post(userModel);
            }

            @Override
            public void onError() {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is routed to the base class's exitApp; every other key gets default
        // handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? exitApp(keyCode) : super.onKeyDown(keyCode, event);
    }

    private void requestStorage() {
        // Request code 100 ties this request to storageSuccess and storageFail below.
        PermissionGen.needPermission(this, 100, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
    }

    @PermissionSuccess(requestCode = 100)
    public void storageSuccess() {
        // The version check starts only once storage access is granted; a denial shows a toast
        // instead.
        getVersion();
    }

    @PermissionFail(requestCode = 100)
    public void storageFail() {
        WzhUiUtil.showToast("权限已被禁止");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id, which matches checkedId, and maps each radio button to its
        // tab index and tag.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_main_home:
                setMainTab(0, TAG_HOME);
                break;
            case R.id.rb_main_course:
                setMainTab(1, TAG_COURSE);
                break;
            case R.id.rb_main_store:
                setMainTab(2, TAG_STORE);
                break;
            case R.id.rb_main_mine:
                setMainTab(3, TAG_MINE);
                break;
        }
    }

}
