/*
 * Receives scanner broadcasts and stores the scanned code on the shared App. When the code
 * changes, it marks the App dirty, shows the first pager page and refreshes the current scan
 * fragment.
 */
package com.allevel.mobileERPAPI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScannerReceiver extends BroadcastReceiver {
    private String mBarcode = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.android.server.scannerservice.broadcast")) {
            String barcode = intent.getExtras().getString("scannerdata");
            App app = ERPUtil.getApplication();
            if (app == null) {
                return;
            }
            // Drops the first character, so scan data "A123" is stored as "123".
            app.mBarcode = barcode.substring(1);
            // A repeat of the last code seen by this receiver stops here, after the App already
            // holds it.
            if (mBarcode.equals(app.mBarcode)) return;
            mBarcode = app.mBarcode;
            app.mDirty = true;
            if (app.mPager != null) {
                app.mPager.setCurrentItem(0, true);
                app.mCurrentScanFragment.setBarcode();
            }
        }
    }
}
