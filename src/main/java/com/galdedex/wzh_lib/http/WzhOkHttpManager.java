/*
 * Sends POST requests and file downloads through the shared client and turns the answers into
 * main-thread callbacks. The three post builders assemble a form or multipart body and hand it to
 * post, which resolves the URL, enqueues the call and reads the body as text; handleEnvelope then
 * parses the code field and routes to onResponse, the logout listener or fail. Downloads stream to
 * disk on the OkHttp thread and report start, percent progress, success or failure to the
 * listener. Every callback is posted through one lazily created main-looper Handler.
 */
package com.galdedex.wzh_lib.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Form / multipart POSTs answering the envelope {"code":200,"msg":"...","data":...}:
 * code 200 gives data as the callback's T, 401 signs out (IAccountLogoutListener) then onError,
 * any other code toasts msg then onError. The wait dialog is hidden when a request ends.
 * URLs on https://203.0.113.1:8080 or https://203.0.113.10:8080 go to the base set by the system
 * property "api.base" (else the environment variable API_BASE) when one is set.
 */
public class WzhOkHttpManager {

    /**
     * Prefixes that resolveUrl may replace; a URL matches only where the prefix ends at a path, a
     * query or the end of the URL.
     */
    private static final String[] CODE_BASES = {"https://203.0.113.1:8080", "https://203.0.113.10:8080"};
    private static final int CODE_SUCCESS = 200;
    private static final int CODE_LOGOUT = 401;
    private static final String MSG_NET_FAIL = "网络连接失败，请检查网络";
    private static final String MSG_PARSE_FAIL = "数据解析失败";

    /**
     * Created eagerly with the class, so getInstance needs no locking; the logout listener set on
     * it applies to every request.
     */
    private static final WzhOkHttpManager sInstance = new WzhOkHttpManager();

    private final Gson mGson = new Gson();
    /**
     * Created on first use in runOnMain.
     */
    private Handler mMainHandler;
    private IAccountLogoutListener mIAccountLogoutListener;

    private WzhOkHttpManager() {
    }

    public static WzhOkHttpManager getInstance() {
        return sInstance;
    }

    public void setIAccountLogoutListener(IAccountLogoutListener listener) {
        mIAccountLogoutListener = listener;
    }

    /**
     * urlencoded form POST.
     */
    public <T> void wzhPost(String url, Map<String, String> params, WzhRequestCallback<T> callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Pairs with a null key or value are skipped instead of being passed to the
                // builder.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        post(url, builder.build(), callback);
    }

