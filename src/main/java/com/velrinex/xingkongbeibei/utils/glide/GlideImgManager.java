package com.velrinex.xingkongbeibei.utils.glide;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.utils.L;

public class GlideImgManager {

    public static void glideLoader(Context context, String url,
                                   ImageView iv) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_bg);
        options.error(R.drawable.default_bg);
        // The emptiness check keeps replace from being called on a null URL.
        if (!TextUtils.isEmpty(url)) {
            url = url.replace("\\", "");
        }
        L.i("url=" + url);
        Glide.with(context).load(url).apply(options).into(iv);
    }

    public static void glideLoader(Context context, String url,
                                   ImageView iv, int type) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_bg);
        options.error(R.drawable.default_bg);
        if (!TextUtils.isEmpty(url)) {
            url = url.replace("\\", "");
        }
        L.i("url=" + url);
        // Type 0 applies the circle transform, and type 1 applies GlideRoundTransform with 10.
        // Only these two values start a load.
        if (type == 0) {
            options.transform(new GlideCircleTransform(context));
            Glide.with(context).load(url).apply(options).into(iv);
        } else if (1 == type) {
            options.transform(new GlideRoundTransform(context, 10));
            Glide.with(context).load(url).apply(options).into(iv);
        }
    }

}
