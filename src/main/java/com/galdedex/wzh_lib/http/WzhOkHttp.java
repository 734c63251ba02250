package com.galdedex.wzh_lib.http;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient used by WzhOkHttpManager, and the download listener.
 */
public class WzhOkHttp {

    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Download progress; every call comes on the main thread.
     */
    public interface OnDownloadFileListener {

        void onDownloadStart(Call call);

        /**
         * @param progress percent 0..100
         */
        void onDownloading(Call call, int progress);

        void onDownloadSuccess(Call call);

        void onDownloadFail(Call call);
    }
}
