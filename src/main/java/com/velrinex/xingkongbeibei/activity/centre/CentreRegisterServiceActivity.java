/*
 * Shows one screen in one of two modes chosen by the launch intent's "type" extra: editing a store
 * address, or picking service types from a list fetched from the server. initData hides the views
 * of the other mode and either fills the address fields from the passed model or creates the grid
 * adapter and starts the fetch. The address mode opens SelectAddressActivity and takes its result
 * back through the "select_address" local broadcast; the service mode marks fetched items whose
 * ids match a passed-in selection. submit() validates the current mode's input and returns it by
 * sending a local broadcast ("select_address_sub" or "select_server_sub") before finishing.
 */
package com.velrinex.xingkongbeibei.activity.centre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import campusfriends.xgh.com.selector.utils.DataHelper;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseReceiverActivity;
import com.velrinex.xingkongbeibei.model.AddressModel;
import com.velrinex.xingkongbeibei.model.ServiceListModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.TextViewSetTextUtils;
import com.velrinex.xingkongbeibei.utils.glide.GlideImgManager;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CentreRegisterServiceActivity extends BaseReceiverActivity {

    /**
     * Mode values read from the "type" extra; any value other than TYPE_SERVICE_TYPE is treated as
     * the address mode when choosing which views, title and actions to use.
     */
    public static final int TYPE_ADDRESS = 0X001;
    public static final int TYPE_SERVICE_TYPE = 0X002;
    @BindView(R.id.tv_crs_address)
    TextView tv_crs_address;
    @BindView(R.id.ll_crs_address)
    LinearLayout llCrsAddress;
    @BindView(R.id.et_crs_address_detail)
    EditText etCrsAddressDetail;
    @BindView(R.id.btn_crs_commit)
    Button btnCrsCommit;
    @BindView(R.id.rv_crs_type)
    RecyclerView rvCrsType;
    @BindView(R.id.ll_crs_address_detail)
    LinearLayout llCrsAddressDetail;
    /**
     * Fixed in initData from the intent and read by submit() to pick which validation and
     * broadcast to run.
     */
    private int type;
    private ServiceTypeAdapter adapter;
    private List<ServiceListModel> list;
    private AddressModel mAddressModel;
    private DataHelper helper;//仅仅用来查找

    /**
     * Holds the caller's earlier choices, compared only by id against the fetched items; after a
     * successful submit it is replaced by the new selection before being broadcast.
     */
    private List<ServiceListModel> listSelect;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context such as the
     * application context; the model goes in as a Serializable extra, so AddressModel must be
     * serializable.
     */
    public static void start(Context mContext, int type, AddressModel mAddressModel) {
        Intent intent = new Intent(mContext, CentreRegisterServiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("model", mAddressModel);
        mContext.startActivity(intent);
    }

    /**
     * The cast to Serializable means the list passed must itself be a serializable List
     * implementation, for example ArrayList, or the cast throws before the activity starts.
     */
    public static void start(Context mContext, int type, List<ServiceListModel> listSelect) {
        Intent intent = new Intent(mContext, CentreRegisterServiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("list", (Serializable) listSelect);
        mContext.startActivity(intent);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_centre_res_service;
    }

    @Override
    protected void initData() {
        helper = new DataHelper(this);
        // A missing "type" extra falls back to the address mode; the two other extras are read
        // regardless of mode and are simply null when the caller did not supply them.
        type = getIntent().getIntExtra("type", TYPE_ADDRESS);
        mAddressModel = (AddressModel) getIntent().getSerializableExtra("model");
        listSelect = (List<ServiceListModel>) getIntent().getSerializableExtra("list");
        // The right-hand title action is shown only in service mode and shares onClick with the
        // bound views, so its click reaches submit() through the tv_base_right case.
        tvBaseCenterTitle.setText(type == TYPE_ADDRESS ? "店铺地址" : "服务项目");
        tvBaseRight.setVisibility(type == TYPE_SERVICE_TYPE ? View.VISIBLE : View.GONE);
        tvBaseRight.setText("完成");
        tvBaseRight.setOnClickListener(this);
        llCrsAddress.setVisibility(type == TYPE_ADDRESS ? View.VISIBLE : View.GONE);
        llCrsAddressDetail.setVisibility(type == TYPE_ADDRESS ? View.VISIBLE : View.GONE);
        btnCrsCommit.setVisibility(type == TYPE_ADDRESS ? View.VISIBLE : View.GONE);
        rvCrsType.setVisibility(type == TYPE_SERVICE_TYPE ? View.VISIBLE : View.GONE);
        // Only one branch runs, so the adapter exists only in service mode and the address fields
        // are filled only in address mode.
        if (type == TYPE_SERVICE_TYPE) {
            getList();
        } else {
            setAddressData();
        }

    }

    /**
     * Does nothing when no model was passed or received, leaving the address text and detail field
     * empty; it also runs again each time a "select_address" broadcast arrives.
     */
    private void setAddressData() {
        if (mAddressModel != null) {
            TextViewSetTextUtils.setText(tv_crs_address, "地址：", getProvinceName(), getCityName(), getDistrictName());
            TextViewSetTextUtils.setText(etCrsAddressDetail, mAddressModel.getAddress());
        }

    }

    // 名称为空时按省市县id查出名称
    private String getProvinceName() {
        // Dereferences mAddressModel without a check, so callers must ensure it is non-null first,
        // as setAddressData does.
        return !TextUtils.isEmpty(mAddressModel.getProvinceName()) ? mAddressModel.getProvinceName() : helper.getProvinceName(mAddressModel.getProvinceId());
    }

    private String getCityName() {
        return !TextUtils.isEmpty(mAddressModel.getCityName()) ? mAddressModel.getCityName() : helper.getCityName(mAddressModel.getCityId());
    }

    private String getDistrictName() {
        return !TextUtils.isEmpty(mAddressModel.getDistrictName()) ? mAddressModel.getDistrictName() : helper.getDistrictName(mAddressModel.getDistrictId());
    }

    private void getList() {
        // The adapter starts with no data and is attached before the request so onResponse can
        // fill it; the grid shows two items per row.
        adapter = new ServiceTypeAdapter(null);
        rvCrsType.setLayoutManager(new GridLayoutManager(this, 2));
        rvCrsType.setAdapter(adapter);
        getServiceList();
    }

    @Override
    protected void initTitleBar() {

    }

    private void getServiceList() {
        Map<String, String> map = new HashMap<>();
        // Adds the user id and token to the request parameters; the request carries nothing else.
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/storeApiController/getServiceList", map, new WzhRequestCallback<List<ServiceListModel>>() {
            @Override
            public void onResponse(List<ServiceListModel> respond) {
                // The fetched list becomes the activity's list, which the adapter's clicks and
                // getSelectedServices both read and modify.
                list = respond;
                // Marks each previous selection on the first fetched item with the same id; for
                // example previous ids {3} against fetched ids {1, 3, 5} sets select only on the
                // item with id 3, and an id absent from the fetch is ignored.
                if (listSelect != null) {
                    for (int i = 0; i < listSelect.size(); i++) {
                        for (int j = 0; j < list.size(); j++) {
                            if (TextUtils.equals(list.get(j).getId(), listSelect.get(i).getId())) {
                                list.get(j).setSelect(true);
                                break;
                            }
                        }
                    }
                }
                adapter.refreshListData(list);
            }

            @Override
            public void onError() {

            }
        });

    }


    /**
     * Only the address row and commit button are bound here by annotation; the title's right
     * action reaches this method through the listener set in initData.
     */
    @OnClick({R.id.ll_crs_address, R.id.btn_crs_commit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_base_right:
                submit();
                break;
            case R.id.ll_crs_address:
                // The chosen address is not returned directly: SelectAddressActivity's result
                // arrives later as the "select_address" broadcast handled by the receiver below.
                SelectAddressActivity.start(MainApp.getContext(), mAddressModel);
                break;
            case R.id.btn_crs_commit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        L.i("type=" + type);
        // Service mode requires at least one selected item; otherwise a toast is shown and the
        // screen stays open.
        if (type == TYPE_SERVICE_TYPE) {
            // getSelectedServices rebuilds a new list from list on every call.
            if (getSelectedServices().size() > 0) {
                listSelect = getSelectedServices();
                Intent intent = new Intent("select_server_sub");
                intent.putExtra("list", (Serializable) listSelect);
                LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(intent);
                finish();
            } else {
                WzhUiUtil.showToast("请选择服务项目");
            }
        } else if (type == TYPE_ADDRESS) {
            // The address counts as chosen only when the model exists and both its latitude and
            // province id are non-empty; for example a model with a latitude but an empty province
            // id still shows the "choose address first" toast.
            if (mAddressModel != null && !TextUtils.isEmpty(mAddressModel.getLat()) && !TextUtils.isEmpty(mAddressModel.getProvinceId())) {
                // TextUtils.isEmpty checks only length, so a detail consisting of spaces passes
                // this check and is stored as is.
                if (TextUtils.isEmpty(etCrsAddressDetail.getText().toString())) {
                    WzhUiUtil.showToast("请输入详细地址");
                } else {
                    // The detail text is written into the model before broadcasting, so the
                    // receiver gets the region fields and the typed detail in one object.
                    mAddressModel.setAddress(etCrsAddressDetail.getText().toString());
                    Intent intent = new Intent("select_address_sub");
                    intent.putExtra("model", mAddressModel);
                    LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(intent);
                    finish();
                }
            } else {
                WzhUiUtil.showToast("请先选择地址");
            }

        }
    }

    /**
     * Returns the selected items in display order, or an empty list when none are selected or the
     * list has not arrived.
     */
    private List<ServiceListModel> getSelectedServices() {
        List<ServiceListModel> select = new ArrayList<>();
        // The null check sits in the loop condition so a submit before the fetch returns yields an
        // empty list instead of throwing.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                select.add(list.get(i));
            }
        }

        return select;
    }


    private class ServiceTypeAdapter extends WzhBaseAdapter<ServiceListModel> {

        public ServiceTypeAdapter(List<ServiceListModel> listData) {
            super(listData, R.layout.item_service_type_iv, false);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, ServiceListModel service, int position) {
            // The ll_select view is the selected-state marker, shown or hidden from the item's
            // select flag on every bind so recycled rows do not keep a stale state.
            LinearLayout ll_select = holder.getView(R.id.ll_select);
            ImageView img_big = holder.getView(R.id.img_big);
            TextView tv_title = holder.getView(R.id.tv_title);
            GlideImgManager.glideLoader(MainApp.getContext(), service.getIcon(), img_big);
            TextViewSetTextUtils.setText(tv_title, service.getName());
            if (service.isSelect()) {
                ll_select.setVisibility(View.VISIBLE);
            } else {
                ll_select.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onItemClick(View view, ServiceListModel service, int position) {
            // Toggles the flag on the activity's list at this position, which assumes the adapter
            // rows are in the same order as the list handed to refreshListData; notifyItemChanged
            // then rebinds only that row.
            if (service.isSelect()) {
                list.get(position).setSelect(false);
                notifyItemChanged(position);
            } else {
                list.get(position).setSelect(true);
                notifyItemChanged(position);
            }
        }

        @Override
        protected void loadMoreData() {

        }
    }

    @Override
    protected BroadcastReceiver initBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only "select_address" is handled; it replaces the whole address model and
                // redraws the address fields, discarding any detail typed but not yet submitted.
                switch (intent.getAction()) {
                    case "select_address":
                        if (intent != null) {
                            mAddressModel = (AddressModel) intent.getSerializableExtra("model");
                            setAddressData();
                        }
                        break;
                    default:
                        break;
                }

            }
        };
    }

    @Override
    protected IntentFilter initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // The filter contains just this one action, matching the single case handled by the
        // receiver.
        intentFilter.addAction("select_address");
        return intentFilter;
    }
}
