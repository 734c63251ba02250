/*
 * Checks a server for a newer app build and, when one exists, offers to download and install it.
 * loadUpdate posts the caller's parameters to the given URL, keeps the returned VersionModel, and
 * compares its version number with the installed version code, then calls the listener's
 * onNoUpdate or onUpdate. On update, a tip dialog shows both version names. Its update button goes
 * through download() to showDownloadDialog, which fetches the APK behind a progress dialog and
 * passes the saved file to the installer. Both dialogs are created on first use and reused after
 * that.
 */
package com.galdedex.wzh_lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdedex.wzh_lib.R;
import com.galdedex.wzh_lib.domain.VersionModel;
import com.galdedex.wzh_lib.http.WzhOkHttp;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * OKHTTP3版本更新
 */


public class DownloadApkUtil {

    /**
     * Holds the latest server response. download() reads its link URL, so a response must have
     * arrived before the update button can start anything.
     */
    private VersionModel mVersionModel;
    private Activity mActivity;
    /**
     * Kept for the download phase as well, because a failed download also reports through it.
     */
    private OnUpdateVersionListener mOnUpdateVersionListener;
    private Dialog mUpdateTipDialog;
    private ProgressDialog mProgressDialog;

    public DownloadApkUtil(Activity activity) {
        this.mActivity = activity;
    }

    public void loadUpdate(Map<String, String> map, String url, OnUpdateVersionListener onUpdateVersionListener) {
        mOnUpdateVersionListener = onUpdateVersionListener;
        WzhOkHttpManager.getInstance().wzhPost(url, map, new WzhRequestCallback<VersionModel>() {

            @Override
            public void onResponse(VersionModel result) {
                mVersionModel = result;
                String versionNo = mVersionModel.getVersionNo();
                // versionNo is parsed as a whole number and compared with the installed version
                // code. A server value of "13" against a local 12 means an update; "12" against 12
                // means no update.
                int newVerCode = Integer.parseInt(versionNo);
                if (newVerCode <= WzhSystemUtil.getVersionCode(mActivity)) {
                    if (mOnUpdateVersionListener != null) mOnUpdateVersionListener.onNoUpdate();
                } else {
                    // The listener hears about the update before the tip dialog appears.
                    if (mOnUpdateVersionListener != null) mOnUpdateVersionListener.onUpdate();
                    String verName = result.getVersionName();
                    String localVerName = WzhSystemUtil.getVersionName(mActivity);
                    showUpdateTipDialog("官方版本号：" + verName + "\n本机版本号：" + localVerName);
                }
            }

            @Override
            public void onError() {

            }
        });

    }

    private void showUpdateTipDialog(String content) {
        // The dialog, its text and its click handlers are built on the first call only. Later
        // calls show the same dialog again and keep the first text.
        if (mUpdateTipDialog == null) {
            mUpdateTipDialog = new Dialog(mActivity, R.style.DialogBlackBgStyle);
            View view = WzhUiUtil.getContentView(mActivity, R.layout.dialog_new_version);
            TextView tvName = view.findViewById(R.id.tv_dialog_nv_name);
            TextView tvContent = view.findViewById(R.id.tv_dialog_nv_content);
            TextView tvCancel = view.findViewById(R.id.tv_dialog_nv_cancel);
            TextView tvUpdate = view.findViewById(R.id.tv_dialog_nv_update);
            tvContent.setText(content);
            // The underline flag makes the cancel text look like a link. Cancel only closes the
            // dialog.
            tvCancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUpdateTipDialog.dismiss();
                }
            });
            tvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUpdateTipDialog.dismiss();
                    download();
                }
            });
            mUpdateTipDialog.setContentView(view);
            Window window = mUpdateTipDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both sizes come from the screen width using integer division. On a 1080-pixel-wide
            // screen this gives 648 wide and 777 high.
            lp.width = WzhUiUtil.getScreenWidth() * 3 / 5;
            lp.height = WzhUiUtil.getScreenWidth() * 18 / 25;
            window.setAttributes(lp);
        }
        mUpdateTipDialog.show();
    }

    private void download() {
        // Does nothing if no version response has been stored yet.
        if (mVersionModel != null)
            showDownloadDialog(mVersionModel.getLinkUrl());
    }

    private void showDownloadDialog(final String downloadPath) {
        // A null or empty link stops here with a toast, before any dialog or request is created.
        if (TextUtils.isEmpty(downloadPath)) {
            WzhUiUtil.showToast("无法下载");
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
            mProgressDialog.setMax(100);
            mProgressDialog.setMessage("正在更新...");
            // The dialog cannot be cancelled, so only the success or fail callbacks below close
            // it. Its max of 100 sets the scale that the progress values are read on.
            mProgressDialog.setCancelable(false);
            //设置进度条的形式为水平
            mProgressDialog.setProgressStyle(
                    ProgressDialog.STYLE_HORIZONTAL);
        }
        // The same folder and file name are used to save the file and then to install it, so both
        // paths must stay in step.
        final String fileName = mActivity.getResources().getString(R.string.app_name) + ".apk";
        WzhOkHttpManager.getInstance().wzhDownloadFile(downloadPath, WzhFileUtil.getWzhFilePath(mActivity), fileName, new WzhOkHttp.OnDownloadFileListener() {
            @Override
            public void onDownloadStart(Call call) {

            }

            @Override
            public void onDownloading(Call call, int progress) {
                mProgressDialog.setProgress(progress);
            }

            @Override
            public void onDownloadSuccess(Call call) {
                mProgressDialog.dismiss();
                WzhAppUtil.installApk(mActivity, WzhFileUtil.getWzhFilePath(mActivity) + "/" + fileName);
            }

            @Override
            public void onDownloadFail(Call call) {
                WzhUiUtil.showToast("下载失败");
                mProgressDialog.dismiss();
                // A failed download is reported as no update, so the caller can carry on as if the
                // app were current.
                if (mOnUpdateVersionListener != null) mOnUpdateVersionListener.onNoUpdate();
            }
        });
        mProgressDialog.show();
    }


    /**
     * Callbacks from loadUpdate. onNoUpdate also fires after a failed download.
     */
    public interface OnUpdateVersionListener {
        void onUpdate();

        void onNoUpdate();
    }

}
