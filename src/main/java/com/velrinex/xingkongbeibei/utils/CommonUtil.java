/*
 * Static helpers shared across screens. They fill request params with the user id and token, and
 * look up provinces, cities and districts by index or by name in the region lists that
 * CityDataObtain fills. They also set up the status bar, request an SMS code and run the button
 * countdown, fetch an agreement page and open it in WebViewActivity, and build NineGridView image
 * lists. The region lists, the update flag and the push device id are mutable static state shared
 * by every caller.
 */
package com.velrinex.xingkongbeibei.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import campusfriends.xgh.com.selector.model.CitySelectModel;

import com.lzy.ninegrid.ImageInfo;
import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.activity.WebViewActivity;
import com.velrinex.xingkongbeibei.model.ImgListModel;
import com.velrinex.xingkongbeibei.model.StoreCourseCommentModel;
import com.velrinex.xingkongbeibei.utils.glide.GlideImgManager;
import com.galdedex.wzh_lib.WzhLibMainApp;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /**
     * Base address prefixed to every request path built in this class.
     */
    private static final String HOST = "https://203.0.113.1:8080";

    /**
     * Aliyun push device id, set by MainApp once the push channel is registered.
     */
    public static String ALI_DEV_ID = "";

    /**
     * Head of the app's own QR text (before the '?'), see QRCodeUtil.getQRCodeString.
     */
    public static final String QR_CODE_HEAD = "xingkongbeibei://forwardScore";

    /**
     * Region lists (filled by CityDataObtain): provinces, the cities of each province and the
     * districts of each city, index for index.
     */
    public static ArrayList<CitySelectModel> provinceList = new ArrayList<>();
    public static ArrayList<ArrayList<CitySelectModel>> cityList = new ArrayList<>();
    public static ArrayList<ArrayList<ArrayList<CitySelectModel>>> districtList = new ArrayList<>();

    /**
     * Whether an update is pending; only stored and read back through the accessors below.
     */
    private static boolean hasUpdate;

    private CommonUtil() {
    }

    /**
     * Puts the signed-in user's "userId" and "tokenAPP" into the request params.
     */
    public static void putUserIdWithToken(Map<String, ? super String> map) {
        // Null id or token is sent as "" rather than omitted. The "? super String" bound lets
        // callers pass a Map<String, Object> too.
        map.put("userId", notNull(MainApp.getId()));
        map.put("tokenAPP", notNull(WzhLibMainApp.getToken()));
    }

    private static String notNull(String s) {
        return s == null ? "" : s;
    }

    public static List<CitySelectModel> getProvinceList() {
        return provinceList;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<List<CitySelectModel>> getCityList() {
        // A cast of the same list object, not a copy; the two-level view reads the same entries as
        // cityList.
        return (List) cityList;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<List<List<CitySelectModel>>> getDistrictList() {
        return (List) districtList;
    }

    /**
     * The get methods index straight into the lists, so an out-of-range index throws
     * IndexOutOfBoundsException; the name lookups below return 0 instead.
     */
    public static CitySelectModel getProvinceModel(int provinceIndex) {
        return provinceList.get(provinceIndex);
    }

    public static CitySelectModel getCityModel(int provinceIndex, int cityIndex) {
        return cityList.get(provinceIndex).get(cityIndex);
    }

    public static CitySelectModel getDistrictModel(int provinceIndex, int cityIndex, int districtIndex) {
        return districtList.get(provinceIndex).get(cityIndex).get(districtIndex);
    }

    /**
     * Index of the province with this name (a name without its "省"/"市" suffix matches too);
     * 0 when there is none.
     */
    public static int getProvinceIndex(String provinceName) {
        return indexOf(provinceList, provinceName);
    }

    public static int getCityIndex(int provinceIndex, String cityName) {
        // An out-of-range province index returns 0 instead of throwing, matching indexOf's
        // not-found value.
        if (provinceIndex < 0 || provinceIndex >= cityList.size()) {
            return 0;
        }
        return indexOf(cityList.get(provinceIndex), cityName);
    }

    public static int getDistrictIndex(int provinceIndex, int cityIndex, String districtName) {
        // Both indices are range-checked before descending, so a stale province or city index
        // gives 0 rather than an exception.
        if (provinceIndex < 0 || provinceIndex >= districtList.size()
                || cityIndex < 0 || cityIndex >= districtList.get(provinceIndex).size()) {
            return 0;
        }
        return indexOf(districtList.get(provinceIndex).get(cityIndex), districtName);
    }

    private static int indexOf(List<CitySelectModel> list, String name) {
        if (list == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        // Exact matches are tried first, so an exact name wins even when an earlier item only
        // matches by prefix.
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getName(), name)) {
                return i;
            }
        }
        // Prefix match in either direction. "广东" finds the item "广东省" (item starts with name), and
        // "广东省" finds an item "广东" (name starts with item). Items with an empty name are skipped,
        // because every string starts with "".
        for (int i = 0; i < list.size(); i++) {
            String itemName = list.get(i).getName();
            if (!TextUtils.isEmpty(itemName) && (itemName.startsWith(name) || name.startsWith(itemName))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Transparent status bar with the content drawn under it (the screens pad their own bar
     * space); darkText asks for dark status bar icons (API 23+).
     */
    public static void setStatusBar(Activity activity, boolean darkText) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_TRANSLUCENT_STATUS is cleared, because while set it draws the system scrim
            // instead of the colour given to setStatusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN places content under the status bar; LAYOUT_STABLE keeps the
            // reported insets fixed when bars show or hide.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19–20 has no setStatusBarColor, so only the translucent flag is available there
            // and darkText has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setHasUpdate(boolean hasUpdate) {
        CommonUtil.hasUpdate = hasUpdate;
    }

    public static boolean isHasUpdate() {
        return hasUpdate;
    }

    public static void loadImg(Context context, ImageView imageView, String url) {
        GlideImgManager.glideLoader(context, url, imageView);
    }

    /**
     * Logistics tracking page of an express company code and waybill number.
     */
    public static String getUrl(String expCode, String expNo) {
        // A null code or number becomes "", so the string never contains "null".
        return "https://m.kuaidi100.com/index_all.html?type=" + notNull(expCode) + "&postid=" + notNull(expNo);
    }

    /**
     * Asks the server to send an SMS code to the phone, then counts 60 s down on the button.
     * type: "1" register, "2" forgotten password, "3" signed-in actions (pay password, withdraw).
     */
    public static void sendCode(final Activity activity, final TextView tvSendCode, String phone, String type) {
        if (TextUtils.isEmpty(phone)) {
            WzhUiUtil.showToast("请输入手机号");
            return;
        }
        // The button is disabled before the request, so repeated taps cannot send several
        // requests. Only onFinish or onError re-enable it.
        tvSendCode.setEnabled(false);
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", type);
        WzhWaitDialog.showDialog(activity);
        WzhOkHttpManager.getInstance().wzhPost(HOST + "/api/publicApiController/sendCode", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                WzhUiUtil.showToast("验证码已发送");
                tvSendCode.setText("60s");
                // 60 s in 1 s steps; the label is set to "60s" at once, so it does not wait for
                // the first tick.
                new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stops ticking once the activity is finishing. In that case onFinish
                        // never runs and the button stays disabled.
                        if (activity.isFinishing()) {
                            cancel();
                            return;
                        }
                        // Rounds up to whole seconds: 59,400 ms left shows "60s", 58,900 shows
                        // "59s", and 400 ms shows "1s". The label therefore never reads "0s"
                        // before onFinish.
                        tvSendCode.setText(((millisUntilFinished + 999) / 1000) + "s");
                    }

                    @Override
                    public void onFinish() {
                        tvSendCode.setText("获取验证码");
                        tvSendCode.setEnabled(true);
                    }
                }.start();
            }

            @Override
            public void onError() {
                // A failed request re-enables the button at once so the user can try again.
                tvSendCode.setEnabled(true);
            }
        });
    }

    /**
     * Opens an agreement / introduction page: type "1" user agreement, "3" recharge agreement,
     * "5" bank card agreement, "6" VIP self-run conditions.
     */
    public static void getIntroInfo(final Activity activity, final String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        WzhWaitDialog.showDialog(activity);
        WzhOkHttpManager.getInstance().wzhPost(HOST + "/api/publicApiController/getIntroInfo", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                String title = "";
                String content = "";
                try {
                    // Expects a JSON object with "title" and "content". optString gives "" for a
                    // missing key.
                    JSONObject jsonObject = new JSONObject(response);
                    title = jsonObject.optString("title");
                    content = jsonObject.optString("content");
                } catch (JSONException e) {
                    // A body that is not JSON is shown as the page content as it stands.
                    content = response;
                }
                if (TextUtils.isEmpty(title)) {
                    // Only type "3" gets the recharge title; every other type, including "5" and
                    // "6", falls back to the user-agreement title.
                    title = TextUtils.equals(type, "3") ? "用户充值协议" : "用户协议";
                }
                WebViewActivity.start(activity, title, content);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * The images of a comment for a NineGridView.
     */
    public static List<ImageInfo> getData(StoreCourseCommentModel model) {
        List<ImageInfo> list = new ArrayList<>();
        // A null model or image list gives an empty list rather than null.
        if (model != null && model.getImgList() != null) {
            for (ImgListModel img : model.getImgList()) {
                ImageInfo info = new ImageInfo();
                info.setBigImageUrl(img.getImg());
                // The same URL serves as thumbnail and full-size image.
                info.setThumbnailUrl(img.getImg());
                list.add(info);
            }
        }
        return list;
    }
}
