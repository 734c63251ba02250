/*
 * Filters a contact list, passed in as the Serializable "list" extra, while the user types or
 * presses the keyboard's search action. search() rebuilds mList from mListAll and hands it to the
 * adapter. Input containing CJK ideographs is matched against each contact's name, and other input
 * against the name's pinyin, case-insensitively. Each result row shows the contact and, if they
 * are already an app user, that user's nickname and avatar; otherwise it shows an invite button.
 * Tapping invite posts the phone number to the server and, on success, marks that row as sent and
 * redraws it.
 */
package com.velrinex.xingkongbeibei.activity.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.PhoneMailUserModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.glide.GlideImgManager;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhPinyinUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhCircleImageView;
import com.galdedex.wzh_lib.view.WzhWaitDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles the keyboard search action itself, through onEditorAction.
 */
public class SearchMailListActivity extends BaseActivity implements TextView.OnEditorActionListener {
    @BindView(R.id.et_agree_search_friend)
    EditText et_agree_search_friend;
    @BindView(R.id.iv_back)
    ImageView iv_base_back;
    /**
     * Holds the current matches that the adapter shows; search() clears and refills it.
     */
    private List<PhoneMailUserModel> mList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Holds the full list taken from the intent; it stays null if the extra is missing, and
     * search() then refuses to run.
     */
    private List<PhoneMailUserModel> mListAll = new ArrayList<>();
    private SearchFriendRecyclerAdapter mSearchFriendRecyclerAdapter;
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_search_local_data;
    }

    @Override
    protected void initData() {
        this.rlBaseTitle.setVisibility(View.GONE);
        this.mListAll = (List) getIntent().getSerializableExtra("list");
        this.iv_base_back.setOnClickListener(this);
        // The adapter starts with no data and gets mList through refreshListData().
        this.mSearchFriendRecyclerAdapter = new SearchFriendRecyclerAdapter(null);
        this.mLinearLayoutManager = new LinearLayoutManager(this);
        this.rvList.setLayoutManager(this.mLinearLayoutManager);
        this.rvList.setAdapter(this.mSearchFriendRecyclerAdapter);
        this.et_agree_search_friend.setOnEditorActionListener(this);
        this.et_agree_search_friend.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field empties the results without calling search(), so the "enter
                // something" toast appears only when the search key is pressed on an empty field.
                if (TextUtils.isEmpty(editable.toString())) {
                    mList.clear();
                    mSearchFriendRecyclerAdapter.refreshListData(mList);
                    return;
                }
                // Every edit reruns the whole filter over mListAll.
                search(editable.toString());
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(this.et_agree_search_friend.getText().toString());
        }
        // Returning true marks every editor action as handled, so the keyboard's default handling
        // never runs.
        return true;
    }

    private class SearchFriendRecyclerAdapter extends WzhBaseAdapter<PhoneMailUserModel> {
        @Override
        protected void loadMoreData() {
        }

        @Override
        protected void onItemClick(View view, PhoneMailUserModel obj, int position) {
        }

        public SearchFriendRecyclerAdapter(List<PhoneMailUserModel> listData) {
            super(listData, R.layout.item_recycler_mail_list, false);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder viewHolder, final PhoneMailUserModel obj, final int position) {
            WzhCircleImageView img_mail_list_head = viewHolder.getView(R.id.img_mail_list_head);
            TextView tv_mail_list_name = viewHolder.getView(R.id.tv_mail_list_name);
            TextView tv_mail_list_app_name = viewHolder.getView(R.id.tv_mail_list_app_name);
            TextView tv_mail_list_btn = viewHolder.getView(R.id.tv_mail_list_btn);
            tv_mail_list_name.setText(obj.getMailName());
            // A non-null user means the contact is already an app user: its nickname is shown, its
            // avatar is loaded only when non-empty, and the invite button is hidden.
            if (obj.getUser() != null) {
                tv_mail_list_app_name.setText("星空布洛：" + obj.getUser().getNickname());
                if (!TextUtils.isEmpty(obj.getUser().getAvatar())) {
                    GlideImgManager.glideLoader(SearchMailListActivity.this.getAppContext(), obj.getUser().getAvatar(), img_mail_list_head);
                }
                tv_mail_list_btn.setVisibility(View.GONE);
            } else {
                tv_mail_list_btn.setVisibility(View.VISIBLE);
                tv_mail_list_app_name.setText("暂未成为选大学用户");
            }
            // The sent or unsent styling is applied even when the button is hidden above.
            if (obj.isSend()) {
                tv_mail_list_btn.setBackgroundResource(R.drawable.gray_round_5dp);
                tv_mail_list_btn.setText("已邀请");
            } else {
                tv_mail_list_btn.setBackgroundResource(R.drawable.blue_round_5_normal);
                tv_mail_list_btn.setText("邀请");
            }
            tv_mail_list_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is read from the adapter's list at click time, using the position
                    // captured when the row was bound, so only unsent contacts trigger a request.
                    if (!getListData().get(position).isSend()) {
                        recommendUser(getListData().get(position).getPhone(), position);
                    }
                }
            });
        }
    }

    // Chinese input is matched against the names, other input against their pinyin
    private void search(final String keyword) {
        // Empty input and a missing full list each show a toast and leave the current results as
        // they are.
        if (TextUtils.isEmpty(keyword)) {
            WzhUiUtil.showToast("请输入搜索的内容");
        } else if (this.mListAll == null) {
            WzhUiUtil.showToast("数据有误无法搜索");
        } else {
            this.mList.clear();
            // For example, "张" contains an ideograph and is matched against names directly, while
            // "zh" is matched against getPinYin() of each name.
            if (isContainChinese(keyword)) {
                for (int i = 0; i < this.mListAll.size(); i++) {
                    if (checkStr(keyword, this.mListAll.get(i).getMailName())) {
                        matching(i);
                    }
                }
                L.i("包含中文+搜索结果" + this.mList.size());
                this.mSearchFriendRecyclerAdapter.refreshListData(this.mList);
                // The early return keeps the pinyin loop below from also running for Chinese
                // input.
                return;
            }
            for (int i = 0; i < this.mListAll.size(); i++) {
                boolean checkStr = checkStr(keyword, WzhPinyinUtil.getPinYin(this.mListAll.get(i).getMailName()));
                String str = "不匹配";
                if (checkStr) {
                    str = "匹配";
                    matching(i);
                }
                L.i("不包含中文+搜索过程" + keyword + " " + str);
            }
            this.mSearchFriendRecyclerAdapter.refreshListData(this.mList);
        }
    }

    private boolean checkStr(String key, String data) {
        // A case-insensitive substring test; an empty or null key or data never matches.
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(data) && data.toLowerCase().contains(key.toLowerCase());
    }

    private void matching(int i) {
        // Duplicates are detected by getIndex(), not by object identity, so two entries sharing an
        // index add only the first.
        if (!isExistence(this.mListAll.get(i).getIndex())) {
            this.mList.add(this.mListAll.get(i));
        }
    }

    private boolean isExistence(int index) {
        for (int i = 0; i < this.mList.size(); i++) {
            if (index == this.mList.get(i).getIndex()) {
                return true;
            }
        }
        return false;
    }

    private boolean isContainChinese(final String str) {
        // The class covers the ideographs from U+4E00 to U+9FA5, and find() succeeds if any single
        // character is in it, so "李a" counts as Chinese.
        final Matcher m = Pattern.compile("[一-龥]").matcher(str);
        return m.find();
    }

    private void recommendUser(final String phone, final int position) {
        final Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("phone", phone);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/publicApiController/sendEMS", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(final String response) {
                // Marks the item in the adapter's own list, which is mList, and redraws only that
                // row so its button switches to the sent style.
                mSearchFriendRecyclerAdapter.getListData().get(position).setSend(true);
                mSearchFriendRecyclerAdapter.notifyItemChanged(position, mSearchFriendRecyclerAdapter.getListData().get(position));
                WzhUiUtil.showToast("已发送邀请");
            }

            @Override
            public void onError() {
            }
        });
    }

    private void addInvite(final String toId, final int position) {
    }

    @OnClick({R.id.tv_cancel})
    public void onViewClicked() {
        finish();
    }
}