    /**
     * multipart POST: File values become file parts, the others text fields.
     */
    public <T> void wzhPostFile(String url, Map<String, Object> params, WzhRequestCallback<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        int parts = 0;
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (entry.getKey() == null || value == null) {
                    continue;
                }
                if (value instanceof File) {
                    File file = (File) value;
                    // Paths that are not existing regular files are skipped silently.
                    if (file.isFile()) {
                        builder.addFormDataPart(entry.getKey(), file.getName(), fileBody(file));
                        parts++;
                    }
                } else {
                    builder.addFormDataPart(entry.getKey(), String.valueOf(value));
                    parts++;
                }
            }
        }
        // MultipartBody.Builder.build throws when no part was added, so an empty form body is sent
        // instead.
        post(url, parts > 0 ? builder.build() : new FormBody.Builder().build(), callback);
    }

    /**
     * multipart POST: the params as text fields, each path of imgPaths a file part named fileKey.
     */
    public <T> void wzhPostMultiImageAppendPath(String url, Map<String, String> params, List<String> imgPaths,
                                                String fileKey, WzhRequestCallback<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        int parts = 0;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                    parts++;
                }
            }
        }
        if (imgPaths != null) {
            for (String path : imgPaths) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                if (file.isFile()) {
                    // Every image uses the same field name fileKey, giving repeated parts under
                    // one name.
                    builder.addFormDataPart(fileKey, file.getName(), fileBody(file));
                    parts++;
                }
            }
        }
        post(url, parts > 0 ? builder.build() : new FormBody.Builder().build(), callback);
    }

    /**
     * GET url into saveDir/fileName, reporting percent progress; listener calls come on the main thread.
     */
    public void wzhDownloadFile(String url, final String saveDir, final String fileName,
                                final WzhOkHttp.OnDownloadFileListener listener) {
        final Call call;
        try {
            // resolveUrl or the builder throws IllegalArgumentException for a null or malformed
            // URL; the listener then gets onDownloadFail with a null call and never
            // onDownloadStart.
            call = WzhOkHttp.CLIENT.newCall(new Request.Builder().url(resolveUrl(url)).get().build());
        } catch (IllegalArgumentException e) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onDownloadFail(null);
                }
            });
            return;
        }
        // Posted before enqueueing, so on the main thread onDownloadStart comes before any
        // progress or result.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onDownloadStart(call);
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                downloadFail(call, listener);
            }

            @Override
            public void onResponse(Call c, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status counts as failure, and nothing is written to disk.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    downloadFail(call, listener);
                    return;
                }
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    // The result of mkdirs is not checked; if the folder is missing, opening the
                    // file below throws and takes the IOException path.
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = body.byteStream();
                    out = new FileOutputStream(file);
                    // contentLength is -1 when the length is unknown; then no progress is reported
                    // in between, only the final 100.
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        if (total > 0) {
                            // Example: 3,500,000 of 10,000,000 bytes gives 35; the lastProgress
                            // check sends each percent once, however many 8 KB chunks it spans.
                            final int progress = (int) (done * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) listener.onDownloading(call, progress);
                                    }
                                });
                            }
                        }
                    }
                    out.flush();
                } catch (IOException e) {
                    // The stream is closed before delete so the partial file can be removed; out
                    // is set to null so finally does not close it a second time.
                    close(out);
                    out = null;
                    file.delete();
                    downloadFail(call, listener);
                    return;
                } finally {
                    // Runs on success and on failure; the return in the catch block still passes
                    // through here.
                    close(in);
                    close(out);
                    response.close();
                }
                // 100 is sent even if it was already reported or, with an unknown length, no
                // progress was reported at all.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloading(call, 100);
                            listener.onDownloadSuccess(call);
                        }
                    }
                });
            }
        });
    }

    private void downloadFail(final Call call, final WzhOkHttp.OnDownloadFileListener listener) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onDownloadFail(call);
            }
        });
    }

    private <T> void post(String url, RequestBody body, final WzhRequestCallback<T> callback) {
        Request request;
        try {
            // A null URL from resolveUrl and a malformed one from the builder both throw
            // IllegalArgumentException and end in fail without any network call.
            request = new Request.Builder().url(resolveUrl(url)).post(body).build();
        } catch (IllegalArgumentException e) {
            fail(callback, "请求地址有误");
            return;
        }
        WzhOkHttp.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, MSG_NET_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    ResponseBody body = response.body();
                    // body.string reads the whole answer into memory; closing the response in
                    // finally releases the connection on every path.
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    fail(callback, MSG_NET_FAIL);
                    return;
                } finally {
                    response.close();
                }
                // Parsing runs on the OkHttp thread and only the callbacks are posted to the main
                // thread; the HTTP status matters only for the message when the body is not an
                // envelope.
                handleEnvelope(text, response.isSuccessful(), callback);
            }
        });
    }

    private <T> void handleEnvelope(String text, boolean httpOk, final WzhRequestCallback<T> callback) {
        JsonObject envelope;
        try {
            JsonElement root = new JsonParser().parse(text);
            // A JSON array or primitive at the top level counts as no envelope.
            envelope = root.isJsonObject() ? root.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            envelope = null;
        }
        if (envelope == null || !envelope.has("code") || envelope.get("code").isJsonNull()) {
            // Example: an HTML error page with status 500 gives the server-error toast, while a
            // 200 answer without code gives the parse-failure toast.
            fail(callback, httpOk ? MSG_PARSE_FAIL : "服务器异常");
            return;
        }
        int code;
        try {
            // getAsInt fails for an object or array code; a numeric string such as "200" is
            // accepted by Gson.
            code = envelope.get("code").getAsInt();
        } catch (RuntimeException e) {
            fail(callback, MSG_PARSE_FAIL);
            return;
        }
        JsonElement msgElement = envelope.get("msg");
        String msg = "";
        if (msgElement != null && !msgElement.isJsonNull()) {
            // A non-primitive msg is shown as its JSON text instead of failing.
            msg = msgElement.isJsonPrimitive() ? msgElement.getAsString() : msgElement.toString();
        }

        if (code == CODE_SUCCESS) {
            final T result;
            try {
                // Without a callback the data is still converted, as Object, so a parse failure
                // still ends in fail.
                result = convert(envelope.get("data"), callback == null ? Object.class : callback.getType());
            } catch (RuntimeException e) {
                fail(callback, MSG_PARSE_FAIL);
                return;
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The dialog is hidden before the callback runs, so a dialog the callback
                    // opens stays open.
                    WzhWaitDialog.hideDialog();
                    if (callback != null) callback.onResponse(result);
                }
            });
        } else if (code == CODE_LOGOUT) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    WzhWaitDialog.hideDialog();
                    // The logout listener runs before onError, and no toast is shown for 401.
                    if (mIAccountLogoutListener != null) mIAccountLogoutListener.onLogout();
                    if (callback != null) callback.onError();
                }
            });
        } else {
            // Any other code toasts the server's msg; an empty msg calls onError with no toast.
            fail(callback, msg);
        }
    }

    /**
     * data as T: for String a JSON string gives its value, other JSON its text, null "".
     */
    @SuppressWarnings("unchecked")
    private <T> T convert(JsonElement data, Type type) {
        if (type == String.class) {
            if (data == null || data.isJsonNull()) {
                return (T) "";
            }
            if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
                return (T) data.getAsString();
            }
            return (T) data.toString();
        }
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // For types other than String and Object, a string whose trimmed text starts with { or [
        // is parsed again as JSON; e.g. data "[1,2]" read as a list of integers gives [1, 2].
        if (type != Object.class && data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            String inner = data.getAsString().trim();
            if (inner.startsWith("{") || inner.startsWith("[")) {
                return mGson.fromJson(inner, type);
            }
        }
        // Gson throws JsonSyntaxException, a RuntimeException, when the shape does not match;
        // handleEnvelope catches it and calls fail.
        return mGson.fromJson(data, type);
    }

    /**
     * Hides the wait dialog, toasts msg (when not empty), then onError, on the main thread.
     */
    private void fail(final WzhRequestCallback<?> callback, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                WzhWaitDialog.hideDialog();
                if (!TextUtils.isEmpty(msg)) {
                    WzhUiUtil.showToast(msg);
                }
                if (callback != null) callback.onError();
            }
        });
    }

    /**
     * Synchronized because it is called from OkHttp worker threads, so only one Handler is
     * created.
     */
    private synchronized void runOnMain(Runnable r) {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        mMainHandler.post(r);
    }

    private static RequestBody fileBody(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // Extensions with no known type are sent as application/octet-stream.
        return RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
    }

    /**
     * Replaces the code's server prefix by the configured base, if any.
     */
    private static String resolveUrl(String url) {
        if (url == null) {
            throw new IllegalArgumentException("url == null");
        }
        String base = System.getProperty("api.base");
        // A blank system property falls through to the environment variable.
        if (base == null || base.trim().isEmpty()) {
            base = System.getenv("API_BASE");
        }
        if (base == null || base.trim().isEmpty()) {
            return url;
        }
        base = base.trim();
        // Trailing slashes are stripped so that joining with a rest starting with / does not
        // double the slash.
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        for (String codeBase : CODE_BASES) {
            if (url.startsWith(codeBase)) {
                String rest = url.substring(codeBase.length());
                // The boundary check keeps a longer host or port that merely starts with the
                // prefix from being rewritten; a prefix followed by "/user/login" becomes base
                // plus "/user/login".
                if (rest.isEmpty() || rest.startsWith("/") || rest.startsWith("?")) {
                    return base + rest;
                }
            }
        }
        // URLs that match no prefix are returned unchanged.
        return url;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                // Close errors are ignored because the outcome is already decided by then.
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Told when the server answers 401 (signed out elsewhere / token unknown).
     */
    public interface IAccountLogoutListener {
        void onLogout();
    }
}
