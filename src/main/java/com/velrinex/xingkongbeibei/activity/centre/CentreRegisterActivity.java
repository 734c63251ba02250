/*
 * Collects and submits a store application of one of two kinds, chosen by the "type" extra. With
 * TYPE_JOIN the form shows the address, store area, team and three photo sections; with TYPE_VIP
 * it shows the shareholder count instead. initData reads the extras, toggles the sections and,
 * when an earlier OpenStoreModel is passed, pre-fills the form through setData. Address, service
 * types and photos are chosen in other screens, whose results arrive as broadcasts that overwrite
 * the shared fields. The commit button runs check() and then applyStore(), which posts every field
 * and opens the review state screen on a response.
 */
package com.velrinex.xingkongbeibei.activity.centre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseReceiverActivity;
import com.velrinex.xingkongbeibei.model.AddressModel;
import com.velrinex.xingkongbeibei.model.OpenStoreModel;
import com.velrinex.xingkongbeibei.model.ServiceListModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.TextViewSetTextUtils;
import com.velrinex.xingkongbeibei.utils.UrlUtils;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加盟店、会员自营店申请
 */
public class CentreRegisterActivity extends BaseReceiverActivity {

    @BindView(R.id.et_register_name)
    EditText etRegisterName;
    @BindView(R.id.rb_register_man)
    RadioButton rbRegisterMan;
    @BindView(R.id.rb_register_women)
    RadioButton rbRegisterWomen;
    @BindView(R.id.rg_register_gender)
    RadioGroup rgRegisterGender;
    @BindView(R.id.tv_register_address)
    TextView tvRegisterAddress;
    @BindView(R.id.rl_register_address)
    RelativeLayout rlRegisterAddress;
    @BindView(R.id.tv_register_service_type)
    TextView tvRegisterServiceType;
    @BindView(R.id.ll_register_service_type)
    RelativeLayout llRegisterServiceType;
    @BindView(R.id.tv_register_add_business_licence)
    TextView tv_register_add_business_licence;
    @BindView(R.id.ll_register_add_business_licence)
    RelativeLayout llRegisterAddBusinessLicence;
    @BindView(R.id.tv_register_add_contract)
    TextView tv_register_add_contract;
    @BindView(R.id.ll_register_add_contract)
    RelativeLayout llRegisterAddContract;
    @BindView(R.id.tv_register_add_environmental_pic)
    TextView tv_register_add_environmental_pic;
    @BindView(R.id.ll_register_add_environmental_pic)
    RelativeLayout llRegisterAddEnvironmentalPic;
    @BindView(R.id.btn_register_commit)
    Button btnRegisterCommit;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.et_register_store_acreage)
    EditText etRegisterStoreAcreage;
    @BindView(R.id.ll_register_store_acreage)
    LinearLayout llRegisterStoreAcreage;
    @BindView(R.id.et_register_teacher_team)
    EditText etRegisterTeacherTeam;
    @BindView(R.id.ll_register_teacher_team)
    LinearLayout llRegisterTeacherTeam;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.et_register_shareholder_num)
    EditText etRegisterShareholderNum;
    @BindView(R.id.ll_register_shareholder_num)
    LinearLayout llRegisterShareholderNum;
    /**
     * Null until setData fills it from the passed model or a select_address_sub broadcast replaces
     * it; the location getters below fall back to "" while it is null.
     */
    private AddressModel mAddressModel;
    /**
     * Selected service types. The displayed label is joined from their names and the request value
     * from their ids, so both always reflect the same list.
     */
    private List<ServiceListModel> listSelect;
    /**
     * Current images of each photo section, handed to AddPhotoActivity as the existing selection.
     * They are filled by the size helpers in setData or replaced by the matching broadcast.
     */
    private ArrayList<String> licenceImgList, contractImgList, evPicImgList;

    /**
     * 申请类型 1 加盟店 2 自营店
     */
    private int type;
    /**
     * Sent as the "type" request parameter. Also the default when the extra is missing.
     */
    public static final int TYPE_JOIN = 1;
    public static final int TYPE_VIP = 2;
    /**
     * Joined photo strings posted as license, lease and envment. They start empty, so check()
     * rejects a join application until setData or a broadcast sets them.
     */
    private String licence = "", contract = "", evPic = "";

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a non-Activity context to start this screen. The model may be
     * null for a new application. It is read back with getSerializableExtra, so it travels as a
     * Serializable.
     */
    public static void start(Context mContext, int type, OpenStoreModel mOpenStoreModel) {
        Intent mIntent = new Intent(mContext, CentreRegisterActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("type", type);
        mIntent.putExtra("model", mOpenStoreModel);
        mContext.startActivity(mIntent);
    }

    private OpenStoreModel mOpenStoreModel;

    @Override
    protected int viewId() {
        return R.layout.activity_join_apply;
    }

    @Override
    protected void initData() {
        // Only TYPE_VIP shows the shareholder row and only TYPE_JOIN shows the other rows. Any
        // other value hides both sets but is validated in check() like TYPE_VIP, because check()
        // tests only for TYPE_JOIN.
        type = getIntent().getIntExtra("type", TYPE_JOIN);
        mOpenStoreModel = (OpenStoreModel) getIntent().getSerializableExtra("model");
        tvBaseCenterTitle.setText(type == TYPE_JOIN ? "加盟店申请" : "会员自营店申请");
        llRegisterShareholderNum.setVisibility(type == TYPE_VIP ? View.VISIBLE : View.GONE);
        rlRegisterAddress.setVisibility(type == TYPE_JOIN ? View.VISIBLE : View.GONE);
        llRegisterStoreAcreage.setVisibility(type == TYPE_JOIN ? View.VISIBLE : View.GONE);
        llRegisterTeacherTeam.setVisibility(type == TYPE_JOIN ? View.VISIBLE : View.GONE);
        llRegisterAddBusinessLicence.setVisibility(type == TYPE_JOIN ? View.VISIBLE : View.GONE);
        llRegisterAddContract.setVisibility(type == TYPE_JOIN ? View.VISIBLE : View.GONE);
        llRegisterAddEnvironmentalPic.setVisibility(type == TYPE_JOIN ? View.VISIBLE : View.GONE);
        setData();
    }

    @Override
    protected void initTitleBar() {

    }

    /**
     * 给页面设置之前的数据
     */
    private void setData() {
        // Without a model nothing is pre-filled, and the fields keep their initial empty values.
        if (mOpenStoreModel != null) {
            TextViewSetTextUtils.setText(etRegisterName, mOpenStoreModel.getName());
            TextViewSetTextUtils.setText(etRegisterStoreAcreage, mOpenStoreModel.getStoreArea());
            TextViewSetTextUtils.setText(etRegisterTeacherTeam, mOpenStoreModel.getTeam());
            TextViewSetTextUtils.setText(etRegisterShareholderNum, mOpenStoreModel.getVipNum());
            // Only "2" selects the women button. Any other value, null included, selects the man
            // button, which matches the "1"/"2" mapping in getGender.
            if (TextUtils.equals(mOpenStoreModel.getGender(), "2")) {
                rbRegisterMan.setChecked(false);
                rbRegisterWomen.setChecked(true);
            } else {
                rbRegisterMan.setChecked(true);
                rbRegisterWomen.setChecked(false);
            }

            // On the first call the address holder is null, so one is created and filled from the
            // model's location fields. This lets check() and the location getters see the earlier
            // address without the user choosing it again.
            if (mAddressModel == null) {
                mAddressModel = new AddressModel();
            }
            mAddressModel.setProvinceId(mOpenStoreModel.getProvId());
            mAddressModel.setCityId(mOpenStoreModel.getCityId());
            mAddressModel.setDistrictId(mOpenStoreModel.getDistId());
            mAddressModel.setAddress(mOpenStoreModel.getAddress());
            mAddressModel.setLng(mOpenStoreModel.getLng());
            mAddressModel.setLat(mOpenStoreModel.getLat());
            TextViewSetTextUtils.setText(tvRegisterAddress, mOpenStoreModel.getAddress());

            // The earlier service list becomes the current selection, so both the label and the
            // ids sent later come from it.
            listSelect = mOpenStoreModel.getCatlogList();
            TextViewSetTextUtils.setText(tvRegisterServiceType, getServiceNames());
            // The model's raw photo strings are kept and posted unchanged unless a photo broadcast
            // replaces them.
            licence = mOpenStoreModel.getLicense();
            contract = mOpenStoreModel.getLease();
            evPic = mOpenStoreModel.getEnvment();
            // Each size helper also fills its image list as a side effect. Unlike the receiver,
            // these lines always set the count, even "0", and never hide the view.
            TextViewSetTextUtils.setText(tv_register_add_business_licence, "" + getLicenceSize());
            TextViewSetTextUtils.setText(tv_register_add_contract, "" + getContractSize());
            TextViewSetTextUtils.setText(tv_register_add_environmental_pic, "" + getEvPicSize());
        }
    }

    /**
     * Parses the model's license string with UrlUtils.getUrlList. It dereferences mOpenStoreModel,
     * so it is only called from setData inside the null check.
     */
    private int getLicenceSize() {
        licenceImgList = UrlUtils.getUrlList(mOpenStoreModel.getLicense());
        return licenceImgList.size();
    }

    private int getContractSize() {
        contractImgList = UrlUtils.getUrlList(mOpenStoreModel.getLease());
        return contractImgList.size();
    }

    private int getEvPicSize() {
        evPicImgList = UrlUtils.getUrlList(mOpenStoreModel.getEnvment());
        return evPicImgList.size();
    }

    /**
     * For example, names "A" and "B" give "A,," before trimming and "A,B" after, since the last
     * character is cut. A null or empty list skips the cut and returns "".
     */
    private String getServiceNames() {
        String serviceNames = "";
        if (listSelect != null) {
            for (int i = 0; i < listSelect.size(); i++) {
                serviceNames += listSelect.get(i).getName() + ",";
            }
            if (!TextUtils.isEmpty(serviceNames))
                serviceNames = serviceNames.substring(0, serviceNames.length() - 1);
        }
        return serviceNames;
    }

    /**
     * Each chooser screen is started with the current selection. Results come back as broadcasts
     * handled in initBroadcastReceiver rather than as activity results. The photo screens are
     * started from the application context.
     */
    @OnClick({R.id.rl_register_address, R.id.ll_register_service_type, R.id.ll_register_add_business_licence, R.id.ll_register_add_contract, R.id.ll_register_add_environmental_pic, R.id.btn_register_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_register_address:
                CentreRegisterServiceActivity.start(this, CentreRegisterServiceActivity.TYPE_ADDRESS, mAddressModel);
                break;
            case R.id.ll_register_service_type:
                CentreRegisterServiceActivity.start(this, CentreRegisterServiceActivity.TYPE_SERVICE_TYPE, listSelect);
                break;
            case R.id.ll_register_add_business_licence:
                AddPhotoActivity.start(MainApp.getContext(), 1, 1, licenceImgList);
                break;
            case R.id.ll_register_add_contract:
                AddPhotoActivity.start(MainApp.getContext(), 2, 9, contractImgList);
                break;
            case R.id.ll_register_add_environmental_pic:
                AddPhotoActivity.start(MainApp.getContext(), 3, 9, evPicImgList);
                break;
            case R.id.btn_register_commit:
                // applyStore runs only when every check for the current type passes.
                if (check()) {
                    applyStore();
                }
                break;
        }
    }

    /**
     * Always returns an empty string, so every request carries an empty storeId.
     */
    private String getStoreId() {
        return "";
    }

    private void applyStore() {
        // Every field is sent whatever the type. Rows hidden for this type still send whatever
        // text they hold, for example values pre-filled from the model.
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("storeId", getStoreId());
        map.put("type", type + "");
        map.put("name", etRegisterName.getText().toString());
        // Gives "1" when the man button is checked and "2" otherwise.
        map.put("gender", getGender());
        map.put("provId", getProvinceId());
        map.put("cityId", getCityId());
        map.put("distId", getDistrictId());
        map.put("address", getAddress());
        map.put("lng", getLng());
        map.put("lat", getLat());
        map.put("serviceType", getServiceIds());
        map.put("storeArea", etRegisterStoreAcreage.getText().toString());
        map.put("team", etRegisterTeacherTeam.getText().toString());
        map.put("vipNum", etRegisterShareholderNum.getText().toString());
        map.put("license", licence);
        map.put("lease", contract);
        map.put("envment", evPic);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/storeApiController/applyStore", map, new WzhRequestCallback<OpenStoreModel>() {
            @Override
            public void onResponse(OpenStoreModel respond) {
                // The state screen receives "1" and the returned model. finish() then removes the
                // form from the back stack.
                ExamineStateActivity.start(MainApp.getContext(), "1", respond);
                finish();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns false, so the
     * user sees one message at a time. A name is always required. A join application needs an
     * address, services, area, team and all three photo strings; any other type needs services and
     * the shareholder count.
     */
    private boolean check() {
        if (TextUtils.isEmpty(etRegisterName.getText().toString())) {
            WzhUiUtil.showToast("请先输入姓名");
            return false;
        }
        if (type == TYPE_JOIN) {
            // Only latitude, province id and address text are required here. Longitude, city and
            // district may be empty and are then sent as "".
            if (mAddressModel == null || TextUtils.isEmpty(mAddressModel.getLat()) || TextUtils.isEmpty(mAddressModel.getProvinceId()) || TextUtils.isEmpty(mAddressModel.getAddress())) {
                WzhUiUtil.showToast("请先选择服务地址");
                return false;
            }
            if (TextUtils.isEmpty(getServiceIds())) {
                WzhUiUtil.showToast("请先选择服务项目");
                return false;
            }
            if (TextUtils.isEmpty(etRegisterStoreAcreage.getText().toString())) {
                WzhUiUtil.showToast("请输入店铺面积");
                return false;
            }
            if (TextUtils.isEmpty(etRegisterTeacherTeam.getText().toString())) {
                WzhUiUtil.showToast("请输入师资团队");
                return false;
            }
            if (TextUtils.isEmpty(licence)) {
                WzhUiUtil.showToast("请添加营业执照");
                return false;
            }
            if (TextUtils.isEmpty(contract)) {
                WzhUiUtil.showToast("请添加租赁合同");
                return false;
            }
            if (TextUtils.isEmpty(evPic)) {
                WzhUiUtil.showToast("请添加环境照");
                return false;
            }
        } else {
            if (TextUtils.isEmpty(getServiceIds())) {
                WzhUiUtil.showToast("请先选择服务项目");
                return false;
            }
            if (TextUtils.isEmpty(etRegisterShareholderNum.getText().toString())) {
                WzhUiUtil.showToast("请输入股东数量");
                return false;
            }
        }

        return true;
    }

    /**
     * Each location getter returns "" when the holder is null or the field is empty, so these
     * request entries are never null.
     */
    private String getProvinceId() {
        return mAddressModel != null && !TextUtils.isEmpty(mAddressModel.getProvinceId()) ? mAddressModel.getProvinceId() : "";
    }

    private String getCityId() {
        return mAddressModel != null && !TextUtils.isEmpty(mAddressModel.getCityId()) ? mAddressModel.getCityId() : "";
    }

    private String getDistrictId() {
        return mAddressModel != null && !TextUtils.isEmpty(mAddressModel.getDistrictId()) ? mAddressModel.getDistrictId() : "";
    }

    private String getAddress() {
        return mAddressModel != null && !TextUtils.isEmpty(mAddressModel.getAddress()) ? mAddressModel.getAddress() : "";
    }

    private String getLng() {
        return mAddressModel != null && !TextUtils.isEmpty(mAddressModel.getLng()) ? mAddressModel.getLng() : "";
    }

    private String getLat() {
        return mAddressModel != null && !TextUtils.isEmpty(mAddressModel.getLat()) ? mAddressModel.getLat() : "";
    }

    /**
     * Same joining as getServiceNames but with ids, for the request. For example, ids 3 and 7 give
     * "3,7". An empty selection gives "", which check() rejects.
     */
    private String getServiceIds() {
        String serviceIds = "";
        if (listSelect != null) {
            for (int i = 0; i < listSelect.size(); i++) {
                serviceIds += listSelect.get(i).getId() + ",";
            }
        }
        if (!TextUtils.isEmpty(serviceIds)) {
            serviceIds = serviceIds.substring(0, serviceIds.length() - 1);
        }
        return serviceIds;
    }

    /**
     * Gives "2" whenever the man button is not checked, including when neither button is checked.
     */
    private String getGender() {
        return rbRegisterMan.isChecked() ? "1" : "2";
    }

    @Override
    protected BroadcastReceiver initBroadcastReceiver() {
        // Each action replaces exactly one piece of form state with the chooser's result and
        // refreshes its label.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "select_address_sub":
                        if (intent != null) {
                            // The whole address holder is swapped for the broadcast's model, so
                            // values that setData copied from the earlier application are dropped.
                            mAddressModel = (AddressModel) intent.getSerializableExtra("model");
                            TextViewSetTextUtils.setText(tvRegisterAddress, mAddressModel.getAddress());
                        }
                        break;
                    case "select_server_sub":
                        if (intent != null) {
                            // Replaces the whole selection and rebuilds the label the same way
                            // getServiceNames does.
                            listSelect = (List<ServiceListModel>) intent.getSerializableExtra("list");
                            String strType = "";
                            for (int i = 0; i < listSelect.size(); i++) {
                                strType += listSelect.get(i).getName() + ",";
                            }
                            if (!TextUtils.isEmpty(strType)) {
                                strType = strType.substring(0, strType.length() - 1);
                            }
                            TextViewSetTextUtils.setText(tvRegisterServiceType, strType);
                        }
                        break;
                    case "select_business_license":
                        if (intent != null) {
                            // "str" holds the joined string that is posted, and "list" holds the
                            // images reopened in the chooser. A null list counts as zero, and a
                            // zero count hides the count view instead of showing "0".
                            licence = intent.getStringExtra("str");
                            licenceImgList = (ArrayList<String>) intent.getSerializableExtra("list");
                            int licenceSize = 0;
                            if (licenceImgList != null) {
                                licenceSize = licenceImgList.size();
                            }
                            if (licenceSize > 0) {
                                tv_register_add_business_licence.setText("" + licenceSize);
                                tv_register_add_business_licence.setVisibility(View.VISIBLE);
                            } else {
                                tv_register_add_business_licence.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case "select_contract":
                        if (intent != null) {
                            // Same pattern as the licence case: "str" becomes the posted lease
                            // value, and the count shows only when the list is non-empty.
                            contract = intent.getStringExtra("str");
                            contractImgList = (ArrayList<String>) intent.getSerializableExtra("list");
                            int contractSize = 0;
                            if (contractImgList != null) {
                                contractSize = contractImgList.size();
                            }
                            if (contractSize > 0) {
                                tv_register_add_contract.setText("" + contractSize);
                                tv_register_add_contract.setVisibility(View.VISIBLE);
                            } else {
                                tv_register_add_contract.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case "select_environmental_science":
                        if (intent != null) {
                            // Same pattern again for the environment photos, which are posted as
                            // envment.
                            evPic = intent.getStringExtra("str");
                            evPicImgList = (ArrayList<String>) intent.getSerializableExtra("list");
                            int picSize = 0;
                            if (evPicImgList != null) {
                                picSize = evPicImgList.size();
                            }
                            if (picSize > 0) {
                                tv_register_add_environmental_pic.setText("" + picSize);
                                tv_register_add_environmental_pic.setVisibility(View.VISIBLE);
                            } else {
                                tv_register_add_environmental_pic.setVisibility(View.GONE);
                            }
                        }
                        break;

                }
            }
        };
    }

    @Override
    protected IntentFilter initIntentFilter() {
        // Lists the five actions the receiver handles, one per case in onReceive. An action added
        // here also needs a matching case there, or its broadcast changes nothing.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("select_address_sub");
        intentFilter.addAction("select_server_sub");
        intentFilter.addAction("select_contract");
        intentFilter.addAction("select_environmental_science");
        intentFilter.addAction("select_business_license");
        return intentFilter;
    }

}
