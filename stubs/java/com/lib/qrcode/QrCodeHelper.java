// Stand-in for the com.lib.qrcode scanner library (not served): opens QrCodeScanActivity for result (code 111).
package com.lib.qrcode;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class QrCodeHelper {

    private static final int REQUEST_CODE_SCAN = 111;

    private QrCodeHelper() {
    }

    public static void goToQrcodeScanActivity(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), QrCodeScanActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE_SCAN);
    }
}
