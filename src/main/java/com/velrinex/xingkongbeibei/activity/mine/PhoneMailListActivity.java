/*
 * Lists the phone's contacts with a letter index and shows which of them are registered users, so
 * the user can invite the ones who are not. initData wires the adapter and letter bar, then
 * getMobile reads the contacts on a worker thread, sorts them, asks the server which numbers are
 * registered, and posts the list to the adapter on the main thread. The server reply is matched
 * back onto mailList by phone number, and the adapter is refreshed again. Tapping a row's invite
 * button calls recommendUser, whose success marks that row as sent. The search icon hands the
 * adapter's current list to SearchMailListActivity.
 */
package com.velrinex.xingkongbeibei.activity.mine;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.PhoneMailUserModel;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.glide.GlideImgManager;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhGson;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhFormatUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhCircleImageView;
import com.galdedex.wzh_lib.view.WzhQuickBarView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneMailListActivity extends BaseActivity {

	@BindView(R.id.rv_list)
	SwipeMenuRecyclerView rvList;
	@BindView(R.id.srl_list)
	WzhSwipeRefreshLayout srlList;
	@BindView(R.id.fl_list)
	FrameLayout flList;
	@BindView(R.id.fl_fi_content)
	FrameLayout flFiContent;
	@BindView(R.id.tv_fi_tip)
	TextView tvFiTip;
	@BindView(R.id.wqv_fi_bar)
	WzhQuickBarView wqvFiBar;
	private SearchFriendRecyclerAdapter mSearchFriendRecyclerAdapter;
	private LinearLayoutManager mLinearLayoutManager;
	/**
	 * Shared between the worker thread in getMobile and the network callbacks; getMobile replaces
	 * it, and the callbacks update its entries in place.
	 */
	private List<PhoneMailUserModel> mailList = new ArrayList<>();

	@Override
	protected void initTitleBar() {
		tvBaseCenterTitle.setText("通讯录");
		ivBaseRight.setVisibility(View.VISIBLE);
		ivBaseRight.setImageResource(R.mipmap.contacts_icon_search5);
	}

	@Override
	protected int viewId() {
		return R.layout.activity_phone_mail_list;
	}

	@Override
	protected void initData() {
		mSearchFriendRecyclerAdapter = new SearchFriendRecyclerAdapter(null);
		mLinearLayoutManager = new LinearLayoutManager(this);
		rvList.setLayoutManager(mLinearLayoutManager);
		rvList.setAdapter(mSearchFriendRecyclerAdapter);
		// Pull-to-refresh is turned off because the list is loaded once, from getMobile.
		srlList.setEnabled(false);
		getMobile();
		wqvFiBar.setOnWordChangerListener(mOnWordChangerListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_base_right:
			// Opening search with no rows would pass an empty or null list, so the user gets a
			// toast instead.
			if (mSearchFriendRecyclerAdapter == null || mSearchFriendRecyclerAdapter.getListData() == null || mSearchFriendRecyclerAdapter.getListData().size() == 0) {
				WzhUiUtil.showToast("暂无数据");
				return;
			}
			// The adapter's list is sent as the Serializable extra "list", so its runtime list
			// type must be serializable.
			WzhAppUtil.startActivity(getAppContext(), SearchMailListActivity.class, null, null, new String[]{"list"}, new Serializable[]{(Serializable) mSearchFriendRecyclerAdapter.getListData()});
			break;
		}
	}

	/**
	 * 推荐用户
	 */
	private void recommendUser(String phone, int position) {
		Map<String, String> map = new HashMap<>();
		CommonUtil.putUserIdWithToken(map);
		map.put("phone", phone);
		WzhWaitDialog.showDialog(this);
		WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/publicApiController/sendEMS", map, new WzhRequestCallback<String>() {
			@Override
			public void onResponse(String json) {
				// position is the one captured when the row was bound, so it points at the same
				// entry only while the list has not been re-sorted or replaced.
				mSearchFriendRecyclerAdapter.getListData().get(position).setSend(true);
				// Passing the model as payload redraws only this row, which now shows the sent
				// style and "已邀请" text.
				mSearchFriendRecyclerAdapter.notifyItemChanged(position, mSearchFriendRecyclerAdapter.getListData().get(position));
				WzhUiUtil.showToast("已发送邀请");
			}

			@Override
			public void onError() {
			}
		});
	}


	private void addInvite(String userId, int position) {

	}

	/**
	 * 查询通讯录
	 */
	private void getMobile() {
		WzhWaitDialog.showDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread because the contacts query can be slow; the result is
				// null when the query returns no cursor.
				mailList = getContactFromMobile(getAppContext());
				if (WzhFormatUtil.hasList(mailList)) {
					// Relies on PhoneMailUserModel being Comparable; the adapter's letter headers
					// assume equal initials end up next to each other.
					Collections.sort(mailList);
					// The request is asynchronous, so the main-thread refresh below usually shows
					// the list before registration data arrives; the callback refreshes again once
					// it does.
					loadRegisteredContacts();
					WzhUiUtil.postMainThread(new Runnable() {
						@Override
						public void run() {
							mSearchFriendRecyclerAdapter.refreshListData(mailList);
							WzhWaitDialog.hideDialog();
						}
					});
				} else {
					WzhWaitDialog.hideDialog();
					WzhUiUtil.showToast("暂无联系人");
				}
			}
		}).start();
	}

	/**
	 * 从手机通讯录中获取联系人，查询失败时返回 null
	 */
	public List<PhoneMailUserModel> getContactFromMobile(Context context) {
		List<PhoneMailUserModel> phoneContacts = null;
		// 获取手机联系人
		int index = 0;
		// The Phone data table has one row per phone number, so a contact with two numbers yields
		// two entries.
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			phoneContacts = new ArrayList<>();
			while (cursor.moveToNext()) {
				String mailName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));// 人名
				String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));// 手机号
				String photo_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_URI));// 头像uri

				if (TextUtils.isEmpty(phone)) {
					continue;
				}
				// Strips spaces and dashes before the length check; "138 1234-5678" becomes
				// "13812345678" (11 characters) and is kept.
				phone = phone.replace(" ", "").replace("-", "");
				// Shorter numbers are dropped; "5551234" (7 characters) never reaches the list. A
				// "+86" number such as "+8613812345678" (14) passes here and is trimmed to 11
				// below.
				if (phone.length() < 11) {
					continue;
				}
				PhoneMailUserModel mPhoneMailUserModel = new PhoneMailUserModel();
				mPhoneMailUserModel.setMailName(mailName);
				if (!TextUtils.isEmpty(photo_uri)) {
					mPhoneMailUserModel.setPhotoId(photo_uri);
				}
				if (phone.contains("+86")) {
					phone = phone.replace("+86", "");
				}
				mPhoneMailUserModel.setPhone(phone);
				// index counts only kept rows, so it is the entry's place in the unsorted list,
				// before Collections.sort.
				mPhoneMailUserModel.setIndex(index);
				phoneContacts.add(mPhoneMailUserModel);
				index++;
			}
			cursor.close();
		}
		return phoneContacts;
	}

	private String getPhoneList() {
		JSONArray jsonArray = new JSONArray();
		// A null or empty mailList gives "[]"; otherwise the result looks like
		// [{"phone":"13812345678"}].
		for (int i = 0; mailList != null && i < mailList.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("phone", mailList.get(i).getPhone());
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray.toString();
	}

	/**
	 * 查询已注册的联系人
	 */
	private void loadRegisteredContacts() {
		Map<String, String> map = new HashMap<>();
		CommonUtil.putUserIdWithToken(map);
		map.put("json", getPhoneList());
		L.i("getPhoneList=" + getPhoneList());
		WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/publicApiController/getRegistInfo", map, new WzhRequestCallback<String>() {
			@Override
			public void onResponse(String json) {
				L.i(json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					for (int i = 0; i < mailList.size(); i++) {
						// The reply is read as an object keyed by phone number; optString gives ""
						// for a missing key, so unregistered contacts keep a null user.
						if (!TextUtils.isEmpty(jsonObject.optString(mailList.get(i).getPhone()))) {
							// The value under each number is itself parsed as a UserModel, which
							// switches that row to its registered layout.
							mailList.get(i).setUser(WzhGson.fromJson(jsonObject.optString(mailList.get(i).getPhone()), UserModel.class));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mSearchFriendRecyclerAdapter.refreshListData(mailList);
			}

			@Override
			public void onError() {
			}
		});
	}

	private WzhQuickBarView.OnWordChangerListener mOnWordChangerListener = new WzhQuickBarView.OnWordChangerListener() {
		@Override
		public void onWordChanger(String word) {
			if (mSearchFriendRecyclerAdapter == null) {
				return;
			}
			List<PhoneMailUserModel> listData = mSearchFriendRecyclerAdapter.getListData();
			if (!WzhFormatUtil.hasList(listData)) {
				return;
			}
			for (int i = 0; i < listData.size(); i++) {
				// Compares the first pinyin character as stored, not upper-cased, against the
				// letter from the bar; the first match wins.
				char first = listData.get(i).getMailNamePinYin().charAt(0);
				String c = first + "";
				if (word.equals(c)) {
					mLinearLayoutManager.scrollToPositionWithOffset(i, 0);
					mLinearLayoutManager.setStackFromEnd(true);
					break;
				}
			}
			tvFiTip.setVisibility(View.VISIBLE);
			tvFiTip.setText(word);
			// Clears every pending callback and message on the app-wide handler, so fast letter
			// changes keep the tip visible until one second after the last change.
			MainApp.getHandler().removeCallbacksAndMessages(null);
			MainApp.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tvFiTip.setVisibility(View.INVISIBLE);
				}
			}, 1000);
		}
	};


	private class SearchFriendRecyclerAdapter extends WzhBaseAdapter<PhoneMailUserModel> {

		public SearchFriendRecyclerAdapter(List<PhoneMailUserModel> listData) {
			super(listData, R.layout.item_recycler_mail_list, false);
		}

		@Override
		protected void updateItemView(WzhBaseViewHolder holder, PhoneMailUserModel model, int position) {
			WzhCircleImageView img_mail_list_head = holder.getView(R.id.img_mail_list_head);
			TextView tv_mail_list_name = holder.getView(R.id.tv_mail_list_name);
			TextView tv_mail_list_app_name = holder.getView(R.id.tv_mail_list_app_name);
			TextView tv_mail_list_btn = holder.getView(R.id.tv_mail_list_btn);
			TextView tvIndex = holder.getView(R.id.tv_item_fi_index);
			// Shows the letter header only for the first row, or when the initial differs from the
			// row above; for "an", "bo", "bai" the headers read A, B, then hidden.
			if (!TextUtils.isEmpty(model.getMailNamePinYin())) {
				String pinyin = model.getMailNamePinYin();
				char upperCase = pinyin.toUpperCase().charAt(0);
				if (position > 0) {
					PhoneMailUserModel lastModel = getListData().get(position - 1);
					String lastPinYin = lastModel.getMailNamePinYin().toUpperCase();
					char lastUpperCase = lastPinYin.charAt(0);
					tvIndex.setVisibility(upperCase == lastUpperCase ? View.GONE : View.VISIBLE);
				} else {
					tvIndex.setVisibility(View.VISIBLE);
				}
				tvIndex.setText(String.valueOf(upperCase));
			}
			tv_mail_list_name.setText(model.getMailName());

			// A non-null user means the server matched this number: the row shows the nickname and
			// avatar and hides the invite button.
			if (model.getUser() != null) {
				tv_mail_list_app_name.setText("星空布洛：" + model.getUser().getNickname());
				if (!TextUtils.isEmpty(model.getUser().getAvatar())) {
					GlideImgManager.glideLoader(PhoneMailListActivity.this.getAppContext(), model.getUser().getAvatar(), img_mail_list_head);
				}
				tv_mail_list_btn.setVisibility(View.GONE);
			} else {
				tv_mail_list_btn.setVisibility(View.VISIBLE);
				tv_mail_list_app_name.setText("暂未成为星空布洛用户");
			}
			if (model.isSend()) {
				tv_mail_list_btn.setBackgroundResource(R.drawable.gary_round_5);
				tv_mail_list_btn.setText("已邀请");
			} else {
				tv_mail_list_btn.setBackgroundResource(R.drawable.blue_round_5_normal);
				tv_mail_list_btn.setText("邀请");
			}
			// The listener is re-attached on each bind, and it skips rows already marked as sent
			// so the same contact is not invited twice from this screen.
			tv_mail_list_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!getListData().get(position).isSend()) {
						recommendUser(getListData().get(position).getPhone(), position);
					}
				}
			});
		}

		@Override
		protected void onItemClick(View view, PhoneMailUserModel model, int position) {
		}

		@Override
		protected void loadMoreData() {

		}
	}

}
