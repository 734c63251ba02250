/*
 * Collects UI helpers built around the main thread and the app context. Work that must run on the
 * main thread goes through one lazily created Handler on the main Looper, and helpers given no
 * Context fall back from WzhLibMainApp's context to the system Resources. The album/camera picker
 * starts activities with WzhImgUtil's request codes, so the calling activity receives the result.
 */
package com.galdedex.wzh_lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdedex.wzh_lib.WzhLibMainApp;
import com.galdedex.wzh_lib.interfaces.IKeyboardListener;

import java.io.File;

public class WzhUiUtil {

    /**
     * Own main-thread handler: the app may clear WzhLibMainApp.getHandler() at any time.
     */
    private static Handler sMainHandler;

    /**
     * Synchronized so concurrent first calls from different threads create a single Handler; it is
     * bound to the main Looper whatever thread calls.
     */
    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static void showToast(final String msg) {
        // Off the main thread the call re-posts itself and returns; the posted run then passes
        // this check and shows the toast. A null msg shows an empty toast.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            postMainThread(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
            return;
        }
        Toast.makeText(WzhLibMainApp.getContext(), msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    public static View getContentView(Context context, int layoutId) {
        // With a null root the layout's own root layout params are not applied; the overload below
        // keeps them.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Inflates with parent's layout params, not attached to it.
     */
    public static View getContentView(Context context, int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest instead of truncating: 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources res = resources();
        // The framework's status_bar_height dimen is looked up by name; an id of 0 means it was
        // not found, and 0 is returned.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static Resources resources() {
        Context context = WzhLibMainApp.getContext();
        // Without an app context the system Resources are used instead, so the metric and dimen
        // helpers still return values.
        return context != null ? context.getResources() : Resources.getSystem();
    }

    /**
     * Linear interpolation: startValue + fraction * (endValue - startValue).
     */
    public static float evaluate(float fraction, float startValue, float endValue) {
        // Fraction 0 gives startValue and 1 gives endValue; values outside 0..1 extrapolate, e.g.
        // 0.5 between 10 and 30 gives 20.
        return startValue + fraction * (endValue - startValue);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholderResId) {
        if (!canLoad(context, imageView)) {
            return;
        }
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholderResId)).into(imageView);
    }

    public static void loadImage(Context context, File file, ImageView imageView, int placeholderResId) {
        if (!canLoad(context, imageView)) {
            return;
        }
        Glide.with(context).load(file).apply(new RequestOptions().placeholder(placeholderResId)).into(imageView);
    }

    private static boolean canLoad(Context context, ImageView imageView) {
        if (context == null || imageView == null) {
            return false;
        }
        // Only an Activity context is checked, so no Glide load starts for a screen that is
        // finishing or destroyed; isDestroyed exists only from API 17 (JELLY_BEAN_MR1).
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return false;
            }
        }
        return true;
    }

    public static void openKeyboard(EditText editText) {
        // The field is made focusable and focused first, because the input method only shows the
        // keyboard for the view that has focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view the decor view supplies the window token, which is all
            // hideSoftInputFromWindow needs.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Calls listener.show() / hide() each time the soft keyboard opens / closes
     * (the visible part of the window shrinks by more than a quarter of its height).
     */
    public static void getKeyboardStatus(Activity activity, final IKeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // mShown starts false, so the first layout only fires a callback if the keyboard is
            // already open; after that callbacks fire only on changes.
            private boolean mShown;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int height = root.getHeight();
                // Before the first layout the root has no height, and the ratio check below would
                // be meaningless.
                if (height <= 0) {
                    return;
                }
                // Open means the area below the visible frame exceeds a quarter of the root's
                // height: for height 2000 and rect.bottom 1200, 800 > 500 means shown.
                boolean shown = height - rect.bottom > height / 4;
                if (shown != mShown) {
                    mShown = shown;
                    if (shown) {
                        listener.show();
                    } else {
                        listener.hide();
                    }
                }
            }
        });
    }

    /**
     * Runs r on the main thread (posted).
     */
    public static void postMainThread(Runnable r) {
        // Always posts, even from the main thread, so r runs on a later loop pass rather than
        // inside the caller.
        mainHandler().post(r);
    }

    /**
     * Spaces typed or pasted into the field are dropped.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter noSpace = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted slice source[start, end) is checked: "a b" becomes "ab", and
                // returning null keeps input that has no space unchanged.
                String text = source.subSequence(start, end).toString();
                return text.contains(" ") ? text.replace(" ", "") : null;
            }
        };
        // The new filter is appended to a copy of the existing ones, so filters already set, such
        // as a max length, keep working.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = noSpace;
        editText.setFilters(filters);
    }

    /**
     * Dialog "相册" / "拍照": the album opens ACTION_PICK (WzhImgUtil.REQUEST_CODE_ALBUM), the camera
     * ACTION_IMAGE_CAPTURE into WzhImgUtil's temp file (WzhImgUtil.REQUEST_CODE_CAMERA). The result comes
     * back to activity.onActivityResult; WzhImgUtil.getAlbumAndCameraFile turns it into the File.
     */
    public static void showAlbumCameraDialog(final Activity activity, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    openAlbum(activity);
                } else {
                    openCamera(activity);
                }
            }
        });
        builder.show();
    }

    private static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType is used because setType alone would clear the data URI the constructor
        // set.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(intent, WzhImgUtil.REQUEST_CODE_ALBUM);
        } catch (ActivityNotFoundException e) {
            // When no activity handles ACTION_PICK, a toast replaces the exception
            // startActivityForResult would throw.
            showToast("没有找到相册");
        }
    }

    private static void openCamera(final Activity activity) {
        File file = WzhImgUtil.getTempPhotoFile(activity);
        // Any earlier temp photo is deleted so the file present after the camera returns comes
        // from this capture.
        if (file.exists()) {
            file.delete();
        }
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        WzhFileUtil.runAllowingFileUri(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivityForResult(intent, WzhImgUtil.REQUEST_CODE_CAMERA);
                } catch (ActivityNotFoundException e) {
                    showToast("没有找到相机");
                }
            }
        });
    }

    /**
     * Picture of the view as drawn now (null when it has no size).
     */
    public static Bitmap getViewShotBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes four bytes per pixel, e.g. 1080 × 1920 is about 8.3 MB; the view draws
        // its current state into this canvas.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * "13812345678" -> "138****5678"; shorter text comes back as is.
     */
    public static String hidePhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 11) {
            return phone;
        }
        // Keeps the first three and last four characters with exactly four stars between, whatever
        // the length: a 12-character string loses five middle characters.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
