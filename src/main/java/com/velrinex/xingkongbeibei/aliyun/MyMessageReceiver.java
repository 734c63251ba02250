/*
 * Handles push callbacks. When a user opens a notification whose extra payload is a JSON object,
 * the payload is parsed into a PushMessageModel and ReceivedScoreActivity is opened with it. Plain
 * notification arrivals are only logged.
 */
package com.velrinex.xingkongbeibei.aliyun;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.velrinex.xingkongbeibei.activity.home.ReceivedScoreActivity;
import com.velrinex.xingkongbeibei.model.PushMessageModel;
import com.velrinex.xingkongbeibei.utils.L;
import com.google.gson.Gson;

import java.util.Map;

public class MyMessageReceiver extends MessageReceiver {

  @Override
  protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    L.i("title>>"+title+"   summary>>"+summary+"   extramap>>"+extraMap);

    // Only a non-empty string whose first character is "{" is parsed, so any other payload leaves
    // the tap without opening a screen.
    if (!TextUtils.isEmpty(extraMap)&&extraMap.indexOf("{")==0){
      Gson gson = new Gson();
      PushMessageModel pushMessageModel = gson.fromJson(extraMap, PushMessageModel.class);
      Intent intent=new Intent();
      intent.setClass(context, ReceivedScoreActivity.class);
      // The receiver's context is not an Activity, so starting an activity from it needs a new
      // task.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("model",pushMessageModel);
      context.startActivity(intent);
    }
  }

  @Override
  protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    if (extraMap != null) {
      for (Map.Entry<String, String> entry : extraMap.entrySet()) {
        L.i("@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
      }
    } else {
      L.i("@收到通知 && 自定义消息为空");
    }
    L.i("收到一条推送通知 ： " + title + ", summary:" + summary);
  }

}
