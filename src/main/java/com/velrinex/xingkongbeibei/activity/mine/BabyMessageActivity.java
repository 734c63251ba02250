/*
 * Lists the user's babies from a paged server endpoint, with pull-to-refresh, load-more and
 * server-side delete, and lets the user add one new baby at a time. The isAdd flag drives the add
 * flow. While it is true the title button offers to add. The first tap appends an empty pending
 * row and flips the flag. The second tap validates and uploads. The pending row's values live in
 * activity fields rather than the row model: babyname from a text watcher, birthday from the date
 * picker, avatarFile from the photo result. On a successful upload addBaby and onActivityResult
 * write to the last list entry, which the code treats as the pending row.
 */
package com.velrinex.xingkongbeibei.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.BabyMessageModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.view.datepicker.CustomDatePicker;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhImgUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 宝宝信息
 */
public class BabyMessageActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    /**
     * Holds the list shown by the adapter and the current page number used by every load request.
     */
    private WzhLoadNetData<BabyMessageModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;
    private AddBabyAdapter adapter;


    /**
     * True means no pending row exists; false means a pending row was appended and the title
     * button acts as confirm.
     */
    private boolean isAdd = true;
    private CustomDatePicker customDatePicker;
    /**
     * Today's date in yyyy-MM-dd form, used as the picker's starting value when a row has no
     * birthday.
     */
    private String date;
    /**
     * Row index the date picker writes to; set in showDateDialog before the picker opens and read
     * in its callback.
     */
    private int position;

    /**
     * Name, birthday and avatar for the pending upload; cleared after a successful add.
     */
    private String babyname;
    private String birthday;
    private File avatarFile;

    @Override
    protected void initData() {
        // Created before the load view is attached, because loadData and loadResult read it.
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList, this);
        initDatePicker();
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("宝宝信息");
        tvBaseRight.setVisibility(View.VISIBLE);
        tvBaseRight.setText("添加");
    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    /**
     * First load through the WzhLoadUi listener; it is not a page append.
     */
    @Override
    public void loadData() {
        loadBabyMessage(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    /**
     * The adapter is created once on the first success over the shared list; later successes only
     * notify it. The refresh listener is set again on every call.
     */
    @Override
    public void initSuccess() {
        if (adapter == null) {
            adapter = new AddBabyAdapter(mWzhLoadNetData.getRefreshList());
            rvList.setLayoutManager(new LinearLayoutManager(this));
            rvList.hasFixedSize();
            rvList.setAdapter(adapter);
        } else {
            //防止数据错乱和position错位
            if (rvList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !rvList.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            }
        }

        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 0 so the non-load-more request reloads from the first page.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadBabyMessage(false);
            }
        });
    }

    /**
     * Sends the current page with a fixed page size of 10. isLoadMore lets setRefreshList tell a
     * refresh from an append, and both outcomes call loadDataFinish so the load UI updates on
     * errors as well.
     */
    private void loadBabyMessage(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");

        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/userApiController/getBabyList", map, new WzhRequestCallback<List<BabyMessageModel>>() {
            @Override
            public void onResponse(List<BabyMessageModel> response) {
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    /**
     * Deletes on the server by id, then removes the same model object from the local list. Every
     * row is then rebound so that the positions captured in the click listeners match the shorter
     * list.
     */
    private void delBaby(final BabyMessageModel babyMessageModel) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("babyId", babyMessageModel.getId());
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/userApiController/delBaby", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                mWzhLoadNetData.getRefreshList().remove(babyMessageModel);
                adapter.refreshListData(mWzhLoadNetData.getRefreshList());
                adapter.notifyItemRangeChanged(0, mWzhLoadNetData.getRefreshList().size());
                WzhUiUtil.showToast("删除成功");
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Binds each row. Saved rows show server values and are editable only while isAdd is false. A
     * row with no name is treated as the pending row.
     */
    private class AddBabyAdapter extends WzhBaseAdapter<BabyMessageModel> {

        public AddBabyAdapter(List<BabyMessageModel> listData) {
            super(listData, R.layout.item_edit_baby, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, final BabyMessageModel babyMessageModel, final int position) {
            EditText etName = holder.getView(R.id.edt_baby_name);
            // a recycled field may still carry the watcher of the new baby's row it showed before
            etName.removeTextChangedListener((TextWatcher) etName.getTag());
            // A row that already has a name is locked while isAdd is true, meaning no pending row
            // exists, and unlocked otherwise.
            if (!TextUtils.isEmpty(babyMessageModel.getName())) {
                L.i("NAME != NULL");
                etName.setText(babyMessageModel.getName());
                if (isAdd) {
                    etName.setEnabled(false);
                } else {
                    etName.setEnabled(true);
                }
            } else {
                // An unnamed row shows babyname and copies every edit back into it. The watcher is
                // kept in the view tag so the next bind can remove it.
                L.i("NAME = NULL   " + babyname);
                etName.setText(babyname);
                etName.setEnabled(true);
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        babyname = charSequence.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                etName.setTag(watcher);
                etName.addTextChangedListener(watcher);
            }

            TextView tv_born = holder.getView(R.id.tv_baby_born);

            if (!TextUtils.isEmpty(babyMessageModel.getBirthday())) {
                tv_born.setText(babyMessageModel.getBirthday());
                if (isAdd) {
                    tv_born.setEnabled(false);
                } else {
                    tv_born.setEnabled(true);
                }

            } else {
                // Placeholder example shown when the row has no birthday yet.
                tv_born.setText("如2017-11-12");
                tv_born.setEnabled(true);
            }

            tv_born.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    L.i("onClick");
                    // An empty birthday makes showDateDialog open the picker at today's date.
                    showDateDialog(babyMessageModel.getBirthday(), position);
                }
            });
            holder.getView(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    L.i(position + "");
                    // A pending row exists only locally, so it is removed without a server call
                    // and the screen returns to add mode.
                    if (babyMessageModel.isAdd()) {
                        mWzhLoadNetData.getRefreshList().remove(babyMessageModel);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(0, mWzhLoadNetData.getRefreshList().size());
                        tvBaseRight.setText("添加");
                        isAdd = true;
                    } else {
                        // The last saved baby is never deleted. Example: two saved rows plus a
                        // pending row give size 3, and 3-1=2 allows the delete; one saved row plus
                        // a pending row gives 2-1=1, so nothing happens.
                        if (!isAdd) {
                            // 添加的只剩下最后一条时不删除
                            if ((getListData().size() - 1) != 1) {
                                delBaby(babyMessageModel);
                            }
                        } else {
                            if (getListData().size() != 1) {
                                delBaby(babyMessageModel);
                            }
                        }
                    }
                }
            });

            // Shows the locally chosen avatar file if there is one, otherwise the default icon.
            // The image view is clickable only while isAdd is false.
            if (babyMessageModel.getAvatarFile() != null) {
                WzhUiUtil.loadImage(BabyMessageActivity.this, babyMessageModel.getAvatarFile(), holder.getView(R.id.iv_baby), R.mipmap.data_icon_tx);
                if (isAdd) {
                    holder.getView(R.id.iv_baby).setEnabled(false);
                } else {
                    holder.getView(R.id.iv_baby).setEnabled(true);
                }
            } else {
                WzhUiUtil.loadImage(BabyMessageActivity.this, "", holder.getView(R.id.iv_baby), R.mipmap.data_icon_tx);
                if (isAdd) {
                    holder.getView(R.id.iv_baby).setEnabled(false);
                } else {
                    holder.getView(R.id.iv_baby).setEnabled(true);
                }
            }

            // Loaded after the block above, so a server avatar URL takes precedence over the local
            // file or default icon.
            if (!TextUtils.isEmpty(babyMessageModel.getAvatar())) {
                WzhUiUtil.loadImage(BabyMessageActivity.this, babyMessageModel.getAvatar(), holder.getView(R.id.iv_baby), R.mipmap.data_icon_tx);
            }
            holder.getView(R.id.iv_baby).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The photo picked after this tap is applied in onActivityResult to the last
                    // row, whichever row was tapped.
                    requestPhoto();
                }
            });
        }

        @Override
        protected void onItemClick(View view, BabyMessageModel babyMessageModel, int position) {

        }

        /**
         * 刷新数据
         */
        public void refreshDate(String date, int position) {
            // Also fills the shared birthday field, so a date picked on any row counts as the
            // pending birthday in checkData.
            birthday = date;
            getListData().get(position).setBirthday(date);
            // Passing the model as the payload rebinds just this row.
            notifyItemChanged(position, getListData().get(position));
        }

        @Override
        protected void loadMoreData() {
            L.i("loadMoreData");
            // Advances the page counter before requesting, so the next request fetches the
            // following page and appends it.
            mWzhLoadNetData.mCurrentNetPage++;
            loadBabyMessage(true);
        }
    }

    /**
     * Formats the current time with a date part and a time part, keeps the date part as the
     * default, and limits the picker from a fixed start up to now. Time selection is hidden and
     * looping is turned off.
     */
    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());

        date = now.split(" ")[0];

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // Drops the time part of the picked value and writes the date into the row stored
                // in position. The adapter exists by then, since rows are only shown after the
                // first successful load.
                adapter.refreshDate(time.split(" ")[0], position);
            }
        }, "2010-01-01 00:00", now);

        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);
    }

    private void showDateDialog(final String dateStr, int pos) {
        // Stored before the picker opens so the callback knows which row to update.
        this.position = pos;
        if (TextUtils.isEmpty(dateStr)) {
            customDatePicker.show(date);
        } else {
            customDatePicker.show(dateStr);
        }
    }

    private void requestPhoto() {
        String[] params = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA};
        // Request code 100 matches the PermissionSuccess and PermissionFail handlers below.
        PermissionGen.needPermission(this, 100, params);
    }

    /**
     * 校验用户数据
     */
    private void checkData() {
        // Checks the shared pending fields, not the row model, with the name checked before the
        // birthday.
        if (TextUtils.isEmpty(babyname)) {
            WzhUiUtil.showToast("请输入宝宝的姓名");
        } else if (TextUtils.isEmpty(birthday)) {
            WzhUiUtil.showToast("请选择宝宝的生日");
        } else {
            addBaby();
        }
    }

    /**
     * Uploads the pending baby as a multipart form; the avatar part is added only when a photo was
     * chosen.
     */
    private void addBaby() {
        Map<String, Object> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("name", babyname);
        map.put("birthday", birthday);
        if (avatarFile != null) {
            map.put("avatar", avatarFile);
        }
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPostFile("https://203.0.113.1:8080/api/userApiController/editBaby", map, new WzhRequestCallback<BabyMessageModel>() {
            @Override
            public void onResponse(BabyMessageModel response) {
                //更新item
                babyname = "";
                birthday = "";
                avatarFile = null;
                mWzhLoadNetData.getRefreshList().get(mWzhLoadNetData.getRefreshList().size() - 1).setAdd(false);
                mWzhLoadNetData.getRefreshList().get(mWzhLoadNetData.getRefreshList().size() - 1).setId(response.getId());
                mWzhLoadNetData.getRefreshList().get(mWzhLoadNetData.getRefreshList().size() - 1).setName(response.getName());
                mWzhLoadNetData.getRefreshList().get(mWzhLoadNetData.getRefreshList().size() - 1).setBirthday(response.getBirthday());
                mWzhLoadNetData.getRefreshList().get(mWzhLoadNetData.getRefreshList().size() - 1).setAvatar(response.getAvatar());
                // Rebinds the last row so it shows the saved values in locked form now that isAdd
                // is true again.
                adapter.notifyItemChanged(mWzhLoadNetData.getRefreshList().size() - 1, mWzhLoadNetData.getRefreshList().get(mWzhLoadNetData.getRefreshList().size() - 1));
                tvBaseRight.setText("添加");
                isAdd = true;
                WzhUiUtil.showToast("添加成功");
            }

            @Override
            public void onError() {

            }
        });
    }

    @PermissionSuccess(requestCode = 100)
    public void photoSuccess() {
        WzhUiUtil.showAlbumCameraDialog(this, null);
    }

    @PermissionFail(requestCode = 100)
    public void photoFail() {
        WzhUiUtil.showToast("相机权限已被禁止");
    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data        回调后刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results are ignored before any file is resolved.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        File imgFile = WzhImgUtil.getAlbumAndCameraFile(this, requestCode, resultCode, data);
        if (imgFile == null || !imgFile.exists()) {
            return;
        }

        // The image is set on the last row for display and kept in avatarFile for the upload in
        // addBaby.
        mWzhLoadNetData.getRefreshList().get(mWzhLoadNetData.getRefreshList().size() - 1).setAvatarFile(imgFile);
        adapter.notifyItemChanged(mWzhLoadNetData.getRefreshList().size() - 1, mWzhLoadNetData.getRefreshList().get(mWzhLoadNetData.getRefreshList().size() - 1));
        avatarFile = imgFile;
    }

    /**
     * The title button toggles between the two add steps. The first tap appends an empty pending
     * row, resets babyname and switches the label to confirm. The next tap runs checkData.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_base_right:
                if (isAdd) {
                    tvBaseRight.setText("确认");
                    isAdd = false;
                    BabyMessageModel messageModel = new BabyMessageModel();
                    messageModel.setAdd(true);
                    mWzhLoadNetData.getRefreshList().add(messageModel);
                    babyname = "";
                    adapter.notifyItemInserted(mWzhLoadNetData.getRefreshList().size() - 1);
                } else {
                    checkData();
                }
                break;
        }
    }
}
