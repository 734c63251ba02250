/*
 * Draws QR codes with ZXing and builds the app's own transfer-points QR text. Create2DCode turns
 * the encoded module matrix into a black-and-white ARGB bitmap. getQRCodeString joins the user
 * fields as a query string and Base64-encodes it after the fixed head. The head and parameter
 * names must match what the reading side splits on.
 */
package com.velrinex.xingkongbeibei.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    private QRCodeUtil() {
    }

    /**
     * QR code of the content as a black on white bitmap of (at least) width x height.
     */
    public static Bitmap Create2DCode(String content, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Quiet zone of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        // The size comes from the matrix rather than from the arguments, because the matrix can be
        // larger than requested when the content needs more modules.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major layout: pixel (x, y) sits at y * w + x, which matches the stride w
                // passed to setPixels.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * The app's transfer-points QR text: QR_CODE_HEAD + "?" + Base64("userId=..&amp;nickName=..&amp;avatar=..&amp;score=..").
     * HomeFragment splits it back at "?", "&amp;" and "=" (values holding those characters do not survive).
     */
    public static String getQRCodeString(String userId, String nickName, String avatar, int score) {
        // Example: userId "7", nickName "a", avatar null and score 5 give
        // "userId=7&nickName=a&avatar=&score=5" before encoding.
        String parameter = "userId=" + nullToEmpty(userId)
                + "&nickName=" + nullToEmpty(nickName)
                + "&avatar=" + nullToEmpty(avatar)
                + "&score=" + score;
        // NO_WRAP keeps the Base64 text on one line, so no newline ends up in the QR content.
        String encoded = Base64.encodeToString(parameter.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        return CommonUtil.QR_CODE_HEAD + "?" + encoded;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
