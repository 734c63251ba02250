// Stand-in for the com.lib.qrcode camera scanner screen (not served): instead of the camera it decodes (zxing) the
// first image file in getExternalFilesDir(Environment.DIRECTORY_PICTURES)/qr/ and returns its text as the String
// extra "qrContent" with RESULT_OK; nothing found or not decodable -> a short message and RESULT_CANCELED.
package com.lib.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public class QrCodeScanActivity extends Activity {

    private static final String EXTRA_QR_CONTENT = "qrContent";
    private static final String[] IMAGE_SUFFIXES = {".png", ".jpg", ".jpeg", ".bmp", ".webp", ".gif"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File image = findImage();
        if (image == null) {
            Toast.makeText(this, "未找到二维码", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String content = decode(image);
        if (content == null) {
            Toast.makeText(this, "二维码识别失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_QR_CONTENT, content);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private File findImage() {
        File pictures = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = pictures == null ? null : new File(pictures, "qr").listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            for (String suffix : IMAGE_SUFFIXES) {
                if (file.isFile() && name.endsWith(suffix)) {
                    return file;
                }
            }
        }
        return null;
    }

    private static String decode(File file) {
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints)
                    .getText();
        } catch (NotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
