package com.galdedex.wzh_lib.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WzhAppUtil {

    public static void startActivity(Context context, Class<?> cls) {
        // Passing null arrays skips both extra loops.
        startActivity(context, cls, null, null, null, null);
    }

    /**
     * Starts cls with extras keys[i] -> values[i] (put by their runtime type) and
     * serialKeys[i] -> serialValues[i]; either pair may be null.
     */
    public static void startActivity(Context context, Class<?> cls, String[] keys, Object[] values,
                                     String[] serialKeys, Serializable[] serialValues) {
        Intent intent = new Intent(context, cls);
        if (keys != null && values != null) {
            // Keys and values are paired by index, and the loop stops at the shorter array; for
            // example, 3 keys with 2 values puts 2 extras.
            for (int i = 0; i < keys.length && i < values.length; i++) {
                putExtra(intent, keys[i], values[i]);
            }
        }
        // Serializable pairs are put after the plain extras, so a key repeated here replaces the
        // earlier value.
        if (serialKeys != null && serialValues != null) {
            for (int i = 0; i < serialKeys.length && i < serialValues.length; i++) {
                intent.putExtra(serialKeys[i], serialValues[i]);
            }
        }
        // A non-Activity context, such as the application, has no task to start into, so
        // FLAG_ACTIVITY_NEW_TASK is required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Picks the Intent.putExtra overload by runtime type and skips null keys or values. The order
     * matters: String comes before CharSequence and Bundle before Parcelable, so those keep their
     * specific overloads. An unmatched value is stored as its toString().
     */
    private static void putExtra(Intent intent, String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (Double) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
        } else if (value instanceof Float) {
            intent.putExtra(key, (Float) value);
        } else if (value instanceof Short) {
            intent.putExtra(key, (Short) value);
        } else if (value instanceof Byte) {
            intent.putExtra(key, (Byte) value);
        } else if (value instanceof Character) {
            intent.putExtra(key, (Character) value);
        } else if (value instanceof CharSequence) {
            intent.putExtra(key, (CharSequence) value);
        } else if (value instanceof Bundle) {
            intent.putExtra(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else {
            intent.putExtra(key, value.toString());
        }
    }

    /**
     * Trimmed text of the view ("" for none).
     */
    public static String getTextTrimContent(TextView textView) {
        // A null view or null text gives "" rather than null.
        if (textView == null || textView.getText() == null) {
            return "";
        }
        return textView.getText().toString().trim();
    }

    /**
     * SHA-1 of the UTF-8 password as lower-case hex.
     */
    public static String getShaPwd(String password) {
        // Null is hashed like the empty string, so both give the same result.
        if (password == null) {
            password = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            // Each byte becomes two hex digits, high nibble first, and masking with 0xF drops the
            // sign; for example, byte -1 (0xFF) gives "ff". SHA-1's 20 bytes always give 40
            // characters.
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is required on every Java platform, so this is treated as unreachable and
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts text on the clipboard.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service nothing is copied and no toast is shown; null text is copied
        // as "".
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
            WzhUiUtil.showToast("复制成功");
        }
    }

    /**
     * Opens the package installer on the apk file.
     */
    public static void installApk(final Context context, String apkPath) {
        File apk = new File(apkPath);
        // A missing file only shows a toast; no intent is started.
        if (!apk.exists()) {
            WzhUiUtil.showToast("安装包不存在");
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The Android package MIME type makes the package installer the handler for this view
        // intent.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is added because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WzhFileUtil.runAllowingFileUri(new Runnable() {
            @Override
            public void run() {
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    WzhUiUtil.showToast("无法安装");
                }
            }
        });
    }

    /**
     * Turns the view to 180 degrees (expand arrow).
     */
    public static void startRotate180(View view) {
        // Animates over 250 ms to an absolute angle, so repeated calls stay at 180 degrees instead
        // of turning further.
        view.animate().rotation(180f).setDuration(250).start();
    }

    /**
     * Turns the view back to 0 degrees.
     */
    public static void endRotate180(View view) {
        view.animate().rotation(0f).setDuration(250).start();
    }
}
