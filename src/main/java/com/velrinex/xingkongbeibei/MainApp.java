/*
 * Sets up the application process and keeps the signed-in user in one static field shared by the
 * whole app. onCreate starts the init service, stores the context, registers this class as the
 * HTTP manager's logout listener and registers with Alibaba cloud push. When push registration
 * succeeds and a user id is present, the push device id is posted to the server. The static
 * helpers read, persist, clear and broadcast the user. Clearing also disconnects and logs out of
 * RongIM and can send the user back to LoginActivity.
 */
package com.velrinex.xingkongbeibei;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.velrinex.xingkongbeibei.activity.main.LoginActivity;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.service.AppInitService;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.WzhLibMainApp;
import com.galdedex.wzh_lib.http.WzhGson;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.util.other.AppManager;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainApp extends WzhLibMainApp implements WzhOkHttpManager.IAccountLogoutListener {

	/**
	 * Null until setUserModel or saveUserModel runs. While it is null, getUserModel returns a
	 * throwaway empty model and getId returns "".
	 */
	private static UserModel sUserModel;

	@Override
	public void onCreate() {
		super.onCreate();

		AppInitService.start(this);
		setContext(this);

		// The manager calls onLogout through this listener, and onLogout treats it as a forced
		// offline logout.
		WzhOkHttpManager.getInstance().setIAccountLogoutListener(this);
		initCloudChannel(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		// 方法数超过65535 分包
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so classes in the secondary dex files can be
		// loaded by the time onCreate runs.
		MultiDex.install(this);
	}

	private void initCloudChannel(final Context applicationContext) {

		PushServiceFactory.init(applicationContext);

		final CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.register(applicationContext, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				L.i( "init cloudchannel success");

				//获取deviceId
				CommonUtil.ALI_DEV_ID = pushService.getDeviceId();
				// The device id is sent only when both it and a user id are non-empty. If no user
				// has been set when registration succeeds, nothing is sent from here.
				if(!TextUtils.isEmpty(CommonUtil.ALI_DEV_ID ) && !TextUtils.isEmpty(MainApp.getId()) )
					saveRegId(CommonUtil.ALI_DEV_ID);
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				L.i("init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
			}
		});
	}

	public void saveRegId(String regId){
		Map<String,String> map = new HashMap<>();
		CommonUtil.putUserIdWithToken(map);
		map.put("regId",regId);
		// Both callbacks are empty, so the outcome of the upload has no effect on the app.
		WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/userApiController/saveRegId",map,new WzhRequestCallback<String>(){

			@Override
			public void onResponse(String data) {

			}

			@Override
			public void onError() {

			}
		});
	}

	/**
	 * The fresh model is not stored, so each call made while no user is set returns a new object,
	 * and edits to it are lost.
	 */
	public static UserModel getUserModel() {
		if(sUserModel == null){
			return new UserModel();
		}
		return sUserModel;
	}

	public static void setUserModel(UserModel userModel) {
		sUserModel = userModel;
	}

	/**
	 * A null argument is ignored. Otherwise the model is kept in memory and also saved as JSON
	 * under "userModel", so it can be restored from preferences.
	 */
	public static void saveUserModel(UserModel userModel) {
		if(userModel != null){
			sUserModel = userModel;
			String userJson = WzhGson.toJson(userModel);
			WzhSpUtil.putSp("userModel",userJson);
		}
	}

	/**
	 * Clears the stored user and "rong_token" and ends the RongIM session. The user is then
	 * replaced with an empty model and posted on EventBus so subscribers see the logged-out state.
	 * offLine true also closes the tracked activities and opens LoginActivity with offLine=true.
	 */
	public static void removeUserModel(boolean offLine) {
		WzhSpUtil.removeSp("userModel");
		WzhSpUtil.removeSp("rong_token");
		RongIM.getInstance().disconnect();
		RongIM.getInstance().logout();

		if(offLine){
			AppManager.getInstance().finishActivities();

			Intent intent = new Intent(MainApp.getContext(), LoginActivity.class);
			intent.putExtra("offLine",true);
			// Required when starting an activity from the application context, which is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MainApp.getContext().startActivity(intent);
		}

		sUserModel = new UserModel();
		EventBus.getDefault().post(sUserModel);
	}

	/**
	 * Passes false so removeUserModel skips its own navigation. The empty user is then saved over
	 * the stored one, the saved password is blanked, and LoginActivity is opened with
	 * offLine=false.
	 */
	public static void logout() {
		removeUserModel(false);
		saveUserModel(new UserModel());
		WzhSpUtil.putSp("password","");

		Intent intent = new Intent(MainApp.getContext(), LoginActivity.class);
		intent.putExtra("offLine",false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MainApp.getContext().startActivity(intent);

		AppManager.getInstance().finishActivities();
	}

	public static String getId(){
		return sUserModel == null ? "" : sUserModel.getId();
	}

	@Override
	public void onLogout() {
		removeUserModel(true);
	}

}
