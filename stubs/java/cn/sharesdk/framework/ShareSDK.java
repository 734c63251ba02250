// Stand-in for ShareSDK (not served): there are no platform SDKs, so a share to any platform opens
// Android's ACTION_SEND chooser with the title, text, link and image, and reports the share as done once
// the chooser is open, or as cancelled when nothing can take it.
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import java.io.File;

public class ShareSDK {

    private ShareSDK() {
    }

    public static void share(Activity activity, String platformName, String title, String text, String url,
                             String imagePath, OnShareListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND);
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            body.append(text);
        }
        if (!TextUtils.isEmpty(url)) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(url);
        }
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TITLE, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.length() > 0 ? body.toString() : (title == null ? "" : title));
        File image = TextUtils.isEmpty(imagePath) ? null : new File(imagePath);
        if (image != null && image.isFile()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        } else {
            send.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(send, "分享到");

        StrictMode.VmPolicy old = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // lets the file:// image Uri leave the app
            old = StrictMode.getVmPolicy();
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        boolean started;
        try {
            activity.startActivity(chooser);
            started = true;
        } catch (ActivityNotFoundException e) {
            started = false;
        } finally {
            if (old != null) {
                StrictMode.setVmPolicy(old);
            }
        }
        if (listener != null) {
            if (started) {
                listener.onComplete(platformName);
            } else {
                listener.onCancel(platformName);
            }
        }
    }

    public interface OnShareListener {

        void onComplete(String platformName);

        void onCancel(String platformName);
    }
}
