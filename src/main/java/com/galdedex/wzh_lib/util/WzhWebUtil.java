package com.galdedex.wzh_lib.util;

import android.webkit.WebView;

public class WzhWebUtil {

    /**
     * Shows an HTML fragment scaled to the screen width (images no wider than the view).
     */
    public static void setWebContent(WebView webView, String html) {
        String page = "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100% !important;height:auto !important;}"
                + "body{word-wrap:break-word;margin:8px;}</style>"
                + "</head><body>" + (html == null ? "" : html) + "</body></html>";
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }
}
