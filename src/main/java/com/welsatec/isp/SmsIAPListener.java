package com.welsatec.isp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import mm.purchasesdk.OnPurchaseListener;

/**
 * The IAP catalogue: a price (in fen, 1/100 yuan) and a name per IAP index, read from the
 * string arrays {@code iap_prices} and {@code iap_names} (res/values/iap_catalogue.xml). The
 * purchase callbacks keep their empty defaults.
 */
public class SmsIAPListener implements OnPurchaseListener {

    /** The context the catalogue is read with; set by the constructor. */
    private static Context sContext;

    public SmsIAPListener(Activity activity) {
        sContext = activity.getApplicationContext();
    }

    /** The price of the item in fen, as text. */
    public static String GetIapPrice(int iapIndex) {
        return catalogue("iap_prices")[iapIndex];
    }

    /** The name of the item. */
    public static String GetIapName(int iapIndex) {
        return catalogue("iap_names")[iapIndex];
    }

    private static String[] catalogue(String name) {
        Resources res = sContext.getResources();
        return res.getStringArray(res.getIdentifier(name, "array", sContext.getPackageName()));
    }
}
