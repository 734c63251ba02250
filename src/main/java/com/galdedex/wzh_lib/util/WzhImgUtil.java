/*
 * Turns an album pick or camera capture result into a File, and saves bitmaps to the app folder
 * and the system gallery. Camera pictures go to one fixed temp file. Album results are used by
 * file path when that path can be read, and otherwise copied into the same temp folder, which
 * deleteTempPhotoFile clears. The request codes match results to the picker started by WzhUiUtil.
 */
package com.galdedex.wzh_lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WzhImgUtil {

    /**
     * Request code of the album pick started by WzhUiUtil.showAlbumCameraDialog.
     */
    public static final int REQUEST_CODE_ALBUM = 1001;
    /**
     * Request code of the camera capture started by WzhUiUtil.showAlbumCameraDialog.
     */
    public static final int REQUEST_CODE_CAMERA = 1002;

    private static final String TEMP_DIR = "wzh_temp";
    /**
     * One fixed name, so each capture overwrites the previous picture.
     */
    private static final String TEMP_PHOTO = "wzh_temp_photo.jpg";

    /**
     * The picked (album) or taken (camera) picture of an onActivityResult, or null.
     */
    public static File getAlbumAndCameraFile(Activity activity, int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result gives null for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            File file = getTempPhotoFile(activity);
            // A missing or zero-length file means the camera wrote nothing, so null is returned.
            return file.exists() && file.length() > 0 ? file : null;
        }
        if (requestCode == REQUEST_CODE_ALBUM) {
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                return null;
            }
            if ("file".equals(uri.getScheme())) {
                return uri.getPath() == null ? null : new File(uri.getPath());
            }
            // A content Uri tries the DATA column first; that path is used only when it can be
            // read, otherwise the stream is copied.
            String path = queryPath(activity, uri);
            if (path != null && new File(path).canRead()) {
                return new File(path);
            }
            return copyToTemp(activity, uri);
        }
        return null;
    }

    /**
     * Returns the first row's DATA column, or null when there is no row, no such column, or the
     * provider throws. The cursor is closed in every case.
     */
    private static String queryPath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Content without a readable file path: copied into the temp folder.
     */
    private static File copyToTemp(Context context, Uri uri) {
        // The timestamped name keeps several album copies apart in the temp folder.
        File file = new File(getTempDir(context), "album_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            // A failed copy deletes the partial file, so no broken picture is returned.
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Writes the bitmap as JPEG to WzhFileUtil.getRootFilePath(context) + fileName + ".jpg" and adds it to the gallery.
     */
    public static void saveBitmapToAlbum(Context context, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            WzhUiUtil.showToast("保存失败");
            return;
        }
        // fileName is used as given, and an existing file of that name is overwritten by
        // FileOutputStream.
        File file = new File(WzhFileUtil.getRootFilePath(context) + fileName + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Writes the JPEG at quality 100, the highest the encoder takes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            WzhUiUtil.showToast("保存失败");
            // If the write fails, the gallery step is skipped.
            return;
        } finally {
            closeQuietly(out);
        }
        try {
            // insertImage adds the saved file to the media store, using fileName as its title.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (Exception e) {
            // the file is kept even when the gallery refuses it
        }
    }

    /**
     * Deletes the camera temp file and album copies.
     */
    public static void deleteTempPhotoFile(Context context) {
        // listFiles gives null when the folder cannot be listed, and then nothing is deleted.
        File[] files = getTempDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Where the camera writes its picture (kept out of the Pictures folder).
     */
    static File getTempPhotoFile(Context context) {
        return new File(getTempDir(context), TEMP_PHOTO);
    }

    private static File getTempDir(Context context) {
        // Uses the app-specific external folder, or the internal files folder when external
        // storage is unavailable; the folder is created when needed.
        File dir = context.getExternalFilesDir(TEMP_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), TEMP_DIR);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Close errors are ignored, so cleanup in finally blocks never throws.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
