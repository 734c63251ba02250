package com.velrinex.xingkongbeibei.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhWebUtil;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.webview)
    WebView webview;
    private String html;
    private String title;

    /**
     * Passes title and html as extras under the keys initData reads.
     */
    public static void start(Context context, String title, String html) {
        WzhAppUtil.startActivity(context, WebViewActivity.class, new String[]{"title", "html"},
                new Object[]{title, html}, null, null);
    }

    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    @Override
    protected int viewId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initData() {
        html = getIntent().getStringExtra("html");
        title = getIntent().getStringExtra("title");
        tvBaseCenterTitle.setText(title);
        if (html.startsWith("http://") || html.startsWith("https://")) {
            webview.getSettings().setJavaScriptEnabled(true);//支持js
            webview.loadUrl(html);
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //在当前WebView中打开链接
                    view.loadUrl(url);
                    // Returning true after loading the URL itself keeps navigation in this WebView
                    // instead of handing it to another app.
                    return true;
                }
            });
        } else {
            WzhWebUtil.setWebContent(webview, html);
        }

        //显示进度条
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden. Any lower value, such as 40, shows it at that
                // position.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        };
        webview.setWebChromeClient(webChromeClient);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Example: after following two links, two back presses return to the first page
                // and a third closes the activity.
                if (webview.canGoBack()) {
                    //返回上一页面
                    webview.goBack();
                } else {
                    finish();
                }
                handled = true;
                break;
            // Other keys report unhandled without calling super.onKeyDown.
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the field is set to null so later
        // code sees that it is gone.
        if (webview != null) {
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }

        super.onDestroy();
    }

}
